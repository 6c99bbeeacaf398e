/*
 * Reads channel key/value pairs stored as JSON inside the app's own installed package file.
 * getChannelInfo parses once under a lock and caches the map, even when it is empty, so every
 * later get is a map lookup. Any read or parse failure leaves the map empty, and get then returns
 * null. readChannelBlock walks from the zip end record to the central directory, checks the block
 * footer just before it, and scans the id-value pairs for the channel id.
 */
package ks.sdk.common.utils.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 读取 APK 签名块（APK Signing Block）中 id 为 0x71777777 的渠道信息：一段 JSON，
 * 如 {"channel":"Debug","ks_package_id":"123"}。没有签名块或没有该项时取值为 null。
 * APK 不会变，读一次后缓存。
 */
public class WFChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    /**
     * Cached result: null means not read yet, and an empty map means read with nothing found.
     */
    private static Map<String, String> channelInfo;

    public static String getChannel(Context context) {
        return get(context, "channel");
    }

    public static String get(Context context, String key) {
        return getChannelInfo(context).get(key);
    }

    private static synchronized Map<String, String> getChannelInfo(Context context) {
        if (channelInfo == null) {
            // Set before reading, so a failure still caches an empty map and the file is not read
            // again.
            channelInfo = new HashMap<>();
            try {
                String json = readChannelBlock(context.getApplicationInfo().sourceDir);
                if (json != null) {
                    JSONObject object = new JSONObject(json);
                    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                        String name = keys.next();
                        // getString turns non-string values into text, e.g. the number 123 becomes
                        // "123".
                        channelInfo.put(name, object.getString(name));
                    }
                }
            } catch (Exception e) {
                // 不是 APK 或没有签名块：没有渠道信息
            }
        }
        return channelInfo;
    }

    private static ByteBuffer read(RandomAccessFile file, long position, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(position);
        file.readFully(bytes);
        // Little-endian because zip and signing-block fields are stored that way.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** zip 结尾目录 -> 中央目录偏移 -> 其前的签名块 -> 各 id/值 对 */
    private static String readChannelBlock(String apkPath) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apkPath, "r");
        try {
            // 结尾目录（22 字节，签名 0x06054b50）在文件末尾，其后可有最长 65535 字节的注释
            long length = file.length();
            // Reads at most the record plus the longest comment, or the whole file if it is
            // smaller.
            int tailSize = (int) Math.min(length, 22 + 0xFFFF);
            ByteBuffer tail = read(file, length - tailSize, tailSize);
            long centralDir = -1;
            // Scans backwards from the last position where the record could start; a match also
            // needs its comment length to reach exactly to the file end, e.g. at pos = tailSize -
            // 22 the comment length must be 0.
            for (int pos = tailSize - 22; pos >= 0; pos--) {
                if (tail.getInt(pos) == 0x06054b50 && (tail.getShort(pos + 20) & 0xFFFF) == tailSize - 22 - pos) {
                    // The offset is an unsigned 32-bit field, widened to long so large values stay
                    // positive.
                    centralDir = tail.getInt(pos + 16) & 0xFFFFFFFFL;
                    break;
                }
            }
            // Below 32 there is no room even for an empty signing block: two 8-byte sizes and the
            // 16-byte magic.
            if (centralDir < 32) {
                return null;
            }
            // The last 24 bytes before the central directory are the trailing size and the magic.
            ByteBuffer footer = read(file, centralDir - 24, 24);
            if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            // Rejects sizes too small to hold the footer, or too large to fit before the central
            // directory together with the leading size field.
            if (blockSize < 24 || blockSize > centralDir - 8) {
                return null;
            }
            // 签名块：size(8) + 若干 [长度(8) id(4) 值] + size(8) + magic(16)
            ByteBuffer pairs = read(file, centralDir - blockSize, (int) (blockSize - 24));
            // Each pair needs at least its 8-byte length and its 4-byte id.
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                // The pair length includes the id, so the value is 4 bytes shorter, e.g. length 20
                // means a 16-byte value.
                int valueLength = (int) (pairLength - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, "UTF-8");
                }
                // Skips a non-matching value to land on the next pair's length.
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } finally {
            // Closed in finally so early returns and exceptions do not leave the file open.
            file.close();
        }
    }
}
