/*
 * Turns class path configuration items into path-list entries for a project. Archives and
 * directories each become one entry at their resolved location. A scan directory is listed, and
 * each .jar or .zip file in it becomes its own archive entry. The project is fetched from the
 * provider on every resolution, so the result follows whatever project the provider currently
 * returns.
 */
package com.melmedor.config;

import com.melmedor.config.Project;
import com.melmedor.model.ProjectProvider;
import com.melmedor.config.ClassPath.ClassPathArchive;
import com.melmedor.config.ClassPath.ClassPathDirectory;
import com.melmedor.config.ClassPath.ClassPathScanDirectory;
import com.shared.util.classpath.ArchiveEntry;
import com.shared.util.classpath.DirectoryEntry;
import com.shared.util.classpath.PathList;

import java.io.File;

public class JarDirectoryEntries extends ClassPathVisitor {
  private ProjectProvider provider;

  public JarDirectoryEntries(ProjectProvider provider) {
    this.provider = provider;
  }

  /**
   * Wraps a fixed project in a provider that always returns that same project.
   */
  public JarDirectoryEntries(final Project project) {
    this(new ProjectProvider() {
      @Override
      public Project getProjectModel() {
        return project;
      }
    });
  }

  @Override
  protected void visitArchive(ClassPathArchive archive, PathList results) {
    ArchiveEntry entry = new ArchiveEntry();
    entry.setPath(resolvePath(archive.getLocation(false)));
    results.add(entry);
  }

  @Override
  protected void visitDirectory(ClassPathDirectory directory, PathList results) {
    DirectoryEntry entry = new DirectoryEntry();
    entry.setPath(resolvePath(directory.getLocation(false)));
    results.add(entry);
  }

  @Override
  protected void visitScanDirectory(ClassPathScanDirectory scanDirectory, PathList results) {
    // Only direct children are listed, and the extension test ignores case, so "A.JAR" counts. A
    // missing directory adds nothing. Found files keep their own listed paths and are not resolved
    // again.
    File scanDir = new File(resolvePath(scanDirectory.getLocation(false)));
    File[] files = scanDir.listFiles();
    if (files != null) {
      for (File file : files) {
        String fileName = file.getName().toLowerCase();
        if (!file.isDirectory() && (fileName.endsWith(".jar") || fileName.endsWith(".zip"))) {
          ArchiveEntry entry = new ArchiveEntry();
          entry.setPath(file.getPath());
          results.add(entry);
        }
      }
    }
  }

  // relative locations are resolved against the base directory, then against the project file's directory
  private String resolvePath(String location) {
    File file = new File(location);
    if (!file.isAbsolute()) {
      file = new File(getContext().getGeneralConfig().getBaseDirectory(), location);
    }

    // This second step handles a base directory that is itself relative. For example, base "dist"
    // with "lib/a.jar" gives "dist/lib/a.jar", which is then joined to the project file's folder;
    // in an untitled project the path stays relative.
    if (!file.isAbsolute() && !getContext().isUntitled()) {
      File parentDir = new File(getContext().getProjectFilePath()).getParentFile();
      file = new File(parentDir, file.getPath());
    }
    return file.getPath();
  }

  private Project getContext() {
    return provider.getProjectModel();
  }
}
