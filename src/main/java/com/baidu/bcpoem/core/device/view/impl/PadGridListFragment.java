/*
 * A grid of pad cards that hands loading to dataPresenter and drawing to gridPresenter. showGroup
 * and pull-to-refresh reload through dataPresenter. When a load finishes, onRequestPadListDone
 * copies the merged result from PadDataStore into padData and the selection cache, then has
 * gridPresenter rebuild the grid. Paging is triggered by beforeShowPadLastItem. The load-more
 * status is remembered here so the loading row can pick it up whenever it attaches. Screenshots of
 * the cards on screen start and stop by walking the RecyclerView's attached children.
 */
package com.baidu.bcpoem.core.device.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.packagesdk.R;

import java.util.ArrayList;

import com.baidu.bcpoem.core.device.biz.padgrid.PadGridPresenter;
import app.cloud.phone.client.core.data.PadDataStore;
import cloud.phone.sdk.impl.device.group.data.selection.DeviceSelectionCache;
import cloud.phone.sdk.impl.device.ui.pad.PadManageModel;

/**
 * The home grid of pads: {@link app.pad.list.PadListPresenter} loads and merges the pages,
 * {@link PadGridPresenter} shows them as cards.
 */
public class PadGridListFragment extends PadListFragment {
    public XRefreshView xRefreshView;
    public RecyclerView rvPadList;
    public TextView tvEmpty;
    public TextView tvLoading;
    public PadGridPresenter gridPresenter;
    /**
     * Holds the last status passed to setLoadMoreStatus, because the loading row may not exist yet
     * when a status arrives.
     */
    private int loadMoreStatus = 1001;
    public app.pad.list.PadListPresenter dataPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters are registered in onCreate, so they exist before initView and
        // onViewCreated use them.
        dataPresenter = addBizPresenter(new app.pad.list.PadListPresenter());
        gridPresenter = addBizPresenter(new PadGridPresenter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_fragment_pad_grid;
    }

    @Override
    protected void initView(View view) {
        xRefreshView = view.findViewById(R.id.x_refresh_pad_list);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Routes to refreshData, which does nothing until a group has been set.
                refreshData();
            }
        });
        rvPadList = view.findViewById(R.id.rv_pad_list);
        // the loading row is made when it first shows, maybe after its status came
        rvPadList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Every child that attaches gets the remembered status applied again; this sets
                // the same value on the loading row when it is created late.
                setLoadMoreStatus(loadMoreStatus);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
        tvEmpty = view.findViewById(R.id.tv_pad_empty);
        tvLoading = view.findViewById(R.id.tv_pad_loading);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the grid as soon as the view exists, from padData, which is still empty on a
        // first start.
        gridPresenter.prepareGrid();
    }

    /** Shows the pads of group, loaded from the first page. */
    public void showGroup(GroupBean group) {
        // refreshData checks groupBean, so pull-to-refresh does nothing until this field has been
        // set here.
        groupBean = group;
        dataPresenter.setGroupBean(group);
        // The first load of a group passes false; pull-to-refresh in refreshData passes true.
        dataPresenter.reloadPadList(false);
    }

    /** Sets and keeps the column count (2, 3 or 4) of the current user. */
    public void switchGridModel(int spanCount) {
        // The column count is stored per user: user id 42 stores under key_dev_grid_model_42, and
        // with no saved user the id is 0.
        long userId = (long) CCSPUtil.get(SingletonHolder.application, "userId", 0L);
        CCSPUtil.put(SingletonHolder.application, "key_dev_grid_model_" + userId, spanCount);
        // The value is saved first, then the grid is laid out again with the new column count.
        gridPresenter.setSpanCount(spanCount);
    }

    @Override
    public void refreshData() {
        if (groupBean != null) {
            dataPresenter.reloadPadList(true);
        }
    }

    public void loadNextPage() {
        // The paging state lives in dataPresenter.refreshLoadHelper, not in this fragment.
        dataPresenter.refreshLoadHelper.loadNextPage();
    }

    public DeviceBean getDeviceBean() {
        // Reads the shared merged store, not padData; the two agree only after
        // onRequestPadListDone has run.
        return PadDataStore.Holder.INSTANCE.cloudPadResult;
    }

    public long getTimeStamp() {
        return dataPresenter.lastTimeStamp;
    }

    public long getRemainingTime() {
        return 0;
    }

    public int getRemindCount() {
        return 0;
    }

    public long getRemindInterval() {
        return 0;
    }

    public long getBindInterval() {
        return 0;
    }

    public void clickShowFManagePanel(PadManageModel padManageModel) {
        // The card's pad is found in padData by equality, and its position is the number passed on
        // to the play checks; a pad no longer in the list gives -1.
        openPad(padData.indexOf(padManageModel.pad));
    }

    /** last is the row before the last one on screen: past the pads, the loading row shows. */
    public void beforeShowPadLastItem(int last) {
        // Loads more only when the row being shown lies past the last pad. With 20 pads, a value
        // of 20 loads the next page and 19 does not. An empty list never pages, so the first page
        // always comes from a reload.
        if (!padData.isEmpty() && last >= padData.size()) {
            loadNextPage();
        }
    }

    public void startScreenshot() {
        forEachCard(true);
    }

    public void stopScreenshot() {
        forEachCard(false);
    }

    private void forEachCard(boolean load) {
        // There is no RecyclerView before initView, so both start and stop do nothing then.
        if (rvPadList == null) {
            return;
        }
        // Only the children currently attached are visited, so cards off screen are not touched;
        // children tagged with anything other than a PadManageModel are skipped.
        for (int i = 0; i < rvPadList.getChildCount(); i++) {
            Object tag = rvPadList.getChildAt(i).getTag();
            if (tag instanceof PadManageModel) {
                if (load) {
                    ((PadManageModel) tag).loadScreenshot();
                } else {
                    ((PadManageModel) tag).screenshotModel.cancelScreenshotTask();
                }
            }
        }
    }

    public void clearAdapterData() {
        // Clears the list in place. After onRequestPadListDone, DeviceSelectionCache.cachedPadList
        // is this same list object, so it is emptied as well.
        padData.clear();
        if (gridPresenter.adapter != null) {
            gridPresenter.adapter.setData(null);
        }
    }

    public void startLoad() {
        tvLoading.setVisibility(View.VISIBLE);
    }

    public void endLoad() {
        tvLoading.setVisibility(View.GONE);
        // Also ends any pull-to-refresh animation that is still running.
        xRefreshView.stopRefresh();
    }

    public void switchPadListOrNoGroupPadLayout(boolean hasPads) {
        rvPadList.setVisibility(hasPads ? View.VISIBLE : View.GONE);
        // Puts back the no-pad text, which showLoadFault may have replaced with an error message.
        tvEmpty.setText(R.string.device_no_pad);
        tvEmpty.setVisibility(hasPads ? View.GONE : View.VISIBLE);
    }

    public void checkAndSetPadGrid(int padCount) {
        // A count of zero shows the empty text; any positive count shows the grid.
        switchPadListOrNoGroupPadLayout(padCount > 0);
    }

    public void showLoadFault(String message) {
        rvPadList.setVisibility(View.GONE);
        tvEmpty.setText(message);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    public void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        // When the adapter or its loading row does not exist yet, only the field keeps the status,
        // and the attach listener applies it later.
        if (gridPresenter.adapter != null && gridPresenter.adapter.loadingItem != null) {
            gridPresenter.adapter.loadingItem.setStatus(status);
        }
    }

    /** The merged pages are ready in PadDataStore. */
    public void onRequestPadListDone() {
        DeviceBean merged = PadDataStore.Holder.INSTANCE.cloudPadResult;
        // Takes a fresh copy, so later changes to the store's list do not reach padData; a null
        // store gives an empty grid.
        padData = merged == null ? new ArrayList<>() : new ArrayList<>(merged.getPadList());
        // The cache receives this same list object, not a copy, so clearAdapterData empties it
        // too.
        DeviceSelectionCache.cachedPadList = padData;
        DeviceSelectionCache.selectedDevice = merged;
        gridPresenter.prepareGrid();
    }
}
