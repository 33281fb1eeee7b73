/*
 * Tests the control list overlay on the live screen, opened through LiveCase's tapControl. The
 * tests cover picking the stream quality, switching to another phone, hiding the key bar,
 * professional mode, leaving for upload and desktop arranging. Several tests destroy the live
 * controller and call play again to check that a choice outlasts the screen.
 */
package com.gallelia.ddy.ui.ysj.presenter.live.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.ysj.view.huawei.HWLiveProfessionView;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.LiveCase;
import com.youchuang.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class HWLiveListViewTest extends LiveCase {

    @Test
    public void pickingTheQualityByHandChangesTheStreamAndIsKeptForTheNextVisit() {
        play(first);
        HWLiveListView list = tapControl();
        click(list, R.id.iv_clarity_txt);
        assertEquals(View.VISIBLE, list.findViewById(R.id.streamRatePanel).getVisibility());
        click(list, R.id.rate360);
        // Picking 360P sets the stream to 600, closes the list overlay and relabels the quality
        // button on the professional view.
        assertEquals(600, first.bitrate);
        assertEquals("已切换至流畅 360P", toast());
        assertNull(overlay(HWLiveListView.class));
        assertEquals("360P", text(overlay(HWLiveProfessionView.class), R.id.qualityBtn));

        // The screen is destroyed and played again, so the 600 bitrate must come from the saved
        // choice.
        live.pause().stop().destroy();
        play(first);
        assertEquals(600, first.bitrate);
        assertEquals("流畅", text(tapControl(), R.id.iv_clarity_txt));
    }

    @Test
    public void switchingToAnotherRunningPhoneStreamsItWithoutLeaving() {
        // With this extra phone at status 3, the switch list still holds exactly two entries.
        standin.ddy.DdyCloud.get().addPhone("alice", 1, 10).order.OrderStatus = 3;
        HuaWeiLiveActivity activity = play(first);
        RecyclerView orders = tapControl().findViewById(R.id.layout_content);
        assertEquals(2, orders.getAdapter().getItemCount());
        orders.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleMs(200);
        assertEquals(second.order.OrderId, activity.getInfo().OrderId);
        // Picking position 1 leaves Constants.POSITON at 2. The old phone's stream stops (bitrate
        // 0), the new one starts at 1500, and the activity stays open.
        assertEquals(2, Constants.POSITON);
        assertEquals(1500, second.bitrate);
        assertEquals(0, first.bitrate);
        assertNull(overlay(HWLiveListView.class));

        HWLiveProfessionView profession = overlay(HWLiveProfessionView.class);
        assertEquals("V-" + second.order.OrderId, text(profession, R.id.orderNoBtn));
        click(profession, R.id.orderNoBtn);
        idleMs(100);
        orders = overlay(HWLiveListView.class).findViewById(R.id.layout_content);
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleMs(200);
        assertEquals(first.order.OrderId, activity.getInfo().OrderId);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theKeyBarCanBeHiddenAndStaysHiddenOnTheNextVisit() {
        play(first);
        HWLiveListView list = tapControl();
        // The video container's bottom margin makes room for the key bar and drops to 0 once the
        // bar is hidden.
        RelativeLayout.LayoutParams video = (RelativeLayout.LayoutParams) live.get().findViewById(R.id.container).getLayoutParams();
        assertTrue(video.bottomMargin > 0);
        click(list, R.id.iv_home_txt);
        assertEquals(View.GONE, overlay(HWLiveOperaView.class).getVisibility());
        assertEquals("显示按键", text(list, R.id.iv_home_txt));
        assertEquals(0, video.bottomMargin);

        live.pause().stop().destroy();
        play(first);
        // On the next visit the key bar overlay is not created at all, so the lookup returns null
        // rather than a hidden view.
        assertNull(overlay(HWLiveOperaView.class));
    }

    @Test
    public void professionalModeIsSavedAndTheOverlaysFollowThePhonesRotation() {
        play(first);
        click(tapControl(), R.id.modeSwitch);
        HWLiveProfessionView profession = overlay(HWLiveProfessionView.class);
        assertEquals(View.VISIBLE, profession.findViewById(R.id.mode_major_topBar).getVisibility());
        // Professional mode removes the control and list overlays and keeps the key bar.
        assertNull(overlay(HWLiveControlView.class));
        assertNull(overlay(HWLiveListView.class));
        assertNotNull(overlay(HWLiveOperaView.class));

        // When the phone reports landscape, after a second both the key bar and the professional
        // container are rotated by -90 degrees.
        first.orientation = Configuration.ORIENTATION_LANDSCAPE;
        idleMs(1000);
        assertEquals(-90f, overlay(HWLiveOperaView.class).getRotation(), 0);
        assertEquals(-90f, profession.findViewById(R.id.container).getRotation(), 0);

        live.pause().stop().destroy();
        play(first);
        profession = overlay(HWLiveProfessionView.class);
        assertEquals(View.VISIBLE, profession.findViewById(R.id.mode_major_topBar).getVisibility());
        click(profession, R.id.modeSwitch);
        assertEquals(View.GONE, profession.findViewById(R.id.mode_major_topBar).getVisibility());
        assertNotNull(overlay(HWLiveControlView.class));
    }

    @Test
    public void uploadClosesTheScreenAndOpensTheUploadManagerFromMainActivity() {
        // The permission is granted first. The live screen finishes itself, and MainActivity
        // starts UploadApkActivity with the order as a parcelable extra keyed by
        // OrderInfoRespone's class name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HuaWeiLiveActivity activity = play(first);
        click(tapControl(), R.id.iv_upload_txt);
        assertTrue(activity.isFinishing());
        Intent upload = started(main.get());
        assertEquals(UploadApkActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(first.order.OrderId, ((OrderInfoRespone) upload.getParcelableExtra(OrderInfoRespone.class.getName())).OrderId);
    }

    @Test
    public void arrangingTheDesktopBroadcastsToThePhoneOverItsControlSocket() {
        play(first);
        click(tapControl(), R.id.left_arrange_file);
        // A single broadcast action reaches the phone and is recorded in its received list.
        assertEquals(Collections.singletonList("com.cyjh.huawei.launcher3.arrangeDesktop"), first.received);
    }
}
