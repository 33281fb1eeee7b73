/*
 * Base for the cloud-phone manager tests. Before each test it clears singletons and static fields
 * that live for the whole process and would otherwise carry state from an earlier test: the
 * SPUtils cache, DdyCloud, the SDK login, OrderManager and the dialog holders. It then sets up one
 * account. After each test it tears down MainActivity if startMain built it. Its static helpers
 * move the main looper's clock so posted and delayed work runs when the test asks, and they read
 * views, toasts, dialogs and started intents.
 */
package com.gallelia.ddy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.view.AddDeviceDialog;
import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.my.dialog.CloseActivityDialog;
import com.gallelia.ddy.ui.my.dialog.ExchangeCardDialog;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import standin.ddy.DdyCloud;

/**
 * Each manager test starts from an empty cloud-phone service stand-in with account "alice" and no
 * session, then starts MainActivity from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DdyCase {
    /**
     * Set only by startMain; stopMain tears it down only when a test started it.
     */
    protected ActivityController<MainActivity> main;

    @Before
    public void resetService() {
        // blankj keeps each SPUtils, and with it the preferences of the test that first asked for it.
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        DdyCloud.reset();
        DdyCloud.get().addAccount("alice", "Alice");
        SdkLoginManager.getInstance().clear();
        // OrderManager's fields and Constants.POSITON are statics, so they are forced back to
        // fixed values (2, an empty list, 1) each time.
        OrderManager.getInstance().FreashType = 2;
        OrderManager.getInstance().infolist.clear();
        Constants.POSITON = 1;
        // The static dialog holders are emptied so that a dialog kept from an earlier test's
        // activity is not reused.
        OrderDetailDialog.sOrderDeatilDialog = null;
        ExchangeCardDialog.sRedeemCodeDialog = null;
        CloseActivityDialog.sRedeemCodeDialog = null;
        AddDeviceDialog.dissmissDialog();
        // Glide's cross-fade, started whenever a load ends on its own thread, would move the clock by its frames.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void stopMain() {
        if (main != null) {
            // Pause, stop and destroy in lifecycle order, so the activity's teardown runs before
            // the next test.
            main.pause().stop().destroy();
        }
    }

    protected MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Logs in through LoginActivity as the app opens it, and returns the login screen. */
    protected LoginActivity login(String account) {
        // toLoginActivity only starts the screen; Robolectric does not launch it, so the intent is
        // taken from MainActivity's started list and built by hand.
        LoginActivity.toLoginActivity(main.get(), 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.activity_login_edt_number)).setText(account);
        login.findViewById(R.id.activity_login_txt_login).performClick();
        // One second of clock lets the login reply and whatever it posts run before returning.
        idle(1);
        return login;
    }

    /** Runs what the stand-in and the views posted, and moves the clock on by the given seconds. */
    protected static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void click(View root, int id) {
        // Idling after the click means anything the click handler posted has run before the test
        // checks the result.
        root.findViewById(id).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, whether shown through android.widget.Toast or blankj's ToastUtils view. */
    protected static String toast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        // With no toast, or a toast built with plain text, ShadowToast's text is returned;
        // otherwise the toast carries its own view, and the text is read from the
        // android.R.id.message TextView inside it.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Intent started(Activity activity) {
        // Removes the intent from the shadow's list, so successive calls return starts in order
        // and never the same one twice.
        return shadowOf(activity).getNextStartedActivity();
    }
}
