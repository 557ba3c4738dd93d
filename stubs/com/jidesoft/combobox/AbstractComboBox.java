// Stand-in for the commercial JIDE AbstractComboBox (not served by any registry): only the type,
// a panel that holds a combo box's parts, as ThemedPanel styles it through setForeground.
package com.jidesoft.combobox;

import javax.swing.JPanel;

public abstract class AbstractComboBox extends JPanel {
}
