/*
 * Drives the path from choosing a cloud phone card to opening the play screen. validatePadAndPlay
 * checks the selected pad's status fields, then either starts an app upgrade or goes through a
 * pool thread and the handler (message 17) to showPlayDialog, which may ask for confirmation with
 * EnterPadDialog. checkDataUsageAndPlay then plays at once on Wi-Fi; on mobile data it either
 * toasts or shows the non-Wi-Fi EnterDialog. launchPlay records statistics and starts
 * PlayActivity. Pads are found by their position in the fragment's current list, so each step that
 * reads a pad checks that the index is still in range.
 */
package padlist.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.base.uibase.fragment.BaseMvpFragment2;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizPresenter;
import com.baidu.bcpoem.base.utils.FileLogger;
import com.baidu.bcpoem.basic.CpuUtil;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.global.GlobalDataHolder;
import com.baidu.bcpoem.basic.helper.SettingUtil;
import com.baidu.bcpoem.basic.helper.statistics.StatisticsHelper;
import com.baidu.bcpoem.core.device.activity.PlayActivity;
import com.baidu.bcpoem.core.device.dialog.EnterDialog;
import com.baidu.bcpoem.core.device.dialog.EnterPadDialog;
import com.baidu.bcpoem.core.device.view.impl.PadListFragment;
import com.baidu.bcpoem.libcommon.RFThreadPool;
import com.baidu.bcpoem.libcommon.commonutil.AbstractNetworkHelper;
import com.baidu.bcpoem.libcommon.commonutil.ClickUtil;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.sys.PhoneMessageUtil;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;
import com.baidu.bcpoem.libcommon.uiutil.handler.BaseOuterHandler;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import cloud.phone.sdk.impl.device.group.data.selection.DeviceSelectionCache;

import java.util.List;

public class PadListPresenter extends BaseFragBizPresenter<PadListFragment, BaseFragBizModel> implements BaseOuterHandler.IMsgCallback {
    /**
     * Carries play requests from pool threads. onDestroy clears its queue and sets it to null, and
     * the senders treat null as the screen being gone.
     */
    public BaseOuterHandler<PadListPresenter> handler = new BaseOuterHandler<>(this);

    /**
     * 进入设备播放, showdialog
     *
     * @param dbId   云手机Id
     * @param number pisition
     */
    public final void showPlayDialog(long dbId, int number) {
        // The "dialogplay" preference, false by default, decides whether the EnterPadDialog
        // confirmation appears; when it is true the flow skips the dialog and goes straight to the
        // network check.
        boolean sIsplay = (boolean) CCSPUtil.get(mContext, "dialogplay", false);
        if (!sIsplay) {
            // 框架层判断
            if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
                return;
            }
            final EnterPadDialog enterPadDialog = new EnterPadDialog();
            // OK runs the same network check as the branch that skips the dialog.
            enterPadDialog.okClickListener = () -> {
                checkAndEnter(dbId, number);
            };
            List<PadBean> padData = mHostFragment.getPadData();
            String padName = "";
            // The pad name is only dialog text; if the list has changed and number is out of
            // range, the dialog shows an empty name.
            if (padData != null && padData.size() > number && padData.get(number) != null) padName = mHostFragment.getPadData().get(number).getPadName();
            Bundle bundle = new Bundle();
            bundle.putString("padName", padName);
            enterPadDialog.setArguments(bundle);
            enterPadDialog.showDialog(mHostFragment.getActivity().getSupportFragmentManager());
        } else {
            checkDataUsageAndPlay(dbId, number);
        }
    }

    /**
     * 校验可玩性
     */
    public void checkPlayConditions(int number) {
        // Auto-play is cleared before any check, so it stays off even when play is refused.
        GlobalDataHolder.instance().setAutoPlay(false);
        boolean canPlay = false;
        // CPU support is checked first, then connectivity; both refusal branches also require the
        // fragment to be added.
        if (!CpuUtil.isCPUSupportPlay() && mHostFragment.isAdded()) {
            // CPU不支持
            ToastHelper.show(mHostFragment.getResources().getString(R.string.device_cpu_model_prompt));
        } else if (!AbstractNetworkHelper.isConnected(mHostFragment.getActivity()) && mHostFragment.isAdded()) {
            // 没网
            ToastHelper.show(mHostFragment.getResources().getString(R.string.device_no_available_network));
        } else {
            List<PadBean> padData = mHostFragment.getPadData();
            if (padData != null && padData.size() > number && padData.get(number) != null) {
                canPlay = true;
            }
        }
        // Only an in-range, non-null pad reaches processPadUpdateInfo, with true as its third
        // argument.
        if (canPlay && mHostFragment != null) {
            mHostFragment.processPadUpdateInfo(number, mHostFragment.getPadData().get(number), true);
        }
    }

    /**
     * 播放
     * 提前校验流程
     *
     * @param dbId   云手机id
     * @param number 云手机位置
     */
    public void runPlayAsync(final int dbId, final int number) {
        // sendPlayMessage runs on a pool thread, and the handler brings the request back to its
        // own thread before any dialog is shown.
        RFThreadPool.runInPool(() -> {
            sendPlayMessage(dbId, number);
        });
    }

    /**
     * 发送播放dialog
     */
    private void sendPlayMessage(final int dbId, final int number) {
        // A local copy is taken because onDestroy may null the field; a null handler means the
        // presenter has been destroyed.
        BaseOuterHandler<PadListPresenter> handler = this.handler;
        if (handler == null) {
            ToastHelper.show("启动云手机异常");
            return;
        }
        Message m = handler.obtainMessage();
        // Code 17 is the only message handleMessage acts on. arg1 and arg2 carry dbId and the list
        // position, which is why runPlayAsync takes dbId as an int.
        m.what = 17;
        m.arg1 = dbId;
        m.arg2 = number;
        handler.sendMessage(m);
    }

    /**
     * 点击播放卡片
     */
    @Override
    public void handleMessage(Message message) {
        // A message that arrives after the fragment is gone is dropped.
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
            return;
        }
        switch (message.what) {
            case 17:
                showPlayDialog(message.arg1, message.arg2);
                break;
        }
    }

    @Override
    public void onCreateView(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Removing pending messages and delayed runnables, such as the 80 ms dialog retry, and
        // then nulling the field stops late play requests from reaching a destroyed fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    // *************************************************************************
    // block 通过提前校验(dialog提醒, 流量提醒)后台, 播放
    // *************************************************************************

    /**
     * 检查网络并播放，是wifi直接播放，是流量需要提示
     *
     * @param dbId   dbid
     * @param number 位置
     */
    public final void checkDataUsageAndPlay(long dbId, int number) {
        if (AbstractNetworkHelper.isWifi(mContext)) {
            launchPlay(dbId, number);
            return;
        } else {
            Rlog.d("enterDialog", "手机流量");
        }
        // On mobile data, a non-zero no-Wi-Fi tip setting means playing with just a toast; 0 means
        // asking first with EnterDialog.
        if (SettingUtil.getNoWifiTipIndex() != 0) {
            String string = "正在使用流量控制，请注意流量消耗哦";
            ToastHelper.show(string);
            launchPlay(dbId, number);
        } else {
            showEnterDialog(dbId, number);
        }
    }

    /**
     * 非wifi 播放的时候，弹窗提示
     *
     * @param dbId   云手机id
     * @param number 滑块位置
     */
    public final void showEnterDialog(long dbId, int number) {
        EnterDialog enterDialog = new EnterDialog();
        // The dialog is not cancelable, so the user must choose. OK plays with the data warning
        // toast; cancel only makes a ClickUtil call and does nothing else.
        enterDialog.setCancelable(false);
        enterDialog.setOkClickeListener(() -> { // 点击播放
            enterWithDataWarning(dbId, number);
        });
        enterDialog.setonCancelClickedListener(isclicked -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
        });
        if (enterDialog.isAdded()) { // 是否已经加载过, 防重复
            return;
        }
        // The static shown flag, set by openNoWifiDialog, marks that an EnterDialog has been
        // opened. In that case this dialog is opened after 80 ms without checking the flag again,
        // provided the handler exists and the fragment is still alive then.
        if (!EnterDialog.issDialogisShow()) {
            openNoWifiDialog(enterDialog);
        } else {
            BaseOuterHandler<PadListPresenter> handler = this.handler;
            if (handler == null) { // 为空, 退出
                return;
            }
            // 弹窗不为空
            handler.postDelayed(() -> {
                if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
                    return;
                }
                openNoWifiDialog(enterDialog);
            }, 80);
        }
    }

    /**
     * 播放, 流量提醒
     *
     * @param dbId   dbid
     */
    private void enterWithDataWarning(long dbId, int number) {
        // The ClickUtil result is discarded, so this path plays even on a fast double click.
        ClickUtil.isFastDoubleClick();
        ToastHelper.show("正在使用流量控制，请注意流量消耗哦");
        launchPlay(dbId, number);
    }

    private void checkAndEnter(long dbId, int number) {
        ClickUtil.isFastDoubleClick();
        checkDataUsageAndPlay(dbId, number);
    }

    /**
     * 统计并启动播放页面
     *
     * @param dbId   dbid
     */
    public final void launchPlay(long dbId, int number) {
        List<PadBean> padData = mHostFragment.getPadData();
        // The pad is looked up by position; a missing list or an out-of-range index only logs and
        // starts nothing.
        PadBean padBean = (padData != null && padData.size() > number) ? padData.get(number) : null;
        if (padBean != null) {
            String instanceCode = padBean.getInstanceCode();
            String metrics = PhoneMessageUtil.getMetrics(mHostFragment.getActivity());
            String simOperatorInfo = PhoneMessageUtil.getPhoneSimOperator(mContext);
            // A padPlay statistics event records the screen metrics, the SIM operator and the
            // instance code, with playType "1".
            StatisticsHelper.statisticsStatInfo("padPlay", new JSONObject().fluentPut("metrics", metrics).fluentPut("simOperatorInfo", simOperatorInfo).fluentPut("padCode", instanceCode).fluentPut("playType", "1"));
            String padCode = padBean.getInstanceCode();
            // "0" is stored under DIDNTPLAYED plus the instance code before the launch.
            CCSPUtil.put(mContext, "DIDNTPLAYED" + padCode, "0");
            long userId = (long) CCSPUtil.get(mContext,"userId",0L);
            // The pad's group id is overwritten with the current user's stored selected group (key
            // "<userId>_key_select_dev_group_id", default 0), so PlayActivity receives it on the
            // pad.
            padBean.setGroupId((int)CCSPUtil.get(mContext,userId+"_key_select_dev_group_id",0));
            // PlayActivity also receives the cached pad list and selection from
            // DeviceSelectionCache, the fragment's group and dbId.
            mHostFragment.launchActivity(PlayActivity.getStartIntent(mContext, padBean, 0, DeviceSelectionCache.getCachedPadList(), mHostFragment.getGroupBean(), dbId, DeviceSelectionCache.getCachedSelection()));
            FileLogger.log2File("TO PLAY: LAUNCH PLAY ACTIVITY");
        } else {
            FileLogger.log2File("TO PLAY: error to onEnterControlClick padDate null");
        }
    }

    /**
     * 移动数据通讯情况下的可玩性询问
     */
    public final void openNoWifiDialog(EnterDialog enterDialog) {
        mHostFragment.openDialog((BaseMvpFragment2) this.mHostFragment, enterDialog,
                enterDialog.getArgumentsBundle("正在使用非WIFI网络", "远程控制云手机，采用视频的方式，将消耗您的手机流量，是否继续？", "继续控制", "NO_WIFI"));
        // The static flag is set after opening, so the next showEnterDialog call finds a dialog
        // marked as shown and waits 80 ms.
        EnterDialog.setsDialogisShow(true);
    }

    /**
     * 校验云手机状态, 是否可以播放
     *
     * @param dbId 数据库id
     * @param number 滑块位置
     * @param isStartApkUpgrade 是否启动升级
     */
    public void validatePadAndPlay(long dbId, int number, boolean isStartApkUpgrade) {
        // Negative ids are rejected before anything else.
        if (dbId < 0) {
            return;
        }
        List<PadBean> padData = mHostFragment.getPadData();
        if (padData != null && padData.size() > number) {
            // The fragment must also be attached; an out-of-range index returns silently.
            if (!mHostFragment.isAdded() || padData.size() <= number) {
                return;
            }
            // Status checks run in this order and stop at the first failure: recovery status "0",
            // enable status not "1", maintenance, pad status not 1, then deep restart. Each
            // failure except deep restart also refreshes the pad list; deep restart only shows a
            // toast.
            if ("0".equals(padData.get(number).getRecoveryStatus())) {
                ToastHelper.show("云手机授权关系终止");
                mHostFragment.padRefresh();
                return;
            }
            if (!TextUtils.equals(padData.get(number).getEnableStatus(), "1")) {
                ToastHelper.show(mContext.getResources().getString(R.string.device_forbidden_prompt));
                mHostFragment.padRefresh();
                return;
            }
            if (padData.get(number).getMaintStatus() == 1) {
                ToastHelper.show("云手机维护中");
                mHostFragment.padRefresh();
                return;
            }
            if (padData.get(number).getPadStatus() != 1) {
                ToastHelper.show("云手机故障");
                mHostFragment.padRefresh();
                return;
            }
            if (padData.get(number).getDepthRestartStatus() == 1) {
                ToastHelper.show("深度重启中，请稍后片刻");
                return;
            }

            // isStartApkUpgrade sends the pad to the install page through needUpdateApp instead of
            // playing; otherwise dbId is narrowed to an int so it fits the handler message.
            if (isStartApkUpgrade) { // 调起安装页面
                mHostFragment.needUpdateApp(padData.get(number).getInstanceCode(), number, dbId);
            } else { // 播放
                runPlayAsync((int) dbId, number);
            }
        }
    }
}
