/*
 * Builds and owns one instance of each standard editor action for a single BaseCodeEditor and
 * contributes them to the popup, menus and toolbar through MenuBuilder groups. The constructor
 * creates every action against the same editor, so the getters always hand back those instances,
 * and enabling or disabling one updates every menu item bound to it. Subclasses supply the title
 * and can override the register methods to add items. A static block also registers two named
 * commands with InputHandler that resolve to this set's actions for whichever editor they run in.
 */
package com.app.editor.ui;

import com.app.common.ui.OptionsPage;
import com.app.common.ui.Platform;
import com.app.common.ui.menu.MenuBuilder;
import com.app.editor.ui.actions.BookmarkAction;
import com.app.editor.ui.actions.CommentAction;
import com.app.editor.ui.actions.ContextAction;
import com.app.editor.ui.actions.CopyAction;
import com.app.editor.ui.actions.CutAction;
import com.app.editor.ui.actions.DeleteAction;
import com.app.editor.ui.actions.EditorSettingsAction;
import com.app.editor.ui.actions.FindAction;
import com.app.editor.ui.actions.FoldAction;
import com.app.editor.ui.actions.FormatAction;
import com.app.editor.ui.actions.GotoLineAction;
import com.app.editor.ui.actions.HelpAction;
import com.app.editor.ui.actions.IndentAction;
import com.app.editor.ui.actions.KeymapAction;
import com.app.editor.ui.actions.MacroAction;
import com.app.editor.ui.actions.PasteAction;
import com.app.editor.ui.actions.PreviewAction;
import com.app.editor.ui.actions.RedoAction;
import com.app.editor.ui.actions.ReplaceAction;
import com.app.editor.ui.actions.SelectAllAction;
import com.app.editor.ui.actions.TabAction;
import com.app.editor.ui.actions.ToolbarAction;
import com.app.editor.ui.actions.ToolsAction;
import com.app.editor.ui.actions.UndoAction;
import com.app.editor.ui.actions.UnindentAction;
import com.app.editor.ui.actions.WordWrapAction;
import com.jidesoft.editor.action.InputHandler;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public abstract class EditorActionSet {
	static {
		// Runs once when the class loads and registers globally with InputHandler; getAction
		// receives a BaseCodeEditor context and returns the action from that editor's own set, so
		// this single registration works for every editor instance.
		InputHandler.addAction("Key Map", new ContextAction<BaseCodeEditor>(BaseCodeEditor.class) {
			@Override
			protected Action getAction(BaseCodeEditor context) {
				return context.getActions().getToolsAction();
			}
		});
		// The "Help" command is mapped to the help action, and "Key Map" above to the tools
		// action.
		InputHandler.addAction("Help", new ContextAction<BaseCodeEditor>(BaseCodeEditor.class) {
			@Override
			protected Action getAction(BaseCodeEditor context) {
				return context.getActions().getHelpAction();
			}
		});
	}
	
	/**
	 * One action per field, all created in the constructor and never reassigned in this class.
	 */
	private UndoAction undoAction;
	private RedoAction redoAction;
	private CutAction cutAction;
	private PasteAction pasteAction;
	private CopyAction copyAction;
	private DeleteAction deleteAction;
	private WordWrapAction wordWrapAction;
	private CommentAction commentAction;
	private SelectAllAction selectAllAction;
	private IndentAction indentAction;
	private UnindentAction unindentAction;
	private FindAction findAction;
	private BookmarkAction bookmarkAction;
	private MacroAction macroAction;
	private FormatAction formatAction;
	private FoldAction foldAction;
	private TabAction tabAction;
	private KeymapAction keymapAction;
	private GotoLineAction gotoLineAction;
	private ToolbarAction toolbarAction;
	private EditorSettingsAction editorSettingsAction;
	private PreviewAction previewAction;
	private ReplaceAction replaceAction;
	private ToolsAction toolsAction;
	private HelpAction helpAction;
	/**
	 * Backs the Tool Bar Icons submenu in addToolsMenu; it reads and applies settings through the
	 * editor's services.
	 */
	private OptionsPage optionsPage;
	
	/**
	 * Each action receives the same editor, so it acts on that editor only; the options page
	 * instead takes the editor's services.
	 */
	protected EditorActionSet(BaseCodeEditor<?> context) {
		undoAction = new UndoAction(context);
		redoAction = new RedoAction(context);
		cutAction = new CutAction(context);
		copyAction = new CopyAction(context);
		pasteAction = new PasteAction(context);
		deleteAction = new DeleteAction(context);
		wordWrapAction = new WordWrapAction(context);
		commentAction = new CommentAction(context);
		selectAllAction = new SelectAllAction(context);
		indentAction = new IndentAction(context);
		unindentAction = new UnindentAction(context);
		findAction = new FindAction(context);
		bookmarkAction = new BookmarkAction(context);
		macroAction = new MacroAction(context);
		formatAction = new FormatAction(context);
		foldAction = new FoldAction(context);
		tabAction = new TabAction(context);
		keymapAction = new KeymapAction(context);
		gotoLineAction = new GotoLineAction(context);
		toolbarAction = new ToolbarAction(context);
		editorSettingsAction = new EditorSettingsAction(context);
		previewAction = new PreviewAction(context);
		replaceAction = new ReplaceAction(context);
		toolsAction = new ToolsAction(context);
		helpAction = new HelpAction(context);
		optionsPage = new EditorOptionsPage(context.getEditorServices());
	}
	
	/**
	 * Used as the header title of the keymap dialog opened by BaseCodeEditor.editKeymap.
	 */
	protected abstract String getTitle();

	/**
	 * Getters return the instances made in the constructor; BaseCodeEditor.updateUndoAndRedo
	 * toggles the undo and redo ones, and the static InputHandler commands use the tools and help
	 * ones.
	 */
	public UndoAction getUndoAction() {
		return undoAction;
	}

	public RedoAction getRedoAction() {
		return redoAction;
	}

	public CutAction getCutAction() {
		return cutAction;
	}

	public CopyAction getCopyAction() {
		return copyAction;
	}

	public PasteAction getPasteAction() {
		return pasteAction;
	}

	public DeleteAction getDeleteAction() {
		return deleteAction;
	}

	public WordWrapAction getWordWrapAction() {
		return wordWrapAction;
	}

	public CommentAction getCommentAction() {
		return commentAction;
	}

	public SelectAllAction getSelectAllAction() {
		return selectAllAction;
	}

	public IndentAction getIndentAction() {
		return indentAction;
	}

	public UnindentAction getUnindentAction() {
		return unindentAction;
	}

	public FindAction getFindAction() {
		return findAction;
	}

	public BookmarkAction getBookmarkAction() {
		return bookmarkAction;
	}

	public MacroAction getMacroAction() {
		return macroAction;
	}

	public FormatAction getFormatAction() {
		return formatAction;
	}

	public FoldAction getFoldAction() {
		return foldAction;
	}

	public TabAction getTabAction() {
		return tabAction;
	}

	public KeymapAction getKeymapAction() {
		return keymapAction;
	}

	public GotoLineAction getGotoLineAction() {
		return gotoLineAction;
	}

	public ToolbarAction getToolbarAction() {
		return toolbarAction;
	}

	public EditorSettingsAction getEditorSettingsAction() {
		return editorSettingsAction;
	}

	public PreviewAction getPreviewAction() {
		return previewAction;
	}

	public ReplaceAction getReplaceAction() {
		return replaceAction;
	}

	public ToolsAction getToolsAction() {
		return toolsAction;
	}

	public HelpAction getHelpAction() {
		return helpAction;
	}

	/**
	 * Clipboard actions plus word wrap in group one, the same block that addEditMenu places after
	 * undo and redo. Word wrap sits in a JCheckBoxMenuItem so ActionMenuListener can sync its
	 * check state; a new item is made on each call because a Swing component can sit in only one
	 * container.
	 */
	public void addFileItems(MenuBuilder builder) {
		builder.add(cutAction, MenuBuilder.GROUP_ONE);
		builder.add(copyAction, MenuBuilder.GROUP_ONE);
		builder.add(pasteAction, MenuBuilder.GROUP_ONE);
		builder.add(deleteAction, MenuBuilder.GROUP_ONE);
		builder.addMenuItem(new JCheckBoxMenuItem(wordWrapAction), MenuBuilder.GROUP_ONE);
	}
	
	/** The popup menu's items. */
	public void registerPopup(MenuBuilder builder) {
		// The popup gets only these clipboard and word-wrap items by default; subclasses override
		// to add more.
		addFileItems(builder);
	}

	/** Items of the editor's menu in the host's menu bar. */
	public void registerMenus(MenuBuilder builder) {
		// Default menu-bar content is just the keymap action in the settings group.
		builder.add(keymapAction, MenuBuilder.SETTINGS_GROUP);
	}

	/** Items of the host's toolbar; none by default. */
	public void registerToolbar(MenuBuilder builder) {
	}

	/**
	 * Tools action in group one, then a separator and a Tool Bar Icons submenu, filled by the
	 * options page, in group two, so the submenu comes after the tools entry.
	 */
	public void addToolsMenu(MenuBuilder builder) {
		builder.add(toolsAction, MenuBuilder.GROUP_ONE);
		JMenu toolbarMenu = new JMenu("Tool Bar Icons");
		toolbarMenu.setIcon(Platform.EMPTY_ICON);
		optionsPage.addMenuItems(toolbarMenu);
		builder.addSeparator(MenuBuilder.GROUP_TWO);
		builder.addMenuItem(toolbarMenu, MenuBuilder.GROUP_TWO);
	}
	
	/**
	 * Group one holds undo, redo, a separator and the clipboard and word-wrap items; group two
	 * holds editing, search, bookmark, macro, format, fold and tab actions in three runs, each
	 * preceded by a separator.
	 */
	public void addEditMenu(MenuBuilder builder) {
		builder.add(undoAction, MenuBuilder.GROUP_ONE);
		builder.add(redoAction, MenuBuilder.GROUP_ONE);
		builder.addSeparator(MenuBuilder.GROUP_ONE);
		builder.add(cutAction, MenuBuilder.GROUP_ONE);
		builder.add(copyAction, MenuBuilder.GROUP_ONE);
		builder.add(pasteAction, MenuBuilder.GROUP_ONE);
		builder.add(deleteAction, MenuBuilder.GROUP_ONE);
		builder.addMenuItem(new JCheckBoxMenuItem(wordWrapAction), MenuBuilder.GROUP_ONE);
		builder.addSeparator(MenuBuilder.GROUP_TWO);
		builder.add(commentAction, MenuBuilder.GROUP_TWO);
		builder.add(selectAllAction, MenuBuilder.GROUP_TWO);
		builder.addSeparator(MenuBuilder.GROUP_TWO);
		builder.add(indentAction, MenuBuilder.GROUP_TWO);
		builder.add(unindentAction, MenuBuilder.GROUP_TWO);
		builder.add(findAction, MenuBuilder.GROUP_TWO);
		builder.addSeparator(MenuBuilder.GROUP_TWO);
		builder.add(bookmarkAction, MenuBuilder.GROUP_TWO);
		builder.add(macroAction, MenuBuilder.GROUP_TWO);
		builder.add(formatAction, MenuBuilder.GROUP_TWO);
		builder.add(foldAction, MenuBuilder.GROUP_TWO);
		builder.add(tabAction, MenuBuilder.GROUP_TWO);
	}
	
	/**
	 * All navigation entries go in group one, with separators isolating the preview action between
	 * the first four items and replace.
	 */
	public void addNavigationMenu(MenuBuilder builder) {
		builder.add(keymapAction, MenuBuilder.GROUP_ONE);
		builder.add(gotoLineAction, MenuBuilder.GROUP_ONE);
		builder.add(toolbarAction, MenuBuilder.GROUP_ONE);
		builder.add(editorSettingsAction, MenuBuilder.GROUP_ONE);
		builder.addSeparator(MenuBuilder.GROUP_ONE);
		builder.add(previewAction, MenuBuilder.GROUP_ONE);
		builder.addSeparator(MenuBuilder.GROUP_ONE);
		builder.add(replaceAction, MenuBuilder.GROUP_ONE);
	}
	
	/**
	 * The help action goes into group three so it comes after the groups used by the other
	 * menus.
	 */
	public void addExtraItems(MenuBuilder builder) {
		builder.add(helpAction, MenuBuilder.GROUP_THREE);
	}
}
