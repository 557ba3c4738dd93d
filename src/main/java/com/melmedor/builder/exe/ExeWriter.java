/*
 * Reads the whole executable into a little-endian buffer, checks the DOS and PE headers, and
 * parses the resource tree (type, name, language) into nested maps sorted by RESOURCE_ORDER. The
 * setters change only those maps, except setConsoleApplication, which patches the subsystem field
 * in the buffer directly. save() lays out a fresh resource section from the maps, updates its
 * section header, the resource data directory and the image size fields, and rewrites the file.
 * Construct first, call the setters, then call save(); the buffer and the maps are the state they
 * all share.
 */
package com.melmedor.builder.exe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Edits the resources and the subsystem of a Windows executable (PE32 or PE32+). The resources
 * are read from the file, changed in memory and written back by save() as a new resource section.
 */
public class ExeWriter {
    private static final int RT_BITMAP = 2;
    private static final int RT_ICON = 3;
    private static final int RT_RCDATA = 10;
    private static final int RT_GROUP_ICON = 14;
    private static final int RT_VERSION = 16;
    private static final int RT_MANIFEST = 24;
    /**
     * Language given to a resource that has none yet; put() keeps an existing one.
     */
    private static final int LANGUAGE_US_ENGLISH = 0x0409;
    private static final int SUBSYSTEM_WINDOWS_GUI = 2;
    private static final int SUBSYSTEM_WINDOWS_CONSOLE = 3;
    private static final int RESOURCE_DIRECTORY = 2;
    /**
     * In a directory entry this bit marks a name as a string offset, and a target as a
     * subdirectory rather than a data entry.
     */
    private static final int HIGH_BIT = 0x80000000;

    /**
     * Resource directories list named entries first, by name, then numbered entries, by number.
     */
    private static final Comparator<Object> RESOURCE_ORDER = (a, b) -> a instanceof String
            ? (b instanceof String ? ((String) a).compareToIgnoreCase((String) b) : -1)
            : (b instanceof String ? 1 : Integer.compare((Integer) a, (Integer) b));

    private final File file;
    private final ByteBuffer image;
    /**
     * File offset of the "PE\0\0" signature, taken from the DOS header field at 0x3C.
     */
    private final int peHeader;
    /**
     * The optional header follows the 4-byte signature and the 20-byte COFF header.
     */
    private final int optionalHeader;
    /**
     * The section table starts after the optional header, whose size is the COFF field at peHeader
     * + 20.
     */
    private final int sectionTable;
    private final boolean pe32Plus;

    /** type, then name, then language, to the resource's bytes. Names are numbers or strings. */
    private final Map<Object, Map<Object, Map<Object, byte[]>>> resources = new TreeMap<>(RESOURCE_ORDER);

    public ExeWriter(File file) throws IOException {
        this.file = file;
        // The whole file is held in memory; save() writes from this array, so headers patched here
        // reach the output.
        image = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 0x5A4D is "MZ" read as a little-endian short; 64 bytes make sure the field at 0x3C can
        // be read.
        if (image.limit() < 64 || image.getShort(0) != 0x5A4D) {
            throw new IOException(file + " is not a Windows executable.");
        }
        peHeader = image.getInt(0x3C);
        // 0x4550 is "PE" followed by two zero bytes, read as one little-endian int; the bound
        // keeps the COFF header inside the file.
        if (peHeader < 0 || peHeader + 24 > image.limit() || image.getInt(peHeader) != 0x4550) {
            throw new IOException(file + " has no PE header.");
        }
        optionalHeader = peHeader + 24;
        // 0x10B marks PE32 and 0x20B marks PE32+; the two place the data directories at different
        // offsets.
        int magic = image.getShort(optionalHeader) & 0xFFFF;
        if (magic != 0x10B && magic != 0x20B) {
            throw new IOException(file + " is neither a PE32 nor a PE32+ image.");
        }
        pe32Plus = magic == 0x20B;
        sectionTable = optionalHeader + (image.getShort(peHeader + 20) & 0xFFFF);
        // A zero address means the image has no resources, so the map starts empty and save() adds
        // a new section.
        int resourceRva = image.getInt(dataDirectory(RESOURCE_DIRECTORY));
        if (resourceRva != 0) {
            readResources(toFileOffset(resourceRva));
        }
    }

    /**
     * Replaces the first icon group and the icons it lists with the images of the .ico file.
     */
    public void setIcon(File icoFile) throws IOException {
        ByteBuffer ico = ByteBuffer.wrap(Files.readAllBytes(icoFile.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // An .ico file starts with a reserved zero, the type 1 and the image count at offset 4.
        if (ico.limit() < 6 || ico.getShort(0) != 0 || ico.getShort(2) != 1) {
            throw new IOException(icoFile + " is not an icon file.");
        }
        Map<Object, Map<Object, byte[]>> groups = resources.computeIfAbsent(RT_GROUP_ICON, k -> new TreeMap<>(RESOURCE_ORDER));
        Map<Object, Map<Object, byte[]>> icons = resources.computeIfAbsent(RT_ICON, k -> new TreeMap<>(RESOURCE_ORDER));
        Object groupName = 1;
        if (!groups.isEmpty()) {
            // The first key in RESOURCE_ORDER, so a named group wins over numbered ones: with
            // groups "MAIN" and 1, "MAIN" is replaced.
            groupName = groups.keySet().iterator().next();
            for (byte[] group : groups.get(groupName).values()) {
                ByteBuffer old = ByteBuffer.wrap(group).order(ByteOrder.LITTLE_ENDIAN);
                // Each 14-byte group entry starts at 6 and holds its icon number at byte 12; the
                // icons of every language of the old group are removed, others stay.
                for (int i = 0; i < (old.getShort(4) & 0xFFFF); i++) {
                    icons.remove(old.getShort(6 + 14 * i + 12) & 0xFFFF);
                }
            }
        }
        // New icons are numbered above the highest number left: with icons 3 and 7 remaining, they
        // start at 8; with none, at 1.
        int nextId = 1;
        for (Object id : icons.keySet()) {
            if (id instanceof Integer) {
                nextId = Math.max(nextId, (Integer) id + 1);
            }
        }
        int count = ico.getShort(4) & 0xFFFF;
        ByteBuffer group = ByteBuffer.allocate(6 + 14 * count).order(ByteOrder.LITTLE_ENDIAN);
        group.putShort((short) 0).putShort((short) 1).putShort((short) count);
        for (int i = 0; i < count; i++) {
            // An .ico directory entry is 16 bytes, with the image size at byte 8 and its file
            // offset at byte 12.
            int entry = 6 + 16 * i;
            int size = ico.getInt(entry + 8);
            int offset = ico.getInt(entry + 12);
            // the group keeps the icon's directory entry, with its resource number for the offset
            group.put(ico.array(), entry, 12).putShort((short) (nextId + i));
            // Each image is copied out of the .ico file as its own icon resource.
            put(RT_ICON, nextId + i, Arrays.copyOfRange(ico.array(), offset, offset + size));
        }
        put(RT_GROUP_ICON, groupName, group.array());
    }

    /**
     * Adds a PNG image as raw data under the given number.
     */
    public void addPngResource(File pngFile, int id) throws IOException {
        // The file's bytes are stored as read.
        put(RT_RCDATA, id, Files.readAllBytes(pngFile.toPath()));
    }

    /**
     * Adds a .bmp file as a bitmap resource, which is the file without its 14-byte file header.
     */
    public void addBitmapResource(File bmpFile, int id) throws IOException {
        byte[] bmp = Files.readAllBytes(bmpFile.toPath());
        if (bmp.length < 14 || bmp[0] != 'B' || bmp[1] != 'M') {
            throw new IOException(bmpFile + " is not a Windows bitmap file.");
        }
        // Bytes 0 to 13 are the bitmap file header; the resource begins with the info header that
        // follows it.
        put(RT_BITMAP, id, Arrays.copyOfRange(bmp, 14, bmp.length));
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        put(RT_VERSION, 1, versionInfo.toResource());
    }

    /**
     * Sets the application manifest (resource 1 of type RT_MANIFEST).
     */
    public void setManifest(byte[] manifest) {
        put(RT_MANIFEST, 1, manifest);
    }

    public void setConsoleApplication(boolean console) {
        // Offset 68 of the optional header is the subsystem field in both PE32 and PE32+.
        image.putShort(optionalHeader + 68, (short) (console ? SUBSYSTEM_WINDOWS_CONSOLE : SUBSYSTEM_WINDOWS_GUI));
    }

    /**
     * Writes the image back with the resources in a rebuilt resource section. That section takes
     * the place of the old one when the old one is the last section, otherwise it is added as a
     * new last section. Data after the last section stays after it.
     */
    public void save() throws IOException {
        // Number of sections, FileAlignment and SectionAlignment, read from the headers as they
        // are now.
        int sectionCount = image.getShort(peHeader + 6) & 0xFFFF;
        int fileAlignment = image.getInt(optionalHeader + 36);
        int sectionAlignment = image.getInt(optionalHeader + 32);
        int directory = dataDirectory(RESOURCE_DIRECTORY);
        int imageEnd = 0;
        int virtualEnd = 0;
        for (int i = 0; i < sectionCount; i++) {
            // imageEnd is the end of the last raw data in the file; virtualEnd is the highest
            // address any section reaches.
            imageEnd = Math.max(imageEnd, section(i, 20) + section(i, 16));
            virtualEnd = Math.max(virtualEnd, section(i, 12) + Math.max(section(i, 8), section(i, 16)));
        }
        int index = sectionCount - 1;
        int oldRawSize;
        // The old section is reused only if the resource directory points at the start of the last
        // section and that section's data ends the file's section data.
        if (sectionCount > 0 && image.getInt(directory) != 0 && image.getInt(directory) == section(index, 12)
                && section(index, 20) + section(index, 16) == imageEnd) {
            oldRawSize = section(index, 16);
        } else {
            index = sectionCount;
            int header = sectionTable + 40 * index;
            // The new 40-byte header must fit within SizeOfHeaders, at optional header offset 60,
            // or it would overwrite section data.
            if (header + 40 > image.getInt(optionalHeader + 60)) {
                throw new IOException(file + " has no room for another section header.");
            }
            // The name is written with a relative put, so the position is reset afterwards.
            image.position(header);
            image.put(".rsrc\0\0\0".getBytes(StandardCharsets.US_ASCII));
            image.position(0);
            // The new section starts on the next aligned address and file offset after all
            // existing sections.
            image.putInt(header + 12, align(virtualEnd, sectionAlignment));
            image.putInt(header + 20, align(imageEnd, fileAlignment));
            image.putInt(header + 36, 0x40000040); // initialized data, readable
            image.putShort(peHeader + 6, (short) (sectionCount + 1));
            oldRawSize = 0;
        }
        int rva = section(index, 12);
        int rawOffset = section(index, 20);
        // Start of the bytes after the old section, such as appended data, which are copied after
        // the new section.
        int tailOffset = oldRawSize > 0 ? rawOffset + oldRawSize : imageEnd;
        // The address is fixed before the section is built, because each data entry stores an
        // absolute address.
        byte[] data = buildResourceSection(rva);
        int rawSize = align(data.length, fileAlignment);
        int header = sectionTable + 40 * index;
        // The virtual size is the exact length; the raw size is padded to the file alignment.
        image.putInt(header + 8, data.length);
        image.putInt(header + 16, rawSize);
        image.putInt(directory, rva);
        image.putInt(directory + 4, data.length);
        // SizeOfInitializedData, at offset 8, changes by the growth of the raw size.
        image.putInt(optionalHeader + 8, image.getInt(optionalHeader + 8) + rawSize - oldRawSize);
        // SizeOfImage, at offset 56: section at 0x5000 with 0x1234 bytes and alignment 0x1000
        // gives 0x7000.
        image.putInt(optionalHeader + 56, align(rva + data.length, sectionAlignment));

        try (OutputStream out = new FileOutputStream(file)) {
            // Arrays.copyOf pads with zeros when rawOffset lies past the end of the array, as it
            // can for a new section.
            out.write(Arrays.copyOf(image.array(), rawOffset));
            out.write(Arrays.copyOf(data, rawSize));
            if (tailOffset < image.limit()) {
                out.write(image.array(), tailOffset, image.limit() - tailOffset);
            }
        }
    }

    private void put(int type, Object name, byte[] data) {
        Map<Object, Map<Object, byte[]>> names = resources.computeIfAbsent(type, k -> new TreeMap<>(RESOURCE_ORDER));
        Map<Object, byte[]> languages = names.get(name);
        // a replaced resource keeps its first language
        Object language = languages == null || languages.isEmpty() ? LANGUAGE_US_ENGLISH : languages.keySet().iterator().next();
        languages = new TreeMap<>(RESOURCE_ORDER);
        languages.put(language, data);
        names.put(name, languages);
    }

    private void readResources(int base) {
        for (Map.Entry<Object, Integer> type : readDirectory(base, 0).entrySet()) {
            for (Map.Entry<Object, Integer> name : readDirectory(base, type.getValue()).entrySet()) {
                for (Map.Entry<Object, Integer> language : readDirectory(base, name.getValue()).entrySet()) {
                    int entry = base + language.getValue();
                    // A leaf points at a data entry whose first int is the data's address and
                    // second its size.
                    int offset = toFileOffset(image.getInt(entry));
                    byte[] data = Arrays.copyOfRange(image.array(), offset, offset + image.getInt(entry + 4));
                    resources.computeIfAbsent(type.getKey(), k -> new TreeMap<>(RESOURCE_ORDER))
                            .computeIfAbsent(name.getKey(), k -> new TreeMap<>(RESOURCE_ORDER))
                            .put(language.getKey(), data);
                }
            }
        }
    }

    /**
     * The entries of one directory table, each key (number or name) to the offset it points at.
     */
    private Map<Object, Integer> readDirectory(int base, int offset) {
        Map<Object, Integer> entries = new TreeMap<>(RESOURCE_ORDER);
        // Offsets are from the start of the resource section; the subdirectory bit is masked off.
        int table = base + (offset & ~HIGH_BIT);
        // A table header holds the counts of named entries at 12 and of numbered entries at 14.
        int count = (image.getShort(table + 12) & 0xFFFF) + (image.getShort(table + 14) & 0xFFFF);
        for (int i = 0; i < count; i++) {
            int name = image.getInt(table + 16 + 8 * i);
            Object key = name;
            if ((name & HIGH_BIT) != 0) {
                int string = base + (name & ~HIGH_BIT);
                // A name string is a 16-bit count of UTF-16 characters followed by the characters,
                // without a terminator.
                key = new String(image.array(), string + 2, 2 * (image.getShort(string) & 0xFFFF), StandardCharsets.UTF_16LE);
            }
            entries.put(key, image.getInt(table + 16 + 8 * i + 4));
        }
        return entries;
    }

    /**
     * Lays out the section: all directory tables (types, names, languages), the data entries, the
     * name strings, then the data, each item on an 8-byte boundary.
     */
    private byte[] buildResourceSection(int rva) {
        int names = 0;
        int leaves = 0;
        int strings = 0;
        int data = 0;
        for (Map.Entry<Object, Map<Object, Map<Object, byte[]>>> type : resources.entrySet()) {
            strings += stringSize(type.getKey());
            names += type.getValue().size();
            for (Map.Entry<Object, Map<Object, byte[]>> name : type.getValue().entrySet()) {
                strings += stringSize(name.getKey());
                leaves += name.getValue().size();
                for (byte[] bytes : name.getValue().values()) {
                    data += align(bytes.length, 8);
                }
            }
        }
        // Each table is 16 bytes plus 8 per entry. Example: 2 types, 3 names, 4 languages give
        // name tables at 32, language tables at 88, data entries at 168 and strings at 232.
        int nameTables = 16 + 8 * resources.size();
        int languageTables = nameTables + 16 * resources.size() + 8 * names;
        int dataEntries = languageTables + 16 * names + 8 * leaves;
        int stringStart = dataEntries + 16 * leaves;
        int dataStart = align(stringStart + strings, 8);
        ByteBuffer out = ByteBuffer.allocate(dataStart + data).order(ByteOrder.LITTLE_ENDIAN);
        // next free place of: name tables, language tables, data entries, strings, data
        int[] next = {nameTables, languageTables, dataEntries, stringStart, dataStart};

        // The root table is at offset 0; header fields other than the counts stay zero from the
        // allocation.
        writeTableHeader(out, 0, resources);
        int typeIndex = 0;
        for (Map.Entry<Object, Map<Object, Map<Object, byte[]>>> type : resources.entrySet()) {
            int nameTable = next[0];
            next[0] += 16 + 8 * type.getValue().size();
            // The high bit tells the loader this target is a subdirectory.
            writeEntry(out, 0, typeIndex++, type.getKey(), nameTable | HIGH_BIT, next);
            writeTableHeader(out, nameTable, type.getValue());
            int nameIndex = 0;
            for (Map.Entry<Object, Map<Object, byte[]>> name : type.getValue().entrySet()) {
                int languageTable = next[1];
                next[1] += 16 + 8 * name.getValue().size();
                writeEntry(out, nameTable, nameIndex++, name.getKey(), languageTable | HIGH_BIT, next);
                writeTableHeader(out, languageTable, name.getValue());
                int languageIndex = 0;
                for (Map.Entry<Object, byte[]> language : name.getValue().entrySet()) {
                    int entry = next[2];
                    next[2] += 16;
                    // A language entry points at a data entry, so the high bit stays clear.
                    writeEntry(out, languageTable, languageIndex++, language.getKey(), entry, next);
                    byte[] bytes = language.getValue();
                    // The data entry holds the section address plus the data's offset within the
                    // section.
                    out.putInt(entry, rva + next[4]).putInt(entry + 4, bytes.length);
                    out.put(next[4], bytes);
                    next[4] += align(bytes.length, 8);
                }
            }
        }
        return out.array();
    }

    private static void writeTableHeader(ByteBuffer out, int table, Map<Object, ?> entries) {
        int named = 0;
        for (Object key : entries.keySet()) {
            if (key instanceof String) {
                named++;
            }
        }
        // RESOURCE_ORDER places strings first, so the named count covers exactly the leading
        // entries.
        out.putShort(table + 12, (short) named).putShort(table + 14, (short) (entries.size() - named));
    }

    private static void writeEntry(ByteBuffer out, int table, int index, Object key, int target, int[] next) {
        int entry = table + 16 + 8 * index;
        if (key instanceof String) {
            String name = (String) key;
            // The name field points at the string with the high bit set; the length is in
            // characters, not bytes.
            out.putInt(entry, next[3] | HIGH_BIT);
            out.putShort(next[3], (short) name.length());
            out.put(next[3] + 2, name.getBytes(StandardCharsets.UTF_16LE));
            next[3] += stringSize(name);
        } else {
            out.putInt(entry, (Integer) key);
        }
        out.putInt(entry + 4, target);
    }

    private static int stringSize(Object key) {
        // Two bytes of length plus two per UTF-16 character; numbers take no string space.
        return key instanceof String ? 2 + 2 * ((String) key).length() : 0;
    }

    private static int align(int value, int alignment) {
        // Rounds up to a multiple: align(13, 8) is 16 and align(16, 8) stays 16.
        return (value + alignment - 1) / alignment * alignment;
    }

    private int dataDirectory(int index) {
        // Data directories are 8 bytes each, address then size, starting at 96 in PE32 and 112 in
        // PE32+.
        return optionalHeader + (pe32Plus ? 112 : 96) + 8 * index;
    }

    /**
     * A field of the section header: 8 virtual size, 12 address, 16 raw size, 20 raw offset.
     */
    private int section(int index, int field) {
        return image.getInt(sectionTable + 40 * index + field);
    }

    private int toFileOffset(int rva) {
        int sectionCount = image.getShort(peHeader + 6) & 0xFFFF;
        for (int i = 0; i < sectionCount; i++) {
            int start = section(i, 12);
            // The larger of virtual and raw size is used, so an address in either range is found:
            // section at 0x1000 with raw offset 0x400 maps 0x1010 to 0x410.
            if (rva >= start && rva < start + Math.max(section(i, 8), section(i, 16))) {
                return section(i, 20) + rva - start;
            }
        }
        throw new IllegalStateException("Address " + rva + " lies in no section of " + file);
    }
}
