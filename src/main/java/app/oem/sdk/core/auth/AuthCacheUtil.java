/*
 * Clears per-account data in the application's shared preferences through CCSPUtil.
 */
package app.oem.sdk.core.auth;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;

/** Cached authorisation state of the previous account. */
public class AuthCacheUtil {
    /** A new login starts with no pad list cached for the player. */
    public static void reset() {
        // Stores an empty string rather than removing the key.
        CCSPUtil.put(SingletonHolder.application, "padList_for_SO", "");
    }
}
