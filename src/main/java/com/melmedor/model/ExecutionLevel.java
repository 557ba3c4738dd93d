package com.melmedor.model;

/**
 * Requested execution level of the executable, written into its manifest. The declared order is
 * the order of the choices on the page.
 */
public enum ExecutionLevel {
    /**
     * Exact manifest strings, case included. The labels are only for display.
     */
    AS_INVOKER("asInvoker", "As invoker"),
    HIGHEST_AVAILABLE("highestAvailable", "Highest available"),
    REQUIRE_ADMINISTRATOR("requireAdministrator", "Require administrator");

    private final String manifestValue;
    private final String label;

    ExecutionLevel(String manifestValue, String label) {
        this.manifestValue = manifestValue;
        this.label = label;
    }

    public String getManifestValue() {
        return manifestValue;
    }

    @Override
    public String toString() {
        return label;
    }
}
