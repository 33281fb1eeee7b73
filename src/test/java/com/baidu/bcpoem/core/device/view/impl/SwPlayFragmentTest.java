/*
 * Checks that a pad opened through PlayCase shows video from the CloudPhoneServer, that a
 * recreated activity holds a single fragment that plays again, and that touches and button presses
 * reach the server as the text lines it collects in received.
 */
package com.baidu.bcpoem.core.device.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.armvm.webrtcsdk.widget.WebRtcViewRender;

import org.junit.Test;

public class SwPlayFragmentTest extends PlayCase {
    @Test
    public void openedPadPlaysOverItsControlNode() throws Exception {
        // PAD2 is added as well so the grid holds more than one card and open() must pick the
        // right one.
        lines(backend.mediaAddress, backend.mediaAddress, deadLine);
        backend.addPad(1, "PAD1");
        backend.addPad(1, "PAD2");
        SwPlayFragment play = open("PAD1");
        awaitFirstFrame(play);
        // Puts every received line into the failure message, so a mismatch shows what the server
        // actually saw.
        assertTrue(phone.received.toString(), phone.received.stream().anyMatch(l -> l.startsWith("online PAD1")));
        assertTrue(play.devicePlayLayout.getChildAt(0) instanceof WebRtcViewRender);
        assertEquals("", play.getCurrLineName());
        // Recreated (rotation, restore): the restored fragment is the only one, and it plays.
        controller.recreate();
        idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        awaitFirstFrame((SwPlayFragment) controller.get().getSupportFragmentManager().getFragments().get(0));
    }

    @Test
    public void touchesAndKeysReachTheCloudPhone() throws Exception {
        lines(deadLine, deadLine, deadLine);
        backend.addPad(1, "PAD1");
        SwPlayFragment play = open("PAD1");
        awaitFirstFrame(play);
        View renderer = play.devicePlayLayout.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Touching at half the width and a quarter of the height is scaled to the 540 x 960 level:
        // 540 / 2 = 270 and 960 / 4 = 240. That is the coordinate pair the expected line ends
        // with.
        renderer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, renderer.getWidth() / 2f, renderer.getHeight() / 4f, 0));
        // The default picture level is the first, 540 x 960: the view is scaled to it.
        await("touch", () -> phone.received.contains("touch PAD1 0 0 270 240"));
        play.mProfessionalBack.performClick();
        play.mIvAddVoice.performClick();
        // 4 and 24 are Android's KEYCODE_BACK and KEYCODE_VOLUME_UP, the codes expected from the
        // back and add-voice buttons.
        await("keys", () -> phone.received.contains("key PAD1 3 4") && phone.received.contains("key PAD1 3 24"));
    }
}
