package com.cyjh.ddysdk.order.base.constants;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): why an order call failed. */
public enum DdyOrderErrorConstants {
    DOE_Not_Login(1001), DOE_Param_Invalid(1002), DOE_Order_Not_Exist(1003), DOE_Code_Invalid(1004), DOE_Order_State(1005);

    private final int value;

    DdyOrderErrorConstants(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
