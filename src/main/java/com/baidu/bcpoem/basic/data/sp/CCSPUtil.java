/*
 * Thin static wrappers over SPUtils, so both read and write the same stored values; get returns
 * whatever type was stored, and callers cast it, as SettingUtil does.
 */
package com.baidu.bcpoem.basic.data.sp;

import android.content.Context;

import com.baidu.bcpoem.libcommon.commonutil.SPUtils;

/** Preference access of the cloud-phone part; the same store as {@link SPUtils}. */
public class CCSPUtil {
    public static void put(Context context, String key, Object value) {
        SPUtils.put(context, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return SPUtils.get(context, key, defaultValue);
    }

    public static void saveBeanToPreference(Context context, String key, Object bean) {
        SPUtils.saveBeanToPrefences(context, key, bean);
    }
}
