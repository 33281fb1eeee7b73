/*
 * Scales and fades ViewPager pages by their offset from the centre: the centred page is full size
 * and opaque, pages slide toward 0.9 scale and 0.5 alpha as they move one page away, and any page
 * further out is pinned at those minimums.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // [-Infinity,-1)
            // (1,+Infinity]
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) { // [-1,1]
            // 修改缩放比例
            // position从状态1-0，如果当前页面的positon为0 缩放比例为1
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

            // 缩小页面之间的间距
            if (position < 0) {
                // Scale runs linearly from 1 at the centre to MIN_SCALE at -1; for example,
                // position -0.5 gives 0.95.
                float scaleW = 1 + 0.1f * position;
                page.setScaleX(scaleW);
                page.setScaleY(scaleW);
            } else {
                // This mirrors the left side, so position 0.5 also gives 0.95. Alpha below uses
                // scaleFactor, which clamps at 0.9 once the offset passes 0.1. So position 0.05
                // gives alpha 0.75, and position 0.5 already gives the minimum 0.5.
                float scaleW = 1 - 0.1f * position;

                page.setScaleX(scaleW); // position等于1的时候 缩放比例为0.9
                page.setScaleY(scaleW);
            }
            // 设置透明度
            page.setAlpha(MIN_ALPHA + (((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)) * (1 - MIN_ALPHA)));
        }
    }
}
