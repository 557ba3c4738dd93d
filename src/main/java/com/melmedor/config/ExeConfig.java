/*
 * Holds the executable settings of a project as bound properties and moves them to and from one
 * "executable" XML element. Each setter fires a change event, which ConfigBean also passes on to
 * the project's listeners, and then stores the value. String getters return the stored text, or
 * with resolve set, the text with project variables expanded. writeElement stores each field as an
 * attribute named by its property constant and lets the nested version-info and message beans add
 * their own children under the same element; readElement reverses this. getExeDirectory derives
 * the relative way back to the base directory from the stored directory and the project type.
 */
package com.melmedor.config;

import com.melmedor.model.AppMode;
import com.melmedor.model.ExecutionLevel;

import org.jdom.Element;

/**
 * Settings of the executable: its kind, name, directory, icon, redirection, service options,
 * execution level, version info and message overrides. Stored under an "executable" element.
 */
public class ExeConfig extends ConfigBean {
    /**
     * These property names are also the XML attribute names used by writeElement and readElement.
     * Renaming one changes the saved format, and files written before the rename would then load
     * that setting from the field's default.
     */
    public static final String APPLICATION_TYPE = "applicationType";
    /**
     * Property of the project type: 1 is regular mode, 2 is "JAR in EXE" mode.
     */
    public static final String TYPE = "type";
    public static final String WIN64 = "win64";
    public static final String EXECUTABLE_NAME = "executableName";
    public static final String EXECUTABLE_DIRECTORY = "executableDirectory";
    public static final String CHANGE_WORKING_DIRECTORY = "changeWorkingDirectory";
    public static final String WORKING_DIRECTORY = "workingDirectory";
    public static final String SINGLE_INSTANCE = "singleInstance";
    public static final String FAIL_ON_EXCEPTION = "failOnException";
    public static final String ALLOW_CONSOLE = "allowConsole";
    public static final String ICON_FILE = "iconFile";
    public static final String USE_ICON = "useIcon";
    public static final String REDIRECT_STDERR = "redirectStderr";
    public static final String STDERR_FILE = "stderrFile";
    public static final String STDERR_MODE = "stderrMode";
    public static final String REDIRECT_STDOUT = "redirectStdout";
    public static final String STDOUT_FILE = "stdoutFile";
    public static final String STDOUT_MODE = "stdoutMode";
    public static final String START_MODE = "startMode";
    public static final String SERVICE_DEPENDENCIES = "serviceDependencies";
    public static final String SERVICE_DESCRIPTION = "serviceDescription";
    public static final String EXECUTION_LEVEL = "executionLevel";
    /**
     * Name of the child element that writeElement adds to the parent and readElement looks up with
     * getChild.
     */
    private static final String EXECUTABLE = "executable";

    /**
     * The initial values below serve new projects and also any attribute that is absent on load,
     * because readElement passes the current field value as its default.
     */
    private AppMode applicationType = AppMode.GUI;
    /**
     * Only the value 2 is tested, in getExeDirectory; any other number is treated as regular mode
     * there.
     */
    private int projectType = 1;
    private boolean win64;
    private String executableName = "";
    private String executableDirectory = "";
    private boolean changeWorkingDirectory;
    private String workingDirectory = "";
    private boolean singleInstance;
    private boolean failOnException;
    private boolean allowConsole;
    private String iconFile = "";
    private boolean useIcon;
    // A GUI executable, the default kind, redirects stderr.
    private boolean redirectStderr = true;
    private String stderrFile = "error.log";
    private RedirectionMode stderrMode = RedirectionMode.OVERWRITE;
    private boolean redirectStdout;
    private String stdoutFile = "output.log";
    private RedirectionMode stdoutMode = RedirectionMode.OVERWRITE;
    /**
     * 1 starts the service on demand, 2 automatically.
     */
    private int startMode = 2;
    private String serviceDependencies = "";
    private String serviceDescription = "";
    private ExecutionLevel executionLevel = ExecutionLevel.AS_INVOKER;
    /**
     * Created once in the constructor and never replaced, so loading fills these nested beans in
     * place and callers may keep references to them.
     */
    private final VersionInfo versionInfo;
    private final MessageSet messageSet;

    public ExeConfig(Project project) {
        // The nested beans get the same project, so their change events also reach the project's
        // listeners through ConfigBean.
        super(project);
        versionInfo = new VersionInfo(project);
        messageSet = new MessageSet(project);
    }

    public AppMode getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(AppMode applicationType) {
        // The event is fired before the field is assigned, so a listener that calls the getter
        // still sees the old value and must use the event's new value instead. When old and new
        // values are equal, PropertyChangeSupport fires nothing. Every setter in this class
        // follows this order.
        firePropertyChange(APPLICATION_TYPE, this.applicationType, applicationType);
        this.applicationType = applicationType;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        // The event is named TYPE ("type"), not after the getter, so listeners must register for
        // "type" to hear project type changes.
        fireIntPropertyChange(TYPE, this.projectType, projectType);
        this.projectType = projectType;
    }

    public boolean is64Bit() {
        return win64;
    }

    public void set64Bit(boolean win64) {
        fireBooleanPropertyChange(WIN64, this.win64, win64);
        this.win64 = win64;
    }

    /**
     * Without the ".exe" suffix.
     */
    public String getExecutableName(boolean resolve) {
        // With resolve false, or when the bean has no project, the stored text comes back
        // unchanged.
        return resolveValue(executableName, resolve);
    }

    public void setExecutableName(String executableName) {
        firePropertyChange(EXECUTABLE_NAME, this.executableName, executableName);
        this.executableName = executableName;
    }

    /**
     * Relative to the base directory and below it; empty for the base directory itself.
     */
    public String getExecutableDirectory(boolean resolve) {
        return resolveValue(executableDirectory, resolve);
    }

    public void setExecutableDirectory(String executableDirectory) {
        firePropertyChange(EXECUTABLE_DIRECTORY, this.executableDirectory, executableDirectory);
        this.executableDirectory = executableDirectory;
    }

    /**
     * The way from the executable's directory back to the base directory, such as ".." for
     * "bin"; empty when the executable lies in the base directory, as always in "JAR in EXE" mode.
     */
    public String getExeDirectory() {
        // Builds one ".." for each real directory level, joined by "/". For "bin\lib" the split
        // gives "bin" and "lib", so the result is "../.."; for "./bin/" the parts are "." and
        // "bin", giving "..".
        StringBuilder way = new StringBuilder();
        // In "JAR in EXE" mode (2) the loop is skipped, so the result is empty whatever directory
        // is stored.
        if (projectType != 2) {
            // Both forward and back slashes count as separators, so paths typed in either style
            // give the same result.
            for (String part : executableDirectory.split("[/\\\\]")) {
                // Empty parts from doubled separators and "." parts add no level, so "bin//."
                // still yields a single "..".
                if (part.length() > 0 && !part.equals(".")) {
                    way.append(way.length() == 0 ? ".." : "/..");
                }
            }
        }
        return way.toString();
    }

    public boolean isChangeWorkingDirectory() {
        return changeWorkingDirectory;
    }

    public void setChangeWorkingDirectory(boolean changeWorkingDirectory) {
        fireBooleanPropertyChange(CHANGE_WORKING_DIRECTORY, this.changeWorkingDirectory, changeWorkingDirectory);
        this.changeWorkingDirectory = changeWorkingDirectory;
    }

    public String getWorkingDirectory(boolean resolve) {
        return resolveValue(workingDirectory, resolve);
    }

    public void setWorkingDirectory(String workingDirectory) {
        firePropertyChange(WORKING_DIRECTORY, this.workingDirectory, workingDirectory);
        this.workingDirectory = workingDirectory;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        fireBooleanPropertyChange(SINGLE_INSTANCE, this.singleInstance, singleInstance);
        this.singleInstance = singleInstance;
    }

    public boolean isFailOnException() {
        return failOnException;
    }

    public void setFailOnException(boolean failOnException) {
        fireBooleanPropertyChange(FAIL_ON_EXCEPTION, this.failOnException, failOnException);
        this.failOnException = failOnException;
    }

    /**
     * Whether a GUI executable accepts the -console parameter.
     */
    public boolean isAllowConsole() {
        return allowConsole;
    }

    public void setAllowConsole(boolean allowConsole) {
        fireBooleanPropertyChange(ALLOW_CONSOLE, this.allowConsole, allowConsole);
        this.allowConsole = allowConsole;
    }

    /**
     * A .ico file, relative to the project file's directory.
     */
    public String getIconFile(boolean resolve) {
        return resolveValue(iconFile, resolve);
    }

    public void setIconFile(String iconFile) {
        firePropertyChange(ICON_FILE, this.iconFile, iconFile);
        this.iconFile = iconFile;
    }

    public boolean isUseIcon() {
        return useIcon;
    }

    public void setUseIcon(boolean useIcon) {
        fireBooleanPropertyChange(USE_ICON, this.useIcon, useIcon);
        this.useIcon = useIcon;
    }

    public boolean isRedirectStderr() {
        return redirectStderr;
    }

    public void setRedirectStderr(boolean redirectStderr) {
        fireBooleanPropertyChange(REDIRECT_STDERR, this.redirectStderr, redirectStderr);
        this.redirectStderr = redirectStderr;
    }

    public String getStderrFile(boolean resolve) {
        return resolveValue(stderrFile, resolve);
    }

    public void setStderrFile(String stderrFile) {
        firePropertyChange(STDERR_FILE, this.stderrFile, stderrFile);
        this.stderrFile = stderrFile;
    }

    public RedirectionMode getStderrMode() {
        return stderrMode;
    }

    public void setStderrMode(RedirectionMode stderrMode) {
        firePropertyChange(STDERR_MODE, this.stderrMode, stderrMode);
        this.stderrMode = stderrMode;
    }

    public boolean isRedirectStdout() {
        return redirectStdout;
    }

    public void setRedirectStdout(boolean redirectStdout) {
        fireBooleanPropertyChange(REDIRECT_STDOUT, this.redirectStdout, redirectStdout);
        this.redirectStdout = redirectStdout;
    }

    public String getStdoutFile(boolean resolve) {
        return resolveValue(stdoutFile, resolve);
    }

    public void setStdoutFile(String stdoutFile) {
        firePropertyChange(STDOUT_FILE, this.stdoutFile, stdoutFile);
        this.stdoutFile = stdoutFile;
    }

    public RedirectionMode getStdoutMode() {
        return stdoutMode;
    }

    public void setStdoutMode(RedirectionMode stdoutMode) {
        firePropertyChange(STDOUT_MODE, this.stdoutMode, stdoutMode);
        this.stdoutMode = stdoutMode;
    }

    public int getStartMode() {
        return startMode;
    }

    public void setStartMode(int startMode) {
        fireIntPropertyChange(START_MODE, this.startMode, startMode);
        this.startMode = startMode;
    }

    /**
     * A comma-separated list of service names.
     */
    public String getServiceDependencies(boolean resolve) {
        return resolveValue(serviceDependencies, resolve);
    }

    public void setServiceDependencies(String serviceDependencies) {
        firePropertyChange(SERVICE_DEPENDENCIES, this.serviceDependencies, serviceDependencies);
        this.serviceDependencies = serviceDependencies;
    }

    public String getServiceDescription(boolean resolve) {
        return resolveValue(serviceDescription, resolve);
    }

    public void setServiceDescription(String serviceDescription) {
        firePropertyChange(SERVICE_DESCRIPTION, this.serviceDescription, serviceDescription);
        this.serviceDescription = serviceDescription;
    }

    public ExecutionLevel getExecutionLevel() {
        return executionLevel;
    }

    public void setExecutionLevel(ExecutionLevel executionLevel) {
        firePropertyChange(EXECUTION_LEVEL, this.executionLevel, executionLevel);
        this.executionLevel = executionLevel;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * The user's texts for launcher messages, replacing the language's defaults.
     */
    public MessageSet getMessageSet() {
        return messageSet;
    }

    // Launcher options that no page sets: their defaults.

    public boolean isBackgroundProcessing() {
        // These launcher options have fixed values with no field or attribute. They are neither
        // written nor read, so changing a value here changes it for every project.
        return false;
    }

    public boolean isSkipTimeout() {
        return false;
    }

    public boolean isRequireJre() {
        return true;
    }

    public String getMainClass() {
        return "";
    }

    public int getProcessPriority() {
        return 0;
    }

    public boolean isUseSystemProxy() {
        return false;
    }

    @Override
    public void writeElement(Element parent) {
        Element el = new Element(EXECUTABLE);
        // Enums are stored by their constant name and read back by readEnum through Enum.valueOf.
        // Renaming a constant makes files that hold the old name throw IllegalArgumentException on
        // load.
        writeString(el, APPLICATION_TYPE, applicationType.name());
        writeInt(el, TYPE, projectType);
        writeBoolean(el, WIN64, win64);
        // writeString and writePath skip null values, so a field set to null is left out of the
        // element, and a later load keeps whatever value the field holds at that time.
        writeString(el, EXECUTABLE_NAME, executableName);
        writePath(el, EXECUTABLE_DIRECTORY, executableDirectory);
        writeBoolean(el, CHANGE_WORKING_DIRECTORY, changeWorkingDirectory);
        writePath(el, WORKING_DIRECTORY, workingDirectory);
        writeBoolean(el, SINGLE_INSTANCE, singleInstance);
        writeBoolean(el, FAIL_ON_EXCEPTION, failOnException);
        writeBoolean(el, ALLOW_CONSOLE, allowConsole);
        writePath(el, ICON_FILE, iconFile);
        writeBoolean(el, USE_ICON, useIcon);
        writeBoolean(el, REDIRECT_STDERR, redirectStderr);
        writePath(el, STDERR_FILE, stderrFile);
        writeString(el, STDERR_MODE, stderrMode.name());
        writeBoolean(el, REDIRECT_STDOUT, redirectStdout);
        writePath(el, STDOUT_FILE, stdoutFile);
        writeString(el, STDOUT_MODE, stdoutMode.name());
        writeInt(el, START_MODE, startMode);
        writeString(el, SERVICE_DEPENDENCIES, serviceDependencies);
        writeString(el, SERVICE_DESCRIPTION, serviceDescription);
        writeString(el, EXECUTION_LEVEL, executionLevel.name());
        // The nested beans are given the "executable" element, not the parent, so their elements
        // end up inside it, which is where readElement looks for them with getChild.
        versionInfo.writeElement(el);
        messageSet.writeElement(el);
        // The element is attached only after all attributes and children are set.
        parent.addContent(el);
    }

    @Override
    public void readElement(Element parent) {
        Element el = parent.getChild(EXECUTABLE);
        // When the project file has no "executable" element, every field keeps its current value;
        // nothing is reset to the initial values.
        if (el == null) {
            return;
        }
        // Each read passes the field's current value as its default, so an absent attribute
        // changes nothing. An unknown enum name or a non-numeric integer throws, and the fields
        // read before that point have already been replaced.
        applicationType = readEnum(el, APPLICATION_TYPE, applicationType);
        projectType = readInt(el, TYPE, projectType);
        win64 = readBoolean(el, WIN64, win64);
        executableName = readString(el, EXECUTABLE_NAME, executableName);
        executableDirectory = readPath(el, EXECUTABLE_DIRECTORY, executableDirectory);
        changeWorkingDirectory = readBoolean(el, CHANGE_WORKING_DIRECTORY, changeWorkingDirectory);
        workingDirectory = readPath(el, WORKING_DIRECTORY, workingDirectory);
        singleInstance = readBoolean(el, SINGLE_INSTANCE, singleInstance);
        failOnException = readBoolean(el, FAIL_ON_EXCEPTION, failOnException);
        allowConsole = readBoolean(el, ALLOW_CONSOLE, allowConsole);
        iconFile = readPath(el, ICON_FILE, iconFile);
        useIcon = readBoolean(el, USE_ICON, useIcon);
        redirectStderr = readBoolean(el, REDIRECT_STDERR, redirectStderr);
        stderrFile = readPath(el, STDERR_FILE, stderrFile);
        stderrMode = readEnum(el, STDERR_MODE, stderrMode);
        redirectStdout = readBoolean(el, REDIRECT_STDOUT, redirectStdout);
        stdoutFile = readPath(el, STDOUT_FILE, stdoutFile);
        stdoutMode = readEnum(el, STDOUT_MODE, stdoutMode);
        // Any integer in the attribute is accepted as it stands; only 1 and 2 have a documented
        // meaning.
        startMode = readInt(el, START_MODE, startMode);
        serviceDependencies = readString(el, SERVICE_DEPENDENCIES, serviceDependencies);
        serviceDescription = readString(el, SERVICE_DESCRIPTION, serviceDescription);
        executionLevel = readEnum(el, EXECUTION_LEVEL, executionLevel);
        // VersionInfo and MessageSet read the attributes of the element they are given.
        Element versionInfoElement = el.getChild(VersionInfo.VERSION_INFO);
        // When the child element is absent, the nested bean keeps its current contents.
        if (versionInfoElement != null) {
            versionInfo.readElement(versionInfoElement);
        }
        Element messageSetElement = el.getChild(MessageSet.MESSAGE_SET_ELEMENT);
        if (messageSetElement != null) {
            messageSet.readElement(messageSetElement);
        }
    }
}
