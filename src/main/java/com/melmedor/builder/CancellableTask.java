/*
 * Provides the shared base for long build steps that another thread can stop. cancel() sets a
 * flag, and the working thread checks it through throwIfCancelled(), which turns it into an
 * InterruptedException; reset() clears the flag so the task can run again. A subclass calls
 * createTempDir() before writing into tempDir and deleteTempDir() when done. resolveFile()
 * resolves file names against the project given at construction.
 */
package com.melmedor.builder;

import com.melmedor.config.Project;
import com.melmedor.BuildOptions;
import com.melmedor.MelmeDorApplication;
import com.melmedor.StatusLogger;

import java.io.File;
import java.io.IOException;

public abstract class CancellableTask {
  protected File tempDir;
  protected StatusLogger owner;
  protected BuildOptions options;
  /**
   * The flag is volatile, so a cancel() from another thread is seen by the polling thread, which
   * reads it without locking.
   */
  private volatile boolean cancelled = false;
  private Project baseContext;

  public CancellableTask(StatusLogger owner, BuildOptions options, Project baseContext) {
    this.owner = owner;
    this.options = options;
    this.baseContext = baseContext;
  }

  public StatusLogger getOwner() {
    return owner;
  }

  public synchronized void cancel() {
    cancelled = true;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public File resolveFile(String fileName) {
    return FileUtils.resolveAgainstBase(fileName, baseContext);
  }

  public void reset() throws BuildException, InterruptedException {
    cancelled = false;
  }

  protected abstract String getTempFilePrefix();

  /**
   * The temp file exists only to get a unique name. The directory is that name plus "_dir" in the
   * same folder, and the file is deleted once the directory exists, so a failed mkdir leaves the
   * empty file behind.
   */
  protected void createTempDir() throws BuildException {
    File tempFile;
    try {
      tempFile = File.createTempFile(getTempFilePrefix(), "");
    } catch (IOException e) {
      throw new BuildException("Cannot create temporary file");
    }
    tempDir = new File(tempFile.getParentFile(), tempFile.getName() + "_dir");
    if (!tempDir.exists()) {
      owner.logMessage("Creating directory for temporary files", true);
      if (!tempDir.mkdir()) {
        throw new BuildException("Cannot create temporary directory " + tempDir.toString());
      }
    }
    tempFile.delete();
  }

  /**
   * Debug mode keeps everything. Otherwise only the top-level files are deleted, and a directory
   * that still cannot be removed, for example because it holds a subdirectory, is scheduled for
   * deletion at JVM exit; a null listing does nothing.
   */
  protected void deleteTempDir() {
    if (MelmeDorApplication.getInstance().isDebugMode())
      return;

    owner.logMessage("Deleting temporary directory", false);
    File[] files = tempDir.listFiles();
    if (files != null) {
      for (File file : files) {
          file.delete();
      }
      if (tempDir.exists()) {
        boolean deleted = tempDir.delete();
        if (!deleted) {
          tempDir.deleteOnExit();
        }
      }
    }
  }

  public void throwIfCancelled() throws InterruptedException {
    if (cancelled) {
      throw new InterruptedException();
    }
  }
}
