/*
 * Converts bytes to and from Base64 text with the standard alphabet. encode packs each 3 bytes
 * into four 6-bit letters and pads a short tail with '='. decode runs decodeTo into an in-memory
 * stream, turning each 4 letters back into up to 3 bytes.
 */
package com.bririvo.Modules.gesturepassword.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64 {
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();


    /**
     * Returns the 6-bit value of one letter: A-Z give 0-25, a-z 26-51 and 0-9 52-61. '=' counts as
     * 0 so padding adds no bits, and any other character throws.
     */
    private static int decodeChar(char val) {
        int res;
        if (val <= 'Z' && val >= 'A')
            res = val - 'A';
        else if (val <= 'z' && val >= 'a')
            res = val - 'a' + 26;
        else if (val <= '9' && val >= '0')
            res = val - '0' + 26 + 26;
        else
            switch (val) {
                case '+':
                    res = 62;
                    break;
                case '/':
                    res = 63;
                    break;
                case '=':
                    res = 0;
                    break;
                default:
                    throw new RuntimeException("unexpected code: " + val);
            }
        return res;
    }

    public static String encode(byte[] data) {
        int len = data.length;
        StringBuffer buf = new StringBuffer((data.length * 3) / 2);
        int end = len - 3;
        int i = 0;
        int n = 0;
        // Handles each full 3-byte group; e.g. bytes 0x4D 0x61 0x6E pack to 0x4D616E, whose four
        // 6-bit slices 19, 22, 5, 46 give "TWFu".
        while (i <= end) {
            int d = ((data[i] & 0x0ff) << 16)
                    | ((data[i + 1] & 0x0ff) << 8)
                    | (data[i + 2] & 0x0ff);
            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append(alphabet[(d >> 6) & 63]);
            buf.append(alphabet[d & 63]);
            i += 3;
            // a space is inserted after every 15 encoded groups
            if (n++ >= 14) {
                n = 0;
                buf.append(" ");
            }
        }
        // For one or two leftover bytes, the group is zero-filled and '=' stands in for each
        // missing byte, so the single byte 0x4D becomes "TQ==". Empty input skips every branch and
        // yields "".
        if (i == len - 2) {
            int d = ((data[i] & 0x0ff) << 16)
                    | ((data[i + 1] & 255) << 8);
            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append(alphabet[(d >> 6) & 63]);
            buf.append("=");
        } else if (i == len - 1) {
            int d = ((data[i] & 0x0ff) << 16);
            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append("==");
        }
        return buf.toString();
    }

    private static void decodeTo(String base64, OutputStream out) throws IOException {
        int i = 0;
        int len = base64.length();
        while (true) {
            // Skips spaces and control characters, but only between groups; a space inside a group
            // reaches decodeChar and throws.
            while (i < len && base64.charAt(i) <= ' ')
                i++;
            if (i == len)
                break;
            // Needs four characters from i, or charAt throws. The checks below stop after 1 byte
            // when the third letter is '=' and after 2 when only the fourth is, so text after
            // padding is never read.
            int tri = (decodeChar(base64.charAt(i)) << 18)
                    + (decodeChar(base64.charAt(i + 1)) << 12)
                    + (decodeChar(base64.charAt(i + 2)) << 6)
                    + (decodeChar(base64.charAt(i + 3)));
            out.write((tri >> 16) & 255);
            if (base64.charAt(i + 2) == '=')
                break;
            out.write((tri >> 8) & 255);
            if (base64.charAt(i + 3) == '=')
                break;
            out.write(tri & 255);
            i += 4;
        }
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            // Rethrows a stream failure unchecked, so callers see no checked exception.
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }
}
