/*
 * Drives the example script dialog on the Swing event thread to check highlighting, problem
 * markers, completion, test compiles, commenting, Javadoc lookup, and keymap and settings changes.
 * For the whole class, user.home points at a temporary directory, so the saved keymap lands where
 * the keymap test can read it. Each test gets a fresh non-modal dialog, which is disposed
 * afterwards. Helpers run work through invokeAndWait and send key events straight to the painter.
 * dialogText uses a timer to catch each modal dialog a task opens, read its text and hide it,
 * which lets the blocked task return.
 */
package com.zaldevex.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.common.ui.HtmlPane;
import com.app.common.ui.ParentContext;
import com.app.editor.code.config.ProblemFilter;
import com.app.editor.code.engine.CodeAnalysisSupport;
import com.app.editor.code.model.CodeProblem;
import com.app.editor.code.model.CompletionItem;
import com.app.editor.compiler.ScriptCompiler;
import com.app.editor.keymap.ShortcutKeymap;
import com.app.editor.script.ScriptSource;
import com.app.editor.script.ScriptSyntaxException;
import com.zaldevex.editor.example.ExampleScriptDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.TokenTypes;
import org.fife.ui.rsyntaxtextarea.parser.ParserNotice;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The script editor dialog as the example program joins it: one test per job, then the rules. */
public class ScriptEditorDialogTest {

	private static File home;
	/**
	 * Read when the class loads, before startEngine replaces the property, so restoreHome can put
	 * back the real value.
	 */
	private static String userHome = System.getProperty("user.home");
	private ExampleScriptDialog dialog;
	private ScriptEditor<?, ?> editor;

	@BeforeClass
	public static void startEngine() throws Exception {
		home = Files.createTempDirectory("script-editor").toFile();
		// Set before the keymap is initialized; the keymap test expects the saved file under this
		// directory, in .script-editor-example.
		System.setProperty("user.home", home.getPath());
		onEdt(() -> ShortcutKeymap.initialize(ExampleScriptDialog.SERVICES));
		// Runs once per class, so every test shares one analysis service, including the classpath
		// that the rescan test empties and rescans.
		CodeAnalysisSupport.initialize(null, null);
	}

	@AfterClass
	public static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Before
	public void open() {
		onEdt(() -> {
			dialog = new ExampleScriptDialog((ParentContext)null);
			// Non-modal, so setVisible returns instead of blocking inside invokeAndWait.
			dialog.setModal(false);
			dialog.setVisible(true);
			editor = (ScriptEditor<?, ?>)dialog.getCodeEditor();
			// ALL is the starting point every test can rely on, because the filter and keymap
			// tests switch it to other values.
			editor.getCurrentJavaEditorConfig().setProblemFilter(ProblemFilter.ALL);
		});
	}

	@After
	public void close() {
		onEdt(() -> dialog.dispose());
	}

	@Test
	public void opensOnScriptWithParameterNamesHighlighted() {
		setText("return name + items.size();");
		onEdt(() -> {
			// Script parameters are tokenized as variables, while a method name such as size stays
			// a plain identifier.
			assertEquals(TokenTypes.VARIABLE, tokenType("name"));
			assertEquals(TokenTypes.VARIABLE, tokenType("items"));
			assertEquals(TokenTypes.IDENTIFIER, tokenType("size"));
			String panes = "";
			// find searches nested containers, so every HtmlPane in the dialog adds its text.
			for (HtmlPane pane : find(dialog, HtmlPane.class)) {
				panes += pane.getText();
			}
			assertTrue(panes, panes.contains("items") && panes.contains("Returns the greeting"));
		});
	}

	@Test
	public void marksProblemsWhileTypingWithTooltip() throws Exception {
		setText("return name.lenght();");
		List<ParserNotice> notices = notices();
		assertEquals(1, notices.size());
		// Offset 12 is where "lenght" starts, since "return name." is 12 characters long.
		assertEquals(12, notices.get(0).getOffset());
		assertEquals("the marker area counts lines from 1", 1, notices.get(0).getLine());
		assertEquals(ParserNotice.Level.ERROR, notices.get(0).getLevel());
		onEdt(() -> {
			try {
				// Offset 14 lies inside "lenght"; the mouse is moved 2 pixels below the top of
				// that character to get the marker's tooltip.
				java.awt.Rectangle r = editor.getPainter().modelToView2D(14).getBounds();
				editor.getPainter().dispatchEvent(new MouseEvent(editor.getPainter(), MouseEvent.MOUSE_MOVED, 0, 0, r.x, r.y + 2, 0, false));
				assertTrue(editor.getPainter().getToolTipText(), editor.getPainter().getToolTipText().contains("lenght()"));
				// Replaces the 8 characters of "lenght()" with "trim()", which gives valid code,
				// so the marker must go away.
				editor.getDocument().replace(12, 8, "trim()", null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertTrue(notices().isEmpty());
	}

	@Test
	public void completesAtCaretWithCtrlSpace() {
		setText("return name.");
		onEdt(() -> {
			// Offset 12 is just after the dot. Enter accepts the proposal the popup selects first,
			// expected to be charAt.
			editor.setCaretPosition(12);
			key(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK);
			assertTrue(editor.getCompletionPopup().isPopupVisible());
			key(KeyEvent.VK_ENTER, 0);
			assertEquals("return name.charAt(", editor.getText());
		});
	}

	@Test
	public void testCompilesValidBadAndBlankScripts() {
		setText("return name.trim();");
		// Ctrl+Alt+T is the test-compile shortcut; dialogText returns the message of the dialog it
		// opens.
		assertEquals("The script compiles successfully.", dialogText(() -> key(KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK)));
		setText("String s = name;\nreturn s.lenght();");
		String error = dialogText(() -> editor.getActions().getTestCompileAction().actionPerformed(null));
		assertTrue(error, error.contains("The method lenght() is undefined for the type String"));
		// A script of only blanks and line breaks counts as empty.
		setText(" \n ");
		assertTrue(dialogText(() -> editor.testCompile()).contains("An empty script cannot be tested."));
	}

	@Test
	public void commentsLinesAndBlocks() {
		setText("a();\nb();");
		onEdt(() -> {
			editor.getPainter().selectAll();
			// With both lines selected, Ctrl+Shift+C adds "//" to each line. The second call
			// removes it, because every selected line then starts with it.
			key(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
			assertEquals("//a();\n//b();", editor.getText());
			editor.getActions().getLineCommentsAction().actionPerformed(null);
			assertEquals("a();\nb();", editor.getText());
			// Offsets 5 to 8 cover "b()" on the second line, so the block comment leaves the final
			// semicolon outside.
			editor.getPainter().select(5, 8);
			editor.getActions().getBlockCommentsAction().actionPerformed(null);
			assertEquals("a();\n/*b()*/;", editor.getText());
		});
	}

	@Test
	public void findsJavadocAtCaret() {
		onEdt(() -> {
			// Each offset falls inside the looked-up word: 13 is in "trim", 9 in "items" and 17 in
			// "MAX_VALUE". In "return 1;", offset 8 is the semicolon, which has no page.
			assertEquals("java.base/java/lang/String.html#trim()", dialog.getJavadocAt("return name.trim();", 13));
			assertEquals("java.base/java/util/List.html", dialog.getJavadocAt("return items;", 9));
			assertEquals("java.base/java/lang/Integer.html#MAX_VALUE", dialog.getJavadocAt("return Integer.MAX_VALUE;", 17));
			assertNull(dialog.getJavadocAt("return 1;", 8));
		});
	}

	/** A key set in the keymap dialog is saved and opens the settings dialog, whose filter is honoured. */
	@Test
	public void editsKeymapAndJavaEditorSettings() throws Exception {
		// Ctrl+Shift+K opens the keymap dialog. The handler selects the settings command row,
		// presses F5 in the non-editable key-capture fields, assigns the key and closes the
		// dialog.
		dialogText(() -> key(KeyEvent.VK_K, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), keymap -> {
			JTable table = find(keymap, JTable.class).get(0);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (table.getValueAt(row, 0).equals("Java Editor Settings")) {
					table.setRowSelectionInterval(row, row);
				}
			}
			for (JTextField field : find(keymap, JTextField.class)) {
				if (!field.isEditable()) {
					field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
				}
			}
			button(keymap, "Assign").doClick();
			button(keymap, "Close").doClick();
		});
		String saved = new String(Files.readAllBytes(new File(home, ".script-editor-example/editor_keymap.xml").toPath()), "UTF-8");
		assertTrue(saved, saved.contains("Java Editor Settings") && saved.contains("F5"));

		setText("return name.lenght();");
		assertEquals(1, notices().size());
		// F5 now opens the settings dialog; choosing NONE there must take away the existing
		// marker.
		dialogText(() -> key(KeyEvent.VK_F5, 0), settings -> {
			find(settings, JComboBox.class).get(0).setSelectedItem(ProblemFilter.NONE);
			button(settings, "OK").doClick();
		});
		assertEquals(ProblemFilter.NONE, editor.getCurrentJavaEditorConfig().getProblemFilter());
		assertTrue(notices().isEmpty());
	}

	@Test
	public void rescanBringsCustomClassesIntoCompletion() {
		String script = "return com.app.editor.compiler.ScriptCompiler.COMP";
		onEdt(() -> {
			try {
				// Emptying the shared service's classpath makes ScriptCompiler unknown, so no
				// proposal can appear until the rescan action runs.
				CodeAnalysisSupport.getService().setClasspath(new ArrayList<>(), null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			assertTrue(dialog.getCompletionProposals(script, script.length()).isEmpty());
			editor.getActions().getRescanCustomCodeAction().actionPerformed(null);
			assertEquals(Arrays.asList("COMPLETION_NAME : String"), displays(dialog.getCompletionProposals(script, script.length())));
		});
	}

	@Test
	public void problemOffsetsAreInScriptText() {
		ScriptSource source = source();
		for (String script : new String[] {"name.lenght()", "String s = name;\nreturn s.lenght();"}) {
			source.setText(script);
			List<CodeProblem> problems = CodeAnalysisSupport.getService().findProblems(source);
			assertEquals(script, 1, problems.size());
			assertEquals(script.indexOf("lenght"), problems.get(0).getStartOffset());
			// The end offset is inclusive: for the 6-letter "lenght", end = start + 5.
			assertEquals(script.indexOf("lenght") + 5, problems.get(0).getEndOffset());
		}
		source.setText("");
		// An empty script still yields at least one problem, placed at offset 0.
		assertEquals(0, CodeAnalysisSupport.getService().findProblems(source).get(0).getStartOffset());
	}

	@Test
	public void problemFilterDecidesWhatIsMarked() {
		// This script yields only warnings, so ERRORS marks nothing and ALL marks only warnings.
		String warningOnly = "java.util.List list = items;\nlist.add(name);\nreturn name;";
		setFilter(ProblemFilter.ERRORS, warningOnly);
		assertTrue(notices().isEmpty());
		setFilter(ProblemFilter.ALL, warningOnly);
		assertFalse(notices().isEmpty());
		for (ParserNotice notice : notices()) {
			assertEquals(ParserNotice.Level.WARNING, notice.getLevel());
		}
		// The undefined "nam" is an error, marked under ERRORS but hidden under NONE.
		setFilter(ProblemFilter.ERRORS, "return nam;");
		assertEquals(1, notices().size());
		setFilter(ProblemFilter.NONE, "return nam;");
		assertTrue(notices().isEmpty());
	}

	@Test
	public void completesAfterQualifiedNames() {
		onEdt(() -> {
			String statics = "return java.util.Collections.emptySe";
			assertEquals(Arrays.asList("emptySet() : Set"), displays(dialog.getCompletionProposals(statics, statics.length())));
			String chained = "return name.trim().toLowerCase().isE";
			assertEquals(Arrays.asList("isEmpty() : boolean"), displays(dialog.getCompletionProposals(chained, chained.length())));
			String variables = "String nick = name;\nreturn n";
			assertEquals(Arrays.asList("name : String", "nick : String"), displays(dialog.getCompletionProposals(variables, variables.length())));
		});
	}

	@Test
	public void testCompileOfBadScriptReportsItsLine() throws Exception {
		ScriptCompiler<Object> compiler = new ScriptCompiler<Object>() {
		};
		compiler.compileScript("return name.trim();", source(), "1.5");
		try {
			compiler.compileScript("String s = name;\n\nreturn s.lenght();", source(), "1.5");
			// Reached only when the bad script compiled without an exception.
			throw new AssertionError("compiled");
		} catch (ScriptSyntaxException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("(at line 3)"));
		}
	}

	private static ScriptSource source() {
		// A LinkedHashMap keeps the parameters in insertion order; "name" is the only one.
		Map<String, String> parameters = new LinkedHashMap<>();
		parameters.put("name", "String");
		return new ScriptSource(ScriptCompiler.COMPLETION_NAME, "String", parameters);
	}

	private void setFilter(ProblemFilter filter, String text) {
		// The filter is set before the text, so the inspection of the new text already uses it.
		onEdt(() -> editor.getCurrentJavaEditorConfig().setProblemFilter(filter));
		setText(text);
	}

	private void setText(String text) {
		onEdt(() -> editor.setText(text));
	}

	/** The marker notices once the inspection's queued work is done. */
	private List<ParserNotice> notices() {
		List<ParserNotice> notices = new ArrayList<>();
		// The empty round waits until the event thread has run work queued before it. Notices are
		// read only in the next round, after anything that work queued.
		onEdt(() -> {
		});
		onEdt(() -> notices.addAll(editor.getPainter().getParserNotices()));
		return notices;
	}

	private int tokenType(String lexeme) {
		// Scans only the first line's tokens and stops at the first token that is not paintable.
		// The AssertionError names a lexeme that was not found.
		for (Token token = editor.getPainter().getTokenListForLine(0); token != null && token.isPaintable(); token = token.getNextToken()) {
			if (token.getLexeme().equals(lexeme)) {
				return token.getType();
			}
		}
		throw new AssertionError(lexeme);
	}

	private void key(int keyCode, int modifiers) {
		// Only KEY_PRESSED is sent, with no typed character; callers run it on the event thread.
		editor.getPainter().dispatchEvent(new KeyEvent(editor.getPainter(), KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	private static List<String> displays(List<CompletionItem> items) {
		List<String> displays = new ArrayList<>();
		for (CompletionItem item : items) {
			displays.add(item.getDisplay());
		}
		return displays;
	}

	private static String dialogText(Runnable task) {
		return dialogText(task, d -> {
		});
	}

	/** Runs the task; the modal dialog that it opens is handed to the handler, then closed. Gives its text. */
	private static String dialogText(Runnable task, Consumer<JDialog> handler) {
		StringBuilder text = new StringBuilder();
		onEdt(() -> {
			// Windows open before the task are excluded, so only a dialog that the task opens is
			// picked up.
			List<Window> before = Arrays.asList(Window.getWindows());
			// The timer fires on the event thread every 100 ms. It still fires while the task is
			// blocked in the modal dialog, because a modal dialog keeps dispatching events.
			Timer timer = new Timer(100, null);
			timer.addActionListener(e -> {
				for (Window window : Window.getWindows()) {
					// Dialogs titled "Please wait" are skipped, so the timer waits for the dialog
					// that comes after them.
					if (window instanceof JDialog && window.isShowing() && !before.contains(window) && !"Please wait".equals(((JDialog)window).getTitle())) {
						timer.stop();
						text.append(text(window));
						handler.accept((JDialog)window);
						// Hiding the modal dialog ends its setVisible call, so task.run below
						// returns.
						window.setVisible(false);
						return;
					}
				}
			});
			timer.start();
			task.run();
			// Stops the timer when the task opened no dialog; the result is then empty.
			timer.stop();
		});
		return text.toString();
	}

	private static String text(Container container) {
		StringBuilder text = new StringBuilder();
		for (Component component : container.getComponents()) {
			if (component instanceof JOptionPane) {
				// A JOptionPane's message replaces all text gathered so far.
				return String.valueOf(((JOptionPane)component).getMessage());
			}
			text.append(component instanceof JLabel ? ((JLabel)component).getText() : component instanceof JTextComponent ? ((JTextComponent)component).getText() : "");
			// Labels and text components are also containers, so their children are searched too.
			text.append(component instanceof Container ? text((Container)component) : "");
		}
		return text.toString();
	}

	private static AbstractButton button(Container container, String label) {
		for (AbstractButton button : find(container, AbstractButton.class)) {
			if (label.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError(label);
	}

	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth-first over all descendants; the container itself is never included.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container)component, type));
			}
		}
		return found;
	}

	private static void onEdt(Runnable task) {
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (Exception e) {
			// invokeAndWait wraps a failure in the task, so the cause is rethrown to show the real
			// assertion message.
			throw new AssertionError(e.getCause() != null ? e.getCause() : e);
		}
	}
}
