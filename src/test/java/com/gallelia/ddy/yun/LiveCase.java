package com.gallelia.ddy.yun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveControlView;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveListView;
import com.gallelia.ddy.ui.ysj.view.live.LiveLoadingView;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ddy.DdyCloud;

/**
 * Each live-screen test starts from an empty cloud-phone service stand-in with account "alice" and
 * her phones (blankj's utilities pointed at this test's Application), logs in through LoginActivity and enters a phone as the card does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LiveCase {
    protected DdyCloud.Phone first;
    protected DdyCloud.Phone second;
    protected LoginActivity login;
    protected ActivityController<HuaWeiLiveActivity> live;

    @Before
    public void loginAlice() {
        DdyCloud.reset();
        Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().clear();
        SdkLoginManager.getInstance().clear();
        DdyCloud.get().addAccount("alice", "Alice");
        first = DdyCloud.get().addPhone("alice", 1, 50);
        second = DdyCloud.get().addPhone("alice", 3, 20);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.activity_login_edt_number)).setText("alice");
        login.findViewById(R.id.activity_login_txt_login).performClick();
        idle();
    }

    @After
    public void leave() {
        if (live != null && !live.get().isDestroyed()) {
            live.pause().stop().destroy();
        }
    }

    /** The order list as the cards load it, then HuaWeiLiveActivity.startActivity as a card's preview starts it. */
    protected HuaWeiLiveActivity enter(DdyCloud.Phone phone) {
        OrderManager.getInstance().getGroupOrderListRequest("refresh_all");
        idle();
        for (OrderInfoRespone order : OrderManager.getInstance().getInfolist()) {
            if (order.OrderId == phone.order.OrderId) {
                HuaWeiLiveActivity.startActivity(login, order);
            }
        }
        idle();
        Intent intent = shadowOf(login).getNextStartedActivity();
        live = Robolectric.buildActivity(HuaWeiLiveActivity.class, intent).setup();
        return live.get();
    }

    /** Enters the phone and waits past its first frame. */
    protected HuaWeiLiveActivity play(DdyCloud.Phone phone) {
        enter(phone);
        idleMs(200);
        return live.get();
    }

    protected RelativeLayout root() {
        return live.get().findViewById(R.id.rootView);
    }

    protected <T extends View> T overlay(Class<T> cls) {
        return root().findViewWithTag(cls == LiveLoadingView.class ? cls.getName() : cls.getSimpleName());
    }

    /** A tap on the floating control button, which opens the list panel. */
    protected HWLiveListView tapControl() {
        View button = overlay(HWLiveControlView.class).findViewById(R.id.iv_control);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idleMs(100);
        return overlay(HWLiveListView.class);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast; blankj's ToastUtils puts it in its own view. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits on the wall clock, which the app's own timing rules read. */
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
