package com.melmedor.model;

/**
 * Kind of executable. The code is the mode number written into the launcher settings; "4" is
 * taken by services that start automatically.
 */
public enum AppMode {
    GUI("1", "GUI application"),
    CONSOLE("2", "Console application"),
    SERVICE("3", "Service"),
    /**
     * Code "4" is skipped, so the codes are not consecutive.
     */
    INSTALLER("5", "Installer");

    private final String code;
    private final String label;

    AppMode(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    /**
     * The kinds a user can pick. INSTALLER is left out.
     */
    public static AppMode[] getTypes() {
        // A new array on each call, so a caller may change it.
        return new AppMode[] {GUI, CONSOLE, SERVICE};
    }

    @Override
    public String toString() {
        return label;
    }
}
