/*
 * Marks the compile errors and warnings in a ScriptEditor's text in the marker model, using the
 * editor's analysis service and the configured problem filter. The analysis runs synchronously
 * during inspect, while markers are added in a task queued on the event thread. The last analysed
 * text is cached, so text that has not changed is not analysed again. The latest problem list also
 * answers offset lookups through getProblem.
 */
package com.zaldevex.editor;

import com.app.editor.code.config.ProblemFilter;
import com.app.editor.code.model.CodeProblem;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.CodeInspector;
import com.jidesoft.editor.marker.MarkerModel;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

public class ProblemInspector implements CodeInspector
{
  private List<CodeProblem> problems;
  private String lastText;

  public void inspect(final CodeEditor editor, DocumentEvent event, final MarkerModel markers)
  {
    try
    {
      markers.setAdjusting(true);
      updateMarkers(editor, markers);
    }
    finally
    {
      // This is queued after the marker task from updateMarkers, so adjusting is switched off only
      // once the markers have been added.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          markers.setAdjusting(false);
        }
      });
    }
  }

  private void updateMarkers(final CodeEditor editor, final MarkerModel markers)
  {
    final ScriptEditor scriptEditor = (ScriptEditor) editor;

    String currentText = scriptEditor.getText();
    if (lastText != null && currentText.equals(lastText))
    {
      return;
    }
    lastText = currentText;

    problems = scriptEditor.getCodeAnalysisService().getProblems(currentText);
    // Clearing happens at once, so a null result leaves no stale markers.
    markers.clearMarkers();
    if (problems == null)
    {
      return;
    }

    final List<CodeProblem> found = problems;
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        // Several inspections can be queued (setText inspects once per document event and once
        // more), so each one replaces the markers rather than adding to those of another; one that
        // a later inspection has replaced leaves the markers to that one.
        if (found != problems)
        {
          return;
        }
        markers.clearMarkers();
        ProblemFilter filter = scriptEditor.getCurrentJavaEditorConfig().getProblemFilter();
        for (CodeProblem problem : found)
        {
          // marker type 0 for errors, 1 for warnings
          int markerType;
          // NONE hides everything, ALL shows errors and warnings, and any other filter shows only
          // errors.
          if (problem.isError() && filter != ProblemFilter.NONE)
          {
            markerType = 0;
          }
          else if (problem.isWarning() && filter == ProblemFilter.ALL)
          {
            markerType = 1;
          }
          else
            continue;

          markers.addMarker(problem.getStartOffset(), problem.getEndOffset(), markerType,
                            problem.getMessage());
        }
      }
    });
  }

  public CodeProblem getProblem(int offset)
  {
    // Both ends are inclusive and the first matching problem wins, so at a shared boundary the
    // problem listed earlier is returned.
    if (problems != null)
      for (CodeProblem problem : problems)
        if (problem.getStartOffset() <= offset && problem.getEndOffset() >= offset)
          return problem;
    return null;
  }

  public void clear()
  {
    // Forces the next inspect to analyse again even if the text has not changed.
    lastText = null;
  }
}
