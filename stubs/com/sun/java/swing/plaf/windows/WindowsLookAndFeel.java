/*
 * Stand-in for the JDK's Windows look and feel, which JDKs for other systems do not hold.
 * jide-oss's styled label painting tests "look and feel instanceof WindowsLookAndFeel" and fails
 * with NoClassDefFoundError where the class is missing. This class is never installed, so the
 * test is false, as it is on any other look and feel. On Windows the JDK's own class is used.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {

    /**
     * Always true here, unlike the JDK's class, which honours "Button.showMnemonics".
     */
    public static boolean isMnemonicHidden() {
        return true;
    }
}
