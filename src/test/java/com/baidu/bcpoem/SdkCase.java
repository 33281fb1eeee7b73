/*
 * Sets up each test against a local backend server. startBackend starts the server, points the
 * bcpoem.host property at it and seeds the user and group; stopBackend stops it after the test.
 * yunMobile starts the forum launcher and calls its bridge with a login code. openHome does that
 * with the good code, catches the HomeActivity intent the forum starts, builds the activity and
 * waits for its first page. grid and card lay the pad list out by hand so tests can find views in
 * it.
 */
package com.baidu.bcpoem;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.daldara.ForumCase;
import com.daldara.bbsmain.BBSMainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import app.login.oem.SessionHolder;
import standin.bcpoem.BcpoemServer;

/**
 * Cloud-phone tests: the forum server and the backend stand-in run, user 7 logs in with code
 * "CODE1", group 1 pages its pads by 40. Each test starts from the forum launcher's bridge.
 */
public abstract class SdkCase extends ForumCase {
    protected BcpoemServer backend;
    protected BBSMainActivity forum;

    @Before
    public void startBackend() throws Exception {
        backend = BcpoemServer.start(0);
        System.setProperty("bcpoem.host", backend.url());
        // User 7 is who openHome logs in as. PadGridPresenterTest reads grid preferences under a
        // key ending in _7 taken from this id.
        backend.addUser("CODE1", 7, "13800000000");
        backend.addGroup(1, "默认分组", 1);
        SessionHolder.getInstance().disposables = null;
        // The click debounce is static, and each test's clock starts anew: an earlier test's click
        // must not swallow this test's first one.
        java.lang.reflect.Field lastClick = com.baidu.bcpoem.libcommon.commonutil.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // With the last click at -1,000,000 ms, a first click at a fresh clock near zero lies a
        // million ms after it.
        lastClick.setLong(null, -1_000_000L);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The page's call of the bridge method yunMobile on the forum launcher, once its start-up checks opened the privacy page. */
    protected void yunMobile(String code) {
        forum = startForum();
        started(forum, com.daldara.privacymodel.view.BBSPrivacyView.class);
        // The code is placed into the JSON as given. merchantId 6 ends up in
        // AppBuildConfig.merchantId, as BcpOemSdkTest checks.
        forum.yunMobile("{\"code\":\"" + code + "\",\"clientId\":\"client1\",\"merchantId\":\"6\"}");
    }

    /** Logs in from the forum and creates the home screen it starts, its first page loaded. */
    protected HomeActivity openHome() {
        yunMobile("CODE1");
        Intent[] home = new Intent[1];
        waitFor("HomeActivity", () -> {
            // Each poll drains every activity the forum has started so far and keeps the last
            // HomeActivity among them. All other intents are dropped.
            for (Intent next; (next = shadowOf(forum).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                    home[0] = next;
                }
            }
            return home[0] != null;
        });
        // The home screen is built from the forum's own intent, then waited on until its grid
        // shows a child.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        waitFor("the first page", () -> grid(activity).getChildCount() > 0);
        return activity;
    }

    protected static RecyclerView grid(HomeActivity home) {
        RecyclerView grid = home.padGridListFragment.rvPadList;
        // RecyclerView adds children only in a layout pass. Measuring and laying it out at 480 by
        // 4000 pixels makes them exist, and every call repeats this so adapter changes show up.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        return grid;
    }

    /** The card of the pad with this instance code, laid out. */
    protected static View card(HomeActivity home, String instanceCode) {
        RecyclerView grid = grid(home);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // Pad cards carry a PadManageModel as their tag; the add tile and the loading row do
            // not, so they are skipped. The method returns null when the pad's card is not among
            // the laid-out children.
            Object model = child.getTag();
            if (model instanceof cloud.phone.sdk.impl.device.ui.pad.PadManageModel
                    && instanceCode.equals(((cloud.phone.sdk.impl.device.ui.pad.PadManageModel) model).pad.getInstanceCode())) {
                return child;
            }
        }
        return null;
    }
}
