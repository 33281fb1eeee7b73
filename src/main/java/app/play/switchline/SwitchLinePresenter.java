/*
 * Manages which network line a cloud phone session connects through, choosing among the cmcc, cu
 * and ct three-line addresses and a default line. On view creation it checks that the cached IDC
 * domains and the device's control bean carry valid line data and loads the IDC addresses. It then
 * shows the manual chooser, reacts to line check results with either a brief tip or a modal
 * dialog, and resolves the chosen line to an ip and port. The chosen line name is persisted per
 * pad code in shared preferences, and outcomes are reported to statistics. Two countdown timers
 * pace when the next automatic check may run and how long the tip stays visible, both working on
 * `switchState`, `currentLine` and `lineSwitching`.
 */
package app.play.switchline;

import app.device.util.AppHelper;
import cloud.phone.sdk.impl.device.group.data.selection.DeviceSelectionCache;
import app.cloud.phone.sdk.device.line.LineNameCodec;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizModel;
import com.baidu.bcpoem.base.uibase.mvp.biz.BaseFragBizPresenter;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.ControlBean;
import com.baidu.bcpoem.basic.bean.ControlInfoBean;
import com.baidu.bcpoem.basic.bean.IdcDomainInfo;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.helper.statistics.StatisticsHelper;
import com.baidu.bcpoem.core.device.bean.ExSwitchLineBean;
import com.baidu.bcpoem.core.device.bean.SwitchLineBean;
import com.baidu.bcpoem.core.device.dialog.PadLineDialog;
import com.baidu.bcpoem.core.device.dialog.SwitchLineDialog;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.sys.PhoneMessageUtil;
import com.baidu.bcpoem.libcommon.uiutil.LifeCycleChecker;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 备注：线路选择Biz层Presenter
 */
public class SwitchLinePresenter extends BaseFragBizPresenter<SwPlayFragment, SwitchLineBizModel> {

    /**
     * State shared with other line-check code; `onCreateView` fills its fragment, presenter and
     * activity references before anything else. Here it also holds the check timer, the line
     * checkers, the results list, the three-line addresses and the no-operation timeout flag.
     */
    public final SwitchLineState switchState = new SwitchLineState();
    /**
     * 是否正在切换线路
     */
    public boolean lineSwitching = false;
    /**
     * 当前线路
     */
    public SwitchLineBean currentLine;

    /**
     * 手动切换线路弹窗
     */
    public PadLineDialog padLineDialog;
    /**
     * Modal dialog built anew by `showLineResults` each time a connection error code arrives; its
     * listeners capture that error code.
     */
    public SwitchLineDialog switchLineDialog;
    /**
     * Replaced by each tip shown in `showLineResults`; `dismissSwitchTip`, `beginSwitch` and
     * `resetSwitch` cancel it but keep the reference.
     */
    public SwitchTipTimer tipTimer;
    /**
     * Always cancelled and replaced in `startCheckTimer`, so at most one no-operation countdown
     * runs from this presenter.
     */
    public NoOperateTimer noOperateTimer;
    /**
     * 移动地址
     */
    public String cmccLine;
    /**
     * 联通地址
     */
    public String cuLine;
    /**
     * 电信地址
     */
    public String ctLine;
    /**
     * 默认线路
     */
    public String defaultLine;
    /**
     * Set only by `checkSwitchLineData` from the matched IDC domain, and sent as `idcId` in the
     * statistics from `resolveLineAddress`.
     */
    public String idcId;
    /**
     * 线路检测数据是否正确
     */
    public boolean dataCorrect = false;

    /**
     * Supplies a fresh biz model instance to the base presenter.
     */
    @Override
    public BaseFragBizModel getBizModel() {
        return new SwitchLineBizModel();
    }

    @Override
    public void onCreateView(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        super.onCreateView(inflater, contentView, savedInstanceState);
        // `switchState` must point at the host before the checks below run, because other
        // line-check code reads these references.
        switchState.fragment = mHostFragment;
        switchState.presenter = this;
        switchState.activity = mHostFragment.getActivity();
        // `checkSwitchLineData` assigns `defaultLine` without validating it. Clearing the four
        // fields right after means only addresses that `loadIdcLines` finds valid survive; if no
        // IDC domain matches, they stay null.
        checkSwitchLineData();
        cmccLine = null;
        cuLine = null;
        ctLine = null;
        defaultLine = null;
        loadIdcLines();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timers here stops their callbacks from firing after the host is gone. The
        // base class teardown runs last, once this presenter's own resources are released.
        if (switchState.checkTimer != null) {
            switchState.checkTimer.cancel();
            switchState.checkTimer = null;
        }
        switchState.lineCheckers.clear();
        if (tipTimer != null) {
            tipTimer.cancel();
            tipTimer = null;
        }
        if (noOperateTimer != null) {
            noOperateTimer.cancel();
            noOperateTimer = null;
        }

        super.onDestroy();
    }


    /**
     * 显示切换线路弹窗
     */
    public void showLineChooser(int controlIndex) {
        // The chooser is created once and reused; any line picked in it goes to `switchToLine`.
        if (padLineDialog == null) {
            padLineDialog = new PadLineDialog();
            padLineDialog.onLineSelectListener = bean -> switchToLine(bean);

        }
        ControlBean controlBean = mHostFragment.dataHolder().mControlBean;
        // A missing or empty control list means there is nothing to offer, so the user gets a
        // toast and no dialog opens.
        if (controlBean == null || controlBean.getControlList() == null || controlBean.getControlList().size() == 0) {
            ToastHelper.show("无可切换的线路");
            return;
        }
        // Only the first control info of the entry at `controlIndex` is used. The index must lie
        // inside the control list, and that entry's info list must be non-empty.
        ControlInfoBean controlInfoBean = controlBean.getControlList().get(controlIndex).getControlInfoList().get(0);

        if (TextUtils.isEmpty(controlInfoBean.getCmccLine()) && TextUtils.isEmpty(controlInfoBean.getCtLine()) && TextUtils.isEmpty(controlInfoBean.getCuLine())) {
            ToastHelper.show("无可切换的线路");
            return;
        }

        // Reloads the IDC addresses so each entry below carries the current address for its line.
        // The fields are not cleared first, so earlier values stay if no domain matches.
        loadIdcLines();
        LineNameCodec lineNameCodec = LineNameCodec.getInstance();
        // 按默认、电信、移动、联通的顺序收集当前节点可用的线路
        ArrayList<ExSwitchLineBean> selectedNodeLines = new ArrayList<>();
        // The default entry has an empty line name and is offered only when the node has a control
        // ip. Every entry gets time -1. For example, a node with a control ip and only a ct
        // address yields the list [default, ct].
        if (!TextUtils.isEmpty(controlInfoBean.getControlIp())) {
            selectedNodeLines.add(new ExSwitchLineBean(lineNameCodec.getDisplayName(""), "", -1, defaultLine));
        }
        if (!TextUtils.isEmpty(controlInfoBean.getCtLine())) {
            selectedNodeLines.add(new ExSwitchLineBean(lineNameCodec.getDisplayName("ctLine"), "ctLine", -1, ctLine));
        }
        if (!TextUtils.isEmpty(controlInfoBean.getCmccLine())) {
            selectedNodeLines.add(new ExSwitchLineBean(lineNameCodec.getDisplayName("cmccLine"), "cmccLine", -1, cmccLine));
        }
        if (!TextUtils.isEmpty(controlInfoBean.getCuLine())) {
            selectedNodeLines.add(new ExSwitchLineBean(lineNameCodec.getDisplayName("cuLine"), "cuLine", -1, cuLine));
        }
        // Passes the current line name so the dialog can mark it; an empty name stands for the
        // default line.
        padLineDialog.showLines(mHostFragment.getFragmentManager(), selectedNodeLines, mHostFragment.dataHolder().mPadCode,
                currentLine != null ? currentLine.getLineName() : "");
        mHostFragment.hideFunctionDialog();
    }

    /**
     * 开启检测超时的倒计时器
     *
     * @param lineChange 是否切了线路
     */
    public void startCheckTimer(boolean lineChange) {
        // Clears the timeout flag so nothing reads an old expiry while the new countdown runs.
        switchState.noOperateTimeout = false;
        if (noOperateTimer != null) {
            noOperateTimer.cancel();
        }
        int count;
        // The persisted count tracks how many times in a row the user ignored the fastest-line
        // tip. From 0 it becomes 1 and then 2, each with a 3-minute wait. Once it reaches 2 it
        // stops growing, and every later wait is one hour.
        if (!lineChange) {
            count = (int) CCSPUtil.get(mContext, "net_no_operate_count", 0);
            if (count < 2) {
                count++;
                CCSPUtil.put(mContext, "net_no_operate_count", count);
                noOperateTimer = new NoOperateTimer(1000 * 60 * 3, 1000 * 60);
                Rlog.d("switchLine", String.format("第%s次没有操作，下次检测在3分钟后", count));
            } else {
                noOperateTimer = new NoOperateTimer(1000 * 60 * 60, 1000 * 60);
                Rlog.d("switchLine", "超过连续两次没有操作，下次检测在1小时后");
            }
        } else {
            // After a real line change the wait is 20 minutes, and only a count of exactly 1 is
            // reset to 0.
            count = (int) CCSPUtil.get(mContext, "net_no_operate_count", 0);
            if (count == 1) {
                CCSPUtil.put(mContext, "net_no_operate_count", 0);
            }
            noOperateTimer = new NoOperateTimer(1000 * 60 * 20, 1000 * 60);
            Rlog.d("switchLine", "已切换线路，下次检测在20分钟后");
        }
        // Every branch above assigns a new timer, so starting it here is always on a fresh
        // instance. Ticks arrive every minute.
        noOperateTimer.start();
    }

    /**
     * Handles a pick from the manual chooser. The new line is recorded and the switching flag
     * raised before playback stops and the player restarts with error code -1.
     */
    private void switchToLine(SwitchLineBean bean) {
        lineSwitching = true;
        currentLine = bean;
        mHostFragment.stopPlay(false);
        /* 连接*/
        mHostFragment.initPlayer(-1);
        // Connects only if the player initialised; the 20-minute check wait starts either way.
        if (mHostFragment.isInitPlayerSuccess()) {
            mHostFragment.connect();
        }
        startCheckTimer(true);
    }


    /**
     * errorCode 为 -1 时非模态展示延迟最小的线路，否则弹窗展示所有线路
     */
    public void showLineResults(int errorCode, List<SwitchLineBean> list) {
        // While the manual chooser is on screen, automatic results are dropped so they do not
        // compete with the user's own choice.
        boolean isResume = padLineDialog != null && padLineDialog.isResumed();
        Rlog.d("switchLine", "errorCode=" + errorCode + "\n" +
                "是否处于手动切换线路：" + isResume + "\n" +
                (errorCode == -1 ? "非模态弹窗" : "模态弹窗") + (isResume ? "禁止展示" : "允许展示"));
        if (padLineDialog != null && padLineDialog.isResumed()) return;
        // Error code -1 means the connection is up, so only a brief tip suggests the fastest line.
        // Any other code opens the modal dialog.
        if (errorCode == -1) {
            // 到所有线路的时间，取最小值
            int minTime = 1500;
            SwitchLineBean info = null;
            for (SwitchLineBean bean : list) {
                if (bean != null) {
                    if (bean.getTime() < minTime) {
                        minTime = bean.getTime();
                        info = bean;
                    }
                }
            }
            String minLine = info == null ? "" : info.getLineName();
            // No tip when the fastest line is already in use. For example, with no line under 1500
            // ms and the default line current, both names are "", so nothing is shown.
            if (currentLine != null && TextUtils.equals(minLine, currentLine.getLineName())) {
                return;
            }
            // The label defaults to cmcc, so any name other than cu or ct, including "", is shown
            // as cmcc.
            String minStr = "移动      " + minTime + "ms";
            if (TextUtils.equals(minLine, "cuLine")) {
                minStr = "联通      " + minTime + "ms";
            } else if (TextUtils.equals(minLine, "ctLine")) {
                minStr = "电信      " + minTime + "ms";
            }
            // Up to 60 ms gets the first colour and up to 130 ms the second. Slower lines leave
            // the text colour as it was before.
            if (minTime <= 60) {
                mHostFragment.tvLineInfo
                        .setTextColor(mContext.getResources().getColor(R.color.basic_color_02aa95));
            } else if (minTime <= 130) {
                mHostFragment.tvLineInfo
                        .setTextColor(mContext.getResources().getColor(R.color.basic_color_ffb300));
            }
            mHostFragment.tvLineInfo
                    .setText(minStr);
            // The bean is stored on the view so `beginSwitch` can take it as the new current line
            // if the user accepts.
            mHostFragment.tvLineInfo.setTag(info);
            mHostFragment.rlNetSwitchTip.setVisibility(View.VISIBLE);
            // The tip hides itself after 5 seconds; `SwitchTipTimer.onFinish` then counts this as
            // no user action.
            tipTimer = new SwitchTipTimer(1000 * 5, 1000);
            tipTimer.start();
        } else {
            switchLineDialog = new SwitchLineDialog();
            // Choosing a line reconnects with the same error code; cancelling shows the error and
            // closes the host.
            switchLineDialog.onLineSelectListener = bean -> connectToLine(errorCode, bean);
            switchLineDialog.onCancelListener = () -> showConnectError(errorCode);
            // 按照移动连接 联通连接 电信连接 排序，然后选择默认
            SwitchLineBean[] sortedBeans = new SwitchLineBean[list.size()];
            int k = 0;
            for (SwitchLineBean bean : list) {
                if (bean != null && TextUtils.equals(bean.getLineName(), "cmccLine")) {
                    sortedBeans[k] = bean;
                    k++;
                }
            }
            for (SwitchLineBean bean : list) {
                if (bean != null && TextUtils.equals(bean.getLineName(), "cuLine")) {
                    sortedBeans[k] = bean;
                    k++;
                }
            }
            for (SwitchLineBean bean : list) {
                if (bean != null && TextUtils.equals(bean.getLineName(), "ctLine")) {
                    sortedBeans[k] = bean;
                    k++;
                }
            }
            // The caller's list is emptied and refilled in sorted order, so the caller sees the
            // reordering.
            list.clear();
            list.addAll(Arrays.asList(sortedBeans));
            Rlog.d("switchLine", "排序后线路数：" + list.size());
            // Seeds the minimum from the first slot, so the list must hold at least one cmcc, cu
            // or ct bean. Ties keep the earlier index, which favours cmcc, then cu, then ct.
            int minTime = list.get(0).getTime();
            int minIndex = 0;
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i) != null) {
                    if (list.get(i).getTime() < minTime) {
                        minTime = list.get(i).getTime();
                        minIndex = i;
                    }
                }
            }
            // `minIndex` tells the dialog which line to preselect as the fastest.
            switchLineDialog.showLines(mHostFragment.getFragmentManager(), list, minIndex);
        }

    }


    /**
     * Like `switchToLine`, but it passes the real error code to the player and leaves the check
     * timer as it is.
     */
    private void connectToLine(int errorCode, SwitchLineBean bean) {
        lineSwitching = true;
        currentLine = bean;
        mHostFragment.stopPlay(false);
        /* 连接*/
        mHostFragment.initPlayer(errorCode);
        if (mHostFragment.isInitPlayerSuccess()) {
            mHostFragment.connect();
        }
    }


    private void showConnectError(int ec) {
        // The toast follows the host's screen direction, and the host is finished because the
        // connection could not be made.
        ToastHelper.show("连接云手机失败，请重连。错误码:" + ec, mHostFragment.getDirection());
        mHostFragment.finish();
    }


    /**
     * 隐藏自动切换线路提醒弹窗
     */
    public void dismissSwitchTip() {
        // Runs when the user closes the tip without switching. Clearing the tag stops a later
        // `beginSwitch` from picking up this suggestion, and the restart counts as one more
        // ignored tip.
        mHostFragment.rlNetSwitchTip.setVisibility(View.GONE);
        mHostFragment.tvLineInfo.setTag(null);
        if (tipTimer != null) {
            tipTimer.cancel();
        }
        startCheckTimer(false);
    }

    /**
     * Accepts the suggested line: the tag set in `showLineResults` becomes `currentLine`. The
     * reconnection itself is not started here.
     */
    public void beginSwitch() {
        lineSwitching = true;
        mHostFragment.rlNetSwitchTip.setVisibility(View.GONE);
        if (tipTimer != null) {
            tipTimer.cancel();
        }
        if (mHostFragment.tvLineInfo.getTag() instanceof SwitchLineBean) {
            currentLine = ((SwitchLineBean) mHostFragment.tvLineInfo.getTag());
            mHostFragment.tvLineInfo.setTag(null);
        }
        ToastHelper.show("正在为您切换网络");
    }

    /**
     * Returns to a clean state after a switch ends. It restarts the 20-minute wait, re-validates
     * the line data and reloads addresses with the fields cleared first. It also drops old results
     * and clears `currentLine`, so the next `resolveLineAddress` restores the saved line from
     * preferences.
     */
    public void resetSwitch() {
        if (mHostFragment.rlNetSwitchTip != null) {
            mHostFragment.rlNetSwitchTip.setVisibility(View.GONE);
        }
        if (tipTimer != null) {
            tipTimer.cancel();
        }
        startCheckTimer(true);
        checkSwitchLineData();
        cmccLine = null;
        cuLine = null;
        ctLine = null;
        defaultLine = null;
        loadIdcLines();
        switchState.lineResults.clear();
        currentLine = null;
        lineSwitching = false;
    }

    /**
     * 保存当前选择的线路
     */
    public final void saveCurrentLine() {
        // The key includes the pad code, so each device keeps its own choice. A null `currentLine`
        // is stored as "", which means the default line.
        CCSPUtil.put(SingletonHolder.application, "current_pad_line_" + mHostFragment.dataHolder().mPadCode, currentLine != null ? currentLine.getLineName() : "");
        Rlog.d("currentLine", "保存当前线路_current_pad_line_" + mHostFragment.dataHolder().mPadCode + "_" + LineNameCodec.getInstance().getDisplayName(currentLine != null ? currentLine.getLineName() : ""));
    }

    /**
     * 获取当前线路的地址
     *
     * @param controlBean  控制节点数据
     * @param controlIndex 控制节点下标
     * @param errorCode    错误码，-1 时提示固定错误码
     * @return [0] 为 "0" 使用当前线路、"1" 未选线路、"2" 线路地址错误；[1] 为 ip；[2] 为端口
     */
    public String[] resolveLineAddress(ControlBean controlBean,  int controlIndex, int errorCode) {
        // With no line chosen yet, the last line saved for this pad is restored from preferences
        // and then checked against the holder's control data.
        if (currentLine == null) {
            String padCode = mHostFragment.dataHolder().mPadCode;
            String lastLine = (String) CCSPUtil.get(SingletonHolder.application, "current_pad_line_" + padCode, "");
            currentLine = new SwitchLineBean(LineNameCodec.getInstance().getDisplayName(lastLine), lastLine, -1);

            Rlog.d("currentLine", "读取最后保存线路_current_pad_line_" + padCode + "_" + LineNameCodec.getInstance().getDisplayName(lastLine));

            SwitchLineBean bean = currentLine;
            // 保存的线路在当前控制节点上无效时，退回默认线路
            ControlBean holderControlBean = mHostFragment.dataHolder().mControlBean;
            // With no control data in the holder, the saved line cannot be confirmed and falls
            // back to default. A saved empty name stays as it is, and a cmcc, ct or cu name stays
            // only if its address on the node passes `isValidLine`.
            boolean needUpdate = Boolean.TRUE;
            if (holderControlBean != null && holderControlBean.getControlList() != null && holderControlBean.getControlList().size() != 0) {
                needUpdate = Boolean.FALSE;
                if (!TextUtils.isEmpty(bean.getLineName())) {
                    String br = "";
                    if (TextUtils.equals(bean.getLineName(), "cmccLine")) {
                        br = holderControlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCmccLine();
                    } else if (TextUtils.equals(bean.getLineName(), "ctLine")) {
                        br = holderControlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCtLine();
                    } else if (TextUtils.equals(bean.getLineName(), "cuLine")) {
                        br = holderControlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCuLine();
                    }
                    needUpdate = !AppHelper.isValidLine(br);
                }
            }
            // The fallback is written back at once so the next restore starts from the default
            // line.
            if (needUpdate) {
                currentLine = new SwitchLineBean(LineNameCodec.getInstance().getDisplayName(""), "", -1);
                saveCurrentLine();
            }
        }
        String[] lineData = new String[3];
        String lineName = currentLine != null ? currentLine.getLineName() : "";
        // An empty line name means the default line: only slot 0 is set, to "1", and the ip and
        // port slots stay null for the caller to handle.
        if (TextUtils.isEmpty(lineName)) {
            lineData[0] = "1";
            return lineData;
        }
        int port = -1;
        String ip = null;
        // Addresses come from the `controlBean` argument, not the holder's, at the same
        // `controlIndex`. A name other than the three leaves ip null and port -1.
        if (TextUtils.equals(currentLine.getLineName(), "cmccLine")) {
            Rlog.d("switchLine", "switch cmcc " + controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCmccLine());
            if (AppHelper.isValidLine(controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCmccLine())) {
                ip = AppHelper.getIp(controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCmccLine());
                port = AppHelper.getPort(controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCmccLine());
            }
        } else if (TextUtils.equals(currentLine.getLineName(), "cuLine")) {
            Rlog.d("switchLine", "switch cu " + controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCuLine());
            if (AppHelper.isValidLine(controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCuLine())) {
                ip = AppHelper.getIp(controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCuLine());
                port = AppHelper.getPort(controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCuLine());
            }

        } else if (TextUtils.equals(currentLine.getLineName(), "ctLine")) {
            Rlog.d("switchLine", "switch ct " + controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCtLine());
            if (AppHelper.isValidLine(controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCtLine())) {
                ip = AppHelper.getIp(controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCtLine());
                port = AppHelper.getPort(controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCtLine());
            }
        }
        String[] address = {ip, String.valueOf(port)};
        ip = address[0];
        port = Integer.parseInt(address[1]);
        // A line without a usable address fails the connection. Error code -1 shows a fixed code
        // in the toast, the host is told which line failed, and "2" is returned.
        if (ip == null || port == -1) {
            if (errorCode == -1) {
                ToastHelper.show("连接云手机失败，请重连。错误码:3101001",
                        mHostFragment.getDirection());
            } else {
                ToastHelper.show("连接云手机失败，请重连。错误码:" + errorCode, mHostFragment.getDirection());
            }
            mHostFragment.onInitLinesFailed("控制节点三线地址" + lineName + "错误");
            lineData[0] = "2";
            return lineData;
        }

        // 上报线路统计信息
        String combineAddress = ip + "-" + port;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("idcId", idcId);
        jsonObject.put("padCode", mHostFragment.dataHolder().mPadCode);
        jsonObject.put("userIp", PhoneMessageUtil.getIPAddress(mContext));
        jsonObject.put("mtype", PhoneMessageUtil.getDeviceBrand() + "-" + PhoneMessageUtil.getSystemModel());
        jsonObject.put("domain", combineAddress);
        jsonObject.put("time", System.currentTimeMillis());
        StatisticsHelper.statisticsStatInfo("lineSwitching", jsonObject);
        // On success the array is {"0", ip, port as text}. For example, a valid ct address yields
        // "0", its ip and its port.
        lineData[0] = "0";
        lineData[1] = ip;
        lineData[2] = String.valueOf(port);
        return lineData;
    }

    /**
     * 读取当前机房的三线地址
     */
    public final void loadIdcLines() {
        // Uses the first IDC domain whose code matches the holder's IDC code. Each address is kept
        // only if `isValidLine` accepts it, and `return` stops after that first match.
        String dataHolderIdcCode = mHostFragment.dataHolder().idcCode;
        Rlog.d("switchLine", "idcCode:" + dataHolderIdcCode);

        List<IdcDomainInfo> idcDomains = DeviceSelectionCache.idcDomains;
        if (idcDomains != null && idcDomains.size() > 0 && !TextUtils.isEmpty(dataHolderIdcCode)) {
            for (IdcDomainInfo idcDomain : idcDomains) {
                if (idcDomain != null && TextUtils.equals(idcDomain.getIdcCode(), dataHolderIdcCode)) {
                    Rlog.d("switchLine", "cmccLine:" + idcDomain.getCmccLine());
                    Rlog.d("switchLine", "cuLine:" + idcDomain.getCuLine());
                    Rlog.d("switchLine", "ctLine:" + idcDomain.getCtLine());
                    Rlog.d("switchLine", "defaultLine:" + idcDomain.getDefaultLine());
                    // Clearing all four fields first stops an invalid address in the matched
                    // domain from leaving an older value in place.
                    cmccLine = null;
                    cuLine = null;
                    ctLine = null;
                    defaultLine = null;
                    if (AppHelper.isValidLine(idcDomain.getCmccLine())) {
                        cmccLine = idcDomain.getCmccLine();
                    }
                    if (AppHelper.isValidLine(idcDomain.getCuLine())) {
                        cuLine = idcDomain.getCuLine();
                    }
                    if (AppHelper.isValidLine(idcDomain.getCtLine())) {
                        ctLine = idcDomain.getCtLine();
                    }
                    if (AppHelper.isValidLine(idcDomain.getDefaultLine())) {
                        defaultLine = idcDomain.getDefaultLine();
                    }
                    return;
                }
            }
        }
    }

    /**
     * 检测三线数据
     */
    public final void checkSwitchLineData() {

        String dataHolderIdcCode = mHostFragment.dataHolder().idcCode;
        Rlog.d("switchLine", "idcCode:" + dataHolderIdcCode);

        // A domain counts only if all three of its addresses are valid. A matching domain with any
        // invalid address is skipped, and the search goes on to later entries with the same code.
        boolean idcDomainTrue = Boolean.FALSE;
        // 是否校验idcDomain
        List<IdcDomainInfo> idcDomains = DeviceSelectionCache.idcDomains;
        if (idcDomains != null && idcDomains.size() > 0 && !TextUtils.isEmpty(dataHolderIdcCode)) {
            for (IdcDomainInfo idcDomain : idcDomains) {
                if (idcDomain != null && TextUtils.equals(idcDomain.getIdcCode(), dataHolderIdcCode)) {
                    Rlog.d("switchLine", "cmccLine:" + idcDomain.getCmccLine());
                    Rlog.d("switchLine", "cuLine:" + idcDomain.getCuLine());
                    Rlog.d("switchLine", "ctLine:" + idcDomain.getCtLine());
                    if (!AppHelper.isValidLine(idcDomain.getCmccLine()) || !AppHelper.isValidLine(idcDomain.getCuLine()) || !AppHelper.isValidLine(idcDomain.getCtLine())) {
                        continue;
                    }
                    switchState.cmccLine = idcDomain.getCmccLine();
                    switchState.cuLine = idcDomain.getCuLine();
                    switchState.ctLine = idcDomain.getCtLine();
                    // Unlike the three-line addresses, the default line is taken as is; callers
                    // that need it checked reload it through `loadIdcLines`.
                    defaultLine = idcDomain.getDefaultLine();
                    idcId = idcDomain.getId();
                    idcDomainTrue = Boolean.TRUE;
                    break;
                }
            }
        }

        // 是否校验 controlBean
        boolean controlBeanTrue = Boolean.FALSE;
        // The control data is looked up from the device bean by pad code, not taken from the
        // holder's `mControlBean`.
        ControlBean controlBean = AppHelper.findControlBean(mHostFragment.dataHolder().deviceBean, mHostFragment.dataHolder().mPadCode);
        if (controlBean != null && controlBean.getControlList() != null && controlBean.getControlList().size() > 0) {
            controlBeanTrue = Boolean.TRUE;
            // Only the first control list entry is checked. A null info, or any info with an
            // invalid cmcc, cu or ct address, marks the data incorrect, while an empty info list
            // leaves it correct.
            for (ControlInfoBean controlInfoBean : controlBean.getControlList().get(0).getControlInfoList()) {
                if (controlInfoBean == null || (!AppHelper.isValidLine(controlInfoBean.getCmccLine())
                        || !AppHelper.isValidLine(controlInfoBean.getCuLine()) || !AppHelper.isValidLine(controlInfoBean.getCtLine()))) {
                    controlBeanTrue = Boolean.FALSE;
                    break;
                }
            }
        }
        // Both sources must pass for `dataCorrect` to be true.
        dataCorrect = idcDomainTrue && controlBeanTrue;

        Rlog.d("switchLine", "switchLineDataCorrect: IdcDomain " + (idcDomainTrue ? "true" : "false"));
        Rlog.d("switchLine", "switchLineDataCorrect: control info " + (controlBeanTrue ? "true" : "false"));
        Rlog.d("switchLine", "switchLineDataCorrect: " + (!dataCorrect ? "false" : "true"));
    }

    /**
     * 上报切换线路结果
     */
    public final void reportLineChange(boolean success, int code) {
        // Reporting is skipped once the host fragment is no longer alive.
        if (!LifeCycleChecker.isFragmentSurvival(mHostFragment)) {
            return;
        }
        ControlBean controlBean = mHostFragment.dataHolder().mControlBean;
        int controlNodeIndex = mHostFragment.getControlNodeIndex();
        // Counts as manual when `currentLine` is an `ExSwitchLineBean`, the type the manual
        // chooser's list is built from.
        int isManual = currentLine instanceof ExSwitchLineBean ? 1 : 0;
        String padCode = mHostFragment.dataHolder().mPadCode;
        // The previous line is read from preferences and the target from `currentLine`. This must
        // run before `saveCurrentLine` stores the new line, or both would be the same.
        // `currentLine` must be non-null here.
        String savedLineAddress = getLineAddress((String) CCSPUtil.get(SingletonHolder.application, "current_pad_line_" + padCode, ""),
                controlBean, controlNodeIndex);
        String targetLineAddress = getLineAddress(currentLine.getLineName(), controlBean, controlNodeIndex);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("padCode", mHostFragment.dataHolder().mPadCode);
        jsonObject.put("isManu", isManual);
        jsonObject.put("currentLine", savedLineAddress);
        jsonObject.put("targetLine", targetLineAddress);
        jsonObject.put("isSuccess", success ? 1 : 0);
        jsonObject.put("code", code);
        StatisticsHelper.statisticsStatInfo("changeNetLine", jsonObject);
    }

    /**
     * 取线路对应的地址，非三线时返回控制节点的 ip:port
     */
    public final String getLineAddress(String lineName, ControlBean controlBean, int controlIndex) {
        // The three named lines return their raw address. Any other name, "" included, falls
        // through to the node's control ip and port, formatted for example as "host:9000".
        if (TextUtils.equals(lineName, "cmccLine")) {
            return controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCmccLine();
        }
        if (TextUtils.equals(lineName, "ctLine")) {
            return controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCtLine();
        }
        if (TextUtils.equals(lineName, "cuLine")) {
            return controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getCuLine();
        }
        return String.format("%s:%s",
                controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getControlIp(),
                Integer.valueOf(controlBean.getControlList().get(controlIndex).getControlInfoList().get(0).getControlPort()));
    }

    /**
     * Marks that enough time has passed since the last tip or switch for another automatic check;
     * `startCheckTimer` decides the length.
     */
    public class NoOperateTimer extends CountDownTimer {
        public NoOperateTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long leftTimeInMilliseconds) {
            // Logs the remaining whole seconds each minute, for example 120s and then 60s during a
            // 3-minute wait.
            Rlog.d("switchLineTimer", (leftTimeInMilliseconds / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Sets the flag only while the host is alive, so a late expiry does not change state
            // after teardown.
            if (!isHostSurvival()) return;
            switchState.noOperateTimeout = true;
        }

    }

    /**
     * Hides the fastest-line tip after its 5-second display; the empty tick leaves the countdown
     * silent.
     */
    public class SwitchTipTimer extends CountDownTimer {
        public SwitchTipTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long leftTimeInMilliseconds) {
        }

        @Override
        public void onFinish() {
            if (!isHostSurvival()) return;
            // Letting the tip expire counts as an ignored suggestion, so the check wait follows
            // the no-operation rules of `startCheckTimer`. Clearing the tag keeps a late
            // `beginSwitch` from using the stale suggestion.
            startCheckTimer(false);
            mHostFragment.tvLineInfo.setTag(null);
            mHostFragment.rlNetSwitchTip.setVisibility(View.GONE);
        }
    }

}
