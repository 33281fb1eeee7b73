/*
 * Carries the result of a batch app install: the app's name, package and icon, success and failure
 * counts, a status and time, and one list of per-order log entries for each outcome. The outer
 * class and the nested InstallLogBean are plain getter/setter holders with no logic, so every
 * value stays exactly as it was set.
 */
package com.gallelia.ddy.ui.manage.bean.response;

import java.util.List;

public class BatchInstallLogResponeInfo {

    private String AppName;
    private String AppPackage;
    /**
     * Nothing here ties SuccessCount to the size of InstallLogSuccess or FailCount to
     * InstallLogFail; each count is set on its own.
     */
    private int SuccessCount;
    private int FailCount;
    private List<InstallLogBean> InstallLogSuccess;
    private List<InstallLogBean> InstallLogFail;
    private String AppIco;
    /**
     * Stored as a raw int; no code here maps it to named states.
     */
    private int InstallStatus;
    /**
     * Kept as a String; no parsing or formatting happens in this class.
     */
    private String InstallTime;

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String AppName) {
        this.AppName = AppName;
    }

    public String getAppPackage() {
        return AppPackage;
    }

    public void setAppPackage(String AppPackage) {
        this.AppPackage = AppPackage;
    }

    public int getSuccessCount() {
        return SuccessCount;
    }

    public void setSuccessCount(int SuccessCount) {
        this.SuccessCount = SuccessCount;
    }

    public int getFailCount() {
        return FailCount;
    }

    public void setFailCount(int FailCount) {
        this.FailCount = FailCount;
    }

    public List<InstallLogBean> getInstallLogSuccess() {
        return InstallLogSuccess;
    }

    public void setInstallLogSuccess(List<InstallLogBean> InstallLogSuccess) {
        this.InstallLogSuccess = InstallLogSuccess;
    }

    public List<InstallLogBean> getInstallLogFail() {
        return InstallLogFail;
    }

    public void setInstallLogFail(List<InstallLogBean> InstallLogFail) {
        this.InstallLogFail = InstallLogFail;
    }

    public String getAppIco() {
        return AppIco;
    }

    public void setAppIco(String appIco) {
        AppIco = appIco;
    }

    public int getInstallStatus() {
        return InstallStatus;
    }

    public void setInstallStatus(int installStatus) {
        InstallStatus = installStatus;
    }

    public String getInstallTime() {
        return InstallTime;
    }

    public void setInstallTime(String installTime) {
        InstallTime = installTime;
    }

    /**
     * One log entry for a single order in the batch, with the order id, separate prefix and suffix
     * strings and the error text.
     */
    public static class InstallLogBean {

        private int OrderID;
        /**
         * The prefix and suffix are stored apart from OrderID, and nothing here joins them into
         * one id string.
         */
        private String OrderIdPrefix;
        private String OrderIdSuffix;
        private String ErrorLog;

        public int getOrderID() {
            return OrderID;
        }

        public void setOrderID(int OrderID) {
            this.OrderID = OrderID;
        }

        public String getOrderIdPrefix() {
            return OrderIdPrefix;
        }

        public void setOrderIdPrefix(String OrderIdPrefix) {
            this.OrderIdPrefix = OrderIdPrefix;
        }

        public String getOrderIdSuffix() {
            return OrderIdSuffix;
        }

        public void setOrderIdSuffix(String OrderIdSuffix) {
            this.OrderIdSuffix = OrderIdSuffix;
        }

        public String getErrorLog() {
            return ErrorLog;
        }

        public void setErrorLog(String errorLog) {
            ErrorLog = errorLog;
        }
    }
}
