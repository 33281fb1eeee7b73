/*
 * Base for the upload manager tests. Before each test it adds alice with one phone to DdyCloud and
 * registers MediaFilesProvider under the "media" authority. It then clears the login session, the
 * add-device dialog and UploadPresenter's static state, starts MainActivity and logs alice in.
 * Tests reach UploadApkActivity through open(), which posts a ManageEvent and builds the activity
 * from the intent MainActivity fired. Every controller started through start() is kept in started,
 * so endProcess can tear it down. Other helpers write files to external storage, seed alice's
 * cloud files and find list rows by their text.
 */
package com.gallelia.ddy.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyjh.ddysdk.ddyobs.bean.response.FileListResponse;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.DdyCase;
import com.gallelia.ddy.ui.dialog.view.AddDeviceDialog;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.manage.presenter.UploadPresenter;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.ddy.DdyCloud;

/**
 * Each upload test starts a new process: the manager's fresh stand-in, with one phone for "alice",
 * no upload presenter yet and the device's media store over external storage; then MainActivity
 * from the manifest, with alice logged in through LoginActivity.
 */
public abstract class UploadCase extends DdyCase {
    protected DdyCloud.Account alice;
    protected DdyCloud.Phone phone;
    protected final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // The account and phone are created before startProcess, so the login that ends it already
        // sees alice's phone.
        alice = DdyCloud.get().account("alice");
        phone = DdyCloud.get().addPhone(alice, 1, 50);
        Robolectric.setupContentProvider(MediaFilesProvider.class, "media");
        startProcess();
    }

    /** The process ends: its screens, session and upload presenter go, what it saved stays; then it starts again. */
    protected void restart() throws Exception {
        // Screens are destroyed before stopMain and the list is cleared after both. The @After
        // endProcess then only handles controllers the new process starts.
        endProcess();
        stopMain();
        started.clear();
        startProcess();
    }

    private void startProcess() throws Exception {
        SdkLoginManager.getInstance().clear();
        AddDeviceDialog.dissmissDialog();
        // UploadPresenter keeps its presenter in a static field that outlives every activity.
        // Nulling it by reflection makes the next upload screen build a new one, as the restart
        // comment promises.
        Field presenter = UploadPresenter.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        presenter.set(null, null);
        // The static viewList is emptied for the same reason, so no view from an earlier test or
        // process stays in it.
        Field views = UploadPresenter.class.getDeclaredField("viewList");
        views.setAccessible(true);
        ((List<?>) views.get(null)).clear();
        startMain();
        login("alice");
    }

    @After
    public void endProcess() {
        // Controllers a test has already destroyed itself are skipped. The others go through
        // pause, stop and destroy in that order.
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        // The controller is recorded before setup() runs, so endProcess still reaches it if a test
        // fails after this point.
        started.add(controller);
        return controller.setup().get();
    }

    /**
     * The storage permission already granted; then the upload manager as its entries ask MainActivity
     * for it: the add-device menu without an order, the live screen with its phone's order.
     */
    protected UploadApkActivity open(OrderInfoRespone order) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().post(order == null ? new ManageEvent.StartUploadApkActivity(ManageEvent.StartUploadApkActivity.EXTEND)
                : new ManageEvent.StartUploadApkActivity(order));
        return started();
    }

    protected UploadApkActivity started() {
        // The first idle lets MainActivity handle the posted event. The intent it started is then
        // checked for its target and reused whole, so its extras such as the order reach
        // UploadApkActivity. The second idle runs work queued during setup.
        idle();
        Intent intent = started(main.get());
        assertEquals(UploadApkActivity.class.getName(), intent.getComponent().getClassName());
        UploadApkActivity activity = start(Robolectric.buildActivity(UploadApkActivity.class, intent));
        idle();
        return activity;
    }

    protected static File file(String name, long bytes) throws Exception {
        // setLength gives the file its full size, then the name's bytes are written at offset 0,
        // so files of equal size still differ in content. For example, file("a.txt", 3 << 19) is
        // 1,572,864 bytes long and begins with "a.txt".
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(bytes);
            out.write(name.getBytes());
        }
        return f;
    }

    /** An APK file: the app's own package as aapt built it. */
    protected static File apk(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        // Files.copy without options fails when the target already exists, so each name can be
        // created only once within a test.
        Files.copy(new File("target/app.ap_").toPath(), f.toPath());
        return f;
    }

    /** The file tab, then a click on each named file at the storage root. */
    protected static void pickFiles(UploadApkActivity activity, String... names) {
        activity.findViewById(R.id.optionFile).performClick();
        for (String name : names) {
            // A click toggles a row's selection. Clicking a picked row again drops it, which
            // UploadChecksTest relies on.
            row(activity.findViewById(R.id.fileRecyclerView), name).performClick();
        }
    }

    /** The manager panel's finished list, as its tab shows it. */
    protected static RecyclerView uploaded(UploadApkActivity activity) {
        activity.findViewById(R.id.activity_manager_upload_apk_go_to_manager).performClick();
        activity.findViewById(R.id.man_message_tab_item_over).performClick();
        return activity.findViewById(R.id.activity_manager_upload_apk_list_view_over);
    }

    /** A file already in alice's cloud storage. */
    protected FileListResponse stored(String name, String packageName, long size) {
        FileListResponse f = new FileListResponse();
        // The id, md5 and object key are all derived from the name. stored("game.apk", …) gives
        // the id "seed-game.apk" and the key alice.ucid + "/game.apk". Adding it to alice.files
        // makes it appear in her cloud listing.
        f.FileId = "seed-" + name;
        f.FileName = name;
        f.FileSize = size;
        f.FileMd5 = "md5-" + name;
        f.ObjectKey = alice.ucid + "/" + name;
        f.PackageName = packageName;
        f.IconUrl = "";
        alice.files.add(f);
        return f;
    }

    /** The list laid out on a phone-sized screen, then the row that shows the text. */
    protected static View row(ViewGroup list, String text) {
        // The list is measured and laid out at exactly 1080 by 1920 so that it creates its rows.
        // Only rows that fit in that height are searched, and a row further down ends in the
        // AssertionError.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first search. A TextView (buttons included) matches only when its whole text equals
     * the argument, not a part of it. Groups are searched child by child, and any other view never
     * matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String text(View view) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
