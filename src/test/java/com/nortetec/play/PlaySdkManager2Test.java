/*
 * Robolectric tests for PlaySdkManager2: init reports the key service's refusal, then a player is
 * built directly on an MCISdkView, given parameters and started. Once the first frame arrives,
 * input goes out through the send methods. SWRuntime.getInstance().received() must list each input
 * as a command string, in the order sent. The second test only checks that setParams accepts the
 * default decoding.
 */
package com.nortetec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nortetec.base.DataListener;
import com.nortetec.base.DataSourceType;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.util.ErrorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plain Application keeps any manifest application class out, and SWViewDisplay is loaded
 * through Robolectric's instrumenting class loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.nortetec.play.SWViewDisplay")
public class PlaySdkManager2Test {
    @Test
    public void touchesReachTheCloudPhoneInVideoCoordinates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The key service refuses; the player is then built directly.
        List<Integer> init = new CopyOnWriteArrayList<>();
        // Init codes go into a CopyOnWriteArrayList so a callback from another thread can add
        // while the test reads; exactly one code, 10005, is expected.
        PlaySdkManager2.init(activity.getApplication(), null, 9000, true, (code, msg) -> init.add(code), "pub", "key", "secret", true, "product");
        assertEquals(List.of(10005), init);
        MCISdkView view = new MCISdkView(activity);
        activity.setContentView(view);
        List<String> events = new CopyOnWriteArrayList<>();
        PlaySdkManager2 player = new PlaySdkManager2(activity);
        player.setPlayerStatus(new ErrorListener(activity));
        player.setSoftDecode(true);
        SWPlayInfo info = new SWPlayInfo(0, "PAD1", null);
        int ret = player.setParams(info, "com.example", 9000, 30, view, new DataListener() {
            @Override
            public void onRenderedFirstFrame(DataSourceType type, int width, int height) {
                events.add("first " + width + "x" + height);
            }
        });
        assertEquals(0, ret);
        assertEquals(0, player.startDecoding());
        // Polls every 5 ms, for about one second at most, for the first-frame callback, whose
        // 720x1280 size sets the coordinates used below.
        for (int i = 0; i < 200 && events.isEmpty(); i++) Thread.sleep(5);
        assertTrue(events.contains("first 720x1280"));
        // Runs the main looper's pending tasks before the display's size is read for the touch.
        shadowOf(Looper.getMainLooper()).idle();
        View display = view.getSwDisplay();
        long t = SystemClock.uptimeMillis();
        // The touch lands at half the display's width and a quarter of its height, which in the
        // 720x1280 video is x = 360 and y = 1280 / 4 = 320.
        player.sendTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, display.getWidth() / 2f, display.getHeight() / 4f, 0));
        // KEYCODE_HOME is 3, so this arrives as "key 3 3"; sensor type 202 below arrives as an
        // accelerometer reading with its three values.
        player.sendKeyEvent(-1, KeyEvent.KEYCODE_HOME);
        player.sendTextData(1, "hello");
        player.sendSensorData(202, new float[]{0.5f, 9.8f, 0f});
        assertEquals(List.of("touch 0 0 360 320", "key 3 3", "text 1 hello", "accelerometer 0.5 9.8 0.0"),
                SWRuntime.getInstance().received());
        player.stopPlay(true);
    }

    @Test
    public void paramsAreTakenWithTheDefaultHardDecoding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaySdkManager2.init(activity.getApplication(), null, 9000, true, (code, msg) -> { }, "pub", "key", "secret", true, "product");
        MCISdkView view = new MCISdkView(activity);
        PlaySdkManager2 player = new PlaySdkManager2(activity);
        // With no setSoftDecode call, setParams runs with the default hard decoding and must still
        // return 0; the empty DataListener overrides nothing.
        assertEquals(0, player.setParams(new SWPlayInfo(0, "PAD1", null), "com.example", 9000, 30, view, new DataListener() {
        }));
        player.release();
    }
}
