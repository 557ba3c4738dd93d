package com.velvera;

/**
 * Art der Quicksearch-Anfrage: neue Eingabe, nächster oder voriger Treffer
 */
public enum QuickSearchMode {
    /**
     * NORMAL for changed text; NEXT and PREVIOUS for Down/F3, Up/Shift-F3 and repeatSearch.
     */
    QUICKSEARCH_NORMAL, QUICKSEARCH_NEXT, QUICKSEARCH_PREVIOUS
}
