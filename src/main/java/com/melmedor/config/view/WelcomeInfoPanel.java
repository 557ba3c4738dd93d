package com.melmedor.config.view;

import com.melmedor.AppUi;
import com.melmedor.C.wizard.WelcomePage;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Bottom of the welcome page: the help button that the welcome text points to.
 */
public class WelcomeInfoPanel extends JPanel {

    public WelcomeInfoPanel(final WelcomePage page) {
        // Zero gaps keep the button flush with the left edge of the page.
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JButton helpButton = new JButton("Help");
        // The owner window and page id are read when the button is clicked, not when the panel is
        // built.
        helpButton.addActionListener(e -> AppUi.showHelp(page.getOwnerWindow(), page.getPageId()));
        add(helpButton);
    }
}
