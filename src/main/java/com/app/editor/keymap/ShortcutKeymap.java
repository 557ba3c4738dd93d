/*
 * Sets up and saves the code editor's keyboard shortcuts through a single shared instance created
 * by EditorServices. ensureLoaded takes the schema manager of the default JIDE input handler and
 * applies any saved keymap file. It then rewrites the Default schema and, on a Mac, the MacOSX
 * schema: it clears folding shortcuts, sets comment shortcuts, applies platform tweaks, adds the
 * editor's own actions where they are not already bound, and locks the schema. save writes the
 * manager back to the subclass's keymap file.
 */
package com.app.editor.keymap;

import com.app.common.action.KeyModifiers;
import com.app.common.ui.Platform;
import com.app.editor.services.EditorServices;
import com.jidesoft.editor.DefaultSettings;
import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;
import com.jidesoft.shortcut.ShortcutPersistenceUtils;
import com.jidesoft.shortcut.ShortcutSchema;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

public abstract class ShortcutKeymap {

  public static final String KEY_MAP_ACTION = "Key Map";
  public static final String JAVA_EDITOR_SETTINGS_ACTION = "Java Editor Settings";
  public static final String TEST_COMPILE_ACTION = "Test Compile";
  public static final String COMPLETE_CODE_ACTION = "Complete Code";
  public static final String RESCAN_CUSTOM_CODE_ACTION = "Rescan Custom Code Class Files";
  public static final String SHOW_JAVADOC_ACTION = "Show Javadoc";
  public static final String SHOW_JAVADOC_OVERVIEW_ACTION = "Show Javadoc Overview";
  public static final String HELP_ACTION = "Help";
  
  protected static final String KEYMAP_FILE_NAME = "editor_keymap.xml";
  /**
   * Set once by initialize, so later initialize calls do nothing.
   */
  private static ShortcutKeymap instance;
  
  private ShortcutSchemaManager schemaManager;
  
  /**
   * Must run before getInstance, which otherwise throws IllegalStateException.
   */
  public static void initialize(EditorServices editorServices) {
    if (instance == null) {
      instance = editorServices.createKeymap();
      instance.ensureLoaded();
    }
  }

  public static ShortcutKeymap getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Not initialized");
    }
    return instance;
  }

  protected ShortcutKeymap() {
  }

  /**
   * Location of the saved keymap XML, used for both loading and saving.
   */
  protected abstract File getKeymapFile();
  
  public ShortcutSchemaManager getShortcutSchemaManager() {
    ensureLoaded();
    return schemaManager;
  }


  public void save() {
    try {
      // Failures are only printed, so an unwritable file leaves the in-memory shortcuts unchanged.
      ShortcutPersistenceUtils.save(getShortcutSchemaManager(), getKeymapFile().getPath());
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  public void ensureLoaded() {
    if (schemaManager == null) {
      // The manager belongs to the shared default input handler, so changes made here affect every
      // editor that uses those defaults.
      schemaManager = ((DefaultInputHandler)DefaultSettings.getDefaults().getInputHandler()).getShortcutSchemaManager();
      File keyMapFile = getKeymapFile();
      // Without a saved file, the schemas keep their built-in shortcuts until they are adjusted
      // below.
      if (keyMapFile.exists()) {
        try {
          ShortcutPersistenceUtils.load(schemaManager, keyMapFile.getPath());
        } catch (Exception exc) {
          exc.printStackTrace();
        }
      }
      // Runs after loading, so these adjustments override whatever the saved file held for the
      // actions they touch.
      configureSchema("Default", InputEvent.CTRL_MASK);
      if (Platform.isMac()) {
        configureSchema("MacOSX", KeyModifiers.MAC_MODIFIER);
      }
    }
  }

  /**
   * modifierMask is the menu modifier for this schema: Ctrl for Default and the Mac modifier for
   * MacOSX.
   */
  private void configureSchema(String schemaName, int modifierMask) {
    ShortcutSchema schema = schemaManager.getShortcutSchema(schemaName);
    schema.clearShortcuts("Expand Folding");
    schema.clearShortcuts("Collapse Folding");
    schema.clearShortcuts("Expand All");
    schema.clearShortcuts("Collapse All");
    schema.clearShortcuts("Fold Selection");
    schema.setShortcuts("Line Comments",
            toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK))));
    schema.setShortcuts("Block Comments",
            toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK + InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK))));

    // On a Mac this branch also applies to the Default schema, because the test checks the
    // platform and not the schema.
    if (Platform.isMac()) {
      schema.removeShortcut("Clipboard Cut", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK)));
      schema.removeShortcut("Clipboard Paste", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK)));
      schema.setShortcuts("Toggle Rectangular Selection",
              toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, InputEvent.SHIFT_MASK | modifierMask))));
    } else {
      schema.removeShortcut("Toggle Rectangular Selection",
              new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, modifierMask)));
    }
    // The schema's local bindings are passed in so that actions the user has already bound keep
    // their keys.
    addDefaultShortcuts(schema.getLocalShortcutKeys(), schema, modifierMask);

    // Locked once configured, so the built-in schemas cannot be edited directly.
    schema.setEditable(false);
  }
  
  protected void addDefaultShortcuts(List boundActions, ShortcutSchema schema, int modifierMask) {
    addShortcut(KEY_MAP_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_K, modifierMask | KeyEvent.SHIFT_MASK), schema, boundActions);
    addShortcut(JAVA_EDITOR_SETTINGS_ACTION, null, schema, boundActions);
    addShortcut(TEST_COMPILE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_T, modifierMask | KeyEvent.ALT_MASK), schema, boundActions);
    // Uses Ctrl regardless of modifierMask, so completion is Ctrl+Space in the MacOSX schema as
    // well.
    addShortcut(COMPLETE_CODE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,KeyEvent.CTRL_MASK), schema, boundActions);
    addShortcut(SHOW_JAVADOC_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_F1,KeyEvent.SHIFT_MASK), schema, boundActions);
    addShortcut(SHOW_JAVADOC_OVERVIEW_ACTION, null, schema, boundActions);
    addShortcut(RESCAN_CUSTOM_CODE_ACTION, null, schema, boundActions);
    addShortcut(HELP_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_F1,0), schema, boundActions);
  }
  
  /**
   * A null keyStroke still registers the action, with no key; an action already in boundActions is
   * left untouched.
   */
  protected void addShortcut(String action, KeyStroke keyStroke, ShortcutSchema shortcutSchema, List boundActions) {
    if (!boundActions.contains(action)) {
      shortcutSchema.addShortcut(action, keyStroke != null ? new KeyboardShortcut(keyStroke) : null, true);
    }
  }
  
  /**
   * Wraps one shortcut in a one-element list, the form setShortcuts takes.
   */
  private List<Shortcut> toShortcutList(KeyboardShortcut shortcut) {
    List<Shortcut> keystrokes = new ArrayList<Shortcut>();
    keystrokes.add(shortcut);
    return keystrokes;
  }

}
