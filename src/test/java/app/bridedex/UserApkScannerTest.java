/*
 * Robolectric tests of the upload screen's scan, which puts installed apps and APK files in
 * storage into the upload database, keyed here by APK name. The inherited helpers set up the pad,
 * the apps and the files, open the screen and run the scan; stored() reads back what the scan
 * wrote. The second test seeds the preference that marks an archive whose parse did not finish,
 * then checks that the archive is skipped, recorded and broadcast.
 */
package app.bridedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.SpannedString;

import com.baidu.bcpoem.UploadCase;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadApkEntity;
import com.baidu.bcpoem.basic.global.Constants;
import com.baidu.bcpoem.core.device.activity.UploadManageActivity;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserApkScannerTest extends UploadCase {

    private static Map<String, UploadApkEntity> stored() {
        Map<String, UploadApkEntity> byName = new HashMap<>();
        for (UploadApkEntity entity : DataManager.instance().dbFetcher().getAllUpApkList(SingletonHolder.application)) {
            // A later row with the same APK name replaces an earlier one, so each name maps to a
            // single row.
            byName.put(entity.getApkName(), entity);
        }
        return byName;
    }

    @Test
    public void theUploadScreenListsTheUsersAppsAndApkFilesWithTheirIcons() throws Exception {
        backend.addPad(1, "P1");
        // A styled label, scanned before Game: installed first, and its name sorts first.
        installApp("com.example.chat", new SpannedString("Chat"), 512, false);
        installApp("com.example.game", "Game", 2048, false);
        // System apps are not listed, so no System.apk row is expected.
        installApp("com.example.system", "System", 10, true);
        storageFile("Download/tool.apk", 4096);
        UploadManageActivity page = openUpload(openHome(), "P1");
        scan(page);

        Map<String, UploadApkEntity> stored = stored();
        assertTrue(stored.containsKey("Chat.apk") && stored.containsKey("Game.apk"));
        UploadApkEntity game = stored.get("Game.apk");
        // getIsInstall is 0 for an installed app and 1 for a loose APK file, as the asserts on
        // Game and tool.apk show.
        assertEquals(0, game.getIsInstall());
        assertEquals(2048, game.getSize());
        // The icon file is named after the package with its dots removed, plus .png, and it must
        // exist on disk.
        assertTrue(new File(game.getIconDrawable()).getName().equals("comexamplegame.png") && new File(game.getIconDrawable()).exists());
        assertEquals(1, stored.get("tool.apk").getIsInstall());
        // 4096 bytes is shown as 4.00KB.
        assertEquals("4.00KB", stored.get("tool.apk").getApkSize());
        assertTrue(!stored.containsKey("System.apk"));
        List<Intent> broadcasts = shadowOf(SingletonHolder.application).getBroadcastIntents();
        // The scan must end with the completion broadcast.
        assertTrue(broadcasts.stream().anyMatch(intent -> UploadManageActivity.ACTION_READ_USER_PKG_COMPLETE.equals(intent.getAction())));
    }

    @Test
    public void anArchiveWhoseParseNeverFinishedIsSkippedFromThenOnAndReported() throws Exception {
        backend.addPad(1, "P1");
        String crashed = storageFile("Download/crash.apk", 100).getPath();
        storageFile("Download/fine.apk", 100);
        // Seeding this key with crash.apk's path marks it as an archive whose parse never
        // finished.
        SingletonHolder.application.getSharedPreferences("remote_data", Context.MODE_PRIVATE).edit()
                .putString("read_user_uninstall_apk_file_path_error", crashed).commit();
        UploadManageActivity page = openUpload(openHome(), "P1");
        scan(page);

        // The marked file is left out while its neighbour is stored.
        assertTrue(stored().containsKey("fine.apk") && !stored().containsKey("crash.apk"));
        // The path also appears in the error-list preference and in the stat broadcast's
        // recordApkPaths extra.
        assertEquals(crashed, SingletonHolder.application.getSharedPreferences("remote_data", Context.MODE_PRIVATE)
                .getString("save_read_uninstall_apk_error_files", ""));
        Intent report = shadowOf(SingletonHolder.application).getBroadcastIntents().stream()
                .filter(intent -> Constants.ACTION_SCAN_UN_INSTALL_APK_STAT.equals(intent.getAction())).findFirst().get();
        assertEquals(crashed, report.getStringExtra("recordApkPaths"));
    }
}
