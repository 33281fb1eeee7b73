/*
 * Two blocking bitmap helpers: one fetches a screenshot over HTTP and decodes it, and the other
 * renders a Drawable into a PNG file. Both catch failures inside their try blocks and print the
 * message through SystemPrintUtil instead of rethrowing.
 */
package com.baidu.bcpoem.libcommon.bitmaputil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.bcpoem.libcommon.sys.SystemPrintUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LocalImageHelper {
    /**
     * Downloads a screenshot; blocks. The definition (3 best, 1 lowest) is sent along. Returns
     * null when the server has no picture.
     */
    public static Bitmap readScreenshotFromUrl(String url, int definition) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // The definition is added as a query parameter, joined with & when the URL already has
            // a query: for example, "a?x=1" becomes "a?x=1&definition=3".
            connection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + "definition=" + definition).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            // Any status other than 200 gives null, and a body that BitmapFactory cannot decode
            // also gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            SystemPrintUtil.out(e.getMessage());
            return null;
        } finally {
            // The connection is disconnected on every path, including the early null returns and
            // the exception path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Draws the icon into a PNG file at path. */
    public static void saveApkIcon(String path, Drawable drawable) {
        // A Drawable with no intrinsic size reports -1, so each side is raised to at least 1 pixel
        // for createBitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            SystemPrintUtil.out(e.getMessage());
        }
    }
}
