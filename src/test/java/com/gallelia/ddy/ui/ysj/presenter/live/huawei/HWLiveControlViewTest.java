/*
 * Tests how the live screen reacts to the phone's measured latency. LiveCase's play starts
 * streaming the phone, the test sets that phone's latency, and idleMs advances the clock so that
 * once-a-second ping samples arrive. The assertions then read the bitrate the screen chose, the
 * prompt it shows and the colour of the ping readout.
 */
package com.gallelia.ddy.ui.ysj.presenter.live.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.gallelia.ddy.ui.ysj.view.huawei.HWLiveProfessionView;
import com.gallelia.ddy.yun.LiveCase;
import com.youchuang.R;

import org.junit.Test;

public class HWLiveControlViewTest extends LiveCase {

    @Test
    public void autoQualityFollowsSixPingSamplesInOneBand() {
        play(first);
        HWLiveListView list = tapControl();
        click(list, R.id.iv_clarity_txt);
        click(list, R.id.rateAuto);
        // Auto mode needs six samples in one band before it changes. At 320 ms the bitrate is
        // still 1500 after five seconds and drops to 600 after the sixth.
        first.latency = 320;
        idleMs(5000);
        assertEquals(1500, first.bitrate);
        idleMs(1000);
        assertEquals(600, first.bitrate);
        // 149 ms falls in the band that restores 1500, and 150 ms already falls in the band that
        // picks 1000.
        first.latency = 149;
        idleMs(6000);
        assertEquals(1500, first.bitrate);
        first.latency = 150;
        idleMs(6000);
        assertEquals(1000, first.bitrate);
    }

    @Test
    public void aSlowNetworkInManualModeOffersLowerQualityOnce() {
        play(first);
        // In manual mode six slow samples bring up a prompt but leave the bitrate unchanged until
        // the prompt's button is pressed.
        first.latency = 200;
        idleMs(6000);
        HWLiveSlowNetView prompt = root().findViewWithTag(HWLiveSlowNetView.class.getName());
        assertEquals("切换至普通 480P", text(prompt, R.id.qualityBtn));
        assertEquals(1500, first.bitrate);
        click(prompt, R.id.qualityBtn);
        assertEquals(1000, first.bitrate);
        assertNull(root().findViewWithTag(HWLiveSlowNetView.class.getName()));

        // Having offered once, the screen neither prompts nor changes the bitrate again, even for
        // slower latency.
        first.latency = 400;
        idleMs(6000);
        assertNull(root().findViewWithTag(HWLiveSlowNetView.class.getName()));
        assertEquals(1000, first.bitrate);
    }

    @Test
    public void latencyIsShownWholeInGreenOrangeAndRed() {
        play(first);
        TextView ping = overlay(HWLiveProfessionView.class).findViewById(R.id.showPing);
        ImageView button = overlay(HWLiveControlView.class).findViewById(R.id.iv_control);
        int green = ping.getResources().getColor(R.color.live_green);
        // The readout drops the fraction rather than rounding, so 69.9 shows as "69ms" and 200.5
        // as "200ms". The control button's icon takes the same colour as the text.
        first.latency = 69.9f;
        idleMs(1000);
        assertEquals("69ms", ping.getText().toString());
        assertEquals(green, ping.getCurrentTextColor());
        assertEquals(R.drawable.ic_search_game_button_notice_green, shadowOf(button.getDrawable()).getCreatedFromResId());
        first.latency = 200.5f;
        idleMs(1000);
        assertEquals("200ms", ping.getText().toString());
        assertEquals(ping.getResources().getColor(R.color.live_orange), ping.getCurrentTextColor());
        assertEquals(R.drawable.ic_search_game_button_notice_orange, shadowOf(button.getDrawable()).getCreatedFromResId());
        // 200.5 is still orange and 201 turns red, so the orange band reaches at least 200.5.
        first.latency = 201;
        idleMs(1000);
        assertEquals(ping.getResources().getColor(R.color.live_red), ping.getCurrentTextColor());
        assertEquals(R.drawable.ic_search_game_button_notice_red, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
