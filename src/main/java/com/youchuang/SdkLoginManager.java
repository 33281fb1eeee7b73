/*
 * Keeps one session per process in a shared instance. addAccount copies the UCID and token from a
 * login response, setUserInfo stores the profile, and clear drops all three.
 */
package com.youchuang;

import com.cyjh.ddysdk.order.base.bean.SdkLoginRespone;
import com.cyjh.ddysdk.order.base.bean.business.UserInfoResponse;

/**
 * The cloud-phone session of this process: the UCID and token the login answered, and the
 * profile loaded after it. Logged in while a UCID is held.
 */
public class SdkLoginManager {
    private static final SdkLoginManager INSTANCE = new SdkLoginManager();
    private String ucid;
    private String userToken;
    private UserInfoResponse userInfo;

    public static SdkLoginManager getInstance() {
        return INSTANCE;
    }

    public void addAccount(SdkLoginRespone respone) {
        // A response with a null UCID leaves isLogin false, even after addAccount.
        ucid = respone.UCID;
        userToken = respone.InvalidLoginToken;
    }

    public boolean isLogin() {
        // Only the UCID decides; a token or profile without one does not count as logged in.
        return ucid != null;
    }

    public String getUCID() {
        return ucid;
    }

    public String getUserToken() {
        return userToken;
    }

    public UserInfoResponse getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoResponse userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * After clear, isLogin is false and every getter returns null until the next addAccount.
     */
    public void clear() {
        ucid = null;
        userToken = null;
        userInfo = null;
    }
}
