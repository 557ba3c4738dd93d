/*
 * Stand-in for the commercial code editor's marker of C-like languages: RSyntaxTextArea's Java
 * token maker, where identifiers that are in the keyword map take the colour of their id
 * (4 variable, 7 second keyword kind, 8 data type, other ids keyword).
 */
package com.jidesoft.editor.tokenmarker;

import com.jidesoft.editor.KeywordMap;

import org.fife.ui.rsyntaxtextarea.TokenMaker;
import org.fife.ui.rsyntaxtextarea.TokenTypes;
import org.fife.ui.rsyntaxtextarea.modes.JavaTokenMaker;

public class CTokenMarker extends TokenMarker {

	private final KeywordMap keywords;

	/** Preprocessor lines (cpp) are not marked apart in Java text. */
	public CTokenMarker(boolean cpp, KeywordMap keywords) {
		this.keywords = keywords;
	}

	@Override
	public TokenMaker createTokenMaker() {
		return new JavaTokenMaker() {
			@Override
			public void addToken(char[] array, int start, int end, int tokenType, int startOffset, boolean hyperlink) {
				if (tokenType == TokenTypes.IDENTIFIER) {
					switch (keywords.lookup(new String(array, start, end - start + 1))) {
						case 0:
							break;
						case 4:
							tokenType = TokenTypes.VARIABLE;
							break;
						case 7:
							tokenType = TokenTypes.RESERVED_WORD_2;
							break;
						case 8:
							tokenType = TokenTypes.DATA_TYPE;
							break;
						default:
							tokenType = TokenTypes.RESERVED_WORD;
					}
				}
				super.addToken(array, start, end, tokenType, startOffset, hyperlink);
			}
		};
	}
}
