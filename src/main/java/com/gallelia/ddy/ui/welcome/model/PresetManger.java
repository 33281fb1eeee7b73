/*
 * Fetches the preset configuration through the order SDK and keeps it as JSON in the
 * "sp_name_preset" preferences. It also answers card-type display lookups from that preset. init()
 * requests the preset with the logged-in user's UCID and token. On success it dismisses the small
 * loading dialog and stores the serialized response. getPreset() reads that stored JSON lazily,
 * and getDeviceTypeInfo searches its card list and fills in default colours.
 */
package com.gallelia.ddy.ui.welcome.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cyjh.ddysdk.order.DdyOrderBusinessHelper;
import com.cyjh.ddysdk.order.DdyOrderContract;
import com.cyjh.ddysdk.order.base.bean.business.AppPresetRespone;
import com.cyjh.ddysdk.order.base.bean.business.DeviceTypeMsg;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.youchuang.SdkLoginManager;

/**
 * 配置相关的
 */

public class PresetManger {

    /**
     * Cached preset. It stays null until getPreset finds stored JSON, and once set it is not
     * reread, since init() writes only to preferences.
     */
    private AppPresetRespone mPresetRespone;

    private PresetManger() {
    }

    public static PresetManger getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The holder class defers creating the single instance until getInstance first touches it, and
     * class initialization guarantees it is built once.
     */
    private static class LazyHolder {
        private static final PresetManger INSTANCE = new PresetManger();
    }


    public void init() {
        DdyOrderBusinessHelper.getInstance().requestPreset(SdkLoginManager.getInstance().getUCID()
                , SdkLoginManager.getInstance().getUserToken(), new DdyOrderContract.TCallback<AppPresetRespone>() {
                    @Override
                    public void onSuccess(AppPresetRespone appPresetRespone) {
                        CommSmallLoadingDialog.dismissDialog();
                        String json = GsonUtils.toJson(appPresetRespone);
                        SPUtils.getInstance("sp_name_preset").put("preset_json_data",json);
                    }

                    @Override
                    public void onFail(DdyOrderErrorConstants ddyOrderErrorConstants, String s) {

                    }
                });
    }

    public AppPresetRespone getPreset() {

        // Preferences are read only while nothing is cached. If the stored string is missing or
        // empty, null is returned and the next call tries again.
        if (mPresetRespone == null){
            String json = SPUtils.getInstance("sp_name_preset").getString("preset_json_data");
            if (!TextUtils.isEmpty(json)){
                mPresetRespone = GsonUtils.fromJson(json,AppPresetRespone.class);
            }
        }

        return mPresetRespone;
    }


    /**
     * Returns the preset's own entry whose CardType matches. If there is no preset, no card list
     * or no match, it returns a fresh placeholder with that type and empty name and icon.
     */
    private DeviceTypeMsg getDeviceTypeInfoInner(int cardType){
        DeviceTypeMsg deviceTypeMsg = new DeviceTypeMsg();
        deviceTypeMsg.CardType = cardType;
        deviceTypeMsg.CardName = "";
        deviceTypeMsg.CardIcon = "";
        if (getPreset() == null){
            return deviceTypeMsg;
        }
        if (getPreset().DeviceCardTypes == null){
            return deviceTypeMsg;
        }
        for (DeviceTypeMsg deviceTypeMsg1 : getPreset().DeviceCardTypes){
            if (deviceTypeMsg1.CardType == cardType){
                return deviceTypeMsg1;
            }
        }
        return deviceTypeMsg;
    }

    public DeviceTypeMsg getDeviceTypeInfo(int cardType){
        DeviceTypeMsg deviceTypeInfoInner = getDeviceTypeInfoInner(cardType);
        // Defaults are written into the returned object, so for a matching entry they also change
        // the cached preset's entry. For example, an entry with an empty NameColor keeps "#FFCB34"
        // afterwards.
        if (TextUtils.isEmpty(deviceTypeInfoInner.NameColor)){
            deviceTypeInfoInner.NameColor = "#FFCB34";
        }
        if (TextUtils.isEmpty(deviceTypeInfoInner.ButtonColor)){
            deviceTypeInfoInner.ButtonColor = "#FF5000";
        }
        return deviceTypeInfoInner;
    }


    /**
     * Fixed true, independent of the preset.
     */
    public boolean getShowAppMarket() {
        return true;
    }
}
