/*
 * Keeps timestamped string values in an in-memory map keyed by a hash of the value, and also in an
 * on-disk comma-separated history. record hashes the value, stores a Record under that key in
 * records, then submits a task to WorkerPool.executor that rewrites a file in the app's private
 * "turingfd" directory. The rewrite holds the static lock within the process and an exclusive
 * FileChannel lock across processes. It reads the old contents, appends the new entry and trims
 * the oldest one once the text grows too long.
 */
package com.tencent.turingfd.sdk.ams.ad;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class Betelnut {

    /**
     * Maps the decimal string of a value's 64-bit hash to its latest Record, so an equal value
     * replaces the earlier entry. Access is guarded by synchronizing on the map itself.
     */
    public final static HashMap<String, Record> records = new HashMap<>();
    /**
     * Serializes file rewrites among tasks in this process; the FileLock taken inside coordinates
     * with other processes.
     */
    public final static Object lock = new Object();

    static {
        new AtomicBoolean(false);
        new AtomicReference();
    }

    public static final class Record {
        public final long timestamp;
        public final String value;

        public Record(long timestamp, String value) {
            this.timestamp = timestamp;
            this.value = value;
        }

        /**
         * Formats an entry as timestamp:value, for example 1500:abc, which is the form written to
         * the history file.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.timestamp);
            sb.append(":");
            sb.append(this.value);
            return sb.toString();
        }
    }

    public static void record(long timestamp, String value) {
        // TextUtils.isEmpty covers both null and empty, so nothing is stored or written for
        // either.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        final Record record = new Record(timestamp, value);
        final String key;
        // 64-bit MurmurHash-style hash of the value, used as the map key
        byte[] bytes = value.getBytes();
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        long multiplier = -4132994306676758123L;
        long hash = bytes.length * multiplier ^ 0;
        // Reads whole 8-byte blocks little-endian; a 13-byte value runs this once over bytes 0 to
        // 7 and leaves 5 tail bytes.
        for (int i = 0; i < bytes.length >> 3; i++) {
            int offset = (i << 3) + 0;
            long block = ((buffer.get(offset + 0) & 255L)
                    + ((buffer.get(offset + 1) & 255L) << 8)
                    + ((buffer.get(offset + 2) & 255L) << 16)
                    + ((buffer.get(offset + 3) & 255L) << 24)
                    + ((buffer.get(offset + 4) & 255L) << 32)
                    + ((buffer.get(offset + 5) & 255L) << 40)
                    + ((buffer.get(offset + 6) & 255L) << 48)
                    + ((buffer.get(offset + 7) & 255L) << 56)) * multiplier;
            hash = (hash ^ (block ^ (block >>> 47)) * multiplier) * multiplier;
        }
        // Leftover bytes fall through the cases from highest to lowest, each xored into its byte
        // position; a tail of 0 skips the switch.
        int tail = bytes.length & 7;
        switch (tail) {
            case 7:
                hash ^= (long) buffer.get(bytes.length + 0 + (-tail) + 6) << 48;
            case 6:
                hash ^= (long) buffer.get(bytes.length + 0 + (-tail) + 5) << 40;
            case 5:
                hash ^= (long) buffer.get(bytes.length + 0 + (-tail) + 4) << 32;
            case 4:
                hash ^= (long) buffer.get(bytes.length + 0 + (-tail) + 3) << 24;
            case 3:
                hash ^= (long) buffer.get(bytes.length + 0 + (-tail) + 2) << 16;
            case 2:
                hash ^= (long) buffer.get(bytes.length + 0 + (-tail) + 1) << 8;
            case 1:
                // Each non-zero tail size falls through to here, folding in the first tail byte
                // and multiplying once.
                hash = multiplier * (hash ^ buffer.get(bytes.length + 0 + (-tail)));
        }
        // Final shift-xor, multiply, shift-xor spreads high bits into low bits before the key is
        // formatted.
        long mixed = (hash ^ (hash >>> 47)) * multiplier;
        key = String.valueOf(mixed ^ (mixed >>> 47));
        synchronized (records) {
            records.put(key, record);
        }

        // Disk work runs on the shared executor, so record returns right after the map update.
        WorkerPool.executor.submit(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();

                Context context;
                synchronized (ContextHolder.class) {
                    context = ContextHolder.context;
                }
                File dir = context.getDir("turingfd", 0);
                File file = new File(dir, Cranberry.recordFileName);
                StringBuilder sb = new StringBuilder(record.toString());
                // Length of this single entry, taken before sb is replaced, sets the size limit
                // below.
                int length = sb.length();
                synchronized (lock) {
                    RandomAccessFile randomAccessFile = null;
                    FileChannel channel = null;
                    try {
                        randomAccessFile = new RandomAccessFile(file, "rw");
                        channel = randomAccessFile.getChannel();
                        FileLock fileLock = channel.lock();
                        try {
                            // Append to the stored records, dropping the oldest one when the file grows too long
                            if (randomAccessFile.length() != 0) {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                ByteBuffer chunk = ByteBuffer.allocate(1024);
                                // Each chunk's filled part is copied before clear resets it, until
                                // read returns -1 at end of file.
                                while (channel.read(chunk) > 0) {
                                    byteArrayOutputStream.write(chunk.array(), 0, chunk.position());
                                    chunk.clear();
                                }
                                // Old contents come first and the new entry last, so the file
                                // reads oldest to newest.
                                sb = new StringBuilder(byteArrayOutputStream + "," + sb);
                                // The limit is 50 times the entry plus its comma; a 20-character
                                // entry allows 1050 characters. Beyond that, only the first entry
                                // up to its comma is cut, one per call.
                                if (sb.length() > (length + 1) * 50) {
                                    sb = new StringBuilder(sb.substring(sb.indexOf(",") + 1));
                                }
                            }
                            // Rewinds after the read so the combined text overwrites from the
                            // start; truncate then drops leftover bytes when the new text is
                            // shorter.
                            channel.position(0L);
                            ByteBuffer out = ByteBuffer.wrap(sb.toString().getBytes());
                            while (out.hasRemaining()) {
                                channel.write(out);
                            }
                            channel.truncate(out.position());
                        } catch (Throwable unused) {
                        } finally {
                            // The lock is released before the outer finally closes the channel and
                            // file; exceptions while rewriting are ignored.
                            if (fileLock != null && fileLock.isValid()) {
                                try {
                                    fileLock.release();
                                } catch (IOException e) {
                                }
                            }
                        }
                    } catch (Throwable unused2) {
                    } finally {
                        IoUtils.closeQuietly(channel);
                        IoUtils.closeQuietly(randomAccessFile);
                    }
                }
            }
        });
    }
}
