/*
 * Fetches the pad counts per status for one group and hands them to the status popup presenter.
 */
package com.baidu.bcpoem.core.home.biz.main.deviceabnormal;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseActBizModel;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.PadStatisticInfoBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;

import app.home.padstatus.PadStatusPopupPresenter;

/** Pad counts per status of a group, for the status popup. */
public class DeviceAbnormalModel extends BaseActBizModel<PadStatusPopupPresenter> {
    public void findPadStatisticInfo(GroupBean groupBean) {
        // A null group sends no request and leaves the presenter's counts as they were.
        if (groupBean == null) {
            return;
        }
        addSubscribe(DataManager.instance().findPadStatisticInfo(groupBean.getGroupId())
                .subscribeWith(new ObjectObserver("findPadStatisticInfo", PadStatisticInfoBean.class) {
                    @Override
                    public void onSuccess(Object o) {
                        // The reply is dropped when the presenter is detached or its host is gone,
                        // so a late answer never updates a closed screen.
                        if (mPresenter != null && mPresenter.isHostSurvival()) {
                            mPresenter.setStatisticInfo((PadStatisticInfoBean) o);
                        }
                    }

                    @Override
                    public void onErrorCode(String msg) {
                    }
                }));
    }
}
