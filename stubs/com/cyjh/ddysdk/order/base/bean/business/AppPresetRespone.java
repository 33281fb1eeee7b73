package com.cyjh.ddysdk.order.base.bean.business;

import java.util.List;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the app preset (card types, Xposed button texts). */
public class AppPresetRespone {
    public List<DeviceTypeMsg> DeviceCardTypes;
    public boolean IsShowXPosedBtn;
    public String InstallXPosedText;
    public String UnInstallXPosedText;
}
