/*
 * Boots one of the app's screens inside Robolectric with native graphics, backed by local servers
 * that each scenario fills with data, and then dumps what is on screen. start picks the scenario
 * from the screen property and always stops the forum server; the cloud-phone path also stops its
 * backend and phone servers. Each scenario drives activities as a user would, waits on visible
 * conditions with ForumCase.waitFor, and ends in show, which lays the window out at 480×800,
 * prints its view tree and writes a PNG.
 */
package com.yxhzaz.youx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.bcpoem.core.device.activity.PlayActivity;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.daldara.ForumCase;
import com.daldara.bbsmain.BBSMainActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.bcpoem.BcpoemServer;
import standin.ddy.DdyCloud;
import standin.play.CloudPhoneServer;
import standin.forum.ForumServer;

/**
 * Starts the program in Robolectric (README, "Start"): the stand-in servers on 127.0.0.1, the
 * settings pointed at them, the Application and launcher from the manifest, the main looper run
 * through the start-up work; then prints the screen's view tree and saves target/start-*.png.
 * Option -Dscreen=forum (the default) starts the forum launcher; -Dscreen=cloudphone then opens the
 * cloud phones through the forum's bridge (yunMobile) against the backend stand-in; -Dscreen=play
 * goes on to play the first pad against the stand-in cloud phones; -Dscreen=manager
 * starts the cloud-phone manager, the second launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Fixed screen size used for both layout and the saved bitmap.
     */
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port; its URL goes into bbs.api before any activity
        // is built.
        ForumServer forum = ForumServer.start(0);
        System.setProperty("bbs.api", forum.url());
        // One ad is registered so the splash screen has something to show.
        forum.addAd("1", "论坛活动", "https://bbs.forum.example/activity", "", "");
        String screen = System.getProperty("screen", "forum");
        try {
            switch (screen) {
                case "forum":
                    startForum();
                    break;
                case "cloudphone":
                    startCloudPhone(false);
                    break;
                case "play":
                    startCloudPhone(true);
                    break;
                case "manager":
                    startManager();
                    break;
                default:
                    // An unknown name stops the run and lists the accepted ones; the finally block
                    // still stops the forum server.
                    throw new IllegalArgumentException("-Dscreen=" + screen + ": known screens are forum, cloudphone, play, manager");
            }
        } finally {
            forum.stop();
        }
    }

    private void startForum() throws Exception {
        // setup runs the activity to resumed; the splash dialog is then read from the activity's
        // field.
        BBSMainActivity activity = Robolectric.buildActivity(BBSMainActivity.class).setup().get();
        TextView skip = activity.bbsSplashDialog.findViewById(R.id.splash_pass_text);
        // The capture waits until the skip label starts with its expected prefix and the banner
        // has a drawable.
        ForumCase.waitFor("the splash ad", () -> skip.getText().toString().startsWith("跳过"));
        ImageView banner = activity.bbsSplashDialog.findViewById(R.id.bbs_splash_imageview);
        ForumCase.waitFor("the banner", () -> banner.getDrawable() != null);
        show("forum", activity, activity.bbsSplashDialog);
        // Waits until the forum starts another activity after its start-up checks, then drains
        // every queued start intent and prints it with its extras.
        ForumCase.waitFor("the start-up checks", () -> shadowOf(activity).peekNextStartedActivity() != null);
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + next.getComponent().getClassName() + " " + next.getExtras());
        }
    }

    private void startCloudPhone(boolean play) throws Exception {
        BcpoemServer backend = BcpoemServer.start(0);
        // The backend URL is set before the forum opens the cloud phones, and the phone server's
        // signal and media ports are given to the backend to hand out.
        System.setProperty("bcpoem.host", backend.url());
        CloudPhoneServer phones = new CloudPhoneServer(0);
        backend.signalAddress = "127.0.0.1:" + phones.signalPort();
        backend.mediaAddress = "127.0.0.1:" + phones.mediaPort();
        // This user code matches the code in the JSON passed to yunMobile below.
        backend.addUser("CODE1", 7, "13800000000");
        backend.addGroup(1, "默认分组", 1);
        backend.addPad(1, "P1");
        backend.addPad(1, "P2").padGrade = 5;
        backend.addPad(1, "P3").validStatus = 0;
        backend.addPad(1, "P4").maintainStatus = 1;
        try {
            BBSMainActivity forum = Robolectric.buildActivity(BBSMainActivity.class).setup().get();
            forum.yunMobile("{\"code\":\"CODE1\",\"clientId\":\"client1\",\"merchantId\":\"6\"}");
            Intent[] home = new Intent[1];
            // The loop drains every queued start and keeps the HomeActivity intent, since other
            // activities may be started around it.
            ForumCase.waitFor("the cloud-phone home", () -> {
                for (Intent next; (next = shadowOf(forum).getNextStartedActivity()) != null; ) {
                    if (next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                        home[0] = next;
                    }
                }
                return home[0] != null;
            });
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
            // Laid out and drawn once at the final size before the wait; this bitmap is discarded.
            draw(activity.getWindow().getDecorView(), new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
            // Done when the grid presenter's tag cache holds two entries.
            ForumCase.waitFor("the pads and their screenshots",
                    () -> activity.padGridListFragment.gridPresenter.tagCache.entries.size() == 2);
            if (play) {
                playFirstPad(activity);
            } else {
                show("cloudphone", activity, null);
            }
        } finally {
            // Both servers are stopped even when a wait fails.
            backend.stop();
            phones.close();
        }
    }

    /** Opens the first card as a tap would, through the enter dialogs, and shows its play screen. */
    private void playFirstPad(HomeActivity home) throws Exception {
        // The first card is clicked, then two confirm dialogs follow in order: one in the
        // activity's fragment manager, then one in the grid fragment's child manager.
        home.padGridListFragment.rvPadList.getChildAt(0).performClick();
        pressOk(home.getSupportFragmentManager(), "EnterPadDialog");
        pressOk(home.padGridListFragment.getChildFragmentManager(), "EnterDialog");
        // The play screen is built from the intent the home activity just started; its first
        // fragment is the player fragment.
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SwPlayFragment play = (SwPlayFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Waits for the player to exist and report its first rendered frame, then runs 200 ms of
        // main-looper time before the capture.
        ForumCase.waitFor("the first frame", () -> play.player != null && play.player.firstFrameRendered);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        show("play", activity, null);
    }

    private static void pressOk(FragmentManager manager, String tag) {
        // The dialog must be both added and have its view created before its OK button can be
        // clicked; the button id comes from the package SDK's resources.
        ForumCase.waitFor(tag, () -> manager.findFragmentByTag(tag) != null && ((DialogFragment) manager.findFragmentByTag(tag)).getView() != null);
        ((DialogFragment) manager.findFragmentByTag(tag)).getView().findViewById(com.baidu.packagesdk.R.id.tv_dialog_ok).performClick();
    }

    /** The cloud-phone manager (second launcher) with a demo account of two phones, logged in as the app does. */
    private void startManager() throws Exception {
        DdyCloud.get().addAccount("demo", "演示用户");
        DdyCloud.get().addPhone("demo", 3, 50).foreground = "com.cyjh.appmarket";
        DdyCloud.get().addPhone("demo", 1, 5).order.OrderStatus = -2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The add-all button starts LoginActivity, which is built from that intent and given the
        // account name.
        main.findViewById(R.id.index_phone_add_all_btn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) login.findViewById(R.id.activity_login_edt_number)).setText("demo");
        login.findViewById(R.id.activity_login_txt_login).performClick();
        // One second of looper time passes before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("manager", main, null);
    }

    /** Prints the view tree of the activity and the dialog over it, and draws both into one PNG. */
    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
        // The dialog is drawn onto the same canvas after the activity, so it sits above it in one
        // picture; a dialog that is not showing is left out.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas);
        print(activity.getWindow().getDecorView(), "");
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog " + dialog.getClass().getSimpleName() + ":");
            draw(dialog.getWindow().getDecorView(), canvas);
            print(dialog.getWindow().getDecorView(), "");
        }
        String file = "target/start-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    private static void draw(View root, Canvas canvas) {
        // EXACTLY specs force the window to 480×800 whatever the device configuration says, so
        // every capture has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        root.draw(canvas);
    }

    private static void print(View view, String indent) {
        // GONE views and their whole subtrees are left out; INVISIBLE ones are still printed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views with a non-positive id get no name.
        if (view.getId() > 0) {
            // getResourceEntryName throws for ids that are not in the resources, such as generated
            // ones, and then the number is printed.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            // A WebView shows the last URL loaded, as read from Robolectric's shadow.
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are printed two spaces deeper per level.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
