/*
 * Holds a remark name and a package name as a plain mutable pair, read and written only through
 * its getters and setters.
 */
package com.gallelia.ddy.ui.manage.bean;

public class AttributeBean {
    private String remark_name;
    private String package_name;

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
