package com.cyjh.ddysdk.order;

import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the callbacks of the order calls, run on the main thread. */
public interface DdyOrderContract {
    interface TCallback<T> {
        void onSuccess(T data);

        void onFail(DdyOrderErrorConstants errorConstants, String msg);
    }

    interface Callback {
        void onSuccess(Object data);

        void onFail(DdyOrderErrorConstants errorConstants, String msg);
    }
}
