/*
 * Starts activities in two ways: returning to MainActivity with a tab index and optional string
 * extras, and opening an http or https url in an external browser. The browser helper can then
 * also send the user back to the main screen's first tab.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gallelia.ddy.ui.main.MainActivity;

import java.util.Set;

/**
 * 各种界面跳转/切换
 */
public class IntentUtils {

    public static void toMainActivity(Context context, int tab) {
        toMainActivity(context, tab, null);
    }

    public static void toMainActivity(Context context, int tab, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the top of its task and removes the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tableat", tab);
        if (bundle != null) {
            Set<String> ss = bundle.keySet();
            // Each bundle key is copied through getString, so a value that is not a String arrives
            // as a null extra.
            for (String s : ss) {
                intent.putExtra(s, bundle.getString(s));
            }
        }
        context.startActivity(intent);
    }

    /**
     * 启动系统自带浏览器
     */
    public static void toOutOfBrowser1(Context context, String url, int tab) {
        try {
            // The prefix check accepts "http", "https" and all-caps forms, while mixed case such
            // as "Http" opens nothing.
            if (url != null && (url.startsWith("http") || url.startsWith("HTTP"))) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the browser start even when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // The return to tab 0 sits outside the url check, so it also happens when the url was
            // rejected; exceptions such as having no app that can open the url are caught and only
            // printed.
            if (tab == 1)
                toMainActivity(context, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
