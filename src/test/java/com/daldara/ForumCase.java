/*
 * Base for the forum app's Robolectric tests. startServer starts a ForumServer on a free port,
 * publishes its url as the bbs.api system property and nulls the controllers' static fields, so no
 * state carries over from an earlier test in the same JVM. Helpers start the launcher, act as the
 * page by calling the WebView's clients and the activity's bridge methods, and wait by idling the
 * main looper, because server replies come from other threads. exitStatus catches System.exit
 * through a SecurityManager, so a test can see the app end the JVM without the run ending.
 */
package com.daldara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.daldara.appactivation.control.BBSappActivationController;
import com.daldara.apprenew.control.BBSappReNewController;
import com.daldara.bbsmain.BBSMainActivity;
import com.daldara.privacymodel.control.BBSPrivacyController;
import com.daldara.teenagermodel.controller.BBSTeenagerController;
import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.zhibomodel.control.DaldaRaIMController;
import com.yxhzaz.youx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.security.Permission;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.forum.ForumServer;

/**
 * Each forum test gets a fresh forum server stand-in and fresh controllers, then starts the
 * launcher; where the page would call the bridge "android", the test calls the bridge method.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumCase {
    protected ForumServer server;

    @Before
    public void startServer() throws Exception {
        server = ForumServer.start(0);
        System.setProperty("bbs.api", server.url());
        // These statics hold controllers and models made by earlier tests; clearing them makes
        // each test build new ones.
        BBSUserInfoController.userInfoController = null;
        BBSTeenagerController.teenagerController = null;
        BBSappActivationController.model = null;
        BBSappReNewController.model = null;
        BBSPrivacyController.model = null;
        DaldaRaIMController.model = null;
        // Glide's cross-fade, started whenever a load ends on its own thread, would move the clock by its frames.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher from the manifest, created and resumed by Robolectric. */
    protected BBSMainActivity startForum() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // page and splash exist on return.
        return Robolectric.buildActivity(BBSMainActivity.class).setup().get();
    }

    protected static WebView page(Activity activity) {
        return activity.findViewById(R.id.forum_context);
    }

    /** The page finished loading, as the WebView reports it. */
    protected static void pageLoaded(Activity activity) {
        // Robolectric's WebView loads nothing, so reporting 100% progress to the chrome client is
        // how the test makes the page count as loaded.
        shadowOf(page(activity)).getWebChromeClient().onProgressChanged(page(activity), 100);
    }

    /** The user logs in on the page, which hands the login to the app. */
    protected void pageLogin(BBSMainActivity activity, String userId, String nickName) {
        server.addUser(userId, nickName);
        // The token comes from the server's own login, so the app then works against a user the
        // server knows.
        activity.sendAccessTokenToMobile(server.login(userId, 7200, 604800));
    }

    /** The first activity start the app makes that matches, after the main looper ran until there is one. */
    protected static Intent started(Activity activity, Predicate<Intent> match) {
        // A one-element array lets the lambda store its result.
        Intent[] found = new Intent[1];
        waitFor("an activity start", () -> {
            // Started activities are taken off the shadow's queue in order, and an intent that
            // does not match is consumed and dropped. A later call cannot see it. The loop stops
            // at the first match or when the queue is empty, and waitFor idles the looper before
            // it looks again.
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = match.test(next) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static Intent started(Activity activity, Class<? extends Activity> screen) {
        // Only explicit intents can match; an implicit intent has no component and is skipped.
        return started(activity, intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(screen.getName()));
    }

    protected static Intent startedView(Activity activity) {
        return started(activity, intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
    }

    /** Runs the main looper until the condition holds; server replies come from other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. The condition is tested before any idling, so
        // one that already holds returns at once. Each round idles the looper and then sleeps 20
        // ms so other threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so callers need not declare
                // InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the action and returns the status it ended the JVM with (null if none), without ending it. */
    protected static Integer exitStatus(Runnable action, long waitMillis) {
        // When the action calls System.exit on this thread, checkExit records the status and
        // throws, and the catch below swallows it. The loop then idles the looper for up to
        // waitMillis while no status is recorded. With 0 it does not run at all, so only an exit
        // made during the action itself is seen. The manager is always removed in the finally
        // block.
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            action.run();
        } catch (SecurityException e) {
            // the trapped System.exit
        }
        try {
            long end = System.currentTimeMillis() + waitMillis;
            while (trap.status == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setSecurityManager(null);
        }
        return trap.status;
    }

    /**
     * Grants every permission check, so installing it changes nothing but System.exit. status is
     * volatile because the exit may come from another thread than the one that reads it.
     */
    private static class ExitTrap extends SecurityManager {
        volatile Integer status;

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }
}
