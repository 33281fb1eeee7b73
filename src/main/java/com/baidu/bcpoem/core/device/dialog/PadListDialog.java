/*
 * Shows the group tabs and the pads of currentGroupBean, plus a checkbox for the quick
 * previous/next arrows. The host assigns the public fields before showing, including padCode to
 * highlight the pad that is playing. refreshPadList fetches the group's pads into deviceBean and
 * redraws through render, which rebuilds both lists from the fields. A tap on a group only
 * notifies onGroupChangeListener, so changing currentGroupBean and refreshing are the caller's
 * job. A tap on a pad dismisses the dialog and passes the pad together with the whole loaded
 * DeviceBean.
 */
package com.baidu.bcpoem.core.device.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The pads of a group inside the play screen: tap a group to see its pads, tap a pad to play it,
 * and turn the quick previous/next arrows on or off.
 */
public class PadListDialog extends DialogFragment {
    public interface OnDeviceChangeListener {
        void onPadSelected(PadBean padBean, DeviceBean deviceBean);
    }

    public interface OnQuickCutListener {
        void onQuickCutToggled(boolean isOpen);
    }

    public interface OnGroupChangeListener {
        void onGroupChanged(GroupBean newGroupBean);
    }

    public OnDeviceChangeListener onDeviceChangeListener;
    public OnQuickCutListener onQuickCutListener;
    public OnGroupChangeListener onGroupChangeListener;
    public GroupBean myGroupBean;
    public GroupBean currentGroupBean;
    public String padCode;
    public List<GroupBean> groupBeanList;
    /**
     * Result of the last successful fetch; until it arrives, render draws the groups and no pads.
     */
    private DeviceBean deviceBean;
    /**
     * Only one fetch is kept at a time, so a slow response for an earlier group cannot overwrite
     * the pads of a later one.
     */
    private Disposable request;

    /**
     * Loads the first page of the current group's pads (with their control and video nodes).
     */
    public void refreshPadList() {
        // The old request is disposed before the null check, so clearing currentGroupBean still
        // cancels a load in progress.
        if (request != null) request.dispose();
        if (currentGroupBean == null) return;
        request = DataManager.instance().get39DeviceList(1, 40, currentGroupBean.getGroupId(), 0)
                .subscribeWith(new ObjectObserver("PadListDialog", DeviceBean.class) {
                    @Override
                    public void onSuccess(Object o) {
                        deviceBean = (DeviceBean) o;
                        // getView is null before the view exists or after it is destroyed; render
                        // then returns, and onCreateView draws the stored data later.
                        render(getView());
                    }

                    @Override
                    public void onErrorCode(String msg) {
                        ToastHelper.show(msg);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_dialog_pad_list, container, false);
        CheckBox quickCut = view.findViewById(R.id.cb_quick_cut);
        // Reads the same preference key that SwPlayFragment.quickCutSwitch writes, defaulting to
        // on. Toggling the checkbox here only notifies the listener; it does not write the key
        // itself.
        quickCut.setChecked((boolean) CCSPUtil.get(getContext(), "key_dev_quick_switch", true));
        quickCut.setOnCheckedChangeListener((v, isChecked) -> {
            if (onQuickCutListener != null) onQuickCutListener.onQuickCutToggled(isChecked);
        });
        // Draws any groups and pads already loaded, so a reopened dialog shows the earlier data at
        // once.
        render(view);
        return view;
    }

    private void render(View view) {
        if (view == null) return;
        LinearLayout groups = view.findViewById(R.id.ll_groups);
        // Cleared first so that each render replaces the rows instead of adding to them.
        groups.removeAllViews();
        if (groupBeanList != null) {
            for (GroupBean group : groupBeanList) {
                // A tab is highlighted when its group id equals currentGroupBean's id; with no
                // current group, no tab is highlighted.
                TextView tab = row(group.getGroupName(), currentGroupBean != null && group.getGroupId() == currentGroupBean.getGroupId());
                tab.setOnClickListener(v -> {
                    if (onGroupChangeListener != null) onGroupChangeListener.onGroupChanged(group);
                });
                groups.addView(tab);
            }
        }
        LinearLayout pads = view.findViewById(R.id.ll_pads);
        pads.removeAllViews();
        // Without a loaded DeviceBean the pad area stays empty, but the group tabs are still
        // drawn.
        if (deviceBean == null) return;
        for (PadBean pad : deviceBean.getPadList()) {
            // The highlighted pad is the one whose instance code equals padCode; a pad with a null
            // instance code is never highlighted.
            TextView item = row(pad.getPadName(), pad.getInstanceCode() != null && pad.getInstanceCode().equals(padCode));
            item.setOnClickListener(v -> {
                // Dismissed before the listener runs, the same order PadLineDialog uses.
                dismiss();
                if (onDeviceChangeListener != null) onDeviceChangeListener.onPadSelected(pad, deviceBean);
            });
            pads.addView(item);
        }
    }

    private TextView row(String text, boolean current) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setPadding(16, 20, 16, 20);
        row.setTextColor(current ? 0xFF02AA95 : Color.DKGRAY);
        return row;
    }

    @Override
    public void onDestroy() {
        // Disposes the pending fetch so its callback no longer reaches render for a dialog that is
        // gone.
        if (request != null) request.dispose();
        super.onDestroy();
    }
}
