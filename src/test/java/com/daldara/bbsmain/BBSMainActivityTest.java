package com.daldara.bbsmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldara.ForumCase;
import com.yxhzaz.youx.R;

import org.junit.Test;

public class BBSMainActivityTest extends ForumCase {

    @Test
    public void startShowsTheForumPageUnderTheSplash() {
        BBSMainActivity activity = startForum();

        WebView page = activity.findViewById(R.id.forum_context);
        assertEquals("https://bbs.forum.example", shadowOf(page).getLastLoadedUrl());
        assertSame(activity, shadowOf(page).getJavascriptInterface("android"));
        assertEquals(View.GONE, activity.findViewById(R.id.my_progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertTrue(activity.bbsSplashDialog.isShowing());
        TextView skip = activity.bbsSplashDialog.findViewById(R.id.splash_pass_text);
        waitFor("the splash countdown", () -> skip.getText().toString().startsWith("跳过"));
    }
}
