/*
 * Lets an action begin a quick search on the implementing component.
 */
package com.velvera;

public interface QuickSearchStarter {
    void startQuickSearchFromAction();
}
