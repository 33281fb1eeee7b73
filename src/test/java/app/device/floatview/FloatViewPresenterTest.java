/*
 * Tests the floating ball on the play screen. It starts from a saved place, snaps to the nearest
 * edge after a drag, and opens the menu on a tap. The menu closes after a menu item or after ten
 * seconds, the ball dims, and it saves its place again. The second test drives the edge snap alone
 * on a 400 x 800 area, using a table of starting margins.
 */
package app.device.floatview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.bcpoem.base.widget.PlayerFloatView;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.view.impl.PlayCase;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.packagesdk.R;

import org.junit.Test;

import java.time.Duration;

import app.device.util.AppHelper;

public class FloatViewPresenterTest extends PlayCase {
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0; the events go straight to the
        // ball view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static RelativeLayout.LayoutParams at(View v) {
        return (RelativeLayout.LayoutParams) v.getLayoutParams();
    }

    @Test
    public void ballRestoresItsPlaceSnapsToEdgesOpensTheMenuAgainAfterAnItemAndDimsAfterTenSeconds() throws Exception {
        // Seeds PAD1's saved place in the colon-separated form that savePosition writes and that
        // the end of the test reads back.
        CCSPUtil.put(SingletonHolder.application, "PAD1", "0.5:0.5:100:120");
        lines(deadLine, deadLine, deadLine);
        backend.addPad(1, "PAD1");
        SwPlayFragment play = open("PAD1");
        PlayerFloatView ball = play.floatViewPresenter.floatView;
        assertEquals(0, at(ball).leftMargin);
        assertEquals(120, at(ball).topMargin);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 130);
        touch(ball, MotionEvent.ACTION_MOVE, 300, 300);
        touch(ball, MotionEvent.ACTION_UP, 300, 300);
        int width = play.mPlayContainer.getWidth();
        // Dropped right of centre, the ball snaps to the right edge, so its left margin is the
        // container width minus the ball's width.
        assertEquals(width - ball.getFloatViewControlWidth(), at(ball).leftMargin);
        touch(ball, MotionEvent.ACTION_DOWN, 300, 300);
        touch(ball, MotionEvent.ACTION_UP, 300, 300);
        // Runs main-looper work due within 200 ms, so the tap has been handled before the menu is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, play.getView().findViewById(R.id.ll_play_menu).getVisibility());
        // A menu item closes the menu; the next tap on the ball opens it again.
        play.getView().findViewById(R.id.tv_menu_home).performClick();
        assertEquals(View.GONE, play.getView().findViewById(R.id.ll_play_menu).getVisibility());
        touch(ball, MotionEvent.ACTION_DOWN, 300, 300);
        touch(ball, MotionEvent.ACTION_UP, 300, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, play.getView().findViewById(R.id.ll_play_menu).getVisibility());
        // Ten idle seconds close the menu and dim the ball to alpha 0.4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, play.getView().findViewById(R.id.ll_play_menu).getVisibility());
        assertEquals(0.4f, ball.getAlpha(), 0.01f);
        play.floatViewPresenter.savePosition();
        String[] saved = CCSPUtil.get(SingletonHolder.application, "PAD1", "").toString().split(":");
        // savePosition writes the left margin as part 2, and that margin divided by the container
        // width as part 0. E.g. a 400-px container with an 80-px ball gives 320 and 0.8.
        assertEquals(String.valueOf(width - ball.getFloatViewControlWidth()), saved[2]);
        assertEquals((width - ball.getFloatViewControlWidth()) / (float) width, Float.parseFloat(saved[0]), 0.001f);
    }

    @Test
    public void ballSnapsToTheNearestEdge() {
        RelativeLayout container = new RelativeLayout(SingletonHolder.application);
        // The ball is given a 400 x 800 area, the same size later passed to alignFloatViewToEdge.
        PlayerFloatView ball = new PlayerFloatView(SingletonHolder.application, 400, 800);
        container.addView(ball, new RelativeLayout.LayoutParams(-2, -2));
        int size = ball.getFloatViewControlWidth();
        int[][] cases = {
                // left, top -> left, top, edge (1 top, 2 bottom, 3 left, 4 right)
                {30, 100, 0, 100, 3}, {150, 20, 150, 0, 1}, {30, 700, 0, 700, 3}, {150, 740, 150, 800 - size, 2},
                {350, 100, 400 - size, 100, 4}, {250, 20, 250, 0, 1}, {390, 790, 400 - size, 800 - size - 10, 4}};
        // Rows trace the rule. (30,100) is nearest the left side, so left becomes 0 with edge 3.
        // (150,20) is nearest the top, so top becomes 0 with edge 1. (150,740) goes to the bottom
        // at 800 - size. The corner row (390,790) snaps right and is pulled up to 800 - size - 10.
        for (int[] c : cases) {
            at(ball).leftMargin = c[0];
            at(ball).topMargin = c[1];
            AppHelper.alignFloatViewToEdge(ball, 400, 800);
            assertEquals(c[2], at(ball).leftMargin);
            assertEquals(c[3], at(ball).topMargin);
            assertEquals(c[4], ball.alignWindow);
        }
    }
}
