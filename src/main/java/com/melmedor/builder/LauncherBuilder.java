/*
 * Builds a Windows executable by copying a prebuilt template binary to the output path, patching
 * its resources (icon, splash image, version info, manifest, console or GUI subsystem), then
 * appending a configuration block and bundled files. build runs the steps in order: it picks the
 * template from the application mode, splash setting and bitness, and configureResources applies
 * the resource changes through one ExeWriter. An append-mode stream wrapped in CrcOutputStream is
 * then filled by writeConfiguration and writeBundledFiles. After that stream is closed,
 * writeChecksumFooter seeks back into the configuration header to store the CRC32 and length of
 * everything written after it, and padToSectorBoundary grows the file to a sector multiple.
 * Protected methods return fixed defaults that feed the launcher settings, and a subclass may
 * override them.
 */
package com.melmedor.builder;

import com.common.util.io.DataWriter;
import com.melmedor.model.AppContext;
import com.melmedor.model.AppMode;
import com.melmedor.config.ExeConfig;
import com.melmedor.config.Language;
import com.melmedor.config.ConfigBean;
import com.melmedor.model.Platform;
import com.melmedor.config.Project;
import com.melmedor.config.SplashConfig;
import com.melmedor.builder.exe.ExeWriter;
import com.melmedor.MelmeDorApplication;
import com.melmedor.StatusLogger;
import com.melmedor.config.ClassPath;
import com.melmedor.config.LocationConfig;
import com.melmedor.config.VersionInfo;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class LauncherBuilder extends CancellableTask {
    /**
     * The final file length is rounded with this in padToSectorBoundary.
     */
    private static final int SECTOR_SIZE = 512;
    /**
     * Template binaries are looked up in the application's template directory; build picks one and
     * appends SUFFIX_64BIT for 64-bit executables, e.g. winsvc.bin becomes winsvc.bin.64.
     */
    private static final String TEMPLATE_LAUNCHER = "winln.bin";
    private static final String TEMPLATE_SPLASH = "winlns.bin";
    private static final String TEMPLATE_SERVICE = "winsvc.bin";
    private static final String TEMPLATE_INSTALLER = "winins.bin";

    /**
     * Base name of the manifest template; like the binaries it gets SUFFIX_64BIT for 64-bit
     * builds.
     */
    private static final String MANIFEST = "manifest";

    public static final String SUFFIX_64BIT = ".64";
    /**
     * Every occurrence of this token in the manifest template is replaced by the execution level's
     * manifest value.
     */
    private static final String EXECUTION_LEVEL_PLACEHOLDER = "EXECUTION_LEVEL_TOKEN";

    /**
     * Single resource id used for the splash image, whether it is added as a bitmap or as a PNG.
     */
    private static final int IMAGE_RESOURCE_ID = 10000;


    private Project project;
    /**
     * Resource strings keyed by numeric id, written after the launcher settings; null means none
     * were set, though a service build creates the map to hold its description.
     */
    private Map<Integer, String> resources;
    /**
     * Per-language resource maps keyed by language id; as a TreeMap they are written in sorted key
     * order.
     */
    private Map<String, Map<Integer, String>> localizedResources;

    public static final String LIB_JAR_NAME = "exe4jlib.jar";


    /**
     * When true, build skips all its step messages except the final one, and
     * createProgressCallback builds a byte-level progress callback instead.
     */
    private boolean quiet = false;

    /**
     * Creates a builder with no logger only to reuse resolveOutputDirectory; nothing is built.
     */
    public static File getOutputDirectory(Project project) {
        return new File(new LauncherBuilder(project, null).resolveOutputDirectory());
    }

    /**
     * Same path build writes to: the resolved output directory plus the executable name and .exe.
     */
    public static File getExeFile(Project project) {
        return new File(getOutputDirectory(project), project.getExeConfig().getExecutableName(true) + ".exe");
    }

    public LauncherBuilder(Project project, StatusLogger owner) {
        super(owner, MelmeDorApplication.getInstance(), project);
        this.project = project;
    }

    /**
     * Runs a full build into the resolved output directory, inside a temporary working directory.
     */
    @Override
    public void reset() throws BuildException, InterruptedException {
        buildInDirectory(resolveOutputDirectory());
    }

    public void setResources(Map<Integer, String> resources) {
        this.resources = resources;
    }

    /**
     * Creates the map on first use; a second call for the same language id replaces the earlier
     * map.
     */
    public void addLocalizedResources(Language language,
                                      Map<Integer, String> map) {
        if (localizedResources == null) {
            localizedResources = new TreeMap<>();
        }
        localizedResources.put(language.getLanguageId(), map);
    }

    /**
     * The temporary directory is deleted in finally, so it is removed even when the build fails or
     * is cancelled.
     */
    public File buildInDirectory(String outputDirectory) throws BuildException, InterruptedException {
        createTempDir();
        try {
            return build(outputDirectory, tempDir);
        } finally {
            deleteTempDir();
        }
    }

    public File build(String outputDirectory, File baseDir) throws BuildException, InterruptedException {
        super.reset();
        if (!quiet) owner.logProgress("Preparing directories", 0.1F);
        // The given directory becomes the working directory where splash images are converted, and
        // is created if missing.
        tempDir = baseDir;
        tempDir.mkdirs();
        // Cancellation is checked here and again between the resource steps in configureResources.
        throwIfCancelled();
        ExeConfig exeConfig = project.getExeConfig();
        SplashConfig splash = project.getSplashConfig();

        AppMode type = exeConfig.getApplicationType();

        File outputFile = new File(new File(outputDirectory), exeConfig.getExecutableName(true) + ".exe");

        // Mode decides first: service and installer builds get their own templates whatever the
        // splash setting. Otherwise the splash template is used only for a non-Java-6 splash, so a
        // GUI app with a Java 6 splash still gets winln.bin and receives its PNG as a resource.
        String template;
        if (type == AppMode.SERVICE) {
            template = TEMPLATE_SERVICE;
        } else if (type == AppMode.INSTALLER) {
            template = TEMPLATE_INSTALLER;
        } else if (splash.isEnabled() && !splash.isJava6()) {
            template = TEMPLATE_SPLASH;
        } else {
            template = TEMPLATE_LAUNCHER;
        }

        if (exeConfig.is64Bit()) {
            template += SUFFIX_64BIT;
        }
        if (!quiet) owner.logProgress("Copying template", 0.2F);
        try {
            File templateFile = new File(MelmeDorApplication.getInstance().getTemplateDirectory(),
                    template);

            // The template copy at the output path is the file that every later step patches and
            // extends.
            FileUtils.copyFile(templateFile, outputFile);
            if (!quiet) owner.logProgress("Adding resources", 0.4F);
            configureResources(outputFile);
            if (!quiet) owner.logProgress("Adding configuration", 0.6F);
            // Length before anything is appended: the configuration header starts at this offset.
            long configurationOffset = outputFile.length();

            // Opened in append mode so the configuration lands after the patched executable; the
            // CRC wrapper sits directly on the buffered file stream, beneath DataWriter.
            CrcOutputStream checksumStream = new CrcOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile.getPath(), true)));
            DataWriter out = new DataWriter(checksumStream);
            try {
                writeConfiguration(out, checksumStream);
                if (!quiet) owner.logProgress("Adding files", 0.9F);
                writeBundledFiles(out);
            } finally {
                // Closing flushes all appended data to disk before the file is reopened for random
                // access below.
                out.close();
            }
            // The +8 skips the marker and the admin flag, two 32-bit fields, landing on the zero
            // int and zero long that writeConfiguration reserved; the 4-byte CRC and 8-byte length
            // overwrite exactly those.
            writeChecksumFooter(outputFile, checksumStream, configurationOffset + 8);
            // Padding is added after the footer is written, so the padded bytes lie outside the
            // checksummed range.
            padToSectorBoundary(outputFile);
            owner.logProgress("Cleaning up", 1.0F);
        } catch (IOException e) {
            throw new BuildException(e);
        } catch (InterruptedException e) {
            // a cancelled build stops without a failure
            throw e;
        } catch (Throwable e) {
            // Any other throwable, runtime exceptions and errors included, is wrapped, so callers
            // see only BuildException or InterruptedException.
            throw new BuildException(e);
        }
        return outputFile;
    }

    /**
     * Overwrites 12 bytes in place at footerOffset: the CRC32 as 4 little-endian bytes, then the
     * byte count as 8. The CRC value fits in 32 bits, so the int cast keeps all its bits.
     */
    private void writeChecksumFooter(File outputFile, CrcOutputStream checksumStream, long footerOffset) throws IOException {
        RandomAccessFile out = new RandomAccessFile(outputFile, "rw");
        out.seek(footerOffset);
        writeLittleEndianInt(out, (int) checksumStream.getChecksum());
        writeLittleEndianLong(out, checksumStream.getByteCount());
        out.close();
    }

    /**
     * Lowest byte first; e.g. 0x0102 is written as 02 01 followed by six zero bytes.
     */
    private static void writeLittleEndianLong(RandomAccessFile out, long longValue) throws IOException {
        out.write((int) (longValue >>> 0) & 0xFF);
        out.write((int) (longValue >>> 8) & 0xFF);
        out.write((int) (longValue >>> 16) & 0xFF);
        out.write((int) (longValue >>> 24) & 0xFF);
        out.write((int) (longValue >>> 32) & 0xFF);
        out.write((int) (longValue >>> 40) & 0xFF);
        out.write((int) (longValue >>> 48) & 0xFF);
        out.write((int) (longValue >>> 56) & 0xFF);
    }

    /**
     * Lowest byte first; e.g. 0x12345678 is written as 78 56 34 12.
     */
    private static void writeLittleEndianInt(RandomAccessFile out, int intValue) throws IOException {
        out.write((intValue >>> 0) & 0xFF);
        out.write((intValue >>> 8) & 0xFF);
        out.write((intValue >>> 16) & 0xFF);
        out.write((intValue >>> 24) & 0xFF);
    }

    /**
     * All resource edits go through one ExeWriter and are saved once at the end. The subsystem is
     * console for every mode except GUI, while installers ask isInstallerConsoleMode.
     */
    private void configureResources(File exeFile) throws IOException, BuildException, InterruptedException {
        ExeWriter exeWriter = new ExeWriter(exeFile);

        addIcon(exeWriter);
        throwIfCancelled();
        addSplashScreen(exeWriter);
        throwIfCancelled();
        addVersionInfo(exeWriter);
        throwIfCancelled();
        addManifest(exeWriter);
        throwIfCancelled();

        if (project.getExeConfig().getApplicationType() == AppMode.GUI) {
            owner.logMessage("Creating GUI mode application.", true);
            exeWriter.setConsoleApplication(false);
        } else if (project.getExeConfig().getApplicationType() == AppMode.INSTALLER) {
            exeWriter.setConsoleApplication(isInstallerConsoleMode());
        } else {
            owner.logMessage("Creating console mode application.", true);
            exeWriter.setConsoleApplication(true);
        }
        exeWriter.save();
    }

    /**
     * Installer builds use the GUI subsystem unless a subclass returns true here.
     */
    protected boolean isInstallerConsoleMode() {
        return false;
    }

    /**
     * Does nothing unless version info is enabled. Text fields pass through the project's
     * localizer; a blank product name falls back to the application name. Any
     * IllegalArgumentException raised while setting the two versions is turned into a
     * BuildException.
     */
    private void addVersionInfo(ExeWriter exeWriter) throws IOException, BuildException {
        ExeConfig exeConfig = project.getExeConfig();
        VersionInfo versionInfo = exeConfig.getVersionInfo();
        if (versionInfo.isIncludeVersionInfo()) {
            com.melmedor.builder.exe.VersionInfo exeVersionInfo = new com.melmedor.builder.exe.VersionInfo();
            exeVersionInfo.setCompanyName(localize(versionInfo.getCompanyName(true)));
            exeVersionInfo.setFileDescription(localize(versionInfo.getFileDescription(true)));
            exeVersionInfo.setLegalCopyright(localize(versionInfo.getLegalCopyright(true)));
            String productName = versionInfo.getProductName(true);
            exeVersionInfo.setProductName(localize(productName.trim().length() > 0 ? productName : project.getGeneralConfig().getApplicationName(true)));
            exeVersionInfo.setOriginalFilename(exeConfig.getExecutableName(true) + ".exe");
            exeVersionInfo.setInternalName(localize(versionInfo.getInternalName(true)));
            try {
                String fileVersion = versionInfo.getFileVersion(true);
                // Only an empty file version falls back to the product version; a version made
                // only of spaces is passed on as is.
                if (fileVersion.length() == 0) {
                    fileVersion = versionInfo.getProductVersion(true);
                }
                exeVersionInfo.setFileVersion(fileVersion);
                exeVersionInfo.setProductVersion(versionInfo.getProductVersion(true));
            } catch (IllegalArgumentException e) {
                throw new BuildException(e);
            }
            exeWriter.setVersionInfo(exeVersionInfo);
        }
    }

    private String localize(String value) {
        return project.getLocalizer().localize(value);
    }

    /**
     * Grows the file with setLength to the length FileUtils.roundUp gives for its current length
     * and SECTOR_SIZE; RandomAccessFile leaves the content of any extended part undefined.
     */
    private void padToSectorBoundary(File outputFile) throws IOException {
        long currentLength = outputFile.length();
        long newLength = FileUtils.roundUp(currentLength, SECTOR_SIZE);
        RandomAccessFile out = new RandomAccessFile(outputFile, "rw");
        out.setLength(newLength);
        out.close();
    }

    /**
     * Writes a header of a fixed marker value, the admin flag and two zero placeholders, then the
     * launcher settings as a count and id-string pairs, then resource strings and localized
     * resource maps.
     */
    private void writeConfiguration(DataWriter out, CrcOutputStream checksumStream) throws BuildException, IOException {
        LauncherSettingsWriter launcherSettingsWriter = new LauncherSettingsWriter(project, getPlatform(),
                getVersion(),
                isBundledJre(),
                isAllowSystemJre(),
                isSingleInstance(),
                getJvmOptions(),
                isDebugMode());

        out.writeInt32(-387705899);
        out.writeInt32(isRequireAdmin() ? 1 : 0);
        out.writeInt32(0);
        out.writeInt64(0L);
        // Flushing pushes the header through DataWriter into the CRC stream, so the reset below
        // drops exactly those header bytes from both CRC and count.
        out.flush();
        // the checksum covers only the data written after this header
        checksumStream.reset();

        // The cast below requires every key from getEntries to be an Integer; any other key type
        // raises ClassCastException, which build wraps as a BuildException.
        Map<Object, String> properties = launcherSettingsWriter.getEntries();
        out.writeInt32(properties.size());
        for (Map.Entry<Object, String> entry : properties.entrySet()) {
            out.writeInt32((Integer) entry.getKey());
            out.writeString(entry.getValue());
        }
        // Service builds add their localized description as resource 20017, creating the map if
        // needed; since this changes the field, a later build on the same instance finds the entry
        // already there.
        if (getProject().getExeConfig().getApplicationType() == AppMode.SERVICE) {
            if (resources == null) {
                resources = new TreeMap<>();
            }
            resources.put(20017, localize(getProject().getExeConfig().getServiceDescription(true)));
        }

        if (resources == null) {
            // no resources but still at least the number of resources and number of localized resources
            out.writeInt32(0);
            out.writeInt32(0);
        } else {
            writeResourceMap(out, resources);
            // Localized maps are written only in this branch, so they are dropped when no base
            // resources exist; each is written as its language id string followed by a map in
            // writeResourceMap's layout.
            if (localizedResources == null) {
                out.writeInt32(0);
            } else {
                out.writeInt32(localizedResources.size());
                for (Map.Entry<String, Map<Integer, String>> entry : localizedResources.entrySet()) {
                    out.writeString(entry.getKey());
                    writeResourceMap(out, entry.getValue());
                }
            }
        }
    }

    /**
     * Writes the entry count, then each id and string in map iteration order; values use
     * writeResourceString, while the settings entries use writeString.
     */
    private void writeResourceMap(DataWriter out, Map<Integer, String> map) throws IOException {
        out.writeInt32(map.size());
        for (Map.Entry<Integer, String> resourceEntry : map.entrySet()) {
            out.writeInt32(resourceEntry.getKey());
            out.writeResourceString(resourceEntry.getValue());
        }
    }

    /**
     * With these defaults the launcher settings get every flag false and empty JVM options.
     */
    protected boolean isDebugMode() {
        return false;
    }

    protected boolean isAllowSystemJre() {
        return false;
    }

    protected boolean isBundledJre() {
        return false;
    }

    protected boolean isSingleInstance() {
        return false;
    }

    protected String getJvmOptions() {
        return "";
    }

    /**
     * Written as 1 or 0 into the configuration header.
     */
    protected boolean isRequireAdmin() {
        return false;
    }

    /**
     * A Java 6 splash becomes a PNG resource, converted only when the file ends in bmp. Any other
     * splash becomes a bitmap resource: a .bmp file is used as is, and any other format is
     * converted to BMP in the temporary directory.
     */
    private void addSplashScreen(ExeWriter exeWriter) throws BuildException, IOException {
        SplashConfig splashConfig = project.getSplashConfig();
        if (splashConfig.isEnabled()) {
            String filePath = splashConfig.getImagePath(true);
            if (splashConfig.isJava6()) {
                File file = prepareSplashPng(filePath);
                exeWriter.addPngResource(file, IMAGE_RESOURCE_ID);
            } else {
                File file;
                if (filePath.toLowerCase().endsWith(".bmp")) {
                    file = resolveFile(filePath);
                } else {
                    file = prepareSplashBmp(filePath);
                }
                if (file != null) {
                    exeWriter.addBitmapResource(file, IMAGE_RESOURCE_ID);
                }
            }
        }
    }

    /**
     * An icon is set only when enabled in the configuration and getIconFile returns a file.
     */
    private void addIcon(ExeWriter exeWriter) throws IOException, BuildException {
        if (project.getExeConfig().isUseIcon()) {
            File iconFile = getIconFile();
            if (iconFile != null) {
                exeWriter.setIcon(iconFile);
            }
        }
    }

    /**
     * Returns null for a blank icon path; otherwise returns the path resolved by resolveFile,
     * without checking that the file exists.
     */
    protected File getIconFile() throws IOException, BuildException {
        ExeConfig exeConfig = project.getExeConfig();
        if (exeConfig.getIconFile(true).trim().length() > 0) {
            owner.logMessage("using icon file " + exeConfig.getIconFile(true), true);
            return resolveFile(exeConfig.getIconFile(true));

        }
        return null;
    }

    @Override
    protected String getTempFilePrefix() {
        return MelmeDorApplication.appName;
    }

    protected Project getProject() {
        return project;
    }

    protected Platform getPlatform() {
        return AppContext.getPlatform();
    }

    /**
     * This product version is passed to LauncherSettingsWriter.
     */
    protected String getVersion() {
        return project.getExeConfig().getVersionInfo().getProductVersion(true);
    }

    /**
     * Reads with ImageIO and writes in outFormat. For BMP output an image with alpha is first
     * drawn onto a 3-byte BGR image, so the alpha is discarded. Any failure, including a null
     * image from a format ImageIO cannot read, is reported as the input not being a valid image.
     */
    private void convertImage(File inFile, File outFile, String outFormat) throws BuildException {
        try {
            BufferedImage img = ImageIO.read(inFile);
            if (img.getColorModel().hasAlpha() && outFormat.toLowerCase().equals("bmp")) {
                BufferedImage tmp = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                tmp.getGraphics().drawImage(img, 0, 0, null);
                img = tmp;
            }
            ImageIO.write(img, outFormat, outFile);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BuildException("File " + inFile.toString() +
                    " is not a valid image file.");
        }
    }

    /**
     * Loads manifest or manifest.64 from the template directory as UTF-8, can remove a dependency
     * element, and replaces the execution-level token before the bytes are handed to ExeWriter.
     */
    private void addManifest(ExeWriter exeWriter) throws IOException {
        String manifestTemplate = MANIFEST + (project.getExeConfig().is64Bit() ? SUFFIX_64BIT : "");
        FileInputStream in = new FileInputStream(new File(MelmeDorApplication.getInstance().getTemplateDirectory(), manifestTemplate));
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            FileUtils.copyStream(in, bout);
        } finally {
            in.close();
        }

        String template = new String(bout.toByteArray(), "UTF-8");
        if (shouldStripDependencies()) {
            // (?s) lets . match newlines and .*? stops at the first closing tag, so only the first
            // dependency block is removed.
            template = template.replaceFirst("(?s)<dependency>.*?</dependency>", "");
        }
        // replaceAll treats its replacement as a regex replacement string, so a $ or backslash in
        // the manifest value would be interpreted rather than copied.
        byte[] manifest = template.replaceAll(EXECUTION_LEVEL_PLACEHOLDER,
                project.getExeConfig().getExecutionLevel().getManifestValue())
                .getBytes("UTF-8");
        exeWriter.setManifest(manifest);
    }

    protected boolean shouldStripDependencies() {
        return false;
    }

    /**
     * Lists files in the order they are written: the runtime library jar and a helper exe when the
     * application isn't embedded and runtime libs are included, then each class-path archive for
     * project type 2, then every bundled entry. Relative paths resolve against the project base
     * directory, which is itself resolved first when relative.
     */
    protected LinkedList<File> getBundledFiles() {
        LinkedList<File> filesToCopy = new LinkedList<>();
        if (!MelmeDorApplication.getInstance().isEmbedded() && project.getJavaSettings().isIncludeRuntimeLibs()) {
            // Both paths are taken relative to the parent of the application's bin directory.
            filesToCopy.add(new File(MelmeDorApplication.getInstance().getBinDirectory(), "../" + LIB_JAR_NAME));
            filesToCopy.add(new File(MelmeDorApplication.getInstance().getBinDirectory(), "../resource/i4jdel.exe"));
        }

        String baseDir = project.getGeneralConfig().getBaseDirectory();
        if (!new File(baseDir.trim()).isAbsolute()) {
            baseDir = resolveFile(baseDir).getPath();
        }
        if (project.getExeConfig().getProjectType() == 2) {
            for (ConfigBean classPathEntry : project.getJavaSettings().getClassPath().getEntries()) {
                if (classPathEntry instanceof ClassPath.ClassPathArchive) {
                    ClassPath.ClassPathArchive entry = (ClassPath.ClassPathArchive) classPathEntry;
                    // The path is trimmed only for the absolute test; the relative fallback joins
                    // the untrimmed path.
                    File file = new File(entry.resolvePath(baseDir).trim());
                    if (!file.isAbsolute()) {
                        file = new File(baseDir, entry.resolvePath(baseDir));
                    }
                    filesToCopy.add(file);
                }
            }
        }
        for (LocationConfig entry : project.getFileConfig().getBundledEntries()) {
            // As with archives, trimming applies only to the absolute test.
            File file = new File(entry.getLocation(true).trim());
            if (!file.isAbsolute()) {
                file = new File(baseDir, entry.getLocation(true));
            }
            filesToCopy.add(file);
        }
        return filesToCopy;
    }

    /**
     * Each file becomes its length followed by its bytes, in list order, all inside the
     * checksummed stream; the appended-file table follows them.
     */
    private void writeBundledFiles(DataWriter out) throws IOException, InterruptedException {
        LinkedList<File> filesToCopy = getBundledFiles();

        FileUtils.CopyProgress progress = createProgressCallback(filesToCopy);

        for (File file : filesToCopy) {
            // Directories are expanded one level only; their subdirectories are left out, as in the
            // launcher's list of file names.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int j = 0; j < files.length; j++) {
                    if (files[j].isFile()) {
                        writeFile(progress, out, files[j]);
                    }
                }
            } else {
                writeFile(progress, out, file);
            }
        }

        writeFileTable(out, progress);
    }

    /**
     * Writes file.length() as a 64-bit value, then copies the content through copyWithProgress
     * with true as the last argument, where writeFileTable passes false.
     */
    private void writeFile(FileUtils.CopyProgress progress, DataWriter out, File file) throws IOException, InterruptedException {
        out.writeInt64(file.length());
        FileInputStream in = new FileInputStream(file);
        try {
            FileUtils.copyWithProgress(in, out, progress, true);
        } finally {
            in.close();
        }
    }

    /**
     * Returns null unless quiet is set. When it is set, it sums bundled file sizes (files only,
     * one directory level) plus appended entries, and after each chunk reports written over total,
     * e.g. 250 of 1000 bytes gives 0.25. A total of 0 makes the float division give NaN or
     * infinity rather than throw.
     */
    private FileUtils.CopyProgress createProgressCallback(LinkedList<File> filesToCopy) {
        FileUtils.CopyProgress progress = null;
        if (quiet) {
            long totalLength = 0;
            for (File file : filesToCopy) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int j = 0; j < files.length; j++) {
                        if (files[j].isFile()) {
                            totalLength += files[j].length();
                        }
                    }
                } else {
                    totalLength += file.length();
                }
            }

            String baseDir = FileUtils.getBaseDirectory(project).getPath();
            for (LocationConfig entry : project.getFileConfig().getAppendedEntries()) {
                File file = new File(entry.getLocation(true).trim());
                if (!file.isAbsolute()) {
                    file = new File(baseDir, entry.getLocation(true));
                }
                totalLength += file.length();
            }
            final long totalBytes = totalLength;

            progress = new FileUtils.CopyProgress() {
                private long written = 0;

                @Override
                public void bytesCopied(long bytes) {
                    written += bytes;
                    owner.logProgress(null, ((float) written) / totalBytes);
                }

            };
        }
        return progress;
    }

    /**
     * Uses DataOutputStream, so values are big-endian and names are in modified UTF-8: marker,
     * entry count, each name and length, then all contents in the same order. Only file names are
     * stored, so entries with the same name in different directories look alike. dataOut is
     * flushed, not closed, because build closes the underlying stream.
     */
    private void writeFileTable(OutputStream out, FileUtils.CopyProgress progress) throws IOException, InterruptedException {
        String baseDir = FileUtils.getBaseDirectory(project).getPath();
        List<LocationConfig> copyConfigs = project.getFileConfig().getAppendedEntries();
        DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeInt(-387705899);
        dataOut.writeInt(copyConfigs.size());
        List<File> files = new ArrayList<>();
        for (LocationConfig entry : copyConfigs) {
            File file = new File(entry.getLocation(true).trim());
            if (!file.isAbsolute()) {
                file = new File(baseDir, entry.getLocation(true));
            }
            dataOut.writeUTF(file.getName());
            dataOut.writeLong(file.length());
            files.add(file);
        }
        for (File file : files) {
            FileInputStream fin = new FileInputStream(file);
            try {
                FileUtils.copyWithProgress(fin, dataOut, progress, false);
            } finally {
                fin.close();
            }
        }
        dataOut.flush();
    }

    /**
     * Converts into the temporary directory under a .bmp name and also copies the original there
     * under its own name; only the BMP is returned.
     */
    private File prepareSplashBmp(String imageLocation) throws BuildException, IOException {
        File inFile = resolveExistingFile(imageLocation);
        File tmpBmpFile = new File(tempDir, FileUtils.replaceExtension(inFile.getName(), "bmp"));
        File tmpPngFile = new File(tempDir, inFile.getName());

        owner.logMessage("Converting image " + inFile.toString() + " to Windows bitmap file in temporary directory", true);

        convertImage(inFile, tmpBmpFile, "bmp");
        FileUtils.copyFile(inFile, tmpPngFile);
        return tmpBmpFile;
    }

    /**
     * Converts to PNG only when the name ends in bmp, ignoring case; any other file is used where
     * it is, not copied.
     */
    private File prepareSplashPng(String imageLocation) throws BuildException, IOException {
        File inFile = resolveExistingFile(imageLocation);
        if (inFile.getName().toLowerCase().endsWith("bmp")) {
            File tmpPngFile = new File(tempDir, FileUtils.replaceExtension(inFile.getName(), "png"));
            owner.logMessage("Converting Windows bitmap file " + inFile.toString() + " to PNG image in temporary directory", true);
            convertImage(inFile, tmpPngFile, "png");
            return tmpPngFile;
        } else {
            return inFile;
        }
    }

    /**
     * A blank path, or a resolved file that doesn't exist, raises a BuildException naming the
     * problem.
     */
    private File resolveExistingFile(String imageLocation) throws BuildException {
        if (imageLocation.trim().length() == 0) {
            throw new BuildException("The splash screen image file must not be empty.");
        }

        File inFile = resolveFile(imageLocation);
        if (!inFile.exists()) {
            throw new BuildException("File " + inFile.toString() + " cannot be found.");
        }
        return inFile;
    }

    /**
     * An application-wide override wins outright. Otherwise project type 2 uses the current
     * directory and other types use the configured executable directory, and a non-blank base
     * directory, resolved if relative, is prefixed; e.g. base /proj and directory out give
     * /proj/out.
     */
    private String resolveOutputDirectory() {
        String outputDir = MelmeDorApplication.getInstance().getOutputDirOverride();
        if (outputDir == null) {
            if (project.getExeConfig().getProjectType() == 2) {
                outputDir = ".";
            } else {
                outputDir = project.getExeConfig().getExecutableDirectory(true);
            }
            String baseDir = project.getGeneralConfig().getBaseDirectory();
            if (baseDir.trim().length() > 0) {
                if (!new File(baseDir.trim()).isAbsolute()) {
                    baseDir = resolveFile(baseDir).getPath();
                }
                outputDir = new File(baseDir, outputDir).getPath();
            }
        }
        return outputDir;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }
}
