/*
 * Describes a piece of positioned text: coordinates, text, font name, size, colour string and
 * numeric weight. Each has a setter that fires a property change carrying the old value. The whole
 * style is stored as attributes of one element named by elementName, which writeElement creates
 * under parent and readElement looks up as a child of parent. The nine weight constants run from
 * 100 to 900 in steps of 100, and WEIGHTS lists them in that ascending order for picking from a
 * list.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;

import org.jdom.Element;

public class TextStyle extends ConfigBean {
    public static final String X_ATTR = "x";
    public static final String Y_ATTR = "y";
    public static final String TEXT_ATTR = "text";
    public static final String FONT_ATTR = "font";
    public static final String FONT_SIZE_ATTR = "fontSize";
    public static final String FONT_COLOR_ATTR = "fontColor";
    public static final String FONT_WEIGHT_ATTR = "fontWeight";

    public static final int WEIGHT_THIN = 100;
    public static final int WEIGHT_EXTRA_LIGHT = 200;
    public static final int WEIGHT_LIGHT = 300;
    public static final int WEIGHT_NORMAL = 400;
    public static final int WEIGHT_MEDIUM = 500;
    public static final int WEIGHT_SEMI_BOLD = 600;
    public static final int WEIGHT_BOLD = 700;
    public static final int WEIGHT_EXTRA_BOLD = 800;
    public static final int WEIGHT_HEAVY = 900;

    /**
     * Choices offered for the font weight. Index 4 is Medium (500), not Normal.
     */
    public static final FontWeight[] WEIGHTS = new FontWeight[] {
            new FontWeight(WEIGHT_THIN, "Thin"),
            new FontWeight(WEIGHT_EXTRA_LIGHT, "Extra light"),
            new FontWeight(WEIGHT_LIGHT, "Light"),
            new FontWeight(WEIGHT_NORMAL, "Normal"),
            new FontWeight(WEIGHT_MEDIUM, "Medium"),
            new FontWeight(WEIGHT_SEMI_BOLD, "Semi bold"),
            new FontWeight(WEIGHT_BOLD, "Bold"),
            new FontWeight(WEIGHT_EXTRA_BOLD, "Extra bold"),
            new FontWeight(WEIGHT_HEAVY, "Heavy")
    };
    /**
     * Changing this index changes the initial fontWeight of every new TextStyle.
     */
    public static final int DEFAULT_WEIGHT_INDEX = 4;

    /**
     * Returns the first weight at or above the value, or Heavy when the value is above 900. For
     * example, 450 gives Medium (500), 750 gives Extra bold (800), and 0 gives Thin.
     */
    public static FontWeight weightFor(int value) {
        // The loop depends on WEIGHTS being sorted ascending; reordering the array would change
        // every result.
        for (FontWeight weight : WEIGHTS) {
            if (weight.getValue() >= value) {
                return weight;
            }
        }
        return WEIGHTS[WEIGHTS.length-1];
    }

    private String elementName;
    private int xPosition = 20;
    private int yPosition = 0;
    private String text = "";
    private String fontName = "Arial";
    private int fontSize = 8;
    /**
     * Colour kept as a comma-separated string and passed through reading and writing unchanged;
     * this class does not parse it.
     */
    private String fontColor = "0,0,0";
    /**
     * setFontWeight does not snap the value to a WEIGHTS entry, so values between steps can be
     * stored and saved.
     */
    private int fontWeight = WEIGHTS[DEFAULT_WEIGHT_INDEX].getValue();

    public TextStyle(Project project, String elementName) {
        super(project);
        this.elementName = elementName;
    }

    public int getXPosition() {
        return xPosition;
    }

    public void setXPosition(int xPosition) {
        fireIntPropertyChange(X_ATTR, this.xPosition, xPosition);
        this.xPosition = xPosition;
    }

    public int getYPosition() {
        return yPosition;
    }

    public void setYPosition(int yPosition) {
        fireIntPropertyChange(Y_ATTR, this.yPosition, yPosition);
        this.yPosition = yPosition;
    }

    /**
     * With resolve true the text goes through resolveValue; with false the stored text comes back
     * as it was set.
     */
    public String getText(boolean resolve) {
        return resolveValue(text, resolve);
    }

    public void setText(String text) {
        firePropertyChange(TEXT_ATTR, this.text, text);
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        firePropertyChange(FONT_ATTR, this.fontName, fontName);
        this.fontName = fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        fireIntPropertyChange(FONT_SIZE_ATTR, this.fontSize, fontSize);
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        firePropertyChange(FONT_COLOR_ATTR, this.fontColor, fontColor);
        this.fontColor = fontColor;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(int fontWeight) {
        // Fired before the assignment, so the event's old value is the previous weight.
        fireIntPropertyChange(FONT_WEIGHT_ATTR, this.fontWeight, fontWeight);
        this.fontWeight = fontWeight;
    }

    @Override
    public void writeElement(Element parent) {
        Element el = new Element(elementName);
        // Every field is written each time, even when it still holds its default.
        writeInt(el, X_ATTR, xPosition);
        writeInt(el, Y_ATTR, yPosition);
        writeString(el, TEXT_ATTR, this.text);
        writeString(el, FONT_ATTR, fontName);
        writeInt(el, FONT_SIZE_ATTR, fontSize);
        writeString(el, FONT_COLOR_ATTR, fontColor);
        writeInt(el, FONT_WEIGHT_ATTR, fontWeight);
        parent.addContent(el);
    }

    @Override
    public void readElement(Element parent) {
        // If no child with this element name exists, all fields keep their current values.
        Element el = parent.getChild(elementName);
        if (el != null) {
            xPosition = readInt(el, X_ATTR, xPosition);
            yPosition = readInt(el, Y_ATTR, yPosition);
            // When the text attribute exists the fallback is the empty string, otherwise the
            // current text; the other attributes fall back to their current values.
            this.text = readString(el, TEXT_ATTR, el.getAttribute(TEXT_ATTR)==null?this.text:"");
            fontName = readString(el, FONT_ATTR, fontName);
            fontSize = readInt(el, FONT_SIZE_ATTR, fontSize);
            fontColor = readString(el, FONT_COLOR_ATTR, fontColor);
            fontWeight = readInt(el, FONT_WEIGHT_ATTR, fontWeight);
        }
    }

    /**
     * Only TextStyle can call the private constructor, and the shown code creates exactly the nine
     * instances in WEIGHTS.
     */
    public static class FontWeight {
        private final int value;
        private final String label;

        private FontWeight(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public int getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returns the label, so a FontWeight shown as text reads Medium rather than an object
         * name.
         */
        public String toString() {
            return label;
        }
    }

}
