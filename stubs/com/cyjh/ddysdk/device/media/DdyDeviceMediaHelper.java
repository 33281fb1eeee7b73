package com.cyjh.ddysdk.device.media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyjh.ddy.media.bean.DdyUserInfo;
import com.cyjh.ddy.media.media.ActionCode;
import com.cyjh.ddy.media.media.listener.IHwySDKListener;
import com.cyjh.ddy.media.media.listener.IHwySdkFuncProcess;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;

import java.util.Locale;

import standin.ddy.DdyCloud;

/**
 * Stand-in for the com.cyjh cloud-phone SDK's stream player (see README). There is no video: the
 * container shows a still of the phone's screen drawn by {@link DdyCloud}, and the calls' outcomes
 * (first frame, ping, fps, errors) go to the listener as the real stream would send them. Keys go
 * to the phone; it sends no requests (such as "shake") up the stream, and there is no sound. While
 * it plays, each second it samples the phone: a ping around its latency, a turn of its screen (also
 * told with the first frame), and the end of the stream when the phone stops running. A phone that
 * is not streaming shows no frame.
 */
public class DdyDeviceMediaHelper {
    private final Context context;
    private IHwySDKListener listener;
    private FrameLayout container;
    private ImageView screen;
    private DdyCloud.Phone phone;
    private int orientation;
    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            if (phone == null || listener == null) {
                return;
            }
            if (!phone.isRunning()) {
                showFrame(false);
                return;
            }
            float ms = phone.latency;
            listener.upPing(String.format(Locale.US, "%.1f/%.1f/%.1f/%.1f", ms * 0.8f, ms, ms * 1.3f, ms * 0.1f));
            if (phone.orientation != orientation) {
                orientation = phone.orientation;
                listener.autoRotateScreen(orientation);
            }
            DdyCloud.postDelayed(this, 1000);
        }
    };
    private int bitrate;

    public DdyDeviceMediaHelper(Context context) {
        this.context = context;
    }

    public void switchVoice(boolean on) {
    }

    public boolean init(DdyUserInfo userInfo, String deviceToken, String userToken, IHwySDKListener listener,
                        FrameLayout container, boolean landscape) {
        this.listener = listener;
        this.container = container;
        if (userInfo == null || container == null || listener == null) {
            return false;
        }
        screen = new ImageView(context);
        container.addView(screen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return true;
    }

    public void setPullStreamRate(String min, String max) {
        bitrate = Integer.parseInt(max);
    }

    public void setReConnect(boolean reConnect) {
    }

    public void addProcessRequest(String command, IHwySdkFuncProcess process) {
    }

    public void playMedia(long orderId, String ucid, String token, DdyDeviceMediaContract.Callback callback) {
        connect(orderId, ucid, callback);
    }

    public void changeMedia(long orderId, String ucid, String token, DdyDeviceMediaContract.Callback callback) {
        connect(orderId, ucid, callback);
    }

    private void connect(final long orderId, final String ucid, final DdyDeviceMediaContract.Callback callback) {
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                DdyCloud.Phone p = DdyCloud.get().phoneOf(ucid, orderId);
                if (p == null || !p.isRunning()) {
                    callback.failuer(p == null ? DdyDeviceErrorConstants.DDE_Exception_Param : DdyDeviceErrorConstants.DDE_Device_Offline,
                            p == null ? "订单不存在" : "设备未运行");
                    return;
                }
                if (phone != null && phone != p) {
                    phone.bitrate = 0;
                }
                phone = p;
                p.bitrate = bitrate;
                callback.success(orderId);
                if (phone == p && p.streaming) {
                    showFrame(true);
                    orientation = p.orientation;
                    listener.autoRotateScreen(orientation);
                    DdyCloud.cancel(sample);
                    DdyCloud.postDelayed(sample, 1000);
                }
            }
        });
    }

    private void showFrame(boolean first) {
        if (phone == null || listener == null) {
            return;
        }
        if (!phone.isRunning()) {
            listener.actionCodeCallback(ActionCode.DEVICE_OFFLINE, "云手机已停止运行");
            return;
        }
        if (screen != null) {
            byte[] png = phone.screen(360, 640);
            screen.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        if (first) {
            listener.actionCodeCallback(ActionCode.FIRST_FRAME, "首帧");
        }
        listener.upFps(String.valueOf(Math.min(60, Math.max(15, bitrate / 50))));
    }

    public void changeBitrate(int bitrate) {
        this.bitrate = bitrate;
        if (phone != null) {
            phone.bitrate = bitrate;
        }
        showFrame(false);
    }

    /** Back, Home and Recents reach the phone; Home and Recents leave the foreground app. */
    public void doKeyEvent(long orderId, int keyCode) {
        if (phone == null || phone.order.OrderId != orderId) {
            return;
        }
        phone.received.add("key:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            phone.foreground = null;
        }
        showFrame(false);
    }

    public void uninit() {
        DdyCloud.cancel(sample);
        if (phone != null) {
            phone.bitrate = 0;
        }
        if (container != null && screen != null) {
            container.removeView(screen);
        }
        phone = null;
        listener = null;
    }
}
