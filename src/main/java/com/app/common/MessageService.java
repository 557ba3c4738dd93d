package com.app.common;

/** Shows a message without a parent component, through the DialogService. */
public class MessageService {

	private static final MessageService instance = new MessageService();

	public static MessageService getInstance() {
		return instance;
	}

	public void showMessage(String message, MessageType.LEVEL level) {
		// The ordinal is passed on as the JOptionPane type, so the order of LEVEL must match those
		// types.
		DialogService.getInstance().showMessage(null, message, level.ordinal());
	}
}
