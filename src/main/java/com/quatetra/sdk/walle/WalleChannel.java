/*
 * Finds a channel string stored in the APK signing block. getChannel opens the installed APK
 * read-only. findBlock walks from the ZIP end-of-central-directory record to the central directory
 * offset, then to the signing block footer, then through the ID-value pairs, and the matching
 * value is parsed as JSON. Every failure, from a missing structure to any exception or bad JSON,
 * becomes null.
 */
package com.quatetra.sdk.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 读取 walle 写入 APK 签名块（ID 0x71777777，内容为 JSON）的渠道号；没有时返回 null.
 */
public class WalleChannel {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            byte[] value = findBlock(apk, CHANNEL_BLOCK_ID);
            return value == null ? null : new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] findBlock(RandomAccessFile apk, int id) throws Exception {
        long length = apk.length();
        // 从文件尾向前找 End of Central Directory（签名 0x06054b50），其偏移 16 处是中央目录的位置
        long eocd = -1;
        // The EOCD record is at least 22 bytes and may be followed by a comment of up to 0xffff
        // bytes, so only that window is scanned from the end. A file shorter than 22 bytes never
        // enters the loop and gets null.
        for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
            apk.seek(pos);
            // ZIP fields are little-endian, but readInt reads big-endian, hence reverseBytes.
            if (Integer.reverseBytes(apk.readInt()) == 0x06054b50) {
                eocd = pos;
                break;
            }
        }
        if (eocd < 0) return null;
        apk.seek(eocd + 16);
        // The offset is an unsigned 32-bit field, so it is widened to a non-negative long.
        long centralDir = Integer.toUnsignedLong(Integer.reverseBytes(apk.readInt()));
        // 签名块以 8 字节长度与 "APK Sig Block 42" 结尾，紧挨在中央目录之前
        if (centralDir < 24) return null;
        byte[] footer = new byte[24];
        apk.seek(centralDir - 24);
        apk.readFully(footer);
        ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
        long blockSize = fb.getLong();
        if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) return null;
        // blockSize counts everything after the leading 8-byte size field, so the block starts 8
        // bytes before that span. Example: centralDir 10000 and blockSize 4096 give start 5896,
        // and the pairs run from 5904 to 9976, which is 4072 bytes.
        long start = centralDir - blockSize - 8;
        if (start < 0) return null;
        byte[] pairs = new byte[(int) (blockSize - 24)];
        apk.seek(start + 8);
        apk.readFully(pairs);
        ByteBuffer buf = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.remaining() >= 12) {
            long pairLength = buf.getLong();
            int pairId = buf.getInt();
            // A pair length too small to hold its 4-byte ID, or running past the block, ends the
            // whole search with null.
            if (pairLength < 4 || pairLength - 4 > buf.remaining()) return null;
            byte[] value = new byte[(int) (pairLength - 4)];
            buf.get(value);
            if (pairId == id) return value;
        }
        return null;
    }
}
