/*
 * Plain holder for two public string lists, carried inside ArrangeDesktopInfo.
 */
package com.gallelia.ddy.bean.request;

import java.util.List;

public class ArrangeBean {

    public List<String> desktopData;
    public List<String> heatSeatData;
}
