/*
 * Live IM events, success payloads as JSON or a failure text.
 */
package com.daldara.zhibomodel.control;

import org.json.JSONObject;

/** IM login result {"userid","username"}, then {"watchNum"} on every online-count poll. */
public interface DaldaRaIMCallBack {
    void onSuccess(JSONObject obj);

    void onFail(String msg);
}
