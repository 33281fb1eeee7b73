/*
 * Checks line switching on the play screen. lines sets the three line addresses, and each test
 * opens PAD1. Tests then read the switch line presenter's dialog, the saved line preference,
 * resolved addresses and check timer state. The last test cancels the poll and stops the stream,
 * so only the tip's own timers move the noOperateTimeout flag as looper minutes are idled.
 */
package app.play.switchline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.bean.SwitchLineBean;
import com.baidu.bcpoem.core.device.view.impl.PlayCase;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.packagesdk.R;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class SwitchLinePresenterTest extends PlayCase {
    @Test
    public void connectErrorOffersTheAnsweringLinesAndPlaysTheChosenOne() throws Exception {
        lines(backend.mediaAddress, backend.mediaAddress, deadLine);
        backend.addPad(1, "PAD1");
        SwPlayFragment play = open("PAD1");
        awaitFirstFrame(play);
        // The kick with 20011 brings up the line chooser. Its two rows match the two lines given
        // mediaAddress; the third line has deadLine.
        phone.kick("PAD1", 20011, "signed in elsewhere");
        SwitchLinePresenter lines = play.switchLinePresenter;
        await("line chooser", () -> lines.switchLineDialog != null && lines.switchLineDialog.getView() != null);
        LinearLayout rows = lines.switchLineDialog.getView().findViewById(R.id.ll_lines);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).performClick();
        // The chosen line is saved only once it plays. A second online message shows the phone was
        // reached again on that line.
        await("the line saved once it plays", () -> "cmccLine".equals(CCSPUtil.get(SingletonHolder.application, "current_pad_line_PAD1", "")));
        assertTrue(play.player.firstFrameRendered);
        assertEquals("cmccLine", play.getCurrLineName());
        assertEquals(2, phone.received.stream().filter(l -> l.startsWith("online PAD1")).count());
    }

    @Test
    public void savedLineIsUsedWhileTheNodeStillHasItElseTheDefault() throws Exception {
        lines(backend.mediaAddress, deadLine, "no-port");
        backend.addPad(1, "PAD1");
        SwPlayFragment play = open("PAD1");
        SwitchLinePresenter lines = play.switchLinePresenter;
        CCSPUtil.put(SingletonHolder.application, "current_pad_line_PAD1", "cuLine");
        lines.resetSwitch();
        String[] cu = lines.resolveLineAddress(play.dataHolder().mControlBean, 0, -1);
        assertEquals(Arrays.asList("0", "127.0.0.1", deadLine.split(":")[1]), Arrays.asList(cu));
        CCSPUtil.put(SingletonHolder.application, "current_pad_line_PAD1", "ctLine");
        lines.resetSwitch();
        // ctLine's address has no port, so resolve takes the default, giving 1 as first element,
        // erases the saved line and clears dataCorrect.
        assertEquals("1", lines.resolveLineAddress(play.dataHolder().mControlBean, 0, -1)[0]);
        assertEquals("", CCSPUtil.get(SingletonHolder.application, "current_pad_line_PAD1", "-"));
        assertFalse(lines.dataCorrect);
    }

    @Test
    public void fasterLineTipAndCheckBackOff() throws Exception {
        lines(deadLine, deadLine, deadLine);
        backend.addPad(1, "PAD1");
        SwPlayFragment play = open("PAD1");
        SwitchLinePresenter lines = play.switchLinePresenter;
        // Waits until the first check has run and no line checkers remain, so the later timers
        // start from a quiet state.
        await("the first line check", () -> lines.noOperateTimer != null && lines.switchState.lineCheckers.isEmpty());
        // The minute poll would take the flag at its next tick; the waits are read from the flag.
        lines.switchState.checkTimer.cancel();
        // The minutes below pass at once with the stream silent: it would end in an error and check the lines itself.
        play.stopPlay(false);
        lines.showLineResults(-1, new ArrayList<>(Arrays.asList(new SwitchLineBean("移动线路", "cmccLine", 90),
                new SwitchLineBean("联通线路", "cuLine", 40))));
        assertEquals(View.VISIBLE, play.rlNetSwitchTip.getVisibility());
        // The tip names cuLine at 40 ms, the lower of the two latencies given.
        assertEquals("联通      40ms", play.tvLineInfo.getText().toString());
        // Ignored tips wait 3 min, 3 min, then 1 h before the next check.
        long[] waits = {3, 3, 60};
        // In each round the flag is still false after minutes minus one and turns true at the full
        // wait. For example, it is false at 2 minutes and true at 3 in the first round.
        for (long minutes : waits) {
            lines.dismissSwitchTip();
            idleMinutes(minutes - 1);
            assertFalse(lines.switchState.noOperateTimeout);
            idleMinutes(1);
            assertTrue(lines.switchState.noOperateTimeout);
        }
        // startCheckTimer(true) sets a 20-minute wait: the flag is false after 19 minutes and true
        // after the 20th.
        lines.startCheckTimer(true);
        idleMinutes(19);
        assertFalse(lines.switchState.noOperateTimeout);
        idleMinutes(1);
        assertTrue(lines.switchState.noOperateTimeout);
    }

    private static void idleMinutes(long minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }
}
