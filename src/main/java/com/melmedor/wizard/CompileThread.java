/*
 * Runs a LauncherBuilder for a CompilePage on a background thread and lets the UI cancel it.
 * cancel and run share the thread's lock, so a cancel either stops the builder from being created
 * or is forwarded to it. After the build, including one that threw, the wizard advances unless a
 * cancel came in.
 */
package com.melmedor.wizard;

import com.melmedor.builder.LauncherBuilder;
import com.melmedor.C.wizard.CompilePage;

public class CompileThread extends Thread {
    private CompilePage step;
    private LauncherBuilder compiler;
    private boolean cancelled = false;
    private boolean done = false;

    public CompileThread(CompilePage step) {
        this.step = step;
    }

    /**
     * Returns true when the build had not yet finished. Once done is set it returns false,
     * although cancelled is still recorded.
     */
    public synchronized boolean cancel() {        
        if (compiler != null) {
            compiler.cancel();
        }
        cancelled = true;
        return !done;
    }

    @Override
    public void run() {
        // A cancel made before the thread starts running ends it here.
        synchronized (this) {
            if (cancelled) {
                return;
            }
            compiler = new LauncherBuilder(step.getConfig(), step);
        }
        try {
            compiler.reset();
        } catch (InterruptedException e) {
            return;
        }
        catch (Throwable e) {
            e.printStackTrace();
            step.showError("Compilation failed. Reason: " + e.getMessage());
        }
        synchronized (this) {
            done = true;
            // A cancel that arrived during the build suppresses moving to the next step.
            if (!cancelled) {
                step.getWizardDialog().showNextStep();
            }
        }
    }

}
