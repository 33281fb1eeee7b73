/*
 * Drives the play screen through its professional menu and its quick-cut arrows. It registers two
 * pads with backend, opens PAD1 and checks which panels the menu shows and hides. It then drags
 * the left arrow and checks that the right one follows, and clicks the right arrow to move to
 * PAD2. Last, it ends the controller's lifecycle and reads the dragged position back from shared
 * preferences.
 */
package device.quickcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.view.impl.PlayCase;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.core.device.widget.PlayerDeviceQuickView;
import com.baidu.packagesdk.R;

import org.junit.Test;

import java.time.Duration;


public class QuickCutPresenterTest extends PlayCase {
    /**
     * Down time and event time are both now and meta state is 0. The event goes straight to the
     * view, so the view's own touch handling sees it and no parent can intercept it.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void professionalLayoutAndArrowsToTheNextPad() throws Exception {
        lines(deadLine, deadLine, deadLine);
        backend.addPad(1, "PAD1");
        backend.addPad(1, "PAD2");
        SwPlayFragment play = open("PAD1");
        awaitFirstFrame(play);

        play.showDefaultFunctionDialog();
        play.getView().findViewById(R.id.tv_menu_professional).performClick();
        assertEquals(View.VISIBLE, play.getView().findViewById(R.id.ll_professional).getVisibility());
        assertEquals(View.VISIBLE, play.mProfessionalBack.getVisibility());
        assertEquals(View.GONE, play.mLLKeyboardProfessional.getVisibility());
        play.onDialogClickProfessionalMode();
        assertEquals(View.GONE, play.getView().findViewById(R.id.ll_professional).getVisibility());

        QuickCutPresenter arrows = play.quickCutPresenter;
        // A portrait picture shows the left and right arrows; dragging one moves its partner.
        assertEquals(View.VISIBLE, arrows.rightView.getVisibility());
        assertEquals(View.GONE, arrows.topView.getVisibility());
        PlayerDeviceQuickView left = arrows.leftView;
        int start = left.getPosition();
        touch(left, MotionEvent.ACTION_DOWN, 10, 100);
        touch(left, MotionEvent.ACTION_MOVE, 10, 60);
        touch(left, MotionEvent.ACTION_UP, 10, 60);
        // The drag runs from y 100 to y 60, so the position drops by 100 - 60 = 40. The down and
        // up events at their own y add nothing, which is why both arrows end at exactly start -
        // 40.
        assertEquals(start - 40, left.getPosition());
        assertEquals(start - 40, arrows.rightView.getPosition());

        // The arrows ignore a click within 2.5 s of the last one (the card's).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Holding the arrow past the long-press timeout and releasing it does not switch the pad.
        touch(arrows.rightView, MotionEvent.ACTION_DOWN, 300, 100);
        // Idling the main looper for 10 ms more than the long-press timeout keeps the arrow held
        // past it before the release. The pad code checked after idle() shows that a release like
        // this does not switch pads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        touch(arrows.rightView, MotionEvent.ACTION_UP, 300, 100);
        idle();
        assertEquals("PAD1", play.dataHolder().mPadCode);
        // A down and an up with no time between them make a plain click. The time idled above has
        // already passed the window in which arrow clicks are ignored, so this click is handled.
        touch(arrows.rightView, MotionEvent.ACTION_DOWN, 300, 100);
        touch(arrows.rightView, MotionEvent.ACTION_UP, 300, 100);
        await("the next pad online", () -> phone.received.stream().anyMatch(l -> l.startsWith("online PAD2")));
        assertEquals("PAD2", play.dataHolder().mPadCode);

        controller.pause().stop().destroy();
        controller = null;
        // This is read only after pause, stop and destroy have all run. The default of -1 is what
        // comes back when nothing was stored under the key, so a missing save cannot match start -
        // 40.
        assertEquals(start - 40, CCSPUtil.get(SingletonHolder.application, "key_quick_location_vertical_7", -1));
    }
}
