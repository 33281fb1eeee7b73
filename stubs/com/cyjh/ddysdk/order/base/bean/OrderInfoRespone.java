package com.cyjh.ddysdk.order.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * Stand-in for the com.cyjh cloud-phone SDK (see README): one cloud phone as the service lists it.
 * RemainingMonthCard is in hours. It travels in intents as its JSON.
 */
public class OrderInfoRespone extends DefineOrderInfo implements Parcelable {
    public String PhoneName;
    public String OrderRemark;
    public String OrderIdPrefix;
    public String OrderIdSuffix;
    public int MonthCardType;
    public int RemainingMonthCard;
    public int DeviceCloneStatus;
    public int YunDeviceType;
    public int RoComCphNonRoot;
    public boolean IsLock;
    public String ProtectTime;
    public String StayOrderName;
    public DeviceMaintainCfg MaintainInfo;
    public List<DeviceExServiceInfo> ExServiceInfos;

    public OrderInfoRespone() {
    }

    @Override
    public String toString() {
        return "OrderInfoRespone{OrderId=" + OrderId + ", OrderStatus=" + OrderStatus + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<OrderInfoRespone> CREATOR = new Creator<OrderInfoRespone>() {
        @Override
        public OrderInfoRespone createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), OrderInfoRespone.class);
        }

        @Override
        public OrderInfoRespone[] newArray(int size) {
            return new OrderInfoRespone[size];
        }
    };
}
