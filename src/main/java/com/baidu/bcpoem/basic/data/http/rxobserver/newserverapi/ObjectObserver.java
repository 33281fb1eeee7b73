/*
 * Base of the RxJava observers for the server's JSON answers, where onNext sorts each answer by
 * resultCode. Subclasses implement onSuccess and onErrorCode(String), and may override
 * onSuccessJson, onErrorCode(int, String) or onLoginOut to see the raw JSON, the code or the
 * logout. onError folds a transport failure into the same error path as NETWORK_ERROR.
 */
package com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.google.gson.Gson;

import io.reactivex.observers.DisposableObserver;

/**
 * Reads the server's answer: resultCode 0 hands resultInfo, parsed into clazz, to onSuccess;
 * {@link #LOGIN_OUT} goes to onLoginOut and any other code to onErrorCode.
 */
public abstract class ObjectObserver extends DisposableObserver<JSONObject> {
    public static final int SUCCESS = 0;
    public static final int LOGIN_OUT = 10;
    public static final int NETWORK_ERROR = -1;
    protected final String tag;
    protected final Class clazz;

    public ObjectObserver(String tag, Class clazz) {
        this.tag = tag;
        this.clazz = clazz;
    }

    public abstract void onSuccess(Object o);

    public abstract void onErrorCode(String msg);

    /**
     * By default the code is dropped; override this overload to branch on it, as PayUtils does.
     */
    public void onErrorCode(int code, String msg) {
        onErrorCode(msg);
    }

    public void onLoginOut(String msg) {
        onErrorCode(LOGIN_OUT, msg);
    }

    /** Parses resultInfo and calls onSuccess. */
    public void onSuccessJson(JSONObject json, boolean isCache) {
        Object info = json.get("resultInfo");
        // fastjson re-serialises resultInfo and Gson maps it onto clazz; a missing resultInfo
        // hands onSuccess null.
        onSuccess(info == null ? null : new Gson().fromJson(JSONObject.toJSONString(info), clazz));
    }

    @Override
    public void onNext(JSONObject json) {
        // fastjson's getIntValue yields 0 when resultCode is absent, so such an answer is treated
        // as a success.
        int code = json.getIntValue("resultCode");
        Rlog.d(tag, "resultCode " + code);
        if (code == SUCCESS) {
            onSuccessJson(json, false);
        } else if (code == LOGIN_OUT) {
            onLoginOut(json.getString("resultMsg"));
        } else {
            onErrorCode(code, json.getString("resultMsg"));
        }
    }

    @Override
    public void onError(Throwable e) {
        Rlog.e(tag, String.valueOf(e));
        onErrorCode(NETWORK_ERROR, "网络异常，请稍后重试");
    }

    @Override
    public void onComplete() {
    }
}
