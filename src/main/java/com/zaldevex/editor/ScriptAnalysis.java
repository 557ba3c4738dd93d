package com.zaldevex.editor;

import com.app.editor.code.completion.CodeProblem;
import com.app.editor.code.completion.CompletionProposal;

import java.util.List;

/**
 * Analysis backend the editor delegates completion, problem checks, compiles and Javadoc lookups
 * to.
 */
public interface ScriptAnalysis {
  List<CompletionProposal> getCompletionProposals(String text, int caretPosition);
  List<CodeProblem> getProblems(String s);
  void testCompile();
  void rescanCustomCodeClasses();
  void refreshAfterJdkChange();
  String getJavadocPath(String s);
  String getJavadocAt(String text, int caretPosition);
}
