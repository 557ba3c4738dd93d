package com.app.editor.code.engine;

import com.app.editor.code.model.CompletionItem;

import java.util.Comparator;

/** Orders proposals by kind (variables, fields, methods, classes), then by their text. */
public class CompletionComparator implements Comparator<CompletionItem> {

	public int compare(CompletionItem a, CompletionItem b) {
		// Kinds run from VARIABLE 0 to CLASS 3, so variables come first; ties sort by display
		// text, ignoring case.
		int byKind = Integer.compare(a.getKind(), b.getKind());
		return byKind != 0 ? byKind : a.getDisplay().compareToIgnoreCase(b.getDisplay());
	}
}
