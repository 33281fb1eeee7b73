/*
 * With the server demanding version 2, the launcher must open the renew page carrying the download
 * link. On that page back does not finish it, and its button starts a VIEW intent for the same
 * link.
 */
package com.daldara.apprenew.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldara.ForumCase;
import com.daldara.apprenew.view.BBSappReNewView;
import com.yxhzaz.youx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BBSappReNewControllerTest extends ForumCase {

    @Test
    public void anOutdatedInstallMustUpdateFromTheLink() {
        server.requireVersion(2, "https://bbs.forum.example/app.apk");
        Intent renew = started(startForum(), BBSappReNewView.class);
        assertEquals("https://bbs.forum.example/app.apk", renew.getStringExtra("link"));

        BBSappReNewView page = Robolectric.buildActivity(BBSappReNewView.class, renew).setup().get();
        // Back is ignored, so the only way forward from the page is the update button.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.bbs_renew_bt).performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://bbs.forum.example/app.apk", download.getDataString());
    }
}
