/*
 * Declares a factory for file choosers, built either for input or for output.
 */
package com.melmedor.C.wizard;

import javax.swing.JFileChooser;

public interface FileChooserProvider {

    JFileChooser createFileChooser(boolean forInput);

}
