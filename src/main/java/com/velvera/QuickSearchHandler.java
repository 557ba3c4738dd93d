package com.velvera;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Führt den Quicksearch einer Komponente: a printable key starts the search and each typed
 * character extends the text; Backspace shortens it; Down or F3 and Up or Shift-F3 go to the
 * next and previous match; Esc, Enter, any other key, a click or the loss of focus end it. The
 * text is shown in a small popup above the component, red while nothing matches.
 */
public class QuickSearchHandler {
    /**
     * Always the same object as component; the constructor keeps it under both types.
     */
    private final QuickSearchable host;
    private final JComponent component;
    private final JLabel label = new JLabel();
    private final KeyListener keyListener = new KeyHandler();
    private Popup popup;
    private boolean active;
    private boolean searching;
    private String searchText = "";
    private String lastSearchText = "";

    /**
     * @param host the component that searches; it is a JComponent
     */
    public QuickSearchHandler(QuickSearchable host) {
        this.host = host;
        // Throws ClassCastException unless the host is a JComponent.
        component = (JComponent) host;
        label.setOpaque(true);
        label.setBackground(UIManager.getColor("ToolTip.background"));
        label.setBorder(UIManager.getBorder("ToolTip.border"));
        component.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // A temporary loss, such as the window itself losing focus, keeps the search and
                // its text.
                if (!e.isTemporary()) {
                    stop();
                }
            }
        });
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Any press ends the search, a press inside the component included.
                stop();
            }
        });
    }

    public KeyListener getKeyListener() {
        return keyListener;
    }

    /** Starts a search with empty text, as if a key had been typed in the component. */
    public void startQuickSearch(JComponent c) {
        // Focus first, so that the keys typed next go to c.
        c.requestFocusInWindow();
        if (!active) {
            start();
        }
    }

    public String getSearchText() {
        return searchText;
    }

    public void indicateNoMatch() {
        showPopup(false);
    }

    /** Ends the search, e.g. when the rows of the component were reordered. */
    public void resetSearch() {
        stop();
    }

    /** Goes to the next match of the current text, or of the last search when none is active. */
    public void repeatSearch() {
        // With no active search, the last ended search is revived; without one, nothing happens.
        if (!active && !lastSearchText.isEmpty()) {
            start();
            // Set after start(), which clears the text.
            searchText = lastSearchText;
        }
        if (active) {
            search(QuickSearchMode.QUICKSEARCH_NEXT);
        }
    }

    public void asyncSearchStarted() {
        searching = true;
    }

    /** May be called from the search thread. */
    public void asyncSearchFinished(final boolean found) {
        // State is changed on the event thread only. If the search ended meanwhile, no popup comes
        // back.
        SwingUtilities.invokeLater(() -> {
            searching = false;
            if (active) {
                showPopup(found);
            }
        });
    }

    private void start() {
        active = true;
        // Every search begins empty; the host is told before the popup shows.
        searchText = "";
        host.quickSearchStarted();
        showPopup(true);
    }

    private void stop() {
        if (!active) {
            return;
        }
        active = false;
        // Ending with empty text keeps the previous text for repeatSearch.
        if (!searchText.isEmpty()) {
            lastSearchText = searchText;
        }
        searchText = "";
        hidePopup();
        host.quickSearchStopped();
    }

    private void search(QuickSearchMode mode) {
        // Empty text, for example after backspacing everything, counts as found and is not sent to
        // the host.
        boolean found = searchText.isEmpty() || host.quickSearch(searchText, mode);
        showPopup(found);
    }

    private void showPopup(boolean found) {
        // A hidden popup is not reused; each call takes a new one from the factory.
        hidePopup();
        if (!active || !component.isShowing()) {
            return;
        }
        // A space keeps the label at text height, so the popup still sits right above the
        // component.
        label.setText(searchText.isEmpty() ? " " : searchText);
        // Grey while a background search runs, whatever found says.
        label.setForeground(searching ? UIManager.getColor("textInactiveText")
            : found ? UIManager.getColor("ToolTip.foreground") : Color.RED);
        Rectangle visible = component.getVisibleRect();
        Point location = new Point(visible.x, visible.y);
        SwingUtilities.convertPointToScreen(location, component);
        Dimension size = label.getPreferredSize();
        // Bottom edge on the top of the visible area: visible top at screen y 300 and label height
        // 20 give y 280.
        popup = PopupFactory.getSharedInstance().getPopup(component, label, location.x, location.y - size.height);
        popup.show();
    }

    private void hidePopup() {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
    }

    /**
     * Printable characters without Ctrl, Alt or Meta; shortcuts are never taken as search text.
     */
    private static boolean isTypedChar(KeyEvent e) {
        char c = e.getKeyChar();
        return c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c) && !e.isControlDown() && !e.isAltDown()
            && !e.isMetaDown();
    }

    private class KeyHandler extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            if (!active) {
                // started on the press, so that the component's own typing aids see an active search
                if (isTypedChar(e)) {
                    start();
                    // Only the press is consumed; the character itself is added by keyTyped, which
                    // now sees an active search.
                    e.consume();
                }
                return;
            }
            switch (e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
            case KeyEvent.VK_ENTER:
                stop();
                break;
            case KeyEvent.VK_DOWN:
                search(QuickSearchMode.QUICKSEARCH_NEXT);
                break;
            case KeyEvent.VK_UP:
                search(QuickSearchMode.QUICKSEARCH_PREVIOUS);
                break;
            case KeyEvent.VK_F3:
                search(e.isShiftDown() ? QuickSearchMode.QUICKSEARCH_PREVIOUS : QuickSearchMode.QUICKSEARCH_NEXT);
                break;
            case KeyEvent.VK_BACK_SPACE:
                // Backspace on empty text still searches, which shows the popup as found.
                if (!searchText.isEmpty()) {
                    searchText = searchText.substring(0, searchText.length() - 1);
                }
                search(QuickSearchMode.QUICKSEARCH_NORMAL);
                break;
            // Modifier presses neither end the search nor are consumed, so Shift-F3 and capitals
            // still work.
            case KeyEvent.VK_SHIFT:
            case KeyEvent.VK_CONTROL:
            case KeyEvent.VK_ALT:
            case KeyEvent.VK_ALT_GRAPH:
            case KeyEvent.VK_META:
            case KeyEvent.VK_CAPS_LOCK:
                return;
            default:
                // Any other non-printable key ends the search and is left to the component;
                // printable ones are consumed and added by keyTyped.
                if (!isTypedChar(e)) {
                    stop();
                    return;
                }
            }
            // Consumed so that the component does not act on the key as well, e.g. move its
            // selection on Up or Down.
            e.consume();
        }

        @Override
        public void keyTyped(KeyEvent e) {
            if (active && isTypedChar(e)) {
                searchText += e.getKeyChar();
                search(QuickSearchMode.QUICKSEARCH_NORMAL);
                e.consume();
            }
        }
    }
}
