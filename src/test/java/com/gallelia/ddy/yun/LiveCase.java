package com.gallelia.ddy.yun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.ddy.DdyCloud;

/**
 * Each live-screen test starts from an empty cloud-phone service stand-in with account "alice" and
 * her phones, logs in through LoginActivity and enters a phone as the card does.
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
