package com.gallelia.ddy.ui.batch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.gallelia.ddy.ui.batch.activity.BatchActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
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

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import standin.ddy.DdyCloud;

/**
 * Each batch test starts from an empty cloud-phone service stand-in with account "alice" and her
 * phones, logs in and opens the batch screen as the add-device menu does. Rx work runs on the main
 * looper, so its timers follow the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BatchCase {
    protected ActivityController<BatchActivity> batch;

    @Before
    public void resetService() {
        DdyCloud.reset();
        DdyCloud.get().addAccount("alice", "Alice");
        SdkLoginManager.getInstance().clear();
        Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().clear(true);
        Scheduler main = AndroidSchedulers.from(Looper.getMainLooper());
        RxJavaPlugins.setIoSchedulerHandler(s -> main);
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> main);
        RxJavaPlugins.setComputationSchedulerHandler(s -> main);
    }

    @After
    public void stopBatch() {
        if (batch != null) {
            batch.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
    }

    /** Logs in as alice, then opens the batch screen as the add-device menu's batch entry does. */
    protected BatchActivity openBatch() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.activity_login_edt_number)).setText("alice");
        login.findViewById(R.id.activity_login_txt_login).performClick();
        idle(1);
        BatchActivity.start(login);
        Intent intent = shadowOf(login).getNextStartedActivity();
        batch = Robolectric.buildActivity(BatchActivity.class, intent).setup();
        idle(1);
        return batch.get();
    }

    /** Runs what is due on the main looper and moves its clock on by the given seconds. */
    protected static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        batch.get().findViewById(id).performClick();
        idle(1);
    }

    protected RecyclerView grid() {
        return batch.get().findViewById(R.id.recycler_item);
    }

    /** The grid cell at the adapter position. */
    protected View cell(int position) {
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    protected String cellName(int position) {
        return ((TextView) cell(position).findViewById(R.id.tv_order_name)).getText().toString();
    }

    /** Taps the panel's function-grid item with that text. */
    protected void function(int textRes) {
        RecyclerView functions = batch.get().findViewById(R.id.recycler_function);
        String text = batch.get().getString(textRes);
        for (int i = 0; i < functions.getChildCount(); i++) {
            View item = functions.getChildAt(i);
            if (text.equals(((TextView) item.findViewById(R.id.tv_item)).getText().toString())) {
                item.performClick();
                idle(1);
                return;
            }
        }
        throw new AssertionError("no function " + text);
    }

    /**
     * The latest toast's text after one more second (batch results show a second after they
     * finish), whether shown through android.widget.Toast or blankj's ToastUtils view.
     */
    protected static String toast() {
        idle(1);
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
