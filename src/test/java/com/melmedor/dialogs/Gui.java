package com.melmedor.dialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.melmedor.wizard.Wizard;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** Drives modal dialogs from tests: acts on the next dialog that opens, finds and clicks components. */
public final class Gui {

	private Gui() {
	}

	/** Runs the action on the EDT once a dialog that is not showing now has opened. */
	static void onNextDialog(Consumer<Dialog> action) {
		// Windows already showing are recorded, so an open dialog is never taken for the new one.
		Set<Window> before = new HashSet<>();
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				before.add(w);
			}
		}
		// A Swing timer fires on the EDT, which keeps handling events inside a modal dialog, so
		// polling goes on while the call that opened the dialog blocks.
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && !before.contains(w)) {
					// The timer stops first, so the action runs only once even if it blocks in a
					// nested modal dialog.
					timer.stop();
					action.accept((Dialog)w);
					return;
				}
			}
		});
		timer.start();
	}

	/** Clicks the button with this text in the next dialog, e.g. to answer a question. */
	static void answerNextDialog(String buttonText, AtomicReference<String> message) {
		onNextDialog(d -> {
			if (message != null) {
				// This is the first label with text in component order; if no such label exists,
				// the message becomes "".
				JLabel label = find(d, JLabel.class, l -> l.getText() != null && !l.getText().isEmpty());
				message.set(label == null ? "" : label.getText());
			}
			click(d, buttonText);
		});
	}

	public static <T> T onEdt(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		// invokeAndWait wraps failures in its own exception, so the callable's exception is caught
		// here and rethrown unchanged.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	static void click(Container root, String text) {
		// Only showing buttons count, because hidden steps can hold buttons with the same text; no
		// match throws a NullPointerException.
		find(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing()).doClick();
	}

	/**
	 * Depth-first search in component order; it returns the first match, or null when nothing
	 * matches.
	 */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> condition) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && condition.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container)c, type, condition);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Creates and shows the wizard as the program does, on the given step. */
	static Wizard openWizard(String stepId) throws Exception {
		return onEdt(() -> {
			Wizard w = new Wizard();
			w.setVisible(true);
			w.showStep(stepId);
			return w;
		});
	}

	static void dispose(Window window) throws Exception {
		onEdt(() -> {
			window.dispose();
			return null;
		});
	}

	/** Opens the entry dialog with the list's Add button, fills it in and presses OK. */
	static void addEntry(Container list, Consumer<Dialog> fill) throws Exception {
		onNextDialog(d -> {
			fill.accept(d);
			click(d, "OK");
		});
		onEdt(() -> {
			click(list, "Add...");
			return null;
		});
	}

	static void type(Dialog d, String text) {
		// Types into the first showing text field in component order.
		find(d, JTextField.class, Component::isShowing).setText(text);
	}
}
