/*
 * Checks AppHelper's session and page paths through the home screen: closing it, an expired login
 * met on a list refresh, and opening the user agreement. Each test adds one pad and opens home. It
 * then reads preferences, toasts, started intents or the events the backend recorded.
 */
package app.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.bcpoem.SdkCase;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.bcpoem.core.web.activity.WebActivity;
import com.baidu.packagesdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppHelperTest extends SdkCase {

    @Test
    public void closingTheHomeScreenClearsTheSession() {
        backend.addPad(1, "P1");
        HomeActivity home = openHome();
        home.findViewById(R.id.tv_home_close).performClick();

        assertTrue(home.isFinishing());
        // After close, the user id reads 0 rather than the -1 default, the bound phone is the
        // empty string and the stored access token bean is gone. The close statistic reaches the
        // backend asynchronously, hence the wait.
        assertEquals(0L, CCSPUtil.get(SingletonHolder.application, "userId", -1L));
        assertEquals("", CCSPUtil.get(SingletonHolder.application, "userBindPhone", null));
        assertNull(com.baidu.bcpoem.libcommon.commonutil.SPUtils.getBeanFromPrefences(SingletonHolder.application, "mci_access_token"));
        waitFor("the close statistic", () -> backend.events.contains("oem_phone_close"));
    }

    @Test
    public void anExpiredLoginIsToldToTheForumAndEndsTheSession() {
        backend.addPad(1, "P1");
        HomeActivity home = openHome();
        backend.expireSessions();
        // Sessions expire on the backend first, so this refresh is the request that meets the
        // expired login. Home finishes with one toast, and a later toast replaces it as the
        // latest.
        home.padGridListFragment.refreshData();

        waitFor("the session's end", home::isFinishing);
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
        waitFor("the forum's toast", () -> "登录失效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAgreementOpensInTheWebPageOrShowsThatThereIsNone() {
        backend.addPad(1, "P1");
        HomeActivity home = openHome();
        String agreement = backend.url() + "/agreement.html";
        // The agreement URL arrives with the client config, so the click must wait until
        // AppBuildConfig holds it.
        waitFor("the client config", () -> agreement.equals(com.baidu.bcpoem.basic.AppBuildConfig.userAgreementUrl));
        home.findViewById(R.id.tv_home_agreement).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(agreement, shadowOf(page.webView).getLastLoadedUrl());

        // With an empty URL no activity starts and only a toast is shown.
        AppHelper.openWebPage(home, "", "用户协议");
        assertEquals("暂无协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
