package com.pelvolio.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes into a file from a given position on, so a download can be resumed where it stopped.
 */
public class FileAccess {

    private final RandomAccessFile file;

    public FileAccess(String path, long position) throws IOException {
        file = new RandomAccessFile(path, "rw");
        file.seek(position);
    }

    /** Writes the bytes and returns how many were written. */
    public synchronized int write(byte[] buffer, int offset, int length) throws IOException {
        file.write(buffer, offset, length);
        return length;
    }

    public void stop() throws IOException {
        file.close();
    }
}
