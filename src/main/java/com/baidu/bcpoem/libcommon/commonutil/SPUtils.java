/*
 * Keeps values in one private shared-preferences file. put and get pick the typed setter or getter
 * by the runtime class of the value or of the default, and store any other type as its toString
 * text. saveBeanToPrefences and getBeanFromPrefences round-trip a Java-serializable object as
 * Base64 text under a key. Every write uses apply, so it shows in memory at once and reaches disk
 * later.
 */
package com.baidu.bcpoem.libcommon.commonutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.baidu.bcpoem.libcommon.sys.SystemPrintUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Values and serialized beans in the part's shared preferences. */
public class SPUtils {
    private static final String FILE_NAME = "bcpoem_share_data";

    /**
     * The application context makes every caller, whether activity or service, resolve to the same
     * file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Doubles, strings and other objects become text, so they read back only through get
            // with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** Returns the stored value of the type of defaultValue, or defaultValue. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // A missing key returns defaultValue untouched, null included, without reaching any typed
        // getter.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        // The default's type must match the stored type: an int stored by put is read back only
        // with an Integer default.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Every default that is not one of the four wrapper types ends here, so it must be a
        // String or null for the cast to succeed.
        return sp.getString(key, (String) defaultValue);
    }

    public static void saveBeanToPrefences(Context context, String key, Object bean) {
        // A null bean removes the key, so a later getBeanFromPrefences returns null for it.
        if (bean == null) {
            sp(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The bean must be Serializable. On failure the message is printed, nothing is written
            // and any earlier value stays.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            out.close();
            // NO_WRAP keeps the text on one line, and the read path decodes with the same flag.
            sp(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            SystemPrintUtil.out(e.getMessage());
        }
    }

    public static Object getBeanFromPrefences(Context context, String key) {
        String value = sp(context).getString(key, null);
        if (value == null) {
            return null;
        }
        // Any decode or class failure returns null, the same as a missing key, so callers cannot
        // tell the two apart.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            SystemPrintUtil.out(e.getMessage());
            return null;
        }
    }
}
