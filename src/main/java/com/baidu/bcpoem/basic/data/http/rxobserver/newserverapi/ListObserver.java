/*
 * Turns a resultInfo array into a typed list: fastjson writes each element back to JSON text, Gson
 * reads it into clazz, and the list goes to the typed onSuccess.
 */
package com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** An {@link ObjectObserver} whose resultInfo is a list of T. */
public abstract class ListObserver<T> extends ObjectObserver {
    public ListObserver(String tag, Class<T> clazz) {
        super(tag, clazz);
    }

    public abstract void onSuccess(List<T> list);

    @Override
    public void onSuccess(Object o) {
        // The base class calls this with an Object, and the unchecked cast holds only when that
        // object is a List of T.
        onSuccess((List<T>) o);
    }

    @Override
    public void onSuccessJson(JSONObject json, boolean isCache) {
        JSONArray array = json.getJSONArray("resultInfo");
        List<T> list = new ArrayList<>();
        // A missing resultInfo gives an empty list, where ObjectObserver would give null.
        if (array != null) {
            Gson gson = new Gson();
            for (int i = 0; i < array.size(); i++) {
                list.add((T) gson.fromJson(JSONObject.toJSONString(array.get(i)), clazz));
            }
        }
        onSuccess(list);
    }
}
