/*
 * Tests the launcher's splash dialog. An ad from the server can open a forum page in the WebView
 * or, for a game that is not installed, its download link. With no ad, the bundled splash drawable
 * shows and the countdown runs until the dialog closes by itself.
 */
package com.daldara.bbsmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldara.ForumCase;
import com.yxhzaz.youx.R;

import org.junit.Test;

public class BBSSplashDialogTest extends ForumCase {

    private ImageView showAd(BBSMainActivity activity) {
        TextView skip = activity.bbsSplashDialog.findViewById(R.id.splash_pass_text);
        // Waits until the countdown shows 3 before the image is read, giving the splash time to
        // put its picture in place.
        waitFor("the countdown", () -> skip.getText().toString().equals("跳过3"));
        return activity.bbsSplashDialog.findViewById(R.id.bbs_splash_imageview);
    }

    @Test
    public void tappingALinkAdOpensItInTheForumPage() {
        // An ad with only a page link, so the tap opens it in the forum page and closes the
        // splash.
        server.addAd("1", "活动", "https://bbs.forum.example/activity/7", "", "");
        BBSMainActivity activity = startForum();
        showAd(activity).performClick();
        waitFor("the ad page", () -> "https://bbs.forum.example/activity/7".equals(shadowOf(page(activity)).getLastLoadedUrl()));
        assertFalse(activity.bbsSplashDialog.isShowing());
    }

    @Test
    public void tappingAGameAdOfAGameNotInstalledOpensItsDownload() {
        // The ad names a game package that is not installed, so the tap starts a VIEW intent for
        // its download link.
        server.addAd("2", "新游戏", "https://bbs.forum.example/game/3", "com.example.game", "https://game.example/game.apk");
        BBSMainActivity activity = startForum();
        showAd(activity).performClick();
        assertEquals("https://game.example/game.apk", startedView(activity).getDataString());
    }

    @Test
    public void withoutAnAdThePlainSplashCountsDownAndCloses() {
        BBSMainActivity activity = startForum();
        ImageView image = showAd(activity);
        assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        waitFor("the splash to close", () -> !activity.bbsSplashDialog.isShowing());
        // After closing, the text still shows 1; the dialog closes without ever showing 0.
        assertEquals("跳过1", ((TextView) activity.bbsSplashDialog.findViewById(R.id.splash_pass_text)).getText().toString());
    }
}
