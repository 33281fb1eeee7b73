/*
 * Loads a group's pads for a paged list screen and reports each outcome to the presenter.
 * loadGroupPads picks a source from the group's union type. One source is the full group pad list,
 * filtered on the client. The other is a server page of 40 devices, which for shared groups can
 * fall back to the group list when short. Most callbacks first check that the presenter exists and
 * its host is alive, so late responses are dropped. loadPadGradeCount separately caches the user's
 * total grade count through CCSPUtil.
 */
package app.pad.list;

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

import app.device.util.AppHelper;

public class PadListModel extends BaseFragBizModel<PadListPresenter> {
    /**
     * Union type 0 loads the whole group list by group id, and 1 pages devices by group id with no
     * fallback. Any other value pages by groupSjId with isShareNull true, which can fall back to
     * the group id list. A null context or group makes this a no-op.
     */
    public void loadGroupPads(GroupBean groupBean, int padFilterType, int padPage) {
        if (null == this.mContext || groupBean == null) {
            return;
        }
        if (groupBean.getUnionType() == 0) {
            loadPadList(groupBean.getGroupId(), padFilterType, padPage, null);
        } else if (groupBean.getUnionType() == 1) {
            loadDevicePage(groupBean.getGroupId(), groupBean, padFilterType, padPage, false);
        } else {
            loadDevicePage(groupBean.getGroupSjId(), groupBean, padFilterType, padPage, true);
        }
    }

    /**
     * Fetches the group's pads in one unpaged request; padPage is only passed back to the
     * presenter callbacks. When deviceBean is given, the filtered pads are appended to its
     * existing list, which is how a short shared page is merged with the group's own pads.
     */
    public void loadPadList(final long groupId, final int padFilterType, final int padPage, DeviceBean deviceBean) {
        if (null == mContext) {
            return;
        }
        final DeviceBean finalDeviceBean = deviceBean;
        addSubscribe(DataManager.instance().getPadListByGroup(groupId, null, null, null).subscribeWith(new ListObserver<PadBean>("getDeviceList", PadBean.class) {
            @Override
            public void onErrorCode(String msg) {
                if (mPresenter == null || !mPresenter.isHostSurvival()) {
                    return;
                }
                mPresenter.onPadListError(padPage, msg);
            }

            @Override
            public void onLoginOut(String msg) {
                if (mPresenter == null || !mPresenter.isHostSurvival()) {
                    return;
                }
                mPresenter.onPadListLoginOut(padPage, msg);
            }


            @Override
            public void onSuccess(List<PadBean> padBeanList) {
                if (mPresenter == null || !mPresenter.isHostSurvival()) {
                    return;
                }
                DeviceBean deviceBean1;
                // With no bean from a shared page, a fresh DeviceBean carries the result.
                if (finalDeviceBean == null) {
                    deviceBean1 = new DeviceBean();
                } else {
                    deviceBean1 = finalDeviceBean;
                }
                List<PadBean> filterPadList = new ArrayList<>();
                // Filters: 0 keeps all, 1 expireStatus 1, 2 validStatus 0, 3 enableStatus not "1",
                // 4 maintainStatus 1, 5 newStatus 1. Any other value adds no pads but still
                // reports the bean as loaded.
                switch (padFilterType) {
                    case 0:
                        filterPadList.addAll(padBeanList);
                        break;
                    case 1:
                        for (PadBean padBean : padBeanList) {
                            if (padBean.getExpireStatus() == 1) {
                                filterPadList.add(padBean);
                            }
                        }
                        break;
                    case 2:
                        for (PadBean padBean : padBeanList) {
                            if (padBean.getValidStatus() == 0) {
                                filterPadList.add(padBean);
                            }
                        }
                        break;
                    case 3:
                        for (PadBean padBean : padBeanList) {
                            if (!"1".equals(padBean.getEnableStatus())) {
                                filterPadList.add(padBean);
                            }
                        }
                        break;
                    case 4:
                        for (PadBean padBean : padBeanList) {
                            if (padBean.getMaintainStatus() == 1) {
                                filterPadList.add(padBean);
                            }
                        }
                        break;
                    case 5:
                        for (PadBean padBean : padBeanList) {
                            if (padBean.getNewStatus() == 1) {
                                filterPadList.add(padBean);
                            }
                        }
                        break;
                }
                // Appending rather than replacing keeps pads already in the passed bean; e.g. a
                // shared page of 25 pads plus 10 filtered group pads is reported as 35.
                deviceBean1.getPadList().addAll(filterPadList);
                mPresenter.onPadListLoaded(padPage, deviceBean1);
            }

            @Override
            public void onSuccessJson(JSONObject jsonObject, boolean isCache) {
                // The base observer's handling runs before the liveness check, so it happens even
                // after the host is gone; only the server time copy is skipped then.
                super.onSuccessJson(jsonObject, isCache);
                Rlog.d("padList", "onSuccessJson :" + jsonObject.toString());
                if (mPresenter == null || !mPresenter.isHostSurvival()) {
                    return;
                }
                if (jsonObject.containsKey("times")) {
                    mPresenter.serverTimes = jsonObject.getLongValue("times");
                }
            }
        }));

    }

    /**
     * Requests page padPage of 40 devices and hands padFilterType to the request instead of
     * filtering locally as loadPadList does.
     */
    public void loadDevicePage(final long groupId, final GroupBean groupBean,
                               final int padFilterType, final int padPage, boolean isShareNull) {
        if (null == mContext) {
            return;
        }
        final boolean finalIsShareNull = isShareNull;
        addSubscribe(DataManager.instance().get39DeviceList(padPage, 40,
                groupId, padFilterType).subscribeWith(new ObjectObserver("getDeviceList", DeviceBean.class) {
            @Override
            public void onSuccess(Object o) {
                DeviceBean deviceBean = (DeviceBean) o;
                if (mPresenter == null || !mPresenter.isHostSurvival()) {
                    return;
                }
                if (null != deviceBean) {
                    List<PadBean> padBeanList = deviceBean.getPadList();
                    if (null != padBeanList && padBeanList.size() > 0) {
                        // Every returned pad is tagged unionType 1 before any fallback, so pads
                        // merged in later from loadPadList keep their own union type.
                        for (PadBean padBean : padBeanList) {
                            padBean.setUnionType(1);
                        }
                    }
                }
                // A page that is empty or not full falls back to the group's own pad list
                if (finalIsShareNull && (deviceBean == null || deviceBean.getPadList() == null || deviceBean.getPadList().size() == 0
                        || 40 != (deviceBean.getPadList().size()))) {
                    // The fallback queries by groupBean.getGroupId(), not the groupSjId used for
                    // the page. Example: 40 pads is a full page and is reported directly, while 39
                    // triggers the merge. A null bean makes loadPadList start a new one.
                    loadPadList(groupBean.getGroupId(), padFilterType, padPage, deviceBean);
                } else {
                    // Non-shared groups, or a full shared page, report the bean as it arrived,
                    // including a null bean.
                    mPresenter.onPadListLoaded(padPage, (DeviceBean) o);
                }
            }

            @Override
            public void onErrorCode(String msg) {
                if (mPresenter == null || !mPresenter.isHostSurvival()) {
                    return;
                }
                mPresenter.onPadListError(padPage, msg);
            }

            @Override
            public void onLoginOut(String msg) {
                if (mPresenter == null || !mPresenter.isHostSurvival()) {
                    return;
                }
                mPresenter.onPadListLoginOut(padPage, msg);
            }

            @Override
            public void onSuccessJson(JSONObject jsonObject, boolean isCache) {
                super.onSuccessJson(jsonObject, isCache);
                Rlog.d("padList", "onSuccessJson :" + jsonObject.toString());
                if (mPresenter == null || !mPresenter.isHostSurvival()) {
                    return;
                }
                if (jsonObject.containsKey("times")) {
                    mPresenter.serverTimes = jsonObject.getLongValue("times");
                }
            }
        }));
    }

    /**
     * Sums the count of every non-null grade entry and caches it per user; e.g. counts 3 and 5
     * store 8 under the key "<userId>_user_all_vip_number". The user id is read once before the
     * request, defaulting to 0.
     */
    public void loadPadGradeCount() {
        long userId = ((Long) CCSPUtil.get(mContext, "userId", 0L)).longValue();
        addSubscribe(DataManager.instance().getPadGradeCount().subscribeWith(
                new ListObserver<PadGradeCountBean>("getPadGradeCount", PadGradeCountBean.class) {


                    // Errors are ignored, so any previously cached total stays.
                    @Override
                    public void onErrorCode(String msg) {
                    }


                    @Override
                    public void onSuccess(List<PadGradeCountBean> padGradeCountList) {
                        if (null == mPresenter || !mPresenter.isHostSurvival()) {
                            return;
                        }
                        // A null or empty list writes nothing, keeping the previous total.
                        if (null != padGradeCountList && padGradeCountList.size() > 0) {
                            int amount = 0;
                            for (PadGradeCountBean bean : padGradeCountList) {
                                if (bean != null) {
                                    amount = amount + bean.getCount();
                                }
                            }
                            CCSPUtil.put(mContext, userId + "_user_all_vip_number", amount);
                        }
                    }



                    @Override
                    public void onLoginOut(String msg) {
                        // Unlike the list loaders, this sends the logout broadcast without
                        // checking that the presenter is alive.
                        AppHelper.sendLogoutBroadcast(mContext);
                    }
                }));
    }
}
