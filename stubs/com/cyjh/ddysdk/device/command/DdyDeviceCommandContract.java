package com.cyjh.ddysdk.device.command;

import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the callbacks of the device commands, run on the main thread. */
public interface DdyDeviceCommandContract {
    interface Callback<T> {
        void success(T data);

        void failuer(DdyDeviceErrorConstants code, String msg);
    }

    interface ScreenCap {
        interface IView {
            void updateScreenCap(long taskId, byte[] img);

            void updateScreenCapFailure(long taskId, DdyDeviceErrorConstants code, String msg);
        }
    }
}
