/*
 * User center result as reply text or failure text.
 */
package com.daldara.userinfo;

public interface BBsUserCenterCallBack {
    void onSuccess(String res);

    void onFail(String res);
}
