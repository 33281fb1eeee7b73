/*
 * Checks the login bridge from the forum. A good code ends on the home screen with the user's id,
 * bound phone and merchant id stored. A refused code, or a frozen user, ends in a toast with the
 * backend's message and an error code logged under the imsdk tag.
 */
package com.baidu.bcpoem.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.bcpoem.SdkCase;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.home.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BcpOemSdkTest extends SdkCase {

    @Test
    public void yunMobileLogsInAndOpensTheHomeScreen() {
        backend.addPad(1, "P1");
        HomeActivity home = openHome();

        assertEquals("启动成功", ShadowToast.getTextOfLatestToast());
        assertEquals(7L, CCSPUtil.get(SingletonHolder.application, "userId", 0L));
        assertEquals("13800000000", CCSPUtil.get(SingletonHolder.application, "userBindPhone", ""));
        assertEquals("6", com.baidu.bcpoem.basic.AppBuildConfig.merchantId);
        assertEquals("P1", home.padGridListFragment.getPadData().get(0).getInstanceCode());
    }

    @Test
    public void aRefusedCodeEndsInOnError610004WithTheServersMessage() {
        yunMobile("WRONG");
        // WRONG is no code the backend was given, so it is refused, and the toast carries the
        // server's message.
        waitFor("the error toast", () -> "授权码无效或已过期".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(ShadowLog.getLogsForTag("imsdk").stream().anyMatch(log -> log.msg.endsWith("errorCode==610004")));
        // Drains every activity the forum started and fails if any of them is the home screen.
        for (Intent next; (next = shadowOf(forum).getNextStartedActivity()) != null; ) {
            assertTrue(!next.getComponent().getClassName().equals(HomeActivity.class.getName()));
        }
    }

    @Test
    public void userInfoRefusedAfterTheTokenEndsInOnError610007() {
        // Freezing user 7 leaves the code usable but refuses the user info fetched after the
        // token.
        backend.freezeUser(7);
        yunMobile("CODE1");
        waitFor("the error toast", () -> "账号已冻结".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(ShadowLog.getLogsForTag("imsdk").stream().anyMatch(log -> log.msg.endsWith("errorCode==610007")));
        // The user does not count as logged out, yet no user id was stored: the id reads back as
        // the 0 default.
        assertFalse(DataManager.instance().getSpFetcher().isUserNotLogin());
        assertEquals(0L, CCSPUtil.get(SingletonHolder.application, "userId", 0L));
    }
}
