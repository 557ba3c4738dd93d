package com.commons.core.wizard;

/**
 * Told by the wizard dialog about every step change, and once with "dialogCompleted" when the
 * user finishes. A listener can keep the dialog open then by calling cancelFinish.
 */
public interface StepListener {

    /**
     * stepId is a declared step id or WizardDialog.COMPLETED_ID.
     */
    void goToStep(String stepId);
}
