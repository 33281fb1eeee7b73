/*
 * Tests the privacy policy page the launcher opens. Agreeing stores privacy_ok in the bbs_privacy
 * preferences and sets the SDK's privacyAgreed field. A page built without the launcher, so with
 * no callback registered, still closes on agree. Quitting needs a second confirmation and then
 * ends the JVM with status 0, kills the process and leaves consent stored as false.
 */
package com.daldara.privacymodel.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;

import com.baidu.bcpoem.core.BcpOemSdk;
import com.daldara.ForumCase;
import com.daldara.privacymodel.view.BBSPrivacyView;
import com.yxhzaz.youx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

public class BBSPrivacyControllerTest extends ForumCase {

    private BBSPrivacyView openPolicy() {
        Intent policy = started(startForum(), BBSPrivacyView.class);
        // The policy link is the server base plus page/policy, and the page's WebView loads
        // exactly that.
        assertEquals(server.base() + "page/policy", policy.getStringExtra("link"));
        BBSPrivacyView page = Robolectric.buildActivity(BBSPrivacyView.class, policy).setup().get();
        assertEquals(server.base() + "page/policy",
                shadowOf((WebView) page.findViewById(R.id.bbs_privacy_content)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void agreeingIsKeptAndToldToTheCloudPhoneSdk() {
        BBSPrivacyView page = openPolicy();
        page.findViewById(R.id.bbs_privacy_agree_bt).performClick();
        assertTrue(page.isFinishing());
        assertTrue(page.getSharedPreferences("bbs_privacy", 0).getBoolean("privacy_ok", false));
        // privacyAgreed is read by reflection because the test has no accessor for it.
        assertTrue(ReflectionHelpers.<Boolean>getField(BcpOemSdk.getInstance(), "privacyAgreed"));
    }

    @Test
    public void aPageRestoredWithoutACheckInThisProcessClosesOnAgree() {
        // Built directly, as after a restore in a new process, so the controller never registered
        // a callback; agree must finish the page with the callback null.
        BBSPrivacyView page = Robolectric.buildActivity(BBSPrivacyView.class,
                new Intent().putExtra("link", server.base() + "page/policy")).setup().get();
        assertEquals(null, BBSPrivacyController.getInstance().getPrivacyCb());
        page.findViewById(R.id.bbs_privacy_agree_bt).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void quittingAsksAgainThenEndsTheApp() {
        BBSPrivacyView page = openPolicy();
        // Back alone does not leave the page; only the cancel button starts the quit flow.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.bbs_privacy_cancel_bt).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.bbs_privacy_warn_msg),
                ((android.widget.TextView) ask.findViewById(R.id.bbs_dialog_message)).getText().toString());

        // The exit comes some time after the click, so exitStatus keeps idling the looper for up
        // to 3 s to catch it.
        Integer status = exitStatus(() -> ask.findViewById(R.id.bbs_dialog_negative_tv).performClick(), 3000);
        assertEquals(Integer.valueOf(0), status);
        assertTrue(page.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // With true as the default, reading false proves that false was actually stored.
        assertFalse(page.getSharedPreferences("bbs_privacy", 0).getBoolean("privacy_ok", true));
    }
}
