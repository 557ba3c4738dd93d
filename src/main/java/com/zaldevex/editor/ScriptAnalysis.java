/*
 * Analysis operations the script editor delegates: completion proposals and problems for a text,
 * test compilation, class rescans, JDK refresh and Javadoc lookup.
 */
package com.zaldevex.editor;

import com.app.editor.code.model.CodeProblem;
import com.app.editor.code.model.CompletionItem;

import java.util.List;

public interface ScriptAnalysis {
  List<CompletionItem> getCompletionProposals(String text, int caretPosition);
  List<CodeProblem> getProblems(String text);
  void testCompile();
  void rescanCustomCodeClasses();
  void refreshAfterJdkChange();
  String getJavadocPath(String className);
  String getJavadocAt(String text, int caretPosition);
}
