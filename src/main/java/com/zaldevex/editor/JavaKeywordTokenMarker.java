/*
 * Builds the Java keyword map used for syntax highlighting, with script parameter names added
 * under their own token id. The same builder also produces a plain list of the keyword words by
 * recording each add call.
 */
package com.zaldevex.editor;

import com.jidesoft.editor.KeywordMap;
import com.jidesoft.editor.tokenmarker.CTokenMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JavaKeywordTokenMarker extends CTokenMarker {

  /**
   * Built and cached on the first call to getPlainKeywords.
   */
  private static List<String> plainKeywords;

  /**
   * Built once with no parameter names, so the list holds only the fixed words in the order they
   * are added, from "package" to "enum".
   */
  public static List<String> getPlainKeywords() {
    if (plainKeywords == null) {
      List<String> collector = new ArrayList<String>();
      buildKeywordMap(null, collector);
      plainKeywords = Collections.unmodifiableList(collector);
    }
    return plainKeywords;
  }

  /**
   * The map is built from the parameter names passed in, so a new marker is needed whenever those
   * names change.
   */
  public JavaKeywordTokenMarker(List<String> scriptParameterNames) {
    super(false, getKeywords(scriptParameterNames));
  }

  public static KeywordMap getKeywords(List<String> scriptParameterNames) {
    return buildKeywordMap(scriptParameterNames, null);
  }

  private static KeywordMap buildKeywordMap(List<String> scriptParameterNames, List<String> collector) {
    // The anonymous subclass records every added word in collector when one is given, so the same
    // calls fill both the map and the list.
    KeywordMap keywords = new KeywordMap(false) {
      public void add(String word, byte id) {
        if (collector != null) {
          collector.add(word);
        }
        super.add(word, id);
      }
    };
    // Parameter names go in before the keywords and get id 4, unlike the keyword ids 6, 7 and 8.
    if (scriptParameterNames != null) {
      for (String scriptParameterName : scriptParameterNames) {
        keywords.add(scriptParameterName, (byte) 4);
      }
    }
    keywords.add("package", (byte) 7);
    keywords.add("import", (byte) 7);

    keywords.add("byte", (byte) 8);
    keywords.add("char", (byte) 8);
    keywords.add("short", (byte) 8);
    keywords.add("int", (byte) 8);
    keywords.add("long", (byte) 8);
    keywords.add("float", (byte) 8);
    keywords.add("double", (byte) 8);
    keywords.add("boolean", (byte) 8);
    keywords.add("void", (byte) 8);
    keywords.add("class", (byte) 8);
    keywords.add("interface", (byte) 8);

    keywords.add("abstract", (byte) 6);
    keywords.add("final", (byte) 6);
    keywords.add("private", (byte) 6);
    keywords.add("protected", (byte) 6);
    keywords.add("public", (byte) 6);
    keywords.add("static", (byte) 6);
    keywords.add("synchronized", (byte) 6);
    keywords.add("native", (byte) 6);
    keywords.add("volatile", (byte) 6);
    keywords.add("transient", (byte) 6);
    keywords.add("break", (byte) 6);
    keywords.add("case", (byte) 6);
    keywords.add("continue", (byte) 6);
    keywords.add("default", (byte) 6);
    keywords.add("do", (byte) 6);
    keywords.add("else", (byte) 6);
    keywords.add("for", (byte) 6);
    keywords.add("if", (byte) 6);
    keywords.add("instanceof", (byte) 6);
    keywords.add("new", (byte) 6);
    keywords.add("return", (byte) 6);
    keywords.add("switch", (byte) 6);
    keywords.add("while", (byte) 6);
    keywords.add("throw", (byte) 6);
    keywords.add("try", (byte) 6);
    keywords.add("catch", (byte) 6);
    keywords.add("extends", (byte) 6);
    keywords.add("finally", (byte) 6);
    keywords.add("implements", (byte) 6);
    keywords.add("throws", (byte) 6);
    keywords.add("this", (byte) 6);
    keywords.add("null", (byte) 6);
    keywords.add("super", (byte) 6);
    keywords.add("true", (byte) 6);
    keywords.add("false", (byte) 6);
    keywords.add("strictfp", (byte) 6);
    keywords.add("assert", (byte) 6);
    // enum shares the id of the type words above rather than that of the other keywords.
    keywords.add("enum", (byte) 8);
    return keywords;
  }
}
