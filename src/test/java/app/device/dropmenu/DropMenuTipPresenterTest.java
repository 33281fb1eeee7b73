/*
 * Tests the playing screen's exit prompts. One is the tip shown when a session idles out, with its
 * ten-second countdown; the other is the confirm dialog on back, whose no-remind box is saved as a
 * preference. Computation-scheduler time is replaced by a TestScheduler, so countdown seconds pass
 * only when the test advances them.
 */
package app.device.dropmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.dialog.EnterDialog;
import com.baidu.bcpoem.core.device.view.impl.PlayCase;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.packagesdk.R;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class DropMenuTipPresenterTest extends PlayCase {
    private final TestScheduler clock = new TestScheduler();

    @After
    public void resetRx() {
        // Restores the default schedulers, so the test clock does not leak into other tests.
        RxJavaPlugins.reset();
    }

    private SwPlayFragment playing() throws InterruptedException {
        lines(deadLine, deadLine, deadLine);
        backend.addPad(1, "PAD1");
        SwPlayFragment play = open("PAD1");
        awaitFirstFrame(play);
        return play;
    }

    private void seconds(long n) {
        // Time moves only here, and idle() follows so that main-thread work posted by the ticks
        // runs before the asserts.
        clock.advanceTimeBy(n, TimeUnit.SECONDS);
        idle();
    }

    @Test
    public void idleSessionCountsDownTenSecondsToLeaveUnlessContinued() throws Exception {
        // Installed before the session opens, so the countdown's timers run on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        SwPlayFragment play = playing();
        // The no-operation timer ends an idle session with 20004.
        play.player.reportError(20004, null);
        await("exit tip", () -> play.mDropMenuTip.getVisibility() == View.VISIBLE);
        // Advancing by zero still runs tasks due now, such as the first tick that shows 10s.
        seconds(0);
        assertEquals("继续控制(10s)", play.mContinuePlayTip.getText().toString());
        seconds(3);
        // After three seconds the label reads 7s.
        assertEquals("继续控制(7s)", play.mContinuePlayTip.getText().toString());
        play.mContinuePlayTip.performClick();
        assertEquals(View.GONE, play.mDropMenuTip.getVisibility());
        await("a new session", () -> play.player != null && play.player.firstFrameRendered);
        // Ten seconds after continuing, the old countdown must not close the activity.
        seconds(10);
        assertFalse(play.getActivity().isFinishing());

        play.player.reportError(20004, null);
        await("exit tip", () -> play.mDropMenuTip.getVisibility() == View.VISIBLE);
        // Left unanswered, a second idle tip closes the activity after ten seconds.
        seconds(10);
        assertTrue(play.getActivity().isFinishing());
    }

    @Test
    public void leavingIsConfirmedUntilTheUserSaysNotToAsk() throws Exception {
        SwPlayFragment play = playing();
        controller.get().onBackPressed();
        idle();
        EnterDialog confirm = (EnterDialog) play.getChildFragmentManager().findFragmentByTag("EnterDialog");
        ((CheckBox) confirm.getView().findViewById(R.id.cb_dialog_no_remind)).setChecked(true);
        confirm.getView().findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(play.getActivity().isFinishing());
        // The no-remind choice is stored under dialogplay_exit.
        assertEquals(true, CCSPUtil.get(SingletonHolder.application, "dialogplay_exit", false));
    }
}
