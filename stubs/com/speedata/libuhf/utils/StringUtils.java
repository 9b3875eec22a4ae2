// Stand-in for the reader vendor's UHF SDK (com.speedata.libuhf): hex dump of the bytes read or
// written.
package com.speedata.libuhf.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** The first length bytes as upper-case hex, two digits a byte. */
    public static String byteToHexString(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
