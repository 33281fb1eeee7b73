/*
 * Opens a pad-selection dialog over the host play fragment and handles its three callbacks.
 * showPadListDialog keeps one dialog instance, refills it from the fragment's data holder on each
 * open, registers this presenter as its listener, then shows and refreshes it. Pad selection and
 * the quick-cut toggle are passed back to the host fragment, and group changes refresh the dialog
 * itself.
 */
package device.padlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizPresenter;
import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.core.device.dialog.PadListDialog;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.libcommon.commonutil.ClickUtil;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;

public class PadListPresenter extends BaseFragBizPresenter<SwPlayFragment, BaseFragBizModel> implements PadListDialog.OnDeviceChangeListener, PadListDialog.OnQuickCutListener, PadListDialog.OnGroupChangeListener {
    /**
     * Created on the first showPadListDialog call and reused afterwards, so myGroupBean is read
     * from the data holder only once, at creation.
     */
    public PadListDialog padListDialog;

    @Override
    public void onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

    }

    public void showPadListDialog() {
        // Nothing is shown if the host fragment is no longer alive or its switch-line dialog is
        // already open, so the two dialogs do not stack.
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
            return;
        }
        if(mHostFragment.isSwitchLineDialogShowing()) return;
        if (padListDialog == null) {
            padListDialog = new PadListDialog();
            padListDialog.myGroupBean = mHostFragment.dataHolder().groupBean;
        }
        // Listeners are reassigned on every open, not only when the dialog is created.
        padListDialog.onDeviceChangeListener = this;
        padListDialog.onQuickCutListener = this;
        padListDialog.onGroupChangeListener = this;

        // 每次打开时回到自己的分组
        padListDialog.currentGroupBean = padListDialog.myGroupBean;
        // Pad code and group list are copied on each open, so the dialog sees the data holder's
        // current values rather than those from its first creation.
        padListDialog.padCode = mHostFragment.dataHolder().mPadCode;
        padListDialog.groupBeanList = mHostFragment.dataHolder().groupBeans;
        padListDialog.show(mHostFragment.getFragmentManager(), "PadListDialog");
        // Loads the list for the currentGroupBean set above, after the dialog has been shown.
        padListDialog.refreshPadList();
        mHostFragment.hideFunctionDialog();
    }

    @Override
    public void onPadSelected(PadBean padBean, DeviceBean deviceBean) {
        //快速点击
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Taps in quick succession return before this point. The chosen device bean is stored in
        // the data holder first, and then the host switches to the pad.
        mHostFragment.dataHolder().updateDeviceBean(deviceBean);
        mHostFragment.onDialogClickSelectPad(padBean);
    }

    @Override
    public void onQuickCutToggled(boolean isOpen) {
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
            return;
        }
        mHostFragment.quickCutSwitch(isOpen);
    }

    @Override
    public void onGroupChanged(GroupBean newGroupBean) {
        if (padListDialog != null) {
            // Group changes only take effect while the dialog is visible. In any case, the next
            // open resets currentGroupBean to myGroupBean.
            if (padListDialog.isVisible()) {
                padListDialog.currentGroupBean = newGroupBean;
                padListDialog.refreshPadList();
                ToastHelper.show("已切换到" + newGroupBean.getGroupName() + "分组",mHostFragment.getDirection());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
