/*
 * Plays one cloud pad and lets the user switch pads, lines and picture quality during play.
 * onCreate reads the launch intent into PlayDataHolder and registers the presenters. onViewCreated
 * builds a player for the current control node and resolved line, then connects it to the pad's
 * signalling address. Every restart, whether for a line switch, resuming after the idle tip or
 * another pad, runs stopPlay, then initPlayer, then connect, and connect happens only when
 * initPlayerSuccess is true. Player callbacks are posted to the main thread and dropped if their
 * player has since been replaced or the fragment is gone.
 */
package com.baidu.bcpoem.core.device.view.impl;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.baidu.armvm.webrtcsdk.widget.WebRtcViewRender;
import com.baidu.bcpoem.base.uibase.dialog.BasicDialog;
import com.baidu.bcpoem.base.uibase.fragment.BaseMvpFragment2;
import com.baidu.bcpoem.basic.bean.ControlBean;
import com.baidu.bcpoem.basic.bean.ControlInfoBean;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.http.rxobserver.newserverapi.ObjectObserver;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.biz.play.PlayDataHolder;
import com.baidu.bcpoem.core.device.widget.DevicePlayLayout;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;
import com.nortetec.base.DataListener;
import com.nortetec.base.SWPlayInfo;

import java.util.List;

import app.cloud.sdk.core.message.MessageFactory;
import app.device.dropmenu.DropMenuTipPresenter;
import app.device.floatview.FloatViewPresenter;
import app.device.playmenu.PlayMenuController;
import app.device.util.AppHelper;
import app.play.switchline.SwitchLinePresenter;
import app.player.p2p.P2pPlayManager;
import device.padlist.PadListPresenter;
import device.professional.ProfessionalViewPresenter;
import device.quickcut.QuickCutPresenter;
import io.reactivex.disposables.Disposable;

/**
 * The play screen of one pad: the peer-to-peer player (P2pPlayManager) shows the cloud phone
 * through the line SwitchLinePresenter resolves; the presenters add the line chooser, the float
 * ball, the exit tip, the professional layout, the quick arrows and the pad list, and
 * PlayMenuController the main menu.
 */
public class SwPlayFragment extends BaseMvpFragment2 {
    /** Without input this long the session ends (20004) and the exit tip counts down. */
    static final long NO_OPS_TIMEOUT = 10 * 60_000L;
    /** Paused (in the background) this long, the session ends (20005). */
    static final long PAUSE_TIMEOUT = 5 * 60_000L;
    /**
     * Names are in the same order as VIDEO_LEVELS. The player numbers its levels from 1, so the
     * name for level n is at index n - 1.
     */
    private static final String[] QUALITY_NAMES = {"流畅", "标清", "高清", "超清"};
    /**
     * Every new player receives these levels; onDialogClickQuality treats them as levels 1 to 4 in
     * this order.
     */
    private static final SWPlayInfo.VideoLevel[] VIDEO_LEVELS = {
            new SWPlayInfo.VideoLevel(2, 1, 540, 960, 1, 1000, 25),
            new SWPlayInfo.VideoLevel(2, 2, 720, 1280, 2, 2000, 30),
            new SWPlayInfo.VideoLevel(2, 3, 1080, 1920, 3, 4000, 30),
            new SWPlayInfo.VideoLevel(2, 4, 1080, 1920, 4, 6000, 60)};

    public RelativeLayout mPlayContainer;
    public DevicePlayLayout devicePlayLayout;
    public TextView tvLineInfo;
    public View rlNetSwitchTip;
    public View mDropMenuTip;
    public TextView mContinuePlayTip;
    public View mDropPlayTip;
    public View mMaskPlay;
    public View mNormalWatchNum;
    public View mProfessionalWatchNum;
    public ImageView ivProfessionalHome;
    public ImageView mIvProfessionalExit;
    public View mLLKeyboardProfessional;
    public View mLLRebootProfessional;
    public View mLLMoreProfessional;
    public View mLayoutRecentTask;
    public View mProfessionalBack;
    public View mIvAddVoice;
    public View mIvDelVoive;
    public View vLine;

    public SwitchLinePresenter switchLinePresenter;
    public FloatViewPresenter floatViewPresenter;
    public DropMenuTipPresenter dropMenuTipPresenter;
    public ProfessionalViewPresenter professionalViewPresenter;
    public QuickCutPresenter quickCutPresenter;
    public PadListPresenter padListPresenter;
    public PlayMenuController playMenuController;
    public P2pPlayManager player;

    /**
     * Holds the playing pad and its control data; selectPad switches it to another pad in place,
     * and the holder object stays the same.
     */
    private final PlayDataHolder dataHolder = new PlayDataHolder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set false at the start of every initPlayer and true only after setParams, so a failed or
     * skipped init never leads to a connect.
     */
    private boolean initPlayerSuccess;
    private boolean professionalMode;
    private int controlNodeIndex;
    /**
     * Signalling address from the latest initPlayer; connect does nothing while it is null.
     */
    private String signalUrl;
    /**
     * Kept so that onDestroy can dispose a reboot request that is still running.
     */
    private Disposable rebootRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHolder.fromIntent(requireActivity().getIntent());
        switchLinePresenter = addBizPresenter(new SwitchLinePresenter());
        floatViewPresenter = addBizPresenter(new FloatViewPresenter());
        dropMenuTipPresenter = addBizPresenter(new DropMenuTipPresenter());
        professionalViewPresenter = addBizPresenter(new ProfessionalViewPresenter());
        quickCutPresenter = addBizPresenter(new QuickCutPresenter());
        padListPresenter = addBizPresenter(new PadListPresenter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_fragment_sw_play;
    }

    @Override
    protected void initView(View view) {
        mPlayContainer = view.findViewById(R.id.rl_play_container);
        devicePlayLayout = view.findViewById(R.id.device_play_layout);
        tvLineInfo = view.findViewById(R.id.tv_line_info);
        rlNetSwitchTip = view.findViewById(R.id.rl_net_switch_tip);
        mDropMenuTip = view.findViewById(R.id.ll_drop_menu_tip);
        mContinuePlayTip = view.findViewById(R.id.tv_continue_play);
        mDropPlayTip = view.findViewById(R.id.tv_drop_play);
        mMaskPlay = view.findViewById(R.id.v_mask_play);
        mNormalWatchNum = view.findViewById(R.id.tv_normal_watch_num);
        mProfessionalWatchNum = view.findViewById(R.id.tv_professional_watch_num);
        ivProfessionalHome = view.findViewById(R.id.iv_professional_home);
        mIvProfessionalExit = view.findViewById(R.id.iv_professional_exit);
        mLLKeyboardProfessional = view.findViewById(R.id.tv_keyboard_professional);
        mLLRebootProfessional = view.findViewById(R.id.tv_reboot_professional);
        mLLMoreProfessional = view.findViewById(R.id.tv_more_professional);
        mLayoutRecentTask = view.findViewById(R.id.tv_recent_task);
        mProfessionalBack = view.findViewById(R.id.tv_professional_back);
        mIvAddVoice = view.findViewById(R.id.tv_add_voice);
        mIvDelVoive = view.findViewById(R.id.tv_del_voice);
        vLine = view.findViewById(R.id.v_professional_line);
        playMenuController = new PlayMenuController(this, view);
        view.findViewById(R.id.tv_line_switch).setOnClickListener(v -> {
            // Switching a line means: mark the switch as started, tear down the player and rebuild
            // it on the line the presenter now resolves, then start the presenter's check timer.
            switchLinePresenter.beginSwitch();
            restartPlay(-1);
            switchLinePresenter.startCheckTimer(true);
        });
        view.findViewById(R.id.tv_line_close).setOnClickListener(v -> switchLinePresenter.dismissSwitchTip());
        // The professional buttons send Android key codes to the cloud phone through sendKey,
        // which does nothing while there is no player.
        ivProfessionalHome.setOnClickListener(v -> sendKey(KeyEvent.KEYCODE_HOME));
        mProfessionalBack.setOnClickListener(v -> sendKey(KeyEvent.KEYCODE_BACK));
        mLayoutRecentTask.setOnClickListener(v -> sendKey(KeyEvent.KEYCODE_APP_SWITCH));
        mIvAddVoice.setOnClickListener(v -> sendKey(KeyEvent.KEYCODE_VOLUME_UP));
        mIvDelVoive.setOnClickListener(v -> sendKey(KeyEvent.KEYCODE_VOLUME_DOWN));
        mLLMoreProfessional.setOnClickListener(v -> showDefaultFunctionDialog());
        mLLKeyboardProfessional.setOnClickListener(v -> playMenuController.presenter.onClipboardClick());
        mLLRebootProfessional.setOnClickListener(v -> onDialogClickReboot());
        mIvProfessionalExit.setOnClickListener(v -> AppHelper.confirmExitPlay(this, getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes -1 as the error code, the same value used by every start here that does not
        // follow a connect error.
        initPlayer(-1);
        if (initPlayerSuccess) connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // player is null after a failed init or between stopPlay and a new init, so each lifecycle
        // call checks it first.
        if (player != null) player.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The float ball's position is saved on every pause, before the player is paused.
        floatViewPresenter.savePosition();
        if (player != null) player.pause();
    }

    @Override
    public void onDestroy() {
        stopPlay(true);
        if (rebootRequest != null) rebootRequest.dispose();
        // The presenter's check timer is cancelled so it stops firing after the screen is gone.
        if (switchLinePresenter.switchState.checkTimer != null) switchLinePresenter.switchState.checkTimer.cancel();
        super.onDestroy();
    }

    public PlayDataHolder dataHolder() {
        return dataHolder;
    }

    /**
     * Creates the player for the pad: the line SwitchLinePresenter resolves (its address, or the
     * control node's for the default line) and the signalling address of the pad's video node.
     */
    public void initPlayer(int errorCode) {
        // Reset first, so that every early return below leaves the flag false.
        initPlayerSuccess = false;
        ControlInfoBean node = controlNode();
        if (node == null) {
            onInitLinesFailed("控制节点为空");
            return;
        }
        // The first element of the result decides the path. "2" returns with no player and without
        // finishing the activity, so nothing connects. "0" uses the line's own host and port from
        // elements 1 and 2. Any other value falls back to the control node's address.
        String[] line = switchLinePresenter.resolveLineAddress(dataHolder.mControlBean, controlNodeIndex, errorCode);
        if ("2".equals(line[0])) return;
        signalUrl = dataHolder.signalUrl();
        // A missing signalling address also ends the activity, through the same failure report.
        if (signalUrl == null) {
            onInitLinesFailed("视频节点为空");
            return;
        }
        boolean chosenLine = "0".equals(line[0]);
        WebRtcViewRender renderer = new WebRtcViewRender(requireActivity());
        // Removes the previous renderer, so only the new player draws into the layout.
        devicePlayLayout.removeAllViews();
        devicePlayLayout.addView(renderer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        player = new P2pPlayManager(renderer, requireActivity());
        // The listener is tied to this exact player, so that onMain can filter out events from
        // players that have since been replaced.
        player.setSWDataSourceListener(new PlayListener(player));
        player.setVideoLevels(VIDEO_LEVELS);
        player.setNoOpsTimeOut(NO_OPS_TIMEOUT, PAUSE_TIMEOUT);
        long userId = (long) CCSPUtil.get(getActivity(), "userId", 0L);
        // For a chosen line, the port text is parsed, so "9000" becomes 9000. The user id comes
        // from preferences, is 0 when none is saved, and is sent as a string.
        player.setParams(chosenLine ? line[1] : node.getControlIp(), chosenLine ? Integer.parseInt(line[2]) : node.getControlPort(),
                dataHolder.mPadCode, String.valueOf(userId), DataManager.instance().accessToken(), null);
        initPlayerSuccess = true;
    }

    public boolean isInitPlayerSuccess() {
        return initPlayerSuccess;
    }

    public void connect() {
        // Does nothing after a failed init, because then either the player or signalUrl is null.
        if (player != null && signalUrl != null) player.connect(signalUrl);
    }

    /**
     * Ends the current session and drops its player.
     */
    public void stopPlay(boolean leaving) {
        if (player == null) return;
        // player is cleared before stop and release, so callbacks already queued from this player
        // find owner != player and are dropped.
        P2pPlayManager p = player;
        player = null;
        p.stop();
        p.release();
        // devicePlayLayout is still null if this runs before initView.
        if (devicePlayLayout != null) devicePlayLayout.removeAllViews();
    }

    private void restartPlay(int errorCode) {
        stopPlay(false);
        initPlayer(errorCode);
        if (initPlayerSuccess) connect();
    }

    private ControlInfoBean controlNode() {
        ControlBean control = dataHolder.mControlBean;
        // Returns null when there is no control bean, no control list, or the index is past the
        // end. For example, a single entry works for index 0, while index 1 gives null.
        if (control == null || control.getControlList() == null || control.getControlList().size() <= controlNodeIndex) return null;
        List<ControlInfoBean> infos = control.getControlList().get(controlNodeIndex).getControlInfoList();
        // Only the first info entry of the chosen node is used.
        return infos == null || infos.isEmpty() ? null : infos.get(0);
    }

    /**
     * Player events, taken on the main thread while their player is the current one.
     */
    private class PlayListener extends DataListener {
        private final P2pPlayManager owner;

        PlayListener(P2pPlayManager owner) {
            this.owner = owner;
        }

        private void onMain(Runnable r) {
            mainHandler.post(() -> {
                // Both checks run when the task executes, not when it is posted: an event posted
                // just before stopPlay is dropped, and nothing runs after the fragment is
                // detached.
                if (owner == player && isAdded()) r.run();
            });
        }

        @Override
        public void onFirstFrame(Object source, long timeCost, String detail) {
            onMain(SwPlayFragment.this::onFirstFrameShown);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // The picture is treated as rotated when it is wider than tall: 1920x1080 passes 90,
            // and 1080x1920 passes 0.
            onMain(() -> quickCutPresenter.updateVisibilityForRotation(width > height ? 90 : 0));
        }

        @Override
        public void onError(boolean fatal, int code, String msg) {
            onMain(() -> onPlayError(code));
        }

        @Override
        public void onPerformanceUpdate(String json) {
            // The JSON is parsed on the player's callback thread before posting, and only rtt is
            // kept.
            int rtt = JSONObject.parseObject(json).getIntValue("rtt");
            onMain(() -> floatViewPresenter.updateNetworkSpeed(rtt));
        }
    }

    private void onFirstFrameShown() {
        // A switch that is in progress counts as successful at the first frame: it is reported,
        // the line is saved for the pad, and the flag is cleared.
        if (switchLinePresenter.lineSwitching) {
            switchLinePresenter.reportLineChange(true, 0);
            switchLinePresenter.saveCurrentLine();
            switchLinePresenter.lineSwitching = false;
        }
        AppHelper.reportPadPlayStat(getActivity(), dataHolder.mPadCode, "p2p", dataHolder.padBean.getGradeName(), "0", "");
        // Line checking starts only when the line data is complete and no check timer exists yet,
        // so later first frames do not start a second timer.
        if (switchLinePresenter.dataCorrect && switchLinePresenter.switchState.checkTimer == null) {
            switchLinePresenter.switchState.startChecking();
        }
    }

    /**
     * No input for too long shows the exit tip; other errors offer the measured lines when the
     * line data is complete, else end the screen.
     */
    private void onPlayError(int code) {
        Rlog.d("SwPlayFragment", "play error " + code);
        // The no-input timeout does not count as a failure: the player is stopped and the exit tip
        // counts down, and no line check or report happens.
        if (code == 20004) {
            stopPlay(false);
            dropMenuTipPresenter.startCountdown();
            return;
        }
        // A switch that is in progress is reported as failed with this code before the error is
        // handled.
        if (switchLinePresenter.lineSwitching) {
            switchLinePresenter.reportLineChange(false, code);
            switchLinePresenter.lineSwitching = false;
        }
        // When checkLines returns true, it takes over the error and the screen stays open;
        // otherwise, or when the line data is incomplete, the error ends the screen.
        if (switchLinePresenter.dataCorrect && switchLinePresenter.switchState.checkLines(code)) return;
        showPlayError(code);
    }

    public void showPlayError(int code) {
        // The toast is placed according to getDirection, and the error code is reported before the
        // activity finishes.
        ToastHelper.show("连接云手机失败，请重连。错误码:" + code, getDirection());
        AppHelper.reportPadPlayStat(getActivity(), dataHolder.mPadCode, "p2p", dataHolder.padBean.getGradeName(), String.valueOf(code), "");
        finish();
    }

    public void onInitLinesFailed(String msg) {
        Rlog.e("SwPlayFragment", "init lines failed: " + msg);
        // The report carries a fixed code with the failure message as its detail.
        AppHelper.reportPadPlayStat(getActivity(), dataHolder.mPadCode, "p2p", dataHolder.padBean.getGradeName(), "3101001", msg);
        finish();
    }

    public void finish() {
        // After the fragment is detached there is no activity, and nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** This screen always controls the pad; there are no watch-only sessions here. */
    public boolean getControlMode() {
        return true;
    }

    public int getDirection() {
        // 1 in landscape, 0 in any other orientation.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public Integer getMountState() {
        return dataHolder.padBean.mountStatus;
    }

    public int getControlNodeIndex() {
        return controlNodeIndex;
    }

    public String getCurrLineName() {
        // An empty string until the presenter has a current line.
        return switchLinePresenter.currentLine == null ? "" : switchLinePresenter.currentLine.getLineName();
    }

    public boolean isSwitchLineDialogShowing() {
        return isShowing(switchLinePresenter.padLineDialog) || isShowing(switchLinePresenter.switchLineDialog);
    }

    private static boolean isShowing(DialogFragment dialog) {
        // Counts as showing only when the fragment has created its Dialog and that Dialog is
        // currently visible.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    public boolean isPlayerNotReadyForScreenShare(int code) {
        // Not ready when there is no player or its first frame has not been drawn yet.
        return player == null || !player.firstFrameRendered;
    }

    public void showDefaultFunctionDialog() {
        playMenuController.showMenu();
    }

    public void hideFunctionDialog() {
        playMenuController.dismissMenu();
    }

    public void updateScreenSize(int width, int height) {
        // Width and height are stored as the quick arrows' offsets, and the arrows are then
        // repositioned.
        quickCutPresenter.offsetX = width;
        quickCutPresenter.offsetY = height;
        quickCutPresenter.adjustViewPositions();
    }

    private void sendKey(int keyCode) {
        // Sent only while a player exists; otherwise the key press is dropped.
        if (player != null) player.sendKeyEvent(3, keyCode);
    }

    public void onDialogClickHome() {
        sendKey(KeyEvent.KEYCODE_HOME);
    }

    public void onDialogClickProfessionalMode() {
        // Each call flips the mode: on shows the professional controls, off shows the share-screen
        // layout.
        professionalMode = !professionalMode;
        if (professionalMode) {
            professionalViewPresenter.updateProfessionalControls();
        } else {
            professionalViewPresenter.showShareScreenLayout();
        }
    }

    /**
     * Picks one of the picture levels the player was given.
     */
    public void onDialogClickQuality() {
        if (player == null) return;
        // The dialog acts on the player that existed when it opened, even if a restart replaces
        // that player before the user picks.
        P2pPlayManager p = player;
        new AlertDialog.Builder(getActivity()).setTitle("画质")
                .setSingleChoiceItems(QUALITY_NAMES, p.getVideoLevel() - 1, (dialog, which) -> {
                    dialog.dismiss();
                    p.setVideoLevel(which + 1, false);
                    ToastHelper.show("已切换为" + QUALITY_NAMES[which], getDirection());
                }).show();
    }

    public void onDialogClickReboot() {
        BasicDialog dialog = new BasicDialog();
        // The reboot request is sent only when OK is pressed. On success the activity finishes, so
        // the user reconnects later. On failure the message is shown and the screen stays.
        dialog.setOkClickListener(() -> rebootRequest = DataManager.instance().rebootPad(dataHolder.mPadCode)
                .subscribeWith(new ObjectObserver("rebootPad", Object.class) {
                    @Override
                    public void onSuccess(Object o) {
                        ToastHelper.show("云手机重启中，请稍后再连接");
                        finish();
                    }

                    @Override
                    public void onErrorCode(String msg) {
                        ToastHelper.show(msg);
                    }
                }));
        openDialog(this, dialog, dialog.getArgumentsBundle(11, "确定重启云手机？", null, null, null, "确定", "取消"));
    }

    /**
     * Turns root on or off on the cloud phone; the state is kept per pad.
     */
    public void onDialogClickRoot() {
        String key = "root_" + dataHolder.mPadCode;
        // The new state is worked out when the dialog opens, from the saved value for this pad,
        // which defaults to off; so the first use offers to turn root on.
        boolean on = !(boolean) CCSPUtil.get(getActivity(), key, false);
        BasicDialog dialog = new BasicDialog();
        dialog.setOkClickListener(() -> {
            // If there is no player when OK is pressed, nothing is sent and nothing is stored.
            if (player == null) return;
            player.sendData(MessageFactory.createControl(MessageFactory.ROOT, on ? 1 : 0));
            // Saved only after sending, so the stored state always matches the last value actually
            // sent.
            CCSPUtil.put(getActivity(), key, on);
            ToastHelper.show(on ? "已开启Root" : "已关闭Root", getDirection());
        });
        openDialog(this, dialog, dialog.getArgumentsBundle(11, on ? "开启Root权限？" : "关闭Root权限？", null, null, null, "确定", "取消"));
    }

    public void sendClipboardText2Sdk(String text) {
        if (player == null) return;
        // The text is sent to the cloud phone first, then stored in the local clipboard history.
        player.sendTextData(text);
        DataManager.instance().dbFetcher().insertClipboard(getActivity(), text);
        ToastHelper.show("已发送到云手机剪贴板", getDirection());
    }

    public void sendShareState(int state) {
        if (player != null) player.sendData(MessageFactory.createControl(MessageFactory.SHARE, state));
    }

    /**
     * After the exit tip: a new session for the same pad.
     */
    public void onContinueControl() {
        // Builds a new player for the same pad and line path, as a line switch does, but without
        // starting the check timer.
        restartPlay(-1);
    }

    public void cutLastDevice() {
        cutDevice(-1);
    }

    public void cutNextDevice() {
        cutDevice(1);
    }

    private void cutDevice(int step) {
        // The neighbouring pads come from the DeviceBean in dataHolder, not from the pad list
        // dialog.
        List<PadBean> pads = dataHolder.deviceBean == null ? null : dataHolder.deviceBean.getPadList();
        if (pads == null || pads.size() < 2) {
            ToastHelper.show("当前分组只有一台云手机", getDirection());
            return;
        }
        int index = 0;
        for (int i = 0; i < pads.size(); i++) {
            // The last match wins, and if no pad matches, index stays 0.
            if (pads.get(i).getInstanceCode().equals(dataHolder.mPadCode)) index = i;
        }
        // Wraps around at both ends: with 5 pads, step -1 from index 0 gives (0 - 1 + 5) % 5 = 4,
        // and step 1 from index 4 gives 0.
        onDialogClickSelectPad(pads.get((index + step + pads.size()) % pads.size()));
    }

    /**
     * Plays another pad: its line is the one saved for it.
     */
    public void onDialogClickSelectPad(PadBean padBean) {
        // A null pad or the pad already playing is ignored, so the session is not restarted for
        // nothing.
        if (padBean == null || padBean.getInstanceCode().equals(dataHolder.mPadCode)) return;
        stopPlay(false);
        // The order is: stop the old session, switch the holder to the new pad, reset the switch
        // state so the new pad's saved line is used, then build and connect.
        dataHolder.selectPad(padBean);
        switchLinePresenter.resetSwitch();
        initPlayer(-1);
        if (initPlayerSuccess) connect();
    }

    public void quickCutSwitch(boolean open) {
        // Saved under the same key that PadListDialog reads to set its checkbox, so the dialog
        // shows this choice the next time it opens.
        CCSPUtil.put(getActivity(), "key_dev_quick_switch", open);
        quickCutPresenter.quickCutEnabled = open;
        if (open) {
            quickCutPresenter.refreshOrientation();
        } else {
            quickCutPresenter.hideQuickCuts();
        }
    }
}
