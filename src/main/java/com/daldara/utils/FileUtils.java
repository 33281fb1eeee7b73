/*
 * Shrinks a picture file to at most 1280 pixels on its longer side and saves it as a JPEG.
 */
package com.daldara.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * Scales the picture at srcPath down to at most 1280 pixels a side and writes it to destPath
     * as a JPEG of quality 80. Throws IOException when srcPath is not a picture.
     */
    public static File compressFile(String srcPath, String destPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, without allocating pixels, so the sample size can be chosen
        // first.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample until the longer side fits: 4000 by 3000 tries 1, then 2 (2000 is
        // still over 1280), and stops at 4, giving about 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // A file that is not a picture leaves the bounds unset, so the loop stays at 1 and this
        // decode returns null.
        if (bitmap == null) {
            throw new IOException("not a picture: " + srcPath);
        }
        File dest = new File(destPath);
        try (FileOutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The bitmap is freed only after the stream has been written and closed.
        bitmap.recycle();
        return dest;
    }
}
