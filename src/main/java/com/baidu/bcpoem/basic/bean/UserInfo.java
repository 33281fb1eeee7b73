/*
 * Serializable user record; getUserID exposes userId under a differently cased getter name.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public long userId;
    public String phone;

    public long getUserID() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }
}
