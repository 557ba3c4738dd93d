/*
 * Stand-in for the commercial code editor's Java marker: Java colouring with no extra words.
 */
package com.jidesoft.editor.tokenmarker;

import com.jidesoft.editor.KeywordMap;

public class JavaTokenMarker extends CTokenMarker {

	public JavaTokenMarker() {
		super(false, new KeywordMap(false));
	}
}
