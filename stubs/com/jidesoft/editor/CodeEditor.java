/*
 * Stand-in for the commercial code editor component, which no registry serves. Only the members
 * that this tree calls, written from their callers; the text work is handed on to RSyntaxTextArea
 * (the painter), which sits in a scroll pane with line numbers.
 */
package com.jidesoft.editor;

import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.editor.action.InputHandler;
import com.jidesoft.editor.caret.CaretPosition;
import com.jidesoft.editor.marker.MarkerModel;
import com.jidesoft.editor.tokenmarker.TokenMarker;
import com.jidesoft.shortcut.ShortcutSchema;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import org.fife.ui.rsyntaxtextarea.parser.AbstractParser;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParseResult;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParserNotice;
import org.fife.ui.rsyntaxtextarea.parser.ParseResult;
import org.fife.ui.rsyntaxtextarea.parser.ParserNotice;
import org.fife.ui.rtextarea.RTextScrollPane;

public class CodeEditor extends JPanel {

	private final CodeEditorPainter painter = new CodeEditorPainter(this);
	private final RTextScrollPane scrollPane = new RTextScrollPane(painter);
	private final MarkerModel markerModel = new MarkerModel();
	private final List<CodeInspector> inspectors = new ArrayList<>();
	private final FoldingModel foldingModel = new FoldingModel();
	private final SelectionModel selectionModel = new SelectionModel();
	private Component markerArea;
	private boolean autoInspecting = true;

	public CodeEditor() {
		super(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		painter.setCodeFoldingEnabled(false);
		// The markers reach the text area as parser notices: squiggles, tooltips and the marker strip.
		MarkerParser markerParser = new MarkerParser();
		painter.addParser(markerParser);
		markerModel.addChangeListener(e -> painter.forceReparsing(markerParser));
		installShortcuts();
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				autoInspect(e);
			}

			public void removeUpdate(DocumentEvent e) {
				autoInspect(e);
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/** Keys of the active shortcut schema run the named InputHandler commands, with this editor as source. */
	private void installShortcuts() {
		InputMap keys = new InputMap() {
			@Override
			public Object get(KeyStroke keyStroke) {
				ShortcutSchema schema = ((DefaultInputHandler)DefaultSettings.getDefaults().getInputHandler())
						.getShortcutSchemaManager().getActiveShortcutSchema();
				String command = schema == null ? null : schema.getCommand(keyStroke);
				return command != null && InputHandler.getAction(command) != null ? command : super.get(keyStroke);
			}
		};
		keys.setParent(painter.getInputMap());
		painter.setInputMap(WHEN_FOCUSED, keys);
		ActionMap actions = new ActionMap() {
			@Override
			public Action get(Object key) {
				final ActionListener listener = key instanceof String ? InputHandler.getAction((String)key) : null;
				if (listener == null) {
					return super.get(key);
				}
				return new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						listener.actionPerformed(new ActionEvent(CodeEditor.this, ActionEvent.ACTION_PERFORMED, (String)key));
					}

					@Override
					public boolean isEnabled() {
						return !(listener instanceof Action) || ((Action)listener).isEnabled();
					}
				};
			}
		};
		actions.setParent(painter.getActionMap());
		painter.setActionMap(actions);
	}

	private void autoInspect(DocumentEvent e) {
		if (autoInspecting) {
			for (CodeInspector inspector : inspectors) {
				inspector.inspect(this, e, markerModel);
			}
		}
	}

	public void inspectCode() {
		for (CodeInspector inspector : inspectors) {
			inspector.inspect(this, null, markerModel);
		}
	}

	public void addCodeInspector(CodeInspector inspector) {
		inspectors.add(inspector);
	}

	public void setAutoInspecting(boolean autoInspecting) {
		this.autoInspecting = autoInspecting;
	}

	public MarkerModel getMarkerModel() {
		return markerModel;
	}

	public Component getMarkerArea() {
		return markerArea;
	}

	/** Called by the marker area that is built for this editor. */
	public void setMarkerArea(Component markerArea) {
		this.markerArea = markerArea;
	}

	public void setTokenMarker(TokenMarker tokenMarker) {
		getDocument().setSyntaxStyle(tokenMarker.createTokenMaker());
		painter.repaint();
	}

	public void setText(String text) {
		painter.setText(text);
	}

	public String getText() {
		return painter.getText();
	}

	public int getLineNumber(int offset) {
		return getDocument().getLineNumber(offset);
	}

	/** The text of a line (0-based), without its line break. */
	public String getLineText(int line) {
		Element element = getDocument().getDefaultRootElement().getElement(line);
		try {
			return getDocument().getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset()).replaceAll("\\R$", "");
		} catch (BadLocationException e) {
			return "";
		}
	}

	public SyntaxDocument getDocument() {
		return (SyntaxDocument)painter.getDocument();
	}

	public CodeEditorPainter getPainter() {
		return painter;
	}

	public SelectionModel getSelectionModel() {
		return selectionModel;
	}

	public FoldingModel getFoldingModel() {
		return foldingModel;
	}

	public void setTabSize(int tabSize) {
		painter.setTabSize(tabSize);
	}

	/** The caret never goes past the end of a line in this editor. */
	public void setVirtualSpaceAllowed(boolean allowed) {
	}

	/** Policy 0 means "as needed"; the JScrollPane constants are taken as they are. */
	public void setHorizontalScrollBarPolicy(int policy) {
		scrollPane.setHorizontalScrollBarPolicy(policy == 0 ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED : policy);
	}

	public void setVerticalScrollBarPolicy(int policy) {
		scrollPane.setVerticalScrollBarPolicy(policy == 0 ? JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED : policy);
	}

	public void setEditable(boolean editable) {
		painter.setEditable(editable);
	}

	public void setLineNumberVisible(boolean visible) {
		scrollPane.setLineNumbersEnabled(visible);
	}

	public void setCaretVisible(boolean visible) {
		painter.getCaret().setVisible(visible);
	}

	public void setLineHighlight(boolean highlight) {
		painter.setHighlightCurrentLine(highlight);
	}

	/** Gets key presses of the painter first; the default handling passes them back to it. */
	@Override
	public void processKeyEvent(KeyEvent e) {
		if (e.getSource() == painter) {
			painter.processKeyEventDefault(e);
		} else {
			super.processKeyEvent(e);
		}
	}

	public int xyToOffset(int x, int y) {
		return painter.viewToModel2D(new Point(x, y));
	}

	public int yToLine(int y) {
		return getLineNumber(xyToOffset(0, y));
	}

	public int xToColumn(int line, int x) {
		try {
			Rectangle lineBounds = painter.modelToView2D(painter.getLineStartOffset(line)).getBounds();
			return xyToOffset(x, lineBounds.y) - painter.getLineStartOffset(line);
		} catch (BadLocationException e) {
			return 0;
		}
	}

	/** Nothing is folded, so view and model positions are the same. */
	public CaretPosition viewToModelPosition(CaretPosition position) {
		return position;
	}

	public int modelPositionToOffset(CaretPosition position) {
		try {
			int line = Math.min(Math.max(position.getLine(), 0), painter.getLineCount() - 1);
			int start = painter.getLineStartOffset(line);
			return Math.min(start + Math.max(position.getColumn(), 0), painter.getLineEndOffset(line));
		} catch (BadLocationException e) {
			return 0;
		}
	}

	public int getCaretPosition() {
		return painter.getCaretPosition();
	}

	public void setCaretPosition(int offset) {
		painter.setCaretPosition(offset);
	}

	public Point getCaretLocationOnScreen() {
		try {
			Rectangle caret = painter.modelToView2D(painter.getCaretPosition()).getBounds();
			Point point = caret.getLocation();
			SwingUtilities.convertPointToScreen(point, painter);
			return point;
		} catch (BadLocationException e) {
			return painter.getLocationOnScreen();
		}
	}

	public int getLineHeight() {
		return painter.getLineHeight();
	}

	/**
	 * Comments the selected lines (or the caret line) with the document property "lineComment",
	 * or removes it when every one of them starts with it.
	 */
	public void lineComments() {
		String comment = (String)getDocument().getProperty("lineComment");
		if (comment == null) {
			return;
		}
		try {
			int first = painter.getLineOfOffset(painter.getSelectionStart());
			int last = painter.getLineOfOffset(painter.getSelectionEnd());
			if (last > first && painter.getSelectionEnd() == painter.getLineStartOffset(last)) {
				last--;
			}
			boolean commented = true;
			for (int line = first; line <= last; line++) {
				commented &= getLineText(line).trim().startsWith(comment);
			}
			for (int line = last; line >= first; line--) {
				int start = painter.getLineStartOffset(line);
				if (commented) {
					getDocument().remove(start + getLineText(line).indexOf(comment), comment.length());
				} else {
					getDocument().insertString(start, comment, null);
				}
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Puts the selection between the document properties "blockCommentStart" and "blockCommentEnd",
	 * or takes them away when the selection is such a comment.
	 */
	public void blockComments() {
		String start = (String)getDocument().getProperty("blockCommentStart");
		String end = (String)getDocument().getProperty("blockCommentEnd");
		if (start == null || end == null) {
			return;
		}
		String selected = painter.getSelectedText() == null ? "" : painter.getSelectedText();
		int offset = painter.getSelectionStart();
		String replacement;
		if (selected.startsWith(start) && selected.endsWith(end) && selected.length() >= start.length() + end.length()) {
			replacement = selected.substring(start.length(), selected.length() - end.length());
		} else {
			replacement = start + selected + end;
		}
		painter.replaceSelection(replacement);
		painter.select(offset, offset + replacement.length());
	}

	/** Folding of code blocks. */
	public class FoldingModel {
		public void setEnabled(boolean enabled) {
			painter.setCodeFoldingEnabled(enabled);
		}

		public boolean isEnabled() {
			return painter.isCodeFoldingEnabled();
		}
	}

	/** The selection of the text. */
	public class SelectionModel {
		public void clearSelection() {
			painter.select(painter.getCaretPosition(), painter.getCaretPosition());
		}
	}

	/** Hands the markers of the marker model to the text area as its notices. */
	private class MarkerParser extends AbstractParser {
		public ParseResult parse(org.fife.ui.rsyntaxtextarea.RSyntaxDocument document, String style) {
			DefaultParseResult result = new DefaultParseResult(this);
			int length = document.getLength();
			for (MarkerModel.Marker marker : markerModel.getMarkers()) {
				int start = Math.min(marker.getStartOffset(), length);
				int end = Math.min(Math.max(marker.getEndOffset() + 1, start), length);
				// a parser notice counts its line from 1
				DefaultParserNotice notice = new DefaultParserNotice(this, marker.getMessage(), getLineNumber(start) + 1, start, end - start);
				notice.setLevel(marker.getType() == 0 ? ParserNotice.Level.ERROR : ParserNotice.Level.WARNING);
				result.addNotice(notice);
			}
			return result;
		}
	}
}
