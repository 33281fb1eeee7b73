/*
 * Serializable holder of one count, read through getCount; it has no other state.
 */
package com.baidu.bcpoem.core.device.bean;

import java.io.Serializable;

public class PadGradeCountBean implements Serializable {
    public int count;

    public int getCount() {
        return count;
    }
}
