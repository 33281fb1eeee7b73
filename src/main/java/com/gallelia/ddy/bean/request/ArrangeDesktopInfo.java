/*
 * A BroadHWInfo whose constructor sets hwAction to the desktop-arrange action, and which carries
 * an ArrangeBean payload.
 */
package com.gallelia.ddy.bean.request;

import com.gallelia.ddy.bean.BroadHWInfo;

public class ArrangeDesktopInfo extends BroadHWInfo {

    public ArrangeBean arrangeBean=new ArrangeBean();

    public ArrangeDesktopInfo(){
        hwAction="com.cyjh.huawei.launcher3.arrangeDesktop";

    }

}
