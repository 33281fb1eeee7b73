/*
 * Exercises the batch-manage screen against phones added to DdyCloud for the test account. It
 * covers screenshot loading and the timed refresh, the tip dialog's don't-notice choice, selection
 * and column count, the sort dialog, the group popup and the refresh rate. It also covers
 * long-press entry to the live screen through the permission screen. Phones are added before
 * openBatch so the first load sees them, and their orders are changed afterwards to show what a
 * timed refresh picks up.
 */
package com.gallelia.ddy.ui.batch.activity;

import static com.daldara.ForumCase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.evvario.permission.PermissionsActivity;
import com.gallelia.ddy.ui.batch.BatchCase;
import com.gallelia.ddy.ui.batch.widget.ShowedBatchTipDialog;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.youchuang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ddy.DdyCloud;

public class BatchActivityTest extends BatchCase {

    @Test
    public void gridShowsScreenshotsAndRefreshesOnItsTimer() {
        DdyCloud.get().addPhone("alice", 1, 10);
        // The second phone is kept so its order status can be changed after the grid has loaded.
        DdyCloud.Phone second = DdyCloud.get().addPhone("alice", 3, 20);
        openBatch();
        assertEquals(2, grid().getAdapter().getItemCount());
        // A finished screenshot load shows a TransitionDrawable from Glide's cross-fade; the image
        // view's tag holds the load request, kept to compare after the refresh.
        waitFor("screenshot", () -> screenshot(0).getDrawable() instanceof TransitionDrawable);
        Object request = screenshot(0).getTag();

        second.order.OrderStatus = 3;
        // Ten seconds match the current 10-second rate that the rate dialog later shows; the
        // refresh gives cell 1 the ending status text and reloads cell 0's screenshot under a new
        // request tag.
        idle(10);
        assertEquals(batch.get().getString(R.string.order_status_ending), text(cell(1), R.id.tv_describe));
        assertNotSame(request, screenshot(0).getTag());
        waitFor("new screenshot", () -> screenshot(0).getDrawable() instanceof TransitionDrawable);
    }

    private ImageView screenshot(int position) {
        return cell(position).findViewById(R.id.iv_screenshot);
    }

    @Test
    public void tipStaysAwayOnceTold() {
        openBatch();
        // The tip dialog is the latest dialog as soon as the screen opens.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Ticking don't-notice before closing stores the choice; after the screen is destroyed and
        // entered again, only the first tip is among the shown dialogs.
        tip.findViewById(R.id.cb_today_dont_notice).performClick();
        tip.findViewById(R.id.tv_i_know).performClick();
        assertFalse(tip.isShowing());
        batch.pause().stop().destroy();

        enterBatch();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ShowedBatchTipDialog).count());
    }

    @Test
    public void selectPickAllReverseAndColumns() {
        for (int i = 0; i < 3; i++) {
            DdyCloud.get().addPhone("alice", 1, 10);
        }
        openBatch();
        // A tap selects the cell: the count reads 已选1台 and the cell's iv_order mark shows.
        cell(1).performClick();
        idle(1);
        assertTrue(text(batch.get().getWindow().getDecorView(), R.id.tv_selected_count).startsWith("已选1台"));
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.iv_order).getVisibility());
        // Pick-all selects all three; tapping cell 0 then deselects it, leaving cells 1 and 2, and
        // reverse-pick flips that to cell 0 alone.
        click(R.id.iv_pick_all);
        assertTrue(text(batch.get().getWindow().getDecorView(), R.id.tv_selected_count).startsWith("已选3台"));
        cell(0).performClick();
        click(R.id.iv_reverse_pick);
        assertTrue(text(batch.get().getWindow().getDecorView(), R.id.tv_selected_count).startsWith("已选1台"));
        assertEquals(View.VISIBLE, cell(0).findViewById(R.id.iv_order).getVisibility());

        // The four count buttons set the grid to 1, 2, 3 and 4 columns in turn.
        int[] counts = {R.id.tv_count_1, R.id.tv_count_2, R.id.tv_count_3, R.id.tv_count_4};
        for (int i = 0; i < counts.length; i++) {
            click(counts[i]);
            assertEquals(i + 1, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        }
    }

    @Test
    public void sortDialogOrdersTheGridEachWay() {
        // Three phones: one remarked "b", one without a remark, shown as V--80002, and one
        // remarked "10".
        remark(DdyCloud.get().addPhone("alice", 1, 30), "b");
        DdyCloud.get().addPhone("alice", 1, 10);
        remark(DdyCloud.get().addPhone("alice", 1, 20), "10");
        openBatch();
        String unnamed = "V--80002";
        // Each row holds a sort item, whether ascending, and the expected first three names;
        // sort_item_5 gives the same order both ways.
        Object[][] cases = {
                {R.id.sort_item_1, true, unnamed + ",10,b"}, {R.id.sort_item_1, false, "b,10," + unnamed},
                {R.id.sort_item_3, true, "10,b," + unnamed}, {R.id.sort_item_3, false, "b,10," + unnamed},
                {R.id.sort_item_4, true, "b," + unnamed + ",10"}, {R.id.sort_item_4, false, "10," + unnamed + ",b"},
                {R.id.sort_item_5, true, "10,b," + unnamed}, {R.id.sort_item_5, false, "10,b," + unnamed},
        };
        for (Object[] c : cases) {
            // The sort dialog is opened afresh for every row, and choose clicks only an unchecked
            // button so no choice is toggled off.
            function(R.string.batch_manage_btn_info_order);
            Dialog sort = ShadowDialog.getLatestDialog();
            choose(sort, (int) c[0]);
            choose(sort, (boolean) c[1] ? R.id.index_order_time_up : R.id.index_order_time_down);
            sort.findViewById(R.id.btn_ok).performClick();
            idle(1);
            // The message names the row, so a failing case is identified.
            assertEquals(c[0] + " " + c[1], c[2], cellName(0) + "," + cellName(1) + "," + cellName(2));
        }
    }

    private static void remark(DdyCloud.Phone phone, String remark) {
        phone.order.OrderRemark = remark;
    }

    private static void choose(Dialog dialog, int id) {
        CompoundButton button = dialog.findViewById(id);
        if (!button.isChecked()) {
            button.performClick();
        }
    }

    @Test
    public void groupPopupOffersTheGroupsStartPassesAndRefreshIntervalIsSet() {
        DdyCloud.Phone phone = DdyCloud.get().addPhone("alice", 1, 10);
        openBatch();
        // The popup lists one group; tapping it closes the popup and the header shows 全部.
        click(R.id.layout_group);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView groups = (RecyclerView) popup.getContentView();
        assertEquals(1, groups.getAdapter().getItemCount());
        idle(1);
        groups.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals("全部", text(batch.get().getWindow().getDecorView(), R.id.tv_group_name));

        function(R.string.batch_manage_btn_info_refresh_rate);
        Dialog setter = ShadowDialog.getLatestDialog();
        assertEquals("当前频率：10秒/次", text(setter.getWindow().getDecorView(), R.id.tv_current_frequency));
        ((Spinner) setter.findViewById(R.id.spinner_frequency)).setSelection(0);
        idle(1);
        setter.findViewById(R.id.tv_update).performClick();
        assertFalse(setter.isShowing());
        assertEquals(5, SPUtils.getInstance().getInt("batch_refresh_frequency"));
        // With the new rate, six seconds are enough for a refresh to show the changed status.
        phone.order.OrderStatus = 3;
        idle(6);
        assertEquals(batch.get().getString(R.string.order_status_ending), text(cell(0), R.id.tv_describe));
    }

    @Test
    public void longPressOpensTheLiveScreenOnceAllowed() {
        // The first phone's order has DeviceCloneStatus 1, and its long press opens nothing: the
        // latest dialog is still the tip.
        DdyCloud.get().addPhone("alice", 1, 10).order.DeviceCloneStatus = 1;
        DdyCloud.Phone phone = DdyCloud.get().addPhone("alice", 1, 10);
        openBatch();
        Dialog tip = ShadowDialog.getLatestDialog();
        cell(0).performLongClick();
        assertEquals(tip, ShadowDialog.getLatestDialog());

        // The second phone's long press shows a notice, and iv_know on it starts the permission
        // screen.
        cell(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_know).performClick();
        Intent request = shadowOf(batch.get()).getNextStartedActivity();
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, request).setup().get();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The requested permissions are granted in the shadow application, and the result array is
        // all zeros, which is PackageManager.PERMISSION_GRANTED for each.
        int[] granted = new int[asked.length];
        permissions.onRequestPermissionsResult(0, asked, granted);
        idle(1);
        // Once the permissions are granted, the batch screen starts HuaWeiLiveActivity.
        Intent live = shadowOf(batch.get()).getNextStartedActivity();
        assertEquals(HuaWeiLiveActivity.class.getName(), live.getComponent().getClassName());
    }
}
