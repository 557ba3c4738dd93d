/*
 * Popup menu of recently opened paths, refilled from the shared application context by
 * rebuildItems() and acting as the listener for its own items. Picking a path asks the welcome
 * page to load that file. Picking the clear entry empties the history and refreshes the welcome
 * page's reopen button.
 */
package com.melmedor.recentfiles;

import com.melmedor.model.AppContext;
import com.melmedor.C.wizard.WelcomePage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RecentFilesMenu extends JPopupMenu implements ActionListener {
  private static final String CLEAR_COMMAND = "clearList";

  private WelcomePage welcomePage;

  public RecentFilesMenu(WelcomePage welcomePage) {
    this.welcomePage = welcomePage;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Only the clear entry sets an explicit command. Path items fall back to their label as
    // command, so any other event is taken as a path.
    if (event.getActionCommand().equals(CLEAR_COMMAND)) {
      AppContext.getInstance().clearRecentFiles();
      welcomePage.updateReopenButton();
    } else {
      welcomePage.loadConfig(new File(((JMenuItem)event.getSource()).getText()));
    }
  }

  public void rebuildItems() {
    // Emptied first so repeated rebuilds don't stack duplicate entries.
    removeAll();

    List list = AppContext.getInstance().getRecentFiles();

    if (list.size() > 0) {
      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        String path = (String)iterator.next();

        JMenuItem item = new JMenuItem(path);
        item.addActionListener(this);
        add(item);
      }
      addSeparator();

      JMenuItem clearList = new JMenuItem("Clear List");
      clearList.setActionCommand(CLEAR_COMMAND);
      clearList.addActionListener(this);
      add(clearList);
    } else {
      JMenuItem emptyInfo = new JMenuItem("(Empty)");
      emptyInfo.setEnabled(false);
      add(emptyInfo);
    }
  }
}
