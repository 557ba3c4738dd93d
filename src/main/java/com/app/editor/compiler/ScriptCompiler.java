/*
 * Compiles script text with the Eclipse batch compiler against a chosen JRE's boot jars, a jar
 * directory and the URLs of any class loader that was set. writeAndCompile saves each script as a
 * UTF-8 ClassName.java file in a temp directory that it creates on first use. compileSource
 * compiles that whole directory, deletes it unless asked to keep it, and then forgets it. Between
 * suspendCompile and resumeCompile, writes only add files, so one compile run covers them all.
 * Per-class info of type T collects in pendingClasses and moves to compiledClasses on every
 * compile run, whether it succeeds or not.
 */
package com.app.editor.compiler;

import com.app.common.MessageService;
import com.app.common.MessageType;
import com.app.editor.code.config.JdkConfig;
import com.app.editor.script.ScriptSource;
import com.app.editor.script.ScriptSyntaxException;
import com.melmedor.builder.FileUtils;
import com.install4j.api.Util;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.jdt.internal.compiler.batch.Main;

public abstract class ScriptCompiler<T> {

  /**
   * On macOS the JRE root is a bundle directory, so its libraries sit under Home/lib rather than
   * lib.
   */
  public static final String LIB_DIR = Util.isMacOS() ? "Home/lib" : "lib";
  public static final String EXT_DIR = LIB_DIR + "/ext";

  public static final String COMPLETION_NAME = "Completion";
  private static final String JRE_DIR_NAME = "jre";
  private static final String VERSION_1_4 = "1.4";
  private static final String VERSION_1_5 = "1.5";

  /**
   * Holds info for classes written since the last compile, keyed by class name in write order;
   * entries come only from writeAndCompile calls with non-null info.
   */
  private LinkedHashMap<String, T> pendingClasses;
  /**
   * Replaced by a new map on every compile run and null until the first run.
   */
  private LinkedHashMap<String, T> compiledClasses;

  /**
   * Created lazily by writeAndCompile and set back to null after each compile run, so null means
   * nothing has been written since the last run.
   */
  private File scriptTempDir;
  private File jreDir;
  private File jarDir;
  /**
   * Boot jars of jreDir; this can be null when the lib directory is missing, which compileSource
   * checks before it adds -bootclasspath.
   */
  private File[] jars;
  /**
   * Set by suspendCompile and cleared by resumeCompile; while it is set, writeAndCompile writes
   * files but does not compile.
   */
  private boolean grouped;

  private URLClassLoader classLoader;


  public static File resolveJreDir(File config) {
    if (config != null && new File(config, "jre").exists()) { // for JDK installations, there is a jre subdir
      return new File(config, "jre");
    } else {
      return config;
    }
  }

  public ScriptCompiler() {
    pendingClasses = new LinkedHashMap<String, T>();

  }

  /**
   * On macOS the filter itself collects matching .jar files from Classes and the lib directory and
   * rejects every name, so the listFiles results are ignored and a missing directory simply adds
   * nothing. Elsewhere the result of listFiles is returned directly, and that is null when the lib
   * directory does not exist.
   */
  public static File[] listJarFiles(File rootDir) {
    if (Util.isMacOS()) {
      final List<File> retVal = new ArrayList<File>();
      FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
          if (name.toLowerCase().endsWith(".jar")) {
            retVal.add(new File(dir, name));
          }
          return false;
        }
      };
      new File(rootDir, "Classes").listFiles(filter);
      new File(rootDir, LIB_DIR).listFiles(filter);
      return retVal.toArray(new File[retVal.size()]);
    } else {
      return new File(rootDir, LIB_DIR).listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.toLowerCase().endsWith(".jar");
        }
      });
    }
  }

  /**
   * Uses the running JVM's java.home unless a JDK config is given whose home path exists; a
   * configured JDK that is missing shows an error message and falls back to java.home.
   */
  public static File getJavaHome(JdkConfig documentJdkConfig) {
    File javaHome = new File(System.getProperty("java.home"));
    if (documentJdkConfig != null) {
      File jdkDirFile = new File(documentJdkConfig.getHomePath());
      if (jdkDirFile.exists()) {
        javaHome = jdkDirFile;
      } else {
        MessageService.getInstance().showMessage("The configured JDK does not exist. The runtime JRE of the install4j IDE will be used instead.", MessageType.LEVEL.ERROR);
      }
    }
    return javaHome;
  }

  /**
   * Jars are listed again only when the resolved JRE directory differs from the current one, so
   * repeated calls with the same directory keep the cached list; a null directory clears it.
   */
  public void setJdkDirs(final File jreDir, final File jarDir) {
    File newJreDir = resolveJreDir(jreDir);

    if (newJreDir == null) {
      this.jars = null;
    } else {
      if (!newJreDir.equals(this.jreDir)) {
        this.jars = listJarFiles(newJreDir);
      }
    }
    this.jreDir = newJreDir;
    this.jarDir = jarDir;
  }

  /**
   * Writes the script as Completion.java with no class info and no target directory, so its class
   * files go into the temp directory and are deleted with it; a compile failure surfaces as
   * ScriptSyntaxException.
   */
  public void compileScript(String scriptText, ScriptSource source, String javaVersion) throws IOException, ScriptSyntaxException {
    writeAndCompile(scriptText, null, source, COMPLETION_NAME, null, javaVersion);
  }

  protected void writeAndCompile(String scriptText, File targetDir, ScriptSource source, String className, T customClassInfo, String javaVersion) throws IOException, ScriptSyntaxException {

    // Null info means the class is still compiled but does not appear in what resumeCompile
    // returns.
    if (customClassInfo != null) {
      pendingClasses.put(className, customClassInfo);
    }
    if (this.scriptTempDir == null) {
      this.scriptTempDir = FileUtils.createTempDirectory("script", "src");
    }

    File scriptFile = new File(this.scriptTempDir, className + ".java");
    // An earlier file with the same class name in this group is overwritten.
    PrintWriter writer = new PrintWriter(scriptFile, "UTF-8");
    // The source object turns the raw script text into the full compilation unit that gets
    // written.
    source.setText(scriptText);

    writer.print(source.getSource());
    writer.close();
    // While grouped, files only accumulate in the temp directory, and resumeCompile compiles them
    // together.
    if (!grouped) {
      compileSource(normalizeVersion(javaVersion), targetDir, false);
    }
  }
  public void suspendCompile(){
    grouped = true;
  }
  /**
   * Ends grouping and compiles all files written since the last compile, returning null when
   * nothing was written. keepTempScriptDir keeps the temp sources on disk.
   */
  public List<T> resumeCompile(String version, final File targetFile, boolean keepTempScriptDir) throws ScriptSyntaxException, IOException {
    version = normalizeVersion(version);
    this.grouped = false;
    if (this.scriptTempDir == null) {
      return null;
    } else {
      compileSource(version, targetFile, keepTempScriptDir);
      // Returns a copy of the stored info in write order, without classes written with null info.
      return new ArrayList<T>(compiledClasses.values());
    }
  }

  private void compileSource(String version, File targetFile, boolean keepTempScriptDir) throws ScriptSyntaxException, IOException {
    // With no target given, the class files land in the temp source directory.
    if (targetFile == null) {
      targetFile = scriptTempDir;
    }
    List<String> compilerParameters = new ArrayList<String>();
    String sourceVersion;
    // Example: after normalizeVersion, "1.5" gives -source 1.5 and -target 1.5, while any version
    // not starting with 1.5 or 1.6 gives 1.4.
    if (version.startsWith(VERSION_1_5)) {
      sourceVersion = VERSION_1_5;
    } else if (version.startsWith("1.6")) {
      sourceVersion = "1.6";
    } else {
      sourceVersion = VERSION_1_4;
    }
    compilerParameters.add("-warn:-unused");
    compilerParameters.add("-source");
    compilerParameters.add(sourceVersion);
    compilerParameters.add("-target");
    compilerParameters.add(sourceVersion);
    // Without a JRE directory, boot and extension classes are left to the compiler's defaults, and
    // the classpath falls back to java.class.path.
    if (jreDir != null) {
      if (jars != null && jars.length > 0) {
        compilerParameters.add("-bootclasspath");
        compilerParameters.add(appendBootClasspath(new StringBuffer()).toString());
      }
      compilerParameters.add("-extdirs");
      compilerParameters.add(new File(jreDir, EXT_DIR).getAbsolutePath());
    }
    compilerParameters.add("-classpath");
    String classpath = buildClasspath(classLoader);
    compilerParameters.add(classpath);
    // -noExit keeps the batch compiler from ending the JVM when it finishes.
    compilerParameters.add("-noExit");
    compilerParameters.add("-d");
    compilerParameters.add(targetFile.getAbsolutePath());
    compilerParameters.add("-encoding");
    compilerParameters.add("UTF-8");
    // The whole temp directory is passed, so every file written since the last run is compiled
    // together.
    compilerParameters.add(scriptTempDir.getAbsolutePath());
    CharArrayWriter out = new CharArrayWriter();
    // Normal output goes to standard out, and error output is captured in out for the exception
    // message.
    Main main = new Main(new PrintWriter(System.out), new PrintWriter(out), false);
    boolean success = main.compile(compilerParameters.toArray(new String[compilerParameters.size()]));
    // This runs before the temp directory is deleted and even when compilation failed, so
    // subclasses can still inspect class files in targetFile.
    storeCompiledClasses(targetFile);
    if (!keepTempScriptDir) {
      FileUtils.deleteRecursively(scriptTempDir);
      scriptTempDir.delete();
    }
    scriptTempDir = null;
    // The error text goes through the formatErrors hook with the class info just stored, and the
    // classpath is appended to it.
    if (!success) {
      String errors = formatErrors(out.toString(), compiledClasses);
      StringBuilder buffer = new StringBuilder(errors);
      buffer.append("\nClasspath: ").append(classpath);
      throw new ScriptSyntaxException("failed to compile script\n" + buffer);
    }
  }

  /**
   * Moves pending info into a fresh compiledClasses map and empties pendingClasses; subclasses can
   * override this to read the class files in targetDir.
   */
  protected void storeCompiledClasses(File targetDir) throws IOException {
    compiledClasses = new LinkedHashMap<String, T>(pendingClasses);
    pendingClasses.clear();
  }

  protected LinkedHashMap<String, T> getCompiledClasses() {
    return compiledClasses;
  }

  /**
   * Hook for subclasses to rewrite compiler messages; here they are returned unchanged.
   */
  protected String formatErrors(String errors, LinkedHashMap<String, T> compiledClasses) {
    return errors;
  }

  /**
   * Appends each boot jar path, adding a path separator only after existing content, so an empty
   * buffer gets no leading separator.
   */
  private StringBuffer appendBootClasspath(StringBuffer retVal) {
    if (jars != null) {
      for (File jarFile : jars) {
        if (retVal.length() > 0) retVal.append(File.pathSeparatorChar);
        retVal.append(jarFile.getAbsolutePath());
      }
    }
    return retVal;
  }

  /**
   * Builds the classpath in this order: the JVM classpath, or the boot jars plus jarDir; then each
   * class loader URL; then whatever the customizeClasspath hook adds.
   */
  private String buildClasspath(URLClassLoader classLoader) {
    StringBuffer retVal = new StringBuffer();
    if (jreDir == null) {
      retVal.append(System.getProperty("java.class.path"));
    } else {
      appendBootClasspath(retVal);
      if (jarDir != null) {
        if (retVal.length() > 0) retVal.append(File.pathSeparatorChar);
        retVal.append(jarDir.getAbsolutePath());
      }
    }
    if (classLoader != null) {
      for (URL url : classLoader.getURLs()) {
        try {
          // A literal plus is escaped as %2B before URL decoding, which would otherwise turn it
          // into a space; for example "/lib/a+b.jar" stays "/lib/a+b.jar" while "%20" becomes a
          // space.
          File classpathEntry = new File(URLDecoder.decode(url.getFile().replaceAll("\\+", "%2B"), "UTF-8"));
          classpathEntry = classpathEntry.getCanonicalFile();
          retVal.append(File.pathSeparatorChar);
          retVal.append(classpathEntry.getAbsolutePath());
        } catch (Exception exc) {
          exc.printStackTrace();
        }
      }
    }
    customizeClasspath(retVal);
    return retVal.toString();
  }

  /**
   * Hook for subclasses to append more entries to a buffer that already holds the built classpath.
   */
  protected void customizeClasspath(StringBuffer retVal) {
  }

  // reduces the version to its first three characters, limited to the range 1.4 to 1.5
  private static String normalizeVersion(String version) {
    // Example: "1.6.0_20" becomes "1.6", which compares above "1.5" and is clamped to "1.5", while
    // null or "5" becomes "1.4". The comparison is on strings, so "1.10" gives the prefix "1.1"
    // and ends up as "1.4".
    if (version == null || version.length() < 3) {
      version = VERSION_1_4;
    } else {
      String versionPrefix = version.substring(0, 3);
      if (versionPrefix.compareTo(VERSION_1_4) < 0) {
        versionPrefix = VERSION_1_4;
      } else if (versionPrefix.compareTo(VERSION_1_5) > 0) {
        versionPrefix = VERSION_1_5;
      }
      version = versionPrefix;
    }
    return version;
  }

  public void setClassLoader(URLClassLoader classLoader) {
    this.classLoader = classLoader;
  }
}
