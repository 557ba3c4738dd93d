package com.melmedor.config;

import org.jdom.Element;

/**
 * The splash screen: whether there is one, its kind and image, when it closes, and its two text
 * lines. Stored under a "splash" element.
 */
public class SplashConfig extends ConfigBean {
    public static final String ENABLED = "enabled";
    public static final String JAVA6 = "java6";
    public static final String IMAGE_PATH = "imagePath";
    public static final String HIDE_ON_WINDOW_SHOWN = "hideOnWindowShown";
    public static final String ALWAYS_ON_TOP = "alwaysOnTop";
    private static final String SPLASH = "splash";

    private boolean enabled;
    /**
     * The Java 6+ splash screen shown by the VM from a PNG image, instead of the launcher's own.
     */
    private boolean java6;
    private String imagePath = "";
    /**
     * The only splash default that is true, so a new project and a file without the attribute both
     * hide the splash.
     */
    private boolean hideOnWindowShown = true;
    private boolean alwaysOnTop;
    private final TextStyle initialLineSettings;
    private final TextStyle versionLineSettings;
    private int imageWidth;
    private int imageHeight;

    public SplashConfig(Project project) {
        super(project);
        // The two styles are separate objects with different names, each read and written on its
        // own.
        initialLineSettings = new TextStyle(project, "statusLine");
        versionLineSettings = new TextStyle(project, "versionLine");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // The event fires before the field is assigned, so a listener that calls the getter still
        // sees the old value.
        fireBooleanPropertyChange(ENABLED, this.enabled, enabled);
        this.enabled = enabled;
    }

    public boolean isJava6() {
        return java6;
    }

    public void setJava6(boolean java6) {
        fireBooleanPropertyChange(JAVA6, this.java6, java6);
        this.java6 = java6;
    }

    /**
     * Relative to the project file's directory.
     */
    public String getImagePath(boolean resolve) {
        return resolveValue(imagePath, resolve);
    }

    public void setImagePath(String imagePath) {
        firePropertyChange(IMAGE_PATH, this.imagePath, imagePath);
        this.imagePath = imagePath;
    }

    public boolean isHideOnWindowShown() {
        return hideOnWindowShown;
    }

    public void setHideOnWindowShown(boolean hideOnWindowShown) {
        fireBooleanPropertyChange(HIDE_ON_WINDOW_SHOWN, this.hideOnWindowShown, hideOnWindowShown);
        this.hideOnWindowShown = hideOnWindowShown;
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    public void setAlwaysOnTop(boolean alwaysOnTop) {
        fireBooleanPropertyChange(ALWAYS_ON_TOP, this.alwaysOnTop, alwaysOnTop);
        this.alwaysOnTop = alwaysOnTop;
    }

    /**
     * The status line.
     */
    public TextStyle getInitialLineSettings() {
        return initialLineSettings;
    }

    public TextStyle getVersionLineSettings() {
        return versionLineSettings;
    }

    /**
     * The size of the image last loaded; not part of the project file.
     */
    public void setImageWidth(int imageWidth) {
        // No change event fires, and neither size is written or read with the project.
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    // Launcher options that no page sets: their defaults.

    public int getDisplayTime() {
        // Zero, fixed for every project. There is no setter, and the value is not stored in the
        // file.
        return 0;
    }

    public int getFadeOutTime() {
        return 0;
    }

    public boolean isUseLayeredWindow() {
        return false;
    }

    @Override
    public void writeElement(Element parent) {
        Element el = new Element(SPLASH);
        writeBoolean(el, ENABLED, enabled);
        writeBoolean(el, JAVA6, java6);
        // The image path is written as a path, like the base directory, unlike the other values.
        writePath(el, IMAGE_PATH, imagePath);
        writeBoolean(el, HIDE_ON_WINDOW_SHOWN, hideOnWindowShown);
        writeBoolean(el, ALWAYS_ON_TOP, alwaysOnTop);
        initialLineSettings.writeElement(el);
        versionLineSettings.writeElement(el);
        parent.addContent(el);
    }

    @Override
    public void readElement(Element parent) {
        Element el = parent.getChild(SPLASH);
        // Without a "splash" element the defaults stay: disabled, hidden once a window shows, and
        // not always on top.
        if (el == null) {
            return;
        }
        // Each current value is the fallback, so an attribute the file leaves out keeps its
        // default.
        enabled = readBoolean(el, ENABLED, enabled);
        java6 = readBoolean(el, JAVA6, java6);
        imagePath = readPath(el, IMAGE_PATH, imagePath);
        hideOnWindowShown = readBoolean(el, HIDE_ON_WINDOW_SHOWN, hideOnWindowShown);
        alwaysOnTop = readBoolean(el, ALWAYS_ON_TOP, alwaysOnTop);
        // The text styles look up their own child elements.
        initialLineSettings.readElement(el);
        versionLineSettings.readElement(el);
    }
}
