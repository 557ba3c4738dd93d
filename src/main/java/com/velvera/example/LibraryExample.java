/*
 * Builds a two-tab demo window from one table of class data. The first tab puts a tree, list and
 * table in narrow scroll panes and lets a checkbox and a combo change enabled state and condition
 * on all three at once. The second tab wires the quick search list, table, tree and tree table,
 * binds Ctrl+F on each, and adds a plain tree that accepts strings dragged from the list. Both
 * tabs are built on the event thread.
 */
package com.velvera.example;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.TreeTableModel;
import com.ralberex.ExpandableTree;
import com.ralberex.ExpansionDelegate;
import com.ralberex.ExpansionList;
import com.ralberex.ExpansionSupport;
import com.velvera.DropHighlightTreeCellRenderer;
import com.velvera.QuickSearchCellRenderer;
import com.velvera.QuickSearchList;
import com.velvera.QuickSearchStarter;
import com.velvera.QuickSearchTable;
import com.velvera.QuickSearchTree;
import com.velvera.QuickSearchTreeTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.DropMode;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Shows the two libraries as a host program uses them. "Hover expansion": a narrow tree, list and
 * table whose cut-off cells open in a popup; the checkbox and the combo set enabled state and
 * condition. "Quick search": type in the list, table (columns 0 and 1), tree or tree table; Up/Down
 * or F3 go to the next/previous match, Esc ends; Ctrl+F starts a search; drag an item of the list
 * onto a node of the drop tree.
 */
public class LibraryExample {

    /**
     * Rows of simple name, package and description; rows of one package are adjacent, which the
     * tree table grouping relies on.
     */
    private static final String[][] CLASSES = {
        {"ArrayList", "java.util", "Resizable-array implementation of the List interface"},
        {"HashMap", "java.util", "Hash table based implementation of the Map interface"},
        {"LinkedList", "java.util", "Doubly-linked list implementation of the List and Deque interfaces"},
        {"ConcurrentHashMap", "java.util.concurrent", "A hash table supporting full concurrency of retrievals"},
        {"CopyOnWriteArrayList", "java.util.concurrent", "A thread-safe variant of ArrayList"},
        {"JList", "javax.swing", "A component that displays a list of objects and allows the user to select"},
        {"JTable", "javax.swing", "<html>The JTable is used to display and edit<br>regular two-dimensional tables of cells</html>"},
        {"JTree", "javax.swing", "A control that displays a set of hierarchical data as an outline"},
        {"DefaultTableModel", "javax.swing.table", "An implementation of TableModel that uses a Vector of Vectors"},
        {"TableRowSorter", "javax.swing.table", "An implementation of RowSorter that provides sorting and filtering"},
    };

    public static void main(String[] args) {
        // All Swing construction happens on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Hover expansion", createExpansionPanel());
            tabs.addTab("Quick search", createQuickSearchPanel());
            JFrame frame = new JFrame("Hover expansion and quick search");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(tabs);
            frame.setSize(1200, 440);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    /**
     * Returns a fresh array per call, so the tree and list each get their own copy.
     */
    private static String[] describedNames() {
        String[] items = new String[CLASSES.length];
        for (int i = 0; i < items.length; i++) {
            // E.g. row 0 gives "java.util.ArrayList - Resizable-array implementation of the List
            // interface".
            items[i] = CLASSES[i][1] + "." + CLASSES[i][0] + " - " + CLASSES[i][2];
        }
        return items;
    }

    private static JComponent createExpansionPanel() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Classes");
        for (String item : describedNames()) {
            root.add(new DefaultMutableTreeNode(item));
        }
        ExpandableTree tree = new ExpandableTree(new DefaultTreeModel(root));
        ExpansionList list = new ExpansionList(describedNames());
        JTable table = new JTable(CLASSES, new String[] {"Name", "Package", "Description"});
        // The table has no expansion support of its own, so a delegate wraps it; the array then
        // lets the settings treat all three alike.
        ExpansionSupport tableExpansion = new ExpansionDelegate(table);
        ExpansionSupport[] all = {tree, list, tableExpansion};
        for (ExpansionSupport support : all) {
            // Each view waits the same 300 ms delay.
            support.setDelay(300);
        }

        JCheckBox enabled = new JCheckBox("Expansion enabled", true);
        // Applies the checkbox state to all three views on each toggle.
        enabled.addActionListener(e -> {
            for (ExpansionSupport support : all) {
                support.setExpansionEnabled(enabled.isSelected());
            }
        });
        JComboBox<String> condition = new JComboBox<>(new String[] {"Horizontal", "Vertical", "Any"});
        // Index 2 selects "Any" in the combo only; the views are not told until the user changes
        // the selection.
        condition.setSelectedIndex(2);
        condition.addActionListener(e -> {
            for (ExpansionSupport support : all) {
                // Shifts the combo index by one: Horizontal gives 1, Vertical 2, Any 3.
                support.setExpansionCondition(condition.getSelectedIndex() + 1);
            }
        });
        JPanel settings = new JPanel(new FlowLayout(FlowLayout.LEFT));
        settings.add(enabled);
        settings.add(new JLabel("Condition:"));
        settings.add(condition);

        JPanel views = new JPanel(new GridLayout(1, 3, 8, 0));
        views.add(narrow(tree));
        views.add(narrow(list));
        views.add(narrow(table));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(settings, BorderLayout.NORTH);
        panel.add(views);
        return panel;
    }

    private static JComponent createQuickSearchPanel() {
        QuickSearchList list = new QuickSearchList(describedNames());
        list.setDragEnabled(true);

        // No cell is editable, so a key typed in the table does not start a cell editor.
        DefaultTableModel tableModel = new DefaultTableModel(CLASSES, new String[] {"Name", "Package", "Description"}) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        QuickSearchTable table = new QuickSearchTable(tableModel);
        // Quick search looks only at the name and package columns, not the description.
        table.setQuickSearchColumnIndices(new int[] {0, 1});

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Classes");
        for (String[] c : CLASSES) {
            // Tree nodes hold only the simple class names.
            root.add(new DefaultMutableTreeNode(c[0]));
        }
        QuickSearchTree tree = new QuickSearchTree(new DefaultTreeModel(root)) {
        };

        JCheckBox async = new JCheckBox("Tree table searches in the background");
        // The tree table reads this checkbox at each search.
        ClassTreeTable treeTable = new ClassTreeTable(async);

        JPanel views = new JPanel(new GridLayout(1, 5, 6, 0));
        views.add(titled("List", list));
        views.add(titled("Table (name, package)", table));
        views.add(titled("Tree", tree));
        views.add(titled("Tree table", treeTable));
        views.add(titled("Drop tree (drag from the list)", createDropTree()));
        for (JComponent c : new JComponent[] {list, table, tree, treeTable}) {
            // Registered in the focused input map, so Ctrl+F works only while that view has focus.
            c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK), "quickSearch");
            c.getActionMap().put("quickSearch", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ((QuickSearchStarter) c).startQuickSearchFromAction();
                }
            });
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(async, BorderLayout.NORTH);
        panel.add(views);
        return panel;
    }

    private static JComponent createDropTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Favourites");
        root.add(new DefaultMutableTreeNode("Collections"));
        root.add(new DefaultMutableTreeNode("Swing"));
        DefaultTreeModel model = new DefaultTreeModel(root);
        JTree tree = new JTree(model);
        tree.setCellRenderer(new DropHighlightTreeCellRenderer());
        // ON makes drops target existing nodes, so the drop path is the node under the cursor.
        tree.setDropMode(DropMode.ON);
        tree.setTransferHandler(new TransferHandler() {
            @Override
            public boolean canImport(TransferSupport support) {
                // Accepts any string transfer, such as items dragged from the list.
                return support.isDataFlavorSupported(DataFlavor.stringFlavor);
            }

            @Override
            public boolean importData(TransferSupport support) {
                try {
                    TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
                    DefaultMutableTreeNode target = (DefaultMutableTreeNode) path.getLastPathComponent();
                    String text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
                    // Going through the model fires the insert event, so the tree shows the new
                    // last child.
                    model.insertNodeInto(new DefaultMutableTreeNode(text), target, target.getChildCount());
                    // Expands the target so the new child is visible at once.
                    tree.expandPath(path);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        return tree;
    }

    private static JScrollPane narrow(JComponent view) {
        JScrollPane scroll = new JScrollPane(view);
        // A 200 by 300 preferred size keeps each view narrow enough to cut off long cells.
        scroll.setPreferredSize(new Dimension(200, 300));
        return scroll;
    }

    private static JComponent titled(String title, JComponent view) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(title), BorderLayout.NORTH);
        panel.add(new JScrollPane(view));
        return panel;
    }

    /** A tree table of packages and their classes, all collapsed; its first column highlights matches. */
    private static class ClassTreeTable extends QuickSearchTreeTable {
        private final JCheckBox async;
        /**
         * Built once in the constructor and returned on each query.
         */
        private final CellRendererInfo[] infos;

        ClassTreeTable(JCheckBox async) {
            this.async = async;
            RootExpandableRow root = new RootExpandableRow();
            Node packageRow = null;
            for (String[] c : CLASSES) {
                // Starts a new package row whenever the package differs from the previous row's;
                // the three java.util rows give one package with ArrayList, HashMap and
                // LinkedList.
                if (packageRow == null || !packageRow.name.equals(c[1])) {
                    packageRow = new Node(c[1], "package");
                    root.addChild(packageRow);
                }
                packageRow.addChild(new Node(c[0], "class"));
            }
            setModel(new TreeTableModel(root) {
                @Override
                public int getColumnCount() {
                    // Two columns, matching the name and kind a Node returns.
                    return 2;
                }

                @Override
                public String getColumnName(int column) {
                    return column == 0 ? "Name" : "Kind";
                }
            });
            QuickSearchCellRenderer renderer = new QuickSearchCellRenderer();
            getColumnModel().getColumn(0).setCellRenderer(renderer);
            getColumnModel().getColumn(0).setPreferredWidth(180);
            // Pairs the renderer with column 0, the only column whose renderer highlights matches.
            infos = new CellRendererInfo[] {new CellRendererInfo(renderer, 0)};
        }

        @Override
        protected CellRendererInfo[] getQuickSearchCellRendererInfos() {
            return infos;
        }

        @Override
        protected boolean isAsyncQuicksearchSearch() {
            // Read at each call, so toggling the checkbox affects the next search.
            return async.isSelected();
        }
    }

    private static class Node extends ExpandableRow {
        private final String name, kind;

        Node(String name, String kind) {
            this.name = name;
            this.kind = kind;
        }

        @Override
        public Object getValueAt(int column) {
            // Column 0 is the name and every other column is the kind.
            return column == 0 ? name : kind;
        }
    }
}
