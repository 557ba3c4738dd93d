package com.velvera;

import javax.swing.JLabel;

/**
 * Kinds of tree renderer components whose shown text can be read.
 */
public final class TreeNodeRenderers {

    private TreeNodeRenderers() {
    }

    /**
     * For renderers that can report the text they show.
     */
    public interface TextRenderer {
        String getRenderedText();
    }

    /**
     * For renderers whose text sits on a JLabel.
     */
    public interface LabelRenderer {
        JLabel getLabel();
    }
}
