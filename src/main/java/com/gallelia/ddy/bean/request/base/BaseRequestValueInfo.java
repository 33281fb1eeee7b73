/*
 * Request base whose constructor fills UCID and UserToken from the SdkLoginManager singleton,
 * reading their values once at construction.
 */
package com.gallelia.ddy.bean.request.base;

import com.cyjh.ddy.net.bean.base.BaseRequestInfo;
import com.youchuang.SdkLoginManager;

public class BaseRequestValueInfo extends BaseRequestInfo {

    public BaseRequestValueInfo(){
        UCID= SdkLoginManager.getInstance().getUCID();
        UserToken= SdkLoginManager.getInstance().getUserToken();
    }
}
