/*
 * Formats money and file sizes for display.
 */
package com.baidu.bcpoem.basic.helper.pay;

import com.baidu.bcpoem.libcommon.commonutil.FileSizeUtil;

public class AmountUtils {
    public static String convertFileSize(long size) {
        return FileSizeUtil.getFormatSize(size);
    }

    /** A price in fen as yuan, e.g. "1990" → "¥19.90". */
    public static String fenToYuan(String fen) {
        // Null or empty reads as 0, giving "¥0.00"; a non-numeric string makes Long.parseLong
        // throw NumberFormatException.
        long value = fen == null || fen.isEmpty() ? 0 : Long.parseLong(fen);
        return String.format(java.util.Locale.US, "¥%d.%02d", value / 100, value % 100);
    }
}
