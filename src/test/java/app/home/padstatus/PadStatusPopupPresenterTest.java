/*
 * Checks the pad status popup and the status filters on the home pad list. The popup presenter's
 * statistics decide which rows are enabled and which markers show. Clicking a row filters the
 * list, read back through codes, and clears that row's marker. Sixty seconds of looper time later
 * the statistics are fetched again. The second test applies each filter type directly through the
 * pad fragment presenter.
 */
package app.home.padstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.bcpoem.SdkCase;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.packagesdk.R;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.bcpoem.BcpoemServer;

public class PadStatusPopupPresenterTest extends SdkCase {

    /**
     * Collects instance codes in list order, so the equality checks below also hold the order.
     */
    private static List<String> codes(HomeActivity home) {
        List<String> codes = new ArrayList<>();
        for (PadBean pad : home.padGridListFragment.getPadData()) {
            codes.add(pad.getInstanceCode());
        }
        return codes;
    }

    @Test
    public void thePopupCountsStatusesMarksUnseenOnesFiltersAndRefreshesEveryMinute() {
        backend.addPad(1, "OK");
        backend.addPad(1, "FAULT").validStatus = 0;
        backend.addPad(1, "NEW").newStatus = 1;
        HomeActivity home = openHome();
        PadStatusPopupPresenter popup = home.statusPopupPresenter;
        waitFor("the statistics", () -> popup.statisticInfo.getTotalInstances().size() == 3);
        assertEquals(View.VISIBLE, home.ivStatusTip.getVisibility());
        assertEquals(View.VISIBLE, home.ivNewPadTip.getVisibility());
        // With one faulty pad and none in maintenance, only the fault row is enabled and marked.
        assertTrue(popup.faultLayout.isEnabled());
        assertFalse(popup.maintainLayout.isEnabled());
        assertEquals(View.VISIBLE, popup.faultIcon.getVisibility());

        home.findViewById(R.id.iv_pad_more).performClick();
        assertTrue(popup.popupWindow.isShowing());
        popup.popupView.findViewById(R.id.rl_dev_fault).performClick();
        // Clicking the fault row closes the popup and clears both the fault marker and the status
        // tip. The new-pad tip stays, since the new-pad row has not been opened yet.
        waitFor("the fault pads", () -> codes(home).equals(List.of("FAULT")));
        assertFalse(popup.popupWindow.isShowing());
        assertEquals(View.GONE, popup.faultIcon.getVisibility());
        assertEquals(View.GONE, home.ivStatusTip.getVisibility());
        assertEquals(View.VISIBLE, home.ivNewPadTip.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.ivPadMore.performClick();
        popup.popupView.findViewById(R.id.rl_dev_renew).performClick();
        waitFor("the new pads", () -> codes(home).equals(List.of("NEW")));
        assertEquals(View.GONE, home.ivNewPadTip.getVisibility());

        backend.addPad(1, "MAINT").maintainStatus = 1;
        // A pad in maintenance is added only on the backend. It shows after sixty seconds of
        // looper time, when the next statistics arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("the next statistics", () -> popup.maintainLayout.isEnabled());
        assertEquals(View.VISIBLE, popup.maintainIcon.getVisibility());
        assertEquals(View.VISIBLE, home.ivStatusTip.getVisibility());
    }

    @Test
    public void eachFilterCodeKeepsItsPadsOnTheGroupList() {
        backend.addGroup(2, "全部列表", 0);
        BcpoemServer.Pad expiring = backend.addPad(2, "EXPIRING");
        // 3,600,000 ms puts the expiry one hour ahead, which the expiring filter (type 1) counts.
        expiring.expireTime = System.currentTimeMillis() + 3600_000L;
        backend.addPad(2, "FAULT").validStatus = 0;
        backend.addPad(2, "DISABLED").enableStatus = "0";
        backend.addPad(2, "MAINT").maintainStatus = 1;
        backend.addPad(2, "NEW").newStatus = 1;
        backend.addPad(1, "OTHER");
        // Selects group 2 before home opens, so the list starts with that group's five pads and
        // leaves OTHER, in group 1, out.
        CCSPUtil.put(SingletonHolder.application, "7_key_select_dev_group_id", 2);
        HomeActivity home = openHome();
        waitFor("the group list", () -> codes(home).size() == 5);

        // Index 0 is never read. Types 1 to 5 index their one expected code directly, so for
        // example type 3 must leave only DISABLED.
        String[] expected = {null, "EXPIRING", "FAULT", "DISABLED", "MAINT", "NEW"};
        for (int type = 1; type <= 5; type++) {
            home.getPadFragmentPresenter().applyStatusType(type, true);
            String code = expected[type];
            waitFor("filter " + type, () -> codes(home).equals(List.of(code)));
        }
    }
}
