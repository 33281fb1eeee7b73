package com.cyjh.ddy.media.oksocket;

import com.cyjh.ddy.media.bean.CommandResponseInfo;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): what a control socket reports. */
public interface IControlSocketListener {
    void onConnected(ControlSocket socket);

    void onSended(ControlSocket socket);

    void onFailure(ControlSocket socket, String errorMsg);

    void onClosed(String closeMsg);

    interface OnCommandResponseInfoMessageListener extends IControlSocketListener {
        void onMessage(CommandResponseInfo info, ControlSocket socket);
    }
}
