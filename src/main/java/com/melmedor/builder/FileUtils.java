package com.melmedor.builder;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class FileUtils {
  /**
   * A Project context is its own project; any other item uses its owning project.
   */
  public static File resolveFile(String pFileName, ConfigBean pContext) {
    Project project;
    if (pContext instanceof Project) {
      project = ((Project) pContext);
    } else {
      project = pContext.getProject();
    }
    return resolveAgainstBase(pFileName, project);
  }

  public static File resolveAgainstBase(String pFileName, Project project) {
    File file = new File(pFileName);
    String projectFile = project.getProjectFilePath();
    // Relative paths join the project file's directory, so "lib/a.jar" with "/p/app.prj" gives
    // "/p/lib/a.jar". Paths starting with "${" stay unchanged.
    if (projectFile != null && !file.isAbsolute() && !project.isUntitled() && !file.getPath().startsWith("${")) {
        File parentDir = new File(projectFile).getParentFile();
        file = new File(parentDir, pFileName);
    }
    return file;
  }

  public static boolean fileExists(String file, Project project) {
    // A "${" anywhere counts as existing without touching the disk.
    if (file.indexOf("${") >= 0)
      return true;
    File realFile = resolveAgainstBase(file, project);
    return realFile.exists();
  }

  public static String computeCrc32(File f) {
    try {
      CRC32 checksum = new CRC32();
      try (InputStream fin = new CheckedInputStream(new FileInputStream(f), checksum)) {
        byte[] buffer = new byte[65536];
        // reading the stream updates the checksum
        while (fin.read(buffer) > -1) {
        }
      }
      // Base 36 shortens the number, so 35 becomes "z". Read failures return "".
      return Long.toString(checksum.getValue(), 36);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return "";
  }

  // --- project paths (model) ---

  /**
   * The project's distribution source directory, resolved against the project file's directory.
   */
  public static File getBaseDirectory(Project project) {
    return resolveAgainstBase(project.getGeneralConfig().getBaseDirectory(), project);
  }

  // Copy members used by LauncherBuilder.

  public interface CopyProgress {
    void bytesCopied(long bytes);
  }

  /**
   * Copies a file over any existing target, creating the target's directory when it is missing.
   */
  public static void copyFile(File source, File target) throws IOException {
    File parent = target.getAbsoluteFile().getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public static void copyStream(InputStream in, OutputStream out) throws IOException {
    in.transferTo(out);
  }

  /**
   * The smallest multiple of multiple that is not below value, so 1000 with 512 gives 1024.
   */
  public static long roundUp(long value, long multiple) {
    return (value + multiple - 1) / multiple * multiple;
  }

  /**
   * "a.png" with "bmp" gives "a.bmp"; a name without extension gets one.
   */
  public static String replaceExtension(String name, String extension) {
    int dot = name.lastIndexOf('.');
    return (dot > 0 ? name.substring(0, dot) : name) + "." + extension;
  }

  /**
   * Copies to the end of in, closing neither stream, and reports each chunk to progress when it is
   * not null. When interruptible, an interrupt of the current thread stops the copy between chunks.
   */
  public static void copyWithProgress(InputStream in, OutputStream out, CopyProgress progress, boolean interruptible)
      throws IOException, InterruptedException {
    byte[] buffer = new byte[65536];
    int count;
    while ((count = in.read(buffer)) > 0) {
      if (interruptible && Thread.interrupted()) {
        throw new InterruptedException();
      }
      out.write(buffer, 0, count);
      if (progress != null) {
        progress.bytesCopied(count);
      }
    }
  }

  // Temporary directories of the script compiler (com.app.editor.compiler.ScriptCompiler).

  /** A new empty directory in the system's temporary directory, named prefix + digits + suffix. */
  public static File createTempDirectory(String prefix, String suffix) throws IOException {
    File dir = File.createTempFile(prefix, suffix);
    if (!dir.delete() || !dir.mkdir()) {
      throw new IOException("Cannot create the directory " + dir);
    }
    return dir;
  }

  /** Deletes the directory's contents, and their contents; the directory itself stays. */
  public static void deleteRecursively(File dir) {
    File[] files = dir.listFiles();
    for (File file : files == null ? new File[0] : files) {
      deleteRecursively(file);
      file.delete();
    }
  }
}
