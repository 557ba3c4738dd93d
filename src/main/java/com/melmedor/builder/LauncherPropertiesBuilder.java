/*
 * Turns a project's settings into a map from numeric ids to strings for a launcher on one
 * platform. The map is built on the first getEntries() call and cached. buildEntries() fills it
 * group by group: application, executable (including the file list and messages), splash, then JVM
 * (including the search sequence and class path). Every value passes through putEntry, either
 * pipe-encoded or stored as given. Subclasses supply the platform's absolute-path test and value
 * escaping, and may override encodeValue and formatValue; toProperties() copies the result into a
 * Properties object.
 */
package com.melmedor.builder;

import com.shared.util.jre.JavaRuntimeInfo;
import com.shared.util.jre.JavaVersionInfo;
import com.app.common.util.StringUtil;
import com.melmedor.model.AppMode;
import com.melmedor.config.ExeConfig;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;
import com.melmedor.model.Platform;
import com.melmedor.config.SplashConfig;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.ClassPath;
import com.melmedor.config.ClassPath.ClassPathArchive;
import com.melmedor.config.ClassPath.ClassPathDirectory;
import com.melmedor.config.ClassPath.ClassPathEnvVar;
import com.melmedor.config.ClassPath.ClassPathScanDirectory;
import com.melmedor.config.FailOnErrorLocation;
import com.melmedor.config.IdTextPair;
import com.melmedor.config.Language;
import com.melmedor.config.LocationConfig;
import com.melmedor.config.MessageSet;
import com.melmedor.config.NamedConfig;
import com.melmedor.config.SearchSequence;
import com.melmedor.config.SearchSequence.DirectorySearch;
import com.melmedor.config.SearchSequence.EnvVarSearch;
import com.melmedor.config.SearchSequence.RegistrySearch;
import com.melmedor.config.TextStyle;
import com.install4j.runtime.launcher.LauncherConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;

public abstract class LauncherPropertiesBuilder implements LauncherConstants {
  private static final String PREFIX = "melmedor.";

  protected Project appConfig;
  private Platform platform;
  private String version;
  /**
   * Null until the first build. The keys are Integer ids, so the TreeMap orders them numerically:
   * 101 comes before 1000 and 10003.
   */
  private SortedMap<Object, String> entries;

  public LauncherPropertiesBuilder(Project model, Platform platform, String version) {
    appConfig = model;
    this.platform = platform;
    this.version = version;
  }

  /**
   * Later calls return the cached map even if the project has changed since; only another
   * buildEntries() call rebuilds it.
   */
  public Map<Object, String> getEntries() throws BuildException {
    if (entries == null)
      buildEntries();
    return entries;
  }

  /**
   * Each key becomes its decimal text, so id 1002 is stored as "1002"; Properties does not keep
   * the sorted order.
   */
  public Properties toProperties() throws BuildException {
    Properties result = new Properties();
    for (Map.Entry<Object, String> entry : getEntries().entrySet()) {
      result.setProperty(entry.getKey().toString(), entry.getValue());
    }
    return result;
  }

  /**
   * A new map is created on every call, so nothing from an earlier build survives. A
   * BuildException in any group stops the build, and the groups after it are never added.
   */
  protected void buildEntries() throws BuildException {
    entries = new TreeMap<Object, String>();

    addApplicationEntries();
    addExecutableEntries();
    addSplashEntries();
    addJvmEntries();
  }

  private void addApplicationEntries() throws BuildException {
    putEncodedEntry(101,
                    expandVariables(appConfig.getGeneralConfig().getApplicationName(true)));
    // Only the first character of the application's own name is stored.
    putEncodedEntry(2001, MelmeDorApplication.appName.substring(0, 1));

    JavaRuntimeInfo runtimeInfo = platform.getRuntimeInfo();
    // A bundled runtime writes an empty version and home. Otherwise both are read through
    // JavaVersionInfo from the runtime path, switching to the floating path when the configured
    // one starts with "FLOAT:".
    if (runtimeInfo.isBundled()) {
      putEncodedEntry(2000, "");
      putEntry(129, "", false);
    } else {
      String executablePath = runtimeInfo.getRuntimePath();
      if (executablePath.startsWith("FLOAT:"))
        executablePath = runtimeInfo.getFloatingRuntimePath();
      JavaVersionInfo versionInfo = new JavaVersionInfo(executablePath);
      putEncodedEntry(2000, versionInfo.getVersion());

      putEntry(129, versionInfo.getHome(), false);
    }
  }

  private void addExecutableEntries() throws BuildException {
    ExeConfig exeConfig = appConfig.getExeConfig();

    // The flag is "1" only when redirection is on and the target is not "/dev/null". The escaped
    // path with its mode value appended is written either way, unencoded.
    putEncodedEntry(102,
                    toFlag(exeConfig.isRedirectStdout() && !exeConfig.getStdoutFile(true).equals("/dev/null")));
    putEntry(103,
             escapeValue(exeConfig.getStdoutFile(true)) + exeConfig.getStdoutMode().getValue(),
             false);
    putEncodedEntry(104,
                    toFlag(exeConfig.isRedirectStderr() && !exeConfig.getStderrFile(true).equals("/dev/null")));
    putEntry(105,
             escapeValue(exeConfig.getStderrFile(true)) + exeConfig.getStderrMode().getValue(),
             false);

    putEncodedEntry(106, toFlag(exeConfig.isAllowConsole()));
    AppMode appMode = exeConfig.getApplicationType();

    String appModeIndex = appMode.getCode();
    // services of type 2 are written with mode code "4"
    if (appMode == AppMode.SERVICE && exeConfig.getStartMode() == 2) {
      appModeIndex = "4";
    }
    putEncodedEntry(107, appModeIndex);
    putEncodedEntry(149, exeConfig.getExecutableName(true));
    putEncodedEntry(10005, toFlag(exeConfig.isBackgroundProcessing()));
    putEncodedEntry(158, toFlag(exeConfig.isSkipTimeout()));
    putEncodedEntry(159, toFlag(Boolean.getBoolean("install4j.noInstallerTimeout")));
    putEncodedEntry(156, toFlag(exeConfig.isRequireJre()));
    // Entry 146 holds the escaped minimum Java version, or an empty string when none is set.
    String javaVersion = "";
    if (appConfig.getJavaSettings().getMinVersion(true).length() > 0) {
      javaVersion = appConfig.getJavaSettings().getMinVersion(true);
    }
    putEntry(146, escapeValue(javaVersion), false);
    putEntry(10003, escapeValue(exeConfig.getExeDirectory()), false);
    putEntry(150, exeConfig.getMainClass(), false);
    putEncodedEntry(151, Integer.toString(exeConfig.getProcessPriority()));
    putEncodedEntry(153, toFlag(exeConfig.isUseSystemProxy()));

    addClasspathEntries();

    addMessages();
  }

  /**
   * Runtime libraries are listed only while the application is not embedded. Launcher type 2 adds
   * archive file names, and a location directory adds each file in it as "dir\child".
   */
  protected LinkedList<String> getRequiredFiles() {
    // The two runtime library names are added only when the application is not embedded and
    // runtime libraries are included.
    LinkedList<String> result = new LinkedList<String>();
    if (!MelmeDorApplication.getInstance().isEmbedded()) {
      JavaSettings javaSettings = appConfig.getJavaSettings();
      if (javaSettings.isIncludeRuntimeLibs()) {
        result.add("exe4jlib.jar");
        result.add("i4jdel.exe");
      }
    }

    // For project type 2, only the archive's file name is kept, so a path ending in "lib/app.jar"
    // gives "app.jar". addFileEntries leaves these same archives out of entry 121 for this type.
    if (appConfig.getExeConfig().getProjectType() == 2) {
      ClassPath classPath = appConfig.getJavaSettings().getClassPath();
      for (ConfigBean item : classPath.getEntries()) {
        if (item instanceof ClassPathArchive) {
          ClassPathArchive archive = (ClassPathArchive) item;
          String path = archive.resolvePath(appConfig.getGeneralConfig().getBaseDirectory());
          result.add(new File(path).getName());
        }
      }
    }

    // A relative location is joined to the project's base directory. A directory adds only its
    // direct regular files, with a backslash on every platform, and skips its subdirectories;
    // anything else adds its own name.
    for (LocationConfig locationEntry : appConfig.getFileConfig().getBundledEntries()) {
      File file = new File(locationEntry.getLocation(true).trim());
      if (!file.isAbsolute()) {
        file = new File(FileUtils.getBaseDirectory(appConfig), locationEntry.getLocation(true));
      }
      if (file.isDirectory()) {
        File[] children = file.listFiles();
        for (File child : children) {
          if (child.isFile()) {
            result.add(file.getName() + "\\" + child.getName());
          }
        }
      } else {
        result.add(file.getName());
      }
    }

    return result;
  }

  /**
   * Entry 2002 holds the count and 2003 the names, each followed by ';'. So ["a.jar", "b.exe"]
   * gives "2" and "a.jar;b.exe;", and an empty list gives "0" and "".
   */
  private void addClasspathEntries() throws BuildException {
    Collection<String> requiredFiles = getRequiredFiles();
    StringBuffer buf = new StringBuffer();
    for (String file : requiredFiles) {
      buf.append(file);
      buf.append(";");
    }
    putEncodedEntry(2002, Integer.toString(requiredFiles.size()));
    putEntry(2003, buf.toString(), false);
  }

  private void addMessages() throws BuildException {
    List<IdTextPair> messages = loadMessageSet();
    if (messages == null)
      throw new BuildException("Message set not found.");

    for (IdTextPair message : messages) {
      addMessage(message);
    }
  }

  /**
   * Only "de", "fr" and "en" use the principal language's own bundle; every other language falls
   * back to the English bundle from the registry. Each bundle key is swapped for a message-set
   * entry with the same id when one exists, so the set can change default texts but cannot add ids
   * the bundle lacks.
   */
  private List<IdTextPair> loadMessageSet() {
    List<IdTextPair> result = new ArrayList<IdTextPair>();

    Language language = appConfig.getGeneralConfig().getLanguageSettings().getPrincipalLanguage();
    String languageId = language.getLanguageId();

    ResourceBundle bundle;
    if (languageId.equals("de") || languageId.equals("fr") || languageId.equals("en")) {
      bundle = language.getResourceBundle();
    } else {
      bundle = LanguageRegistry.getInstance().getBundle("en");
    }
    for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {
      String key = (String) keys.nextElement();

      // Once embedded, only keys with the "melmedor." prefix are used; otherwise every key is.
      if (!key.startsWith(PREFIX) && MelmeDorApplication.getInstance().isEmbedded())
        continue;

      IdTextPair pair = new IdTextPair(null, null);
      pair.setId(key);
      pair.setText(bundle.getString(key));
      result.add(findOverride(pair));
    }
    return result;
  }

  /**
   * The first pair with an equal id wins. With no message set, or no match, the bundle's own pair
   * is returned unchanged.
   */
  private IdTextPair findOverride(IdTextPair defaultEntry) {
    ExeConfig exeConfig = appConfig.getExeConfig();
    MessageSet set = exeConfig.getMessageSet();
    if (set != null) {
      String id = defaultEntry.getId();
      List<IdTextPair> messages = set.getMessages();
      for (IdTextPair pair : messages) {
        if (pair.getId().equals(id))
          return pair;
      }
    }
    return defaultEntry;
  }

  private void addMessage(IdTextPair pair) throws BuildException {
    // Pipes become spaces before the name is inserted, and quoteReplacement keeps any '$' or '\'
    // in the name literal. With the name "Foo$1", "Start %APPLICATION_NAME%|now" gives "Start
    // Foo$1 now".
    String encodedText = replacePipes(pair.getText()).replaceAll("%APPLICATION_NAME%", Matcher.quoteReplacement(appConfig.getGeneralConfig().getApplicationName(true)));
    // A message's index in MESSAGE_IDS gives its id, so index 2 gives 1002. Ids are compared with
    // the "melmedor." prefix when embedded and without it otherwise; unmatched messages are dropped.
    for (int i = 0; i < MESSAGE_IDS.length; i++) {
      if (MelmeDorApplication.getInstance().isEmbedded() && pair.getId().equals(PREFIX + MESSAGE_IDS[i])
              ||
              !MelmeDorApplication.getInstance().isEmbedded() && pair.getId().equals(MESSAGE_IDS[i])) {
        putEncodedEntry(1000 + i, encodedText);
        return;
      }
    }
  }

  private void addSplashEntries() throws BuildException {
    SplashConfig splashConfig = appConfig.getSplashConfig();

    // Flags are written as "1" or "0", and the display and fade-out times as decimal text.
    putEncodedEntry(108, toFlag(splashConfig.isEnabled()));
    putEncodedEntry(145, toFlag(splashConfig.isAlwaysOnTop()));
    putEncodedEntry(147, toFlag(splashConfig.isHideOnWindowShown()));
    putEncodedEntry(141, String.valueOf(splashConfig.getDisplayTime()));
    putEncodedEntry(142, String.valueOf(splashConfig.getFadeOutTime()));
    putEncodedEntry(10123, toFlag(splashConfig.isUseLayeredWindow()));

    addTextLineEntries(splashConfig.getInitialLineSettings(), 10109);
    addTextLineEntries(splashConfig.getVersionLineSettings(), 10116);
  }

  private void addTextLineEntries(TextStyle settings, int offset) throws BuildException {
    putEncodedEntry(offset + 0, String.valueOf(settings.getXPosition()));
    putEncodedEntry(offset + 1, String.valueOf(settings.getYPosition()));

    // Variables are expanded first, then "%VERSION%" is replaced with the builder's version; with
    // a null version the placeholder stays in the text.
    String text = substituteVersion(expandVariables(settings.getText(true)));
    putEncodedEntry(offset + 2, text);
    putEncodedEntry(offset + 3, settings.getFontName());
    putEncodedEntry(offset + 4, String.valueOf(settings.getFontSize()));
    putEncodedEntry(offset + 5, settings.getFontColor());
    putEncodedEntry(offset + 6, String.valueOf(settings.getFontWeight()));
  }

  private String expandVariables(String s) {
    return appConfig.getVariableExpander().expand(s);
  }

  private String substituteVersion(String s) {
    if (version == null)
      return s;

    return StringUtil.replace(s, "%VERSION%", version);
  }

  /**
   * VM parameters pass through formatValue, which returns them unchanged unless a subclass
   * overrides it. Native library directories are joined with ';', each one is resolved against the
   * exe directory, and the whole list is escaped and stored without pipe encoding.
   */
  private void addJvmEntries() throws BuildException {
    JavaSettings javaSettings = appConfig.getJavaSettings();
    putEncodedEntry(122, javaSettings.getMainClass(true));
    putEntry(123, formatValue(javaSettings.getVmParameters(true)), false);
    putEntry(124, javaSettings.getArguments(true), false);
    putEncodedEntry(125, toFlag(javaSettings.isUseJavaExe()));
    putEncodedEntry(126, javaSettings.getInitialHeap(true));
    putEncodedEntry(127, javaSettings.getMaxHeap(true));
    putEntry(10004, escapeValue(resolvePathList(javaSettings.getNativeLibraryDirectories().joinDirectories(";"))), false);
    putEncodedEntry(152, javaSettings.getPreferredVm().trim());

    putEncodedEntry(130, toFlag(javaSettings.isDisableSplashWarnings()));
    putEncodedEntry(131, toFlag(javaSettings.isFailOnMissingJre()));

    addSearchEntries();
    addFileEntries();
  }

  /**
   * Builds a ';'-terminated list with one code per search item: "Y" for a registry search, "B" or
   * "R" (recursive or not) plus the escaped, resolved path for a directory search, and "E" plus
   * the name for an environment variable. Items of any other type are skipped.
   */
  private void addSearchEntries() throws BuildException {
    SearchSequence seq = appConfig.getJavaSettings().getSearchSequence();
    StringBuffer buf = new StringBuffer();
    for (ConfigBean item : seq.getEntries()) {
      if (item instanceof RegistrySearch) {
        appendFlag(buf, 'Y');
      } else if (item instanceof DirectorySearch) {
        DirectorySearch dirSearch = (DirectorySearch) item;
        appendPathEntry(buf, dirSearch, dirSearch.isRecursive() ? 'B' : 'R');
      } else if (item instanceof EnvVarSearch) {
        appendOptionEntry(buf, (EnvVarSearch) item, 'E');
      }
    }
    putEntry(128, buf.toString(), false);
  }

  /**
   * Each class path item becomes a type letter, a fail-on-error flag, then a resolved, escaped
   * path or a variable name, then ';'. An environment variable named CP without fail-on-error
   * gives "E0CP;". The scan-directory test runs first, so an item matching both directory tests is
   * written as 'S'.
   */
  private void addFileEntries() throws BuildException {
    ClassPath cp = appConfig.getJavaSettings().getClassPath();
    StringBuffer buf = new StringBuffer();
    for (ConfigBean item : cp.getEntries()) {
      if (item instanceof ClassPathScanDirectory) {
        appendFileEntry(buf, (ClassPathScanDirectory) item, 'S');
      } else if (item instanceof ClassPathDirectory) {
        appendFileEntry(buf, (ClassPathDirectory) item, 'D');
      } else if (item instanceof ClassPathArchive) {
        ClassPathArchive archiveItem = (ClassPathArchive) item;
        ExeConfig exeConfig = appConfig.getExeConfig();
        if (exeConfig.getProjectType() != 2)
          appendFileEntry(buf, archiveItem, 'A');
      } else if (item instanceof ClassPathEnvVar) {
        appendValueEntry(buf, (ClassPathEnvVar) item, 'E');
      }
    }
    putEntry(121, buf.toString(), false);
  }

  private void appendFileEntry(StringBuffer buf, FailOnErrorLocation location, char type) {
    buf.append(type);
    buf.append(toFlag(location.isFailOnError()));
    buf.append(escapeValue(resolvePath(location.resolvePath(appConfig.getGeneralConfig().getBaseDirectory()))));
    buf.append(';');
  }

  private void appendValueEntry(StringBuffer buf, ClassPathEnvVar envVar, char type) {
    buf.append(type);
    buf.append(toFlag(envVar.isFailOnError()));
    buf.append(envVar.getName(true));
    buf.append(';');
  }

  private void appendOptionEntry(StringBuffer buf, NamedConfig namedConfig, char type) {
    buf.append(type);
    buf.append(namedConfig.getName(true));
    buf.append(';');
  }

  private void appendPathEntry(StringBuffer buf, LocationConfig dirSearch, char type) {
    buf.append(type);
    buf.append(escapeValue(resolvePath(dirSearch.resolvePath(appConfig.getGeneralConfig().getBaseDirectory()))));
    buf.append(';');
  }

  private void appendFlag(StringBuffer buf, char flag) {
    buf.append(flag);
    buf.append(';');
  }

  protected void putEncodedEntry(int id, String text) throws BuildException {
    putEntry(id, text, true);
  }

  /**
   * When write is true the text is encoded by encodeValue; when false it is stored as given, so
   * those values depend on escapeValue alone. A repeated id overwrites the earlier value.
   */
  protected void putEntry(int id, String text, boolean write) throws BuildException {
    if (write) {
      text = encodeValue(text);
    }
    entries.put(id, text);
  }

  protected String toFlag(boolean b) {
    return b ? "1" : "0";
  }

  /**
   * Decides which paths resolvePath leaves untouched on this platform.
   */
  protected abstract boolean isAbsolutePath(String s);

  /**
   * Applied to paths, file names and versions stored without encoding.
   */
  protected abstract String escapeValue(String s);

  /**
   * By default only pipes change, so "a|b" becomes "a b"; a subclass may encode further.
   */
  protected String encodeValue(String s) {
    return replacePipes(s);
  }

  /**
   * StringTokenizer skips empty tokens, so "a;;b" gives two resolved paths joined by one ';', and
   * "" gives "".
   */
  private String resolvePathList(String value) {
    StringTokenizer tok = new StringTokenizer(value, ";");
    StringBuffer buf = new StringBuffer();
    while (tok.hasMoreTokens()) {
      buf.append(resolvePath(tok.nextToken()));
      if (tok.hasMoreTokens()) {
        buf.append(';');
      }
    }
    return buf.toString();
  }

  private String resolvePath(String dir) {
    // Absolute paths and values starting with "${" or "%" pass through. Others join the way back
    // from the exe directory, so "lib" with ".." gives "..", the separator, then "lib"; with an
    // empty way (the exe in the base directory) "lib" stays "lib".
    if (isAbsolutePath(dir) || dir.startsWith("${") || dir.startsWith("%"))
      return dir;

    String exeDirectory = appConfig.getExeConfig().getExeDirectory();
    return (exeDirectory.length() == 0 ? new File(dir) : new File(exeDirectory, dir)).getPath();
  }

  protected String formatValue(String value) {
    return value;
  }

  private String replacePipes(String s) {
    return s.replace('|', ' ');
  }
}
