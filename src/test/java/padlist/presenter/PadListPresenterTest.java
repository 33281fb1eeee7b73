/*
 * Opens the home screen with pads registered in backend and clicks their cards. One test accepts
 * the activity's enter dialog and then the grid fragment's one. It checks the mobile-data toast, a
 * PlayActivity intent carrying the pad and the stored per-pad flag. The other test gives each pad
 * one status that blocks playing and checks that each click only shows that status's toast.
 */
package padlist.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.bcpoem.SdkCase;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.core.device.activity.PlayActivity;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.packagesdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PadListPresenterTest extends SdkCase {

    private static void pressOk(FragmentManager manager, String tag) {
        // The OK button exists only once the dialog has been added under the tag and has created
        // its view. Clicking earlier would fail on a missing fragment or a null view.
        waitFor(tag, () -> manager.findFragmentByTag(tag) != null && ((DialogFragment) manager.findFragmentByTag(tag)).getView() != null);
        ((DialogFragment) manager.findFragmentByTag(tag)).getView().findViewById(R.id.tv_dialog_ok).performClick();
    }

    @Test
    public void openingAPadAsksTwiceOnMobileDataThenStartsThePlayScreen() {
        backend.addPad(1, "P1");
        HomeActivity home = openHome();
        card(home, "P1").performClick();
        pressOk(home.getSupportFragmentManager(), "EnterPadDialog");
        // This second dialog is added to the grid fragment's child manager, not to the activity's,
        // so it is looked up there.
        pressOk(home.padGridListFragment.getChildFragmentManager(), "EnterDialog");

        assertEquals("正在使用流量控制，请注意流量消耗哦", ShadowToast.getTextOfLatestToast());
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("P1", ((PadBean) play.getParcelableExtra("padBean")).getInstanceCode());
        // The key is DIDNTPLAYED followed by the pad code, so here it is DIDNTPLAYEDP1.
        assertEquals("0", com.baidu.bcpoem.basic.data.sp.CCSPUtil.get(home, "DIDNTPLAYED" + "P1", ""));
    }

    @Test
    public void eachStateThatCannotPlayIsRefusedWithItsMessage() {
        // Each pad breaks exactly one status field, so each click tests one refusal message on its
        // own.
        backend.addPad(1, "REVOKED").recoveryStatus = "0";
        backend.addPad(1, "DISABLED").enableStatus = "0";
        backend.addPad(1, "MAINT").maintainStatus = 1;
        backend.addPad(1, "FAULT").validStatus = 0;
        backend.addPad(1, "RESTART").depthRestartStatus = 1;
        HomeActivity home = openHome();
        String[][] cases = {{"REVOKED", "云手机授权关系终止"}, {"DISABLED", "云手机已停用"}, {"MAINT", "云手机维护中"},
                {"FAULT", "云手机故障"}, {"RESTART", "深度重启中，请稍后片刻"}};
        for (String[] pad : cases) {
            waitFor(pad[0], () -> card(home, pad[0]) != null);
            card(home, pad[0]).performClick();
            assertEquals(pad[1], ShadowToast.getTextOfLatestToast());
            // Runs a second of main-thread work before the next card is clicked, so each click's
            // handling finishes first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // After all five refusals, no enter dialog was ever added and no activity was started.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("EnterPadDialog"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
