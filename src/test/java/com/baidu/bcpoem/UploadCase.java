/*
 * Prepares the device side of upload tests and walks to the upload screen. installApp registers an
 * app with the Robolectric package manager, with its sourceDir pointing at a real file of the
 * given size. storageFile puts files on external storage, and both go through file. openUpload
 * grants storage, enters the pad through two confirmation dialogs, opens its play screen and the
 * upload item, and builds UploadManageActivity from the resulting intent. scan then runs the
 * package-reading service that screen started and waits for the list.
 */
package com.baidu.bcpoem;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.core.device.activity.PlayActivity;
import com.baidu.bcpoem.core.device.activity.UploadManageActivity;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.bcpoem.core.home.service.UserPkgReaderService;
import com.baidu.packagesdk.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Upload tests: a device with the user's apps and APK files, the upload screen of a pad. */
public abstract class UploadCase extends PurchaseCase {

    /** An installed app whose package file has size bytes. */
    protected static void installApp(String packageName, CharSequence label, int size, boolean system) throws IOException {
        Application app = SingletonHolder.application;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // The package file lives in the cache directory as the package name plus .apk, and its
        // length is exactly size bytes. Anything that measures sourceDir therefore sees that many
        // bytes.
        info.applicationInfo.sourceDir = file(new File(app.getCacheDir(), packageName + ".apk"), size).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A file of size bytes on the external storage. */
    protected static File storageFile(String path, int size) throws IOException {
        return file(new File(Environment.getExternalStorageDirectory(), path), size);
    }

    private static File file(File file, int size) throws IOException {
        // Parent folders are made first, so nested paths work. A failing write throws IOException
        // to the test, and try-with-resources closes the stream either way.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the length is set; the content is a freshly made byte array of size bytes.
            out.write(new byte[size]);
        }
        return file;
    }

    private static void pressOk(FragmentManager manager, String tag) {
        // The wait covers both the fragment being added and its view being created, since OK is
        // looked up in that view.
        waitFor(tag, () -> manager.findFragmentByTag(tag) != null && ((DialogFragment) manager.findFragmentByTag(tag)).getView() != null);
        ((DialogFragment) manager.findFragmentByTag(tag)).getView().findViewById(R.id.tv_dialog_ok).performClick();
    }

    /** The pad's play screen opened from its card, then the upload item of its menu, storage readable. */
    protected UploadManageActivity openUpload(HomeActivity home, String instanceCode) {
        // Storage is granted up front, before the pad is entered.
        shadowOf(SingletonHolder.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card(home, instanceCode).performClick();
        // Entering a pad takes two confirmations, in order: EnterPadDialog on the home screen's
        // manager, then EnterDialog in the grid fragment's child manager.
        pressOk(home.getSupportFragmentManager(), "EnterPadDialog");
        pressOk(home.padGridListFragment.getChildFragmentManager(), "EnterDialog");
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, started(home, PlayActivity.class)).setup();
        // Idling runs the play screen's fragment transaction, so its first fragment can be taken
        // as the SwPlayFragment.
        shadowOf(Looper.getMainLooper()).idle();
        SwPlayFragment fragment = (SwPlayFragment) play.get().getSupportFragmentManager().getFragments().get(0);
        // The function menu is shown directly, and its upload item starts the upload screen from
        // the play screen.
        fragment.showDefaultFunctionDialog();
        fragment.getView().findViewById(R.id.tv_menu_upload).performClick();
        Intent upload = started(play.get(), UploadManageActivity.class);
        // The play screen is paused, stopped and destroyed once its intent has been taken, before
        // the upload screen is built.
        play.pause().stop().destroy();
        return Robolectric.buildActivity(UploadManageActivity.class, upload).setup().get();
    }

    /** Runs the scan the screen started and waits until the screen shows its result. */
    protected static void scan(UploadManageActivity page) {
        // The next started service is taken to be the one the upload screen started. It is only
        // created, and the test then waits until a stopped service is recorded.
        Intent service = shadowOf(SingletonHolder.application).getNextStartedService();
        Robolectric.buildService(UserPkgReaderService.class, service).create();
        waitFor("the scan", () -> shadowOf(SingletonHolder.application).getNextStoppedService() != null);
        // The list counts as shown only when the ListView count equals apkList's size and apkList
        // is not empty, so a scan that finds nothing never meets this wait.
        waitFor("the list", () -> page.lvApks.getCount() == page.apkList.size() && !page.apkList.isEmpty());
    }
}
