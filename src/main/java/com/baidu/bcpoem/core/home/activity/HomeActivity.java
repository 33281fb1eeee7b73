/*
 * Builds the home screen. It finds or adds the pad grid fragment, attaches the status popup
 * presenter, wires the header buttons, then starts three backend requests. The two config requests
 * only write global settings (agreement address, data-centre domains, purchase switches) and
 * ignore errors. The group request picks the group that the grid and the status presenter show,
 * and it is the only one that reports failure. The presenter follows the activity's onCreate,
 * onStart, onStop and onDestroy.
 */
package com.baidu.bcpoem.core.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.base.utils.GlobalUtil;
import com.baidu.bcpoem.basic.AppBuildConfig;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.IdcDomainInfo;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ListObserver;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.global.GlobalDataHolder;
import com.baidu.bcpoem.core.common.activity.SettingsActivity;
import com.baidu.bcpoem.core.device.view.impl.PadGridListFragment;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import java.util.List;

import app.device.util.AppHelper;
import app.home.padstatus.PadStatusPopupPresenter;
import app.pad.list.PadListPresenter;
import cloud.phone.sdk.impl.device.group.data.selection.DeviceSelectionCache;
import io.reactivex.disposables.Disposable;

/**
 * Home of the cloud phones: the pads of the selected group as a grid, the status filter popup,
 * the column choice, the user agreement and the close button that ends the session.
 */
public class HomeActivity extends FragmentActivity {
    public ImageView ivStatusTip;
    public TextView tvPadStatus;
    public ImageView ivPadMore;
    public ImageView ivNewPadTip;
    public TextView tvGridModel;
    public PadGridListFragment padGridListFragment;
    public PadStatusPopupPresenter statusPopupPresenter;
    private GroupBean selectGroupBean;
    private Disposable groupRequest;
    private Disposable configRequest;
    private Disposable payConfigRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        ivStatusTip = findViewById(R.id.iv_status_tip);
        tvPadStatus = findViewById(R.id.tv_pad_status);
        ivPadMore = findViewById(R.id.iv_pad_more);
        ivNewPadTip = findViewById(R.id.iv_new_pad_tip);
        tvGridModel = findViewById(R.id.tv_grid_model);
        // After a recreation the fragment manager has already restored the fragment, so it is
        // looked up first; commitNow attaches a new one at once so it is ready before any request
        // callback uses it.
        padGridListFragment = (PadGridListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_pad_grid);
        if (padGridListFragment == null) {
            padGridListFragment = new PadGridListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_pad_grid, padGridListFragment).commitNow();
        }
        statusPopupPresenter = new PadStatusPopupPresenter();
        // Attached and created before any click can reach showPopup.
        statusPopupPresenter.attach(this);
        statusPopupPresenter.onCreate(savedInstanceState);
        tvPadStatus.setOnClickListener(v -> statusPopupPresenter.showPopup());
        ivPadMore.setOnClickListener(v -> statusPopupPresenter.showPopup());
        tvGridModel.setOnClickListener(v -> switchGridModel());
        findViewById(R.id.tv_home_close).setOnClickListener(v -> AppHelper.clearUserSession(this));
        findViewById(R.id.tv_home_agreement).setOnClickListener(
                v -> AppHelper.openWebPage(this, AppBuildConfig.userAgreementUrl, "用户协议"));
        findViewById(R.id.tv_home_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
        // The three requests run side by side with no order among their results.
        loadClientConfig();
        loadPurchasePayConfig();
        loadGroups();
    }

    /** The merchant's agreement address and the carrier lines of its data centres. */
    private void loadClientConfig() {
        configRequest = DataManager.instance().getClientConfig().subscribeWith(new ObjectObserver("getClientConfig", JSONObject.class) {
            @Override
            public void onSuccess(Object o) {
                JSONObject config = (JSONObject) o;
                AppBuildConfig.userAgreementUrl = config.getString("userAgreementUrl");
                // The data-centre list is replaced only when the key is present; otherwise the
                // earlier list stays.
                if (config.containsKey("idcDomains")) {
                    DeviceSelectionCache.idcDomains = config.getJSONArray("idcDomains").toJavaList(IdcDomainInfo.class);
                }
            }

            @Override
            public void onErrorCode(String msg) {
            }
        });
    }

    /** Whether pads are sold in the app (else renewed with activation codes), and iOS pads too. */
    private void loadPurchasePayConfig() {
        payConfigRequest = DataManager.instance().getPurchasePayConfig().subscribeWith(new ObjectObserver("getPurchasePayConfig", JSONObject.class) {
            @Override
            public void onSuccess(Object o) {
                // A missing key reads as false.
                AppBuildConfig.supportPurchase = ((JSONObject) o).getBooleanValue("payEnable");
                GlobalDataHolder.instance().setIosPadPurchaseEnabled(((JSONObject) o).getBooleanValue("iosPayEnable"));
            }

            @Override
            public void onErrorCode(String msg) {
            }
        });
    }

    /** Loads the groups and shows the saved group of the user, or the first one. */
    private void loadGroups() {
        groupRequest = DataManager.instance().getGroupList().subscribeWith(new ListObserver<GroupBean>("getGroupList", GroupBean.class) {
            @Override
            public void onSuccess(List<GroupBean> groups) {
                // The full list goes into the shared cache before any other check, even when
                // empty.
                DeviceSelectionCache.groupBeanList = groups;
                if (groups.isEmpty()) {
                    // With no groups the grid is set for zero pads, selectGroupBean stays null and
                    // the status presenter is neither refreshed nor queried.
                    padGridListFragment.checkAndSetPadGrid(0);
                    return;
                }
                long userId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
                // The saved id is keyed per user, e.g. user 42 reads "42_key_select_dev_group_id";
                // it is read as an int and widened for the comparison, and if no group matches the
                // first group stays selected.
                long savedId = (int) CCSPUtil.get(SingletonHolder.application, userId + "_key_select_dev_group_id", 0);
                selectGroupBean = groups.get(0);
                // The loop does not stop at a match, so with repeated ids the last match wins.
                for (GroupBean group : groups) {
                    if (group.getGroupId() == savedId) {
                        selectGroupBean = group;
                    }
                }
                statusPopupPresenter.refreshPadStatus();
                padGridListFragment.showGroup(selectGroupBean);
                statusPopupPresenter.queryStatistics();
            }

            @Override
            public void onErrorCode(String msg) {
                ToastHelper.show(msg);
            }
        });
    }

    /** 2, 3, 4 columns in turn. */
    private void switchGridModel() {
        long userId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
        int spanCount = (int) CCSPUtil.get(SingletonHolder.application, "key_dev_grid_model_" + userId, 2);
        // Cycles 2, 3, 4 and back to 2 from the count stored under key_dev_grid_model_ plus the
        // user id (default 2); e.g. 3 gives 4, and 4 or more gives 2.
        padGridListFragment.switchGridModel(spanCount >= 4 ? 2 : spanCount + 1);
    }

    public PadListPresenter getPadFragmentPresenter() {
        return padGridListFragment.dataPresenter;
    }

    public GroupBean getSelectGroupBean() {
        return selectGroupBean;
    }

    public void checkAndSetPadGridRow(int padCount) {
        padGridListFragment.checkAndSetPadGrid(padCount);
    }

    @Override
    protected void onStart() {
        super.onStart();
        statusPopupPresenter.onStart();
    }

    /** Back from a page that changed the pads (such as an activation): load them again. */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the reload so each change reloads once; AddActivationPadActivity sets it
        // after a successful activation.
        if (GlobalUtil.needRefreshPadList) {
            GlobalUtil.needRefreshPadList = false;
            padGridListFragment.refreshData();
        }
    }

    @Override
    protected void onStop() {
        // The presenter stops before the activity's own onStop, the reverse of onStart.
        statusPopupPresenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // All three Disposables are created together in onCreate, so only groupRequest is checked;
        // disposing keeps late replies from reaching the fragment and presenter after destruction.
        if (groupRequest != null) {
            groupRequest.dispose();
            configRequest.dispose();
            payConfigRequest.dispose();
        }
        statusPopupPresenter.onDestroy();
        super.onDestroy();
    }
}
