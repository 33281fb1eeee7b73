package com.baidu.bcpoem.basic.helper.pay;

import com.baidu.bcpoem.libcommon.commonutil.FileSizeUtil;

public class AmountUtils {
    public static String convertFileSize(long size) {
        return FileSizeUtil.getFormatSize(size);
    }
}
