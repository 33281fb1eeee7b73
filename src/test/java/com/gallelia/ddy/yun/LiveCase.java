/*
 * Shared base for the live-screen tests: it registers two phone records, logs in through
 * MainActivity, and offers helpers that find a phone's card in the home pager, start
 * HuaWeiLiveActivity from it and read its overlays. The live controller is kept in a field so the
 * @After step can tear down whatever activity is still alive. Tests call enter or enterFromSheet,
 * or play to also get past the first frame, and then use overlay, tapControl and sleep.
 */
package com.gallelia.ddy.yun;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.gallelia.ddy.DdyCase;
import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveControlView;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveListView;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageViewTest;
import com.gallelia.ddy.ui.ysj.view.live.LiveLoadingView;
import com.youchuang.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ddy.DdyCloud;

/**
 * Each live-screen test gives "alice" two running phones, starts MainActivity, logs in there and
 * enters a phone from its card, as the user does.
 */
public abstract class LiveCase extends DdyCase {
    /**
     * Phone records made fresh for each test; tests change their fields (services, props, order,
     * streaming) before or during a session and read what the phone received.
     */
    protected DdyCloud.Phone first;
    protected DdyCloud.Phone second;
    /**
     * Set by started and holding only the latest live activity, so a test that starts a second one
     * must tear down the first itself.
     */
    protected ActivityController<HuaWeiLiveActivity> live;

    @Before
    public void loginAlice() {
        first = DdyCloud.get().addPhone("alice", 1, 50);
        second = DdyCloud.get().addPhone("alice", 3, 20);
        startMain();
        login("alice");
    }

    @After
    public void leave() {
        // Skips teardown when no live screen was started or the test already destroyed it, so
        // destroy never runs twice.
        if (live != null && !live.get().isDestroyed()) {
            live.pause().stop().destroy();
        }
    }

    /** The phone's card in the pager. */
    protected YSJCloudHomePageView card(DdyCloud.Phone phone) {
        // Page 0 is never searched; the loop starts at index 1 and returns the first page whose
        // card matches the order id, or null when none does.
        ViewPager pager = main.get().findViewById(R.id.vp_card);
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            YSJCloudHomePageView card = YSJCloudHomePageViewTest.card(pager, i, phone.order.OrderId);
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    /** A tap on the card's preview, which starts the live screen. */
    protected HuaWeiLiveActivity enter(DdyCloud.Phone phone) {
        click(card(phone), R.id.index_img);
        return started();
    }

    /** The live screen as the order detail sheet's "enter" starts it. */
    protected HuaWeiLiveActivity enterFromSheet(DdyCloud.Phone phone) {
        // The more button is clicked directly, then the order detail dialog's start row is clicked
        // through its static instance.
        card(phone).findViewById(R.id.index_more_btn).performClick();
        click(OrderDetailDialog.sOrderDeatilDialog.getView(), R.id.dialog_orderearil_mStart_layout);
        return started();
    }

    private HuaWeiLiveActivity started() {
        // Builds and sets up the live activity from what started returns for the main activity,
        // and keeps the controller for teardown.
        live = Robolectric.buildActivity(HuaWeiLiveActivity.class, started(main.get())).setup();
        return live.get();
    }

    /** Enters the phone and waits past its first frame. */
    protected HuaWeiLiveActivity play(DdyCloud.Phone phone) {
        enter(phone);
        // 200 ms lets the first frame arrive and the control overlay replace the loading one.
        idleMs(200);
        return live.get();
    }

    protected RelativeLayout root() {
        return live.get().findViewById(R.id.rootView);
    }

    protected <T extends View> T overlay(Class<T> cls) {
        // LiveLoadingView is tagged with its full class name and every other overlay with its
        // simple name; a tag that matches nothing gives null.
        return root().findViewWithTag(cls == LiveLoadingView.class ? cls.getName() : cls.getSimpleName());
    }

    /** A tap on the floating control button, which opens the list panel. */
    protected HWLiveListView tapControl() {
        View button = overlay(HWLiveControlView.class).findViewById(R.id.iv_control);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and the same point make a tap with no movement; the
        // 100 ms idle afterwards lets the panel appear before it is looked up.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idleMs(100);
        return overlay(HWLiveListView.class);
    }

    /** Waits on the wall clock, which the app's own timing rules read. */
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Interruption is turned into an unchecked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
