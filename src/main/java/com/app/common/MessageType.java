package com.app.common;

/** Kinds of messages. */
public final class MessageType {

	private MessageType() {
	}

	/** In the order of the JOptionPane message types: the ordinal is that type. */
	public enum LEVEL {
		/**
		 * Do not reorder. ERROR 0, INFORMATION 1 and WARNING 2 are passed on as JOptionPane types.
		 */
		ERROR, INFORMATION, WARNING
	}
}
