/*
 * Abstract base for the code editors: it adds to CodeEditor an undo manager, a right-click popup
 * built from a subclass-supplied action set, an ordered chain of key handlers, and access to help
 * and a keymap dialog. Subclasses must call init, which creates the actions first and then
 * configures the editor and the popup. updateUndoAndRedo keeps the shared undo and redo actions
 * enabled only when the undo manager allows them.
 */
package com.app.editor.ui;

import com.app.common.DialogService;
import com.app.common.ui.EditorPopupMenu;
import com.app.common.ui.menu.MenuBuilder;
import com.app.editor.services.EditorServices;
import com.app.editor.services.ServiceLocator;
import com.app.editor.ui.actions.EditorUndoManager;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.caret.CaretPosition;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.LinkedHashSet;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;

public abstract class BaseCodeEditor<T extends EditorActionSet> extends CodeEditor {
	public static final int TAB_SIZE = 4;
	
	private Window parentWindow;
	private KeymapDialog keymapDialog;
	private EditorUndoManager undoManager;
	private T actions;
	private JPopupMenu popupMenu;
	/**
	 * Handlers run in insertion order; adding the same handler twice has no effect.
	 */
	private LinkedHashSet<KeyHandler> keyHandlers;
	private EditorServices editorServices;
	private String helpTopic;
	
	protected BaseCodeEditor(Window parent, EditorServices editorServices, String helpTopic) {
		this.parentWindow = parent;
		this.editorServices = editorServices;
		this.helpTopic = helpTopic;
		this.keyHandlers = new LinkedHashSet<KeyHandler>();
		// Publishes these services to a static locator, so the most recently constructed editor's
		// services are what KeymapDialog later reads.
		ServiceLocator.setServices(editorServices);
		setName("textEditor");
	}
	
	protected abstract T createActions();
	
	/**
	 * createActions must run first because setupPopupMenu calls actions.registerPopup; until init
	 * runs, actions and undoManager are both null.
	 */
	protected void init() {
		actions = createActions();
		setupEditor();
		setupPopupMenu();
	}

	public EditorServices getEditorServices() {
		return editorServices;
	}
	
	public T getActions() {
		return actions;
	}

	@Override
	public void setText(String text) {
		// updateUndoAndRedo reads actions and undoManager, so this override needs init to have
		// run.
		super.setText(text);
		updateUndoAndRedo();
	}

	public void addKeyHandler(KeyHandler handler) {
		this.keyHandlers.add(handler);
	}

	public Window getParentWindow() {
		return parentWindow;
	}

	protected void setupActions() {
		
	}

	protected void setupEditor() {
		setTabSize(TAB_SIZE);
		setVirtualSpaceAllowed(false);
		getFoldingModel().setEnabled(false);
		setHorizontalScrollBarPolicy(0);
		setVerticalScrollBarPolicy(0);
		
		// Installed on the document so edits reach it; updateUndoAndRedo reads canUndo and canRedo
		// from this same instance.
		undoManager = new EditorUndoManager(this);
		getDocument().setUndoManager(undoManager);
		
		getPainter().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				handleMouseButton(e);
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				handleMouseButton(e);
			}
		});
		// Dragging with the right button held clears the selection on each move event.
		getPainter().addMouseMotionListener(new MouseMotionListener() {
			public void mouseDragged(MouseEvent e) {
				if(isRightButtonDown(e)) {
					getSelectionModel().clearSelection();
				}
			}

			public void mouseMoved(MouseEvent e) {
			}
		});
	}
	
	public int getDefaultLineBreakStyle() {
		return 1;
	}

	@Override
	public void processKeyEvent(KeyEvent e) {
		try {
			// Only KEY_PRESSED events go to the handlers; the first one returning true consumes
			// the event and skips super, while a BadLocationException is printed and the event
			// then falls through to the default handling.
			if(e.getID() == KeyEvent.KEY_PRESSED) {
				for(KeyHandler handler : keyHandlers) {
					if(handler.handleKey(e)) {
						return;
					}
				}
			}
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
		super.processKeyEvent(e);
	}
	
	private boolean isRightButtonDown(MouseEvent e) {
		return (e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0;
	}
	
	/**
	 * Called on both press and release because Swing's isPopupTrigger is true on press on some
	 * platforms and on release on others.
	 */
	private void handleMouseButton(MouseEvent e) {
		final int x = e.getX();
		final int y = e.getY();
		// Move the caret to the clicked spot while the right button is down
		if (isRightButtonDown(e)) {
			// Pixel y gives the line and x within that line gives the column; that view position
			// is mapped to a model position and then to a document offset.
			int line = yToLine(y);
			int column = xToColumn(line, x);
			int offset = modelPositionToOffset(viewToModelPosition(new CaretPosition(line, column)));
			setCaretPosition(offset);
		}
		if (e.isPopupTrigger()) {
			popupMenu.show(getPainter(), x, y);
		}
	}
	
	private void setupPopupMenu() {
		MenuBuilder menuBuilder = new MenuBuilder();
		actions.registerPopup(menuBuilder);
		popupMenu = new EditorPopupMenu();
		menuBuilder.populate(popupMenu);

		popupMenu.addPopupMenuListener(new ActionMenuListener());
	}
	
	public void editKeymap() {
	    // The dialog is created on first use and reused afterwards, keeping the title from that
	    // first call.
	    if(keymapDialog == null) {
            keymapDialog = KeymapDialog.create(parentWindow, actions.getTitle());
        }
		keymapDialog.setVisible(true);
	}
	
	public void updateUndoAndRedo() {
		actions.getUndoAction().setEnabled(undoManager.canUndo());
		actions.getRedoAction().setEnabled(undoManager.canRedo());
	}
	
	public void showMessage(String message) {
		DialogService.getInstance().showMessage(this, message, JOptionPane.INFORMATION_MESSAGE);
	}

	public void help() {
		DialogService.getHelp().show(helpTopic);
	}
	
	// Hook for subclasses; does nothing by default
	public void clear() {
	}
}
