package com.velvera;

import com.app.common.ui.Platform;
import com.ralberex.ExpansionDelegate;
import com.ralberex.ExpansionSupport;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.TableModel;

/**
 * QuickSearchTreeTable implementiert QuickSearch für TreeTables
 *
 */
public abstract class QuickSearchTreeTable extends TreeTable
    implements QuickSearchable, QuickSearchStarter, ExpansionSupport {

    /** Icon für aufgeklappte Knoten (nur unter GTK gesetzt) */
    public static Icon ICON_GTK_EXPANDED;

    /** Icon für zugeklappte Knoten (nur unter GTK gesetzt) */
    public static Icon ICON_GTK_COLLAPSED;

    public static enum RowDirection { NEXT, PREVIOUS }

    private QuickSearchHandler handler;

    /** Zeile in der quickSearchGefunden wurde */
    private Row quickSearchRow;

    /** Flag, ob Quicksearch Groß-/Kleinschreibung ignoriert */
    private boolean quickSearchIgnoreCase;

    /** gerade in Quicksearch; volatile, da auch der Suchthread ihn setzt */
    private volatile boolean searching = false;

    /** Suche wurde gestoppt; volatile, da der Suchthread ihn liest */
    private volatile boolean searchStopped = false;

    /** Muster, nach dem gesucht wird */
    private String quickSearchPattern;

    /** Suchthread, wenn im Hintergrund gesucht wird */
    private QuickSearchThread searchThread;

    /** Delegate für Expansion */
    private ExpansionDelegate expansionHandler;

    /**
     * Gibt an, ob der Benutzer gerade eine Maustaste gedrückt hält und
     * die Maus anschließend bewegt.
     */
    private boolean inDrag;

    /**
     * Zeigt an, ob beim letzten Mausereignis die SHIFT-Taste heruntergedrückt war.
     */
    private boolean shiftDown;

    /**
     * Zeigt an, ob beim letzten Mausereignis die CTRL-Taste heruntergedrückt war.
     */
    private boolean ctrlDown;

    /**
     * Gibt an, ob der Benutzer gerade auf das Quadrat mit dem Plus (+)/Minus (-)-Symbol
     * geklickt hat.
     */
    private boolean inClickOnExpandButton;

    static {
        // The icons are loaded once per class and shared by every instance; on other platforms
        // both stay null and the constructor leaves the table's default icons in place.
        if (Platform.isGtk()) {
            ICON_GTK_EXPANDED = loadIcon("/com/incors/plaf/alloy/icons/TreeExpanded.png");
            ICON_GTK_COLLAPSED = loadIcon("/com/incors/plaf/alloy/icons/TreeCollapsed.png");
        } else {
            ICON_GTK_EXPANDED = null;
            ICON_GTK_COLLAPSED = null;
        }
    }

    /**
     * A missing resource or a failing icon load only prints the stack trace and yields null, so
     * class initialisation never fails because of an icon.
     */
    private static Icon loadIcon(String name) {
        try {
            return new ImageIcon(QuickSearchTreeTable.class.getResource(name),
                name);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Konstruktor
     */
    protected QuickSearchTreeTable() {
        this(true);
    }

    /**
     * Konstruktor
     * @param addKeyListener true, wenn der KeyListener des Quicksearch-Handlers
     *      bei <code>this</code> registriert werden soll
     */
    protected QuickSearchTreeTable(boolean addKeyListener) {
        // The handler and the expansion delegate are created before anything else so that the key
        // listener and the delegating setters always find them set.
        handler = new QuickSearchHandler(this);
        expansionHandler = new ExpansionDelegate(this);

        if (addKeyListener) {
            addKeyListener(handler.getKeyListener());
        }

        // Sorting is switched off for every instance of this table.
        setSortable(false);

        // The GTK icons are only applied when the static block loaded them, so other platforms
        // keep the library defaults.
        if (Platform.isGtk()) {
            setExpandedIcon(ICON_GTK_EXPANDED);
            setCollapsedIcon(ICON_GTK_COLLAPSED);
        }
    }

    /**
     * @return Zeile des aktuellen Quicksearch-Treffers
     */
    public Row getQuickSearchRow() {
        return quickSearchRow;
    }

    /**
     * Setzt die Zeile des aktuellen Quicksearch-Treffers.
     * @param row Zeile des Treffers
     */
    public void setQuickSearchRow(Row row) {
        quickSearchRow = row;
    }

    /**
     * Delegiert an den {@link ExpansionDelegate}.
     *
     * @param delay Verzögerung der Expansion
     */
    @Override
    public void setDelay(int delay) {
        expansionHandler.setDelay(delay);
    }

    /**
     * Delegiert an den {@link ExpansionDelegate}.
     *
     * @param enableExpansion Expansion aktivieren
     */
    @Override
    public void setExpansionEnabled(boolean enableExpansion) {
        expansionHandler.setExpansionEnabled(enableExpansion);
    }

    /**
     * Delegiert an den {@link ExpansionDelegate}.
     *
     * @return Expansion aktiviert
     */
    @Override
    public boolean isExpansionEnabled() {
        return expansionHandler.isExpansionEnabled();
    }

    /**
     * Delegiert an den {@link ExpansionDelegate}.
     *
     * @param condition Expansionsbedingung
     */
    @Override
    public void setExpansionCondition(int condition) {
        expansionHandler.setExpansionCondition(condition);
    }

    /**
     * Delegiert an den {@link ExpansionDelegate}.
     *
     * @return Expansionsbedingung; siehe {@link #setExpansionCondition}
     */
    @Override
    public int getExpansionCondition() {
        return expansionHandler.getExpansionCondition();
    }

    /**
     * Delegiert an den {@link ExpansionDelegate}.
     */
    @Override
    public void hideExpansionPopup() {
        expansionHandler.hideExpansionPopup();
    }

    /**
     * Liefert die Spalten und zugehörigen {@link QuickSearchCellRenderer}, die
     * beim Quicksearch durchsucht werden.
     * @return siehe Methodenbeschreibung
     */
    protected abstract CellRendererInfo[] getQuickSearchCellRendererInfos();

    /**
     * Gibt an, ob die Suche Groß-/Kleinschreibung beachtet
     * @return true, wenn die Suche nicht Groß-/Kleinschreibung beachtet
     */
    public boolean isQuickSearchIgnoreCase() {
        return quickSearchIgnoreCase;
    }

    /**
     * Setzt, ob Groß-/Kleinschreibung ignoriert werden soll
     * @param ignoreCase true, wenn Groß-/Kleinschreibung nicht beachtet werden soll
     */
    public void setQuickSearchIgnoreCase(boolean ignoreCase) {
        quickSearchIgnoreCase = ignoreCase;
    }

    /**
     * Startet QuickSearch über eine Aktion
     */
    @Override
    public void startQuickSearchFromAction() {
        handler.startQuickSearch(this);
    }

    /**
     * Wird beim Start des Quicksearch aufgerufen
     */
    @Override
    public void quickSearchStarted() {
        // The stop flag is reset here because searchFromRow ends its loop as soon as it is set;
        // without the reset a search after a stopped one would find nothing.
        searchStopped = false;

        CellRendererInfo[] infos = getQuickSearchCellRendererInfos();

        // The case setting is pushed to every renderer at each start, so a change made between two
        // searches takes effect for the highlighting of the next one.
        for (CellRendererInfo info : infos) {
            info.renderer.setQuickSearchIgnoreCase(quickSearchIgnoreCase);
        }
    }

    /**
     * Sucht nach dem eingegebenen Muster, synchron oder im Hintergrund-Thread
     * @param quickSearchPattern das Muster, nach dem gesucht wird
     * @param quickSearchMode Suchrichtung
     * @return true, wenn das Muster gefunden wurde oder im Hintergrund gesucht wird
     */
    @Override
    public boolean quickSearch(String quickSearchPattern, QuickSearchMode quickSearchMode) {
        // The pattern is stored in a field because the background thread reads it from there, not
        // from a parameter.
        this.quickSearchPattern = quickSearchPattern;

        if (isAsyncQuicksearchSearch()) {
            // While a background search is running, further requests are dropped but still
            // answered with true; the handler learns the real result through asyncSearchFinished.
            if (!searching) {
                searching = true;

                handler.asyncSearchStarted();

                // The thread is created lazily and reused; awaitStart blocks until it waits on its
                // monitor, so the first notify from requestSearch is not lost.
                if (searchThread == null) {
                    searchThread = new QuickSearchThread();
                    searchThread.start();
                    searchThread.awaitStart();
                }

                searchThread.requestSearch(quickSearchMode);
            }

            return true;
        } else {
            return quickSearchSync(quickSearchMode);
        }
    }

    /**
     * Markiert das aktuell als quicksearch-Ergebnis gewählte Objekt
     */
    public void updateQuickSearch() {
        // A row that is no longer visible, or a null row, gives a negative index and nothing is
        // updated or selected.
        int rowIndex = getRowIndex(quickSearchRow);

        if (rowIndex >= 0) {
            ((TreeTableModel) getModel()).fireTableRowsUpdated(rowIndex, rowIndex);
            scrollRectToVisible(getCellRect(rowIndex, 0, true));
            getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
        }
    }

    /**
     * Wiederholt den letzten Quicksearch-Befehl
     */
    public void repeatQuickSearch() {
        handler.repeatSearch();
    }

    /**
     * @return true, wenn im Hintergrund-Thread gesucht wird
     */
    protected boolean isAsyncQuicksearchSearch() {
        // Synchronous by default; subclasses return true to search on the daemon thread.
        return false;
    }

    /**
     * Sucht synchron im aktuellen Thread.
     * @param quickSearchMode Suchrichtung
     * @return true, wenn gefunden oder nicht im normalen Suchmodus
     */
    public boolean quickSearchSync(QuickSearchMode quickSearchMode) {
        TableModel mdl = getModel();

        // Only tree table models can be searched; any other model reports no match.
        if (!(mdl instanceof TreeTableModel)) {
            return false;
        }

        TreeTableModel rootModel = (TreeTableModel) mdl;
        RootExpandableRow rootRow = (RootExpandableRow) rootModel.getRoot();

        // The first search starts at the selected row, later ones continue at the last match.
        Row selRow = getRowAt(getSelectedRow());

        if ((quickSearchRow == null) && (selRow != null)) {
            quickSearchRow = selRow;
        }

        Row startRow;

        if (quickSearchRow == null) {
            startRow = rootRow;
        } else {
            startRow = quickSearchRow;
        }

        // NEXT and PREVIOUS step off the current match first so the same row is not found again;
        // NORMAL re-checks the current row so a longer pattern can still match it.
        if (quickSearchMode == QuickSearchMode.QUICKSEARCH_NEXT) {
            startRow = getNextRow(startRow);
        } else if (quickSearchMode == QuickSearchMode.QUICKSEARCH_PREVIOUS) {
            startRow = getPreviousRow(startRow);
        }

        boolean found = searchFromRow(startRow, quickSearchMode);

        // wenn nicht gefunden, nochmal von vorne probieren
        if (!found && (quickSearchMode == QuickSearchMode.QUICKSEARCH_NORMAL) && (quickSearchRow != null)) {
            found = searchFromRow(rootRow, quickSearchMode);
        }

        // NEXT and PREVIOUS always report success, so a missing further match keeps the search
        // active instead of signalling failure.
        return found || (quickSearchMode != QuickSearchMode.QUICKSEARCH_NORMAL);
    }

    /**
     * Wird beim Beenden des Quicksearch aufgerufen
     */
    @Override
    public void quickSearchStopped() {
        searchStopped = true;
        // The renderers and the last matched row are refreshed before the row is forgotten,
        // otherwise the highlight would stay painted.
        refreshQuickSearchRow();
        quickSearchRow = null;
    }

    /**
     * repaintet die Row, in der das quicksearch endete
     */
    private void refreshQuickSearchRow() {
        clearRendererSearchData();

        if (quickSearchRow != null) {
            // Assumes the model is a tree table model; a row that is not shown gives -1 and the
            // update event then carries -1 as its range.
            int rowIndex = getRowIndex(quickSearchRow);
            ((TreeTableModel) getModel()).fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }

    /**
     * löscht die Suchdaten in den Renderern
     */
    private void clearRendererSearchData() {
        CellRendererInfo[] infos = getQuickSearchCellRendererInfos();

        for (CellRendererInfo info : infos) {
            info.renderer.clearQuickSearchData();
        }
    }

    /**
     * Sucht ab der Zeile <code>startRow</code>
     * @param startRow Suche beginnt ab dieser Zeile
     * @param quickSearchMode Suchrichtung
     * @return true, wenn das Pattern gefunden wurde
     */
    private boolean searchFromRow(Row startRow, QuickSearchMode quickSearchMode) {
        Row row = startRow;

        // The root itself is never matched; the walk begins with its first child.
        if (row instanceof RootExpandableRow) {
            row = getNextRow(row);
        }

        // Rows are visited in depth-first order including collapsed children, and the loop ends
        // early when the search is stopped from outside.
        while ((row != null) && !searchStopped) {
            boolean selRowFound = false;

            CellRendererInfo[] infos = getQuickSearchCellRendererInfos();
            for (CellRendererInfo info : infos) {
                String cellText = getQuickSearchText(row, info);
                // Only the first column that matches is highlighted; the remaining columns of that
                // row are not checked.
                if ((cellText != null) &&
                    QuickSearchMatcher.matches(cellText, getQuickSearchStopChars(),
                        quickSearchPattern, quickSearchIgnoreCase)) {
                    selRowFound = true;
                    quickSearchRow = row;

                    // Highlighting touches Swing state, so from the background thread it is posted
                    // to the event dispatch thread.
                    if (EventQueue.isDispatchThread()) {
                        // im Event-Dispatch-Thread direkt markieren
                        highlightMatch(info.renderer, row);
                    } else {
                        // The renderer and the row are copied into final locals so the anonymous
                        // runnable marks this match even if the search moves on or stops first.
                        final QuickSearchCellRenderer renderer = info.renderer;
                        final Row match = row;

                        EventQueue.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    // a search stopped in the meantime keeps no highlight
                                    if (!searchStopped) {
                                        highlightMatch(renderer, match);
                                    }
                                }
                            });
                    }

                    break;
                }
            }

            if (selRowFound) {
                return selRowFound;
            }

            // Navigation zum vor- oder nächsten passenden Eintrag
            if (quickSearchMode == QuickSearchMode.QUICKSEARCH_PREVIOUS) {
                row = getPreviousRow(row);
            } else {
                row = getNextRow(row);
            }
        }

        return false;
    }

    /**
     * Ermittelt den Quicksearch-Text aus der übergebenen Row und CellRendererInfo.
     * Wird vom Default-Algorithmus verwendet.
     * @param row Zeile
     * @param info CellRendererInfo
     * @return Quicksearch-Text aus der übergebenen Row und CellRendererInfo.
     */
    protected String getQuickSearchText(final Row row, final CellRendererInfo info) {
        // The renderer component is shared with painting, so the search thread reads it on the
        // event dispatch thread.
        if (!EventQueue.isDispatchThread()) {
            final String[] text = new String[1];
            try {
                EventQueue.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            text[0] = getQuickSearchText(row, info);
                        }
                    });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return text[0];
        }

        // The text is taken from the renderer component so the search sees the same text as the
        // user; row index -1 means no row, so the renderer's own highlight logic does not apply.
        return ((QuickSearchCellRenderer) info.renderer.getTableCellRendererComponent(
            this, row.getValueAt(info.column), false, false, -1, info.column)).getText();
    }

    /**
     * Liefert die Stoppzeichen, die beim Vergleich eines Zellentextes mit dem
     * Suchmuster verwendet werden.
     * @return null, keine Stoppzeichen
     */
    protected char[] getQuickSearchStopChars() {
        return null;
    }

    /**
     * Hebt die Zeile optisch hervor
     * @param renderer Renderer der Spalte, in der der Treffer liegt
     * @param match Zeile des Treffers
     */
    private void highlightMatch(QuickSearchCellRenderer renderer, Row match) {
        // Old highlight data is cleared from all renderers first, so only one column of one row
        // shows a match at a time.
        clearRendererSearchData();

        TreeTableModel mdl = (TreeTableModel) getModel();
        renderer.setQuickSearchData(handler.getSearchText(), match);

        int rowIndex = getRowIndex(match);
        int selectedRow = getSelectedRow();

        // If the match is already the selected row a repaint of that row suffices; otherwise
        // selecting it also scrolls and repaints.
        if ((rowIndex == selectedRow) && (selectedRow >= 0)) {
            mdl.fireTableRowsUpdated(rowIndex, rowIndex);
        } else {
            setSelectedRow(match);
        }
    }

    /**
     * Ermittelt die vorige Row zu <code>row</code>
     * @param row Ausgangs-Row
     * @return vorige Row oder null
     */
    public static Row getPreviousRow(Row row) {
        if (row == null) {
            return null;
        }

        // The previous row is the deepest last descendant of the previous sibling, or the parent
        // when there is no previous sibling.
        Row res = (Row) row.getPreviousSibling();

        if (res == null) {
            res = (Row) row.getParent();

            // Rows directly under the root have no predecessor, so the root itself is never
            // returned.
            if ((res == null) || (res instanceof RootExpandableRow)) {
                // Row ist erster Knoten, daher darüber wird nicht gesucht
                return null;
            }
        } else {
            // Ebene ab vorigem Geschwister bis zu dessen letztem Kind absuchen
            while ((res instanceof ExpandableRow) && ((ExpandableRow) res).hasChildren()) {
                res = getLastChildRow((ExpandableRow) res);
            }
        }

        return res;
    }

    /**
     * Ermittelt die auf <code>row</code> folgende Row. Hat <code>row</code>
     * Kinder, so wird das erste Kind geliefert.
     * @param row Ausgangs-Row
     * @return auf <code>row</code> folgende Row oder null, wenn keine mehr folgt
     */
    public static Row getNextRow(Row row) {
        if (row == null) {
            return null;
        }

        Row child;

        // erst nach unten absteigen, dann nach rechts, dann immer höher
        if ((row instanceof ExpandableRow) && ((ExpandableRow) row).hasChildren()) {
            child = (Row) ((ExpandableRow) row).getChildAt(0);
        } else {
            while ((child = (Row) row.getNextSibling()) == null) {
                row = (Row) row.getParent();

                if ((row == null) ||
                    (row instanceof RootExpandableRow)) {
                    // keine weitere Zeile vorhanden
                    return null;
                }
            }
        }

        return child;
    }

    /**
     * Ermittelt die letzte Kind-Row unter <code>row</code>
     * @param row Ausgangs-Row
     * @return letzte Kind-Row unter <code>row</code> oder null, falls keine Kinder
     */
    public static Row getLastChildRow(ExpandableRow row) {
        // Returns null for a row without children; callers check hasChildren before calling.
        if (!row.hasChildren()) {
            return null;
        }

        return (Row) row.getChildAt(row.getChildrenCount() - 1);
    }

    /**
     * Liefert die nächste bzw. vorige Zeile zurück.
     * @param row Ausgangszeile
     * @param direction Richtung der zurückgelieferten Zeile
     * @return Folgezeile oder null, wenn nicht mehr vorhanden
     */
    public static Row getAdjacentRow(Row row, RowDirection direction) {
        switch (direction) {
        case NEXT:
            return getNextRow(row);
        case PREVIOUS:
            return getPreviousRow(row);
        default:
            // Unreachable for the two enum constants; it fails loudly if a constant is added
            // without a case here.
            throw new AssertionError(direction);
        }
    }

    /**
     * Speichert den Zustand der SHIFT- und CTRL-Taste und erkennt Drags.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent event) {
        // The modifier state is recorded on every motion event so that it reflects the latest
        // mouse position while dragging.
        shiftDown = event.isShiftDown();
        ctrlDown = event.isControlDown();

        if (!inDrag &&
            (event.getID() == MouseEvent.MOUSE_DRAGGED)) {
            inDrag = true;
        }

        // Drag, der auf dem Expand-Button begann, nicht weiterreichen
        if (inDrag && inClickOnExpandButton) {
            return;
        }

        super.processMouseMotionEvent(event);
    }

    /**
     * @see java.awt.Component#processMouseEvent(java.awt.event.MouseEvent)
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        int id = event.getID();

        if (id == MouseEvent.MOUSE_PRESSED) {
            // Decided on press only; the flag then holds until release, which also resets drag and
            // modifier state.
            inClickOnExpandButton = isPointInExpandButton(event.getPoint());
            shiftDown = event.isShiftDown();
            ctrlDown = event.isControlDown();
        } else if (id == MouseEvent.MOUSE_RELEASED) {
            inClickOnExpandButton = false;
            shiftDown = false;
            ctrlDown = false;
            inDrag = false;
        }

        super.processMouseEvent(event);
    }

    /**
     * Hilfsmethode, um herauszufinden, ob der Benutzer
     * auf das Quadrat mit dem Plus (+)/Minus (-)-Symbol geklickt hat.
     */
    public boolean isPointInExpandButton(Point p) {
        // Selected rows never count as a hit on the expand button, so a press on them always goes
        // to selection.
        int row = rowAtPoint(p);
        // selektierte Zeilen werden nicht als Klick auf den Expand-Button gewertet
        if (row == -1 || isRowSelected(row)) {
            return false;
        }

        Row rowObj = getRowAt(row);

        if (rowObj == null) {
            return false;
        }

        if (!(rowObj instanceof Expandable) ||
            !((Expandable) rowObj).hasChildren()) {
            return false;
        }

        Expandable node = (Expandable) rowObj;
        // Example: cell x 0, level 2, indent 10, icon width 9 gives 0 + 20 + (16 - 9) / 2 + 1 =
        // 24; without root handles it becomes 8. Assumes a collapsed icon is set.
        int nodeX = getCellRect(row, getExpandableColumnViewIndex(), true).x + (node.getLevel() * getIndent()) +
            ((16 - getCollapsedIcon().getIconWidth()) / 2) + 1;

        if (!getShowsRootHandles()) {
            nodeX -= 16;
        }

        int leftX = nodeX;
        int rightX = leftX + getCollapsedIcon().getIconWidth();

        // bei Rechts-nach-links-Ausrichtung Bereich spiegeln
        if (!getComponentOrientation().isLeftToRight()) {
            leftX = getWidth() - rightX;
            rightX = getWidth() - nodeX;
        }

        // Der Benutzer hat auf das Quadrat geklickt
        if ((p.x > leftX) && (p.x < rightX)) {
            return true;
        }

        return false;
    }

    /**
     * inDrag ist true, solange nach dem Drücken einer Maustaste die Maus
     * gezogen wird, ansonsten false.
     * @return inDrag
     */
    public boolean isInDrag() {
        return inDrag;
    }

    /**
     * siehe Attributsbeschreibung
     * @return siehe Attributsbeschreibung
     */
    public boolean isInClickOnExpandButton() {
        return inClickOnExpandButton;
    }

    /**
    * siehe Attributsbeschreibung
    * @return siehe Attributsbeschreibung
    */
    public boolean isShiftDown() {
        return shiftDown;
    }

    /**
    * siehe Attributsbeschreibung
    * @return siehe Attributsbeschreibung
    */
    public boolean isCtrlDown() {
        return ctrlDown;
    }


    /**
     * Enthält Spaltennummer und zugehörigen {@link QuickSearchCellRenderer} für
     * eine Spalte.
     */
    public static class CellRendererInfo {
        /** Suchrenderer für eine Spalte der TreeTable */
        private QuickSearchCellRenderer renderer;

        /** Spalte */
        private int column;

        /**
         * Konstruktor
         *
         * @param renderer Suchrenderer
         * @param column Spaltennummer
         */
        public CellRendererInfo(QuickSearchCellRenderer renderer, int column) {
            this.renderer = renderer;
            this.column = column;
        }

        /**
         * @return Suchrenderer
         */
        public QuickSearchCellRenderer getRenderer() {
            return renderer;
        }

        /**
         * @return Spaltennummer
         */
        public int getColumn() {
            return column;
        }
    }

    /**
     * A single daemon thread per table that sleeps until requestSearch wakes it and then runs one
     * synchronous search.
     */
    private class QuickSearchThread extends Thread {
        /** enthält die QuickSearchMode der nächsten Suche */
        private QuickSearchMode requestedSearch;
        private boolean started = false;

        /**
         * Konstruktor
         */
        public QuickSearchThread() {
            setDaemon(true);
            setName("Quicksearch daemon thread for tree table");
        }

        /**
         * Fordert eine Suche im Modus <code>mode</code> an.
         * @param mode als nächste Suche zu starten
         */
        public synchronized void requestSearch(QuickSearchMode mode) {
            // Only the latest request is kept; the thread takes it as soon as it is idle.
            requestedSearch = mode;
            notify();
        }

        /**
         * Wartet darauf, dass der thread gestartet ist
         */
        public synchronized void awaitStart() {
            // Returns at once if the thread already ran its start handshake; an interrupt simply
            // ends the wait.
            if (!started) {
                try {
                    wait();
                } catch (InterruptedException e) {}
            }
        }

        /**
         * Wartet auf Suchanforderungen und führt sie aus
         */
        @Override
        public void run() {
            while (true) {
                QuickSearchMode mode;

                synchronized (this) {
                    // The first pass signals the waiting creator before the thread itself waits
                    // for the first request.
                    if (!started) {
                        started = true;
                        notify();
                    }

                    try {
                        // waits only while no request is pending, so a request made during a
                        // search is not lost
                        while (requestedSearch == null) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread for good; a new one is then only created if
                        // searchThread is reset.
                        return;
                    }
                    mode = requestedSearch;
                    requestedSearch = null;
                }

                // The flag stays set while searching so that quickSearch drops overlapping
                // requests, and finally clears it even when the search throws.
                searching = true;

                try {
                    boolean found = quickSearchSync(mode);
                    handler.asyncSearchFinished(found);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    searching = false;
                }
            }
        }
    }
}
