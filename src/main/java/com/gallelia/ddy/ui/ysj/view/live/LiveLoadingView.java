/*
 * A full-screen loading panel that cycles through four placeholder images while a live stream
 * connects, and closes the stream after 30 seconds without a result. The constructor inflates the
 * layout, then starts a countdown that shows a new image every 8 seconds. The image index is kept
 * in shared preferences, so each new panel continues the rotation where the last one stopped. When
 * the countdown ends, a toast is shown and a timeout event is posted on the default EventBus.
 * Detaching the view cancels the countdown.
 */
package com.gallelia.ddy.ui.ysj.view.live;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.base.utils.CLog;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.youchuang.BaseApplication;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveLoadingView extends RelativeLayout {

    private ImageView itemImg;
    private TextView itemName;
    private CountDownTimer timer;
    /**
     * Only imgList is read by loadingItem; its size (4) is the modulus for the stored position.
     */
    List<Integer> imgList = new ArrayList<>();
    List<String> nameList = new ArrayList<>();

    public LiveLoadingView(Context context ) {
        super(context);
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_loading, this, true);
        itemImg = (ImageView) findViewById(R.id.itemImg);
        itemName = (TextView) findViewById(R.id.itemName);
    }

    private void initData() {
        imgList.add(R.drawable.bg_img_link_device_1);
        imgList.add(R.drawable.bg_img_link_device_6);
        imgList.add(R.drawable.bg_img_link_device_3);
        imgList.add(R.drawable.bg_img_link_device_7);
        loadingItem();
        if (timer == null) {
            // The null check means a timer is built only once per instance; onDetachedFromWindow
            // nulls it after cancelling.
            timer = new CountDownTimer(30 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the milliseconds, so 24999 ms gives 24, and 24 % 8 ==
                    // 0 changes the image; in a 30-second run the image changes near 24, 16 and 8
                    // seconds left.
                    int time = (int) ((millisUntilFinished / 1000) % 8);
                    if (time == 0) {
                        loadingItem();
                    }
                }

                @Override
                public void onFinish() {
                    ToastUtils.showLong("连接超时，请重试");
                    EventBus.getDefault().post(new LiveEvent.LiveTimeoutCloseEvent());
                }
            };
        }
        timer.start();
    }

    /**
     * 改变展示view
     */
    private void loadingItem() {
        // The position persists across instances, so the first image shown depends on how many
        // times earlier panels have advanced it.
        int anInt = SPUtils.getInstance().getInt("loading_item_pos", 0);
        CLog.e("LiveLoadingView", "pos= " + anInt);
        // Wrapping with modulo keeps the index in range; for example, a stored 5 gives 5 % 4 = 1,
        // the second drawable.
        GlideManager.glide(BaseApplication.getInstance(), itemImg, imgList.get(anInt % imgList.size()));
        // Resetting at Integer.MAX_VALUE stops anInt + 1 from overflowing to a negative value,
        // which would make the modulo index negative.
        SPUtils.getInstance().put("loading_item_pos", anInt == Integer.MAX_VALUE ? 0 : anInt + 1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops onFinish from posting the timeout event after the panel has left
        // the window.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
