/*
 * Exercises the order-detail sheet opened from a home card's "more" button. openDetail logs alice
 * in the first time only, finds the card for the phone's order on the card pager and returns the
 * sheet held in OrderDetailDialog's static field. Restart and reset go through a confirm dialog
 * and close the sheet. The tests then wait out DdyCloud.SETTLE_MS before reopening the sheet. A
 * second test checks that the sheet's status polling tracks a busy phone and stops updating once
 * the sheet is closed.
 */
package com.gallelia.ddy.ui.dialog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyjh.ddysdk.device.bean.AppInfo;
import com.gallelia.ddy.DdyCase;
import com.gallelia.ddy.ui.my.dialog.ExchangeCardDialog;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageViewTest;
import com.youchuang.R;

import org.junit.Test;

import standin.ddy.DdyCloud;

public class OrderDetailDialogTest extends DdyCase {

    /** Logs in from MainActivity and opens the sheet from the first card's "more". */
    private View openDetail(DdyCloud.Phone phone) {
        // Only the first call in a test starts MainActivity and logs in; later calls reuse the
        // same main screen.
        if (main == null) {
            startMain();
            login("alice");
        }
        ViewPager pager = main.get().findViewById(R.id.vp_card);
        YSJCloudHomePageView card = YSJCloudHomePageViewTest.card(pager, 1, phone.order.OrderId);
        card.findViewById(R.id.index_more_btn).performClick();
        // The sheet is read from the dialog's static field, then the loop is idled so its first
        // status load can fill it.
        View sheet = OrderDetailDialog.sOrderDeatilDialog.getView();
        idle();
        return sheet;
    }

    private static void confirm() {
        click(dialog().getWindow().getDecorView(), R.id.dialog_closed_confirm);
    }

    @Test
    public void theSheetShowsTheOrderRestartsAndResetsAfterConfirmingAndRenews() {
        DdyCloud.Phone phone = DdyCloud.get().addPhone("alice", 3, 50);
        phone.apps.add(new AppInfo("com.game", "Game", false));
        View sheet = openDetail(phone);
        assertEquals("运行中", text(sheet, R.id.dialog_orderearil_status));
        assertEquals("剩余时间：2天2小时", text(sheet, R.id.dialog_orderearil_runningtime));
        assertEquals("VIP", text(sheet, R.id.dialog_orderearil_txt));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.dialog_orderearil_mResatrt_layout).getVisibility());

        click(sheet, R.id.dialog_orderearil_mResatrt_layout);
        assertEquals("确定重启云手机吗？", text(dialog().getWindow().getDecorView(), R.id.dialog_msg));
        confirm();
        assertEquals(5, phone.order.OrderStatus);
        // Confirming the restart also dismisses the sheet, so it has to be reopened for each later
        // action.
        assertFalse(sheet.isAttachedToWindow());

        idle(DdyCloud.SETTLE_MS / 1000);
        // The restarted phone must be running again before the reset action is offered.
        assertTrue(phone.isRunning());
        sheet = openDetail(phone);
        click(sheet, R.id.dialog_orderearil_mReset_layout);
        confirm();
        assertEquals(7, phone.order.OrderStatus);
        // Reset leaves only the phone's two starting apps, dropping the seeded Game.
        assertEquals(2, phone.apps.size());

        idle(DdyCloud.SETTLE_MS / 1000);
        sheet = openDetail(phone);
        click(sheet, R.id.dialog_orderearil_mFee_container);
        // The renew entry hands over to the redeem-code dialog and closes the sheet.
        assertTrue(ExchangeCardDialog.sRedeemCodeDialog.isShowing());
        assertFalse(sheet.isAttachedToWindow());
    }

    @Test
    public void pollingFollowsABusyPhoneAndStopsWhenTheSheetCloses() {
        DdyCloud.Phone phone = DdyCloud.get().addPhone("alice", 3, 50);
        phone.busy(5);
        View sheet = openDetail(phone);
        View restart = sheet.findViewById(R.id.dialog_orderearil_mResatrt_layout);
        // While the phone is busy, the restart action is hidden.
        assertEquals(View.GONE, restart.getVisibility());
        idle(10);
        // After 10 seconds the poll has seen the phone running and shows both restart and start.
        assertEquals(View.VISIBLE, restart.getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.dialog_orderearil_mStart_layout).getVisibility());

        click(sheet, R.id.icon_close_add_devices);
        // The phone is made busy again, so a live poll would have something new to report.
        phone.busy(5);
        YSJCloudHomePageViewTest.card((ViewPager) main.get().findViewById(R.id.vp_card), 1, phone.order.OrderId)
                .findViewById(R.id.index_more_btn).performClick();
        sheet = OrderDetailDialog.sOrderDeatilDialog.getView();
        sheet.findViewById(R.id.icon_close_add_devices).performClick();
        // The sheet is closed straight after opening, so its status text should never be filled
        // in.
        idle(30);
        assertEquals("", text(sheet, R.id.dialog_orderearil_status));
    }
}
