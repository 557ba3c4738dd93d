package com.melmedor;

import com.app.common.DialogService;
import com.app.common.ui.Platform;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Icons, messages, choices and help for the whole program. The int message types are those of
 * JOptionPane (0 error, 1 information, 2 warning, 3 question).
 */
public final class AppUi {

    /** Images are loaded from this resource folder. */
    private static final String IMAGE_PATH = "/com/melmedor/images/";

    /**
     * EMPTY_ICON is the same object as Platform.EMPTY_ICON.
     */
    public static final Icon EMPTY_ICON = Platform.EMPTY_ICON;
    /**
     * This loads while AppUi initializes, so melmedor_16.png is read on the first use of any AppUi
     * member.
     */
    public static final ImageIcon icon16 = createIcon("melmedor_16.png");

    private AppUi() {
    }

    public static ImageIcon createIcon(String fileName) {
        // The file name is appended to IMAGE_PATH, so it is given without a leading slash or
        // folder.
        return new ImageIcon(AppUi.class.getResource(IMAGE_PATH + fileName));
    }

    /** May be called from any thread; the dialog is always shown on the event dispatch thread. */
    public static void showMessage(final Component parent, final String message, final int type) {
        // invokeAndWait blocks the caller until the dialog is closed.
        runOnEdt(() -> DialogService.getInstance().showMessage(parent, message, type));
    }

    /** Returns the index of the chosen option, or -1 when the dialog was closed. */
    public static int showOptionDialog(Component parent, String message, String[] options, int type) {
        // Unlike showMessage, this runs on the calling thread. The first option is the default, so
        // options must not be empty.
        return JOptionPane.showOptionDialog(parent, message, UIManager.getString("OptionPane.titleText"),
                JOptionPane.DEFAULT_OPTION, type, null, options, options[0]);
    }

    /** Offers the two values as buttons; null when the dialog was closed. */
    public static <E extends Enum<E>> E showEnumChoice(Component parent, String message, E first, E second, int type) {
        int index = showOptionDialog(parent, message, new String[] {first.toString(), second.toString()}, type);
        // Any other index, including -1 for a closed dialog, gives null.
        return index == 0 ? first : index == 1 ? second : null;
    }

    /** F1 anywhere in the window shows the help topic. A later call replaces the topic. */
    public static void enableHelpKey(final JRootPane rootPane, final String helpId) {
        // WHEN_IN_FOCUSED_WINDOW makes F1 work whichever component of the window has the focus.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
        rootPane.getActionMap().put("help", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showHelp(rootPane, helpId);
            }
        });
    }

    public static void showHelp(Component parent, String helpId) {
        showMessage(parent, "Help topic: " + helpId, JOptionPane.INFORMATION_MESSAGE);
    }

    private static void runOnEdt(Runnable runnable) {
        // invokeAndWait throws an Error when called on the event dispatch thread, so that case
        // runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            // The dialog may not have been shown. The interrupt flag is restored and the method
            // returns normally.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // The runnable's own exception is rethrown unwrapped, as an unchecked exception.
            throw new RuntimeException(e.getCause());
        }
    }
}
