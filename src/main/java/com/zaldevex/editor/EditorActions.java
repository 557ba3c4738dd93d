package com.zaldevex.editor;

import com.app.common.ui.menu.MenuBuilder;
import com.app.editor.actions.BlockCommentsAction;
import com.app.editor.actions.CompleteCodeAction;
import com.app.editor.actions.JavaEditorSettingsAction;
import com.app.editor.actions.LineCommentsAction;
import com.app.editor.actions.RescanCustomCodeClassFilesAction;
import com.app.editor.actions.ShowJavadocAction;
import com.app.editor.actions.ShowJavadocOverviewAction;
import com.app.editor.actions.TestCompileAction;
import com.app.editor.ui.EditorActionSet;
import com.app.editor.ui.actions.ContextAction;
import com.jidesoft.editor.action.InputHandler;

import javax.swing.Action;

/**
 * Holds one instance of each script editor action per editor and places them in the menu bar,
 * context menu, toolbar and popup.
 */
public abstract class EditorActions extends EditorActionSet
{
  private JavaEditorSettingsAction editActions;
  private CompleteCodeAction completionActions;
  private LineCommentsAction sourceActions;
  private BlockCommentsAction toolbarActions;
  private TestCompileAction compileActions;
  private ShowJavadocAction javadocActions;
  private ShowJavadocOverviewAction settingsActions;
  private RescanCustomCodeClassFilesAction rescanActions;

  static
  {
    // These bindings are registered once per class load and resolve the action from whichever
    // ScriptEditor has focus, so each editor instance keeps its own actions.
    InputHandler.addAction("Test Compile", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getCompileActions();
      }
    });

    InputHandler.addAction("Complete Code", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getCompletionActions();
      }
    });

    InputHandler.addAction("Show Javadoc", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getJavadocActions();
      }
    });

    InputHandler.addAction("Show Javadoc Overview", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getSettingsActions();
      }
    });

    InputHandler.addAction("Rescan Custom Code Class Files", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getRescanActions();
      }
    });

    InputHandler.addAction("Java Editor Settings", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getEditActions();
      }
    });
  }

  /**
   * Every action is created eagerly here, so the getters never return null once construction
   * finishes.
   */
  protected EditorActions(ScriptEditor editor)
  {
    super(editor);
    editActions = new JavaEditorSettingsAction(editor);
    compileActions = new TestCompileAction(editor);
    completionActions = new CompleteCodeAction(editor);
    sourceActions = new LineCommentsAction(editor);
    toolbarActions = new BlockCommentsAction(editor);
    javadocActions = new ShowJavadocAction(editor);
    settingsActions = new ShowJavadocOverviewAction(editor);
    rescanActions = new RescanCustomCodeClassFilesAction(editor);
  }

  public JavaEditorSettingsAction getEditActions()
  {
    return editActions;
  }

  public CompleteCodeAction getCompletionActions()
  {
    return completionActions;
  }

  public LineCommentsAction getSourceActions()
  {
    return sourceActions;
  }

  public BlockCommentsAction getToolbarActions()
  {
    return toolbarActions;
  }

  public TestCompileAction getCompileActions()
  {
    return compileActions;
  }

  public ShowJavadocAction getJavadocActions()
  {
    return javadocActions;
  }

  public ShowJavadocOverviewAction getSettingsActions()
  {
    return settingsActions;
  }

  public RescanCustomCodeClassFilesAction getRescanActions()
  {
    return rescanActions;
  }

  @Override
  public void registerMenus(MenuBuilder menu)
  {
    super.registerMenus(menu);
    menu.add(editActions, MenuBuilder.SETTINGS_GROUP);
    menu.add(rescanActions, MenuBuilder.SETTINGS_GROUP);
  }

  /**
   * Fills a menu with compile and completion in the main group, then the line and block comment
   * actions in the extra group after a separator.
   */
  public void buildContextMenu(MenuBuilder menu)
  {
    menu.add(compileActions, MenuBuilder.MAIN_GROUP);
    menu.addSeparator(MenuBuilder.MAIN_GROUP);
    menu.add(completionActions, MenuBuilder.MAIN_GROUP);
    menu.addSeparator(MenuBuilder.EXTRA_GROUP);
    menu.add(sourceActions, MenuBuilder.EXTRA_GROUP);
    menu.add(toolbarActions, MenuBuilder.EXTRA_GROUP);
  }

  /**
   * The Javadoc and overview actions are added after the inherited toolbar items, behind a
   * separator.
   */
  @Override
  public void registerToolbar(MenuBuilder menu)
  {
    super.registerToolbar(menu);
    menu.addSeparator(MenuBuilder.MAIN_GROUP);
    menu.add(javadocActions, MenuBuilder.MAIN_GROUP);
    menu.add(settingsActions, MenuBuilder.MAIN_GROUP);
  }

  /**
   * Only the Javadoc action is added to the popup, after whatever the base class registers.
   */
  @Override
  public void registerPopup(MenuBuilder menu)
  {
    super.registerPopup(menu);
    menu.addSeparator(MenuBuilder.EXTRA_GROUP);
    menu.add(javadocActions, MenuBuilder.EXTRA_GROUP);
  }
}
