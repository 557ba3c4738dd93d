package com.common.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the launcher's configuration block: numbers little-endian, as the launcher reads them
 * on Windows, and strings after their length.
 */
public class DataWriter extends FilterOutputStream {

    public DataWriter(OutputStream out) {
        super(out);
    }

    /**
     * Passes arrays on in bulk instead of byte by byte.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void writeInt32(int value) throws IOException {
        for (int shift = 0; shift < 32; shift += 8) {
            // Lowest byte first. write keeps only the low 8 bits, so 0x01020304 goes out as 04 03
            // 02 01.
            out.write(value >>> shift);
        }
    }

    public void writeInt64(long value) throws IOException {
        // The low half goes first, which keeps the whole value little-endian.
        writeInt32((int) value);
        writeInt32((int) (value >>> 32));
    }

    /**
     * The byte count as int32, then the text in UTF-8.
     */
    public void writeString(String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The length counts bytes, not characters: "é" counts 2.
        writeInt32(bytes.length);
        write(bytes);
    }

    /**
     * The character count as int32, then the text in UTF-16LE, the form of Windows resource
     * strings.
     */
    public void writeResourceString(String value) throws IOException {
        // length() counts UTF-16 units, which is half the number of bytes written. A character
        // outside the BMP counts 2.
        writeInt32(value.length());
        write(value.getBytes(StandardCharsets.UTF_16LE));
    }
}
