package com.cyjh.ddysdk.device.bean;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): an app installed on a cloud phone. */
public class AppInfo {
    public boolean isSystem;
    public String packageName;
    public String name;
    public String icon;

    public AppInfo() {
    }

    public AppInfo(String packageName, String name, boolean isSystem) {
        this.packageName = packageName;
        this.name = name;
        this.isSystem = isSystem;
    }
}
