/*
 * Shows the script editor dialog as a host program sets it up. A shared services object holds
 * settings and the keymap; the dialog holds the Java editor configuration, the JDK and a compiler,
 * and its inner editor reads all of them through its overrides. The constructor sets the Javadoc
 * directory and the script's parameters, and main initialises the keymap and analysis engine,
 * fills the classpath and sample text, and prints the script if accepted. The JDK settings panel
 * writes its fields straight into the dialog's Jdk.
 */
package com.zaldevex.editor.example;

import com.app.common.settings.Settings;
import com.app.common.ui.ParentContext;
import com.app.editor.code.config.JavaEditorConfig;
import com.app.editor.code.config.JavaEditorConfigProvider;
import com.app.editor.code.config.JdkConfig;
import com.app.editor.code.model.ClasspathEntry;
import com.app.editor.code.settings.JdkConfigPanel;
import com.app.editor.compiler.ScriptCompiler;
import com.app.editor.keymap.ShortcutKeymap;
import com.app.editor.script.ScriptSource;
import com.app.editor.script.ScriptSyntaxException;
import com.app.editor.services.EditorServices;
import com.app.editor.ui.BaseCodeEditor;
import com.jidesoft.shortcut.ShortcutSchemaManager;
import com.zaldevex.editor.EditorActions;
import com.zaldevex.editor.ScriptEditor;
import com.zaldevex.editor.ScriptEditorDialog;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Example host of the script editor library: a dialog that edits a script with the parameters
 * "name" (a String) and "items" (a List) that returns a String, and test-compiles it with ECJ.
 * Start it with
 * mvn -B -q compile exec:java -Dexec.mainClass=com.zaldevex.editor.example.ExampleScriptDialog
 */
public class ExampleScriptDialog extends ScriptEditorDialog {

  /** Keys, settings and the keymap file (editor_keymap.xml in ~/.script-editor-example). */
  public static final EditorServices SERVICES = new EditorServices() {
    // Replaced as a whole by applySettings, not merged.
    private Settings settings = new Settings();

    public Settings getSettings() {
      return settings;
    }

    public void applySettings(Settings newSettings) {
      settings = newSettings;
    }

    public ShortcutSchemaManager getShortcutSchemaManager() {
      return ShortcutKeymap.getInstance().getShortcutSchemaManager();
    }

    public void saveShortcuts() {
      ShortcutKeymap.getInstance().save();
    }

    public ShortcutKeymap createKeymap() {
      return new ShortcutKeymap() {
        protected File getKeymapFile() {
          File dir = new File(System.getProperty("user.home"), ".script-editor-example");
          // Creates the folder if needed, so the keymap can be saved there.
          dir.mkdirs();
          return new File(dir, KEYMAP_FILE_NAME);
        }
      };
    }
  };

  /**
   * One configuration per dialog; the editor's config provider always returns this instance.
   */
  private final JavaEditorConfig<Jdk> config = new JavaEditorConfig<Jdk>();
  /**
   * Shared with the editor, which reads and updates it through the JDK panel.
   */
  private final Jdk jdk = new Jdk();
  private final ScriptCompiler<Object> compiler = new ScriptCompiler<Object>() {
  };

  public ExampleScriptDialog(ParentContext parent) {
    super(parent);
    setTitle("Script Editor Example");
    // The Javadoc overview of the scripts, beside this class.
    config.setJavadocDir(new File(ExampleScriptDialog.class.getResource("javadoc/index.html").getPath()).getParent());
    // Runs after the Javadoc directory is set, before the script is assigned.
    init();
    // Keeps insertion order, so the parameter names come out as name, then items.
    Map<String, String> parameters = new LinkedHashMap<String, String>();
    parameters.put("name", "String");
    parameters.put("items", "java.util.List<String>");
    List<String> names = new ArrayList<String>(parameters.keySet());
    setScript(new ScriptSource(ScriptCompiler.COMPLETION_NAME, "String", parameters), names,
        "Returns the greeting that is shown for a <a href=\"java.base/java/lang/String.html\">name</a>.");
  }

  @Override
  protected void appendIntro(List<String> names, StringBuilder buffer) {
    super.appendIntro(names, buffer);
    buffer.append("<br>");
    // Describes each parameter and the String result type in the intro after the inherited text.
    appendParamClassType(buffer, String.class, "name", new ArrayList<String>());
    appendParamClassType(buffer, List.class, "items", new ArrayList<String>());
    appendExpectedType(buffer, String.class);
  }

  @Override
  protected BaseCodeEditor<?> createCodeEditor() {
    return new Editor(this);
  }

  /** The example's own classes are the custom code that scripts can use. */
  @Override
  protected List<ClasspathEntry> getClasspath() {
    List<ClasspathEntry> classpath = new ArrayList<ClasspathEntry>();
    // Adds one entry for each path of the running class path.
    for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
      classpath.add(new ClasspathEntry(new File(path)));
    }
    return classpath;
  }

  @Override
  protected void compileScript(String script) throws ScriptSyntaxException, IOException {
    compiler.compileScript(script, getScript(), "1.5");
  }

  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Keymap initialisation comes before any editor is built, since the editor uses the same
        // services.
        ShortcutKeymap.initialize(SERVICES);
        initAnalysisEngine(null, null, null);
        ExampleScriptDialog dialog = new ExampleScriptDialog((ParentContext) null);
        // Fills the classpath before sample text is set, so the editor can resolve the example's
        // classes.
        dialog.updateClasspath();
        dialog.getCodeEditor().setText("String greeting = \"Hello \" + name;\nreturn greeting + \" and \" + items.size() + \" items\";");
        dialog.setVisible(true);
        // The script text is printed only when the dialog reports it was accepted.
        if (dialog.isAccepted()) {
          System.out.println(dialog.getScriptText());
        }
        dialog.dispose();
      }
    });
  }

  /** The JDK that scripts are compiled against: the running one, with its online Javadoc. */
  public static class Jdk implements JdkConfig {
    /**
     * Defaults to the home of the running Java runtime.
     */
    private String homePath = System.getProperty("java.home");
    private String javadocPath = "https://docs.oracle.com/en/java/javase/17/docs/api";

    public String getHomePath() {
      return homePath;
    }

    public String getJavadocPath() {
      return javadocPath;
    }
  }

  private static class Actions extends EditorActions {
    Actions(ScriptEditor editor) {
      super(editor);
    }

    protected String getTitle() {
      return "Script Editor Example";
    }
  }

  private static class Editor extends ScriptEditor<Actions, Jdk> {
    private final ExampleScriptDialog dialog;

    Editor(ExampleScriptDialog dialog) {
      super(dialog, dialog, SERVICES, "script-editor");
      this.dialog = dialog;
      // Initialised after the dialog field is set, since the overrides below read dialog.
      init();
    }

    protected Actions createActions() {
      return new Actions(this);
    }

    public JdkConfigPanel createJDKConfigPanel(Window parentWindow) {
      // Fields start from the current JDK values.
      final JTextField home = new JTextField(dialog.jdk.homePath, 30);
      final JTextField javadoc = new JTextField(dialog.jdk.javadocPath, 30);
      JdkConfigPanel panel = new JdkConfigPanel() {
        // Called when the settings dialog's OK is pressed; stores the trimmed text into the shared
        // Jdk.
        public void applyChanges() {
          dialog.jdk.homePath = home.getText().trim();
          dialog.jdk.javadocPath = javadoc.getText().trim();
        }
      };
      panel.add(new JLabel("JDK home:"));
      panel.add(home);
      panel.add(new JLabel("Javadoc:"));
      panel.add(javadoc);
      return panel;
    }

    public Jdk getJdk() {
      return dialog.jdk;
    }

    protected boolean isJdkConfigured() {
      // Always true, as the running runtime serves as the JDK.
      return true;
    }

    protected JavaEditorConfigProvider<Jdk> getJavaEditorConfigProvider() {
      return new JavaEditorConfigProvider<Jdk>() {
        public JavaEditorConfig<Jdk> getConfig() {
          // Returns the dialog's own configuration, so changes made by the settings dialog land
          // there.
          return dialog.config;
        }
      };
    }

    protected String getEditorSettingsDialogHelpId() {
      return "java-editor-settings";
    }
  }
}
