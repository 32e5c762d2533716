package okio;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public abstract class Base64 {

    /**
     * Standard alphabet, with '+' and '/'; encodeBase64 with a mask uses it when bit 1 is set.
     */
    private static final byte[] BASE64 = ByteString.Companion.encodeUtf8(
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").getData$okio();

    /**
     * URL-safe alphabet, with '-' and '_' in place of '+' and '/'.
     */
    private static final byte[] BASE64_URL_SAFE = ByteString.Companion.encodeUtf8(
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").getData$okio();

    /**
     * Decodes Base64 data.
     *
     * @return the decoded data, or null if the input is malformed.
     */
    public static final byte[] decodeBase64ToArray(final String s) {
        Intrinsics.checkNotNullParameter(s, "<this>");
        // Ignore trailing '=' padding and whitespace from the input.
        int limit = s.length() - 1;
        while (limit >= 0) {
            final char c = s.charAt(limit);
            if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                break;
            }
            limit--;
        }
        limit += 1;

        // If the input includes whitespace, this output array will be longer than necessary.
        byte[] out = new byte[(int) (limit * 6L / 8L)];
        int outCount = 0;
        int inCount = 0;

        int word = 0;
        for (int pos = 0; pos < limit; pos++) {
            char c = s.charAt(pos);

            int bits;
            if (c >= 'A' && c <= 'Z') {
                bits = c - 'A';
            } else if (c >= 'a' && c <= 'z') {
                bits = c - 'a' + 26;
            } else if (c >= '0' && c <= '9') {
                bits = c - '0' + 52;
            } else if (c == '+' || c == '-') {
                bits = 62;
            } else if (c == '/' || c == '_') {
                bits = 63;
            } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                continue;
            } else {
                return null;
            }

            // Append this char's 6 bits to the word.
            word = (word << 6) | (byte) bits;

            // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
            inCount++;
            if (inCount % 4 == 0) {
                out[outCount++] = (byte) (word >> 16);
                out[outCount++] = (byte) (word >> 8);
                out[outCount++] = (byte) word;
            }
        }

        // Leftover chars after the last full group of 4: two hold 12 bits, which give one byte
        // with 4 bits dropped; three hold 18 bits, which give two bytes with 2 bits dropped.
        int lastWordChars = inCount % 4;
        if (lastWordChars == 1) {
            // We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
            return null;
        } else if (lastWordChars == 2) { // 12 bits = 8 + 4
                out[outCount++] = (byte) (word >> 4);
        } else if (lastWordChars == 3) { // 18 bits = 8 + 8 + 2
                out[outCount++] = (byte) (word >> 10);
                out[outCount++] = (byte) (word >> 2);
        }

        // If we sized our out array perfectly, we're done.
        if (outCount == out.length) {
            return out;
        }

        // Copy the decoded bytes to a new, right-sized array.
        byte[] prefix = Arrays.copyOf(out, outCount);
        Intrinsics.checkNotNullExpressionValue(prefix, "copyOf(this, newSize)");
        return prefix;
    }

    /**
     * Encodes the bytes as Base64 using the given alphabet.
     */
    public static final String encodeBase64(final byte[] bytes, final byte[] map) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        Intrinsics.checkNotNullParameter(map, "map");
        // Example: 4 bytes give ((4 + 2) / 3) * 4 = 8 chars, padding included.
        final byte[] out = new byte[((bytes.length + 2) / 3) * 4];

        int index = 0;
        // end rounds the length down to a multiple of 3; length 5 gives end 3 and leaves 2 bytes
        // for the switch.
        final int end = bytes.length - bytes.length % 3;
        for (int i = 0; i < end; i += 3) {
            final byte byte0 = bytes[i];
            final byte byte1 = bytes[i + 1];
            final byte byte2 = bytes[i + 2];
            // Masking with 0xff stops negative bytes from sign-extending before the shift.
            out[index++] = map[(byte0 & 0xff) >> 2];
            out[index++] = map[((byte0 & 0x03) << 4) | ((byte1 & 0xff) >> 4)];
            out[index++] = map[((byte1 & 0x0f) << 2) | ((byte2 & 0xff) >> 6)];
            out[index++] = map[(byte2 & 0x3f)];
        }

        switch (bytes.length - end) {
            case 1 -> {
                final byte byte0 = bytes[end];
                out[index++] = map[(byte0 & 0xff) >> 2];
                out[index++] = map[(byte0 & 0x03) << 4];
                out[index++] = '=';
                out[index] = '=';
            }
            case 2 -> {
                final byte byte0 = bytes[end];
                final byte byte1 = bytes[end + 1];
                out[index++] = map[(byte0 & 0xff) >> 2];
                out[index++] = map[((byte0 & 0x03) << 4) | ((byte1 & 0xff) >> 4)];
                out[index++] = map[(byte1 & 0x0f) << 2];
                out[index] = '=';
            }
        }

        return _JvmPlatformKt.toUtf8String(out);
    }

    public static String encodeBase64(byte[] bytes, byte[] map, int mask, Object marker) {
        if ((mask & 1) != 0) {
            map = BASE64;
        }
        return encodeBase64(bytes, map);
    }
}
