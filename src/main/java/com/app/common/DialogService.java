package com.app.common;

import java.awt.Component;
import javax.swing.JOptionPane;

/** Shows messages to the user. The int types are those of JOptionPane (0 error, 1 information, 2 warning). */
public class DialogService {

	/**
	 * The single instance is created before the default help, which calls it when it is shown.
	 */
	private static DialogService instance = new DialogService();
	/**
	 * The default help only tells the user that the topic has no help page. setHelp replaces it.
	 */
	private static Help help = topicId -> instance.showMessage(null, "No help is installed for \"" + topicId + "\".", JOptionPane.INFORMATION_MESSAGE);

	public static DialogService getInstance() {
		return instance;
	}

	/** The help of the host program; by default it says that there is none. */
	public static Help getHelp() {
		return help;
	}

	public static void setHelp(Help newHelp) {
		help = newHelp;
	}

	/** Shows the help page of a topic. */
	public interface Help {
		void show(String topicId);
	}

	public void showMessage(Component parent, String message, int type) {
		JOptionPane.showMessageDialog(parent, message, title(type), type);
	}

	public void showError(Component parent, String message, int type) {
		showMessage(parent, message, type);
	}

	private static String title(int type) {
		// Any type other than error or warning gets the title "Information". This includes plain
		// messages.
		switch (type) {
			case JOptionPane.ERROR_MESSAGE:
				return "Error";
			case JOptionPane.WARNING_MESSAGE:
				return "Warning";
			default:
				return "Information";
		}
	}
}
