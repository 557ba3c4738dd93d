/*
 * Shows compile progress while a CompileThread builds the executable, and receives the thread's
 * reports through the StatusLogger callbacks it implements. startCompile resets the stored
 * progress and starts a new thread with this page as its logger. logProgress then animates the bar
 * from the last reported value up to the new one. Only progress reports and errors have an effect;
 * message, warning and status calls are ignored. Cancel asks the thread to stop, so startCompile
 * must have run before Cancel is pressed.
 */
package com.melmedor.C.wizard;

import com.jidesoft.swing.MultilineLabel;
import com.melmedor.StatusLogger;
import com.melmedor.AppUi;
import com.melmedor.MelmeDorApplication;
import com.melmedor.wizard.CompileThread;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class CompilePage extends WizardStep implements StatusLogger {
  private static final String className = CompilePage.class.getName();

  private static final String bundleName = "melmedor.wizard.compile";


  private static final int MAX_PROGRESS = 1000;
  /**
   * Bar increment per animation tick: 1000/80000 = 0.0125 on the 0–1 progress scale, so a full run
   * from 0 to 1 takes 80 ticks.
   */
  private static final float PROGRESS_STEP = ((float)MAX_PROGRESS/80000);
  private JProgressBar progressBar;
  private JLabel statusLabel;
  private CompileThread compileThread;

  /**
   * Last progress fraction reached; the next logProgress call animates from here.
   */
  private float progress;

  public CompilePage(Wizard wizard) {
    super(wizard, className);
    initialize();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButton) {
      // We're cancelling the compile thread here.
      if (compileThread.cancel()) {
        // When cancel returns false the wizard stays on this page.
        getWizardDialog().stepBack();
      }
    } else {
      super.actionPerformed(e);
    }
  }

  public String getPageId() {
    return bundleName;
  }

  public void reset() {}

  /**
   * Callers pass progress as a fraction from 0 to 1, because each step is multiplied by 100 for
   * the 0–100 bar. The status text is set at once. The bar then advances in 0.0125 steps, each
   * posted to the event thread, and the calling thread sleeps 12 ms per step. Example: going from
   * 0.25 to 0.5 posts about 20 updates (25 up to 50) and takes roughly a quarter second. A value
   * below the current one skips the loop and only lowers the stored value.
   */
  public void logProgress(String status, final float progress) {
    statusLabel.setText(status);
    for (float p = this.progress; p <= progress; p += PROGRESS_STEP) {
      final float pf = p;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          progressBar.setValue((int)(pf*100));
        }
      });
      try {
        Thread.sleep(12);
      } catch (InterruptedException e) {
      }
    }
    // Stored after the loop so the next call starts animating from the value just reached.
    this.progress = progress;
  }

  public void logMessage(String message, boolean verbose) {
  }

  public void logWarning(String warning) {
  }

  public void logStatus(String status) {
  }

  public void showError(String message) {
    AppUi.showMessage(getOwnerWindow(), message, JOptionPane.ERROR_MESSAGE);
  }

  protected String getTitle() {
    return "Compiling executable";
  }

  public void startCompile() {
    // Reset so the first report animates from an empty bar.
    progress = 0f;
    compileThread = new CompileThread(this);
    compileThread.start();
  }

  protected void build() {
    super.build();
    // All navigation buttons are hidden while compiling; only Cancel is left, and this page
    // handles it itself.
    previousButton.setVisible(false);
    finishButton.setVisible(false);
    nextButton.setVisible(false);
    // Orientation 0 is horizontal. The 0–100 range is why logProgress multiplies fractions by 100.
    progressBar = new JProgressBar(0, 0, 100);
    statusLabel = new JLabel("test status");
  }

  protected JPanel buildPanel() {
    JPanel pan = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][][]"));
    pan.add(new MultilineLabel("The executable for your " + MelmeDorApplication.appName + " project is being compiled." +
                                                         "Clicking [Cancel] stops the compilation process and displays the previous step.\n\n"), "growx");
    pan.add(statusLabel);
    pan.add(progressBar, "growx");
    return pan;
  }
}
