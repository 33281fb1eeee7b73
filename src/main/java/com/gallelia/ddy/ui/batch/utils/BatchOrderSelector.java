/*
 * Tracks which orders are selected for batch sending, keyed first by the current group and then by
 * order ID, through one lazily created shared instance. setGroupInfo picks the group that every
 * selection call and query works on, so it must come before selectOrder, pickAll, reversePick or
 * the getters for the right group to be affected; a null group is itself a usable HashMap key. The
 * toggle, select-all and reverse calls write Boolean flags into that group's inner map, and the
 * getters filter a caller's list through isOrderSelected. clear wipes all state and drops the
 * instance, so the next getInstance builds a fresh one.
 */
package com.gallelia.ddy.ui.batch.utils;

import com.blankj.utilcode.util.CollectionUtils;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.batch.bean.OrderInfoWrapper;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>批量发单选中订单选择器</p>
 */
public class BatchOrderSelector {

    /**
     * Shared instance, created on the first getInstance call and set back to null by clear.
     */
    private static BatchOrderSelector INSTANCE;

    // 保存当前选中的分组
    private GroupInfo groupInfo;

    // 订单选中映射
    private Map<GroupInfo, Map<Long, Boolean>> selectedMap = new HashMap<>();

    /**
     * Stores the reference passed to initGroupInfos, so clear also empties the caller's own list.
     */
    private  List<GroupInfo> deviceGroupInfos;

    public static BatchOrderSelector getInstance() {
        if (INSTANCE == null)
            INSTANCE = new BatchOrderSelector();
        return INSTANCE;
    }

    // 设置当前选中的分组
    public void setGroupInfo(GroupInfo group) {
        this.groupInfo = group;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }


    // 选中订单更新
    public void selectOrder(OrderInfoRespone order) {
        // Toggles the order: an order with no entry counts as unselected, so the first call
        // selects it and a second call deselects it. The inner map for the group is created on
        // first use.
        Map<Long, Boolean> orderMap = selectedMap.get(groupInfo);
        if (orderMap == null)
            selectedMap.put(groupInfo, orderMap = new HashMap<>());
        // isOrderSelected reads the same inner map fetched above, so the value written is always
        // the inverse of the current one.
        orderMap.put(order.OrderId, !isOrderSelected(order));
    }

    // 订单是否已被选中
    public boolean isOrderSelected(OrderInfoRespone order) {
        // A missing group map and a missing order entry both read as unselected.
        Map<Long, Boolean> orderMap = selectedMap.get(groupInfo);
        if (orderMap == null)
            return false;
        Boolean selected = orderMap.get(order.OrderId);
        if (selected == null)
            return false;
        return selected;
    }


    // 清除所有数据
    public void clear() {
        groupInfo = null;
        for (Map<Long, Boolean> longBooleanMap : selectedMap.values()) {
            longBooleanMap.clear();
        }
        selectedMap.clear();
        selectedMap = new HashMap<>();

        if(deviceGroupInfos!=null){
            deviceGroupInfos.clear();
            deviceGroupInfos = null;
        }
        // Holders of the old reference keep an emptied object, while getInstance will build a new
        // one.
        INSTANCE = null;
    }


    // 对当前选中的组进行全选
    public void pickAll(List<OrderInfoWrapper<OrderInfoRespone>> list) {
        // Marks every listed order true; entries for orders not in the list are kept as they were.
        Map<Long, Boolean> orderMap = selectedMap.get(groupInfo);
        if (orderMap == null) {
            selectedMap.put(groupInfo, orderMap = new HashMap<>());
        }
        for (OrderInfoWrapper<OrderInfoRespone> orderWrap : list) {
            OrderInfoRespone orderInfo = orderWrap.getWrapItem();
            orderMap.put(orderInfo.OrderId, true);
        }
    }

    // 对当前选中的组进行反选
    public void reversePick(List<OrderInfoWrapper<OrderInfoRespone>> orderList) {
        // Flips each listed order. For example, with A selected and B not, A becomes false and B
        // becomes true; orders outside the list are unchanged.
        Map<Long, Boolean> orderMap = selectedMap.get(groupInfo);
        if (orderMap == null) {
            selectedMap.put(groupInfo, orderMap = new HashMap<>());
        }
        for (OrderInfoWrapper<OrderInfoRespone> orderWrap : orderList) {
            OrderInfoRespone orderInfo = orderWrap.getWrapItem();
            orderMap.put(orderInfo.OrderId, !isOrderSelected(orderInfo));
        }
    }

    /**
     * Returns the selected orders in list order. When isACycle is true, only orders whose
     * DeviceCloneStatus is 0 are kept. An empty list, or no map yet for the current group, gives a
     * new empty list.
     */
    public List<OrderInfoRespone> getSelectedListFromWrap(List<OrderInfoWrapper<OrderInfoRespone>> list, boolean isACycle) {
        if (CollectionUtils.isEmpty(list)
                || selectedMap.get(groupInfo) == null) {
            return new ArrayList<>(0);
        }
        List<OrderInfoRespone> selectedList = new ArrayList<>();
        OrderInfoRespone orderInfo;
        for (OrderInfoWrapper<OrderInfoRespone> wrap : list) {
            orderInfo = wrap.getWrapItem();
            if (isOrderSelected(orderInfo)) {
                if (!isACycle) {
                    selectedList.add(orderInfo);
                } else {
                    if (orderInfo.DeviceCloneStatus == 0) {
                        selectedList.add(orderInfo);
                    }
                }

            }
        }

        return selectedList;
    }

    /**
     * Same filter as getSelectedListFromWrap, but for plain orders and with no clone-status check.
     */
    public List<OrderInfoRespone> getSelectedList(List<OrderInfoRespone> list) {

        if (CollectionUtils.isEmpty(list)
                || selectedMap.get(groupInfo) == null) {
            return new ArrayList<>(0);
        }

        List<OrderInfoRespone> selectedList = new ArrayList<>();
        for (OrderInfoRespone orderInfo : list) {
            if (isOrderSelected(orderInfo))
                selectedList.add(orderInfo);
        }
        return selectedList;
    }

    public void initGroupInfos(List<GroupInfo> groups){
        this.deviceGroupInfos = groups;

    }

    public List<GroupInfo> getGroupInfos() {
        return deviceGroupInfos;
    }
}
