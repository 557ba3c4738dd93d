/*
 * Draws a translucent box over each highlight range of a label's text. It repeats the label's own
 * layout to find the text rectangle. Then, for each range, it measures the text before the range
 * to get x and the range itself to get the width.
 */
package com.velvera;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Paints the quick search matches over a label that has already painted itself.
 */
public final class QuickSearchPainter {
    /**
     * Alpha 110 of 255 keeps the already painted text readable beneath the fill.
     */
    private static final Color MATCH = new Color(255, 200, 0, 110);

    private QuickSearchPainter() {
    }

    public static void paintMatches(Graphics g, JLabel label, QuickSearchMatcher.SearchHighlighter highlighter) {
        String text = label.getText();
        if (text == null) {
            return;
        }
        FontMetrics fm = label.getFontMetrics(label.getFont());
        Insets insets = label.getInsets();
        Rectangle view = new Rectangle(insets.left, insets.top, label.getWidth() - insets.left - insets.right,
            label.getHeight() - insets.top - insets.bottom);
        Rectangle iconR = new Rectangle(), textR = new Rectangle();
        // Fills textR with the text box for this icon, alignment, text position and gap, so boxes
        // line up with the painted text.
        SwingUtilities.layoutCompoundLabel(label, fm, text, label.getIcon(), label.getVerticalAlignment(),
            label.getHorizontalAlignment(), label.getVerticalTextPosition(), label.getHorizontalTextPosition(),
            view, iconR, textR, label.getIconTextGap());
        // A copy takes the clip and colours, so the caller's Graphics is unchanged; it is disposed
        // after the loop.
        Graphics clip = g.create();
        clip.clipRect(textR.x, textR.y, textR.width, textR.height);
        for (int[] range : highlighter.getRanges()) {
            // Clamps the end to the text; with text length 5, range {3, 8} paints characters 3 to
            // 5, and a range starting at 5 or later is skipped.
            int end = Math.min(range[1], text.length());
            if (range[0] < end) {
                int x = textR.x + fm.stringWidth(text.substring(0, range[0]));
                int w = fm.stringWidth(text.substring(range[0], end));
                clip.setColor(MATCH);
                clip.fillRect(x, textR.y, w, textR.height);
                clip.setColor(MATCH.darker());
                // Width and height minus one, since drawRect covers one pixel more than its size
                // in each direction.
                clip.drawRect(x, textR.y, w - 1, textR.height - 1);
            }
        }
        clip.dispose();
    }
}
