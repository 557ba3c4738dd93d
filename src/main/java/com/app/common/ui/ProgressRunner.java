/*
 * Runs a task and returns its result. On the event thread, the task runs in a SwingWorker while a
 * modal dialog that cannot be closed shows the message and an indeterminate bar. The dialog's own
 * event loop keeps the interface painting until the task ends. On any other thread, the task is
 * simply called.
 */
package com.app.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/** Runs a task off the event thread while a modal progress dialog shows its message. */
public final class ProgressRunner {

	private ProgressRunner() {
	}

	public static <T> T runWithProgress(Callable<T> task, String message, Component parent) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// Off the event thread the caller may block, so the task runs on the caller's thread
			// without a dialog.
			return call(task);
		}
		// A null parent gives a dialog without an owner.
		Window owner = parent == null || parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
		final JDialog dialog = new JDialog(owner, "Please wait", JDialog.DEFAULT_MODALITY_TYPE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		content.add(new JLabel(message), BorderLayout.NORTH);
		content.add(bar, BorderLayout.CENTER);
		dialog.setContentPane(content);
		// Only done() disposes the dialog, so setVisible below returns only after the task has
		// ended.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		SwingWorker<T, Void> worker = new SwingWorker<T, Void>() {
			protected T doInBackground() {
				return call(task);
			}

			@Override
			protected void done() {
				dialog.dispose();
			}
		};
		worker.execute();
		// done() is queued on this thread, so it runs inside the dialog's event loop and ends it.
		dialog.setVisible(true);
		try {
			// The worker has finished by now, so get returns at once.
			return worker.get();
		} catch (InterruptedException | ExecutionException e) {
			// The failure is the exception thrown from call. A runtime exception of the task is
			// therefore wrapped once here, and a checked one twice.
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		}
	}

	private static <T> T call(Callable<T> task) {
		try {
			return task.call();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
