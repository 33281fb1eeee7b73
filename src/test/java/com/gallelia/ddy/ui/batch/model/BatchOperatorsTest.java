/*
 * Drives the batch-management screen against DdyCloud's phone records and checks what each batch
 * operator does to the selected phones. Each test first uses selectTwo, which adds three phones
 * for alice, opens the screen and ticks only the first two. The test then triggers an operator by
 * a button, a function entry or an app row, sometimes through a confirm sheet. Finally it reads
 * back order status, app lists, running packages, received commands and the last toast. The
 * unselected third phone is the control that shows operators reach only the selection.
 */
package com.gallelia.ddy.ui.batch.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyjh.ddysdk.ddyobs.bean.response.FileListResponse;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.gallelia.ddy.ui.batch.BatchCase;
import com.youchuang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import standin.ddy.DdyCloud;

public class BatchOperatorsTest extends BatchCase {
    /**
     * Hold the two phones selectTwo ticks, so tests can seed their apps and read back what the
     * operators did to them.
     */
    private DdyCloud.Phone first;
    private DdyCloud.Phone second;

    /** Opens the batch screen over alice's two phones and a third one, and selects the first two. */
    private void selectTwo() {
        first = DdyCloud.get().addPhone("alice", 1, 10);
        second = DdyCloud.get().addPhone("alice", 1, 20);
        // This third phone is never ticked; the reboot test reads it to prove unselected phones
        // are left alone.
        DdyCloud.get().addPhone("alice", 1, 30);
        openBatch();
        cell(0).performClick();
        cell(1).performClick();
        // Lets the selection settle before the caller presses any operator.
        idle(1);
    }

    /**
     * Checks that the latest dialog's message matches exactly, then presses its positive button
     * and idles so the operator can run.
     */
    private void confirm(String message) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(message, text(sheet.getWindow().getDecorView(), R.id.tv_msg));
        sheet.findViewById(R.id.tv_positive).performClick();
        idle(2);
    }

    @Test
    public void rebootAndResetTheSelectedDevicesOnConfirm() {
        selectTwo();
        first.apps.add(new AppInfo("com.game", "Game", false));
        click(R.id.layout_reboot);
        // The expected message carries the selection count, 2, so it also proves that both clicks
        // in selectTwo registered.
        confirm("是否对选中的2台设备执行批量重启");
        assertEquals(5, first.order.OrderStatus);
        assertEquals(5, second.order.OrderStatus);
        // The third phone, at index 2 of alice's list, keeps status 2 while both selected ones
        // move to 5.
        assertEquals(2, DdyCloud.get().phonesOf(DdyCloud.get().account("alice")).get(2).order.OrderStatus);
        assertEquals(batch.get().getString(R.string.batch_operator_execute_success), toast());

        // Gives the rebooted phones time to settle before the next operator is sent.
        idle(10);
        click(R.id.layout_reset);
        confirm("是否对选中的2台设备执行批量恢复出厂设置");
        assertEquals(7, first.order.OrderStatus);
        // The seeded com.game goes away: the phone is back to the two apps it had before the test
        // added one.
        assertEquals(2, first.apps.size());
    }

    @Test
    public void clearBackgroundAppsAndCopyTheList() {
        selectTwo();
        first.apps.add(new AppInfo("com.game", "Game", false));
        first.running.addAll(Arrays.asList("com.game", "com.cyjh.appmarket", "com.android.settings"));
        function(R.string.batch_manage_btn_info_clear);
        // Only com.game, which is in the phone's app list, is stopped; the other two packages
        // stay, in their order.
        assertEquals(Arrays.asList("com.cyjh.appmarket", "com.android.settings"), first.running);
        assertEquals(batch.get().getString(R.string.batch_operator_execute_success), toast());

        click(R.id.layout_more_or_copy);
        // Clicked twice; the clipboard check below depends on both clicks.
        click(R.id.layout_more_or_copy);
        ClipboardManager clipboard = (ClipboardManager) batch.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // One line per selected phone, each ending in a newline, so two phones give two lines and
        // a trailing newline.
        assertEquals("80001(云手机1)\n80002(云手机2)\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Registers a file in alice's cloud space with an object key of ucid/name and a package name
     * built from the file name, so "game.apk" gives "com.game".
     */
    private FileListResponse upload(String name, long size) {
        FileListResponse file = new FileListResponse();
        file.FileId = name;
        file.FileName = name;
        file.FileSize = size;
        file.ObjectKey = DdyCloud.get().account("alice").ucid + "/" + name;
        file.PackageName = "com." + name.replace(".apk", "");
        file.IconUrl = "";
        DdyCloud.get().account("alice").files.add(file);
        return file;
    }

    /** Taps the operator button of the panel's app row with that name. */
    private void tapApp(String name) {
        RecyclerView apps = batch.get().findViewById(R.id.rv_application);
        List<String> names = new ArrayList<>();
        // Only the rows the RecyclerView has laid out are searched; the names seen are kept so a
        // miss reports what was on screen.
        for (int i = 0; i < apps.getChildCount(); i++) {
            View row = apps.getChildAt(i);
            names.add(text(row, R.id.tv_app_name));
            if (name.equals(text(row, R.id.tv_app_name))) {
                row.findViewById(R.id.layout_app_operator).performClick();
                idle(2);
                return;
            }
        }
        // Reached only when no laid-out row has that name.
        throw new AssertionError(name + " not in " + names);
    }

    @Test
    public void installAnUploadedApk() {
        // 1 << 20 is 1,048,576 bytes; notes.txt is added so the list can show it is filtered out.
        upload("game.apk", 1 << 20);
        upload("notes.txt", 100);
        selectTwo();
        function(R.string.batch_manage_btn_info_install);
        // Only the .apk upload is offered for install.
        assertEquals(1, ((RecyclerView) batch.get().findViewById(R.id.rv_application)).getAdapter().getItemCount());
        tapApp("game.apk");
        // Each phone starts with two apps, so the installed one lands at index 2.
        assertEquals("com.game", first.apps.get(2).packageName);
        assertEquals("com.game", second.apps.get(2).packageName);
        assertEquals(batch.get().getString(R.string.batch_operator_execute_success), toast());
        // The success toast is still the latest one after a further minute.
        idle(60);
        assertEquals(batch.get().getString(R.string.batch_operator_execute_success), toast());
    }

    @Test
    public void anOperationThatDoesNotFinishInTimeReportsTheTimeout() {
        selectTwo();
        // The worker that hands the devices out never gets to run.
        RxJavaPlugins.setIoSchedulerHandler(s -> new TestScheduler());
        click(R.id.layout_home);
        // idle takes seconds, as the SETTLE_MS / 1000 calls elsewhere show; a minute is enough for
        // the operator's timeout to fire.
        idle(60);
        assertEquals(batch.get().getString(R.string.batch_operator_time_out), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Nothing was sent, because the queued work never ran.
        assertTrue(first.received.isEmpty());
    }

    @Test
    public void uninstallStartAndStopAnAppWithItsIcon() {
        selectTwo();
        AppInfo game = new AppInfo("com.game", "Game", false);
        game.icon = "/sdcard/icons/game.png";
        first.apps.add(game);
        second.apps.add(new AppInfo("com.tool", "Tool", false));
        function(R.string.batch_manage_btn_info_delete);
        // The delete list is built from the apps of both selected phones.
        assertEquals(3, ((RecyclerView) batch.get().findViewById(R.id.rv_application)).getAdapter().getItemCount());
        tapApp("Game");
        // Game is removed from the first phone, leaving its two starting apps.
        assertEquals(2, first.apps.size());

        function(R.string.batch_manage_btn_info_start);
        tapApp("Tool");
        assertEquals("com.tool", second.foreground);
        function(R.string.batch_manage_btn_info_stop);
        tapApp("Tool");
        // Stop empties the running list and clears the foreground, which start had set.
        assertTrue(second.running.isEmpty());
        assertNull(second.foreground);
    }

    @Test
    public void androidKeysReachTheSelectedDevices() {
        selectTwo();
        second.foreground = "com.cyjh.appmarket";
        click(R.id.layout_home);
        click(R.id.layout_back);
        click(R.id.layout_switch_app);
        // 3, 4 and 187 are Android's HOME, BACK and APP_SWITCH key codes, sent in the order the
        // buttons were pressed.
        assertEquals(Arrays.asList("input keyevent 3", "input keyevent 4", "input keyevent 187"), second.received);
        assertEquals(first.received, second.received);
        // The HOME key clears the app that was in the foreground.
        assertNull(second.foreground);
        assertEquals(batch.get().getString(R.string.batch_operator_execute_success), toast());
    }

    @Test
    public void operatorsSkipDevicesListedAsNotRunningOrCloning() {
        DdyCloud.Phone running = DdyCloud.get().addPhone("alice", 1, 10);
        DdyCloud.Phone restarting = DdyCloud.get().addPhone("alice", 1, 20);
        DdyCloud.Phone cloning = DdyCloud.get().addPhone("alice", 1, 30);
        // The phone reports busy when the screen loads; cloning is marked through
        // DeviceCloneStatus.
        restarting.busy(5);
        cloning.order.DeviceCloneStatus = 3;
        openBatch();
        // Waits until the busy phone is running again, so it is skipped only because the screen
        // listed it as not running.
        idle(DdyCloud.SETTLE_MS / 1000);
        click(R.id.iv_pick_all);
        click(R.id.layout_home);
        // Pick-all followed by HOME reaches just the phone that was running when the list was
        // built.
        assertEquals(1, running.received.size());
        assertTrue(restarting.isRunning());
        assertTrue(restarting.received.isEmpty());
        assertTrue(cloning.received.isEmpty());
    }
}
