/*
 * Stand-in for the commercial code editor's keyword map: words with the token id they are shown as.
 */
package com.jidesoft.editor;

import java.util.HashMap;
import java.util.Map;

public class KeywordMap {

	private final boolean ignoreCase;
	private final Map<String, Byte> words = new HashMap<>();

	public KeywordMap(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public void add(String word, byte id) {
		words.put(ignoreCase ? word.toLowerCase() : word, id);
	}

	/** The id of the word, 0 if it is not in the map. */
	public byte lookup(String word) {
		Byte id = words.get(ignoreCase ? word.toLowerCase() : word);
		return id == null ? 0 : id;
	}
}
