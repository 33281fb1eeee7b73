/*
 * Tests the pad grid on the home screen. It covers paging, merging and column count against the
 * backend, the adapter's view types and span sizes on their own, and where a card's renew button
 * leads. The grid tests drive the real RecyclerView through SdkCase.grid, which lays it out by
 * hand, and through scrollTo, which jumps and then drags. Loaded pages are read back from the
 * fragment and from PadDataStore's merged result.
 */
package com.baidu.bcpoem.core.device.biz.padgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.bcpoem.SdkCase;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.view.impl.PadGridListFragment;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.bcpoem.core.BcpOemSdk;
import com.baidu.bcpoem.core.transaction.activity.AddActivationPadActivity;
import com.baidu.packagesdk.R;
import com.daldara.zhigoumodel.view.BBSZhiGouWebPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.cloud.phone.client.core.data.PadDataStore;

public class PadGridPresenterTest extends SdkCase {

    @Test
    public void theGridLoadsPagesOfFortyMergesThemAndKeepsTheColumnsPerUser() {
        // 45 pads make one full page of 40 and a second page of 5.
        for (int i = 1; i <= 45; i++) {
            backend.addPad(1, "P" + i);
        }
        HomeActivity home = openHome();
        PadGridListFragment fragment = home.padGridListFragment;
        RecyclerView grid = grid(home);
        assertEquals(40, fragment.getPadData().size());
        // The 42 items are the 40 pads, the add tile and the loading row. Two columns is the
        // starting count.
        assertEquals(42, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Position 41 is the loading row after the add tile, and reaching it loads the second
        // page, bringing the total to 45 pads.
        scrollTo(home, 41);
        waitFor("the second page", () -> fragment.getPadData().size() == 45);
        // After both pages, PadDataStore's merged result has one control entry, and the first
        // video entry's context is /2.
        DeviceBean merged = PadDataStore.Holder.INSTANCE.cloudPadResult;
        assertEquals(1, merged.getControlList().size());
        assertEquals("/2", merged.getVideoList().get(0).getVideoInfoList().get(0).getVideoContext());
        // Past the last item, the loading row shows that nothing more is left.
        scrollTo(home, 46);
        TextView loading = grid(home).findViewById(R.id.tv_load_status);
        assertEquals("没有更多了", loading.getText().toString());

        // The grid-mode button moves from two to three columns and stores 3 under
        // key_dev_grid_model_7, which ends in user id 7. The adapter now holds 45 pads plus the
        // two extra rows, 47 items.
        home.findViewById(R.id.tv_grid_model).performClick();
        assertEquals(3, CCSPUtil.get(SingletonHolder.application, "key_dev_grid_model_7", 2));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(47, grid.getAdapter().getItemCount());

        // The list is scrolled back to the top and laid out again before the pull.
        grid.scrollToPosition(0);
        grid(home);
        View pull = fragment.xRefreshView;
        // A finger goes down at y 10 and moves to y 600 before lifting, a 590-pixel drag on the
        // refresh view.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 600, 0));
        // Three list requests are made in all: the first page, the second page and the pulled
        // reload. The reload leaves only the first 40 pads.
        waitFor("the pulled reload", () -> Collections.frequency(backend.requests, "/hsz/pad/post/findSimplePadList") == 3
                && fragment.getPadData().size() == 40);
    }

    /** Jumps to the row, then drags a little, as a finger does. */
    private static void scrollTo(HomeActivity home, int position) {
        RecyclerView grid = grid(home);
        // After the jump the grid is laid out again and then dragged 10 pixels. One second of idle
        // time lets that smooth scroll, and whatever it triggers, run.
        grid.scrollToPosition(position);
        grid(home).smoothScrollBy(0, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theColumnCountPicksTheCardAndOnlyTheLoadingRowSpansTheGrid() {
        // The adapter gets three pads, two columns and 1001 as the loading type. Positions 0 to 2
        // are pads, 3 is the add tile with type 1002 (one past 1001), and 4 is the loading row
        // with type 1001.
        PadGridPresenter.PadGridAdapter adapter = new PadGridPresenter.PadGridAdapter(
                Collections.nCopies(3, new com.baidu.bcpoem.basic.bean.PadBean()), 2, 1001, null);
        assertTrue(adapter.onCreateItem(0) instanceof Pad2Item);
        assertEquals(1002, adapter.getItemViewType(3));
        assertTrue(adapter.onCreateItem(1002) instanceof PadAddItem);
        assertEquals(1001, adapter.getItemViewType(4));
        assertTrue(adapter.onCreateItem(1001) instanceof PadLoadingItem);
        // Three columns pick Pad3Item and five pick Pad4Item. With a null list and four columns
        // the adapter counts no items at all.
        assertTrue(new PadGridPresenter.PadGridAdapter(null, 3, 1001, null).onCreateItem(0) instanceof Pad3Item);
        assertTrue(new PadGridPresenter.PadGridAdapter(null, 5, 1001, null).onCreateItem(0) instanceof Pad4Item);
        assertEquals(0, new PadGridPresenter.PadGridAdapter(null, 4, 1001, null).getItemCount());

        RecyclerView view = new RecyclerView(SingletonHolder.application);
        view.setLayoutManager(new GridLayoutManager(SingletonHolder.application, 2));
        view.setAdapter(adapter);
        // Once the adapter is attached, the grid's span lookup gives the add tile one span and the
        // loading row both spans.
        GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) view.getLayoutManager()).getSpanSizeLookup();
        assertEquals(1, lookup.getSpanSize(3));
        assertEquals(2, lookup.getSpanSize(4));
    }

    @Test
    public void renewingGoesToTheForumsPayPageOrElseToTheActivationCodePage() {
        backend.addPad(1, "P1");
        backend.addActivationCode("ACT30", 30);
        long expiry = backend.pad("P1").expireTime;
        HomeActivity home = openHome();
        card(home, "P1").findViewById(R.id.tv_pad_renew).performClick();
        // With the default callback in place, renewing starts the forum's web pay page. Its url
        // ends in type=VIP&params= followed by base64 JSON naming the pad and a renew type.
        Intent pay = shadowOf(forum).getNextStartedActivity();
        assertEquals(BBSZhiGouWebPayActivity.class.getName(), pay.getComponent().getClassName());
        String params = pay.getStringExtra("url").split("type=VIP&params=")[1];
        String json = new String(Base64.decode(params, Base64.DEFAULT));
        assertTrue(json, json.contains("\"instanceCode\":\"P1\"") && json.contains("\"type\":\"renew\""));

        // With the callback cleared and the home screen not selling, renewing opens the activation
        // code page instead.
        BcpOemSdk.getInstance().setCustomPurchasePageCallback(null);
        card(home, "P1").findViewById(R.id.tv_pad_renew).performClick();
        Intent code = shadowOf(home).getNextStartedActivity();
        AddActivationPadActivity page = Robolectric.buildActivity(AddActivationPadActivity.class, code).setup().get();
        assertEquals("续费 P1", page.tvPadCode.getText().toString());
        // ACT30 is the backend's 30-day code. Submitting it finishes the page and moves the expiry
        // on by 30 × 86,400,000 = 2,592,000,000 ms.
        page.etActivationCode.setText("ACT30");
        page.findViewById(R.id.tv_activation_submit).performClick();
        waitFor("the renewal", page::isFinishing);
        assertEquals("续费成功", ShadowToast.getTextOfLatestToast());
        assertEquals(expiry + 30 * 24 * 3600_000L, backend.pad("P1").expireTime);
    }
}
