/*
 * Builds a document-modal dialog around a code editor made by the subclass. init first calls
 * initComponents, which creates the editor, and then fills the input panel, menu bar and toolbar,
 * the last two from the editor's actions. It lays out the toolbar, the input panel above the
 * editor panel, and OK and Cancel. These buttons only record the choice in accepted and hide the
 * dialog; callers then read isAccepted and getScriptText.
 */
package com.app.editor.ui;

import com.app.common.ui.EditorContext;
import com.app.common.ui.ParentContext;
import com.app.common.ui.menu.MenuBuilder;
import com.app.common.ui.menu.ToolbarBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A dialog that edits a script: menu bar, toolbar, an input panel above the code editor, and OK and
 * Cancel. Subclasses make the editor in createCodeEditor and call init when they are set up.
 */
public abstract class BaseScriptPanel extends JDialog implements EditorContext {

	protected static final String TOOLBAR_GROUP = "toolbar";

	private BaseCodeEditor<?> codeEditor;
	private boolean accepted;

	protected BaseScriptPanel(ParentContext context) {
		// The context is cast to Window, so it must be one.
		super((Window)context, ModalityType.DOCUMENT_MODAL);
	}

	protected BaseScriptPanel(EditorContext context) {
		super((Window)context, ModalityType.DOCUMENT_MODAL);
	}

	/** Makes the editor, with this dialog as its parent window. */
	protected abstract BaseCodeEditor<?> createCodeEditor();

	protected abstract void addInputPanel(JPanel inputPanel);

	protected abstract Dimension getDefaultSize();

	protected abstract JComponent createEditorPanel(BaseCodeEditor editor);

	/**
	 * Subclasses that override this must keep the call, or codeEditor stays null and the menu and
	 * toolbar steps of init cannot reach its actions.
	 */
	protected void initComponents() {
		codeEditor = createCodeEditor();
	}

	protected void init() {
		// Runs first because addMenuItems, addToolbarItems and createEditorPanel all use the
		// editor.
		initComponents();
		JPanel inputPanel = new JPanel(new BorderLayout());
		addInputPanel(inputPanel);
		MenuBuilder menus = new MenuBuilder();
		addMenuItems(menus);
		JMenuBar menuBar = new JMenuBar();
		menus.populate(menuBar);
		setJMenuBar(menuBar);
		ToolbarBuilder toolbarItems = new ToolbarBuilder();
		addToolbarItems(toolbarItems);
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbarItems.populate(toolbar);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> close(true));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> close(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel center = new JPanel(new BorderLayout(0, 8));
		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		center.add(inputPanel, BorderLayout.NORTH);
		// The editor panel fills the space left under the input panel.
		center.add(createEditorPanel(codeEditor), BorderLayout.CENTER);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// The size comes from the subclass before centring, so the dialog is centred at that size.
		setSize(getDefaultSize());
		setLocationRelativeTo(getOwner());
	}

	/** An "Edit" menu with the editor's menu items. */
	protected void addMenuItems(MenuBuilder menuBuilder) {
		MenuBuilder editMenu = new MenuBuilder();
		codeEditor.getActions().registerMenus(editMenu);
		menuBuilder.addMenu(createMenu("Edit", 'E', editMenu), MenuBuilder.MAIN_GROUP);
	}

	protected void addToolbarItems(ToolbarBuilder toolbar) {
		codeEditor.getActions().registerToolbar(toolbar);
	}

	protected JMenu createMenu(String name, char mnemonic, MenuBuilder items) {
		JMenu menu = new JMenu(name);
		menu.setMnemonic(mnemonic);
		items.populate(menu);
		menu.getPopupMenu().addPopupMenuListener(new ActionMenuListener());
		return menu;
	}

	public BaseCodeEditor<?> getCodeEditor() {
		return codeEditor;
	}

	public String getScriptText() {
		return codeEditor.getText();
	}

	public Window getParentWindow() {
		return getOwner();
	}

	/** Whether the dialog was closed with OK. */
	public boolean isAccepted() {
		return accepted;
	}

	private void close(boolean accept) {
		accepted = accept;
		// Hiding a modal dialog lets the blocked setVisible(true) of the caller return, after
		// which accepted holds the choice.
		setVisible(false);
	}
}
