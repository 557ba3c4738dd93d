/*
 * Holds how a project's executable starts Java and stores it as one "java" child element of the
 * project. Simple values live in fields that the setters change only after firing a property
 * change with the old and new value. The string getters pass their field through resolveValue
 * together with the caller's resolve flag. The class path, search sequence and native library
 * directories are separate beans, built with the same project and nested inside this element.
 * Several launcher options have no field and return fixed values.
 */
package com.melmedor.config;

import org.jdom.Element;

/**
 * How the executable starts Java: main class, VM parameters, arguments, class path, native
 * library directories, and which JRE it looks for where. Stored under a "java" element.
 */
public class JavaSettings extends ConfigBean {
    public static final String MAIN_CLASS = "mainClass";
    public static final String VM_PARAMETERS = "vmParameters";
    public static final String ARGUMENTS = "arguments";
    public static final String ALLOW_VM_PASSTHROUGH = "allowVmPassthrough";
    public static final String MIN_VERSION = "minVersion";
    public static final String MAX_VERSION = "maxVersion";
    public static final String ALLOW_BETA = "allowBeta";
    public static final String JDK_ONLY = "jdkOnly";
    /**
     * Property of the preferred VM: "", "client" or "server".
     */
    public static final String PREFERRED_VM = "preferredVm";
    /**
     * Name of the element that writeElement creates and readElement looks up under the parent.
     */
    private static final String JAVA = "java";

    private String mainClass = "";
    private String vmParameters = "";
    private String arguments = "";
    private boolean allowVmPassthrough;
    private String minVersion = "";
    private String maxVersion = "";
    private boolean allowBeta;
    private boolean jdkOnly;
    private String preferredVm = "";
    /**
     * These three are created once in the constructor and never replaced, so callers can keep the
     * references their getters return.
     */
    private final ClassPath classPath;
    private final SearchSequence searchSequence;
    private final NativeLibraryDirectories nativeLibraryDirectories;

    public JavaSettings(Project project) {
        super(project);
        classPath = new ClassPath(project);
        searchSequence = new SearchSequence(project);
        nativeLibraryDirectories = new NativeLibraryDirectories(project);
    }

    public ClassPath getClassPath() {
        return classPath;
    }

    public SearchSequence getSearchSequence() {
        return searchSequence;
    }

    public NativeLibraryDirectories getNativeLibraryDirectories() {
        return nativeLibraryDirectories;
    }

    /**
     * The raw field goes to resolveValue with the caller's flag, so the same stored text can be
     * read in two forms.
     */
    public String getMainClass(boolean resolve) {
        return resolveValue(mainClass, resolve);
    }

    public void setMainClass(String mainClass) {
        // The event fires before the assignment, so a listener that calls the getter during the
        // event still sees the old value.
        firePropertyChange(MAIN_CLASS, this.mainClass, mainClass);
        this.mainClass = mainClass;
    }

    public String getVmParameters(boolean resolve) {
        return resolveValue(vmParameters, resolve);
    }

    public void setVmParameters(String vmParameters) {
        firePropertyChange(VM_PARAMETERS, this.vmParameters, vmParameters);
        this.vmParameters = vmParameters;
    }

    public String getArguments(boolean resolve) {
        return resolveValue(arguments, resolve);
    }

    public void setArguments(String arguments) {
        firePropertyChange(ARGUMENTS, this.arguments, arguments);
        this.arguments = arguments;
    }

    public boolean isAllowVmPassthrough() {
        return allowVmPassthrough;
    }

    public void setAllowVmPassthrough(boolean allowVmPassthrough) {
        // Boolean properties use the boolean form of the change event; the same fire-then-assign
        // order holds.
        fireBooleanPropertyChange(ALLOW_VM_PASSTHROUGH, this.allowVmPassthrough, allowVmPassthrough);
        this.allowVmPassthrough = allowVmPassthrough;
    }

    public String getMinVersion(boolean resolve) {
        return resolveValue(minVersion, resolve);
    }

    public void setMinVersion(String minVersion) {
        firePropertyChange(MIN_VERSION, this.minVersion, minVersion);
        this.minVersion = minVersion;
    }

    public String getMaxVersion(boolean resolve) {
        return resolveValue(maxVersion, resolve);
    }

    public void setMaxVersion(String maxVersion) {
        firePropertyChange(MAX_VERSION, this.maxVersion, maxVersion);
        this.maxVersion = maxVersion;
    }

    public boolean isAllowBeta() {
        return allowBeta;
    }

    public void setAllowBeta(boolean allowBeta) {
        fireBooleanPropertyChange(ALLOW_BETA, this.allowBeta, allowBeta);
        this.allowBeta = allowBeta;
    }

    public boolean isJdkOnly() {
        return jdkOnly;
    }

    public void setJdkOnly(boolean jdkOnly) {
        fireBooleanPropertyChange(JDK_ONLY, this.jdkOnly, jdkOnly);
        this.jdkOnly = jdkOnly;
    }

    public String getPreferredVm() {
        return preferredVm;
    }

    public void setPreferredVm(String preferredVm) {
        firePropertyChange(PREFERRED_VM, this.preferredVm, preferredVm);
        this.preferredVm = preferredVm;
    }

    // Launcher options that no page sets: their defaults.

    /**
     * Whether the runtime library files are bundled into the executable.
     */
    public boolean isIncludeRuntimeLibs() {
        // None of these options has a field or setter, and none is written to or read from the
        // project file, so each call returns the same constant.
        return false;
    }

    public boolean isUseJavaExe() {
        return false;
    }

    public String getInitialHeap(boolean resolve) {
        // The resolve flag is accepted for symmetry with the other string getters but has no
        // effect; the heap sizes are always empty.
        return "";
    }

    public String getMaxHeap(boolean resolve) {
        return "";
    }

    public boolean isDisableSplashWarnings() {
        return false;
    }

    public boolean isFailOnMissingJre() {
        // This is the one fixed option that defaults to true.
        return true;
    }

    @Override
    public void writeElement(Element parent) {
        // All the simple values are written first, then the three nested beans add their own
        // children to the same element, which is attached to the parent last.
        Element el = new Element(JAVA);
        writeString(el, MAIN_CLASS, mainClass);
        writeString(el, VM_PARAMETERS, vmParameters);
        writeString(el, ARGUMENTS, arguments);
        writeBoolean(el, ALLOW_VM_PASSTHROUGH, allowVmPassthrough);
        writeString(el, MIN_VERSION, minVersion);
        writeString(el, MAX_VERSION, maxVersion);
        writeBoolean(el, ALLOW_BETA, allowBeta);
        writeBoolean(el, JDK_ONLY, jdkOnly);
        writeString(el, PREFERRED_VM, preferredVm);
        classPath.writeElement(el);
        searchSequence.writeElement(el);
        nativeLibraryDirectories.writeElement(el);
        parent.addContent(el);
    }

    @Override
    public void readElement(Element parent) {
        Element el = parent.getChild(JAVA);
        // Without a "java" element nothing changes, so the fields keep the values they already
        // hold, such as the minimum version that a new Project sets from NewProjectSettings.
        if (el == null) {
            return;
        }
        // Each read passes the field's current value as the fallback for a value the element
        // leaves out.
        mainClass = readString(el, MAIN_CLASS, mainClass);
        vmParameters = readString(el, VM_PARAMETERS, vmParameters);
        arguments = readString(el, ARGUMENTS, arguments);
        allowVmPassthrough = readBoolean(el, ALLOW_VM_PASSTHROUGH, allowVmPassthrough);
        minVersion = readString(el, MIN_VERSION, minVersion);
        maxVersion = readString(el, MAX_VERSION, maxVersion);
        allowBeta = readBoolean(el, ALLOW_BETA, allowBeta);
        jdkOnly = readBoolean(el, JDK_ONLY, jdkOnly);
        preferredVm = readString(el, PREFERRED_VM, preferredVm);
        // These three look up their own child elements.
        classPath.readElement(el);
        searchSequence.readElement(el);
        nativeLibraryDirectories.readElement(el);
    }
}
