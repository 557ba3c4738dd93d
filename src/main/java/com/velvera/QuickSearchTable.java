package com.velvera;

import com.ralberex.ExpansionDelegate;
import com.ralberex.ExpansionSupport;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.SortEvent;
import com.jidesoft.grid.SortableTable;

import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table that moves selection to rows whose quick search columns match typed text, and highlights
 * the search text in the current match row.
 */
public class QuickSearchTable extends SortableTable
    implements  QuickSearchable, QuickSearchStarter, ExpansionSupport {

    private QuickSearchHandler quickSearchHandler;
    /**
     * Model row of the current quick search match, or -1 when there is none; getValueAt compares
     * rendered rows against it.
     */
    protected int quickSearchIndex = -1;

   private ExpansionDelegate expansionSupport;
    /**
     * Empty by default, so no column is searched and quick search never matches until indices are
     * set.
     */
    private int[] quickSearchColumns = new int[0];

    static {    // replace default renderer for Object
        // Runs once per class load and replaces the Object renderer globally, not only for
        // instances of this table.
        CellRendererManager.initDefaultRenderer();
        CellRendererManager.registerRenderer(
                Object.class, new RendererDefaults.HighlightingCellRenderer(SwingConstants.LEFT, false, true));
    }

    public QuickSearchTable() {
        super();
        initialize();
    }

    public QuickSearchTable(TableModel model) {
        super(model);
        initialize();
    }

    public QuickSearchTable(TableModel model, TableColumnModel cm) {
        super(model, cm);
        initialize();
    }

    public QuickSearchTable(
                     TableModel model, TableColumnModel cm,
                     ListSelectionModel sm) {
        super(model, cm, sm);
        initialize();
    }

    public QuickSearchTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        initialize();
    }

    public QuickSearchTable(final Object[][] rowData, final Object[] columnNames) {
        super(rowData, columnNames);
        initialize();
    }

    public QuickSearchTable(final Vector rowData, final Vector columnNames) {
        super(rowData, columnNames);
        initialize();
    }

    /**
     * Creates the expansion delegate first, because setExpansionEnabled and setExpansionCondition
     * forward to it and would fail on null.
     */
    private void initialize() {
        expansionSupport = new ExpansionDelegate(this);
        quickSearchHandler = new QuickSearchHandler(this);
        setFillsViewportHeight(true);
        setExpansionEnabled(true);
        setExpansionCondition(CONDITION_HORIZONTAL_BOUNDS_EXCEEDED);
        // The key listener is added only once, at construction, so overriding isQuickSearchEnabled
        // must not depend on instance fields set later.
        if (isQuickSearchEnabled()) {
            addKeyListener(quickSearchHandler.getKeyListener());
        }
    }

    public int[] getQuickSearchColumnIndices() {
        return quickSearchColumns;
    }

    public void setQuickSearchColumnIndices(int[] indices) {
        quickSearchColumns = indices;
    }

    // ExpansionSupport methods
    @Override
    public void setExpansionEnabled(boolean enable) {
        expansionSupport.setExpansionEnabled(enable);
    }

    @Override
    public boolean isExpansionEnabled() {
        return expansionSupport.isExpansionEnabled();
    }

    @Override
    public int getExpansionCondition() {
        return expansionSupport.getExpansionCondition();
    }

    @Override
    public void hideExpansionPopup() {
        expansionSupport.hideExpansionPopup();
    }

    @Override
    public void setExpansionCondition(int condition) {
        expansionSupport.setExpansionCondition(condition);
    }

    @Override
    public void setDelay(int delay) {
        expansionSupport.setDelay(delay);
    }

    // QuickSearchStarter methods
    @Override
    public void startQuickSearchFromAction() {
        quickSearchHandler.startQuickSearch(this);
    }
    @Override
    public void quickSearchStarted() {
    }

    // QuickSearchable methods
    @Override
    public boolean quickSearch(String searchText, QuickSearchMode mode) {
        // Only a found row is passed on; the else branch of updateQuickSearchIndex, which signals
        // no match, is not reached from here.
        final int foundIndex = findMatchingRow(searchText, mode);
        if (foundIndex > -1) {
            updateQuickSearchIndex(foundIndex);
            return true;
        }
        return false;
    }

    @Override
    public void quickSearchStopped() {
        if (quickSearchIndex > -1) {
            // The index is cleared before the row update fires so the repaint renders that row
            // without the search pattern.
            final int rowIndex = quickSearchIndex;
            quickSearchIndex = -1;
            ((AbstractTableModel) getModel()).fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }

    public void updateQuickSearchIndex(int rowIndex) {
        if (rowIndex > -1) {
            int viewRow = convertRowIndexToView(rowIndex);
            scrollRectToVisible(getCellRect(viewRow, 0, true));
            getSelectionModel().setSelectionInterval(viewRow, viewRow);
        } else {
            quickSearchHandler.indicateNoMatch();
        }
    }

    /**
     * Returns <code>true</code> if quick search feature is activated, default value is <code>true</code>.
     * <p/>
     * Override it if you want to turn off quick search feature for this component.
     *
     * @return <code>true</code> if quick search feature is activated.
     */
    protected boolean isQuickSearchEnabled() {
        return true;
    }

    /**
     * Searches the view rows from <code>rowIndex</code> towards <code>endRow</code> (backwards if <code>endRow</code>
     * is smaller), in the order shown. Within the given range the quick search columns of all rows are tested with
     * <code>#quickSearchMatches</code> until a match occurs.
     * If a matching row is found, <code>#quickSearchIndex</code> is set to it, the previous and the new
     * match rows are updated and <code>true</code> is returned. If no cell matches the search
     * text <code>false</code> is returned.
     *
     * @param searchText the text to search for
     * @param rowIndex row to start searching from
     * @param endRow   row to search to
     * @return <code>true</code> if a matching row was found,
     *         <code>false</code> if no search text matching row is found within the specified interval.
     */
    public boolean quickSearch(String searchText, int rowIndex, int endRow) {
        final int oldIndex = quickSearchIndex;
        // The end row is exclusive going forward and inclusive going backward: from 5 to 0 visits
        // 5, 4, 3, 2, 1, 0.
        int step = endRow > rowIndex ? 1 : -1;
        AbstractTableModel model = (AbstractTableModel) getModel();
        for (int i = rowIndex; step > 0 ? i < endRow : i >= endRow; i += step) {
            for (int quickSearchColumn : quickSearchColumns) {
                Object value = model.getValueAt(convertRowIndexToModel(i), quickSearchColumn);
                // Null cells are skipped, so quickSearchMatches never receives null.
                if (value != null && quickSearchMatches(value, searchText)) {
                    quickSearchIndex = convertRowIndexToModel(i);
                    // The old match row is repainted too so its highlight disappears.
                    if (oldIndex > -1) {
                        model.fireTableRowsUpdated(oldIndex, oldIndex);
                    }
                    model.fireTableRowsUpdated(quickSearchIndex, quickSearchIndex);
                    return true;
                }
            }
        }
        // no match, refresh the current match row
        if (quickSearchIndex > -1) {
            model.fireTableRowsUpdated(quickSearchIndex, quickSearchIndex);
        }
        return false;
    }

    /**
     * Used by <code>#quickSearch</code> method to test if this object matches the given search text.
     * The <code>toString</code> value of the object is matched against the search text, honoring
     * <code>#isQuickSearchIgnoreCase</code>.
     * <p/>
     * Override this method to customize matching.
     *
     * @param value      object to match
     * @param searchText the search value to use for matching
     * @return <code>true</code> if this value matches the search text
     */
    protected boolean quickSearchMatches(Object value, String searchText) {
        // Uses toString of the cell value, so it matches the model text, not necessarily the text
        // the renderer shows.
        return QuickSearchMatcher.matches(value.toString(), searchText, isQuickSearchIgnoreCase());
    }

    /**
     * Returns <code>true</code> if text matching is case-insensitive, default is <code>false</code>.
     *
     * @return <code>true</code> if text matching is case-insensitive
     */
    protected boolean isQuickSearchIgnoreCase() {
        return false;
    }

    /**
     * Returns the matched row, or -1; NEXT and PREVIOUS that find nothing return the current match
     * index unchanged, so the selection stays put.
     */
    private int findMatchingRow(String searchText, QuickSearchMode mode) {
        // no rows to search in
        int rows = getRowCount();
        if (rows == 0) {
            return -1;
        }
        int startRow = 0;
        int endRow = rows;
        if (quickSearchIndex > -1) {
            startRow = convertRowIndexToView(quickSearchIndex);
            // On the last row NEXT does not advance and searches from the current row, so the
            // current row may match again.
            if (mode == QuickSearchMode.QUICKSEARCH_NEXT && startRow < rows - 1) {
                startRow++;
            } else if (mode == QuickSearchMode.QUICKSEARCH_PREVIOUS && startRow > 0) {
                startRow--;
                // Backward search runs down to row 0 inclusive.
                endRow = 0;
            }
        }
        if (!quickSearch(searchText, startRow, endRow)) {
            // Only normal mode wraps around: after searching from startRow to the end, rows 0 to
            // startRow-1 are searched.
            if (mode == QuickSearchMode.QUICKSEARCH_NORMAL && startRow > 0) {
                if (quickSearch(searchText, 0, startRow)) {
                    return quickSearchIndex;
                }
                return -1;
            } else if (mode == QuickSearchMode.QUICKSEARCH_NORMAL) {
                return -1;
            }
        } else {
            return quickSearchIndex;
        }
        return quickSearchIndex;
    }

    // must override this to apply quick search pattern to renderer attribute model
    @Override
    public Object getValueAt(int row, int column) {
        // Each cell read sets the renderer pattern, so every cell not in the match row resets it
        // to null; this keeps a shared renderer from carrying the pattern into other cells.
        if (convertRowIndexToModel(row) == quickSearchIndex && isQuickSearchColumn(convertColumnIndexToModel(column))) {
            setRendererPattern(row, column, quickSearchHandler.getSearchText());
        } else {
            setRendererPattern(row, column, null);
        }
        return super.getValueAt(row, column);
    }

    private void setRendererPattern(int row, int column, String pattern) {
        TableCellRenderer renderer = getCellRenderer(row, column);
        if (renderer instanceof PatternHighlightable) {
            ((PatternHighlightable) renderer).setQuickSearchPattern(pattern);
        }
    }

    private boolean isQuickSearchColumn(int column) {
        for (int quickSearchColumn : quickSearchColumns) {
            if (quickSearchColumn == column) {
                return true;
            }
        }
        return false;
    }

    // override this to notify quick search handler about sort change
    @Override
    public void sortChanged(SortEvent e) {
        super.sortChanged(e);
        // Row positions change after a sort, so the stored match index would point at a different
        // row.
        quickSearchHandler.resetSearch();
    }
}
