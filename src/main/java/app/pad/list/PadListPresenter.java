/*
 * Drives the paged pad grid of a host fragment. reloadPadList resets state and asks
 * refreshLoadHelper to reload, model results come back through onPadListLoaded, onPadListError or
 * onPadListLoginOut, and the helper's listener callbacks set the load-more status and the layout.
 * onRefreshData passes the helper's page cache to mergePageData on a pool thread. That method
 * rebuilds padList and a merged DeviceBean, stores the bean as JSON in preferences and in
 * PadDataStore, then posts message 4 so handleMessage notifies the fragment on the handler's
 * thread. padList is shared between that pool thread and reloadPadList, so both touch it only
 * while holding the lock on this presenter.
 */
package app.pad.list;

import app.cloud.phone.client.core.CoreHelper;
import app.cloud.phone.client.core.data.PadDataStore;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizPresenter;
import com.baidu.bcpoem.basic.bean.ControlBean;
import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.bean.VideoBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.helper.XRefreshLoadHelper;
import com.baidu.bcpoem.core.device.helper.PostAdListUtil;
import com.baidu.bcpoem.core.device.view.impl.PadGridListFragment;
import com.baidu.bcpoem.libcommon.RFThreadPool;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.commonutil.SPUtils;
import com.baidu.bcpoem.libcommon.sys.SystemPrintUtil;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;
import com.baidu.bcpoem.libcommon.uiutil.handler.BaseOuterHandler;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取数据列表
 */
public class PadListPresenter extends BaseFragBizPresenter implements BaseOuterHandler.IMsgCallback,
        XRefreshLoadHelper.XRefreshLoadListener {
    /**
     * Carries the done message from mergePageData. onDestroy nulls it, and after that no done
     * message is sent.
     */
    public BaseOuterHandler<PadListPresenter> handler = new BaseOuterHandler<>(this);

    /**
     * mergePageData rebuilds this from all cached pages while holding the lock on this presenter.
     * reloadPadList clears it under the same lock.
     */
    public ArrayList<PadBean> padList = new ArrayList<>();
    public List<PadBean> allPadList = new ArrayList<>();
    public GroupBean groupBean;
    public DeviceBean deviceBean;
    /**
     * Set by onPadListLoaded to the most recent bean returned by the model.
     */
    public DeviceBean lastDeviceBean;
    /**
     * Time stamp of the last first-page load that had at least one pad.
     */
    public long lastTimeStamp;
    public long lastRequestTime;
    /**
     * Sent with every loadGroupPads call, so a change only shows after the next load.
     */
    public int statusType;
    /**
     * True from reloadPadList until one of the loaded, error or login-out callbacks clears it.
     */
    public boolean isLoading = false;
    public long serverTimes;

    /**
     * for refresh data
     */
    public XRefreshLoadHelper<DeviceBean> refreshLoadHelper = new XRefreshLoadHelper<>(40, this);

    /**
     * Always empties padList and the adapter. The reload itself only starts while the fragment is
     * alive and a user is logged in; otherwise the grid stays empty.
     */
    public void reloadPadList(boolean isRefresh) {
        synchronized (this) {
            // mergePageData may be rebuilding padList on a pool thread, so the clear takes the
            // same lock.
            padList.clear();
        }
        ((PadGridListFragment) mHostFragment).clearAdapterData();

        // 未登录/跳转登录，不翻页
        if (LifeCycleChecker.isFragmentSurvival(mHostFragment) && !DataManager.instance().getSpFetcher().isUserNotLogin()) {
            isLoading = true;
            // A refresh skips startLoad, so only a non-refresh reload shows the load indicator.
            if (!isRefresh) {
                ((PadGridListFragment) mHostFragment).startLoad();
            }
            ((PadGridListFragment) mHostFragment).switchPadListOrNoGroupPadLayout(true);
            refreshLoadHelper.onReload();//清空缓存 重新加载
            if (mModel != null) {
                ((PadListModel) mModel).loadPadGradeCount();
            }
        }
    }

    @Override
    public boolean isHaveNextPage(Object data, int currentPage) {
        // Another page is reported only when the returned pad count equals currentPage. For
        // example, currentPage 40 with 40 pads gives true, and 40 with 12 pads gives false. A null
        // bean or a null list also gives false.
        boolean canLoad = false;
        DeviceBean deviceBean = (DeviceBean) data;
        if (deviceBean != null && null != deviceBean.getPadList()) {
            canLoad = currentPage == deviceBean.getPadList().size();
        }
        return canLoad;
    }

    /**
     * 获取 MVP Biz Model 实例
     */
    @Override
    public BaseFragBizModel getBizModel() {
        return new PadListModel();
    }

    @Override
    public void onCreateView(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        super.onCreateView(inflater, contentView, savedInstanceState);

    }

    @Override
    public void onLoadFinal() {
    }


    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the fragment is gone are dropped.
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
            return;
        }
        switch (msg.what) {
            case 4: // 列表数据请求完成
                Rlog.d("PadDataListRequestPresenter", "handleMessage MSG_REQUEST_PAD_DATA_LIST_DONE");
                ((PadGridListFragment) mHostFragment).onRequestPadListDone();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removing pending messages first keeps a queued message 4 from reaching a dead
            // fragment. Nulling the field stops mergePageData from posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.onDestroy();
    }

    /**
     * Sets load-more status 1001, then requests page nextPage for the current group and
     * statusType. groupBean may still be null and is passed unchanged.
     */
    @Override
    public void onLoadPage(int nextPage) {
        if (groupBean != null) {
            groupBean.getGroupId();
        }
        ((PadGridListFragment) mHostFragment).setLoadMoreStatus(1001);
        ((PadListModel) mModel).loadGroupPads(groupBean, statusType, nextPage);
    }

    @Override
    public void onLoadSuccess(Object data) {
        DeviceBean deviceBean = (DeviceBean) data;
        ((PadGridListFragment) mHostFragment).endLoad();
        // Stored even when null, so a failed or empty first page replaces the previous bean.
        this.deviceBean = deviceBean;
        // Only a non-empty pad list counts as data. An empty page switches to the no-group layout.
        boolean haveData = null != deviceBean && null != deviceBean.getPadList() && deviceBean.getPadList().size() != 0;
        if (haveData) {
            ((PadGridListFragment) mHostFragment).switchPadListOrNoGroupPadLayout(true);
            ((PadGridListFragment) mHostFragment).checkAndSetPadGrid(deviceBean.getPadList().size());
            lastTimeStamp = deviceBean.getTimeStamp();
            List<PadBean> tempList = deviceBean.getPadList();
            if (null != tempList) {
                int tempSize = tempList.size();
            }
        } else {
            ((PadGridListFragment) mHostFragment).switchPadListOrNoGroupPadLayout(false);
        }
    }

    @Override
    public void onLoadNextSuccess(Object data) {
        DeviceBean deviceBean = (DeviceBean) data;
        // A null next page keeps the previous bean and leaves the load-more status unchanged.
        if (deviceBean != null) {
            this.deviceBean = deviceBean;
            ((PadGridListFragment) mHostFragment).setLoadMoreStatus(1002);
        }
    }

    @Override
    public void onLoadNextFinal() {
        ((PadGridListFragment) mHostFragment).setLoadMoreStatus(1003);
    }

    @Override
    public void onNotHaveNextPage() {
        ((PadGridListFragment) mHostFragment).setLoadMoreStatus(1004);
    }

    @Override
    public void onRefreshData(SparseArray pageData) {
        // Merging runs off the calling thread, and its result reaches the UI through message 4.
        RFThreadPool.runInPool(() -> mergePageData(pageData));
    }

    /**
     * Filters the grid by a status of the home popup (0 all, 1 expiring, 2 fault, 3 disabled,
     * 4 maintenance, 5 new); reload loads it at once.
     */
    public void applyStatusType(int type, boolean reload) {
        // Stored without reloading when reload is false, so it only takes effect on the next load.
        statusType = type;
        if (reload) {
            reloadPadList(false);
        }
    }

    /**
     * Only asks the model for the grade count again, which is the same call reloadPadList makes.
     */
    public void releaseResources() {
        if (mModel != null) {
            ((PadListModel) mModel).loadPadGradeCount();
        }
    }

    /**
     * 合并分页
     */
    private void mergePageData(SparseArray pageData) {
        // A null cache or a dead host returns before the lock, so no done message is posted.
        if (null == pageData || !isHostSurvival()) {
            return;
        }

        synchronized (this) {
            if (null != padList) {
                padList.clear();
                DeviceBean mergeDeviceBean = new DeviceBean();
                int size = pageData.size();
                // SparseArray iterates keys in ascending order, so pads end up ordered by page
                // key.
                for (int i = 0; i < size; i++) {
                    int key = pageData.keyAt(i);
                    DeviceBean value = (DeviceBean) pageData.get(key, null);
                    if (null != value && null != value.getPadList()) {
                        // setter page num
                        for (int j = 0; j < value.getPadList().size(); j++) {
                            // Each pad records the page key it came from.
                            value.getPadList().get(j).setPageNum(key);
                        }
                        padList.addAll(value.getPadList());
                        // The merge is keyed by control code, and the entry already accumulated
                        // wins. For example, accumulated codes A and B plus a page with B and C
                        // give A, B from the earlier page, and C.
                        if (null != value.getControlList()) {
                            List<ControlBean> controlList = new ArrayList<>(value.getControlList());
                            List<ControlBean> controlList_cloud = mergeDeviceBean.getControlList();
                            if (controlList_cloud == null) {
                                controlList_cloud = new ArrayList<>();
                            }
                            for (ControlBean cloudControl : controlList_cloud) {
                                ControlBean findControlBean = null;
                                for (ControlBean control : controlList) {
                                    String cc = cloudControl.getControlCode();
                                    String cloudCC = control.getControlCode();
                                    if (TextUtils.equals(cc, cloudCC)) {
                                        findControlBean = control;
                                        break;
                                    }
                                }
                                if (findControlBean != null) {
                                    try {
                                        // The removal runs after the inner loop has ended, so no
                                        // list is changed while it is being iterated.
                                        controlList.remove(findControlBean);
                                    } catch (Exception e) {
                                        SystemPrintUtil.out(e.getMessage());
                                    }
                                }
                            }
                            controlList_cloud.addAll(controlList);
                            mergeDeviceBean.setControlList(controlList_cloud);
                        }
                        // Videos merge by video code like controls, except that a matching earlier
                        // entry takes the later page's video info list before the later entry is
                        // dropped.
                        if (null != value.getVideoList()) {
                            List<VideoBean> videoList = new ArrayList<>(value.getVideoList());
                            List<VideoBean> videoList_cloud = mergeDeviceBean.getVideoList();
                            if (videoList_cloud == null) {
                                videoList_cloud = new ArrayList<>();
                            }
                            for (VideoBean cloudVideoBean : videoList_cloud) {
                                VideoBean findVideoBean = null;
                                for (VideoBean videoBean : videoList) {
                                    String cv = cloudVideoBean.getVideoCode();
                                    String videoCode = videoBean.getVideoCode();
                                    if (TextUtils.equals(cv, videoCode)) {
                                        cloudVideoBean.setVideoInfoList(videoBean.getVideoInfoList());
                                        findVideoBean = videoBean;
                                        break;
                                    }
                                }
                                if (findVideoBean != null) {
                                    try {
                                        videoList.remove(findVideoBean);
                                    } catch (Exception e) {
                                        SystemPrintUtil.out(e.getMessage());
                                    }
                                }
                            }
                            videoList_cloud.addAll(videoList);
                            mergeDeviceBean.setVideoList(videoList_cloud);
                        }
                    }
                }
                // A copy is stored so that later clears of padList do not empty the stored bean.
                ArrayList<PadBean> tempList = new ArrayList<>();
                tempList.addAll(padList);
                mergeDeviceBean.setPadList(tempList);
                try {
                    // The merged bean is saved as JSON under padList_for_SO. It is skipped if
                    // there is no context or the JSON is empty. Serialization failures are only
                    // printed.
                    String charSequence = String.valueOf(CoreHelper.toJson(mergeDeviceBean));
                    if (mContext != null && !TextUtils.isEmpty(charSequence)) {
                        SPUtils.put(mContext, "padList_for_SO", charSequence);
                    }
                    Rlog.d("padList", "onSuccessJson  to player :" + charSequence);
                } catch (Exception e) {
                    SystemPrintUtil.out(e.getMessage());
                }
                // Published while the lock is still held, together with the rebuilt padList.
                PadDataStore.Holder.INSTANCE.cloudPadResult = mergeDeviceBean;
            }
        }

        // done
        BaseOuterHandler<PadListPresenter> localHandler = handler;
        if (null != localHandler) {
            Message msg = localHandler.obtainMessage();
            msg.what = 4;
            Rlog.d("main_tab","onPagerDataUpdated");
            localHandler.sendMessage(msg);
        }
    }

    /**
     * 设置组信息
     *
     * @param groupBean 组对象
     */
    public void setGroupBean(GroupBean groupBean) {
        // groupBean must not be null, because the log line dereferences it.
        Rlog.d("DeviceGroupPresenter", "PadDataListRequestPresenter setGroupBean:" + groupBean.getGroupId());
        this.groupBean = groupBean;
    }

    /**
     * 获取最新的数据成功
     *
     * @param code
     * @param deviceBean
     */
    public void onPadListLoaded(int code, final DeviceBean deviceBean) {
        Rlog.d("PadDataListRequestPresenter", "getDeviceListSuccess");
        isLoading = false;
        // deviceBean must not be null, because its fields are read here without a check.
        int isApplyTag = deviceBean.getIsApplyTaste();
        CCSPUtil.put(mContext, "is_apply", isApplyTag);
        Rlog.d("PadDataListRequestPresenter", "isApplyTag:" + isApplyTag + ", padExpireTime:" + deviceBean.getPadExpireTime());
        PostAdListUtil.isUserGradesUpdated = true;
        this.lastDeviceBean = deviceBean;
        // The flag is stored per user: userId 12 gives the key 12firstResume, and 0 is used when
        // no userId is stored.
        CCSPUtil.put(mContext, CCSPUtil.get(mContext, "userId", 0L) + "firstResume", false);
        if (refreshLoadHelper != null) {
            // code is passed through as the helper's key for this result.
            refreshLoadHelper.putLoadData(code, deviceBean);
        }
    }

    /**
     * 获取最新的数据失败
     *
     * @param page
     * @param message
     */
    public void onPadListError(int page, String message) {
        // isLoading is cleared for every page, but only page 1 updates the fragment and shows a
        // toast. Every page still ends the helper's load.
        isLoading = false;
        if (1 == page) {
            ((PadGridListFragment) mHostFragment).endLoad();
            ((PadGridListFragment) mHostFragment).showLoadFault(message);
            ToastHelper.show(message);
        }
        Rlog.d("loadingUtils", "failureLoad1");
        if (refreshLoadHelper != null) {
            refreshLoadHelper.loadDataFinal(page);
        }
    }

    /**
     * 获取最新的数据失败
     *
     * @param page
     * @param message
     */
    public void onPadListLoginOut(int page, String message) {
        isLoading = false;
        // The login-expired flow runs only for page 1 and only while the fragment has an activity.
        if (1 == page) {
            ((PadGridListFragment) mHostFragment).endLoad();
            Rlog.d("loadingUtils", "failureLoad2");
            Rlog.e("RPullDownView", "getDeviceListLoginOut  setDeviceNotRefreshing(true);");

            // Without an activity, the toast and the login-expired handling are both skipped.
            if (((PadGridListFragment) mHostFragment).getActivity() != null) {
                ToastHelper.show(message);
                CoreHelper.handleLoginExpired(((PadGridListFragment) mHostFragment).getActivity());
            }
        }
        if (refreshLoadHelper != null) {
            refreshLoadHelper.loadDataFinal(page);
        }
    }
}
