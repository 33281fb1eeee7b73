/*
 * Handles clicks from the play menu, mostly by having the controller dismiss the menu and then
 * calling a matching fragment method. Screen sharing is toggled by reading a per-pad pause flag
 * from shared preferences into controller.pauseShare and then asking the controller for share
 * state 0 or 1. The clipboard flow picks a dialog by SDK level. On older SDKs, each
 * ClipboardDialog callback opens a BasicDialog confirmation, and every confirm or cancel path
 * dismisses it and reopens the same ClipboardDialog instance. Several entry points do nothing
 * while the switch-line dialog is showing.
 */
package app.device.playmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.bcpoem.base.uibase.dialog.BasicDialog;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.helper.PermissionMgr;
import com.baidu.bcpoem.core.device.activity.UploadManageActivity;
import com.baidu.bcpoem.core.device.biz.play.PlayDataHolder;
import com.baidu.bcpoem.core.device.dialog.ClipboardDialog;
import com.baidu.bcpoem.core.device.dialog.NewClipboardDialog;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;

import java.util.List;

/**
* 播放主菜单相关接口实现类
*
*/
public class PlayMenuPresenterImpl implements PlayMenuPresenter {

    public final SwPlayFragment fragment;
    public final PlayMenuController controller;
    public final Context context;

    public PlayMenuPresenterImpl(SwPlayFragment fragment, PlayMenuController controller) {
        this.fragment = fragment;
        this.controller = controller;
        // Taken once from the fragment's activity, so it can be null if the fragment is not
        // attached; the clipboard methods check for null before using it.
        this.context = fragment.getActivity();
    }

    @Override
    public void toggleScreenShare() {
        PlayDataHolder dataHolder = fragment.dataHolder();
        // A zero isShareScreen means sharing is not enabled at all, so the method shows a toast
        // and returns before reading any stored state.
        if (dataHolder.isShareScreen == 0) {
            ToastHelper.show("\u8fd8\u672a\u5f00\u542f\u5c4f\u5e55\u5206\u4eab\u529f\u80fd", fragment.getDirection());
            return;
        }

        //获取【是否暂停分享】 本地缓存数据
        String key = "PAUSE_SHARE" + dataHolder.mPadCode;
        // The key appends the pad code, so each pad has its own pause flag; for pad code "A1" the
        // key is "PAUSE_SHAREA1". A missing entry yields false, and the cast expects a Boolean to
        // be stored.
        controller.pauseShare = (Boolean) CCSPUtil.get(context, key, false);
        int direction = fragment.getDirection();

        if (controller.pauseShare) {
            //==true，当前已暂停分享，执行恢复分享
            if (fragment.isPlayerNotReadyForScreenShare(3)) {
                ToastHelper.show("\u6253\u5f00\u5206\u4eab\u5931\u8d25", fragment.getDirection());
            } else {
                Rlog.d("miniProgram", "\u8c03\u7528\u6253\u5f00\u5206\u4eab");
                ToastHelper.show("\u53d6\u6d88\u5c4f\u853d\uff0c\u88ab\u5206\u4eab\u7528\u6237\u53ef\u4ee5\u770b\u5230\u4e91\u624b\u673a\u753b\u9762", direction);
                controller.setShareState(0);//执行打开分享操作
            }
        } else {
            if (fragment.isPlayerNotReadyForScreenShare(0)) {
                ToastHelper.show("\u65ad\u5f00\u5206\u4eab\u5931\u8d25", direction);
            } else {
                Rlog.d("miniProgram", "\u8c03\u7528\u65ad\u5f00\u5206\u4eab");
                ToastHelper.show("\u5c4f\u853d\u6210\u529f\uff0c\u88ab\u5206\u4eab\u7528\u6237\u65e0\u6cd5\u770b\u5230\u4e91\u624b\u673a\u753b\u9762", direction);
                controller.setShareState(1);//执行关闭分享操作
            }
        }
    }

    @Override
    public void onHomeClick() {
        controller.dismissMenu();
        fragment.onDialogClickHome();
    }

    @Override
    public void onSwitchLineClick() {
        controller.dismissMenu();
        // The menu is dismissed before this check, so a click while the dialog is already showing
        // still closes the menu but opens nothing new.
        if (fragment.isSwitchLineDialogShowing()) return;
        //打开切线弹窗
        controller.showSwitchLineDialog(
                fragment.getActivity(),
                fragment.getDirection(),
                fragment.getMountState(),
                fragment.getControlMode());
    }

    @Override
    public void onProfessionalModeClick() {
        controller.dismissMenu();
        fragment.onDialogClickProfessionalMode();
    }

    @Override
    public void openSwitchLine() {
        //打开切线弹窗
        controller.showSwitchLineDialogWithCurrentLine(
                fragment.getActivity(),
                fragment.getDirection(),
                fragment.getMountState(),
                fragment.getControlMode(),
                fragment.getCurrLineName());
    }

    //打开剪切板弹窗
    public final void openClipboardDialog() {
        if (fragment.isSwitchLineDialogShowing()) return;
        if (context != null) {
            int sdkVer = Build.VERSION.SDK_INT;
            Rlog.d("clipboard", "android \u7248\u672c\uff1a" + sdkVer);
            //安卓10及以上使用新的剪切板弹窗
            if (sdkVer >= Build.VERSION_CODES.Q) {
                NewClipboardDialog ncd = new NewClipboardDialog();
                // The lambda captures ncd so the same dialog can be dismissed once its text has
                // been sent.
                ncd.sendListener = text -> this.sendClipboardText(ncd, text);
                fragment.openDialog(fragment, ncd, new Bundle());
            } else {
                ClipboardDialog clipboardDialog = new ClipboardDialog();
                clipboardDialog.callback = new ClipboardDialog.Callback() {
                    @Override
                    public void onDeleteItem(ClipboardDialog dialog, String item) {
                        PlayMenuPresenterImpl.this.confirmDeleteClipboardItem(item, dialog);
                    }

                    @Override
                    public void onClearAll(ClipboardDialog dialog) {
                        PlayMenuPresenterImpl.this.confirmClearClipboard(dialog);
                    }

                    // Closing the dialog needs no follow-up here.
                    @Override
                    public void onClose() {
                    }
                };
                fragment.openDialog(fragment, clipboardDialog, new Bundle());
            }
        }
    }

    @Override
    public void onRebootClick() {
        controller.dismissMenu();
        fragment.onDialogClickReboot();
    }

    @Override
    public void onRootClick() {
        controller.dismissMenu();
        fragment.onDialogClickRoot();
    }

    @Override
    public void onClipboardClick() {
        // The dialog is opened before the menu is dismissed, the reverse of most other handlers.
        this.openClipboardDialog();
        controller.dismissMenu();
    }

    @Override
    public void onQualityClick() {
        //是否正在展示线路列表
        if (fragment.isSwitchLineDialogShowing()) return;
        controller.dismissMenu();
        fragment.onDialogClickQuality();
    }

    @Override
    public void onUploadClick() {
        controller.dismissMenu();
        // Captured before the request, so the upload screen is told whether permission was missing
        // at click time, even if it is granted afterwards.
        boolean hasPermission = PermissionMgr.checkWRPermission(context);
        //添加权限判断
        PermissionMgr.getInstance(new PermissionMgr.PermissionCallback() {
            @Override
            public void permissionRefuse(String permission) {
            }

            @Override
            public void permissionGranted(String permission) {
                String padCode = fragment.dataHolder().mPadCode;
                // An empty pad code does nothing: the fragment is not finished and no activity
                // starts.
                if (!TextUtils.isEmpty(padCode)) {
                    PadBean padBean = null;
                    List<PadBean> list = fragment.dataHolder().deviceBean.getPadList();
                    // A linear scan by instance code. If nothing matches, padBean stays null when
                    // the intent is built.
                    for (PadBean info : list) {
                        if (TextUtils.equals(padCode, info.getInstanceCode())) {
                            padBean = info;
                            //兼容标签名为空
                            if (TextUtils.isEmpty(padBean.getUserInstanceName())) {
                                // This changes the PadBean that is stored in the device bean's
                                // list, not a local copy, so code reading that list later sees the
                                // filled-in name.
                                padBean.setUserInstanceName(padBean.getPadName());
                            }
                            break;
                        }
                    }
                    //关闭当前页面
                    fragment.finish();
                    Intent intent = UploadManageActivity.getStartIntent(context, padBean, !hasPermission);
                    fragment.launchActivity(intent);
                }
            }
        }).checkAndGetWRPermission(controller.getHostFragment().getActivity(), "\u60a8\u6ca1\u6709\u5f00\u542f\u6587\u4ef6\u8bfb\u53d6\u6743\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528\u6587\u4ef6\u4e0a\u4f20\u529f\u80fd\u3002\u8bf7\u5230\u7cfb\u7edf\u8bbe\u7f6e-\u5e94\u7528\u7a0b\u5e8f-\u6743\u9650\u4e0b\u6388\u6743\u3002");
    }

    /**
     * Cancel handler for the clear-all confirmation; its body matches dismissAndReopenClipboard.
     */
    private void dismissAndOpenClipboard(BasicDialog dialog, ClipboardDialog cd) {
        dialog.dismiss();
        fragment.openDialog(fragment, cd, new Bundle());
    }

    /**
     * Cancel handler for the delete-item confirmation.
     */
    private void dismissAndReopenClipboard(BasicDialog dialog, ClipboardDialog cd) {
        dialog.dismiss();
        fragment.openDialog(fragment, cd, new Bundle());
    }

    //发送剪切版到云手机端
    private void sendClipboardText(NewClipboardDialog dialog, String text) {
        // The dialog is dismissed only after the text has been handed to the fragment.
        fragment.sendClipboardText2Sdk(text);
        dialog.dismiss();
    }

    /**
     * cd is kept so the list dialog can be reopened after either button, since opening the
     * confirmation replaces it on screen.
     */
    public final void confirmDeleteClipboardItem(String item, ClipboardDialog cd) {
        if (fragment.isSwitchLineDialogShowing()) return;
        if (context != null) {
            //弹出确认对话框，关闭后重新打开剪切板弹窗
            BasicDialog basicDialog = new BasicDialog();
            basicDialog.setOkClickListener(() -> PlayMenuPresenterImpl.this.deleteClipboardItem(item, basicDialog, cd));
            basicDialog.setCancelClickedListener(() -> PlayMenuPresenterImpl.this.dismissAndReopenClipboard(basicDialog, cd));
            // The bundle carries the message and the OK and cancel labels; the three null
            // arguments leave the other fields unset.
            fragment.openDialog(fragment, basicDialog, basicDialog.getArgumentsBundle(
                    11,
                    "\u786e\u5b9a\u5c06\u6b64\u6570\u636e\u4ece\u526a\u8d34\u677f\u4e2d\u5220\u9664\uff1f",
                    null,
                    null,
                    null,
                    "\u786e\u5b9a",
                    "\u53d6\u6d88")
            );
        }
    }

    private void deleteClipboardItem(String item, BasicDialog dialog, ClipboardDialog cd) {
        // With a null context the delete is skipped, but the confirmation is still dismissed and
        // the list reopened.
        if (context != null)
            DataManager.instance().dbFetcher().deleteClipboard(context, item);
        dialog.dismiss();
        fragment.openDialog(fragment, cd, new Bundle());
    }

    /**
     * Unlike confirmDeleteClipboardItem, this does not check context before building and opening
     * the confirmation.
     */
    public final void confirmClearClipboard(ClipboardDialog cd) {
        if (fragment.isSwitchLineDialogShowing()) return;
        //弹出确认对话框，关闭后重新打开剪切板弹窗
        BasicDialog basicDialog = new BasicDialog();
        basicDialog.setOkClickListener(() -> PlayMenuPresenterImpl.this.clearClipboardTable(basicDialog, cd));
        basicDialog.setCancelClickedListener(() -> PlayMenuPresenterImpl.this.dismissAndOpenClipboard(basicDialog, cd));
        fragment.openDialog(fragment, basicDialog, basicDialog.getArgumentsBundle(
                11,
                "\u786e\u5b9a\u5c06\u526a\u8d34\u677f\u6e05\u7a7a\uff1f",
                null,
                null,
                null,
                "\u786e\u5b9a",
                "\u53d6\u6d88")
        );
    }

    private void clearClipboardTable(BasicDialog dialog, ClipboardDialog cd) {
        if (context != null)
            DataManager.instance().dbFetcher().deleteClipboardTable(context);
        // The toast is shown every time after the clear, even when a null context skipped the
        // delete.
        ToastHelper.show("\u88ab\u9501\u5b9a\u7684\u5185\u5bb9\u65e0\u6cd5\u6e05\u7a7a");
        dialog.dismiss();
        // Reopening the same instance returns the user to the clipboard list after the table is
        // cleared.
        fragment.openDialog(fragment, cd, new Bundle());
    }
}
