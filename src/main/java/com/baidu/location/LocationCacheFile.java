/*
 * Stores three long values in one file in the storage directory, each at a fixed byte offset, and
 * reads them back through a single shared instance. Each write frames the value with a marker int
 * on both sides, and a read accepts the value only if both markers match.
 */
package com.baidu.location;

import java.io.File;
import java.io.RandomAccessFile;

class LocationCacheFile {

    String fileName = "firll.dat";

    // Written before and after each stored value to detect incomplete records
    int marker = 3164;

    static LocationCacheFile instance = null;

    /**
     * Each slot takes 16 bytes (4-byte marker, 8-byte value, 4-byte marker), so slots 20 bytes
     * apart never overlap; the third spans bytes 40 to 55.
     */
    int firstOffset = 0;
    int secondOffset = 20;
    int thirdOffset = 40;

    /**
     * Builds the shared instance on the first call and returns it on every later call.
     */
    public static LocationCacheFile getInstance() {
        if (instance == null) {
            instance = new LocationCacheFile();
        }

        return instance;
    }

    public long readFirstValue() {
        return readValue(firstOffset);
    }

    public long readSecondValue() {
        return readValue(secondOffset);
    }

    public long readThirdValue() {
        return readValue(thirdOffset);
    }

    public void writeFirstValue(long value) {
        writeValue(firstOffset, value);
    }

    public void writeSecondValue(long value) {
        writeValue(secondOffset, value);
    }

    public void writeThirdValue(long value) {
        writeValue(thirdOffset, value);
    }

    /**
     * With no storage path or on any I/O error, nothing is written and the caller is not told.
     */
    private void writeValue(int offset, long value) {
        String dir = StorageUtils.getStoragePath();
        if (dir == null) {
            return;
        }

        String filePath = dir + File.separator + fileName;

        try {
            RandomAccessFile file = new RandomAccessFile(filePath, "rw");
            file.seek(offset);
            file.writeInt(marker);
            file.writeLong(value);
            file.writeInt(marker);
            file.close();
        } catch (Exception ignore) {

        }
    }

    // Returns -1 when the directory is unavailable, reading fails or a marker is missing
    private long readValue(int offset) {
        // A stored value of -1 reads back the same as a failure.
        long res = -1;

        String dir = StorageUtils.getStoragePath();
        if (dir == null) {
            return res;
        }

        String filePath = dir + File.separator + fileName;

        try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
            file.seek(offset);
            // If the file ends before offset plus 16 bytes, these reads throw EOFException, which
            // is caught, so -1 is returned.
            int startMarker = file.readInt();
            long value = file.readLong();
            int endMarker = file.readInt();
            // A write cut off after the first marker leaves the end marker missing, so that slot
            // is rejected.
            if (startMarker == marker && endMarker == marker) {
                return value;
            }
        } catch (Exception e) {

        }

        return res;
    }

}
