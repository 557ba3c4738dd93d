/*
 * Sets up a read-only Java view without a caret, line numbers, virtual space or line highlight.
 * Its token marker receives getParameterNames, which the constructor calls before any subclass
 * fields are set.
 */
package com.zaldevex.editor;

import com.jidesoft.editor.CodeEditor;

import java.util.Collections;
import java.util.List;

public class ScriptCodeEditor extends CodeEditor
{
  public ScriptCodeEditor()
  {
    setTokenMarker(new JavaKeywordTokenMarker(getParameterNames()));
    setEditable(false);
    setLineNumberVisible(false);
    setVirtualSpaceAllowed(false);
    setCaretVisible(false);
    setHorizontalScrollBarPolicy(0);
    setVerticalScrollBarPolicy(0);
    setLineHighlight(false);
  }

  protected List<String> getParameterNames()
  {
    return Collections.emptyList();
  }
}
