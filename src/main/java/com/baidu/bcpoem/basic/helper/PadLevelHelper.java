/*
 * Both lookups fall back rather than fail: unknown grades get the third bundled icon, and a list
 * without a usable address gives null.
 */
package com.baidu.bcpoem.basic.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bcpoem.basic.bean.PadGradeIconBean;
import com.baidu.packagesdk.R;

import java.util.List;

/** Small icons of the pad grades: bundled ones by grade id, or the server's icon of the grade. */
public class PadLevelHelper {
    public static int getPadSmallIcon(int padGrade) {
        // Only grades 1 and 2 have their own icons; 3, 0, negatives and any other value all map to
        // basic_icon_pad_small_3.
        switch (padGrade) {
            case 1:
                return R.drawable.basic_icon_pad_small_1;
            case 2:
                return R.drawable.basic_icon_pad_small_2;
            default:
                return R.drawable.basic_icon_pad_small_3;
        }
    }

    /** The first icon address the grade carries, or null for none. */
    public static Uri getPadSmallIconUri(List<PadGradeIconBean> icons) {
        if (icons != null) {
            for (PadGradeIconBean icon : icons) {
                // Null entries and empty addresses are skipped, so the first usable entry wins:
                // entries null, empty, then "u" give "u".
                if (icon != null && !TextUtils.isEmpty(icon.iconUrl)) {
                    return Uri.parse(icon.iconUrl);
                }
            }
        }
        return null;
    }
}
