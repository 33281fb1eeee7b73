/*
 * Wraps Glide request chains in static helpers that load an image from a URL string, a byte array
 * or a drawable resource into an ImageView, or in one case into a view's background. Each helper
 * builds one request from the given context and starts it at once, so no state is kept between
 * calls. Some helpers add a placeholder or error drawable, skip the memory cache or keep every
 * variant in the disk cache. The rounded and rotating helpers chain transformations in a fixed
 * order: optional rotation, then center crop, then rounding by GlideRoundTransform.
 */
package com.gallelia.ddy.tools.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.youchuang.BaseApplication;

public class GlideManager {

    /**
     * A null url is swapped for an empty string rather than skipped, so a request is still made
     * and the placeholder is set when it starts; a non-null url is trimmed first so leading or
     * trailing spaces don't change the address.
     */
    public static void glide(Context context, ImageView imageView, String url, int placeholderResId) {
        if (null == url) {
            Glide.with(context).load("").asBitmap().placeholder(placeholderResId).into(imageView);
        } else {
            Glide.with(context).load(url.trim()).asBitmap().placeholder(placeholderResId).into(imageView);
        }
    }

    public static void glide(Context context, ImageView image, String url) {
        // A null or empty url clears the current drawable and returns without starting any
        // request.
        if (TextUtils.isEmpty(url)) {
            image.setImageDrawable(null);
            return;
        }
        // The request is bound to the application instance instead of the passed context, so it
        // follows the application's lifecycle rather than the caller's.
        Glide.with(BaseApplication.getInstance()).load(url.trim())
                .asBitmap().into(image);
    }

    public static void glide(Context context, ImageView image, byte[] url, BitmapTransformation... transformations) {
        // The transformations run in the order given, each on the previous one's output.
        Glide.with(context).load(url).transform(transformations).into(image);
    }

    public static void glide(Context context, ImageView imageView, byte[] bytes, int placeholderResId) {
        Glide.with(context).load(bytes).placeholder(placeholderResId).into(imageView);

    }

    public static void glide(Context context, ImageView image, byte[] url) {
        Glide.with(context).load(url).into(image);
    }

    public static void glideSkipMemoryCache(Context context, ImageView image, byte[] url, BitmapTransformation... transformations) {
        // skipMemoryCache(true) makes each call decode the bytes again instead of reusing a
        // memory-cached result; the disk cache keeps its default behaviour.
        Glide.with(context).load(url).skipMemoryCache(true).transform(transformations).into(image);
    }

    public static void glideSkipMemoryCache(Context context, ImageView image, int placeholderResId, byte[] url, BitmapTransformation... transformations) {
        Glide.with(context).load(url).placeholder(placeholderResId).skipMemoryCache(true).transform(transformations).into(image);
    }

    public static void glide(Context context, ImageView image, String url, BitmapTransformation... transformations) {
        // Unlike the string overloads above, the url is neither trimmed nor checked for null or
        // empty.
        Glide.with(context).load(url).transform(transformations).into(image);
    }

    public static void glide(Context context, ImageView image, int DrawableRes) {
        Glide.with(context).load(DrawableRes).into(image);
    }

    public static void glideWithError(Context context, ImageView image, String url, int error) {
        // The error drawable replaces the image only when the load fails; no placeholder is shown
        // while loading.
        Glide.with(context).load(url).error(error).into(image);
    }

    public static void glide(Context context, Resources res, View view, String url) {
        // An empty or null url returns and leaves the current background unchanged.
        if (TextUtils.isEmpty(url))
            return;
        // A SimpleTarget receives the decoded bitmap instead of the view itself, so the result
        // becomes the view's background rather than image content.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                // The passed Resources give the BitmapDrawable its density, so the bitmap is
                // scaled for the screen.
                BitmapDrawable bd = new BitmapDrawable(res, resource);
                view.setBackground(bd);
            }

        });
    }

    public static void glideRound(Context context, ImageView image, String url, int defResId, int w) {
        // Only null is rejected here; an empty string still starts a request.
        if (null == url) {
            return;
        }
        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk;
        // CenterCrop runs before rounding, so the corners are cut from the cropped bitmap and w is
        // handed to GlideRoundTransform.
        Glide.with(context).load(url).placeholder(defResId).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop(context), new GlideRoundTransform(context, w))
                .into(image);
    }

    /**
     * Rotates only landscape bitmaps (width greater than height) by the given angle and returns
     * portrait or square ones unchanged; for example 800x600 with 90 becomes 600x800, while
     * 600x800 is returned as is.
     */
    public static class AutoRotateTransformation extends BitmapTransformation {
        private float rotateRotationAngle = 0f;

        public AutoRotateTransformation(Context context, float rotateRotationAngle) {
            super(context);
            this.rotateRotationAngle = rotateRotationAngle;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // An angle of 0 returns the input bitmap itself, with no copy.
            if (rotateRotationAngle == 0) {
                return toTransform;
            }
            if (toTransform.getWidth() > toTransform.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateRotationAngle);
                // createBitmap with the matrix builds a new filtered bitmap at the rotated size
                // instead of drawing into one of the requested size.
                return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
            } else {
                return toTransform;
            }
        }

        @Override
        public String getId() {
            // The angle is part of the id, so results cached with different angles get different
            // keys, for example "rotate90.0" and "rotate180.0".
            return "rotate" + rotateRotationAngle;
        }
    }

    /**
     * Mirror of the class above: rotates only portrait bitmaps (width less than height) and leaves
     * landscape or square ones unchanged.
     */
    public static class AutoRotateTransformationH extends BitmapTransformation {
        private float rotateRotationAngle = 0f;

        public AutoRotateTransformationH(Context context, float rotateRotationAngle) {
            super(context);
            this.rotateRotationAngle = rotateRotationAngle;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (rotateRotationAngle == 0) {
                return toTransform;
            }
            if (toTransform.getWidth() < toTransform.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateRotationAngle);
                return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
            } else {
                return toTransform;
            }
        }

        @Override
        public String getId() {
            // The "rotateH" prefix keeps its cache keys apart from the landscape variant's when
            // both use the same angle.
            return "rotateH" + rotateRotationAngle;
        }
    }


    public static void glideAutoRotate(Context context, ImageView image, String url, float rotateRotationAngle, int defResId, RequestListener<? super String, GlideDrawable> listener,
                                       int w) {
        if (null == url)
            return;
        // Rotation comes first, so the crop and the rounded corners are applied to the already
        // rotated bitmap; the listener receives this request's success and failure callbacks.
        Glide.with(context).load(url).placeholder(defResId).listener(listener).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new AutoRotateTransformation(context, rotateRotationAngle), new CenterCrop(context),
                new GlideRoundTransform(context, w)).into(image);
    }

    public static void glideAutoRotateH(Context context, ImageView image, String url, float rotateRotationAngle, int defResId, RequestListener<? super String, GlideDrawable> listener,
                                        int w) {
        if (null == url)
            return;
        // Same chain as glideAutoRotate, but rotation applies only to portrait images.
        Glide.with(context).load(url).placeholder(defResId).listener(listener).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new AutoRotateTransformationH(context, rotateRotationAngle), new CenterCrop(context),
                new GlideRoundTransform(context, w)).into(image);
    }
}
