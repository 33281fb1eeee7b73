/*
 * Checks OrdersUtils.sortOrderList on orders that differ only in remark: the name sort both ways
 * and the id sort ascending.
 */
package com.gallelia.ddy.tools.utils;

import static org.junit.Assert.assertEquals;

import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersUtilsTest {

    private static List<OrderInfoRespone> orders(String... remarks) {
        List<OrderInfoRespone> list = new ArrayList<>();
        for (int i = 0; i < remarks.length; i++) {
            OrderInfoRespone order = new OrderInfoRespone();
            // Each order gets its index as OrderId, so ids follow argument order.
            order.OrderId = i;
            order.OrderRemark = remarks[i];
            list.add(order);
        }
        return list;
    }

    private static List<String> remarks(List<OrderInfoRespone> orders) {
        List<String> list = new ArrayList<>();
        for (OrderInfoRespone order : orders) {
            list.add(order.OrderRemark);
        }
        return list;
    }

    /** Character by character: digits, then letters (lower before upper), then Chinese by pinyin initial; no remark last. */
    @Test
    public void remarksSortByDigitsLettersThenPinyinWithEmptyRemarksLast() {
        // Ascending: "2" first, then "a" before "a1" as its prefix, then "A" and "b", then 安
        // before 中国 by initial, and the empty remark last.
        String[] remarks = {"b", "中国", "A", "2", "", "安", "a1", "a"};
        assertEquals(Arrays.asList("2", "a", "a1", "A", "b", "安", "中国", ""),
                remarks(OrdersUtils.sortOrderList(orders(remarks), OrdersUtils.SORT_TYPE_ORDER_NAME, true)));
        // Descending reverses the non-empty remarks, but the empty one still ends the list.
        assertEquals(Arrays.asList("中国", "安", "b", "A", "a1", "a", "2", ""),
                remarks(OrdersUtils.sortOrderList(orders(remarks), OrdersUtils.SORT_TYPE_ORDER_NAME, false)));
    }

    @Test
    public void numericRemarksSortByValueAheadOfTheOthers() {
        // Under SORT_TYPE_ORDER_ID the numeric remarks lead by value, so 9 comes before 10
        // although "10" sorts first as text; then comes "x", and the empty remark is last.
        assertEquals(Arrays.asList("9", "10", "x", ""),
                remarks(OrdersUtils.sortOrderList(orders("x", "10", "", "9"), OrdersUtils.SORT_TYPE_ORDER_ID, true)));
    }
}
