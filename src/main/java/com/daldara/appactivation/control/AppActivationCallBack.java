/*
 * Reports the result of an app activation as a message or an error text.
 */
package com.daldara.appactivation.control;

public interface AppActivationCallBack {
    void onSuccess(String msg);

    void onFail(String error);
}
