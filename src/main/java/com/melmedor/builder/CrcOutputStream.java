/*
 * Passes each byte written on to the wrapped stream while keeping a running CRC32 and a count of
 * those bytes. reset clears both, so a caller can start measuring after a header it doesn't want
 * counted, and the getters read the totals at any time.
 */
package com.melmedor.builder;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * An output stream that calculates CRC32 and number of bytes written while writing.
 */
public class CrcOutputStream extends FilterOutputStream {
    private CRC32 checksum = new CRC32();
    private long byteCount = 0;

    protected CrcOutputStream(OutputStream out) {
        super(out);
        checksum.reset();
    }

    @Override
    public void write(int b) throws IOException {
        byteCount++;
        checksum.update(b);
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Overriding the array form updates the CRC and count once per call instead of once per
        // byte.
        byteCount += len;
        checksum.update(b, off, len);
        out.write(b, off, len);
    }

    public void reset() {
        byteCount = 0;
        checksum.reset();
    }

    public long getByteCount() {
        return byteCount;
    }

    public long getChecksum() {
        return checksum.getValue();
    }
}
