/*
 * Sets up app-wide services when the process starts, after the base application's own setup: first
 * the live-stream controller, then the EasyHttp client with debug logging off, then the BcpOemSdk.
 */
package com.daldara.bbsmain;

import android.util.Log;

import com.baidu.bcpoem.core.BcpOemConfig;
import com.baidu.bcpoem.core.BcpOemSdk;
import com.daldara.zhibomodel.control.BBSZhiBoController;
import com.youchuang.BaseApplication;
import com.youchuang.R;
import com.zhouyou.http.EasyHttp;

public class BBSApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("txzhibo", "bbs application oncreate");
        BBSZhiBoController.getInstance().initLive(this);
        EasyHttp.init(this);
        EasyHttp.getInstance().debug("EasyHttp", false);
        initBcpOemSdk();
    }

    private void initBcpOemSdk(){
        // The SDK config is built from a file-provider authority, the app_name string resource, a
        // fixed merchant id and debug mode off.
        BcpOemSdk.init(this, new BcpOemConfig.Builder()
                .authority("com.baidubce.fileProvider")
                .appName(getResources().getString(R.string.app_name))
                .merchantId("6")
                .debugMode(false)
                .build());
    }
}
