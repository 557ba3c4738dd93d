package com.velvera;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyledTableCellRenderer;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;

/**
 * QuickSearchCellRenderer eignet sich, um Quicksearch-Treffer in Tabellen
 * hervorzuheben. Siehe {@link QuickSearchTreeTable}.
 *
 */
public class QuickSearchCellRenderer extends StyledTableCellRenderer {
    /** Muster, nach dem gesucht wird */
    private String quickSearchPattern;

    /** Row, in der der Treffer liegt */
    private Row quickSearchRow;

    /** Hilfsobjekt, um Treffer hervorzuheben */
    private QuickSearchMatcher.SearchHighlighter highlighter = new QuickSearchMatcher.SearchHighlighter();

    /** Flag, ob Quicksearch Groß-/Kleinschreibung ignoriert */
    private boolean quickSearchIgnoreCase;

    /** momentan werden Zeichen gefunden */
    private boolean matching;

    /** Styles von Jide benutzen */
    private boolean styleEnabled;

    /**
     * @return Value of styleEnabled
     */
    public boolean isStyleEnabled() {
        return styleEnabled;
    }

    /**
     * @param enabled New value of property styleEnabled
     */
    public void setStyleEnabled(boolean enabled) {
        this.styleEnabled = enabled;
    }

    /**
     * Gibt an, ob die Suche Groß-/Kleinschreibung beachtet
     * @return true, wenn die Suche nicht Groß-/Kleinschreibung beachtet
     */
    public boolean isQuickSearchIgnoreCase() {
        return quickSearchIgnoreCase;
    }

    /**
     * Setzt, ob Groß-/Kleinschreibung ignoriert werden soll
     * @param quickSearchIgnoreCase true, wenn Groß-/Kleinschreibung nicht beachtet werden soll
     */
    public void setQuickSearchIgnoreCase(boolean quickSearchIgnoreCase) {
        this.quickSearchIgnoreCase = quickSearchIgnoreCase;
    }

    /**
     * @return momentanes Suchmuster oder null, wenn kein Suchmuster gesetzt wurde
     */
    public String getQuickSearchPattern() {
        return quickSearchPattern;
    }

    /**
     * Kombiniert <code>quickSearchPattern</code> und <code>quickSearchRow</code>.
     *
     * @param quickSearchPattern zu setzendes quickSearchPattern
     * @param quickSearchRow quickSearchRow, in der nach dem Muster gesucht wird
     */
    public void setQuickSearchData(String quickSearchPattern, Row quickSearchRow) {
        this.quickSearchPattern = quickSearchPattern;
        this.quickSearchRow = quickSearchRow;
    }

    /**
     * Löscht die quicksearch-Daten aus dem Renderer
     */
    public void clearQuickSearchData() {
        quickSearchPattern = null;
        quickSearchRow = null;
    }

    /**
     * @see com.jidesoft.grid.StyledTableCellRenderer#customizeStyledLabel(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    protected void customizeStyledLabel(JTable jTable, Object o, boolean isSelected, boolean hasFocus,
        int rowIndex, int columnIndex) {
        // With styles on, old style ranges are cleared and the value's text is parsed as styled
        // markup; null values take the default path.
        if (styleEnabled && (o != null)) {
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, o.toString());
        } else {
            super.customizeStyledLabel(jTable, o, isSelected, hasFocus, rowIndex, columnIndex);
        }
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        Row rowObj;
        // Only the stored match row of a tree table is highlighted; any other table, a null
        // pattern or an unknown row index leaves matching false.
        matching = (table instanceof TreeTable) && (quickSearchPattern != null) &&
            (rowObj = ((TreeTable) table).getRowAt(row)) != null &&
            rowObj.equals(quickSearchRow);

        if (matching) {
            // The matches are computed here because paint, which draws them, has no access to the
            // cell value.
            QuickSearchMatcher.findMatches(getText(), quickSearchPattern, highlighter, quickSearchIgnoreCase);
        }

        return this;
    }

    /**
     * Markiert Zeichen in der Row, falls zutreffend
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics gc) {
        super.paint(gc);

        // The highlight is painted over the normal rendering, only for the matching row and only
        // when matches were found.
        if (matching && highlighter.hasMatches()) {
            QuickSearchPainter.paintMatches(gc, this, highlighter);
        }
    }
}
