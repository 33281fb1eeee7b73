/*
 * Builds the event, merchant id and data fields and posts them to the statistics host as fire and
 * forget.
 */
package com.baidu.bcpoem.basic.helper.statistics;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.basic.AppBuildConfig;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.API_URLs;

import java.util.HashMap;
import java.util.Map;

/** Sends a usage event to the collector; the answer is not read. */
public class StatisticsHelper {
    public static void statisticsStatInfo(String event, JSONObject data) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("merchantId", AppBuildConfig.merchantId);
        // Null data is still sent, as an empty value.
        params.put("data", data == null ? "" : data.toJSONString());
        DataManager.instance().post(AppBuildConfig.statisticsHost, API_URLs.GATHER_COLLECT, params)
                .subscribe(json -> { }, error -> { });
    }
}
