package com.melmedor.builder.exe;

import com.melmedor.builder.util.VersionParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The version-info resource of an executable: the fixed file and product version numbers and the
 * string table shown in the file's properties.
 */
public class VersionInfo {
    private static final String LANGUAGE_CODE_PAGE = "040904B0"; // US English, Unicode
    private static final int LANGUAGE = 0x0409;
    private static final int CODE_PAGE = 1200;

    private final Map<String, String> strings = new LinkedHashMap<>();
    private int[] fileVersion = new int[4];
    private int[] productVersion = new int[4];

    public void setCompanyName(String value) {
        strings.put("CompanyName", value);
    }

    public void setFileDescription(String value) {
        strings.put("FileDescription", value);
    }

    public void setLegalCopyright(String value) {
        strings.put("LegalCopyright", value);
    }

    public void setProductName(String value) {
        strings.put("ProductName", value);
    }

    public void setOriginalFilename(String value) {
        strings.put("OriginalFilename", value);
    }

    public void setInternalName(String value) {
        strings.put("InternalName", value);
    }

    /**
     * @throws IllegalArgumentException when the version is not valid for VersionParser
     */
    public void setFileVersion(String version) {
        fileVersion = VersionParser.parse(version);
        strings.put("FileVersion", version);
    }

    /**
     * @throws IllegalArgumentException when the version is not valid for VersionParser
     */
    public void setProductVersion(String version) {
        productVersion = VersionParser.parse(version);
        strings.put("ProductVersion", version);
    }

    /**
     * The VS_VERSIONINFO structure as it is stored in the resource.
     */
    byte[] toResource() {
        // The fixed part is 13 little-endian ints, 52 bytes. Only ten are put here; the last three
        // (file subtype and the two date halves) stay zero as allocated.
        ByteBuffer fixed = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN);
        fixed.putInt(0xFEEF04BD).putInt(0x00010000);
        fixed.putInt(fileVersion[0] << 16 | fileVersion[1]).putInt(fileVersion[2] << 16 | fileVersion[3]);
        fixed.putInt(productVersion[0] << 16 | productVersion[1]).putInt(productVersion[2] << 16 | productVersion[3]);
        fixed.putInt(0x3F).putInt(0); // flags mask, flags
        fixed.putInt(0x00040004).putInt(1); // Windows NT, application

        byte[][] table = new byte[strings.size()][];
        int i = 0;
        for (Map.Entry<String, String> entry : strings.entrySet()) {
            // The value length counts 16-bit units, including the terminating null. "Acme" becomes
            // 10 bytes, which is a length of 5.
            byte[] value = (entry.getValue() + "\0").getBytes(StandardCharsets.UTF_16LE);
            table[i++] = block(entry.getKey(), 1, value, value.length / 2);
        }
        byte[] translation = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) LANGUAGE).putShort((short) CODE_PAGE).array();
        // Nesting: VS_VERSION_INFO holds the fixed part, then StringFileInfo, which holds one
        // language table of all strings. VarFileInfo holds the Translation pair, whose language
        // and code page match LANGUAGE_CODE_PAGE.
        return block("VS_VERSION_INFO", 0, fixed.array(), 52,
                block("StringFileInfo", 1, null, 0, block(LANGUAGE_CODE_PAGE, 1, null, 0, table)),
                block("VarFileInfo", 1, null, 0, block("Translation", 0, translation, 4)));
    }

    /**
     * One node: length, value length, type, key, then the value and the children, each starting
     * on a 32-bit boundary.
     */
    private static byte[] block(String key, int type, byte[] value, int valueLength, byte[]... children) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // These two zeros hold the place of the total length, which is known only once the
        // children are written.
        out.write(0);
        out.write(0);
        // Written low byte first, little-endian; ByteArrayOutputStream.write keeps only the low 8
        // bits of each call.
        out.write(valueLength);
        out.write(valueLength >> 8);
        out.write(type);
        out.write(0);
        out.writeBytes((key + "\0").getBytes(StandardCharsets.UTF_16LE));
        if (value != null) {
            // Padding counts from this block's own start. Every block begins on a 32-bit boundary
            // inside its parent, so that is also the alignment in the whole resource.
            pad(out);
            out.writeBytes(value);
        }
        for (byte[] child : children) {
            pad(out);
            out.writeBytes(child);
        }
        byte[] bytes = out.toByteArray();
        // The length covers the header, key, value and children with their padding before them,
        // but no padding after the last one.
        bytes[0] = (byte) bytes.length;
        bytes[1] = (byte) (bytes.length >> 8);
        return bytes;
    }

    private static void pad(ByteArrayOutputStream out) {
        while (out.size() % 4 != 0) {
            out.write(0);
        }
    }
}
