/*
 * Delivers a BroadHWInfo to a device over a ControlSocket and reports the outcome through a
 * callback. broadHW accepts only a DefineOrderInfo, and takes the device TCP host and anti-control
 * token from it. requestBroadHW opens the socket with these and, once connected, passes the
 * payload and class to the socket. Only a response whose command is "BroadHW" counts as the reply,
 * and its data is forwarded as success. A socket failure is reported as a network failure with the
 * socket's message.
 */
package com.gallelia.ddy.model;

import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddy.media.bean.CommandResponseInfo;
import com.cyjh.ddy.media.oksocket.ControlSocket;
import com.cyjh.ddy.media.oksocket.IControlSocketListener;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.order.base.bean.DdyOrderInfo;
import com.cyjh.ddysdk.order.base.bean.DefineOrderInfo;
import com.gallelia.ddy.bean.BroadHWInfo;

/**
 * 发送广播给真机
 */
public class DeviceAppModel  {
    private static final String TAG = "DeviceAppModel";

    public void broadHW(DdyOrderInfo orderInfo, BroadHWInfo hwInfo, Class cls,
                        DdyDeviceCommandContract.Callback<String> callback) {
        // Any other order type fails at once with a parameter error, and no socket is opened.
        if (orderInfo instanceof DefineOrderInfo) {
            DefineOrderInfo orderInfo1 = (DefineOrderInfo) orderInfo;
            requestBroadHW(orderInfo1.DeviceTcpHost, hwInfo, cls, orderInfo1.AntiControlToken, callback);
        } else {
            /*订单对象类型错误*/
            if (callback != null)
                callback.failuer(DdyDeviceErrorConstants.DDE_Exception_Param, "error param");
        }
    }

    private void requestBroadHW(String tcpHost, final BroadHWInfo hwInfo, final Class cls, String mKey,
                                final DdyDeviceCommandContract.Callback<String> callback) {
        // Each callback use checks for null, so callers may pass none.
        new ControlSocket(tcpHost, mKey, new IControlSocketListener.OnCommandResponseInfoMessageListener() {
            @Override
            public void onConnected(ControlSocket controlSocket) {
                CLog.i(TAG, "requestBroadHW onConnected");
                controlSocket.a(hwInfo, cls);
            }

            @Override
            public void onSended(ControlSocket controlSocket) {
                CLog.i(TAG, "requestBroadHW onSended");
            }

            @Override
            public void onMessage(CommandResponseInfo commandResponseInfo, ControlSocket controlSocket) {
                CLog.i(TAG, "requestBroadHW onMessage " + commandResponseInfo.command);
                // Responses with any other command are only logged.
                if (commandResponseInfo.command.equals("BroadHW")) {
                    /*广播命令的回执*/
                    if (callback != null)
                        callback.success(commandResponseInfo.data);
                    // Called with no arguments after the reply, as in onFailure; onClosed only
                    // logs.
                    controlSocket.a();
                }
            }

            @Override
            public void onFailure(ControlSocket controlSocket, String errorMsg) {
                CLog.e(TAG, "requestBroadHW onFailure");
                if (callback != null)
                    callback.failuer(DdyDeviceErrorConstants.DDE_App_Net_Failure, errorMsg);
                controlSocket.a();
            }

            @Override
            public void onClosed(String closeMsg) {
                CLog.i(TAG, "requestBroadHW onClosed");
            }
        });

    }

}
