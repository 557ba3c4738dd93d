package com.velvera;

import java.util.Vector;

import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * QuickSearchList ermöglicht Quicksearch auf Listen
 *
 */
public class QuickSearchList extends BaseList
    implements QuickSearchable, QuickSearchStarter {

    /** Handler */
    private QuickSearchHandler searchHandler;

    /** Index des aktuellen quickSearch-Ergebnisses */
    private int currentIndex = -1;

    /** Flag, ob Quicksearch Groß-/Kleinschreibung ignoriert */
    private boolean quickSearchIgnoreCase;

    /**
     * Konstruktor
     */
    public QuickSearchList() {
        super();
        initQuickSearch();
    }

    /**
     * Konstruktor
     *
     * @param dataModel Model
     */
    public QuickSearchList(ListModel dataModel) {
        super(dataModel);
        initQuickSearch();
    }

    /**
     * Konstruktor
     *
     * @param listData Daten der Liste
     */
    public QuickSearchList(Object[] listData) {
        super(listData);
        initQuickSearch();
    }

    /**
     * Konstruktor
     *
     * @param listData Daten der Liste
     */
    public QuickSearchList(Vector listData) {
        super(listData);
        initQuickSearch();
    }

    /**
     * Initialisiert die Liste
     */
    private void initQuickSearch() {
        searchHandler = new QuickSearchHandler(this);

        addKeyListener(searchHandler.getKeyListener());

        // The cell renderer is replaced with a search renderer; quickSearchStopped and getItemText
        // cast to it and fail if it is later swapped for another type.
        setCellRenderer(new QuickSearchListCellRenderer());
    }

    /**
     * @return Value of searchHandler
     */
    public QuickSearchHandler getSearchHandler() {
        return searchHandler;
    }

    /**
     * @return true, wenn Groß-/Kleinschreibung ignoriert wird
     */
    public boolean isQuickSearchIgnoreCase() {
        return quickSearchIgnoreCase;
    }

    /**
     * @param ignoreCase true, wenn Groß-/Kleinschreibung ignoriert werden soll
     */
    public void setQuickSearchIgnoreCase(boolean ignoreCase) {
        this.quickSearchIgnoreCase = ignoreCase;

        // An installed search renderer highlights with the same setting.
        if (getCellRenderer() instanceof QuickSearchListCellRenderer) {
            ((QuickSearchListCellRenderer) getCellRenderer()).setQuickSearchIgnoreCase(ignoreCase);
        }
    }

    /**
     * quicksearch programmatisch starten
     */
    @Override
    public void startQuickSearchFromAction() {
        searchHandler.startQuickSearch(this);
    }

    /**
     * Wird beim Start des Quicksearch aufgerufen
     */
    @Override
    public void quickSearchStarted() {
        setQuickSearchActive(true);
    }

    /**
     * @see javax.swing.JList#setCellRenderer(javax.swing.ListCellRenderer)
     */
    @Override
    public void setCellRenderer(ListCellRenderer cellRenderer) {
        super.setCellRenderer(cellRenderer);

        // The current case setting is passed on whenever a search renderer is installed;
        // setQuickSearchIgnoreCase passes a later change on to it.
        if (cellRenderer instanceof QuickSearchListCellRenderer) {
            ((QuickSearchListCellRenderer) cellRenderer).setQuickSearchIgnoreCase(quickSearchIgnoreCase);
        }
    }

    /**
     * Durchsucht den Listeninhalt nach <code>quickSearchString</code> und liefert
     * das Ergebnis der Suche zurück
     * @param quickSearchString enthält den Suchtext
     * @return true, wenn die Suche erfolgreich war
     */
    @Override
    public boolean quickSearch(String quickSearchString, QuickSearchMode quickSearchMode) {
        int selectedIndex = getSelectedIndex();

        // wenn noch keine Suche durchgeführt wurde, wird der markierte Index
        // als currentIndex genommen
        if ((currentIndex == -1) && (selectedIndex > -1)) {
            currentIndex = selectedIndex;
        }

        int startIndex = (currentIndex == -1) ? 0 : currentIndex;

        // NEXT and PREVIOUS step off the current match; an index stepping out of range makes
        // searchFrom return false at once.
        if (quickSearchMode == QuickSearchMode.QUICKSEARCH_NEXT) {
            startIndex++;
        } else if (quickSearchMode == QuickSearchMode.QUICKSEARCH_PREVIOUS) {
            startIndex--;
        }

        boolean found = searchFrom(startIndex, quickSearchString, quickSearchMode);

        // Wenn nicht gefunden, nochmal von vorne probieren...
        if (!found && (quickSearchMode == QuickSearchMode.QUICKSEARCH_NORMAL) && (currentIndex != -1)) {
            found = searchFrom(0, quickSearchString, quickSearchMode);
        }

        // NEXT and PREVIOUS report success even without a match so the search stays active.
        return found || (quickSearchMode != QuickSearchMode.QUICKSEARCH_NORMAL);
    }

    /**
     * Wird beim Beenden des Quicksearch aufgerufen
     */
    @Override
    public void quickSearchStopped() {
        ((QuickSearchListCellRenderer) getCellRenderer()).clearQuickSearchData();

        if (currentIndex != -1) {
            // The old match is repainted so its highlight disappears once the renderer data is
            // cleared.
            repaint(getCellBounds(currentIndex, currentIndex));
        }

        currentIndex = -1;

        setQuickSearchActive(false);
    }

    /**
     * Liefert den zu durchsuchenden Text des Values an Position <code>index</code>,
     * so wie ihn der Renderer darstellt.
     *
     * @param index zu testender Inhalt
     * @return String, der durchsucht werden soll
     */
    protected String getItemText(int index) {
        QuickSearchListCellRenderer renderer = ((QuickSearchListCellRenderer) getCellRenderer());

        // Renders the element without selection or focus just to read the text the renderer would
        // show.
        renderer.getListCellRendererComponent(this, getModel().getElementAt(index), index, false,
            false);

        return renderer.getText();
    }

    /**
     * Liefert die Stoppzeichen, die beim Vergleich eines Eintrags mit dem
     * Suchmuster verwendet werden.
     * @return null, keine Stoppzeichen
     */
    protected char[] getQuickSearchStopChars() {
        return null;
    }

    /**
     * Durchsucht den Model-Inhalt nach <code>quickSearchString</code> und liefert
     * das Ergebnis der Suche zurück
     * @param startIndex Position, in der fortgesetzt wird
     * @param quickSearchString enthält den Suchtext
     * @return true, wenn die Suche erfolgreich war
     */
    private boolean searchFrom(int startIndex, String quickSearchString,
        QuickSearchMode quickSearchMode) {
        int oldIndex = currentIndex;
        ListModel model = getModel();
        int itemCount = model.getSize();
        // This local shadows the field; the field is only updated on a match, and oldIndex keeps
        // the previous match for repainting.
        int currentIndex = startIndex;

        while ((currentIndex < itemCount) && (currentIndex > -1)) {
            String text = getItemText(currentIndex);

            if ((text != null) &&
                QuickSearchMatcher.matches(text, getQuickSearchStopChars(),
                    quickSearchString, quickSearchIgnoreCase)) {
                this.currentIndex = currentIndex;

                updateSelection(oldIndex);

                return true;
            }

            if (quickSearchMode == QuickSearchMode.QUICKSEARCH_PREVIOUS) {
                currentIndex--;
            } else {
                currentIndex++;
            }
        }

        return false;
    }

    /**
     * @param oldIndex alte Listenposition
     */
    private void updateSelection(int oldIndex) {
        ((QuickSearchListCellRenderer) getCellRenderer()).setQuickSearchData(searchHandler.getSearchText(),
            currentIndex);

        // The previous match cell is repainted to remove its highlight before the new one is
        // selected.
        if (oldIndex != -1) {
            repaint(getCellBounds(oldIndex, oldIndex));
        }

        scrollRectToVisible(getCellBounds(currentIndex, currentIndex));
        setSelectedIndex(currentIndex);
    }
}
