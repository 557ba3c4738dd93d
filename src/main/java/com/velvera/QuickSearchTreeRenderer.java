package com.velvera;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * QuickSearchTreeRenderer ergänzt {@link BaseTreeRenderer} um
 * Quicksearch-Hervorhebung analog zum {@link QuickSearchCellRenderer}.
 *
 */
public class QuickSearchTreeRenderer extends BaseTreeRenderer implements QuickSearchRenderer {
    /**
     * Muster, nach dem gesucht wird
     */
    private String quickSearchPattern;

    /**
     * Gibt den Pfad an, in dem der Treffer liegt. Nur für den letzten Knoten
     * dieses Pfades wird das Suchmuster an den Spalten-Renderer übergeben.
     */
    private TreePath quickSearchPath;

    /**
     * Flag, ob Quicksearch Groß-/Kleinschreibung ignoriert
     */
    private boolean quickSearchIgnoreCase;

    /**
     * Konstruktor
     *
     * @param tree tree
     * @param delegate
     *      Echter Renderer, an den das Rendering eigentlich delegiert werden
     *      soll.
     */
    public QuickSearchTreeRenderer(BaseTree tree, TreeCellRenderer delegate) {
        super(tree, delegate);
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
     * Kombiniert <code>quickSearchPattern</code> und <code>quickSearchPath</code>.
     *
     * @param quickSearchPattern zu setzendes quickSearchPattern
     * @param quickSearchPath Pfad, in dem die Suche stattgefunden hat
     */
    public void setQuickSearchData(String quickSearchPattern, TreePath quickSearchPath) {
        this.quickSearchPattern = quickSearchPattern;
        this.quickSearchPath = quickSearchPath;
    }

    /**
     * Löscht die quicksearch-Daten aus dem Renderer
     */
    public void clearQuickSearchData() {
        quickSearchPattern = null;
        quickSearchPath = null;
    }

    protected void applyQuickSearch(Object node, TableColumn col) {
        // Assumes every column renderer is a PatternHighlightable, as createRenderer supplies;
        // another type fails with a class cast.
        PatternHighlightable renderer = (PatternHighlightable) col.getCellRenderer();

        if (renderer != null) {
            renderer.setQuickSearchIgnoreCase(quickSearchIgnoreCase);

            // The node is compared by identity with the last path component, so only that exact
            // node object gets the pattern; all others have it cleared so stale highlights vanish.
            if ((quickSearchPath != null) && (node == quickSearchPath.getLastPathComponent())) {
                renderer.setQuickSearchPattern(quickSearchPattern);
            } else {
                renderer.setQuickSearchPattern(null);
            }
        }
    }
    
    @Override
    protected TableCellRenderer createRenderer() {
        return new PatternHighlightable();
    }
}
