/*
 * Robolectric tests for the upload manager. They cover picking installed apps, apk files and other
 * files, uploading with progress, retrying failures, deleting and installing stored files, and
 * leaving the screen. The case supplies the account alice with her stored files, the cloud phone
 * and its order, helpers that create files of a given size, and open(order). A null order stands
 * for a screen reached from the add-device menu. Upload timing follows UploadHelper.STEP_MS and
 * STEPS, and idleMs advances it.
 */
package com.gallelia.ddy.ui.manage;

import static com.daldara.ForumCase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.cyjh.ddysdk.ddyobs.UploadHelper;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.youchuang.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class UploadApkActivityTest extends UploadCase {
    /** The upload manager from the add-device menu, then the named file picked in the file tab and uploaded. */
    private UploadApkActivity upload(String name) {
        UploadApkActivity activity = open(null);
        pickFiles(activity, name);
        activity.findViewById(R.id.uploadFile).performClick();
        // The files are hashed off the main thread, so the click hands nothing on by itself.
        RecyclerView uploading = activity.findViewById(R.id.activity_manager_upload_apk_list_view_ing);
        // Right after the click the uploading list is still empty; it fills only once the
        // background hashing ends.
        assertEquals(0, uploading.getAdapter().getItemCount());
        waitFor("the hashing", () -> uploading.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void picksInstalledAppsAndApkFilesWithSearchSizesAndTheCheckLimit() throws Exception {
        PackageInfo chess = new PackageInfo();
        chess.packageName = "com.demo.chess";
        chess.applicationInfo = new ApplicationInfo();
        chess.applicationInfo.packageName = chess.packageName;
        chess.applicationInfo.sourceDir = "/data/app/com.demo.chess-1/base.apk";
        chess.applicationInfo.nonLocalizedLabel = "Chess";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chess);
        File game = apk("Download/game.apk");
        // The account allows one file per upload, which the second check below runs into.
        alice.postFiles = 1;
        UploadApkActivity activity = open(null);
        ExpandableListView list = activity.findViewById(R.id.activity_manager_upload_apk_ex_list_view_apk_s);
        ExpandableListAdapter apps = list.getExpandableListAdapter();
        // Group 0 holds installed apps and group 1 apk files; both are scanned in the background,
        // so the test waits for one child in each.
        waitFor("the scans", () -> apps.getChildrenCount(0) == 1 && apps.getChildrenCount(1) == 1);
        // Each group object is the list of its own children.
        assertEquals(apps.getChild(1, 0), ((List<?>) apps.getGroup(1)).get(0));

        EditText search = activity.findViewById(R.id.manage_list_search_text);
        // Search ignores case: "YO" keeps the apk row and drops Chess. A term that matches nothing
        // hides the list and shows the empty view, and clearing it brings the list back.
        search.setText("YO");
        assertEquals(0, apps.getChildrenCount(0));
        assertEquals(1, apps.getChildrenCount(1));
        search.setText("zzz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_manage_list).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        search.setText("");
        assertEquals(View.VISIBLE, list.getVisibility());

        row(list, "youx").performClick();
        assertTrue(((CheckBox) row(list, "youx").findViewById(R.id.manage_item_chk)).isChecked());
        // The button shows the count and the total size as bytes / 1024 / 1024 with two decimals.
        assertEquals(String.format(Locale.US, "上传（1）（%.2fMB）", game.length() / 1024f / 1024f),
                text(activity.findViewById(R.id.activity_manager_upload_apk_btn_upload)));
        row(list, "Chess").performClick();
        // With the limit at one, checking a second row is refused with a toast and the box stays
        // clear.
        assertEquals("单次可上传文件不能超过1个", toast());
        assertFalse(((CheckBox) row(list, "Chess").findViewById(R.id.manage_item_chk)).isChecked());
    }

    @Test
    public void picksAnyFileInTheFileBrowser() throws Exception {
        // 3 << 20 is 3,145,728 bytes, shown as 3.00MB.
        file("Documents/notes.txt", 3 << 20);
        UploadApkActivity activity = open(null);
        pickFiles(activity, "Documents");
        assertTrue(text(activity.findViewById(R.id.pathView)).endsWith("/Documents"));
        RecyclerView files = activity.findViewById(R.id.fileRecyclerView);
        row(files, "notes.txt").performClick();
        assertTrue(((CheckBox) row(files, "notes.txt").findViewById(R.id.itemCheck)).isChecked());
        assertEquals("上传(1)(3.00MB)", text(activity.findViewById(R.id.uploadFile)));
        // After going up a level, the Documents row has no check box, so folders are entered
        // rather than picked.
        row(files, "返回上一级目录").performClick();
        assertEquals(View.GONE, row(files, "Documents").findViewById(R.id.itemCheck).getVisibility());
    }

    @Test
    public void anAcceptedUploadShowsProgressAndSpeedThenTheFileAndTheSpaceUsed() throws Exception {
        file("video.mp4", 3 << 20);
        UploadApkActivity activity = upload("video.mp4");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_manager_upload_apk_manager).getVisibility());
        View row = row(activity.findViewById(R.id.activity_manager_upload_apk_list_view_ing), "video.mp4");
        // After one step the row shows 25% and a speed of 3.00MB/s.
        idleMs(UploadHelper.STEP_MS);
        assertEquals("25%", text(row.findViewById(R.id.manage_item_percent)));
        assertEquals("3.00MB/s", text(row.findViewById(R.id.manage_item_speed)));

        // After STEPS more steps the row has moved to the done list, the footer shows 3MB used of
        // 2048MB and the account holds all 3 << 20 bytes.
        idleMs(UploadHelper.STEP_MS * UploadHelper.STEPS);
        RecyclerView over = activity.findViewById(R.id.activity_manager_upload_apk_list_view_over);
        assertEquals(View.VISIBLE, over.getVisibility());
        assertEquals("上传成功", text(row(over, "video.mp4").findViewById(R.id.manage_item_state_ing)));
        assertEquals("3MB/2048MB", text(activity.findViewById(R.id.activity_manager_upload_apk_man_tx_footer)));
        assertEquals(3 << 20, alice.files.get(0).FileSize);
    }

    @Test
    public void aClosedScreenGetsNoMoreUploads() throws Exception {
        file("a.bin", 2 << 20);
        UploadApkActivity closed = open(null);
        // The first screen is paused, stopped and destroyed before a second one uploads, and the
        // destroyed screen's list must stay empty.
        started.get(started.size() - 1).pause().stop().destroy();
        upload("a.bin");
        RecyclerView uploading = closed.findViewById(R.id.activity_manager_upload_apk_list_view_ing);
        assertEquals(0, uploading.getAdapter().getItemCount());
    }

    @Test
    public void cancellingAnUploadStoresNothing() throws Exception {
        file("a.bin", 2 << 20);
        UploadApkActivity activity = upload("a.bin");
        idleMs(UploadHelper.STEP_MS);
        RecyclerView uploading = activity.findViewById(R.id.activity_manager_upload_apk_list_view_ing);
        // Cancelling after one step removes the row, and even after the remaining steps pass, no
        // file is stored.
        row(uploading, "a.bin").findViewById(R.id.manage_item_cancle).performClick();
        idleMs(UploadHelper.STEP_MS * UploadHelper.STEPS);
        assertEquals(0, uploading.getAdapter().getItemCount());
        assertTrue(alice.files.isEmpty());
    }

    @Test
    public void aFailedUploadSurvivesARestartAndIsRetried() throws Exception {
        File f = file("a.bin", 2 << 20);
        UploadApkActivity activity = upload("a.bin");
        idleMs(UploadHelper.STEP_MS);
        // Deleting the source after one step makes the next step fail, and the file is listed as
        // failed in the done list.
        f.delete();
        idleMs(UploadHelper.STEP_MS);
        assertEquals("上传失败", text(row(uploaded(activity), "a.bin").findViewById(R.id.manage_item_state_faile)));

        // The failure survives the restart. Once the file exists again, refresh retries it, and
        // after STEPS + 1 steps it succeeds and the saved up_fail list is the empty JSON array.
        restart();
        file("a.bin", 2 << 20);
        activity = open(null);
        row(uploaded(activity), "a.bin").findViewById(R.id.manage_item_refresh).performClick();
        idleMs(UploadHelper.STEP_MS * (UploadHelper.STEPS + 1));
        assertEquals("上传成功", text(row(uploaded(activity), "a.bin").findViewById(R.id.manage_item_state_ing)));
        assertEquals(2 << 20, alice.files.get(0).FileSize);
        assertEquals("[]", SPUtils.getInstance("sp_name_upload").getString("up_fail"));
    }

    @Test
    public void deletingAnUploadedFileAsksFirst() {
        stored("a.bin", "com.cyjh.file", 3 << 20);
        UploadApkActivity activity = open(null);
        RecyclerView over = uploaded(activity);
        assertEquals("3MB/2048MB", text(activity.findViewById(R.id.activity_manager_upload_apk_man_tx_footer)));
        // Delete only asks; the file stays on the account until the dialog's OK, after which the
        // list empties and the footer drops to 0MB.
        row(over, "a.bin").findViewById(R.id.manage_item_delete).performClick();
        assertEquals(1, alice.files.size());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_order_ok).performClick();
        idle();
        assertTrue(alice.files.isEmpty());
        assertEquals(0, over.getAdapter().getItemCount());
        assertEquals("0MB/2048MB", text(activity.findViewById(R.id.activity_manager_upload_apk_man_tx_footer)));
    }

    @Test
    public void installPutsAnUploadedApkOnTheCloudPhone() {
        stored("game.apk", "com.demo.game", 1 << 20);
        UploadApkActivity activity = open(phone.order);
        View row = row(uploaded(activity), "game.apk");
        // With an order the refresh button is hidden on the stored row. Install puts the apk on
        // the phone, and a success toast appears within a second.
        assertEquals(View.GONE, row.findViewById(R.id.manage_item_refresh).getVisibility());
        row.findViewById(R.id.manage_item_install).performClick();
        idleMs(1000);
        assertEquals("game.apk安装成功", toast());
        boolean installed = false;
        for (AppInfo app : phone.apps) {
            installed |= app.packageName.equals("com.demo.game");
        }
        assertTrue(installed);
    }

    @Test
    public void theWayBackLeadsToTheStreamOrToTheMainScreen() {
        // With an order the to-device button is shown and returns to the live stream with the same
        // order id. Without an order it is hidden, and going back leads to the main screen with
        // tab 0 in tableat.
        UploadApkActivity activity = open(phone.order);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_manager_upload_apk_to_device).getVisibility());
        activity.findViewById(R.id.activity_manager_upload_apk_to_device).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HuaWeiLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(phone.order.OrderId, ((OrderInfoRespone) live.getParcelableExtra(HuaWeiLiveActivity.EXTRA_INFO)).OrderId);

        activity = open(null);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_manager_upload_apk_to_device).getVisibility());
        activity.findViewById(R.id.activity_manager_upload_apk_go_to_manager).performClick();
        activity.findViewById(R.id.activity_manager_upload_apk_back_device).performClick();
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("tableat", -1));
    }
}
