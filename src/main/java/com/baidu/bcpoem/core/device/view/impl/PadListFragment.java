/*
 * Base class for pad list screens. It holds the pads of one group and opens a pad by passing its
 * position to the presenter's play checks. Subclasses fill padData and groupBean, and implement
 * refreshData.
 */
package com.baidu.bcpoem.core.device.view.impl;

import android.os.Bundle;

import com.baidu.bcpoem.base.uibase.fragment.BaseMvpFragment2;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.PadBean;

import java.util.ArrayList;
import java.util.List;

import padlist.presenter.PadListPresenter;

/** A list of pads of one group that opens a pad through {@link PadListPresenter}'s checks. */
public abstract class PadListFragment extends BaseMvpFragment2 {
    public PadListPresenter padListPresenter;
    /**
     * A pad's position in this list is the number passed to openPad and the other play methods.
     */
    protected List<PadBean> padData = new ArrayList<>();
    protected GroupBean groupBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        padListPresenter = addBizPresenter(new PadListPresenter());
    }

    public List<PadBean> getPadData() {
        return padData;
    }

    public GroupBean getGroupBean() {
        return groupBean;
    }

    /** Reloads the pads of the group. */
    public abstract void refreshData();

    public void padRefresh() {
        // Another name for refreshData, with no extra work.
        refreshData();
    }

    /** Opens the pad at number; its position is its id on this list. */
    public void openPad(int number) {
        padListPresenter.checkPlayConditions(number);
    }

    public void processPadUpdateInfo(int number, PadBean padBean, boolean isPlay) {
        padListPresenter.validatePadAndPlay(number, number, false);
    }

    public void needUpdateApp(String instanceCode, int number, long dbId) {
        padListPresenter.runPlayAsync((int) dbId, number);
    }
}
