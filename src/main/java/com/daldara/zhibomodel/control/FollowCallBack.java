/*
 * Receives the follow state as a string.
 */
package com.daldara.zhibomodel.control;

/** Receives the follow state ("1" followed, "0" not) when the anchor card closes. */
public interface FollowCallBack {
    void onSuccess(String isFocused);
}
