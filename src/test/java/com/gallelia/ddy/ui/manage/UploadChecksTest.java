/*
 * Robolectric tests, built on UploadCase's fixture, that drive UploadApkActivity into its upload
 * and install refusals and check two upload list adapters. Tests set alice's limits and blacklist
 * and create files before open() builds the activity. They then click rows and buttons and read
 * the toast or the latest dialog that follows. The last test binds one view holder twice to catch
 * state left over from an earlier item.
 */
package com.gallelia.ddy.ui.manage;

import static com.daldara.ForumCase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.ddyobs.bean.response.AppBlack;
import com.gallelia.ddy.ui.dialog.view.SpaceExpiredDialog;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.manage.adapter.UploadApksRecyclerViewAdpter;
import com.gallelia.ddy.ui.manage.adapter.UploadingApksRecyclerViewAdpter;
import com.youchuang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadChecksTest extends UploadCase {
    /** The upload button's checks run once its files are hashed, off the main thread. */
    private static void awaitToast(String text) {
        // Calling equals on the expected text means a null from toast() just fails the condition
        // instead of throwing.
        waitFor(text, () -> text.equals(toast()));
    }

    @Test
    public void uploadChecksRefuseWithTheirMessages() throws Exception {
        // Limits: two files per upload, 2 MB per file and 2 MB of space, which the steps below
        // trip one at a time.
        alice.postFiles = 2;
        alice.postPerFileSize = 2;
        alice.postFileSize = 2;
        // This test pairs the flags 1, 0 with a refused upload; the install test below pairs 0, 1
        // with a refused install.
        alice.blackList.add(new AppBlack("com.yxhzaz.youx", 1, 0));
        apk("game.apk");
        // 3 << 19 is 1,572,864 bytes (1.5 MiB), under the 2 MB per-file limit; big.bin, at 3 <<
        // 20, is 3 MiB and over it.
        File a = file("a.txt", 3 << 19);
        file("b.txt", 3 << 19);
        file("big.bin", 3 << 20);
        UploadApkActivity activity = open(null);
        ExpandableListView apps = activity.findViewById(R.id.activity_manager_upload_apk_ex_list_view_apk_s);
        waitFor("the APK scan", () -> apps.getExpandableListAdapter().getChildrenCount(1) == 1);
        row(apps, "youx").performClick();
        activity.findViewById(R.id.activity_manager_upload_apk_btn_upload).performClick();
        assertEquals("该应用不允许上传", toast());

        // Three picked files exceed the two-file limit, so the first attempt is refused on count.
        pickFiles(activity, "a.txt", "b.txt", "big.bin");
        View upload = activity.findViewById(R.id.uploadFile);
        upload.performClick();
        awaitToast("单次可上传应用不能超过2个");
        RecyclerView files = activity.findViewById(R.id.fileRecyclerView);
        // Clicking a.txt's row toggles it off, leaving b.txt and big.bin: the count passes and
        // big.bin's 3 MiB trips the per-file limit.
        row(files, "a.txt").performClick();
        upload.performClick();
        awaitToast("单个上传文件不能大于2M，请重新选择");
        // Swapping big.bin out and a.txt back in gives two 1.5 MiB files. Each passes alone, but
        // their 3 MiB total exceeds the 2 MB space, so the buy-space dialog opens instead of a
        // toast.
        row(files, "big.bin").performClick();
        row(files, "a.txt").performClick();
        upload.performClick();
        waitFor("the space offer", () -> ShadowDialog.getLatestDialog() instanceof SpaceExpiredDialog);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof SpaceExpiredDialog && buy.isShowing());
        buy.findViewById(R.id.netwrok_cancel).performClick();
        // With a.txt gone from disk, the same selection is refused on the missing file instead.
        a.delete();
        upload.performClick();
        awaitToast("a.txt文件不存在");
        // None of the refused attempts may start an upload: the uploading list stays empty and
        // alice receives no files.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.activity_manager_upload_apk_list_view_ing)).getAdapter().getItemCount());
        assertTrue(alice.files.isEmpty());
    }

    @Test
    public void theSpaceCheckAddsSizesPastTwoGigabytes() throws Exception {
        alice.postPerFileSize = 2048;
        alice.postFileSize = 3000;
        UploadApkActivity activity = open(null);
        List<UploadApkInfo> big = new ArrayList<>();
        for (String name : new String[]{"a.iso", "b.iso"}) {
            UploadApkInfo info = new UploadApkInfo();
            // 1600L << 20 is 1,677,721,600 bytes. Two of them sum to 3,355,443,200, past
            // Integer.MAX_VALUE. Added as int, the sum would wrap to -939,524,096 and pass the
            // 3000 limit, so the dialog proves the sizes are added without overflow.
            info.setPath(file(name, 1600L << 20).getPath());
            info.setSize(1600L << 20);
            big.add(info);
        }
        // Calling uploadFile directly skips picking and hashing, so the dialog can be checked
        // without waiting.
        activity.uploadFile(big);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpaceExpiredDialog);
    }

    @Test
    public void installChecksRefuseOverTheSpaceAndOnTheBlacklist() {
        // A 3 MiB stored APK against 2 MB of space makes the install show the buy-space dialog.
        alice.postFileSize = 2;
        alice.blackList.add(new AppBlack("com.demo.game", 0, 1));
        stored("game.apk", "com.demo.game", 3 << 20);
        UploadApkActivity activity = open(phone.order);
        row(uploaded(activity), "game.apk").findViewById(R.id.manage_item_install).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpaceExpiredDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.netwrok_cancel).performClick();

        // With the space raised to 2048 and the activity reopened, only the com.demo.game
        // blacklist entry is left to refuse the install.
        alice.postFileSize = 2048;
        activity = open(phone.order);
        row(uploaded(activity), "game.apk").findViewById(R.id.manage_item_install).performClick();
        idleMs(1000);
        assertEquals("该应用不允许安装", toast());
        // The test expects the phone to still list two apps after the refusal.
        assertEquals(2, phone.apps.size());
    }

    @Test
    public void aRecycledRowShowsOnlyItsNewItem() {
        UploadApkActivity activity = open(null);
        UploadApkInfo a = new UploadApkInfo();
        a.setMd5("aa");
        a.setType(2);
        a.setState(UploadApkInfo.EState.UploadFaile);
        UploadApkInfo b = new UploadApkInfo();
        b.setMd5("bb");
        b.setState(UploadApkInfo.EState.UploadSuccess);
        List<UploadApkInfo> items = new ArrayList<>();
        items.add(a);
        items.add(b);
        RecyclerView parent = new RecyclerView(activity);

        UploadingApksRecyclerViewAdpter uploading = new UploadingApksRecyclerViewAdpter(activity, null);
        uploading.addItem(a);
        uploading.addItem(b);
        UploadingApksRecyclerViewAdpter.ViewHolder row = uploading.onCreateViewHolder(parent, 0);
        // One holder is bound to a, then to b, as when a row is recycled.
        uploading.onBindViewHolder(row, 0);
        uploading.onBindViewHolder(row, 1);
        // A progress update for a's md5 must not reach the row now showing b, so its percent stays
        // at 0%.
        uploading.updateProgress("aa", 50, 1024);
        assertEquals("0%", text(row.itemView.findViewById(R.id.manage_item_percent)));

        UploadApksRecyclerViewAdpter over = new UploadApksRecyclerViewAdpter(activity, null);
        over.setData(items);
        UploadApksRecyclerViewAdpter.ViewHolder done = over.onCreateViewHolder(parent, 0);
        over.onBindViewHolder(done, 0);
        // Bound to a (failed, type 2) and then to b (succeeded), the row must show b's install
        // button.
        over.onBindViewHolder(done, 1);
        assertEquals(View.VISIBLE, done.itemView.findViewById(R.id.manage_item_install).getVisibility());
    }
}
