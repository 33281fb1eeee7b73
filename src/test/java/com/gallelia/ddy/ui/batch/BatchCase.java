/*
 * Adds batch-screen helpers on top of DdyCase. Before each test it routes RxJava's io, new-thread
 * and computation schedulers to the main looper, and it resets them after. It opens the batch
 * screen through the add-device dialog and finds grid cells, cell names and function-panel items.
 * Every helper idles afterwards, so each returns with the screen's posted work done.
 */
package com.gallelia.ddy.ui.batch;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.DdyCase;
import com.gallelia.ddy.ui.batch.activity.BatchActivity;
import com.youchuang.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Each batch test logs alice in from MainActivity and opens the batch screen from the add-device
 * menu. Rx work runs on the main looper, so its timers follow the looper's clock.
 */
public abstract class BatchCase extends DdyCase {
    /**
     * Built by enterBatch; stopBatch destroys it before resetting the schedulers.
     */
    protected ActivityController<BatchActivity> batch;

    @Before
    public void runRxOnTheLooper() {
        // All three handlers return the same main-looper scheduler, so Rx work runs only when the
        // test idles the looper, and delayed Rx work waits for the clock to be moved.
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
        // The reset puts back RxJava's default schedulers so the next test starts from them.
        RxJavaPlugins.reset();
    }

    /** Starts MainActivity, logs alice in and opens the batch screen. */
    protected BatchActivity openBatch() {
        startMain();
        login("alice");
        return enterBatch();
    }

    /** The add-device menu's batch entry. */
    protected BatchActivity enterBatch() {
        click(main.get().getWindow().getDecorView(), R.id.index_head_add);
        click(dialog().getWindow().getDecorView(), R.id.dialog_add_device_txt_device_batch_manager);
        // The batch intent is the one MainActivity started after the menu entry was clicked.
        batch = Robolectric.buildActivity(BatchActivity.class, started(main.get())).setup();
        idle(1);
        return batch.get();
    }

    protected void click(int id) {
        // Unlike DdyCase.click, this idles a full second so timed work started by the click also
        // runs.
        batch.get().findViewById(id).performClick();
        idle(1);
    }

    protected RecyclerView grid() {
        return batch.get().findViewById(R.id.recycler_item);
    }

    /** The grid cell at the adapter position. */
    protected View cell(int position) {
        // Only laid-out cells have a holder; for a position that has none, the lookup returns null
        // and reading itemView throws.
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    protected String cellName(int position) {
        return text(cell(position), R.id.tv_order_name);
    }

    /** Taps the panel's function-grid item with that text. */
    protected void function(int textRes) {
        RecyclerView functions = batch.get().findViewById(R.id.recycler_function);
        String text = batch.get().getString(textRes);
        // Only the function grid's attached children are scanned, so an item not laid out ends in
        // the AssertionError.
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

    /** The latest toast's text one second on: batch results show a second after they finish. */
    protected static String toast() {
        // One second of clock first, then the text is read as DdyCase.toast reads it.
        idle(1);
        return DdyCase.toast();
    }
}
