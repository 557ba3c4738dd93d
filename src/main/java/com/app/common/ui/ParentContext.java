package com.app.common.ui;

/** Marks a top-level window that can own dialogs. */
public interface ParentContext {
}
