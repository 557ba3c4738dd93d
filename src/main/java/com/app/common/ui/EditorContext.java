package com.app.common.ui;

/** Marks a window that edits a document and can own dialogs. */
public interface EditorContext {
}
