/*
 * Exercises the pad list dialog opened from the player's function menu: picking another pad of the
 * same group, turning off the quick-switch option, and switching between group tabs. Tests use
 * PlayCase to register pads on the backend, open one, and wait with await on conditions read from
 * the dialog's view.
 */
package device.padlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.dialog.PadListDialog;
import com.baidu.bcpoem.core.device.view.impl.PlayCase;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.packagesdk.R;

import org.junit.Test;

import java.time.Duration;

public class PadListPresenterTest extends PlayCase {
    @Test
    public void anotherPadOfTheGroupIsPickedFromTheList() throws Exception {
        lines(deadLine, deadLine, deadLine);
        backend.addPad(1, "PAD1");
        backend.addPad(1, "PAD2");
        SwPlayFragment play = open("PAD1");
        awaitFirstFrame(play);
        play.showDefaultFunctionDialog();
        play.getView().findViewById(R.id.tv_menu_pads).performClick();
        PadListDialog list = play.padListPresenter.padListDialog;
        // The rows are filled in later, so the wait checks both that the view exists and that both
        // pads of group 1 are listed.
        await("the group's pads", () -> list.getView() != null && ((LinearLayout) list.getView().findViewById(R.id.ll_pads)).getChildCount() == 2);
        CheckBox quickCut = list.getView().findViewById(R.id.cb_quick_cut);
        // Unchecking quick switch writes false under key_dev_quick_switch at once and hides the
        // quick-cut side view.
        quickCut.setChecked(false);
        assertEquals(false, CCSPUtil.get(SingletonHolder.application, "key_dev_quick_switch", true));
        assertEquals(View.GONE, play.quickCutPresenter.leftView.getVisibility());
        LinearLayout pads = list.getView().findViewById(R.id.ll_pads);
        // The second row carries a display name, not the pad code.
        assertEquals("云手机2", ((TextView) pads.getChildAt(1)).getText().toString());
        // A pick within 500 ms of the last click (the card's) is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pads.getChildAt(1).performClick();
        // The switch is complete when the phone server receives an online line for PAD2; the
        // player's pad code has then changed and the list is closed.
        await("PAD2 online", () -> phone.received.stream().anyMatch(l -> l.startsWith("online PAD2")));
        assertEquals("PAD2", play.dataHolder().mPadCode);
        assertFalse(list.isVisible());
    }

    @Test
    public void theGroupTabsSwitchTheListToTheOtherGroupsPads() throws Exception {
        lines(deadLine, deadLine, deadLine);
        backend.addGroup(2, "工作室", 1);
        backend.addPad(1, "PAD1");
        backend.addPad(2, "PAD3");
        SwPlayFragment play = open("PAD1");
        play.showDefaultFunctionDialog();
        play.getView().findViewById(R.id.tv_menu_pads).performClick();
        PadListDialog list = play.padListPresenter.padListDialog;
        // This test does not wait for the first frame; the group tabs load without it.
        await("the group tabs", () -> list.getView() != null && ((LinearLayout) list.getView().findViewById(R.id.ll_groups)).getChildCount() == 2);
        LinearLayout groups = list.getView().findViewById(R.id.ll_groups);
        assertEquals("工作室", ((TextView) groups.getChildAt(1)).getText().toString());
        // Selecting the second tab reloads the rows with that group's single pad.
        groups.getChildAt(1).performClick();
        LinearLayout pads = list.getView().findViewById(R.id.ll_pads);
        await("the other group's pads", () -> pads.getChildCount() == 1 && "云手机2".equals(((TextView) pads.getChildAt(0)).getText().toString()));
    }
}
