package com.commons.core.wizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One page of a WizardDialog: a title header, the page's own panel and the button bar. The
 * constructor builds nothing; a subclass constructor ends with initialize(), which runs build,
 * buildPanel, registerListener and refresh in that order. Next checks the input and goes on,
 * Finish calls onNext, Back and Cancel go to the dialog.
 */
public abstract class BaseWizardStep extends JPanel implements ActionListener {

    /** Left gap that lines a description up under the text of a radio button or check box. */
    protected static final int INDENT = 20;

    protected JButton previousButton;
    protected JButton nextButton;
    protected JButton finishButton;
    protected JButton cancelButton;
    protected JComponent headerPanel;

    private final WizardDialog wizardDialog;

    protected BaseWizardStep(WizardDialog wizardDialog, String name) {
        super(new BorderLayout());
        this.wizardDialog = wizardDialog;
        setName(name);
    }

    /**
     * Must run at the end of the subclass constructor. build, buildPanel, getTitle and refresh may
     * read subclass fields, which are still unset while this constructor runs.
     */
    protected final void initialize() {
        build();
        // build must have set headerPanel and the four buttons before they are added here.
        add(headerPanel, BorderLayout.NORTH);
        JPanel panel = buildPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(panel, BorderLayout.CENTER);
        JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonBar.add(previousButton);
        buttonBar.add(nextButton);
        buttonBar.add(finishButton);
        buttonBar.add(cancelButton);
        add(buttonBar, BorderLayout.SOUTH);
        // Listeners go on before refresh, so changes refresh makes to these buttons already reach
        // actionPerformed.
        registerListener();
        refresh();
    }

    /** Creates the buttons and the header; subclasses create their controls after calling it. */
    protected void build() {
        previousButton = new JButton("< Back");
        nextButton = new JButton("Next >");
        finishButton = new JButton("Finish");
        cancelButton = new JButton("Cancel");
        // getTitle is called during initialize, so any subclass field it reads must already be
        // set.
        JLabel title = new JLabel(getTitle());
        // Bold, and 3 points larger than the label's default font: a size of 12 becomes 15.
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() + 3));
        // A 1-pixel line in the text colour under the title, with padding around the text.
        title.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                title.getForeground()), BorderFactory.createEmptyBorder(10, 10, 8, 10)));
        headerPanel = title;
    }

    protected abstract JPanel buildPanel();

    protected void registerListener() {
        previousButton.addActionListener(this);
        nextButton.addActionListener(this);
        finishButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /** Loads the page from the model; nothing here. */
    protected void refresh() {
    }

    /** Stores the page into the model; nothing here. */
    protected void save() {
    }

    /**
     * Next goes on only when this returns true. canShowStep also asks this of every page before
     * its target step.
     */
    public boolean validateInput() {
        return true;
    }

    public abstract String getPageId();

    protected abstract String getTitle();

    /** Called by the dialog's step listener each time the page is entered. */
    public void onShow() {
    }

    /**
     * Finish calls this. Unlike Next, the base version goes on without calling validateInput.
     */
    public void onNext() {
        wizardDialog.showNextStep();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == nextButton) {
            if (validateInput()) {
                wizardDialog.showNextStep();
            }
        } else if (source == previousButton) {
            wizardDialog.stepBack();
        } else if (source == finishButton) {
            onNext();
        } else if (source == cancelButton) {
            // Cancel stores the page before quitting, as closing the window does. quit itself does
            // not store it.
            wizardDialog.saveCurrentStep();
            wizardDialog.quit();
        }
    }

    /**
     * A field left empty takes the user to the given step and its field and asks for the "what".
     */
    public boolean checkNotEmpty(String stepId, JTextField field, String what) {
        // Text made only of blanks counts as empty.
        if (field.getText().trim().length() > 0) {
            return true;
        }
        // When this page is not the one shown, for example while canShowStep checks it from
        // another step, the dialog first switches to stepId.
        if (!isShowing()) {
            showStep(stepId);
        }
        field.requestFocus();
        // The warning is modal and owned by the wizard dialog.
        JOptionPane.showMessageDialog(getOwnerWindow(), "Please enter the " + what + ".", "Warning",
                JOptionPane.WARNING_MESSAGE);
        return false;
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = new JPanel(layout);
        // A titled border with 2 pixels of padding on top and 5 on the other sides.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(2, 5, 5, 5)));
        return panel;
    }

    public Window getOwnerWindow() {
        return wizardDialog;
    }

    public WizardDialog getWizardDialog() {
        return wizardDialog;
    }

    public void showStep(String stepId) {
        wizardDialog.showStep(stepId);
    }
}
