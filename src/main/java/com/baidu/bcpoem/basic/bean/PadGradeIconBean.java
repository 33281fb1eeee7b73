/*
 * Name and image address of one pad grade icon, as fields only.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

public class PadGradeIconBean implements Serializable {
    public String iconName;
    public String iconUrl;
}
