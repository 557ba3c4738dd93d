/*
 * Adds a failOnError flag, true by default, to a location config. The flag is stored as an extra
 * attribute on the same element as the location, and the current value is passed to readBoolean as
 * its fallback when reading.
 */
package com.melmedor.config;

import com.melmedor.config.Project;

import org.jdom.Element;

public class FailOnErrorLocation extends LocationConfig {
    public static final String FAIL_ON_ERROR = "failOnError";
    private boolean failOnError = true;

    public FailOnErrorLocation(Project project, String elementName) {
        super(project, elementName);
    }

    public boolean isFailOnError() {
        return failOnError;
    }

    public void setFailOnError(boolean failOnError) {
        fireBooleanPropertyChange(FAIL_ON_ERROR, this.failOnError, failOnError);
        this.failOnError = failOnError;
    }

    @Override
    protected void writeExtra(Element parent) {
        writeBoolean(parent, FAIL_ON_ERROR, failOnError);
    }

    @Override
    protected void readExtra(Element parent) {
        failOnError = readBoolean(parent, FAIL_ON_ERROR, failOnError);
    }
}
