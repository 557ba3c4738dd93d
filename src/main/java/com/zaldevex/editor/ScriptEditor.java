/*
 * A Java script editor that adds completion, problem inspection, tooltips and Javadoc lookup on
 * top of BaseCodeEditor, handing all analysis to a ScriptAnalysis service. setupEditor wires a
 * completion popup with its key handler, a problem inspector that reruns on each insert or
 * removal, and tooltips for the problem under the mouse. A Javadoc request resolves a relative
 * page against either the editor config's Javadoc directory or the configured JDK's Javadoc path,
 * after checking that path, and then opens the page as a URL. Subclasses supply the JDK, its
 * configuration and the help ids.
 */
package com.zaldevex.editor;

import com.app.common.DialogService;
import com.app.common.gui.SettingsModificationListener;
import com.app.editor.code.completion.CompletionPopup;
import com.app.editor.code.model.CodeProblem;
import com.app.editor.code.model.CompletionItem;
import com.app.editor.code.settings.JdkConfigPanel;
import com.app.editor.code.config.JavaEditorConfig;
import com.app.editor.code.config.JavaEditorConfigProvider;
import com.app.editor.code.config.JdkConfig;
import com.app.editor.services.EditorServices;
import com.app.editor.ui.BaseCodeEditor;
import com.install4j.api.Util;
import com.jidesoft.editor.CodeEditorPainter;
import com.jidesoft.editor.SyntaxDocument;
import com.jidesoft.editor.marker.MarkerArea;
import com.jidesoft.editor.tokenmarker.JavaTokenMarker;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class ScriptEditor<ActionsT extends EditorActions, JdkT extends JdkConfig> extends BaseCodeEditor<ActionsT> {
  private ScriptAnalysis codeAnalysisService;
  private CompletionPopup completionPopup;
  /**
   * Caret offset where the user last asked for completion; later calls cancel the popup once the
   * caret moves before it.
   */
  private int completionStartOffset;
  private List<String> parameterNames;
  private ProblemInspector codeInspector;
  private JavaEditorSettingsDialog settingsDialog;
  private CompletionKeyHandler keyHandler;
  /**
   * Redirect page from the last anchored Javadoc request; the old one is deleted when a new one
   * replaces it.
   */
  private File temporaryHelpFile = null;

  protected ScriptEditor(ScriptAnalysis codeAnalysisService, Window parentWindow, EditorServices editorServices, String helpTopicId) {
    super(parentWindow, editorServices, helpTopicId);
    this.codeAnalysisService = codeAnalysisService;
  }

  public abstract JdkConfigPanel createJDKConfigPanel(Window parentWindow);

  public abstract JdkT getJdk();

  protected abstract boolean isJdkConfigured();

  protected abstract JavaEditorConfigProvider<JdkT> getJavaEditorConfigProvider();

  protected abstract String getEditorSettingsDialogHelpId();

  public JavaEditorConfig<JdkT> getCurrentJavaEditorConfig() {
    return getJavaEditorConfigProvider().getConfig();
  }

  public ScriptAnalysis getCodeAnalysisService() {
    return codeAnalysisService;
  }

  public ActionsT getActions() {
    return super.getActions();
  }

  public List<String> getParameterNames() {
    return parameterNames;
  }

  /**
   * Replaces the highlighter installed in setupEditor so that the parameter names are marked.
   */
  public void setParameterNames(List<String> scriptParameterNames) {
    this.parameterNames = scriptParameterNames;
    setTokenMarker(new JavaKeywordTokenMarker(scriptParameterNames));
  }

  public void setText(String text) {
    // Markers are cleared before the text is replaced, and then the inspector is reset and run
    // once on the new text.
    getMarkerModel().clearMarkers();
    super.setText(text);
    codeInspector.clear();
    inspectCode();
  }

  protected void setupEditor() {
    super.setupEditor();
    // Plain Java highlighting stays until setParameterNames installs a marker that knows the
    // parameter names.
    setTokenMarker(new JavaTokenMarker());
    setupCompletion();
    setupInspection();
    setupToolTips();
  }

  private void setupCompletion() {
    completionPopup = new CompletionPopup(this);
    SyntaxDocument document = getDocument();
    // These document properties give the Java comment delimiters.
    document.putProperty("blockCommentStart", "/*");
    document.putProperty("blockCommentEnd", "*/");
    document.putProperty("lineComment", "//");
    keyHandler = new CompletionKeyHandler(this);
    addKeyHandler(keyHandler);
    // Any mouse press in the text area closes an open completion popup.
    getPainter().addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent event) {
        completionPopup.cancel();
      }
    });
  }

  private void setupInspection() {
    new MarkerArea(this);
    codeInspector = new ProblemInspector();
    addCodeInspector(codeInspector);
    // Automatic inspection is off; the listener below reruns inspection on each insert or removal
    // instead, and attribute-only changes are ignored.
    setAutoInspecting(false);
    getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent event) {
        inspectCode();
      }

      public void removeUpdate(DocumentEvent event) {
        inspectCode();
      }

      public void changedUpdate(DocumentEvent event) {
      }
    });
  }

  private void setupToolTips() {
    final CodeEditorPainter painter = getPainter();
    painter.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent event) {
        // Shows the message of the problem at the hovered offset, or clears the tooltip when there
        // is none.
        int offset = xyToOffset(event.getX(), event.getY());
        CodeProblem problem = codeInspector.getProblem(offset);
        if (problem != null) {
          painter.setToolTipText(problem.getMessage());
        } else {
          painter.setToolTipText(null);
        }
      }
    });
  }

  public void testCompile() {
    codeAnalysisService.testCompile();
  }

  public void completeCode(boolean userInvoked) {
    // Only a user request moves the start offset; other calls reuse the offset of the last
    // request.
    if (userInvoked) {
      completionStartOffset = getCaretPosition();
      // Only lines whose trimmed text starts with // are skipped, so code followed by a trailing
      // comment still gets proposals.
      if (getLineText(getLineNumber(completionStartOffset)).trim().startsWith("//")) {
        return;
      }
    }

    List<CompletionItem> proposals = codeAnalysisService.getCompletionProposals(getText(), getCaretPosition());
    // Example: after a request at offset 40, a later call with the caret at 38 cancels the popup.
    if (getCaretPosition() < completionStartOffset || proposals == null) {
      completionPopup.cancel();
    } else {
      completionPopup.setCompletionProposals(proposals);
      // A hidden popup is shown one line below the caret, while a visible popup whose proposals
      // become empty is closed instead.
      if (!completionPopup.isPopupVisible()) {
        Point caretLoc = getCaretLocationOnScreen();
        completionPopup.showPopup(caretLoc.x, caretLoc.y + getLineHeight());
      } else if (proposals.size() == 0) {
        completionPopup.cancel();
      }
    }
  }

  public CompletionPopup getCompletionPopup() {
    return completionPopup;
  }

  public void rescanCustomCodeClassFiles() {
    codeAnalysisService.rescanCustomCodeClasses();
  }

  public void showJavadocOverview() {
    openJavadocUrl(getCurrentJavaEditorConfig().getJavadocDir(), "index.html");
  }

  public void showJavadoc() {
    String s = codeAnalysisService.getJavadocAt(getText(), getCaretPosition());
    if (s == null) {
      showMessage("No Javadoc is available at the current caret position.");
    } else {
      showJavadocFor(s, true);
    }
  }

  public void showJavadoc(String path) {
    showJavadocFor(path, false);
  }

  private void showJavadocFor(String s, boolean interactive) {
    String message;
    // Bundled pages open from the editor config's Javadoc directory with no JDK checks;
    // isBundledJavadoc returns false here, so every page goes through the JDK checks unless a
    // subclass overrides it.
    if (isBundledJavadoc(s)) {
      openJavadocUrl(getCurrentJavaEditorConfig().getJavadocDir(), s);
    } else {
      message = " Please check the \"Java editor settings\".";
      if (!isJdkConfigured()) {
        message = "No JDK was configured." + message;
        showJavadocError(message, interactive);
        return;
      } else {
        JdkConfig jdkConfig = getJdk();
        if (jdkConfig == null) {
          message = "The configured JDK cannot be found." + message;
          showJavadocError(message, interactive);
        } else {
          String javadocPathFile = jdkConfig.getJavadocPath();
          if (javadocPathFile.length() == 0) {
            message = "No Javadoc directory or URL was specified." + message;
            showJavadocError(message, interactive);
            return;
          }
          // Only local paths are checked for existence; an http or https base is used as given.
          if (!javadocPathFile.matches("https?://.*")) {
            File javadocDir = new File(javadocPathFile);
            if (!javadocDir.exists()) {
              message = "The configured Javadoc directory does not exist." + message;
              showJavadocError(message, interactive);
              return;
            }
            // Example: "/opt/jdk/docs" becomes "/opt/jdk/docs/api" when that api subdirectory
            // exists.
            File apiDir = new File(javadocDir, "api");
            if (apiDir.exists()) {
              javadocPathFile = apiDir.getPath();
            }
          }
          openJavadocUrl(javadocPathFile, s);
        }
      }
    }
  }

  protected boolean isBundledJavadoc(String s) {
    return false;
  }

  /**
   * A lookup the user triggered reports through showMessage, and other lookups report through a
   * warning dialog.
   */
  private void showJavadocError(String message, boolean interactive) {
    if (interactive) {
      showMessage(message);
    } else {
      DialogService.getInstance().showError(this, message, JOptionPane.WARNING_MESSAGE);
    }
  }

  private void openJavadocUrl(String javadocBaseUrl, String javadocRelUrl) {
    File javadocFile;
    // Example: "java/lang/String.html#length()" splits into the main part "java/lang/String.html"
    // and the anchor "#length()".
    int hashPos = javadocRelUrl.indexOf('#');
    String main;
    String anchor = null;
    if (hashPos < 0) {
      main = javadocRelUrl;
    } else {
      main = javadocRelUrl.substring(0, hashPos);
      anchor = javadocRelUrl.substring(hashPos);
    }
    StringBuilder urlBuf = new StringBuilder();
    // For a web base, the relative part, anchor included, is joined to the base with a single
    // slash.
    if (javadocBaseUrl.matches("https?://.*")) {
      urlBuf.append(javadocBaseUrl);
      if (!javadocBaseUrl.endsWith("/")) {
        urlBuf.append("/");
      }
      urlBuf.append(javadocRelUrl);
    } else {
      javadocFile = new File(javadocBaseUrl, main);
      // A missing file is reported, but the URL is still built and opened.
      if (!javadocFile.exists()) {
        showMessage(javadocFile.getPath() + " does not exist");
      }

      try {
        urlBuf.append(javadocFile.toURI().toURL().toExternalForm());
        if (anchor != null) urlBuf.append(anchor);
        // open the page through a temporary HTML file that redirects to the URL with the anchor
        if (Util.isAtLeastWindowsVista() && anchor != null) {
          try {
            if (temporaryHelpFile != null) {
              temporaryHelpFile.delete();
            }
            temporaryHelpFile = File.createTempFile("i4j", ".html");
            temporaryHelpFile.deleteOnExit();
            PrintWriter helpFile = new PrintWriter(new FileWriter(temporaryHelpFile));
            helpFile.print("<html><head></head><body><script type=\"text/javascript\">window.location=\"");
            helpFile.print(urlBuf.toString());
            helpFile.println("\";</script></body></html>");
            helpFile.close();
            // The browser is pointed at the redirect file; if writing that file fails before this
            // step, the direct file URL with its anchor is kept.
            urlBuf.setLength(0);
            urlBuf.append(temporaryHelpFile.toURI().toURL().toExternalForm());
          } catch (IOException exc) {
          }
        }
      } catch (MalformedURLException exc) {
        exc.printStackTrace();
      }
    }
    try {
      Util.showUrl(new URL(urlBuf.toString()));
    } catch (MalformedURLException exc) {
      exc.printStackTrace();
    }
  }

  public void showCodeCompletionSettings() {
    // The dialog is created on first use and reused after that.
    if (settingsDialog == null) {
      settingsDialog = JavaEditorSettingsDialog.create(getParentWindow(), this, createEditorSettingsModificationListener(), getEditorSettingsDialogHelpId());
    }
    // Captured before the dialog is shown so that isJdkChanged can compare it with the JDK set
    // afterwards.
    final JdkConfig prevJdk = getJdk();
    settingsDialog.setVisible(true);
    keyHandler.updateDelay();
    if (isJdkChanged(prevJdk)) {
      codeAnalysisService.refreshAfterJdkChange();
    }
    // The problem filter may have changed, so the unchanged text is inspected again.
    codeInspector.clear();
    inspectCode();
  }

  /**
   * Hook for subclasses, returning null here.
   */
  protected SettingsModificationListener createEditorSettingsModificationListener() {
    return null;
  }

  /**
   * Two missing JDKs count as unchanged and one missing JDK as changed; otherwise only the home
   * paths are compared, so two configs with the same home path count as unchanged.
   */
  private boolean isJdkChanged(JdkConfig prevJdk) {
    JdkT newJdk = getJdk();
    boolean changed;
    if (prevJdk == null && newJdk == null) {
      changed = false;
    } else if (prevJdk == null || newJdk == null) {
      changed = true;
    } else {
      changed = !prevJdk.getHomePath().equals(newJdk.getHomePath());
    }
    return changed;
  }
}
