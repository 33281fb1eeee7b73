/*
 * Drives the professional overlay of the live screen through its buttons and checks what reaches
 * the phone record first: its received commands, services list, props, root and xposed flags, and
 * order fields. Each test starts a session through LiveCase, clicks a button by id inside the
 * overlay found by its tag, then asserts toasts, view visibility and whether the activity is
 * finishing. Timing rules are checked two ways: sleep waits on the wall clock, idleMs is used for
 * timed UI steps.
 */
package com.gallelia.ddy.ui.ysj.view.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.cyjh.ddysdk.order.base.bean.ExtendInfo;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.gallelia.ddy.yun.LiveCase;
import com.youchuang.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class HWLiveProfessionViewTest extends LiveCase {

    @Before
    public void professionalModeSaved() {
        SPUtils.getInstance().put("PROFESSION_VIEW_SHOW_OR_HIDE", true);
    }

    /**
     * Looked up again on every use, since it is found by tag in the current live activity's root
     * view.
     */
    private HWLiveProfessionView profession() {
        return overlay(HWLiveProfessionView.class);
    }

    @Test
    public void screenshotsAreTakenAtMostOnceASecond() {
        play(first);
        click(profession(), R.id.screenShot);
        // The second click falls within the same second as the first, so it is refused with a
        // toast and the phone still holds a single entry.
        click(profession(), R.id.screenShot);
        assertEquals("点击太频繁，请稍候", toast());
        assertEquals(1, first.received.size());
        // A wall-clock wait of 1100 ms, just past the one-second window, so the third click is
        // accepted as the second screenshot.
        sleep(1100);
        click(profession(), R.id.screenShot);
        assertEquals(2, first.received.size());
        assertTrue(first.received.get(1).startsWith("/sdcard/Pictures/Screenshots/"));
    }

    @Test
    public void shakeRunsOnlyWithTheExtensionServiceOpened() {
        play(first);
        // With no extension service listed, the click sends nothing.
        click(profession(), R.id.sharkPhone);
        assertTrue(first.received.isEmpty());
        first.services.add(new ExtendInfo("EYYY", 0));
        click(profession(), R.id.sharkPhone);
        assertEquals("扩展服务未开通", toast());
        assertTrue(first.received.isEmpty());

        // Same service code with state 1 instead of 0; only this entry lets the shake command
        // through.
        first.services.set(0, new ExtendInfo("EYYY", 1));
        click(profession(), R.id.sharkPhone);
        assertEquals(Collections.singletonList("shake"), first.received);
        View shaking = profession().findViewById(R.id.sharkView);
        assertEquals(View.VISIBLE, shaking.getVisibility());
        // The shaking view is shown for the shake and hidden again once 1000 ms of looper time
        // pass.
        idleMs(1000);
        assertEquals(View.GONE, shaking.getVisibility());
    }

    @Test
    public void rootIsSwitchedOnAfterTheConfirmDialogAndThePhoneRestarts() {
        // An sdk prop of 25 selects the container with the confirm dialog; the next test sets no
        // prop and gets the container ending in 9.
        first.props.put("ro.build.version.sdk", "25");
        first.services.add(new ExtendInfo("NROOT", 1));
        HuaWeiLiveActivity activity = play(first);
        assertEquals(View.GONE, profession().findViewById(R.id.rootSwitchContainer9).getVisibility());
        click(profession(), R.id.rootSwitchContainer);
        assertEquals(View.VISIBLE, profession().findViewById(R.id.rootDeviceDialog).getVisibility());
        assertEquals(activity.getString(R.string.mode_major_root_pop_info), text(profession(), R.id.dialogSubTitle));
        // Confirming sets root on the phone, changes the order status to 5, finishes the live
        // screen and stores 0 under the order's root_tip_ key.
        click(profession(), R.id.okRebootBtn);
        assertTrue(first.root);
        assertEquals(5, first.order.OrderStatus);
        assertTrue(activity.isFinishing());
        assertEquals(0, SPUtils.getInstance().getInt("root_tip_" + first.order.OrderId, -1));
    }

    @Test
    public void onAndroid9TheRootSwitchGoesStraightToThePhone() {
        // No sdk prop is set here, so the plain container is hidden and the one ending in 9 is
        // shown.
        first.services.add(new ExtendInfo("NROOT", 1));
        HuaWeiLiveActivity activity = play(first);
        assertEquals(View.GONE, profession().findViewById(R.id.rootSwitchContainer).getVisibility());
        click(profession(), R.id.rootSwitchContainer9);
        assertTrue(first.root);
        // There is no confirm step and no restart, so the activity stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void xposedIsInstalledOnAType5PhoneAfterConfirmingTheReboot() {
        // The device type is changed on the record, then the home list is refreshed so the main
        // screen's data carries type 5 before the live screen is entered.
        first.order.YunDeviceType = 5;
        click(main.get().getWindow().getDecorView(), R.id.index_head_refresh);
        HuaWeiLiveActivity activity = play(first);
        // On this device type the shake button is hidden and the Xposed block takes its place.
        assertEquals(View.GONE, profession().findViewById(R.id.sharkPhone).getVisibility());
        assertEquals(View.VISIBLE, profession().findViewById(R.id.xPosedView).getVisibility());
        assertEquals("安装Xposed", text(profession(), R.id.xPosedBtn));
        click(profession(), R.id.xPosedBtn);
        // The reboot confirmation is a separate Dialog, so its OK button is found through the
        // latest dialog's window and not through the overlay.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.okBtn);
        assertTrue(first.xposed);
        assertEquals(5, first.order.OrderStatus);
        assertTrue(activity.isFinishing());
        // Besides the flag, the phone receives the dg config command that sets xm.enabled to true.
        assertTrue(first.received.contains("dg config -a xm.enabled=true"));
    }
}
