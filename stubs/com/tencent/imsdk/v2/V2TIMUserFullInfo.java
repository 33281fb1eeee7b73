/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served here and needs Tencent's cloud: see V2TIMManager. */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    String nickName;

    /**
     * Unlike the SDK class, nothing here reads the nickname back.
     */
    public void setNickname(String nickName) {
        this.nickName = nickName;
    }
}
