package com.cyjh.ddysdk.device.media;

import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the callback of the stream calls. */
public interface DdyDeviceMediaContract {
    interface Callback {
        void success(Object data);

        void failuer(DdyDeviceErrorConstants code, String msg);
    }
}
