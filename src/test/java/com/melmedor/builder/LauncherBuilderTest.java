/*
 * Builds Windows launcher executables from a project and parses the result to check headers,
 * resources and the data block written after the image. createProject sets up a project with an
 * application name, base directory, output directory, two class path archives and a main class,
 * and each test changes some settings before it calls compile. compile runs LauncherBuilder.reset
 * and reads outDir/demo.exe into a Pe. Pe finds the PE headers, section table, resource types and
 * imageEnd, the file offset just past the last section's raw data. From imageEnd on, the tests
 * read a header with a magic number, a CRC and a length, then the settings table and a big-endian
 * file table.
 */
package com.melmedor.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melmedor.StatusLogger;
import com.melmedor.config.ClassPath;
import com.melmedor.config.ExeConfig;
import com.melmedor.config.LocationConfig;
import com.melmedor.config.NewProjectSettings;
import com.melmedor.config.Project;
import com.melmedor.config.VersionInfo;
import com.melmedor.model.AppMode;
import com.melmedor.model.ExecutionLevel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compiles projects the way CompileThread does and reads the executables back.
 */
public class LauncherBuilderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Project project;
    /**
     * Directory where compile looks for demo.exe; a test that moves the executable must change it
     * to match.
     */
    private File outDir;

    @Before
    public void createProject() throws Exception {
        project = new Project(new NewProjectSettings());
        project.getGeneralConfig().setApplicationName("Demo");
        project.getGeneralConfig().setBaseDirectory(folder.getRoot().getPath());
        ExeConfig exe = project.getExeConfig();
        exe.setExecutableName("demo");
        exe.setExecutableDirectory("out");
        outDir = new File(folder.getRoot(), "out");
        ClassPath classPath = project.getJavaSettings().getClassPath();
        // Both archives are given relative to the base directory; the test expects them to come
        // back in this order in setting 121.
        for (String jar : new String[] {"lib/a.jar", "lib/b.jar"}) {
            ClassPath.ClassPathArchive archive = new ClassPath.ClassPathArchive(project);
            archive.setLocation(jar);
            classPath.getEntries().add(archive);
        }
        project.getJavaSettings().setMainClass("com.example.Main");
    }

    @Test
    public void compilesGuiExecutableWithResourcesAndConfiguration() throws Exception {
        ExeConfig exe = project.getExeConfig();
        exe.setApplicationType(AppMode.GUI);
        exe.setExecutionLevel(ExecutionLevel.REQUIRE_ADMINISTRATOR);
        exe.setUseIcon(true);
        exe.setIconFile(writeIcon().getPath());
        project.getSplashConfig().setEnabled(true);
        project.getSplashConfig().setJava6(false);
        project.getSplashConfig().setImagePath(writeImage("splash.bmp", "bmp").getPath());
        VersionInfo versionInfo = exe.getVersionInfo();
        versionInfo.setIncludeVersionInfo(true);
        versionInfo.setProductVersion("1.2.3");
        versionInfo.setCompanyName("Example Ltd");

        Pe pe = compile();

        assertFalse(pe.plus);
        // A GUI application gets subsystem 2, against 3 for the console and service kinds in the
        // next test.
        assertEquals(2, pe.subsystem);
        assertTrue(pe.hasTemplate("winlns"));
        // Each resource type must be present in the resource directory; type 24 is the one read
        // below as the manifest text.
        for (int type : new int[] {2, 3, 14, 16, 24}) {
            assertTrue("resource type " + type, pe.resources.containsKey(type));
        }
        String manifest = new String(pe.resources.get(24), StandardCharsets.UTF_8);
        assertTrue(manifest.contains("level=\"requireAdministrator\""));
        // The execution level replaced the placeholder in the manifest and left no copy of it
        // behind.
        assertFalse(manifest.contains("EXECUTION_LEVEL_TOKEN"));

        ByteBuffer file = pe.file;
        int block = pe.imageEnd;
        // The block header holds the magic at offset 0, a CRC32 of the data at 8 and the data
        // length as a long at 12; the data starts at 20.
        assertEquals(0xE8E413D5, file.getInt(block));
        long count = file.getLong(block + 12);
        CRC32 crc = new CRC32();
        // The CRC covers exactly count bytes from block + 20, so header bytes and trailing padding
        // are not part of it.
        crc.update(file.array(), block + 20, (int) count);
        assertEquals((int) crc.getValue(), file.getInt(block + 8));
        // Every byte after the counted data is padding and must be zero.
        for (int i = block + 20 + (int) count; i < file.limit(); i++) {
            assertEquals("padding at " + i, 0, file.get(i));
        }
        // The padding makes the whole file a multiple of 512 bytes long.
        assertEquals(0, file.limit() % 512);

        // Read while the buffer is still little-endian; the switch to big-endian below would break
        // this reading.
        Map<Integer, String> settings = readSettings(file, block + 20);
        assertEquals("com.example.Main", settings.get(122));
        // The regex lets each class path entry start with "A" and a digit and checks both jars in
        // order, each ending in ";".
        assertTrue(settings.get(121), settings.get(121).matches("A\\d.*a\\.jar;A\\d.*b\\.jar;"));
        // the file table closes the counted data: magic, no appended entries
        file.order(ByteOrder.BIG_ENDIAN);
        // The file table with no appended files is eight bytes: the magic, then a zero count, at
        // the very end of the counted data.
        assertEquals(0xE8E413D5, file.getInt(block + 20 + (int) count - 8));
        assertEquals(0, file.getInt(block + 20 + (int) count - 4));

        // with the executable in the base directory relative paths stay relative to it
        project.getExeConfig().setExecutableDirectory("");
        // Keeps only lib/a.jar so the expected setting is a single entry.
        project.getJavaSettings().getClassPath().getEntries().remove(1);
        project.getJavaSettings().getNativeLibraryDirectories().setDirectories(java.util.Arrays.asList("natives"));
        outDir = folder.getRoot();
        pe = compile();
        settings = readSettings(pe.file, pe.imageEnd + 20);
        // With the executable in the base directory, entry 121 reads "A1lib\a.jar;" with a Windows
        // separator, and entry 10004 holds the native library directory "natives".
        assertEquals("A1lib\\a.jar;|natives", settings.get(121) + "|" + settings.get(10004));
    }

    @Test
    public void consoleAndServiceKindsPickTheirTemplateAndConsoleSubsystem() throws Exception {
        project.getExeConfig().setApplicationType(AppMode.CONSOLE);
        Pe console = compile();
        // The trailing NUL in hasTemplate keeps "winln" from also matching the GUI template
        // "winlns".
        assertTrue(console.hasTemplate("winln"));
        assertEquals(3, console.subsystem);

        project.getExeConfig().setApplicationType(AppMode.SERVICE);
        Pe service = compile();
        assertTrue(service.hasTemplate("winsvc"));
        assertEquals(3, service.subsystem);
    }

    @Test
    public void sixtyFourBitUsesThe64TemplateAndStaysPe32Plus() throws Exception {
        project.getExeConfig().set64Bit(true);
        Pe pe = compile();
        assertTrue(pe.plus);
        assertTrue(pe.hasTemplate("winln"));
        assertEquals(2, pe.subsystem);
        assertTrue(new String(pe.resources.get(24), StandardCharsets.UTF_8).contains("amd64"));
    }

    @Test
    public void badVersionNumberFailsWithItsReason() throws Exception {
        VersionInfo versionInfo = project.getExeConfig().getVersionInfo();
        versionInfo.setIncludeVersionInfo(true);
        versionInfo.setProductVersion("1.x.3");
        try {
            // The bad product version makes reset fail before anything is written, and the message
            // names both the value and the reason.
            new LauncherBuilder(project, new Log()).reset();
            fail();
        } catch (BuildException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("1.x.3") && e.getMessage().contains("invalid"));
        }
    }

    @Test
    public void cancelStopsTheBuildAndRemovesTheTemporaryDirectory() throws Exception {
        project.getSplashConfig().setEnabled(true);
        project.getSplashConfig().setJava6(false);
        project.getSplashConfig().setImagePath(writeImage("splash.png", "png").getPath());
        // One-element arrays let the anonymous logger read the builder, which is not yet assigned
        // when the logger is created, and hand back the temp directory.
        final LauncherBuilder[] builder = new LauncherBuilder[1];
        final File[] tempDir = new File[1];
        builder[0] = new LauncherBuilder(project, new Log() {
            @Override
            public void logMessage(String message, boolean verbose) {
                // the PNG is converted into the temporary directory right after this message
                if (message.startsWith("Converting")) {
                    tempDir[0] = builder[0].tempDir;
                    builder[0].cancel();
                }
            }
        });
        try {
            // reset must throw InterruptedException once cancel is called from inside the logger.
            builder[0].reset();
            fail();
        } catch (InterruptedException e) {
            // cancelled
        }
        assertNotNull(tempDir[0]);
        // The temp directory existed when the conversion began, and it must be gone after the
        // cancelled build.
        assertFalse(tempDir[0].exists());
    }

    @Test
    public void bundledAndAppendedFilesResolveAgainstARelativeBaseDirectory() throws Exception {
        // Saving first gives the project a file, presumably so the relative base directory "app"
        // resolves against that file's folder.
        project.save(folder.newFile("demo.melmedor"));
        project.getGeneralConfig().setBaseDirectory("app");
        outDir = new File(folder.getRoot(), "app/out");
        assertTrue(new File(folder.getRoot(), "app/data/sub").mkdirs());
        Files.write(new File(folder.getRoot(), "app/data/a.txt").toPath(), "a".getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(folder.getRoot(), "app/notes.txt").toPath(), "hello".getBytes(StandardCharsets.US_ASCII));
        // A bundled directory entry; only the files directly inside it are expected to be packed.
        project.getFileConfig().getBundledEntries().add(location("data"));
        project.getFileConfig().getAppendedEntries().add(location("notes.txt"));

        Pe pe = compile();

        // the subdirectory is left out of both the name list and the data
        assertEquals("data\\a.txt;", readSettings(pe.file, pe.imageEnd + 20).get(2003));
        // end is the offset just past the counted data, where the file table finishes.
        int end = pe.imageEnd + 20 + (int) pe.file.getLong(pe.imageEnd + 12);
        // The file table is big-endian, and this call changes the order for every later read of
        // the buffer.
        pe.file.order(ByteOrder.BIG_ENDIAN);
        // file table: magic, count 1, "notes.txt", its length, then its bytes
        assertEquals(0xE8E413D5, pe.file.getInt(end - 4 - 4 - 11 - 8 - 5));
        // Tracing back from end: "hello" takes 5 bytes at end-5, its length 8 bytes at end-13, the
        // name 11 bytes at end-24, the count 4 at end-28 and the magic 4 at end-32.
        assertEquals("hello", new String(pe.file.array(), end - 5, 5, StandardCharsets.US_ASCII));
    }

    @Test
    public void interruptWhileCopyingABundledFileStopsTheBuild() throws Exception {
        // 200000 zero bytes, enough that the builder copies the file in more than one chunk.
        Files.write(new File(folder.getRoot(), "big.bin").toPath(), new byte[200000]);
        project.getFileConfig().getBundledEntries().add(location("big.bin"));
        try {
            new LauncherBuilder(project, new Log() {
                @Override
                public void logProgress(String status, float progress) {
                    if ("Adding files".equals(status)) {
                        // Sets the interrupt flag on the building thread itself, so the builder
                        // sees it at its next check.
                        Thread.currentThread().interrupt();
                    }
                }
            }).reset();
            fail();
        } catch (InterruptedException e) {
            // stopped between two chunks of big.bin
        }
    }

    private LocationConfig location(String path) {
        LocationConfig entry = new LocationConfig(project, "file");
        entry.setLocation(path);
        return entry;
    }

    private Pe compile() throws Exception {
        // A fresh builder per call, so a second compile in one test runs with the project as it is
        // then.
        new LauncherBuilder(project, new Log()).reset();
        return new Pe(new File(outDir, "demo.exe"));
    }

    /**
     * Reads the settings table in the buffer's current byte order: an int count, then for each
     * entry an int id, an int length and that many UTF-8 bytes.
     */
    private static Map<Integer, String> readSettings(ByteBuffer file, int at) {
        Map<Integer, String> settings = new HashMap<>();
        int count = file.getInt(at);
        at += 4;
        for (int i = 0; i < count; i++) {
            int id = file.getInt(at);
            int length = file.getInt(at + 4);
            // Each entry takes 8 + length bytes, so an id 122 holding "com.example.Main" takes 8 +
            // 16 = 24.
            settings.put(id, new String(file.array(), at + 8, length, StandardCharsets.UTF_8));
            at += 8 + length;
        }
        return settings;
    }

    private File writeImage(String name, String format) throws Exception {
        BufferedImage image = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
        // A single colored pixel keeps the image from being plain black.
        image.setRGB(3, 4, 0xFF8800);
        File file = new File(folder.getRoot(), name);
        assertTrue(ImageIO.write(image, format, file));
        return file;
    }

    /** A one-image .ico holding a PNG, as Windows Vista and later read it. */
    private File writeIcon() throws Exception {
        byte[] png = Files.readAllBytes(writeImage("icon.png", "png").toPath());
        ByteBuffer ico = ByteBuffer.allocate(22 + png.length).order(ByteOrder.LITTLE_ENDIAN);
        // ICO header: reserved 0, type 1 for icon, one image.
        ico.putShort((short) 0).putShort((short) 1).putShort((short) 1);
        // Directory entry: width 32, height 16, no palette, reserved, 1 plane and 32 bits per
        // pixel, matching the 32x16 image.
        ico.put((byte) 32).put((byte) 16).put((byte) 0).put((byte) 0).putShort((short) 1).putShort((short) 32);
        // The PNG starts at offset 22, just after the 6-byte header and the single 16-byte entry.
        ico.putInt(png.length).putInt(22).put(png);
        File file = new File(folder.getRoot(), "app.ico");
        Files.write(file.toPath(), ico.array());
        return file;
    }

    private static class Log implements StatusLogger {
        @Override
        public void logProgress(String status, float progress) {
        }

        @Override
        public void logMessage(String message, boolean verbose) {
        }
    }

    /** The parts of a PE file that the tests read: headers, resource types and the image end. */
    private static class Pe {
        /**
         * Little-endian from the start, since PE headers are little-endian; tests switch it to
         * big-endian only to read the file table.
         */
        final ByteBuffer file;
        final boolean plus;
        final int subsystem;
        /**
         * File offset just past the raw data of the last section, where the builder puts its
         * block.
         */
        final int imageEnd;
        /**
         * Maps each resource type id to the bytes of its first name and first language.
         */
        final Map<Integer, byte[]> resources = new HashMap<>();
        private final int sections;
        private final int sectionTable;

        Pe(File exe) throws Exception {
            // Checks the DOS header signature at offset 0.
            file = ByteBuffer.wrap(Files.readAllBytes(exe.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(0x5A4D, file.getShort(0));
            // Offset 0x3C holds the file offset of the PE signature checked next.
            int pe = file.getInt(0x3C);
            assertEquals(0x4550, file.getInt(pe));
            // The file header after the 4-byte signature gives the section count at +6 and the
            // optional header size at +20.
            sections = file.getShort(pe + 6);
            int optional = pe + 24;
            int magic = file.getShort(optional);
            assertTrue(magic == 0x10B || magic == 0x20B);
            plus = magic == 0x20B;
            // Subsystem sits at offset 68 in both the 32-bit and 64-bit optional headers.
            subsystem = file.getShort(optional + 68);
            sectionTable = optional + file.getShort(pe + 20);
            int end = 0;
            // Raw data end of a section is its raw pointer (field 20) plus its raw size (field
            // 16); the largest of these is the image end.
            for (int i = 0; i < sections; i++) {
                end = Math.max(end, section(i, 20) + section(i, 16));
            }
            imageEnd = end;
            // The data directories start at 96 in a 32-bit and at 112 in a 64-bit optional header,
            // and each entry is 8 bytes, so +16 is the third entry, the resource table.
            int resourceRva = file.getInt(optional + (plus ? 112 : 96) + 16);
            if (resourceRva != 0) {
                int base = offset(resourceRva);
                // Reads the count of entries with numeric ids at +14 and walks only those entries,
                // which follow the 16-byte directory header.
                int types = file.getShort(base + 14);
                for (int i = 0; i < types; i++) {
                    // type -> first name -> first language -> data entry
                    int entry = base + 16 + 8 * i;
                    // The high bit marks a subdirectory offset, so it is masked off to get the
                    // offset from the resource base.
                    int names = base + (file.getInt(entry + 4) & 0x7FFFFFFF);
                    int languages = base + (file.getInt(names + 16 + 4) & 0x7FFFFFFF);
                    // Here the offset points at a data entry, not a subdirectory, so it is used
                    // unmasked.
                    int data = base + file.getInt(languages + 16 + 4);
                    // The data entry gives an RVA and a size, and the RVA is mapped to a file
                    // offset.
                    int at = offset(file.getInt(data));
                    resources.put(file.getInt(entry), java.util.Arrays.copyOfRange(file.array(), at, at + file.getInt(data + 4)));
                }
            }
        }

        boolean hasTemplate(String name) {
            byte[] marker = ("MelmeDor launcher template " + name + "\0").getBytes(StandardCharsets.US_ASCII);
            // ISO-8859-1 maps each byte to one char, so a substring search on the decoded file
            // finds the marker's exact bytes.
            return new String(file.array(), StandardCharsets.ISO_8859_1)
                    .contains(new String(marker, StandardCharsets.ISO_8859_1));
        }

        private int section(int index, int field) {
            // Section headers are 40 bytes each; field is the byte offset within one header.
            return file.getInt(sectionTable + 40 * index + field);
        }

        private int offset(int rva) {
            for (int i = 0; i < sections; i++) {
                // A section covers the larger of its virtual and raw sizes from its virtual
                // address, and the file offset is its raw pointer plus the distance into it.
                if (rva >= section(i, 12) && rva < section(i, 12) + Math.max(section(i, 8), section(i, 16))) {
                    return section(i, 20) + rva - section(i, 12);
                }
            }
            throw new AssertionError("address " + rva + " in no section");
        }
    }
}
