/*
 * Turns keystrokes in a ScriptEditor into code-completion actions and closes braces automatically
 * on Enter. A one-shot Swing timer, restarted by a period, triggers automatic completion after the
 * configured delay. While the completion popup shows, keys go to it first: navigation keys move
 * within it, Enter or Tab accept, Escape cancels, and other printable keys refresh it.
 */
package com.zaldevex.editor;

import com.app.common.util.StringUtil;
import com.app.editor.ui.BaseCodeEditor;
import com.app.editor.ui.KeyHandler;
import com.jidesoft.editor.SyntaxDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class CompletionKeyHandler implements KeyHandler
{
  private static final int AUTO_COMPLETE_DELAY = 1000;

  /**
   * Only unmodified keys match, since each stroke here is built without modifiers.
   */
  private static List<KeyStroke> navigationKeys =
      Arrays.asList(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));

  private ScriptEditor editor;
  private Timer completionTimer;

  public CompletionKeyHandler(ScriptEditor editor)
  {
    this.editor = editor;
    initTimer();
  }

  private void initTimer()
  {
    // The auto-complete setting is checked when the timer fires, not when it starts.
    completionTimer = new Timer(AUTO_COMPLETE_DELAY, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (editor.getCurrentJavaEditorConfig().isAutoCompleteEnabled())
          editor.completeCode(true);
      }
    });
    completionTimer.setRepeats(false);
    updateDelay();
  }

  @Override
  public boolean handleKey(KeyEvent event) throws BadLocationException
  {
    int keyCode = event.getKeyCode();
    boolean popupVisible = editor.getCompletionPopup().isPopupVisible();
    // Any key except a period drops a pending automatic completion, but only while no popup is
    // open.
    if (keyCode != KeyEvent.VK_PERIOD && !popupVisible)
    {
      completionTimer.stop();
    }
    if (popupVisible)
    {
      if (executePopupKeystroke(event))
        return true;
      switch (keyCode)
      {
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_TAB:
          editor.getCompletionPopup().accept();
          return true;
        case KeyEvent.VK_ESCAPE:
          editor.getCompletionPopup().cancel();
          return true;
        // Closes the popup and schedules a new automatic completion, then returns false like an
        // unhandled key.
        case KeyEvent.VK_PERIOD:
          editor.getCompletionPopup().cancel();
          completionTimer.restart();
          break;
        default:
          // invokeLater lets the current key event finish first, so completion sees the typed
          // character; action keys and whitespace close the popup instead.
          if (!event.isActionKey() && !Character.isWhitespace(event.getKeyChar()))
          {
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                editor.completeCode(false);
              }
            });
          }
          else
            editor.getCompletionPopup().cancel();
      }
    }
    else
      switch (keyCode)
      {
        case KeyEvent.VK_ENTER:
          return insertClosingBrace();
        case KeyEvent.VK_PERIOD:
          completionTimer.restart();
          break;
      }
    return false;
  }

  private boolean executePopupKeystroke(KeyEvent event)
  {
    KeyStroke keyStrokeForEvent = KeyStroke.getKeyStrokeForEvent(event);
    if (navigationKeys.contains(keyStrokeForEvent))
    {
      editor.getCompletionPopup().executeKeystroke(keyStrokeForEvent);
      return true;
    }
    return false;
  }

  private boolean insertClosingBrace() throws BadLocationException
  {
    SyntaxDocument document = editor.getDocument();
    // split drops trailing empty strings, so a caret on a trailing empty line is given an empty
    // line, and text made only of newlines gives no lines at all.
    String[] lines = editor.getText().split("\n");
    if (lines.length == 0)
      return false;
    int caretPosition = editor.getCaretPosition();
    int lineNumber = editor.getDocument().getLineNumber(caretPosition);
    String line;
    if (lineNumber < lines.length)
    {
      line = lines[lineNumber];
    }
    else
    {
      line = "";
    }
    if (!line.trim().endsWith("{") || !isBlockBalanced(document, caretPosition))
      return false;

    // With a 2-column indent this inserts a newline, 2 + TAB_SIZE spaces, a newline, 2 spaces and
    // a closing brace, and leaves the caret on the new body line.
    int indent = indentOf(line);
    String bodyText = "\n" + StringUtil.repeat(" ", indent + BaseCodeEditor.TAB_SIZE);
    String closingText = "\n" + StringUtil.repeat(" ", indent) + "}";
    document.insertString(caretPosition, bodyText + closingText, null);
    editor.setCaretPosition(caretPosition + bodyText.length());
    return true;
  }

  private boolean isBlockBalanced(Document document, int offset) throws BadLocationException
  {
    String before = document.getText(0, offset);
    String after = document.getText(offset, document.getLength() - offset);
    int beforeBalance = countBraceBalance(before);
    int afterBalance = countBraceBalance(after);
    // Every brace counts, including those in strings or comments. With "f() {" before the caret
    // (1) and "}" after it (-1), 1 == 2 fails because the block is already closed; with nothing
    // after, 1 == 1 holds.
    return beforeBalance > 0 && beforeBalance == -afterBalance + 1;
  }

  private int countBraceBalance(String text)
  {
    int length = text.length();
    int balance = 0;
    for (int index = 0; index < length; index++)
    {
      switch (text.charAt(index))
      {
        case '{':
          balance++;
          break;
        case '}':
          balance--;
          break;
      }
    }
    return balance;
  }

  private int indentOf(String line)
  {
    int length = line.length();
    int indent = 0;
    // A tab counts as TAB_SIZE columns and any other whitespace as one.
    for (int index = 0; index < length; index++)
    {
      char ch = line.charAt(index);
      if (ch == '\t')
        indent += BaseCodeEditor.TAB_SIZE;
      else if (Character.isWhitespace(ch))
        indent++;
      else
        break;
    }
    return indent;
  }

  /**
   * The timer never repeats, so only its initial delay matters, and restart uses that delay.
   */
  public void updateDelay()
  {
    completionTimer.setInitialDelay(editor.getCurrentJavaEditorConfig().getCompletionDelay());
  }

}
