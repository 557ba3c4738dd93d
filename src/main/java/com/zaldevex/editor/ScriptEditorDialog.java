/*
 * Builds an abstract script-editing panel that shows a description pane and a Javadoc pane above a
 * code editor. It answers the editor's completion, problem and Javadoc queries through the shared
 * code-analysis service. Each query first writes the editor text into the current ScriptSource, so
 * setScript must run before any query, and only after initComponents has created the panes.
 * Subclasses supply the classpath and the compile step. testCompile runs that step through
 * ProgressRunner and reports the outcome, and initAnalysisEngine prepares the service and shows
 * any failure in an error dialog.
 */
package com.zaldevex.editor;

import com.app.common.DialogService;
import com.app.common.ui.EditorContext;
import com.app.common.ui.ErrorDialog;
import com.app.common.ui.HtmlPane;
import com.app.common.ui.ParentContext;
import com.app.common.ui.Platform;
import com.app.common.ui.ProgressRunner;
import com.app.common.ui.menu.MenuBuilder;
import com.app.common.ui.menu.ToolbarBuilder;
import com.app.common.util.StringUtil;
import com.app.editor.ResourceLoader;
import com.app.editor.code.engine.CodeAnalysisSupport;
import com.app.editor.code.engine.CompletionComparator;
import com.app.editor.code.model.ClasspathEntry;
import com.app.editor.code.model.CodeProblem;
import com.app.editor.code.model.CompletionItem;
import com.app.editor.script.ClassInfo;
import com.app.editor.script.JdkLocator;
import com.app.editor.script.ScriptSource;
import com.app.editor.script.ScriptSyntaxException;
import com.app.editor.ui.BaseCodeEditor;
import com.app.editor.ui.BaseScriptPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

public abstract class ScriptEditorDialog extends BaseScriptPanel implements ScriptAnalysis
{
  public static final Icon icon48 = ResourceLoader.load("java_code_48.png");
  public static final Icon icon24 = ResourceLoader.load("java_code_24.png");
  public static final Icon icon16 = ResourceLoader.load("java_code_16.png");
  /**
   * Shown in the empty-script message, and, with newlines turned into spaces, as the hint for
   * compile errors.
   */
  private static final String SCRIPT_HINT =
      "Please enter either an expression or a sequence of java commands\n" +
          "with a return statement of the required type as the last line of the script.";
  /**
   * One comparator is shared by every instance and sorts completion lists in place.
   */
  private static final CompletionComparator comparator = new CompletionComparator();
  private static final Dimension DEFAULT_SIZE = new Dimension(900, 550);
  private HtmlPane descriptionPane;
  private HtmlPane javadocPane;
  /**
   * Created on the first compile error and then reused, with only its details replaced each time.
   */
  private ErrorDialog errorDialog;
  /**
   * Set by setScript; each analysis call overwrites its text with the editor's current text.
   */
  private ScriptSource currentScript;

  protected static void initAnalysisEngine(Window window, final File jdkHome,
                                           final File analysisDir)
  {
    // Failures are returned rather than thrown, so both the direct call and ProgressRunner hand
    // back the error as a value; throwables that are not Exceptions are wrapped in a
    // RuntimeException.
    Callable<Exception> initializer = new Callable<Exception>()
    {
      public Exception call()
      {
        try
        {
          CodeAnalysisSupport.initialize(jdkHome, analysisDir);
          return null;
        }
        catch (Exception ex)
        {
          return ex;
        }
        catch (Throwable ex)
        {
          return new RuntimeException(ex);
        }
      }
    };
    Exception error;
    // Once the service is available, the initializer runs directly on the calling thread without
    // ProgressRunner; otherwise it runs through ProgressRunner with a loading message.
    if (CodeAnalysisSupport.isAvailable())
    {
      try
      {
        error = initializer.call();
      }
      catch (Exception ex)
      {
        error = null;
      }
    }
    else
      error = ProgressRunner.runWithProgress(initializer, "Loading code editor ...", window);
    if (error != null)
    {
      error.printStackTrace();
      showInitError(window, error, "The eclipse code analysis engine could not be initialized.");
    }
  }

  /**
   * The dialog's owner is the parent itself when it is a Window, and otherwise its nearest Window
   * ancestor.
   */
  private static void showInitError(Component parent, Exception error,
                                    String message)
  {
    ErrorDialog dialog = ErrorDialog.create(
        parent instanceof Window ? (Window) parent :
            (Window) SwingUtilities.getAncestorOfClass(Window.class, parent));
    dialog.setMessage(message + " The error message is:");
    dialog.setHint("Please report this error to support@vendor.example");
    dialog.setTitle("Initialization error");
    dialog.setDetails(StringUtil.stackTraceOf(error));
    dialog.setVisible(true);
  }


  protected ScriptEditorDialog(ParentContext context)
  {
    super(context);
  }

  protected ScriptEditorDialog(EditorContext context)
  {
    super(context);
  }

  protected abstract List<ClasspathEntry> getClasspath() throws IOException;

  /**
   * testCompile shows a ScriptSyntaxException as a script error with the hint, and turns any other
   * exception into a plain error message.
   */
  protected abstract void compileScript(String script) throws
      ScriptSyntaxException, IOException;

  /**
   * Requires initComponents to have run, since both panes are written here; the method ends with
   * inspectCode so the editor inspects the new script at once.
   */
  protected void setScript(ScriptSource script, List<String> parameterNames,
                           String javadoc)
  {
    currentScript = script;
    getEditor().setParameterNames(parameterNames);
    javadocPane.setText(javadoc);
    StringBuilder buffer = new StringBuilder();
    appendIntro(parameterNames, buffer);
    descriptionPane.setText(buffer.toString());
    getCodeEditor().inspectCode();
  }

  /**
   * The closing sentence that introduces the parameters is added only when names is non-empty.
   */
  protected void appendIntro(List<String> names, StringBuilder buffer)
  {
    buffer.append("Please enter an expression (no trailing semicolon) or a script ");
    buffer.append("(ends with a return statement) that consists of regular Java code.");
    buffer.append(names.size() > 0 ? " The following parameters are available:" : "");
  }

  protected ScriptSource getScript()
  {
    return currentScript;
  }

  @Override
  public void testCompile()
  {
    final String script = getScriptText();
    // Text made only of whitespace, such as "  \n", trims to empty and is rejected before any
    // compile.
    if (script.trim().length() == 0)
    {
      DialogService.getInstance().showMessage(ScriptEditorDialog.this,
                                              "An empty script cannot be tested.\n\n" + SCRIPT_HINT, JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    // The subclass compile runs through ProgressRunner, and any exception is returned so the
    // branches below can tell a syntax error from other failures.
    Exception error = ProgressRunner.runWithProgress(new Callable<Exception>()
    {
      public Exception call()
      {
        try
        {
          compileScript(script);
          return null;
        }
        catch (Exception ex)
        {
          return ex;
        }
      }
    }, "Compiling script ...", this);
    if (error == null)
      DialogService.getInstance()
          .showMessage(ScriptEditorDialog.this, "The script compiles successfully.", JOptionPane.INFORMATION_MESSAGE);
    else if (error instanceof ScriptSyntaxException)
    {
      showCompileError(error.getMessage());
    }
    else
    {
      error.printStackTrace();
      DialogService.getInstance()
          .showMessage(ScriptEditorDialog.this,
                       "An error occurred when compiling the script:\n" + error.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }

  private void showCompileError(String details)
  {
    if (errorDialog == null)
    {
      errorDialog = new ErrorDialog(ScriptEditorDialog.this);
      errorDialog.setMessage("The script does not compile successfully, the error message is:");
      errorDialog.setHint(SCRIPT_HINT.replace('\n', ' '));
      errorDialog.setTitle("Script error");
    }
    errorDialog.setDetails(details);
    errorDialog.setVisible(true);
  }

  @Override
  protected void initComponents()
  {
    super.initComponents();
    javadocPane = new HtmlPane();
    javadocPane.addHyperlinkListener(new HyperlinkListener()
    {
      public void hyperlinkUpdate(HyperlinkEvent e)
      {
        // Only activated links are followed; their description is the href built by
        // appendTypeLink, such as java/util/List.html.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
          getEditor().showJavadoc(e.getDescription());
      }
    });
    descriptionPane = new HtmlPane();
  }

  @Override
  protected void addInputPanel(JPanel inputPanel)
  {
    inputPanel.add(buildInputPanel());
  }

  private JPanel buildInputPanel()
  {
    // Two columns and two rows: the icon spans both rows at the top left, the description fills
    // the first row, and the Javadoc pane skips the icon cell to fill the second row. The text
    // column grows.
    JPanel borderPanel = new JPanel(new MigLayout("insets 0", "[]unrel[grow]", "[]unrel[]"));
    borderPanel.add(new JLabel(icon48), "spany 2, aligny top");
    borderPanel.add(descriptionPane, "gaptop 4, grow");
    borderPanel.add(javadocPane, "grow, skip, newline");
    borderPanel.setBorder(BorderFactory.createTitledBorder(""));
    return borderPanel;
  }

  protected ScriptEditor<?, ?> getEditor()
  {
    return (ScriptEditor) getCodeEditor();
  }

  protected void appendExpectedType(StringBuilder buffer, Class expectedReturnType)
  {
    appendReturnType(buffer, expectedReturnType.getCanonicalName());
  }

  protected void appendReturnType(StringBuilder buffer, String returnType)
  {
    buffer.append("<br>The expected return type is <b>");
    appendTypeLink(buffer, returnType);
    buffer.append("</b>");
  }

  protected void appendParamClassType(StringBuilder buffer,
                                      Class paramType, String param,
                                      List<String> parameterNames)
  {
    appendParamEntry(buffer, paramType.getCanonicalName(), param, parameterNames);
  }

  protected void appendParamType(StringBuilder buffer, ClassInfo paramType,
                                 String param, List<String> parameterNames)
  {
    // A type that is not on the classpath shows its location with a red marker, and the '[' in
    // that marker keeps appendTypeLink from turning it into a link.
    if (paramType.isInClasspath())
      appendParamEntry(buffer, paramType.getName(), param, parameterNames);
    else
      appendParamEntry(buffer,
                       paramType.getLocation() + " <font color=\"AA0000\">[not in classpath]</font>",
                       param, parameterNames);
  }

  /**
   * Besides writing the HTML line, this appends param to parameterNames, so one pass builds both
   * the description and the name list.
   */
  protected void appendParamEntry(StringBuilder buffer, String paramType,
                                  String param, List<String> parameterNames)
  {
    buffer.append("&#160;&#160;&#160;- ");
    appendTypeLink(buffer, paramType);
    buffer.append("&#160;&#160;<b>");
    buffer.append(param);
    buffer.append("</b><br>");
    parameterNames.add(param);
  }

  /**
   * For java.util.List this writes <a href="java/util/List.html">java.util.List</a>; unqualified
   * or array types such as int or String[] stay plain text.
   */
  private void appendTypeLink(StringBuilder buffer, String type)
  {
    if (!isQualifiedName(type))
    {
      buffer.append(type);
      return;
    }
    buffer.append("<a href=\"");
    buffer.append(type.replace('.', '/') + ".html");
    buffer.append("\">");
    buffer.append(type);
    buffer.append("</a>");
  }

  protected boolean isQualifiedName(String type)
  {
    // A type counts as qualified when it has a dot and no bracket, so java.lang.String[] is not
    // linked.
    return type.contains(".") && !type.contains("[");
  }

  @Override
  protected void addToolbarItems(ToolbarBuilder toolbar)
  {
    super.addToolbarItems(toolbar);
    toolbar.addSeparator(TOOLBAR_GROUP);
    // Adds the shared test-compile action after a separator, so the toolbar button and the Code
    // menu item are one action.
    toolbar.add(getEditor().getActions().getTestCompileAction(), TOOLBAR_GROUP);
  }

  @Override
  protected void addMenuItems(MenuBuilder menuBuilder)
  {
    super.addMenuItems(menuBuilder);

    MenuBuilder codeMenu = new MenuBuilder();
    // The Code menu reuses the editor's context-menu layout from EditorActions.buildContextMenu.
    getEditor().getActions().buildContextMenu(codeMenu);
    menuBuilder.addMenu(createMenu("Code", 'C', codeMenu), MenuBuilder.MAIN_GROUP);
  }

  @Override
  protected Dimension getDefaultSize()
  {
    return DEFAULT_SIZE;
  }

  @Override
  protected JComponent createEditorPanel(BaseCodeEditor editor)
  {
    JPanel borderPanel = new JPanel(new BorderLayout());
    if (Platform.isWindowsLookAndFeel())
    {
      // The editor gets the scroll-pane border only under the Windows look and feel.
      borderPanel.setBorder(UIManager.getBorder("ScrollPane.border"));
    }
    borderPanel.add(editor, BorderLayout.CENTER);
    // The marker area sits to the right of the text.
    borderPanel.add(editor.getMarkerArea(), BorderLayout.EAST);
    return borderPanel;
  }

  @Override
  public List<CompletionItem> getCompletionProposals(String script, int position)
  {
    // With no analysis service, completion returns null instead of an empty list.
    if (!CodeAnalysisSupport.isAvailable())
      return null;

    try
    {
      // The service reads the script from currentScript, so its text must be updated before each
      // query.
      currentScript.setText(script);
      List<CompletionItem> completions = CodeAnalysisSupport.getService()
          .getCompletions(currentScript, position);
      Collections.sort(completions, comparator);
      return completions;
    }
    catch (Exception ex)
    {
      // An error opens a dialog and then falls through to return null.
      showInitError(getDialogParent(), ex, "There was an error during code completion.");
    }
    return null;
  }

  @Override
  public List<CodeProblem> getProblems(String script)
  {
    if (!CodeAnalysisSupport.isAvailable())
      return null;

    try
    {
      currentScript.setText(script);
      return CodeAnalysisSupport.getService().findProblems(currentScript);
    }
    catch (Exception ex)
    {
      // Problem lookups only print their failures, unlike completion and Javadoc lookups, which
      // open an error dialog.
      ex.printStackTrace();
    }
    return null;
  }

  @Override
  public String getJavadocPath(String className)
  {
    return CodeAnalysisSupport.getService().getJavadocUrl(className);
  }

  @Override
  public String getJavadocAt(String script, int position)
  {
    if (!CodeAnalysisSupport.isAvailable())
      return null;

    try
    {
      currentScript.setText(script);
      return CodeAnalysisSupport.getService().findJavadocLocation(currentScript, position, 0);
    }
    catch (Exception ex)
    {
      showInitError(getDialogParent(), ex, "There was an error while analyzing the Javadoc location.");
    }
    return null;
  }

  @Override
  public void rescanCustomCodeClasses()
  {
    // A rescan and a JDK change both rebuild the service classpath the same way.
    updateClasspath();
  }

  @Override
  public void refreshAfterJdkChange()
  {
    updateClasspath();
  }

  /**
   * Reads the subclass classpath and the editor's JDK home and hands both to the service; a
   * failure in either step is shown in an error dialog.
   */
  public void updateClasspath()
  {
    try
    {
      List<ClasspathEntry> classpath = getClasspath();
      CodeAnalysisSupport.getService().setClasspath(classpath, getJdkHome());
    }
    catch (Exception ex)
    {
      showInitError(getDialogParent(), ex,
                    "The classpath for the eclipse code analysis engine could not be set.");
    }
  }

  protected File getJdkHome()
  {
    return JdkLocator.toFile(getEditor().getJdk());
  }

  private Component getDialogParent()
  {
    // Anchors dialogs to this panel while it is showing, and otherwise to its parent window.
    return isShowing() ? this : getParentWindow();
  }

}
