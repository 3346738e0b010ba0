/*
 * Reads an offset table stored at the end of a "<number>.MTH" file under basePath and returns the
 * start and length of one segment. getOffsets reopens the file only when the requested number
 * changes or no table is loaded; otherwise it reuses the open stream and the table between calls.
 * setSegmentCount sets how many entries are read and discards any loaded table. errorCode reports
 * the last outcome: 0 for success, 1 for a missing file, and 2 for a bad request or an unreadable
 * or invalid table. The static helpers build directory paths from AppState.basePath and names from
 * the content manager.
 */
package com.prilavel.cache;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public final class MthIndexReader
{
    private int segmentCount, currentFile;
    private Context context;
    /**
     * The stream stays open while a table is cached; close() releases it and clears the index.
     */
    FileInputStream stream;
    String basePath;
    int errorCode, indexType;
    int[] index;

    public MthIndexReader(Context context)
    {
        // -1 matches no file number, so the first getOffsets call always opens a file.
        int i = -1;
        this.currentFile = i;
        this.indexType = 2;
        this.context = context;
    }

    /**
     * Works when nothing is open. An error while closing is printed, and the stream and table are
     * cleared either way.
     */
    final void close()
    {
        try
        {
            FileInputStream fileInputStream2 = this.stream;
            if (fileInputStream2 != null)
            {
                FileInputStream fileInputStream = this.stream;
                fileInputStream.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        this.stream = null;
        this.index = null;
    }

    /**
     * Accepts the table only if entry 0 is 0 and every entry from index 2 on is positive and no
     * smaller than the one before. For example, {0,10,20,20,35} passes and {0,10,5} fails.
     */
    private boolean validateIndex()
    {
        int[] thisIndex = this.index;
        int value;
        if (thisIndex[0] == 0)
        {
            int i = 2;
            while (i < this.index.length)
            {
                thisIndex = this.index;
                value = thisIndex[i];
                if (value <= 0)
                {
                    return false;
                }
                int index2 = i + -1;
                int[] thisIndex2 = this.index;
                if (value < thisIndex2[index2])
                {
                    return false;
                }
                ++i;
            }
            return true;
        }

        return false;
    }

    /**
     * The last (indexCount+1)*4+1 bytes of the file hold one type byte followed by indexCount+1
     * big-endian ints; available() is taken as the file size. For example, indexCount 3 in a
     * 1000-byte file skips 983 bytes, reads the type byte at 983, then reads four ints from 984 to
     * 999.
     */
    private boolean openIndex(int fileNumber, int indexCount) {
        try
        {
            String path = this.basePath;
            String fileNumber2 = fileNumber + ".MTH";
            path = path + fileNumber2;
            File file = new File(path);
            final boolean b = file.exists();
            if (b) {
                FileInputStream indexedStream = new FileInputStream(file);
                this.stream = indexedStream;
                int i = indexCount + 1;
                this.index = new int[i];
                DataInputStream reader = new DataInputStream(this.stream);
                FileInputStream stream2 = this.stream;
                int available = stream2.available();
                int length = this.index.length;
                int skipSize = available - (length * 4 + 1);
                reader.skipBytes(skipSize);
                this.indexType = reader.read();
                for (int i2 = 0; i2 < this.index.length; ++i2) {
                    int[] i2s = this.index;
                    int number = reader.readInt();
                    i2s[i2] = number;
                }
                int indexType2 = this.indexType;
                int MTH_V1 = 1;
                // Type 1 tables skip validation; every other type must pass validateIndex.
                if (indexType2 != MTH_V1) {
                    boolean valid = this.validateIndex();
                    if (!valid) {
                        int errorType2 = 2;
                        this.errorCode = errorType2;
                        this.close();
                        return false;
                    }
                }
                return true;
            }
            // A missing file is error 1, which the player reports as "sound file not found".
            this.errorCode = 1;
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
            this.close();
            int errorType = 2;
            this.errorCode = errorType;
        }
        return false;
    }

    /**
     * Returns {start, length} for segment offsetSize, counted from 1: start is index[offsetSize-1]
     * and length is index[offsetSize] minus start. For example, the table {0,10,25} and segment 2
     * give {10,15}. offsetSize 0 or less sets error 2 and returns null, and a failed open also
     * returns null. An out-of-range segment sets error 2 but still returns the initial {1,1}.
     */
    public final int[] getOffsets(int number, int offsetSize)
    {
        int[] result = null;
        int[] offsets = {1, 1};
        int errorType2;
        int errorType;
        byte err = 0;
        this.errorCode = err;
        if (offsetSize <= 0) {
            errorType = 2;
            this.errorCode = errorType;
        } else {
            if (this.currentFile != number || this.index == null) {
                this.close();
                boolean open = this.openIndex(number, this.segmentCount);
                if (!open)
                    return null;
                this.currentFile = number;
            }
            try {
                int posStart = this.index[offsetSize + -1];
                int posEnd = this.index[offsetSize] - posStart;
                offsets[0] = posStart;
                offsets[1] = posEnd;
            } catch (Exception e) {
                e.printStackTrace();
                errorType2 = 2;
                this.errorCode = errorType2;
            }
            result = offsets;
        }
        return result;
    }

    /**
     * Changing the count closes the current table, so the next getOffsets reopens the file with
     * the new size.
     */
    public final void setSegmentCount(int count)
    {
        this.segmentCount = count;
        this.close();
    }

    /**
     * Builds basePath + "/Sound/" + the content manager's name for (num, 1) + "/".
     */
    public static String soundPath(int num)
    {
        String soundPath;
        String basePath = AppState.basePath;
        soundPath = basePath + "/Sound/";
        int sound = 1;
        String path = AppState.app.contentManager.getName(num, sound);
        soundPath = soundPath + path;
        soundPath = soundPath + "/";
        return soundPath;
    }

    /**
     * Uses the same pattern under "/Tarjomeh/" with name type 4, ending in "/guya/".
     */
    public static String tarjomehPath(int num)
    {
        String soundPath;
        String basePath = AppState.basePath;
        soundPath = basePath + "/Tarjomeh/";
        int sound = 4;
        String path = AppState.app.contentManager.getName(num, sound);
        soundPath = soundPath + path;
        soundPath = soundPath + "/guya/";
        return soundPath;
    }
}
