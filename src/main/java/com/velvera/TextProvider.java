package com.velvera;

/**
 * Interface für einen Quick-Search-Textprovider.
 */
public interface TextProvider {
    /**
     * Liefert die Text-Darstellung eines Objektes
     * @return die Text-Darstellung eines Objektes
     */
    public String getText();
}
