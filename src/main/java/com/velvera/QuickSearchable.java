package com.velvera;

/**
 * QuickSearchable nimmt die Quicksearch-Aufrufe entgegen
 */
public interface QuickSearchable {
    /**
     * Wird beim Start des Quicksearch aufgerufen
     */
    public void quickSearchStarted();

    /**
     * Nimmt die Eingabe entgegen und liefert das Ergebnis zurück
     * @param quickSearchString enthält den Suchtext
     * @param mode gibt an, ob das quickSearch normal, vorwärts oder rückwärts durchgeführt wird
     * @return true, wenn die Suche erfolgreich war
     */
    public boolean quickSearch(String quickSearchString, QuickSearchMode mode);

    /**
     * Wird beim Beenden des Quicksearch aufgerufen
     */
    public void quickSearchStopped();
}
