/*
 * Result of a pad replacement, carrying the code of the new instance.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

public class ReplacePadBean implements Serializable {
    public String newInstanceCode;

    public String getNewInstanceCode() {
        return newInstanceCode;
    }
}
