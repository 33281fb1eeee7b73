/*
 * Describes one order group as the UI shows it: its id and name, the orders in it, and counters
 * for total, started and selected devices. It holds data only, with no code that computes the
 * counters.
 */
package com.gallelia.ddy.ui.manage.bean.response;

import com.gallelia.ddy.ui.manage.bean.SelectDeviceOrderInfo;

import java.util.List;

/***
 * 分组返回bean
 */

public class OrderGroupResponeInfo {

    /**
     * Its elements are SelectDeviceOrderInfo, whose belongGroup can point back to a group like
     * this one; nothing in this class sets that link or keeps totalDevice, startedDevice or
     * selectedNum in step with this list.
     */
    private List<SelectDeviceOrderInfo> OrderList;
    /**
     * 总机子数量
     */
    private int totalDevice;
    /**
     * 已启动数量
     */
    private int startedDevice;

    /**
     * Held as a long.
     */
    private long GroupID;
    private String GroupName;

    /**
     * 已选择的数量
     */
    private int selectedNum;

    public long getGroupID() {
        return GroupID;
    }

    public void setGroupID(long GroupID) {
        this.GroupID = GroupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public List<SelectDeviceOrderInfo> getOrderList() {
        return OrderList;
    }

    public void setOrderList(List<SelectDeviceOrderInfo> OrderList) {
        this.OrderList = OrderList;
    }

    public int getTotalDevice() {
        return totalDevice;
    }

    public void setTotalDevice(int totalDevice) {
        this.totalDevice = totalDevice;
    }

    public int getStartedDevice() {
        return startedDevice;
    }

    public void setStartedDevice(int startedDevice) {
        this.startedDevice = startedDevice;
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }
}
