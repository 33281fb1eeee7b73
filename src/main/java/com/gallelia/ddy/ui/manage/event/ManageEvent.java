/*
 * Groups small event payload classes for the app-management screens, each wrapping the data one
 * event needs. Two wrap a single UploadApkInfo, one wraps scanned AppInfo entries, one carries no
 * data, and one carries the arguments for opening the upload activity.
 */
package com.gallelia.ddy.ui.manage.event;

import com.blankj.utilcode.util.AppUtils;
import com.cyjh.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.ArrayList;
import java.util.List;

public class ManageEvent {

    public static class AddInstallApkInfo {
        private UploadApkInfo data;

        public AddInstallApkInfo(UploadApkInfo data) {
            this.data = data;
        }

        public UploadApkInfo getData() {
            return data;
        }

        public void setData(UploadApkInfo data) {
            this.data = data;
        }
    }

    public static class FastScanInstallApkInfo {
        private List<AppUtils.AppInfo> data;

        public FastScanInstallApkInfo(List<AppUtils.AppInfo> data) {
            this.data = data;
        }

        public List<AppUtils.AppInfo> getData() {
            return data;
        }

        /**
         * Builds a new list of package names on every call, keeping the order of the stored
         * AppInfo list; if data is null the for-each loop throws a NullPointerException.
         */
        public List<String> getPackageData() {
            List<String> data = new ArrayList<>();
            for (AppUtils.AppInfo appInfo : this.data) {
                data.add(appInfo.getPackageName());
            }
            return data;
        }

        public void setData(List<AppUtils.AppInfo> data) {
            this.data = data;
        }
    }

    public static class AddUnInstallApkInfo {
        private UploadApkInfo data;

        public AddUnInstallApkInfo(UploadApkInfo data) {
            this.data = data;
        }

        public UploadApkInfo getData() {
            return data;
        }

        public void setData(UploadApkInfo data) {
            this.data = data;
        }
    }

    public static class BatchInstallCommitSuccess {
    }

    public static class StartUploadApkActivity {
        /**
         * OTHER and EXTEND are static but not final, so they can be reassigned at run time.
         */
        public static int OTHER = 0;
        public static int EXTEND = 1;
        /**
         * Only the int constructor sets this; the other constructors leave it at 0, the same value
         * as OTHER.
         */
        private int from;
        private OrderInfoRespone mwySdkBean;
        /**
         * Defaults to 0 unless the (OrderInfoRespone, int) constructor supplies a value.
         */
        private int tabIndex = 0;

        public StartUploadApkActivity(int from) {
            this.from = from;
        }

        public StartUploadApkActivity(OrderInfoRespone mwySdkBean, int tabIndex) {
            this.mwySdkBean = mwySdkBean;
            this.tabIndex = tabIndex;
        }

        public StartUploadApkActivity(OrderInfoRespone mwySdkBean) {
            this.mwySdkBean = mwySdkBean;
        }

        public StartUploadApkActivity() {
        }

        public int getFrom() {
            return from;
        }

        public OrderInfoRespone getSdkBean() {
            return mwySdkBean;
        }

        public int getTabIndex() {
            return tabIndex;
        }
    }
}
