/*
 * Builds the landscape-capable "major mode" overlay for a cloud-phone live stream, with top and
 * right bars for switching mode, the order and quality lists, exit, APK upload, root toggling,
 * screenshot, shake and an XPosed toggle. The constructor inflates the layout, sizes and rotates
 * the inner container, wires the click listeners and then loads data from the hosting
 * HuaWeiLiveActivity. Paid features go through a server lookup of extension services: a matching
 * ServiceCode with pay type 0 only shows a toast, and any other type runs the handler registered
 * under that code in nextProcessHashMap. While attached, the view listens on EventBus for ping
 * samples, which recolour the ping label and feed a streak counter that can post quality changes,
 * and for commands that trigger shake or root directly.
 */
package com.gallelia.ddy.ui.ysj.view.huawei;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddy.base.utils.NiceUtil;
import com.cyjh.ddy.base.utils.Utils;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.DdyOrderBusinessHelper;
import com.cyjh.ddysdk.order.DdyOrderContract;
import com.cyjh.ddysdk.order.DdyOrderHelper;
import com.cyjh.ddysdk.order.base.bean.ExtendInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.bean.business.AppPresetRespone;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.dialog.view.VideoTipDialog;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.bean.XPosedInfo;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.inf.ExtendNextProcess;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveListView;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description ：华为直播专业模式View
 */
public class HWLiveProfessionView extends LinearLayout {
    /**
     * Log tag shared by every CLog and LogUtils call in this class.
     */
    public static final String TAG = "HWLiveProfessionView";
    public static final int HEIGHT = SizeUtils.dp2px(26);
    /**
     * Order of the cloud device being streamed; filled from the activity in initData and passed to
     * every device command and order request.
     */
    private OrderInfoRespone orderInfoRespone;
    private QualityDefinition qualityDefinition;

    private TextView modeSwitch;
    private TextView showPing;

    /**
     * Longer and shorter sides of parentView in pixels, captured by setScreenXY and used by
     * rotateView to size the container.
     */
    private int mMaxLenth = 0;
    private int mMinLenth = 0;

    private TextView changeOrderBtn;
    private TextView qualityBtn;
    private ViewStub shakeContainer;
    private View exitBtn;
    private TextView xPosedBtn;
    private View xPosedView;
    private CheckBox rootCheckBox;
    private View rootSwitchContainer, rootSwitchContainer9;
    private View rootDeviceDialog;
    private View cancelDialog;
    private View okRebootBtn;
    private TextView dialogSubTitle;
    private View screenShot;
    private View sharkPhone;

    private ImageView sharkImageView;
    private View sharkView;
    private View uploadBtn;

    /**
     * Maps an extension ServiceCode to the action run once the server confirms that service;
     * filled by registerExtendService and read by executeFunction.
     */
    private Map<String, ExtendNextProcess> nextProcessHashMap = new HashMap<>();

    /**
     * True when the server's extension list contains an "NROOT" entry; combined with isAndroid9 in
     * handleRootButtonShow.
     */
    private boolean showRootButton;
    /**
     * Mirrors the device's XPosed state as last read by setXPosedView; decides whether a tap on
     * xPosedBtn uninstalls or installs.
     */
    private boolean xPosedEnable;
    private boolean skipBuyPage;
    /**
     * Flag values understood by checkEnvironment: "1" installs the system environment and then
     * reboots, "2" only reboots, and "3" reports success straight away.
     */
    public static String UNINSTALL = "1";
    public static String UNRESTART = "2";
    public static String ALLRIGHT = "3";

    /**
     * Chooses which of the two root containers may be shown; set only when the device reports SDK
     * 25 (false) or 28 (true).
     */
    private boolean isAndroid9 = false;
    private View parentView;
    private View mode_major_topBar;
    private View mode_major_rightBar;
    private RelativeLayout container;
    /**
     * Time in milliseconds of the last screenshot request that was let through; 0 means none yet.
     */
    private long clickTime = 0;

    /**
     * Order matters: initView must inflate and measure before rotateView can read the container
     * and the measured lengths, and the listeners need the views that initView found.
     */
    public HWLiveProfessionView(Context context, boolean isLandOrientation, View parentView) {
        super(context);
        this.parentView = parentView;
        initView();
        rotateView(isLandOrientation);
        initListener();
        initData();
    }

    /**
     * Each handler casts getParent() to RelativeLayout, so this view must be added directly to a
     * RelativeLayout for these helpers to work.
     */
    private void initListener() {
        modeSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps this overlay for the control overlay on the same parent: any open list is
                // removed first, then this view is hidden and the control view is added.
                HWLiveUIHelper.removeListView((RelativeLayout) getParent());
                HWLiveUIHelper.showProfessionView(false, (RelativeLayout) getParent());
                HWLiveUIHelper.addControlView(getContext(), (RelativeLayout) getParent());
            }
        });
        changeOrderBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HWLiveUIHelper.addListView(getContext(), (RelativeLayout) getParent(), HWLiveListView.UI_ORDER_LIST);
            }
        });
        qualityBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HWLiveUIHelper.addListView(getContext(), (RelativeLayout) getParent(), HWLiveListView.UI_QUALITY);
            }
        });

        //退出云机
        exitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quitActivity();
            }
        });

        //上传Apk
        uploadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is read before finish() so the upload screen can be opened for the
                // same device; if the activity is null the event is still posted with a null
                // order.
                HuaWeiLiveActivity activity = (HuaWeiLiveActivity) getContext();
                OrderInfoRespone respone = null;
                if (activity != null) {
                    respone = activity.getOrderInfo();
                    activity.finish();
                }

                EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity(respone));

            }
        });


        rootSwitchContainer9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // android9
                android9RootSetting();
            }
        });

        // Goes through the server lookup for "NROOT"; if the service is paid for, nRootProcess
        // shows the reboot dialog on non-Android 9 devices.
        rootSwitchContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRootExtendService(true);
            }
        });

        cancelDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRootDialog();
            }
        });

        // The checkbox holds the device's current root state from queryRootState, so the negation
        // asks the server for the opposite state; for example, checked (rooted) sends isRoot
        // false.
        okRebootBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRootDialog();
                executeRoot(!rootCheckBox.isChecked());
            }
        });


        screenShot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                screenshot();
            }
        });

        sharkPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //shake
                requestExtendService("EYYY");
            }
        });

        xPosedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // xPosedEnable is true only after the device reported ENABLED, so a tap then
                // offers removal; otherwise it offers installation.
                if (xPosedEnable) {
                    unInstallXPosed();
                } else {
                    installXPosed();
                }
            }
        });
    }

    /**
     * After the user confirms, only devices with YunDeviceType 5 get the disable command; a reply
     * containing "Success" triggers a reboot, and any other reply or a failure does nothing.
     */
    private void unInstallXPosed() {
        VideoTipDialog.showDialog(getContext(),
                "", R.drawable.attention_icon, "卸载该功能需要重启云机，确认重启吗？", new ICommonTipCallBack() {
                    @Override
                    public void onOK() {
                        // Other device types are skipped, matching setXPosedView, which only
                        // queries XPosed state for type 5.
                        if (orderInfoRespone.YunDeviceType == 5) {
                            DdyDeviceCommandHelper.getInstance().execute(orderInfoRespone, "dg config -a xm.enabled=false", new DdyDeviceCommandContract.Callback<String>() {
                                @Override
                                public void success(String response) {
                                    if (!TextUtils.isEmpty(response) && response.contains("Success")) {
                                        reStartPhone();
                                    }
                                }

                                @Override
                                public void failuer(DdyDeviceErrorConstants code, String msg) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Same flow as unInstallXPosed with the flag set to true, except that a reply without
     * "Success" shows a toast asking the user to reboot and try again.
     */
    private void installXPosed() {
        VideoTipDialog.showDialog(getContext(),
                "", R.drawable.attention_icon, "使用该功能需要重启云机，确认重启吗？", new ICommonTipCallBack() {
                    @Override
                    public void onOK() {
                        if (orderInfoRespone.YunDeviceType == 5) {
                            DdyDeviceCommandHelper.getInstance().execute(orderInfoRespone, "dg config -a xm.enabled=true", new DdyDeviceCommandContract.Callback<String>() {
                                @Override
                                public void success(String response) {
                                    if (!TextUtils.isEmpty(response) && response.contains("Success")) {
                                        reStartPhone();
                                    } else {
                                        ToastUtils.showLong("安装失败，请重启云机后再试");
                                    }
                                }

                                @Override
                                public void failuer(DdyDeviceErrorConstants code, String msg) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Requests a server-side reboot of the order and, on success, leaves the live activity,
     * because the stream ends when the device restarts; a failure is ignored.
     */
    private void reStartPhone() {
        if (orderInfoRespone == null) return;
        DdyOrderHelper.getInstance().requestOrderReboot(orderInfoRespone.OrderId, SdkLoginManager.getInstance().getUCID(),
                "", SdkLoginManager.getInstance().getUserToken(), new DdyOrderContract.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        HuaWeiLiveActivity activity = (HuaWeiLiveActivity) getContext();
                        if (activity != null) {
                            activity.quitActivity(false);
                        }
                    }

                    @Override
                    public void onFail(DdyOrderErrorConstants code, String msg) {
                    }
                });
    }

    /**
     * On Android 9 devices root is toggled with a single device command instead of the reboot
     * dialog; the result is only logged.
     */
    private void android9RootSetting() {
        DdyDeviceCommandHelper.getInstance().android9Root(orderInfoRespone, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String response) {
                LogUtils.iTag("android9RootSetting", "success");
            }

            @Override
            public void failuer(DdyDeviceErrorConstants code, String msg) {
                LogUtils.iTag("android9RootSetting", "failuer");
            }
        });
    }

    /**
     * Debounces taps: the first tap always passes, and a later tap passes only if at least 1000 ms
     * have passed since the last accepted one. For example, accepted at 0 ms, a tap at 600 ms is
     * rejected and clickTime stays 0, and a tap at 1100 ms passes and sets clickTime to 1100.
     */
    private void screenshot() {
        if (clickTime == 0) {
            clickTime = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - clickTime;
            if (diff < 1 * 1000) {
                ToastUtils.showShort("点击太频繁，请稍候");
                return;
            } else {
                clickTime = currentTime;
            }
        }
        DdyDeviceCommandHelper.getInstance().screenshot(orderInfoRespone, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String response) {
                LogUtils.iTag("screenshot", "success");
            }

            @Override
            public void failuer(DdyDeviceErrorConstants code, String msg) {
                LogUtils.iTag("screenshot", "failuer" + msg);
            }
        });
    }

    /**
     * Saves the choice under "PROFESSION_VIEW_SHOW_OR_HIDE" so it persists, toggles both bars, and
     * on show hides the shake button for YunDeviceType 5 devices; flushData then refreshes the
     * quality label and order number.
     */
    public void showOrHideProfessionView(boolean show) {
        SPUtils.getInstance().put("PROFESSION_VIEW_SHOW_OR_HIDE", show);
        if (mode_major_topBar != null) {
            mode_major_topBar.setVisibility(show ? VISIBLE : GONE);
        }
        if (mode_major_rightBar != null) {
            mode_major_rightBar.setVisibility(show ? VISIBLE : GONE);
        }
        if (show) {
            if (orderInfoRespone.YunDeviceType == 5) {
                sharkPhone.setVisibility(GONE);
            } else {
                sharkPhone.setVisibility(VISIBLE);
            }
        }
        flushData();
    }

    /**
     * Saves jumpActivity in skipBuyPage and then runs the shared "NROOT" lookup.
     */
    private void requestRootExtendService(boolean jumpActivity) {
        skipBuyPage = jumpActivity;
        requestExtendService("NROOT");
    }

    private void dismissRootDialog() {
        if (rootDeviceDialog != null) {
            rootDeviceDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the live screen through the activity's own quitActivity(false); the cast assumes the
     * context is a HuaWeiLiveActivity.
     */
    private void quitActivity() {
        HuaWeiLiveActivity activity = (HuaWeiLiveActivity) getContext();
        if (activity != null) {
            activity.quitActivity(false);
        }
    }

    /**
     * Fetches this order's extension services and acts on the first entry whose ServiceCode equals
     * commandCode; the break stops at that entry. Pay type 0 shows the "not opened" toast, any
     * other type runs the registered handler, and a null list or no match does nothing.
     */
    private void requestExtendService(final String commandCode) {
        DdyOrderBusinessHelper.getInstance().obtainExServices(getOrderId(), SdkLoginManager.getInstance()
                .getUCID(), SdkLoginManager.getInstance().getUserToken(), new DdyOrderContract.TCallback<List<ExtendInfo>>() {
            @Override
            public void onSuccess(List<ExtendInfo> response) {
                CLog.i(TAG, "扩展列表接口请求成功！");
                LogUtils.iTag(TAG, "扩展列表接口请求成功！");
                if (response == null) return;
                for (ExtendInfo extendInfo :
                        response) {
                    if (!TextUtils.equals(extendInfo.ServiceCode, commandCode)) {
                        continue;
                    }
                    if (extendInfo.SeveicePayType == 0) {
                        sendToDDYBuyMsg(extendInfo);
                    } else {
                        executeFunction(extendInfo);
                    }
                    break;
                }
            }

            @Override
            public void onFail(DdyOrderErrorConstants constants, String msg) {
                CLog.e(TAG, "扩展列表接口请求异常：" + msg);
            }
        });
    }

    /**
     * Codes with no registered handler are ignored.
     */
    private void executeFunction(ExtendInfo extendInfo) {
        ExtendNextProcess extendNextProcess = nextProcessHashMap.get(extendInfo.ServiceCode);
        if (extendNextProcess != null) {
            extendNextProcess.process(extendInfo);
        }
    }

    private void sendToDDYBuyMsg(ExtendInfo extendInfo) {
        ToastUtils.showLong("扩展服务未开通");
    }

    /**
     * On success the activity is closed, because the device reboots, and "root_tip_<orderId>" is
     * stored as 0 when root was turned on or 1 when it was turned off; a failure shows the server
     * message.
     */
    private void executeRoot(final boolean isRoot) {
        DdyOrderHelper.getInstance().requestOrderRoot(getOrderId(), SdkLoginManager.getInstance().getUCID(),
                "", SdkLoginManager.getInstance().getUserToken(), isRoot, new DdyOrderContract.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        quitActivity();
                        SPUtils.getInstance().put("root_tip_" + getOrderId(), isRoot ? 0 : 1);
                    }

                    @Override
                    public void onFail(DdyOrderErrorConstants code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                });
    }

    /**
     * Returns 0 when no order is loaded, so requests made before initData reads the order carry
     * order id 0.
     */
    private long getOrderId() {
        return orderInfoRespone != null ? orderInfoRespone.OrderId : 0;
    }

    /**
     * flushData and registerExtendService run before orderInfoRespone is read, so this first
     * flushData can refresh only the quality label; the map must be filled before any extension
     * lookup completes.
     */
    private void initData() {
        flushData();
        registerExtendService();

        Activity activity = NiceUtil.scanForActivity(getContext());
        if (activity instanceof HuaWeiLiveActivity) {
            orderInfoRespone = ((HuaWeiLiveActivity) activity).getInfo();
        }
        // A stored "buy_root_service_flag" starts the root flow once when the view is created, and
        // clearing it right away keeps later views from repeating it.
        if (SPUtils.getInstance().getBoolean("buy_root_service_flag")) {
            requestRootExtendService(false);
            SPUtils.getInstance().put("buy_root_service_flag", false);
        }

        // Decides whether a root button is shown at all: any "NROOT" entry, whatever its pay type,
        // shows it, and a null or empty list hides it.
        DdyOrderBusinessHelper.getInstance().obtainExServices(getOrderId(), SdkLoginManager.getInstance()
                .getUCID(), SdkLoginManager.getInstance().getUserToken(), new DdyOrderContract.TCallback<List<ExtendInfo>>() {
            @Override
            public void onSuccess(List<ExtendInfo> response) {
                CLog.i(TAG, "扩展列表接口请求成功！");
                if (!CollectionUtils.isEmpty(response)) {
                    ExtendInfo extendInfo = null;
                    for (ExtendInfo temp :
                            response) {
                        if (TextUtils.equals(temp.ServiceCode, "NROOT")) {
                            extendInfo = temp;
                            break;
                        }
                    }
                    boolean showRootButtonTemp = extendInfo != null;
                    showRootButton = showRootButtonTemp;
                    handleRootButtonShow();
                } else {
                    showRootButton = false;
                    handleRootButtonShow();
                }
            }

            @Override
            public void onFail(DdyOrderErrorConstants constants, String msg) {
                CLog.e(TAG, "扩展列表接口请求异常：" + msg);
            }
        });
        // Asks the device for its XPosed state; this needs orderInfoRespone, which is set a few
        // lines above.
        setXPosedView();
    }

    /**
     * At most one root container is visible: the one chosen by isAndroid9 follows showRootButton,
     * and the other is always hidden. It is called from both the service-list and SDK-version
     * callbacks, so whichever finishes last applies both current flags.
     */
    private void handleRootButtonShow() {
        if (isAndroid9) {
            rootSwitchContainer9.setVisibility(showRootButton ? VISIBLE : GONE);
            rootSwitchContainer.setVisibility(GONE);
        } else {
            rootSwitchContainer.setVisibility(showRootButton ? VISIBLE : GONE);
            rootSwitchContainer9.setVisibility(GONE);
        }
    }

    /**
     * Pulls the current quality from the activity into the quality button and, once an order is
     * loaded, writes its number on the order button.
     */
    private void flushData() {
        Activity activity = NiceUtil.scanForActivity(getContext());
        if (activity instanceof HuaWeiLiveActivity) {
            QualityDefinition qualityDefinition = ((HuaWeiLiveActivity) activity).getQualityDefinition();
            if (qualityDefinition != null) {
                resetView(qualityDefinition);
            }
        }
        if (orderInfoRespone != null) {
            setOrderNo(orderInfoRespone);
        }
    }

    /**
     * Links each extension code to its action; requestExtendService runs these only after the
     * server confirms the service is paid for.
     */
    private void registerExtendService() {
        nextProcessHashMap.put("EYYY", new ExtendNextProcess() {
            @Override
            public void process(ExtendInfo extendInfo) {
                shakeProcess();
            }
        });

        nextProcessHashMap.put("NROOT", new ExtendNextProcess() {
            @Override
            public void process(ExtendInfo extendInfo) {
                nRootProcess();
            }
        });
    }

    /**
     * Callback for checkEnvironment: success when the environment is already ready ("3"), fail
     * when installing it fails.
     */
    private interface MyListener {
        void success();

        void fail();
    }

    /**
     * Flags other than the three constants do nothing. For "1" the listener is not told of
     * success, because a successful install leads to a reboot and then leaves the screen.
     */
    private void checkEnvironment(String flag, final MyListener listener) {
        LogUtils.iTag(TAG, "checkEnvironment" + flag);
        if (UNINSTALL.equals(flag)) {
            final OrderInfoRespone orderInfoRespone = this.orderInfoRespone;
            DdyDeviceCommandHelper.getInstance().installSysEnvironment(orderInfoRespone, new DdyDeviceCommandContract.Callback<Integer>() {
                @Override
                public void success(Integer response) {
                    LogUtils.iTag(TAG, "shakeProcessSuccess");
                    restart();
                }

                @Override
                public void failuer(DdyDeviceErrorConstants code, String msg) {
                    LogUtils.iTag(TAG, "shakeProcessFail" + msg);
                    if (listener != null)
                        listener.fail();
                }
            });
        } else if (UNRESTART.equals(flag)) {
            restart();
        } else if (ALLRIGHT.equals(flag)) {
            if (listener != null)
                listener.success();
        }
    }

    /**
     * Like reStartPhone but reads orderInfoRespone.OrderId without a null check and leaves through
     * this view's quitActivity; both results are only logged.
     */
    private void restart() {
        DdyOrderHelper.getInstance().requestOrderReboot(orderInfoRespone.OrderId,
                SdkLoginManager.getInstance().getUCID(),
                "", SdkLoginManager.getInstance().getUserToken(), new DdyOrderContract.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        CLog.d(TAG, "重启成功！");
                        quitActivity();
                    }

                    @Override
                    public void onFail(DdyOrderErrorConstants code, String msg) {
                        CLog.d(TAG, "重启失败！");
                    }
                });
    }

    /**
     * Sends the shake command and plays the shake animation at once, without waiting for the
     * device reply.
     */
    private void shakeProcess() {
        DdyDeviceCommandHelper.getInstance().shake(orderInfoRespone, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String response) {
                LogUtils.iTag("shake", "success");
            }

            @Override
            public void failuer(DdyDeviceErrorConstants code, String msg) {
                LogUtils.iTag("shake", "failuer");
            }
        });
        startSharkAnim();
    }

    /**
     * Non-Android 9 devices need a reboot to change root, so a confirmation dialog is shown first;
     * Android 9 devices toggle root right away.
     */
    private void nRootProcess() {
        if (!isAndroid9) {
            rootDeviceDialog.setVisibility(View.VISIBLE);
        } else {
            android9RootSetting();
        }
    }

    /**
     * The ViewStub is inflated only on first use; once sharkView is set it is not inflated again,
     * which matters because a ViewStub can be inflated only once. The image background must be an
     * AnimationDrawable, and it plays for 1000 ms before it is stopped and hidden.
     */
    private void startSharkAnim() {
        if (sharkView == null) {
            if (shakeContainer != null) {
                shakeContainer.inflate();
                sharkView = this.findViewById(R.id.sharkView);
                sharkImageView = findViewById(R.id.sharkImageView);
            }
        }

        if (sharkView != null && sharkImageView != null) {
            sharkView.setVisibility(VISIBLE);
            final AnimationDrawable background = (AnimationDrawable) sharkImageView.getBackground();
            background.start();
            sharkView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    background.stop();
                    sharkView.setVisibility(GONE);
                }
            }, 1000);
        }
    }

    /**
     * Runs two independent device queries: the SDK level picks the Android 9 or older root
     * control, and the root state sets the checkbox and dialog text.
     */
    private void queryRootState() {
        List<String> commands = new ArrayList<>();
        commands.add("ro.build.version.sdk");
        DdyDeviceCommandHelper.getInstance().getProps(orderInfoRespone, commands, new DdyDeviceCommandContract.Callback<Map<String, String>>() {
            @Override
            public void success(Map<String, String> response) {
                if (response != null && response.containsKey("ro.build.version.sdk")) {
                    String sdkVersion = response.get("ro.build.version.sdk");
                    // Only "25" and "28" are recognised; any other value or a missing key leaves
                    // isAndroid9 and the containers unchanged.
                    if (TextUtils.equals(sdkVersion, "25")) {
                        isAndroid9 = false;
                        handleRootButtonShow();
                    } else if (TextUtils.equals(sdkVersion, "28")) {
                        isAndroid9 = true;
                        handleRootButtonShow();
                    }
                }
            }

            @Override
            public void failuer(DdyDeviceErrorConstants code, String msg) {

            }
        });
        DdyDeviceCommandHelper.getInstance().queryRootState(orderInfoRespone, new DdyDeviceCommandContract.Callback<Boolean>() {
            @Override
            public void success(Boolean response) {
                // When the device is already rooted, the dialog text is changed so it describes
                // switching to non-root mode.
                rootCheckBox.setChecked(response);
                String rootPopInfo = getContext().getString(R.string.mode_major_root_pop_info);
                dialogSubTitle.setText(response ? rootPopInfo.replace("ROOT模式", "非ROOT模式") : rootPopInfo);
            }

            @Override
            public void failuer(DdyDeviceErrorConstants code, String msg) {

            }
        });
    }

    private void initView() {
        // Inflates straight into this LinearLayout (attachToRoot true), so the findViewById calls
        // below search this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_profession, this, true);

        mode_major_topBar = findViewById(R.id.mode_major_topBar);
        mode_major_rightBar = findViewById(R.id.mode_major_rightBar);
        container = findViewById(R.id.container);
        modeSwitch = findViewById(R.id.modeSwitch);
        shakeContainer = findViewById(R.id.shakeContainer);
        exitBtn = findViewById(R.id.exitBtn);
        screenShot = findViewById(R.id.screenShot);
        sharkPhone = findViewById(R.id.sharkPhone);
        uploadBtn = findViewById(R.id.uploadBtn);


        xPosedView = findViewById(R.id.xPosedView);
        xPosedBtn = findViewById(R.id.xPosedBtn);

        showPing = findViewById(R.id.showPing);
        // The starting icon shows the network type only; colour comes later from ping events.
        showPing.setCompoundDrawablesWithIntrinsicBounds(isWifi() ? R.drawable.ic_mode_major_wifi_green : R.drawable.ic_mode_major_sign_img, 0, 0, 0);
        qualityBtn = findViewById(R.id.qualityBtn);
        changeOrderBtn = findViewById(R.id.orderNoBtn);

        rootDeviceDialog = findViewById(R.id.rootDeviceDialog);

        dialogSubTitle = findViewById(R.id.dialogSubTitle);
        cancelDialog = findViewById(R.id.cancelDialog);
        okRebootBtn = findViewById(R.id.okRebootBtn);
        rootSwitchContainer = findViewById(R.id.rootSwitchContainer);
        rootCheckBox = findViewById(R.id.rootSwitch);
        rootSwitchContainer9 = findViewById(R.id.rootSwitchContainer9);

        // Must run before the constructor calls rotateView, which sizes the container from these
        // lengths.
        setScreenXY();
        //初始大小
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }


    /**
     * 记录屏幕的长和宽
     */
    public void setScreenXY() {
        // Uses parentView's current width and height, so both lengths are 0 if the parent has not
        // been laid out yet.
        mMaxLenth = Math.max(parentView.getWidth(), parentView.getHeight());
        mMinLenth = Math.min(parentView.getHeight(), parentView.getWidth());
    }

    /**
     * The container is always sized as a portrait rectangle (short side wide, long side tall). In
     * landscape it is shifted and turned -90 degrees around its centre. For a 1080x1920 parent,
     * space is (1920-1080)/2 = 420, the centre lands at (420+540, -420+960) = (960, 540), and the
     * rotated container fills the 1920x1080 landscape area.
     */
    public void rotateView(boolean mIsLandOrientation) {
        ViewGroup.LayoutParams params = container.getLayoutParams();

        params.width = mMinLenth;
        params.height = mMaxLenth;
        container.setLayoutParams(params);
        if (mIsLandOrientation) {
            int space = (mMaxLenth - mMinLenth) / 2;
            container.setX(space);
            container.setY(-space);
            container.setRotation(-90);
        } else {
            container.setX(0);
            container.setY(0);
            container.setRotation(0);
        }
    }

    /**
     * Each attach re-registers for events and queries the device's SDK level and root state again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        queryRootState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Checked first, because unregister on an object that is not registered makes EventBus log
        // an error.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Lets other screens trigger shake or root directly; these commands skip the server service
     * check that the buttons use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ProcessEvent processEvent) {
        String command = processEvent.command;
        if (TextUtils.equals("shake", command)) {
            shakeProcess();
        } else if (TextUtils.equals("nroot", command)) {
            nRootProcess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.PingShow event) {
        String avg = event.avg;
        if (showPing != null) {
            showPing.setVisibility(VISIBLE);
            avg = avg.substring(0, avg.indexOf("."));
            int value = Integer.valueOf(avg);
            if (value < 70) {
                //<70ms 绿色
                showPing.setTextAppearance(getContext(), R.style.mode_major_sign_green);
                showPing.setCompoundDrawablesWithIntrinsicBounds(isWifi() ? R.drawable.ic_mode_major_wifi_green : R.drawable.ic_mode_major_sign_img, 0, 0, 0);
            } else if (value > 200) {
                //>200ms 红色
                showPing.setTextAppearance(getContext(), R.style.mode_major_sign_red);
                showPing.setCompoundDrawablesWithIntrinsicBounds(isWifi() ? R.drawable.ic_mode_major_wifi_red : R.drawable.ic_mode_major_sign_img_red, 0, 0, 0);
            } else {
                //橙色
                showPing.setTextAppearance(getContext(), R.style.mode_major_sign_orange);
                showPing.setCompoundDrawablesWithIntrinsicBounds(isWifi() ? R.drawable.ic_mode_major_wifi_orange : R.drawable.ic_mode_major_sign_img_orange, 0, 0, 0);
            }
            showPing.setText(avg + "ms");
            autoCheckRate(value);
        }
    }

    /**
     * Streak counters for autoCheckRate; each sample increases one and resets the other three, so
     * at most one is non-zero at any time.
     */
    private int rate1080Times = 0;
    private int rate720Times = 0;
    private int rate480Times = 0;
    private int rate360Times = 0;
    /**
     * Last quality read from the activity in autoCheckRate; starts as Standard.
     */
    private QualityDefinition definition = QualityDefinition.Standard;

    /**
     * Keeps the quality button in step when the stream quality changes elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.RefreshVideoQuality qualityEvent) {
        // 刷新下码率显示
        resetView(qualityEvent.qualityDefinition);
    }

    /**
     * Buckets each ping sample by its value: below 100 counts toward 1080, below 150 toward 720,
     * below 300 toward 480, and the rest toward 360. A bucket acts once it passes 5, on the sixth
     * sample in a row. In auto mode it posts a ChangeVideoQuality event; otherwise low-quality
     * suggestions are shown as a slow-network view.
     */
    private void autoCheckRate(long second) {
        boolean isAuto = SPUtils.getInstance().getBoolean("video_rate_is_auto");
        if (second < 100) {
            rate1080Times++;
            rate720Times = 0;
            rate480Times = 0;
            rate360Times = 0;
        } else if (second < 150) {
            rate720Times++;
            rate1080Times = 0;
            rate480Times = 0;
            rate360Times = 0;
        } else if (second < 300) {
            rate480Times++;
            rate1080Times = 0;
            rate720Times = 0;
            rate360Times = 0;
        } else {
            rate360Times++;
            rate1080Times = 0;
            rate720Times = 0;
            rate480Times = 0;
        }

        Activity activity = NiceUtil.scanForActivity(getContext());
        if (activity instanceof HuaWeiLiveActivity) {
            definition = ((HuaWeiLiveActivity) activity).getQualityDefinition();
        }

        // Both the 1080 and 720 buckets lead to High, and High is posted only when the current
        // quality is neither High nor SupHigh. For example, six samples of 90 ms in a row while on
        // Standard, with auto on, post High.
        if (rate1080Times > 5 || rate720Times > 5) {
            rate1080Times = 0;
            rate720Times = 0;
            if (definition != QualityDefinition.High && definition != QualityDefinition.SupHigh) {
                if (isAuto) {
                    Log.d("HWLiveControlView", "autoCheckRate: [720]= High");
                    EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.High));
                }
            }
        } else {
            // Outside auto mode, a drop to Standard is suggested only when the current quality is
            // High; the 360 branch below suggests Fluent from any other quality.
            if (rate480Times > 5) {
                rate480Times = 0;
                if (definition != QualityDefinition.Standard) {
                    Log.d("HWLiveControlView", "autoCheckRate: [480]= Standard");
                    if (isAuto) {
                        EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.Standard));
                    } else {
                        //非自动模式，提示下用户
                        if (definition == QualityDefinition.High) {
                            addSlowNetView(QualityDefinition.Standard);
                        }
                    }
                }
            } else if (rate360Times > 5) {
                rate360Times = 0;
                if (definition != QualityDefinition.Fluent) {
                    Log.d("HWLiveControlView", "autoCheckRate: [360]= Fluent");
                    if (isAuto) {
                        EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.Fluent));
                    } else {
                        //非自动模式，提示下用户
                        addSlowNetView(QualityDefinition.Fluent);
                    }
                }
            }
        }
    }

    /**
     * Shows the slow-network suggestion for the given quality on the parent RelativeLayout.
     */
    private void addSlowNetView(QualityDefinition definition) {
        HWLiveUIHelper.addSlowNetView(getContext(), (RelativeLayout) getParent(), definition);
    }

    private boolean isWifi() {
        return Utils.getNetWorkType(getContext()) == Utils.NETWORK_WIFI;
    }

    /**
     * With no prefix the label falls back to "V- " plus the id; an empty or null suffix adds
     * nothing. For example, prefix "A-", id 123 and suffix "x" give "A-123x", and a null prefix
     * with id 123 gives "V- 123".
     */
    private void setOrderNo(OrderInfoRespone orderInfoRespone) {
        String orderNoPrefix = orderInfoRespone.OrderIdPrefix == null ? "V- " + orderInfoRespone.OrderId : orderInfoRespone.OrderIdPrefix + orderInfoRespone.OrderId;
        String orderNoSuffix = TextUtils.isEmpty(orderInfoRespone.OrderIdSuffix) ? "" : orderInfoRespone.OrderIdSuffix;
        String orderNo = orderNoPrefix + orderNoSuffix;
        if (changeOrderBtn != null) {
            changeOrderBtn.setText(orderNo);
        }
    }

    /**
     * Reads the XPosed state as JSON with "dg dump xm" on YunDeviceType 5 devices only. ENABLED
     * shows the button labelled for removal, DISABLED shows it labelled for installing,
     * NOT_SUPPORT hides it, and any other status or a failure leaves the view as it was.
     */
    private void setXPosedView() {
        if (orderInfoRespone.YunDeviceType == 5) {
            DdyDeviceCommandHelper.getInstance().execute(orderInfoRespone, "dg dump xm", new DdyDeviceCommandContract.Callback<String>() {
                @Override
                public void success(String response) {
                    //ENABLED
                    //DISABLED
                    //NOT_SUPPORT
                    XPosedInfo xPosedInfo = GsonUtils.fromJson(response, XPosedInfo.class);
                    if (xPosedInfo != null) {
                        XPosedInfo.XmInfo xmInfo = xPosedInfo.xm;
                        if (xmInfo != null) {
                            String status = xmInfo.statusPretty;
                            if ("ENABLED".equals(status)) {
                                showXPosedView(true);
                                setXPosedBtnText(false);
                                xPosedEnable = true;
                            } else if ("DISABLED".equals(status)) {
                                showXPosedView(true);
                                setXPosedBtnText(true);
                                xPosedEnable = false;
                            } else if ("NOT_SUPPORT".equals(status)) {
                                showXPosedView(false);
                                xPosedEnable = false;
                            }
                        }

                    }
                }

                @Override
                public void failuer(DdyDeviceErrorConstants code, String msg) {

                }
            });
        }
    }

    /**
     * The entry is shown only if the device supports it and the app preset exists and has
     * IsShowXPosedBtn set.
     */
    private void showXPosedView(boolean isShow) {
        AppPresetRespone presetRespone = PresetManger.getInstance().getPreset();
        xPosedView.setVisibility(isShow && (presetRespone != null && presetRespone.IsShowXPosedBtn) ? VISIBLE : GONE);
    }

    /**
     * Preset texts are used only when the preset exists and both its install and uninstall texts
     * are non-empty; otherwise built-in labels are used. The top icon always follows isInstall.
     */
    private void setXPosedBtnText(boolean isInstall) {
        AppPresetRespone presetRespone = PresetManger.getInstance().getPreset();
        if (presetRespone == null
                || TextUtils.isEmpty(presetRespone.InstallXPosedText)
                || TextUtils.isEmpty(presetRespone.UnInstallXPosedText)) {
            xPosedBtn.setText(isInstall ? "安装Xp" : "卸载Xp");
        } else {
            xPosedBtn.setText(isInstall ? presetRespone.InstallXPosedText : presetRespone.UnInstallXPosedText);
        }
        xPosedBtn.setCompoundDrawablesWithIntrinsicBounds(0, isInstall ? R.drawable.ic_major_one_key : R.drawable.ic_major_one_key_del, 0, 0);
    }

    /**
     * The definition is stored even when the button is missing. Auto mode always shows the auto
     * label. Otherwise SupHigh, High and Fluent map to 1080p, 720p and 360p, and any other value
     * maps to 480p; a null definition leaves the text unchanged.
     */
    public void resetView(QualityDefinition qualityDefinition) {
        this.qualityDefinition = qualityDefinition;
        if (qualityBtn == null) return;
        boolean isAuto = SPUtils.getInstance().getBoolean("video_rate_is_auto");
        if (isAuto) {
            qualityBtn.setText(R.string.my_devices_list_dpi_text_auto);
            return;
        }
        if (qualityDefinition != null) {
            if (qualityDefinition == QualityDefinition.SupHigh) {
                qualityBtn.setText(getText(R.string.my_devices_list_dpi_text_1080p));
            } else if (qualityDefinition == QualityDefinition.High) {
                qualityBtn.setText(getText(R.string.my_devices_list_dpi_text_720p));
            } else if (qualityDefinition == QualityDefinition.Fluent) {
                qualityBtn.setText(getText(R.string.my_devices_list_dpi_text_360p));
            } else {
                qualityBtn.setText(getText(R.string.my_devices_list_dpi_text_480p));
            }
        }
    }

    /**
     * Removes every whitespace run from the string resource, so a label such as "720 p" is shown
     * as "720p".
     */
    private String getText(int dpi) {
        return getContext().getString(dpi).replaceAll("\\s+", "");
    }
}
