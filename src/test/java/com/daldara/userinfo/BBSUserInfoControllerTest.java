/*
 * Checks how the forum activity keeps login tokens in the bbstoken shared preferences. A page
 * login stores them, and a refresh replaces the access token and pushes it back into the page as a
 * receiveAccessTokenFromMobile javascript call. A refused refresh or a logout empties them. The
 * MD5 helpers give lower- and upper-case hex digests.
 */
package com.daldara.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.daldara.ForumCase;
import com.daldara.bbsmain.BBSMainActivity;
import com.daldara.utils.BbsMD5;

import org.junit.Test;

public class BBSUserInfoControllerTest extends ForumCase {

    private static SharedPreferences tokens(BBSMainActivity activity) {
        // Mode 0 is Context.MODE_PRIVATE.
        return activity.getSharedPreferences("bbstoken", 0);
    }

    @Test
    public void thePageLoginIsKeptAndRefreshedForThePage() {
        BBSMainActivity activity = startForum();
        pageLogin(activity, "10001", "小明");
        String first = tokens(activity).getString("accessToken", "");
        assertEquals("10001", tokens(activity).getString("userId", ""));

        // The refresh counts as done once the page has been sent the javascript call, which
        // carries the new token and the user id as JSON.
        activity.requestAccessToken();
        pageLoaded(activity);
        waitFor("the refreshed token", () -> String.valueOf(shadowOf(page(activity)).getLastLoadedUrl())
                .startsWith("javascript:receiveAccessTokenFromMobile("));
        String refreshed = tokens(activity).getString("accessToken", "");
        assertNotEquals(first, refreshed);
        assertTrue(shadowOf(page(activity)).getLastLoadedUrl().contains("\"accessToken\":\"" + refreshed + "\""));
        assertTrue(shadowOf(page(activity)).getLastLoadedUrl().contains("\"userId\":\"10001\""));
    }

    @Test
    public void aRefusedRefreshClearsTheTokens() {
        BBSMainActivity activity = startForum();
        server.addUser("10001", "小明");
        // The login is handed to the page directly from server.login with its two zero arguments,
        // instead of through pageLogin; the refresh that follows is refused and empties the stored
        // tokens.
        activity.sendAccessTokenToMobile(server.login("10001", 0, 0));
        pageLoaded(activity);
        activity.requestAccessToken();
        waitFor("the tokens to be cleared", () -> tokens(activity).getString("userId", "").isEmpty());
        // The default "x" proves the key holds an empty string rather than being absent; the same
        // holds for the logout checks.
        assertEquals("", tokens(activity).getString("refreshToken", "x"));
    }

    @Test
    public void logoutClearsTheTokens() {
        BBSMainActivity activity = startForum();
        pageLogin(activity, "10001", "小明");
        activity.userLogout();
        assertEquals("", tokens(activity).getString("accessToken", "x"));
        assertEquals("", tokens(activity).getString("userId", "x"));
    }

    @Test
    public void signaturesAreLowerCaseMd5() {
        // The lower-case digest of the empty string and the upper-case digest of "abc", the
        // well-known MD5 test values.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", BbsMD5.lowerCaseMd5(""));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", BbsMD5.upperCaseMd5("abc"));
    }
}
