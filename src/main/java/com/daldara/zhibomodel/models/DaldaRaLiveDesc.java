/*
 * Room and anchor info. It is Serializable so it can ride in an Intent; isLiving 1 means live, and
 * isFocused is rewritten from the anchor card.
 */
package com.daldara.zhibomodel.models;

import java.io.Serializable;

/** Live-room and anchor info, as the live-room reply gives it. */
public class DaldaRaLiveDesc implements Serializable {
    public String roomUrl;
    public String roomIconUrl;
    public String anchorNickname;
    public String roomId;
    public String liveHint;
    public String live_public;
    public int screenType;
    public int roomWatchingNum;
    public int anchorFansNum;
    public int anchorFocusNum;
    public int isFocused;
    public int isAnchor;
    public int isLiving;
}
