/*
 * Checks the live activity's life cycle as a user sees it: entering from the card or the sheet,
 * the first frame replacing the loading overlay with the control overlay, the 30-second start
 * timeout, the phone stopping, leaving with back presses, the panel and professional exits, and
 * the key bar. Each test uses LiveCase to enter or play the phone record first, then reads
 * overlays by tag, toasts and isFinishing.
 */
package com.gallelia.ddy.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveControlView;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveOperaView;
import com.gallelia.ddy.ui.ysj.view.huawei.HWLiveProfessionView;
import com.gallelia.ddy.ui.ysj.view.live.LiveLoadingView;
import com.youchuang.R;

import org.junit.Test;

import java.util.Arrays;

public class HuaWeiLiveActivityTest extends LiveCase {

    @Test
    public void enteringShowsLoadingThenTheControlOverlayOnTheFirstFrame() {
        HuaWeiLiveActivity activity = enter(first);
        assertNotNull(overlay(LiveLoadingView.class));
        assertNull(overlay(HWLiveControlView.class));

        // 200 ms is enough for the first frame; the loading overlay is then removed, and the
        // control and professional overlays appear with the top bar hidden and the order number
        // shown as V- plus the order id.
        idleMs(200);
        assertNull(overlay(LiveLoadingView.class));
        assertNotNull(overlay(HWLiveControlView.class));
        HWLiveProfessionView profession = overlay(HWLiveProfessionView.class);
        assertEquals(View.GONE, profession.findViewById(R.id.mode_major_topBar).getVisibility());
        assertEquals("V-" + first.order.OrderId, text(profession, R.id.orderNoBtn));
        // The phone record reads bitrate 1500 once the stream is running.
        assertEquals(1500, first.bitrate);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aStreamThatNeverStartsClosesAfterThirtySeconds() {
        // The phone never sends a frame, so only the timeout can end the session.
        first.streaming = false;
        HuaWeiLiveActivity activity = enterFromSheet(first);
        // 29000 ms is still inside the limit; another 1500 ms brings the total to 30500, past 30
        // seconds.
        idleMs(29000);
        assertFalse(activity.isFinishing());
        idleMs(1500);
        assertEquals("连接超时，请重试", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePhoneStoppingEndsTheStreamWithItsToast() {
        HuaWeiLiveActivity activity = play(first);
        // Calling busy(5) on the phone record; within 1000 ms the activity shows its stopped toast
        // and finishes.
        first.busy(5);
        idleMs(1000);
        assertEquals("云手机已停止运行", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        HuaWeiLiveActivity activity = play(first);
        activity.onBackPressed();
        assertEquals("再次点击退出设备画面", toast());
        // Waiting 3100 ms on the wall clock lets the first press expire, so the next press only
        // arms the exit again and the third, right after it, leaves.
        sleep(3100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Tearing the activity down ends the stream, and the phone's bitrate drops back to 0.
        live.pause().stop().destroy();
        assertEquals(0, first.bitrate);
    }

    @Test
    public void theListsBackAndTheProfessionalExitLeave() {
        HuaWeiLiveActivity activity = play(first);
        click(tapControl(), R.id.iv_back_txt);
        assertTrue(activity.isFinishing());
        // Destroyed here because the next play replaces live, and leave only tears down the
        // controller held in live at the end.
        live.pause().stop().destroy();

        activity = play(first);
        // modeSwitch in the list panel brings up the professional overlay, whose exit button also
        // finishes the activity.
        click(tapControl(), R.id.modeSwitch);
        click(overlay(HWLiveProfessionView.class), R.id.exitBtn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theKeyBarSendsBackHomeAndRecentsToThePhone() {
        play(first);
        HWLiveOperaView keys = overlay(HWLiveOperaView.class);
        click(keys, R.id.ll_opera_back);
        click(keys, R.id.ll_opera_home);
        click(keys, R.id.ll_opera_menu);
        // Each key is received as key: plus its KeyEvent code, in click order.
        assertEquals(Arrays.asList("key:" + KeyEvent.KEYCODE_BACK, "key:" + KeyEvent.KEYCODE_HOME,
                "key:" + KeyEvent.KEYCODE_APP_SWITCH), first.received);
    }
}
