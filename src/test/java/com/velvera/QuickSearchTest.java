/*
 * Tests quick search on a list, a table, a tree and a tree table by handing synthetic key events
 * straight to the components' key listeners and then reading the selection, and tests
 * QuickSearchMatcher on its own. The tree table case runs with synchronous and asynchronous
 * search, and its renderer records whether it was ever called off the event thread. The last two
 * tests call quickSearch directly to pin down how next, previous and a new text move through
 * matches, and that a sorted table is searched in view order.
 */
package com.velvera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

/** Quick search in list, table, tree and tree table, and the rules it rests on. */
public class QuickSearchTest {

    /**
     * Pairs of class name and package, with rows of the same package kept next to each other:
     * ClassTreeTable starts a new package node only when the package changes, giving four package
     * rows from six classes.
     */
    private static final String[][] CLASSES = {{"ArrayList", "java.util"}, {"HashMap", "java.util"},
        {"JTree", "javax.swing"}, {"ConcurrentHashMap", "java.util.concurrent"}, {"CopyOnWriteArrayList", "java.util.concurrent"},
        {"TableRowSorter", "javax.swing.table"}};

    /** Hands a key event to the component's key listeners, as a focused component's would get it. */
    private static void key(Component c, int id, int keyCode, char ch) {
        // Listeners are called directly, so no focus or event queue is needed; any id other than
        // KEY_PRESSED goes to keyTyped.
        KeyEvent e = new KeyEvent(c, id, 0, 0, keyCode, ch);
        for (KeyListener listener : c.getKeyListeners()) {
            if (id == KeyEvent.KEY_PRESSED) {
                listener.keyPressed(e);
            } else {
                listener.keyTyped(e);
            }
        }
    }

    private static void type(Component c, String text) {
        for (char ch : text.toCharArray()) {
            // Each character is sent as a press and then a typed event, as a keyboard would, so
            // "Hash" gives eight events.
            key(c, KeyEvent.KEY_PRESSED, KeyEvent.getExtendedKeyCodeForChar(ch), ch);
            key(c, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ch);
        }
    }

    private static void press(Component c, int keyCode) {
        // Navigation keys carry no character.
        key(c, KeyEvent.KEY_PRESSED, keyCode, KeyEvent.CHAR_UNDEFINED);
    }

    private static String[] names() {
        String[] names = new String[CLASSES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = CLASSES[i][0];
        }
        return names;
    }

    /**
     * A tree table row that returns its name for every column; the package grouping compares these
     * names.
     */
    private static class Node extends ExpandableRow {
        private final String name;

        Node(String name) {
            this.name = name;
        }

        @Override
        public Object getValueAt(int column) {
            return name;
        }
    }

    private static class ClassTreeTable extends QuickSearchTreeTable {
        /**
         * Shared between painting and quick search; it notes any call off the event thread so the
         * test can check that an async search does not render through it.
         */
        final QuickSearchCellRenderer renderer = new QuickSearchCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c) {
                offEdt |= !SwingUtilities.isEventDispatchThread();
                return super.getTableCellRendererComponent(t, v, s, f, r, c);
            }
        };
        final boolean async;
        /**
         * Written from whatever thread calls the renderer and read by the test.
         */
        volatile boolean offEdt;

        ClassTreeTable(boolean async) {
            this.async = async;
            RootExpandableRow root = new RootExpandableRow();
            Node pkg = null;
            for (String[] c : CLASSES) {
                // A new package node starts only when the package differs from the previous row's.
                if (pkg == null || !pkg.name.equals(c[1])) {
                    pkg = new Node(c[1]);
                    root.addChild(pkg);
                }
                pkg.addChild(new Node(c[0]));
            }
            setModel(new TreeTableModel(root) {
                @Override
                public int getColumnCount() {
                    return 1;
                }
            });
            getColumnModel().getColumn(0).setCellRenderer(renderer);
        }

        @Override
        protected CellRendererInfo[] getQuickSearchCellRendererInfos() {
            return new CellRendererInfo[] {new CellRendererInfo(renderer, 0)};
        }

        @Override
        protected boolean isAsyncQuicksearchSearch() {
            return async;
        }
    }

    @Test
    public void typingSelectsMatchesInListTableTreeAndTreeTable() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            QuickSearchList list = new QuickSearchList(names());
            // "Hash" first matches index 1, HashMap; Down goes on to the next match,
            // ConcurrentHashMap at 3, Up returns to 1, and Escape clears the search text.
            type(list, "Hash");
            assertEquals(1, list.getSelectedIndex());
            press(list, KeyEvent.VK_DOWN);
            assertEquals(3, list.getSelectedIndex());
            press(list, KeyEvent.VK_UP);
            assertEquals(1, list.getSelectedIndex());
            press(list, KeyEvent.VK_ESCAPE);
            assertEquals("", list.getSearchHandler().getSearchText());

            QuickSearchTable table = new QuickSearchTable(new DefaultTableModel(CLASSES, new Object[] {"name", "package"}));
            // Only the package column is searched: "swing" selects row 2, and "Array", present
            // only in names, leaves row 2 selected.
            table.setQuickSearchColumnIndices(new int[] {1});
            type(table, "swing");
            assertEquals(2, table.getSelectedRow());
            press(table, KeyEvent.VK_ESCAPE);
            type(table, "Array");
            assertEquals("column 0 is not searched", 2, table.getSelectedRow());

            DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
            for (String name : names()) {
                root.add(new DefaultMutableTreeNode(name));
            }
            QuickSearchTree tree = new QuickSearchTree(new DefaultTreeModel(root)) {
            };
            type(tree, "Tree");
            assertEquals("JTree", tree.getSelectionPath().getLastPathComponent().toString());
        });

        for (boolean async : new boolean[] {false, true}) {
            ClassTreeTable[] treeTable = new ClassTreeTable[1];
            SwingUtilities.invokeAndWait(() -> {
                treeTable[0] = new ClassTreeTable(async);
                // Only the four package rows are visible at first, so finding TableRowSorter means
                // searching inside, and expanding, the collapsed javax.swing.table node.
                assertEquals("packages only", 4, treeTable[0].getRowCount());
                type(treeTable[0], "Sorter");
            });
            // An async search may finish after the typing returns, so the test polls up to 50
            // times every 50 ms for a selection.
            for (int i = 0; i < 50 && treeTable[0].getSelectedRow() < 0; i++) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(() -> {
                ClassTreeTable t = treeTable[0];
                assertEquals("TableRowSorter", t.getValueAt(t.getSelectedRow(), 0));
                // The renderer holds the pattern while the search is active, and Escape resets it
                // to null.
                assertEquals("Sorter", t.renderer.getQuickSearchPattern());
                assertFalse("the renderer is shared with painting", t.offEdt);
                press(t, KeyEvent.VK_ESCAPE);
                assertNull(t.renderer.getQuickSearchPattern());
            });
        }
    }

    @Test
    public void matcherHonoursCaseStopCharsAndFindsEveryRange() {
        // The boolean means ignore case: "hash" misses ConcurrentHashMap when case counts and
        // matches when it does not.
        assertTrue(QuickSearchMatcher.matches("ConcurrentHashMap", "Hash", false));
        assertFalse(QuickSearchMatcher.matches("ConcurrentHashMap", "hash", false));
        assertTrue(QuickSearchMatcher.matches("ConcurrentHashMap", "hash", true));
        // Stop chars end the searched text: with '(' as a stop only "size" is searched, so "int"
        // fails and "siz" matches; null means no stop chars.
        assertTrue(QuickSearchMatcher.matches("size(int)", null, "int", false));
        assertFalse(QuickSearchMatcher.matches("size(int)", new char[] {'('}, "int", false));
        assertTrue(QuickSearchMatcher.matches("size(int)", new char[] {'(', ':'}, "siz", false));

        QuickSearchMatcher.SearchHighlighter highlighter = new QuickSearchMatcher.SearchHighlighter();
        // Ignoring case, "bc" occurs at 1, 4 and 7; ranges run from start to end exclusive, so the
        // second is 4 to 6.
        QuickSearchMatcher.findMatches("abcABCabc", "bc", highlighter, true);
        List<int[]> ranges = highlighter.getRanges();
        assertEquals(3, ranges.size());
        assertArrayEquals(new int[] {4, 6}, ranges.get(1));
        // From index 5 and with case counting, only "bc" at 7 remains, and it comes first, so the
        // earlier ranges are not kept ahead of it.
        QuickSearchMatcher.collectMatches("abcABCabc", "bc", highlighter, 5, false);
        assertArrayEquals(new int[] {7, 9}, highlighter.getRanges().get(0));
        // No match leaves the highlighter without matches.
        QuickSearchMatcher.findMatches("abc", "x", highlighter, false);
        assertFalse(highlighter.hasMatches());
    }

    @Test
    public void nextAndPreviousStopAtTheEndsWhileNewTextWraps() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Matches for "a" are at 0, 2 and 3: NEXT moves to 2, 3 and stays on 3, PREVIOUS moves
            // to 2, 0 and stays on 0, so neither wraps at the ends.
            QuickSearchList list = new QuickSearchList(new String[] {"a1", "b", "a2", "a3"});
            assertTrue(list.quickSearch("a", QuickSearchMode.QUICKSEARCH_NORMAL));
            List<Integer> seen = new ArrayList<>();
            for (QuickSearchMode mode : new QuickSearchMode[] {QuickSearchMode.QUICKSEARCH_NEXT,
                QuickSearchMode.QUICKSEARCH_NEXT, QuickSearchMode.QUICKSEARCH_NEXT, QuickSearchMode.QUICKSEARCH_PREVIOUS,
                QuickSearchMode.QUICKSEARCH_PREVIOUS, QuickSearchMode.QUICKSEARCH_PREVIOUS}) {
                list.quickSearch("a", mode);
                seen.add(list.getSelectedIndex());
            }
            assertEquals(List.of(2, 3, 3, 2, 0, 0), seen);
            list.quickSearch("a3", QuickSearchMode.QUICKSEARCH_NORMAL);
            // With a3 at index 3 selected, "a1" finds nothing after it and wraps to the top,
            // selecting 0; a text with no match returns false.
            assertTrue("from the current match on, then from the top", list.quickSearch("a1", QuickSearchMode.QUICKSEARCH_NORMAL));
            assertEquals(0, list.getSelectedIndex());
            assertFalse(list.quickSearch("c", QuickSearchMode.QUICKSEARCH_NORMAL));
        });
    }

    @Test
    public void tableSearchFollowsTheSortedOrder() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            QuickSearchTable table = new QuickSearchTable(new DefaultTableModel(CLASSES, new Object[] {"name", "package"}));
            table.setQuickSearchColumnIndices(new int[] {0});
            // Sorted descending by name, the view order is TableRowSorter, JTree, HashMap,
            // CopyOnWriteArrayList, ConcurrentHashMap, ArrayList, so the first "Array" match is
            // CopyOnWriteArrayList and the next is ArrayList, though ArrayList comes first in the
            // model.
            table.getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
            assertTrue(table.quickSearch("Array", QuickSearchMode.QUICKSEARCH_NORMAL));
            assertEquals("CopyOnWriteArrayList", table.getValueAt(table.getSelectedRow(), 0));
            table.quickSearch("Array", QuickSearchMode.QUICKSEARCH_NEXT);
            assertEquals("ArrayList", table.getValueAt(table.getSelectedRow(), 0));
            table.quickSearch("Array", QuickSearchMode.QUICKSEARCH_PREVIOUS);
            assertEquals("CopyOnWriteArrayList", table.getValueAt(table.getSelectedRow(), 0));
        });
    }
}
