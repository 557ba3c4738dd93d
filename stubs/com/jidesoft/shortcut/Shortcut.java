/*
 * Stand-in for the commercial shortcut library's shortcut: what starts a command.
 */
package com.jidesoft.shortcut;

public interface Shortcut {
}
