/*
 * Exercises queuing files for pads through the upload screen and reads the result straight from
 * the database fetcher. Files reach the list in two ways: from an installed app and a storage file
 * found by scan, or as archive rows inserted into the database. check ticks rows by name and
 * submit queues them. getUploadingList and getUpFileGroup, both called with state 7, show the
 * tasks per pad and how many pads share each file. A second submit for the same pad is expected to
 * update the existing tasks rather than add rows.
 */
package app.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.baidu.bcpoem.UploadCase;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.db.DbFetcher;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadApkEntity;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadingFileEntity;
import com.baidu.bcpoem.core.device.activity.UploadManageActivity;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.packagesdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Queuing the chosen files for the chosen pads (AppHelper's upload-task members through the upload screen). */
public class UploadTasksTest extends UploadCase {
    private final DbFetcher db = DataManager.instance().dbFetcher();

    /**
     * Ticks every row whose name matches, so duplicate names are all ticked. A name with no row
     * ticks nothing, which the later count assertions would catch.
     */
    private static void check(UploadManageActivity page, String apkName) {
        for (int i = 0; i < page.apkList.size(); i++) {
            if (page.apkList.get(i).getApkName().equals(apkName)) {
                page.lvApks.setItemChecked(i, true);
            }
        }
    }

    /**
     * Builds an archive row whose name is the path's last segment. The path is stored as given and
     * no file is created for it.
     */
    private static UploadApkEntity archive(String path, long size) {
        UploadApkEntity entity = new UploadApkEntity();
        entity.setApkName(new java.io.File(path).getName());
        entity.setApkPath(path);
        entity.setSize(size);
        entity.setIsInstall(1);
        return entity;
    }

    @Test
    public void chosenFilesAreQueuedForThePadOnceAndChosenAgainTheyAreMergedIntoTheirTask() throws Exception {
        backend.addPad(1, "P1");
        installApp("com.example.game", "Game", 2048, false);
        storageFile("Download/tool.apk", 4096);
        HomeActivity home = openHome();
        UploadManageActivity page = openUpload(home, "P1");
        scan(page);
        check(page, "Game.apk");
        check(page, "tool.apk");
        page.findViewById(R.id.tv_upload_submit).performClick();

        assertEquals("已加入上传列表", ShadowToast.getTextOfLatestToast());
        List<UploadingFileEntity> tasks = db.getUploadingList(SingletonHolder.application, "P1", 7);
        assertEquals(2, tasks.size());
        // Index 0 is read as the Game task here and again after the second submit, so these checks
        // depend on the list's order.
        assertEquals(7, tasks.get(0).getUpLoadFileState());
        assertEquals(1, db.getUpFileGroup(SingletonHolder.application, tasks.get(1).getFilepath(), 7).getTotalPadCount());
        // Progress is set on the first task so the second submit can be seen to keep it rather
        // than start a new task.
        tasks.get(0).setMd5("abc");
        tasks.get(0).setFinishedSize(1024);
        db.updateUpLoadingTask(SingletonHolder.application, tasks.get(0));

        UploadManageActivity again = openUpload(home, "P1");
        check(again, "Game.apk");
        again.cbAutoInstall.setChecked(true);
        again.findViewById(R.id.tv_upload_submit).performClick();
        tasks = db.getUploadingList(SingletonHolder.application, "P1", 7);
        assertEquals(2, tasks.size());
        // Still two tasks: the second submit merged into Game's task. It turned on auto install
        // while keeping md5 abc and 1024 finished bytes.
        assertEquals(1, tasks.get(0).getAutoInstall());
        assertEquals("abc", tasks.get(0).getMd5());
        assertEquals(1024, tasks.get(0).getFinishedSize());
    }

    @Test
    public void allPadsGetATaskEachShownInTheDeviceListAndAPadPast5GbWithItsQueuedFilesRefusesMore() throws Exception {
        backend.addPad(1, "P1");
        backend.addPad(1, "P2");
        String small = storageFile("small.apk", 1024).getPath();
        db.insertUpApk(SingletonHolder.application, archive(small, 1024));
        // 5L * 1024 * 1024 * 1024 is 5,368,709,120 bytes. The long literal keeps the product from
        // overflowing int.
        db.insertUpApk(SingletonHolder.application, archive("/sdcard/huge.apk", 5L * 1024 * 1024 * 1024));
        HomeActivity home = openHome();
        UploadManageActivity page = openUpload(home, "P1");
        page.cbAllPads.setChecked(true);
        page.tvPads.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView names = page.getSupportFragmentManager().findFragmentByTag("DeviceListDialog").getView().findViewById(R.id.tv_dev_list);
        assertEquals("云手机1\n云手机2", names.getText().toString());
        // Turned while the list shows: the framework recreates the screen, and the dialog with it.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate replaces the activity object, so the resumed UploadManageActivity is looked up
        // again and the dialog is read from its fragment manager.
        page = (UploadManageActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(UploadManageActivity.class::isInstance).findFirst().get();
        names = page.getSupportFragmentManager().findFragmentByTag("DeviceListDialog").getView().findViewById(R.id.tv_dev_list);
        assertEquals("云手机1\n云手机2", names.getText().toString());
        check(page, "small.apk");
        page.findViewById(R.id.tv_upload_submit).performClick();
        assertEquals(1, db.getUploadingList(SingletonHolder.application, "P2", 7).size());
        // The all-pads choice queued small.apk for both pads: one task for P2 and a group count of
        // 2.
        assertEquals(2, db.getUpFileGroup(SingletonHolder.application, small, 7).getTotalPadCount());

        UploadManageActivity more = openUpload(home, "P2");
        check(more, "huge.apk");
        more.findViewById(R.id.tv_upload_submit).performClick();
        // P2 already has 1,024 queued bytes, so adding 5,368,709,120 goes past the limit. The
        // refusal leaves its task count at 1.
        assertEquals("上传文件总大小不能超过5G", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getUploadingList(SingletonHolder.application, "P2", 7).size());
    }
}
