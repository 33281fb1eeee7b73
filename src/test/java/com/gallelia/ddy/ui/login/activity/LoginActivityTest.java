/*
 * Checks the login round trip from MainActivity: a known account closes LoginActivity, stores the
 * account's UCID in SdkLoginManager and fills the card pager and profile. Logout then clears all
 * of these. With one phone the pager has two pages; after logout only one page remains. A blank or
 * unknown account keeps LoginActivity open with a toast and stores no UCID.
 */
package com.gallelia.ddy.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.gallelia.ddy.DdyCase;
import com.gallelia.ddy.ui.main.MainActivity;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import org.junit.Test;

import standin.ddy.DdyCloud;

public class LoginActivityTest extends DdyCase {

    @Test
    public void loginKeepsTheSessionShowsTheProfileAndCardsAndLogoutClearsThem() {
        DdyCloud.get().addPhone("alice", 3, 50);
        MainActivity activity = startMain();
        View root = activity.getWindow().getDecorView();
        LoginActivity login = login("alice");

        assertTrue(login.isFinishing());
        assertEquals(DdyCloud.get().account("alice").ucid, SdkLoginManager.getInstance().getUCID());
        ViewPager pager = activity.findViewById(R.id.vp_card);
        // One phone for alice gives two pages; logout below drops back to one.
        assertEquals(2, pager.getAdapter().getCount());
        click(root, R.id.minePage);
        assertEquals("Alice", text(root, R.id.nickNameTV));
        assertEquals(DdyCloud.get().account("alice").ucid, text(root, R.id.ucidTV));
        // The login entry on the profile is hidden while logged in and comes back after logout.
        assertEquals(View.GONE, root.findViewById(R.id.loginIn).getVisibility());

        click(root, R.id.activity_personal_center_txt_logout);
        assertFalse(SdkLoginManager.getInstance().isLogin());
        assertEquals(View.VISIBLE, root.findViewById(R.id.loginIn).getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void anEmptyOrUnknownAccountIsRefused() {
        startMain();
        // Two spaces count as an empty identifier and get the fill-in prompt rather than a failed
        // login.
        LoginActivity login = login("  ");
        assertEquals("填入用户唯一标识", toast());
        login = login("bob");
        assertEquals("登录失败", toast());
        // A refused login leaves the login screen open.
        assertFalse(login.isFinishing());
        assertNull(SdkLoginManager.getInstance().getUCID());
    }
}
