/*
 * Static byte helpers for hex keys, scan data and packed values; all of them treat bytes as
 * unsigned 0-255.
 */
package com.syveria.ledclock.adv.util;

import java.util.Arrays;

public class BitUtil {
    /**
     * Upper-case hex, two digits a byte, no separators: {0x7A, (byte) 0xA7} gives "7AA7".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The Formatter prints a negative Byte as its unsigned value, so (byte) -89 becomes
            // "A7", not "-59".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * The reverse of bytesToHex; either case is read.
     */
    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last character; a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt gives 0-255, and the cast maps 167 back to (byte) -89.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Decimal values as Arrays.toString prints them, e.g. "[1, -2]".
     */
    public static String bytesToString(byte[] bytes) {
        return Arrays.toString(bytes);
    }

    /**
     * Unsigned 16-bit value of two bytes: toInt(0x02, (byte) 0xD5) gives 725.
     */
    public static int toInt(byte high, byte low) {
        // Masking with 0xFF stops sign extension; without it, (byte) 0xD5 would widen to -43.
        return (high & 0xFF) << 8 | low & 0xFF;
    }

    /**
     * The low length bits of value in binary, zero-padded: toBitString(3, 7) gives "0000011".
     */
    public static String toBitString(int value, int length) {
        // The extra bit at position length keeps the leading zeros: 3 & 127 | 128 = 131 =
        // "10000011", and substring(1) leaves "0000011". length must be at most 31, since Java
        // takes shift counts modulo 32.
        return Integer.toBinaryString(value & ((1 << length) - 1) | 1 << length).substring(1);
    }
}
