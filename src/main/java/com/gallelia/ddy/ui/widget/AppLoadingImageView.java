/*
 * Image view that plays a frame animation while attached to a window and stops it once detached.
 * Only the two-argument constructor, the one used for XML inflation, sets the loading animation
 * drawable. The other constructors leave the image to callers.
 */
package com.gallelia.ddy.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.youchuang.R;

public class AppLoadingImageView extends AppCompatImageView {

    private AnimationDrawable mAnimationDrawable;

    public AppLoadingImageView(Context context) {
        super(context);
    }

    public AppLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ani_close_restart_loading);
    }

    public AppLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears only a view Animation; a running AnimationDrawable keeps playing until detach.
     */
    public void stopAnim(){
        clearAnimation();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Start is posted to the current thread's looper so it runs after attachment completes. It
        // starts only if the drawable is an AnimationDrawable, which is kept so detach can stop
        // it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = getDrawable();
                if (drawable instanceof AnimationDrawable){
                    mAnimationDrawable = (AnimationDrawable) getDrawable();
                    if (mAnimationDrawable != null){
                        mAnimationDrawable.start();
                    }
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Posted as well, so stopping runs after detachment has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mAnimationDrawable != null){
                    mAnimationDrawable.stop();
                }
                clearAnimation();
            }
        });

    }
}
