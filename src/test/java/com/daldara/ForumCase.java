package com.daldara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldara.appactivation.control.BBSappActivationController;
import com.daldara.apprenew.control.BBSappReNewController;
import com.daldara.bbsmain.BBSMainActivity;
import com.daldara.privacymodel.control.BBSPrivacyController;
import com.daldara.teenagermodel.controller.BBSTeenagerController;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.zhibomodel.control.DaldaRaIMController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.forum.ForumServer;

/** Each forum test gets a fresh forum server stand-in and fresh controllers, then starts the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumCase {
    protected ForumServer server;

    @Before
    public void startServer() throws Exception {
        server = ForumServer.start(0);
        System.setProperty("bbs.api", server.url());
        BBSUserInfoController.userInfoController = null;
        BBSTeenagerController.teenagerController = null;
        BBSappActivationController.model = null;
        BBSappReNewController.model = null;
        BBSPrivacyController.model = null;
        DaldaRaIMController.model = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher from the manifest, created and resumed by Robolectric. */
    protected BBSMainActivity startForum() {
        return Robolectric.buildActivity(BBSMainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; server replies come from other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
