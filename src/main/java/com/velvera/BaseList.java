package com.velvera;

import com.ralberex.ExpansionList;

import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.text.Position;

/**
 * List with hover expansion. While a quick search is active the list's own first-letter
 * navigation is off and the expansion popup is hidden.
 */
public class BaseList extends ExpansionList {
    private boolean quickSearchActive;

    public BaseList() {
    }

    public BaseList(ListModel model) {
        super(model);
    }

    public BaseList(Object[] data) {
        super(data);
    }

    public BaseList(Vector data) {
        super(data);
    }

    public void setQuickSearchActive(boolean active) {
        quickSearchActive = active;
        if (active) {
            // Hidden when the search starts; nothing shows it again when the search ends.
            hideExpansionPopup();
        }
    }

    @Override
    public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
        // Returning -1 means no match, which stops JList's typed-prefix navigation from moving the
        // selection during a search.
        return quickSearchActive ? -1 : super.getNextMatch(prefix, startIndex, bias);
    }
}
