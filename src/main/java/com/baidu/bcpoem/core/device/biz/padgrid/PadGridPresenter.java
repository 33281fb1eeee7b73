/*
 * Shows the host fragment's pads in a RecyclerView grid and keeps the live state of each grid cell
 * in step with the fragment lifecycle and scrolling. The grid is built from a column count stored
 * in preferences, and each visible cell's view carries a PadManageModel whose presenters are
 * paused, resumed or released as a group. Data refreshes are requested through pendingRefresh and
 * only applied once scrolling is idle. Item callbacks are forwarded to the host fragment, and this
 * class also starts the play screen and the renew or purchase flow.
 */
package com.baidu.bcpoem.core.device.biz.padgrid;

import app.device.util.AppHelper;
import cloud.phone.sdk.impl.device.group.data.selection.DeviceSelectionCache;
import cloud.phone.sdk.impl.device.ui.pad.BaseBizPresenter;
import cloud.phone.sdk.impl.device.ui.pad.PadGridCallback;
import cloud.phone.sdk.impl.device.ui.pad.PadManageModel;
import cloud.phone.sdk.impl.device.ui.pad.PadTagCache;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.base.uibase.adapter.AdapterItem;
import com.baidu.bcpoem.base.uibase.adapter.BaseRvAdapter;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizPresenter;
import com.baidu.bcpoem.base.utils.FileLogger;
import com.baidu.bcpoem.base.utils.ui.DialogUtil;
import com.baidu.bcpoem.basic.AppBuildConfig;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.helper.statistics.StatisticsHelper;
import com.baidu.bcpoem.core.BcpOemSdk;
import com.baidu.bcpoem.core.device.activity.PlayActivity;
import com.baidu.bcpoem.core.device.view.impl.PadGridListFragment;
import com.baidu.bcpoem.core.transaction.activity.PurchaseActivity;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.sys.PhoneMessageUtil;
import com.baidu.bcpoem.libcommon.sys.SystemPrintUtil;
import com.baidu.bcpoem.libcommon.uiutil.BaseDialog;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;

import java.util.ArrayList;
import java.util.List;

public class PadGridPresenter extends BaseFragBizPresenter<PadGridListFragment, BaseFragBizModel> implements PadGridCallback {

    /**
     * Cache handed to grid items through getTagCache; it is switched off while cells are paused
     * and emptied when the grid is rebuilt or destroyed.
     */
    public PadTagCache tagCache = new PadTagCache();

    /**
     * When false, onResume only records the state and leaves cell presenters paused.
     */
    public boolean resumeRefresh = true;
    public boolean resumed = true;
    /**
     * Set by prepareGrid and cleared by updateGridData, so a refresh asked for during a scroll
     * runs when the scroll stops.
     */
    public boolean pendingRefresh = false;

    public PadGridAdapter adapter;
    public GridLayoutManager layoutManager;
    public boolean scrollIdle = true;
    /**
     * Handed to the adapter as its loadingSpan, which is passed on to each PadLoadingItem it
     * creates.
     */
    public int loadingViewType = 1001;

    /**
     * Visits pad positions 0 to data size minus one only, so the add and loading rows are skipped;
     * positions with no laid-out view give null and are ignored.
     */
    public final void releaseTags() {
        if (layoutManager == null || adapter == null) {
            return;
        }
        List<PadBean> data = adapter.getData();
        final int count = data.size();
        for (int i = 0; i < count; i++) {
            final View item = layoutManager.findViewByPosition(i);
            if (item != null && item.getTag() instanceof PadManageModel) {
                PadManageModel pad = (PadManageModel) item.getTag();
                for (BaseBizPresenter presenter : pad.presenters) {
                    if (presenter == null) {
                        continue;
                    }
                    presenter.release();
                }
                // Emptying the list keeps a later release or pause from reaching presenters that
                // were already released.
                pad.presenters.clear();
            }
        }
    }

    /**
     * Unlike resumeTags, this walks every pad position rather than only the visible range, so no
     * laid-out cell stays active.
     */
    public final void pauseTags() {
        tagCache.setActive(false);
        if (layoutManager != null && adapter != null) {
            List<PadBean> data = adapter.getData();
            final int count = data.size();
            for (int i = 0; i < count; i++) {
                final View item = layoutManager.findViewByPosition(i);
                if (item != null && item.getTag() instanceof PadManageModel) {
                    PadManageModel pad = (PadManageModel) item.getTag();
                    for (BaseBizPresenter presenter : pad.presenters) {
                        if (presenter == null) {
                            continue;
                        }
                        presenter.pause();
                    }
                }
            }
        }
        mHostFragment.stopScreenshot();
    }

    /**
     * Only cells between the first and last visible positions are resumed, so views laid out off
     * screen stay paused.
     */
    public final void resumeTags() {
        tagCache.setActive(true);
        if (layoutManager != null) {

            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            for (int i = start; i <= end; i++) {
                final View item = layoutManager.findViewByPosition(i);
                if (item != null && item.getTag() instanceof PadManageModel) {
                    PadManageModel pad = (PadManageModel) item.getTag();
                    for (BaseBizPresenter presenter : pad.presenters) {
                        if (presenter == null) {
                            continue;
                        }
                        presenter.resume();
                    }
                }
            }

        }
        mHostFragment.startScreenshot();
    }


    @Override
    public DeviceBean getDeviceBean() {
        return mHostFragment.getDeviceBean();
    }

    @Override
    public PadTagCache getTagCache() {
        return tagCache;
    }

    @Override
    public void prepareGrid() {
        if (adapter == null) {
            // The column count is stored per user: userId 42 reads key_dev_grid_model_42, and two
            // columns are used when nothing is stored yet.
            long userId = (long) CCSPUtil.get(mContext, "userId", 0l);
            setSpanCount((int)CCSPUtil.get(SingletonHolder.application, "key_dev_grid_model_" + userId, 2));
        }
        // Marking first means that, if a scroll is in progress, updateGridData returns early and
        // the scroll listener applies the refresh once it goes idle.
        pendingRefresh = true;
        updateGridData();
    }


    @Override
    public void clickShowFManagePanel(PadManageModel padManageModel) {
        mHostFragment.clickShowFManagePanel(padManageModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is emptied before the presenters are released.
        tagCache.entries.clear();
        tagCache.extraEntries.clear();
        releaseTags();
    }

    @Override
    public void onPause() {
        resumed = false;
        pauseTags();
    }

    @Override
    public void onResume() {
        resumed = true;
        if (resumeRefresh) {
            resumeTags();
        }
    }


    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        mHostFragment.rvPadList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change, before the idle check, so the fragment hears
                // about the last shown row on drag, settle and idle alike.
                notifyLastItemShown(PadGridPresenter.this);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollIdle = true;
                    // The pending data refresh is applied before cells resume, so resumed
                    // presenters see the refreshed models.
                    updateGridData();
                    resumeTags();
                } else {
                    scrollIdle = false;
                    pauseTags();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Rebuilds the grid for a new column count, reusing the current pad list in a new adapter.
     */
    public void setSpanCount(int spanCount) {
        mHostFragment.stopScreenshot();
        // Must run before layoutManager is replaced, since releaseTags finds cell views through
        // the current manager.
        releaseTags();
        tagCache.setActive(false);
        tagCache.entries.clear();
        tagCache.extraEntries.clear();
        layoutManager = new GridLayoutManager(mContext, spanCount) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Exceptions during child layout are printed and swallowed instead of being thrown
                // out of the layout pass.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    SystemPrintUtil.out(e.getMessage());
                }
            }
        };
        // The manager is set before the adapter because the adapter's onAttachedToRecyclerView
        // casts the view's layout manager to GridLayoutManager.
        mHostFragment.rvPadList.setLayoutManager(layoutManager);
        List<PadBean> data = null;
        if (adapter != null) {
            data = adapter.getData();
        }
        // A new adapter is needed because onCreateItem picks the cell class from spanCount.
        adapter = new PadGridAdapter(data, spanCount, loadingViewType, this);
        mHostFragment.rvPadList.setAdapter(adapter);
        mHostFragment.startScreenshot();
    }

    /**
     * Synchronized so two callers cannot both see pendingRefresh set and both apply it.
     */
    public synchronized void updateGridData() {
        if (!scrollIdle) {
            return;
        }
        if (!pendingRefresh) {
            return;
        }
        // The flag is cleared before the lifecycle and null checks, so a request that reaches a
        // dead fragment or a missing adapter is dropped, not kept for later.
        pendingRefresh = false;
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment) || adapter == null || mHostFragment.rvPadList == null) {
            return;
        }
        List<PadBean> padData = mHostFragment.getPadData();
        if (padData == null) {
            return;
        }
        if (layoutManager != null && adapter != null) {
            List<PadBean> data = adapter.getData();
            final int count = data.size();
            for (int i = 0; i < count; i++) {
                final View item = layoutManager.findViewByPosition(i);
                if (item != null && item.getTag() instanceof PadManageModel) {
                    PadManageModel pad = (PadManageModel) item.getTag();
                    // Each laid-out pad model refreshes itself before the adapter receives the new
                    // list.
                    pad.refresh();
                }
            }
        }

        // The adapter is given a new ArrayList holding the fragment's pads, not the fragment's own
        // list instance.
        ArrayList<PadBean> newPadDataWithAdd = new ArrayList<>();
        newPadDataWithAdd.addAll(mHostFragment.getPadData());
        adapter.setData(newPadDataWithAdd);
    }


    /**
     * Reports the row just before the last visible one: a last visible position of 9 reports 8,
     * while 0 or a negative position reports 0.
     */
    public static void notifyLastItemShown(PadGridPresenter presenter) {
        if (presenter.layoutManager == null || presenter.mHostFragment == null) {
            return;
        }
        int last = presenter.layoutManager.findLastVisibleItemPosition();
        if (last > 0) {
            last--;
        } else {
            last = 0;
        }
        presenter.mHostFragment.beforeShowPadLastItem(last);
    }

    @Override
    public long getRemainingTime() {
        return mHostFragment.getRemainingTime();
    }

    @Override
    public int getRemindCount() {
        return mHostFragment.getRemindCount();
    }

    @Override
    public long getRemindInterval() {
        return mHostFragment.getRemindInterval();
    }

    @Override
    public long getBindInterval() {
        return mHostFragment.getBindInterval();
    }

    /**
     * BaseDialog instances open through DialogUtil with the bundle; any other DialogFragment gets
     * the bundle as its arguments and is shown on the fragment's child manager under dialogTag.
     */
    @Override
    public void showDialog(DialogFragment dialog, Bundle bundle, String dialogTag) {
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
            return;
        }
        if (dialog instanceof BaseDialog) {
            DialogUtil.openDialog(mHostFragment, (BaseDialog) dialog, bundle);
        } else {
            dialog.setArguments(bundle);
            dialog.show(mHostFragment.getChildFragmentManager(), dialogTag);
        }
    }

    /**
     * Needs a surviving fragment, an adapter with at least one pad and a non-null padBean; an
     * empty list or null pad is logged to file and nothing is launched.
     */
    @Override
    public void launchPlay(PadBean padBean, long bandDeviceCount) {
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<PadBean> padDate = adapter.getData();
        if (padDate == null || padDate.size() <= 0 || padBean == null) {
            FileLogger.log2File("TO PLAY: error to onEnterControlClick padDate null");
            return;
        }
        String padCode = padBean.getInstanceCode();
        String metrics = PhoneMessageUtil.getMetrics(mHostFragment.getActivity());
        String phoneSimOperator = PhoneMessageUtil.getPhoneSimOperator(mContext);
        // A padPlay statistics event records screen metrics, SIM operator, pad code and playType 1
        // before the jump.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("metrics", metrics);
        jsonObject.put("simOperatorInfo", phoneSimOperator);
        jsonObject.put("padCode", padCode);
        jsonObject.put("playType", "1");
        StatisticsHelper.statisticsStatInfo("padPlay", jsonObject);


        String instanceCode = padBean.getInstanceCode();
        // Stores 0 under DIDNTPLAYED plus the pad's instance code before the play screen starts.
        CCSPUtil.put(SingletonHolder.application, "DIDNTPLAYED" + instanceCode, "0");

        Rlog.d("DeviceGroupPresenter", "realJump2Play mHostFragment.getGroupBean():" + mHostFragment.getGroupBean().getGroupName());
        Rlog.d("DeviceGroupPresenter", "realJump2Play getGroupBeanList:" + DeviceSelectionCache.getGroupBeanList());
        // The play screen receives the pad, the group list and selected device from
        // DeviceSelectionCache, the fragment's current group and bandDeviceCount.
        mHostFragment.launchActivity(PlayActivity.getStartIntent(mContext, padBean, 0, DeviceSelectionCache.getGroupBeanList(),
                mHostFragment.getGroupBean(), bandDeviceCount,
                DeviceSelectionCache.getSelectedDevice()));
        FileLogger.log2File("TO PLAY: LAUNCH PLAY ACTIVITY");
    }

    @Override
    public void openRenewPage(PadBean padBean, boolean isRenewal, boolean isByOrderCode, String renewType) {
        // 自定义支付
        if(null != BcpOemSdk.getInstance().customPurchasePageCallback){
            // In the custom purchase branch a null padBean is ignored; otherwise the pad is marked
            // with type renew and passed to the callback as a JSON string.
            if (padBean != null) {
                padBean.setType("renew");
                BcpOemSdk.getInstance().customPurchasePageCallback.openCustomPurchasePage(JSON.toJSONString(padBean));
            }
        }else {
            // Without purchase support the pad's instance code goes to the activation screen, and
            // the renew page is never opened.
            if (!AppBuildConfig.supportPurchase) {
                AppHelper.startAddActivationPadForCode(mContext, padBean.getInstanceCode());
                return;
            }
            String padType = padBean.getPadType();
            // Opens PurchaseActivity's renew intent with the pad's code, name, type and grade,
            // plus renewType and a fixed 1.
            mContext.startActivity(PurchaseActivity.getRenewStartIntent(mContext
                    , padBean.getInstanceCode()
                    , padBean.getPadName()
                    , 1
                    , renewType
                    , padType
                    , padBean.getGradeName()));
        }
    }

    @Override
    public long getTimeStamp() {
        return mHostFragment.getTimeStamp();
    }

    public void loadNextPage() {
        mHostFragment.loadNextPage();
    }

    @Override
    public void refreshData() {
        mHostFragment.refreshData();
    }

    /**
     * Pads fill the first positions; the two rows added after a non-empty list get view types 1002
     * (add row) and 1001 (loading row).
     */
    public static class PadGridAdapter extends BaseRvAdapter<PadBean> {

        public int spanCount;
        public int loadingSpan;
        public PadGridCallback callback;
        public PadLoadingItem loadingItem;

        public PadGridAdapter(List<PadBean> data, int spanCount, int loadingSpan, PadGridCallback callback) {
            super(data);
            this.spanCount = spanCount;
            this.loadingSpan = loadingSpan;
            this.callback = callback;
        }

        // a non-empty list is followed by an "add" row and a loading row
        @Override
        public int getItemCount() {
            if (super.getItemCount() > 0) {
                return super.getItemCount() + 2;
            }
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With 5 pads the count is 7: positions 0 to 4 are type 0, 5 is 1002 and 6 is 1001;
            // with no pads the count is 0, so neither check matches.
            if (position == getItemCount() - 2) {
                return 1002;
            }
            if (position == (getItemCount() - 1)) {
                return 1001;
            }
            return 0;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Only the final loading row spans the full width; pad cells and the add row
                    // each take one column.
                    if (position == (getItemCount() - 1)) {
                        return spanCount;
                    }
                    return 1;
                }
            });
        }

        @Override
        public AdapterItem<PadBean> onCreateItem(int viewType) {
            if (viewType == 1002) {
                return new PadAddItem(spanCount);
            }
            if (viewType == 1001) {
                // Keeps the most recently created loading item.
                loadingItem = new PadLoadingItem(loadingSpan, callback);
                return loadingItem;
            }

            AdapterItem item;
            // Two columns use Pad2Item, three use Pad3Item, and any other count falls back to
            // Pad4Item.
            if (spanCount == 2) {
                item = new Pad2Item(callback);
            } else if (spanCount == 3) {
                item = new Pad3Item(callback);
            } else {
                item = new Pad4Item(callback);
            }
            Rlog.d("PadGridAdapter","onCreateItem");
            return item;
        }
    }
}
