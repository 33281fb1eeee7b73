package com.baidu.bcpoem.core.device.view.impl;

import com.baidu.bcpoem.base.uibase.fragment.BaseMvpFragment2;
import com.baidu.packagesdk.R;

/** The play fragment (shell: the play part fills it). */
public class SwPlayFragment extends BaseMvpFragment2 {
    @Override
    protected int getLayoutId() {
        return R.layout.device_fragment_sw_play;
    }

    public boolean isSwitchLineDialogShowing() {
        return false;
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
