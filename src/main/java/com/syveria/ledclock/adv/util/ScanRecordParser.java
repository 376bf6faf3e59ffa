/*
 * Walks a raw advertising payload and pulls out its manufacturer data as hex, which callers read
 * at index 3.
 */
package com.syveria.ledclock.adv.util;

import java.util.Arrays;

/**
 * Reads the AD structures ([length][type][data...], length counting type and data) of a BLE scan
 * record, up to a zero length or the end of the record.
 */
public class ScanRecordParser {
    /**
     * Index 3 holds the manufacturer-specific data (type 0xFF) in upper-case hex, company id
     * included, bytes in air order; it is null when the record has none. The other indexes are
     * not filled.
     */
    public static String[] parse(byte[] scanRecord) {
        String[] fields = new String[4];
        int i = 0;
        // Example: 02 01 06 05 FF 12 34 56 78 skips the first structure to i = 3, then sets index
        // 3 to "12345678".
        while (i < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            // A later type 0xFF structure overwrites an earlier one at index 3.
            if ((scanRecord[i + 1] & 0xFF) == 0xFF) {
                fields[3] = BitUtil.bytesToHex(Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length));
            }
            i += 1 + length;
        }
        return fields;
    }
}
