/*
 * Gives quick search one flag that suppresses a component's normal handling while a search runs.
 */
package com.velvera;

public interface QuickSearchSuppressible {
    void setSuppressed(boolean flag);
}
