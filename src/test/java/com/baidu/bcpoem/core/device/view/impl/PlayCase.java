/*
 * Drives the play screen end to end for the tests that extend this class. startPhone runs before
 * each test body: it starts a CloudPhoneServer on a free port, reserves a port nobody listens on,
 * and points the backend's signal and media addresses at the server. open() walks the home grid to
 * a pad (card tap, then two OK presses) and builds PlayActivity from the intent the home screen
 * started, keeping its controller so stopPhone can run the activity down before the server closes.
 * The looper helpers advance Robolectric's main looper, because the player and the server work on
 * other threads.
 */
package com.baidu.bcpoem.core.device.view.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.bcpoem.SdkCase;
import com.baidu.bcpoem.core.device.activity.PlayActivity;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.packagesdk.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.play.CloudPhoneServer;

/**
 * A play screen opened from the home grid (forum launcher, login, card, enter dialogs) on a pad of
 * group 1, whose control node, lines and video node the backend points at the stand-in cloud
 * phones.
 */
public abstract class PlayCase extends SdkCase {
    protected CloudPhoneServer phone;
    /** A "host:port" nothing listens on. */
    protected String deadLine;
    protected ActivityController<PlayActivity> controller;

    @Before
    public void startPhone() throws Exception {
        // Port 0 lets the operating system pick a free port, so parallel or repeated runs do not
        // collide.
        phone = new CloudPhoneServer(0);
        // The socket is bound only to learn a free port and is closed at once, so after the block
        // nothing listens there and deadLine is an address that refuses connections.
        try (ServerSocket s = new ServerSocket(0)) {
            deadLine = "127.0.0.1:" + s.getLocalPort();
        }
        backend.signalAddress = "127.0.0.1:" + phone.signalPort();
        backend.mediaAddress = "127.0.0.1:" + phone.mediaPort();
        // A CoreSdk made by an earlier test turns the players' default levels off for the process.
        com.nortetec.base.util.CommonUtils.setAllowDefaultVideoLevels(true);
    }

    @After
    public void stopPhone() throws Exception {
        // controller stays null when a test fails before open() builds the activity; otherwise the
        // activity is run down through pause, stop and destroy before the server it talks to is
        // closed.
        if (controller != null) controller.pause().stop().destroy();
        phone.close();
    }

    /** Sets the data centre's carrier lines ("host:port"). */
    protected void lines(String cmcc, String cu, String ct) {
        backend.cmccLine = cmcc;
        backend.cuLine = cu;
        backend.ctLine = ct;
    }

    /**
     * The pad list arrives asynchronously, so the card is looked up again after the wait rather
     * than kept from the condition. Each pressOk waits for its own dialog: first the one on the
     * activity's manager, then the one on the grid fragment's child manager. The returned fragment
     * is the first one attached to PlayActivity, and the cast fails if it is not an
     * SwPlayFragment.
     */
    protected SwPlayFragment open(String instanceCode) {
        HomeActivity home = openHome();
        waitFor(instanceCode, () -> card(home, instanceCode) != null);
        card(home, instanceCode).performClick();
        pressOk(home.getSupportFragmentManager(), "EnterPadDialog");
        pressOk(home.padGridListFragment.getChildFragmentManager(), "EnterDialog");
        Intent play = started(home, PlayActivity.class);
        controller = Robolectric.buildActivity(PlayActivity.class, play).setup();
        idle();
        return (SwPlayFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    private static void pressOk(FragmentManager manager, String tag) {
        // A dialog counts as ready only once it is found by its tag and its view has been
        // inflated; clicking before that would meet a null view.
        waitFor(tag, () -> manager.findFragmentByTag(tag) != null && ((DialogFragment) manager.findFragmentByTag(tag)).getView() != null);
        ((DialogFragment) manager.findFragmentByTag(tag)).getView().findViewById(R.id.tv_dialog_ok).performClick();
    }

    protected static void idle() {
        // Runs only the tasks already due; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (in 20 ms steps of its clock) until the condition holds. */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 2000 steps of 20 ms of looper time, which is 40 s on the looper clock. The 2 ms
        // real sleep in each step gives the server and player threads time to post work. If the
        // condition is still false afterwards, the assertion fails with the label.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static void awaitFirstFrame(SwPlayFragment play) throws InterruptedException {
        // The player may not exist yet right after open(), so the null check comes before the flag
        // is read.
        await("first frame", () -> play.player != null && play.player.firstFrameRendered);
    }
}
