package com.shared.gui.swing;

import javax.swing.JFileChooser;

/** The file chooser of the program's dialogs. */
public class ExtendedFileChooser extends JFileChooser {
}
