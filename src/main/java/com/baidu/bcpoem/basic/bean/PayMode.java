/*
 * One payment method as a code and a name; only the code has a getter.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

public class PayMode implements Serializable {
    public String payMode;
    public String payModeName;

    public String getPayMode() {
        return payMode;
    }
}
