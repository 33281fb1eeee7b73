package com.cyjh.ddysdk.ddyobs.bean.response;

/** Stand-in for the com.cyjh SDK's cloud-storage module (see README): an app barred from upload or install (1 = barred). */
public class AppBlack {
    private final String AppPackageName;
    private final int BanUpload;
    private final int BanInstall;

    public AppBlack(String appPackageName, int banUpload, int banInstall) {
        AppPackageName = appPackageName;
        BanUpload = banUpload;
        BanInstall = banInstall;
    }

    public String getAppPackageName() { return AppPackageName; }
    public int getBanUpload() { return BanUpload; }
    public int getBanInstall() { return BanInstall; }
}
