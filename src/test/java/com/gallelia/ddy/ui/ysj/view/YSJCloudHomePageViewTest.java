/*
 * Tests the cloud phone cards in MainActivity's pager and the card view on its own. card() pages
 * the pager to a position and finds the created card by order id. The status test builds each
 * YSJCloudHomePageView directly with show() and reads the label, time and panels that setData
 * chose for a given OrderInfoRespone.
 */
package com.gallelia.ddy.ui.ysj.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.cyjh.ddysdk.order.base.bean.DeviceMaintainCfg;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.DdyCase;
import com.gallelia.ddy.ui.main.MainActivity;
import com.youchuang.R;

import org.junit.Test;

import standin.ddy.DdyCloud;

public class YSJCloudHomePageViewTest extends DdyCase {

    /** The card of the order, once the pager shows the page at the position. */
    public static YSJCloudHomePageView card(ViewPager pager, int position, long orderId) {
        // Paging happens without animation, then idle lets the pager create the page. Only the
        // pages it currently holds as children are searched, and null is returned when none shows
        // the order.
        pager.setCurrentItem(position, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof YSJCloudHomePageView && ((YSJCloudHomePageView) page).getOrderInfo().OrderId == orderId) {
                return (YSJCloudHomePageView) page;
            }
        }
        return null;
    }

    @Test
    public void cardsShowEachPhoneAndRefreshTheShownPreview() {
        DdyCloud.Phone vip = DdyCloud.get().addPhone("alice", 3, 50);
        DdyCloud.Phone other = DdyCloud.get().addPhone("alice", 1, 5);
        other.order.OrderStatus = -2;
        MainActivity activity = startMain();
        login("alice");
        ViewPager pager = activity.findViewById(R.id.vp_card);
        // Two phones give three pages, and the first phone's card sits at position 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        YSJCloudHomePageView card = card(pager, 1, vip.order.OrderId);
        assertEquals("V-" + vip.order.OrderId + "(" + vip.order.PhoneName + ")", text(card, R.id.index_phone_title));
        assertEquals("VIP", text(card, R.id.text_index_phone_vip));
        assertEquals("剩余时间：2天2小时", text(card, R.id.index_time));
        assertEquals("运行中", text(card, R.id.index_status));
        // Only the shown card takes screenshots. It takes one on showing and one more after
        // idle(30), while the other card stays at 0. The card's refresh button adds a third.
        assertEquals(1, vip.screencaps);

        idle(30);
        assertEquals(2, vip.screencaps);
        assertEquals(0, other.screencaps);
        click(card, R.id.index_freash);
        assertEquals(3, vip.screencaps);

        assertEquals("维护中", text(card(pager, 2, other.order.OrderId), R.id.index_status));
        other.order.OrderStatus = 2;
        // The header refresh reloads the orders, keeps the pager on position 2 and relabels the
        // card with the new status.
        click(activity.getWindow().getDecorView(), R.id.index_head_refresh);
        idle(1);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("运行中", text(card(pager, 2, other.order.OrderId), R.id.index_status));
    }

    @Test
    public void aPhoneBackToRunningLosesTheExceptionPanel() {
        DdyCloud.Phone phone = DdyCloud.get().addPhone("alice", 3, 50);
        phone.order.OrderStatus = 6;
        MainActivity activity = startMain();
        login("alice");
        YSJCloudHomePageView card = card(activity.findViewById(R.id.vp_card), 1, phone.order.OrderId);
        assertEquals(View.VISIBLE, card.findViewById(R.id.index_layout_exception).getVisibility());
        phone.order.OrderStatus = 2;
        // After idle(30) the card reloads its status, and leaving status 6 for 2 hides the
        // exception panel.
        idle(30);
        assertEquals("运行中", text(card, R.id.index_status));
        assertEquals(View.GONE, card.findViewById(R.id.index_layout_exception).getVisibility());
    }

    /** The badge, time and panels each order status shows. */
    @Test
    public void eachOrderStatusShowsItsBadgeAndPanel() {
        MainActivity activity = startMain();
        // Statuses 2 and 5 share a label, as do 6 and -8.
        String[][] expected = {
                {"1", "连接中"}, {"2", "运行中"}, {"5", "运行中"}, {"-1", "已删除"}, {"-2", "维护中"},
                {"3", "停止中"}, {"6", "异常"}, {"-8", "异常"}};
        for (String[] e : expected) {
            YSJCloudHomePageView card = show(activity, order(Integer.parseInt(e[0])));
            assertEquals("status " + e[0], e[1], text(card, R.id.index_status));
        }
        YSJCloudHomePageView abnormal = show(activity, order(6));
        // Status 6 hides the preview image and shows the exception panel.
        assertEquals(View.GONE, abnormal.findViewById(R.id.index_img).getVisibility());
        assertEquals(View.VISIBLE, abnormal.findViewById(R.id.index_layout_exception).getVisibility());

        OrderInfoRespone expired = order(-4);
        // Status -4 replaces the remaining time with an expiry label and shows the save panel with
        // ProtectTime as it stands.
        expired.ProtectTime = "2025-01-31";
        YSJCloudHomePageView card = show(activity, expired);
        assertEquals("已到期", text(card, R.id.index_time));
        assertEquals("数据保留至：2025-01-31", text(card, R.id.index_phone_data_save_time));
        assertEquals(View.VISIBLE, card.findViewById(R.id.index_save_layout).getVisibility());

        assertEquals("数据优化中，请稍候", text(show(activity, order(11)), R.id.index_phone_data_loading_notice));

        OrderInfoRespone cloning = order(2);
        cloning.DeviceCloneStatus = 3;
        assertEquals("复制中", text(show(activity, cloning), R.id.index_phone_clone_big));

        // At status 6 an active MaintainInfo shows the maintenance panel in place of the exception
        // panel.
        OrderInfoRespone maintained = order(6);
        maintained.MaintainInfo = new DeviceMaintainCfg();
        maintained.MaintainInfo.MaintainStatus = 1;
        card = show(activity, maintained);
        assertEquals(View.VISIBLE, card.findViewById(R.id.index_maintain_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.index_layout_exception).getVisibility());
    }

    private static OrderInfoRespone order(int status) {
        // A minimal order with id 7 and 24 hours left. Every other field keeps its default.
        OrderInfoRespone order = new OrderInfoRespone();
        order.OrderId = 7;
        order.OrderStatus = status;
        order.RemainingMonthCard = 24;
        return order;
    }

    private static YSJCloudHomePageView show(MainActivity activity, OrderInfoRespone order) {
        // Each call adds a new card to main_fram_layout before setData. Earlier cards stay there,
        // and only the returned card is read.
        YSJCloudHomePageView card = new YSJCloudHomePageView(activity);
        ((ViewGroup) activity.findViewById(R.id.main_fram_layout)).addView(card);
        card.setData(order, 1, 2);
        assertNotNull(card);
        return card;
    }
}
