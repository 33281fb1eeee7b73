/*
 * Loads a group's device list from one of two list endpoints, filters or merges the results, and
 * hands them to the view along with any server "times" value; it also totals the user's pad grade
 * counts into preferences. loadDevicesForGroup picks the path from the group's unionType. The 39
 * path can chain into loadPadListByGroup, passing its own DeviceBean so both result sets end up in
 * one object. Every view callback first checks that a presenter is attached and its host is alive,
 * so responses that arrive after the screen is gone are dropped.
 */
package padlist.model;

import app.device.util.AppHelper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;
import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ListObserver;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.bean.PadGradeCountBean;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 设备列表model
 */
public class PadListModel extends BaseFragBizModel<PadListView> {

    /**
     * 获取设备列表
     */
    public void loadDevicesForGroup(GroupBean group, int filterInstance, int filterType) {
        // Nothing is requested without a context and a group, so a null group does nothing and the
        // view gets no callback.
        if (mContext != null && group != null) {
            // unionType 0 uses only the per-group endpoint; 1 uses the 39 endpoint with
            // getGroupId() and never falls back; any other value uses the 39 endpoint with
            // getGroupSjId() and allows the fallback merge. The ints are passed by position: here
            // filterInstance becomes loadPadListByGroup's switch key and filterType the tag echoed
            // back to the view.
            if (group.getUnionType() == 0) {
                loadPadListByGroup(group.getGroupId(), filterInstance, filterType, null);
            } else if (group.getUnionType() == 1) {
                load39DeviceList(group.getGroupId(), group, filterInstance, filterType, false);
            } else {
                load39DeviceList(group.getGroupSjId(), group, filterInstance, filterType, true);
            }
        }
    }

    /**
     * 获取设备列表
     *
     * @param groupId 分组id
     */
    public void loadPadListByGroup(long groupId, int filterType, int filterInstalled, final DeviceBean beanFrom39Api) {
        // Without a context no request is made and the view gets no callback.
        if (mContext == null) {
            return;
        }
        // The three null arguments leave the extra query parameters of getPadListByGroup unset;
        // the subscription is registered through addSubscribe.
        addSubscribe(DataManager.instance().getPadListByGroup(groupId, null, null, null).subscribeWith(new ListObserver<PadBean>("getDeviceList", PadBean.class) {
            @Override
            public void onSuccess(List<PadBean> bean) {
                if (PadListModel.this.mPresenter != null && ((PadListView) PadListModel.this.mPresenter).isHostSurvival()) {
                    // When this is the 39 fallback, the 39 response is reused, so its pads stay
                    // first and the pads from this call are appended after them. A null bean, or
                    // one without a pad list, is replaced by a fresh DeviceBean.
                    DeviceBean deviceBean = beanFrom39Api;
                    if (deviceBean == null || deviceBean.getPadList() == null) {
                        deviceBean = new DeviceBean();
                    }
                    List<PadBean> devices = new ArrayList<>();
                    // filterType selects the status filter: 0 keeps all pads, 1 keeps expireStatus
                    // == 1, 2 keeps validStatus == 0, 4 keeps maintainStatus == 1 and 5 keeps
                    // newStatus == 1. Any other value matches no case, so nothing from this call
                    // is appended.
                    switch (filterType) {
                        case 0:
                            for (PadBean padBean : bean) {
                                devices.add(padBean);
                            }
                            break;
                        case 2:
                            for (PadBean padBean : bean) {
                                if (padBean.getValidStatus() == 0) {
                                    devices.add(padBean);
                                }
                            }
                            break;
                        case 5:
                            for (PadBean padBean : bean) {
                                if (padBean.getNewStatus() == 1) {
                                    devices.add(padBean);
                                }
                            }
                            break;
                        case 4:
                            for (PadBean padBean : bean) {
                                if (padBean.getMaintainStatus() == 1) {
                                    devices.add(padBean);
                                }
                            }
                            break;
                        case 1:
                            for (PadBean padBean : bean) {
                                if (padBean.getExpireStatus() == 1) {
                                    devices.add(padBean);
                                }
                            }
                            break;
                    }
                    // Example: an sj group whose 39 call returned 25 pads, with filterType 0 and
                    // 10 pads here, reaches the view with 35 pads, and only the first 25 are
                    // marked unionType 1.
                    deviceBean.getPadList().addAll(devices);
                    ((PadListView) PadListModel.this.mPresenter).onDevicesLoaded(filterInstalled, deviceBean);
                }
            }

            // Errors and logout carry the same filterInstalled tag that onDevicesLoaded gets on
            // success.
            @Override
            public void onErrorCode(String message) {
                if (PadListModel.this.mPresenter != null && ((PadListView) PadListModel.this.mPresenter).isHostSurvival()) {
                    ((PadListView) PadListModel.this.mPresenter).onDevicesError(filterInstalled, message);
                }
            }

            @Override
            public void onLoginOut(String msg) {
                if (PadListModel.this.mPresenter != null && ((PadListView) PadListModel.this.mPresenter).isHostSurvival()) {
                    ((PadListView) PadListModel.this.mPresenter).onLoginOut(filterInstalled, msg);
                }
            }

            // After the base handling, the full response is logged, and a top-level "times" value,
            // if present, is forwarded to the view as a long.
            @Override
            public void onSuccessJson(JSONObject obj, boolean isMemcached) {
                super.onSuccessJson(obj, isMemcached);
                Rlog.d("padList", "onSuccessJson :" + obj.toString());
                if (PadListModel.this.mPresenter != null && ((PadListView) PadListModel.this.mPresenter).isHostSurvival() && obj.containsKey("times")) {
                    ((PadListView) PadListModel.this.mPresenter).onTimesReceived(obj.getLongValue("times"));
                }
            }
        }));
    }

    /**
     * 39接口获取设备列表
     *
     * @param sjGroupId   sjzu
     * @param group       组
     * @param filterInstall  筛选条件
     * @param filterType  位置
     * @param isSjOrNotSj 是否三九组
     */
    public void load39DeviceList(long sjGroupId, GroupBean group, int filterInstall, int filterType, boolean isSjOrNotSj) {
        if (mContext == null) {
            return;
        }
        // 每次请求40条
        addSubscribe(DataManager.instance().get39DeviceList(filterType, 40, sjGroupId, filterInstall).subscribeWith(new ObjectObserver("getDeviceList", DeviceBean.class) {
            @Override
            public void onSuccess(Object bean) {
                // ObjectObserver delivers a plain Object, which is cast here; a null bean is
                // allowed and is handled by the checks below.
                DeviceBean deviceBean = (DeviceBean) bean;
                if (PadListModel.this.mPresenter != null && ((PadListView) PadListModel.this.mPresenter).isHostSurvival()) {
                    // Every pad from this endpoint is tagged unionType 1 before it is delivered or
                    // merged, which sets it apart from pads appended by loadPadListByGroup.
                    if (deviceBean != null && deviceBean.getPadList() != null && deviceBean.getPadList().size() > 0) {
                        for (PadBean padBean : deviceBean.getPadList()) {
                            padBean.setUnionType(1);
                        }
                    }
                    // A page of exactly 40, the requested size, is delivered as is. For sj groups
                    // (isSjOrNotSj true) any other outcome, whether null, empty or short, falls
                    // back to the per-group list by getGroupId() and merges into this bean. Non-sj
                    // groups always deliver directly, even when empty. Example: 40 pads are
                    // delivered; 12 pads on an sj group trigger a second request.
                    if (isSjOrNotSj && (deviceBean == null || deviceBean.getPadList() == null || deviceBean.getPadList().size() == 0 || 40 != deviceBean.getPadList().size())) {
                        loadPadListByGroup(group.getGroupId(), filterInstall, filterType, deviceBean);
                    } else {
                        ((PadListView) PadListModel.this.mPresenter).onDevicesLoaded(filterType, deviceBean);
                    }
                }
            }

            // Failure and logout report filterType, the same tag used on direct success.
            @Override
            public void onErrorCode(String message) {
                if (PadListModel.this.mPresenter != null && ((PadListView) PadListModel.this.mPresenter).isHostSurvival()) {
                    ((PadListView) PadListModel.this.mPresenter).onDevicesError(filterType, message);
                }
            }

            @Override
            public void onLoginOut(String msg) {
                if (PadListModel.this.mPresenter != null && ((PadListView) PadListModel.this.mPresenter).isHostSurvival()) {
                    ((PadListView) PadListModel.this.mPresenter).onLoginOut(filterType, msg);
                }
            }

            @Override
            public void onSuccessJson(JSONObject obj, boolean isMemcached) {
                super.onSuccessJson(obj, isMemcached);
                Rlog.d("padList", "onSuccessJson :" + obj.toString());
                if (PadListModel.this.mPresenter != null && ((PadListView) PadListModel.this.mPresenter).isHostSurvival() && obj.containsKey("times")) {
                    ((PadListView) PadListModel.this.mPresenter).onTimesReceived(obj.getLongValue("times"));
                }
            }
        }));
    }

    /**
     * 检测云手机等级
     */
    public void loadPadGradeCount() {
        if (mContext == null) {
            return;
        }
        // userId is read once, before the request, and defaults to 0 when absent; it prefixes the
        // preference key written on success.
        long userId = (Long) CCSPUtil.get(mContext,"userId",0L);
        addSubscribe(DataManager.instance().getPadGradeCount().subscribeWith(new ListObserver<PadGradeCountBean>("getPadGradeCount", PadGradeCountBean.class) {
            @Override
            public void onSuccess(List<PadGradeCountBean> bean) {
                // A null or empty list stores nothing, leaving any earlier total in place.
                if (PadListModel.this.mPresenter != null && ((PadListView) PadListModel.this.mPresenter).isHostSurvival() && bean != null && bean.size() > 0) {
                    int count = 0;
                    // Null entries are skipped. Example: counts 2, 3 and a null entry store 5.
                    for (PadGradeCountBean info : bean) {
                        if (info != null) {
                            count += info.getCount();
                        }
                    }
                    CCSPUtil.put(PadListModel.this.mContext, userId + "_user_all_vip_number", count);
                }
            }

            // Failures are ignored and leave the stored total unchanged.
            @Override
            public void onErrorCode(String msg) {
            }

            // The logout broadcast is sent whether or not a presenter is attached.
            @Override
            public void onLoginOut(String message) {
                AppHelper.sendLogoutBroadcast(PadListModel.this.mContext);
            }
        }));
    }
}
