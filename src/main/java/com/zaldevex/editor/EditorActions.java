/*
 * Holds one instance of each Java-editor action per editor and places these actions in its menus,
 * toolbar, popup and a Code menu. A static block, run once when the class loads, registers named
 * entries with InputHandler. Each entry maps a ScriptEditor to the matching action in that
 * editor's own set, so a single registration serves every editor. The same action object can
 * appear in several places and shares its enabled state and handler across all of them.
 */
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

public abstract class EditorActions extends EditorActionSet
{
  private JavaEditorSettingsAction javaEditorSettingsAction;
  private CompleteCodeAction completeCodeAction;
  private LineCommentsAction lineCommentsAction;
  private BlockCommentsAction blockCommentsAction;
  private TestCompileAction testCompileAction;
  private ShowJavadocAction showJavadocAction;
  private ShowJavadocOverviewAction showJavadocOverviewAction;
  private RescanCustomCodeClassFilesAction rescanCustomCodeAction;

  static
  {
    // The line and block comment actions get no named entry here; they appear only through
    // buildContextMenu.
    InputHandler.addAction("Test Compile", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getTestCompileAction();
      }
    });

    InputHandler.addAction("Complete Code", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getCompleteCodeAction();
      }
    });

    InputHandler.addAction("Show Javadoc", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getShowJavadocAction();
      }
    });

    InputHandler.addAction("Show Javadoc Overview", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getShowJavadocOverviewAction();
      }
    });

    InputHandler.addAction("Rescan Custom Code Class Files", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getRescanCustomCodeAction();
      }
    });

    InputHandler.addAction("Java Editor Settings", new ContextAction<ScriptEditor>(ScriptEditor.class)
    {
      @Override
      protected Action getAction(ScriptEditor editor)
      {
        return editor.getActions().getJavaEditorSettingsAction();
      }
    });
  }

  /**
   * Each action receives the editor at construction, so these fields stay bound to that one
   * editor, and the getters return the same objects every time.
   */
  protected EditorActions(ScriptEditor editor)
  {
    super(editor);
    // The same testCompileAction object appears in the Code menu and, through
    // getTestCompileAction, in the ScriptEditorDialog toolbar.
    javaEditorSettingsAction = new JavaEditorSettingsAction(editor);
    testCompileAction = new TestCompileAction(editor);
    completeCodeAction = new CompleteCodeAction(editor);
    lineCommentsAction = new LineCommentsAction(editor);
    blockCommentsAction = new BlockCommentsAction(editor);
    showJavadocAction = new ShowJavadocAction(editor);
    showJavadocOverviewAction = new ShowJavadocOverviewAction(editor);
    rescanCustomCodeAction = new RescanCustomCodeClassFilesAction(editor);
  }

  public JavaEditorSettingsAction getJavaEditorSettingsAction()
  {
    return javaEditorSettingsAction;
  }

  public CompleteCodeAction getCompleteCodeAction()
  {
    return completeCodeAction;
  }

  public LineCommentsAction getLineCommentsAction()
  {
    return lineCommentsAction;
  }

  public BlockCommentsAction getBlockCommentsAction()
  {
    return blockCommentsAction;
  }

  public TestCompileAction getTestCompileAction()
  {
    return testCompileAction;
  }

  public ShowJavadocAction getShowJavadocAction()
  {
    return showJavadocAction;
  }

  public ShowJavadocOverviewAction getShowJavadocOverviewAction()
  {
    return showJavadocOverviewAction;
  }

  public RescanCustomCodeClassFilesAction getRescanCustomCodeAction()
  {
    return rescanCustomCodeAction;
  }

  @Override
  public void registerMenus(MenuBuilder menu)
  {
    // The superclass entries come first, and the settings and rescan actions follow in the
    // settings group.
    super.registerMenus(menu);
    menu.add(javaEditorSettingsAction, MenuBuilder.SETTINGS_GROUP);
    menu.add(rescanCustomCodeAction, MenuBuilder.SETTINGS_GROUP);
  }

  /**
   * Not an override: ScriptEditorDialog calls it to fill its Code menu. Test compile and
   * completion go into the main group with a separator between them, and the comment actions
   * follow a separator in the extra group.
   */
  public void buildContextMenu(MenuBuilder menu)
  {
    menu.add(testCompileAction, MenuBuilder.MAIN_GROUP);
    menu.addSeparator(MenuBuilder.MAIN_GROUP);
    menu.add(completeCodeAction, MenuBuilder.MAIN_GROUP);
    menu.addSeparator(MenuBuilder.EXTRA_GROUP);
    menu.add(lineCommentsAction, MenuBuilder.EXTRA_GROUP);
    menu.add(blockCommentsAction, MenuBuilder.EXTRA_GROUP);
  }

  @Override
  public void registerToolbar(MenuBuilder menu)
  {
    // The Javadoc actions follow the superclass buttons after a separator.
    super.registerToolbar(menu);
    menu.addSeparator(MenuBuilder.MAIN_GROUP);
    menu.add(showJavadocAction, MenuBuilder.MAIN_GROUP);
    menu.add(showJavadocOverviewAction, MenuBuilder.MAIN_GROUP);
  }

  @Override
  public void registerPopup(MenuBuilder menu)
  {
    // The popup gets showJavadocAction alone, after a separator, while the overview action stays
    // on the toolbar here.
    super.registerPopup(menu);
    menu.addSeparator(MenuBuilder.EXTRA_GROUP);
    menu.add(showJavadocAction, MenuBuilder.EXTRA_GROUP);
  }
}
