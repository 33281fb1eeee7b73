/*
 * Result of sending a chat message, as text.
 */
package com.daldara.zhibomodel.control;

public interface DaldaRaIMSendMsgCallBack {
    void onSuccess(String msg);

    void onFail(String msg);
}
