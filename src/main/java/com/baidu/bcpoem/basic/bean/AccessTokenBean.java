/*
 * Serializable session credentials; DataManager stores the whole bean in preferences and reads
 * accessToken from it for every request.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

public class AccessTokenBean implements Serializable {
    public String accessToken;
    public String refreshToken;
    public long userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
