/*
 * Full-screen player for one cloud-device order, driven by DdyDeviceMediaHelper. startActivity
 * first shows a dialog and sets a preset app, then opens this activity whether that step succeeds
 * or fails. initData reads the order from the intent, builds and starts the helper, registers the
 * process handlers, applies the stored stream rate, shows a loading overlay and plays the stream.
 * The first-frame action code swaps the overlay for control views. EventBus events from other
 * views close the player on timeout, change the bitrate, or switch to another order by releasing
 * the helper and running initData again.
 */
package com.gallelia.ddy.yun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddy.media.bean.DdyUserInfo;
import com.cyjh.ddy.media.media.ActionCode;
import com.cyjh.ddy.media.media.listener.IHwySDKListener;
import com.cyjh.ddy.media.media.listener.IHwySdkFuncProcess;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.device.media.DdyDeviceMediaContract;
import com.cyjh.ddysdk.device.media.DdyDeviceMediaHelper;
import com.cyjh.ddysdk.order.base.bean.NoticeSyncInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveControlView;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveOperaView;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;
import com.gallelia.ddy.ui.ysj.view.huawei.HWLiveProfessionView;
import com.youchuang.DdySdk;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuaWeiLiveActivity extends LocalActivity {

    public static final String TAG = "HuaWeiLiveActivity";

    /**
     * The order is sent as a Parcelable extra under this key and read back with getParcelableExtra
     * in initData.
     */
    public static final String EXTRA_INFO = "OrderInfoRespone";

    private FrameLayout videoContainer;
    private RelativeLayout rootView;
    private DdyDeviceMediaHelper hwyManager;
    private Context mContext;
    private OrderInfoRespone info;
    /**
     * Taken from the current order in initData and used by playMedia and doKeyEvent; it is
     * refreshed when initData runs again after an order change.
     */
    private long OrderId;

    /**
     * Used only when no rate is stored in preferences; ChangeVideoQuality events replace it.
     */
    private QualityDefinition qualityDefinition = QualityDefinition.High;

    /**
     * Both callbacks dismiss the dialog and start the activity the same way, so a failed
     * setPresetApp is only logged and the player still opens.
     */
    public static void startActivity(final Context context, final OrderInfoRespone info) {
        CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
        DdyDeviceCommandHelper.getInstance().setPresetApp(info, SdkLoginManager.getInstance().getUCID(), new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String o) {
                CommSmallLoadingDialog.dismissDialog();
                Log.i(TAG, "setPresetApp success: " + o);
                Intent intent = new Intent(context, HuaWeiLiveActivity.class);
                intent.putExtra(EXTRA_INFO, (Parcelable) info);
                context.startActivity(intent);
            }

            @Override
            public void failuer(DdyDeviceErrorConstants errorCode, String e) {
                CommSmallLoadingDialog.dismissDialog();
                Log.i(TAG, "setPresetApp failuer: " + errorCode.name() + " " + e);
                Intent intent = new Intent(context, HuaWeiLiveActivity.class);
                intent.putExtra(EXTRA_INFO, (Parcelable) info);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registration must come before any LiveEvent is posted for the handlers below to receive
        // it; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_media_player);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        videoContainer = (FrameLayout) findViewById(R.id.container);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }

    public OrderInfoRespone getInfo() {
        return info;
    }

    /**
     * The order of steps matters: the helper is created and initialised with the listener and
     * video container before the stream rate, reconnect flag and playMedia are applied. A missing
     * order finishes the activity before any helper exists, so the null checks elsewhere skip the
     * helper calls.
     */
    private void initData() {
        Intent intent = getIntent();
        info = intent.getParcelableExtra(EXTRA_INFO);
        if (info == null) {
            ToastUtils.showLong("订单信息为空！");
            finish();
            return;
        }
        OrderId = info.OrderId;
        // 获取用户信息
        final String ucid = SdkLoginManager.getInstance().getUCID();

        // 初始化SDK管理类
        hwyManager = new DdyDeviceMediaHelper(this);
        hwyManager.switchVoice(true);
        // 初始化SDK
        initHwyManager(ucid, OrderId);
        // 初始化SDK业务处理
        initBusinessProcess();
        // The rate comes from the ChangeVideoQuality handler, with "1500" used on first run; the
        // same string is passed for both arguments.
        String streamRate = SPUtils.getInstance().getString("lasted_video_rate", "1500");

        hwyManager.setPullStreamRate(streamRate, streamRate);
        hwyManager.setReConnect(true);
        // 添加loading视图
        addLoadingView();
        // 播放视频流
        hwyManager.playMedia(OrderId, ucid, "", new DdyDeviceMediaContract.Callback() {
            @Override
            public void success(Object o) {

            }

            @Override
            public void failuer(DdyDeviceErrorConstants errorCode, String e) {
                LogUtils.e("playMedia", errorCode + "," + e);
                // The error code's ordinal and message are reported through DdySdk before the
                // activity closes.
                DdySdk.getInstance().setOwnEvent(errorCode.ordinal(), e);
                ToastUtils.showShort(e + errorCode);
                finish();
            }
        });
    }

    /**
     * 初始化业务请求
     */
    private void initBusinessProcess() {
        // shake
        hwyManager.addProcessRequest("shake", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                EventBus.getDefault().post(new MyEvent.ProcessEvent("shake", data));
            }
        });
        // nroot
        hwyManager.addProcessRequest("nroot", new IHwySdkFuncProcess() {
            @Override
            public void request(String data) {
                EventBus.getDefault().post(new MyEvent.ProcessEvent("nroot"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause post ShotSwitch with their two flags swapped, so listeners see
        // which of the two states the player is in.
        EventBus.getDefault().post(new MyEvent.ShotSwitch(false, true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new MyEvent.ShotSwitch(true, false));
        OrderManager.getInstance().FreashType = 4;
    }

    /**
     * Called from onDestroy and again before initData rebuilds the helper after an order change.
     */
    private void uninitData() {
        if (hwyManager != null) {
            hwyManager.uninit();
        }
    }

    /**
     * The helper binds to videoContainer here; a false result only shows a toast, and initData
     * still goes on to configure and play.
     */
    private void initHwyManager(String ucid, long orderId) {
        // 创建用户信息对象
        DdyUserInfo userInfo = new DdyUserInfo();
        userInfo.UCID = ucid;
        userInfo.OrderId = orderId;
        boolean ret = hwyManager.init(userInfo, "",
                "", new IHwySDKListener() {

                    @Override
                    public void upPing(String pingRtt) {
                        Log.d(TAG, "upPing()" + " pingRtt:" + pingRtt);
                        EventBus.getDefault().post(new MyEvent.PingShow(pingRtt));
                    }

                    @Override
                    public void upFps(String fps) {
                        Log.d(TAG, "upFps()" + " fps:" + fps);
                    }

                    @Override
                    public void upTraffic(long totalRx, long totalTx) {
                    }

                    @Override
                    public void upFrameTime(long time) {
                    }

                    /**
                     * @param id 具体值参考{@link ActionCode}
                     * @param msg 消息内容
                     */
                    @Override
                    public void actionCodeCallback(int id, String msg) {
                        Log.d(TAG, "actionCodeCallback()" + " code:" + id + " value:" + msg);
                        if (ActionCode.isErrExitAction(id)) {
                            if (id != ActionCode.KICKED_OUT) {
                                ToastUtils.showLong(msg);
                            }
                            finish();
                        } else if (id == ActionCode.FIRST_FRAME) {
                            // View.postDelayed runs the swap on the UI thread 150 ms after the
                            // first-frame code arrives.
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mediaFirstFrameSuccess();
                                }
                            }, 150);

                        }
                        DdySdk.getInstance().setOwnEvent(id, msg);
                    }

                    @Override
                    public void upClipboard(String cilp) {
                        Log.d(TAG, "upClipboard()" + " value:" + cilp);
                    }

                    @Override
                    public void upNoticeSyncInfo(NoticeSyncInfo info) {
                        Log.d(TAG, "upNoticeSyncInfo()" + info.toString());
                    }

                    @Override
                    public void autoRotateScreen(int orientation) {
                        Log.d(TAG, "autoRotateScreen()" + " rotate:" + orientation);
                        // Rotation is applied to rootView, which holds the video container and the
                        // overlay views.
                        HWLiveUIHelper.rotateUI(orientation, rootView);
                    }
                }, videoContainer, false);
        if (!ret) {
            ToastUtils.showShort("初始化失败，详见logcat");
        }
    }

    /**
     * 添加loading视图
     */
    private void addLoadingView() {
        HWLiveUIHelper.addLoadingView(mContext, rootView);
        HWLiveUIHelper.removeView(rootView, HWLiveControlView.class.getSimpleName());
        HWLiveUIHelper.removeView(rootView, HWLiveOperaView.class.getSimpleName());
        HWLiveUIHelper.removeView(rootView, HWLiveProfessionView.class.getSimpleName());
    }

    /**
     * 第一帧视频画面
     */
    private void mediaFirstFrameSuccess() {
        // The profession view is always added. The stored flag (default false) chooses between a
        // hidden profession view with the control view, or a shown profession view with the opera
        // view.
        HWLiveUIHelper.removeLoadingView(rootView);
        HWLiveUIHelper.addProfessionView(mContext, rootView);
        boolean profesiionState = SPUtils.getInstance().getBoolean("PROFESSION_VIEW_SHOW_OR_HIDE", false);// 展开状态
        if (!profesiionState) {
            HWLiveUIHelper.showProfessionView(false, rootView);
            HWLiveUIHelper.addControlView(mContext, rootView);
        } else {
            HWLiveUIHelper.showProfessionView(true, rootView);
            // 展开默认专业版界面
            HWLiveUIHelper.addOperaView(mContext, rootView);
        }
    }

    /**
     * 0 means no back press is waiting for confirmation.
     */
    private long clickBackTime = 0;

    @Override
    public void onBackPressed() {
        eixt();
    }

    /**
     * Exiting needs two presses within 3000 ms. For example, presses at 10000 and 12500 ms differ
     * by 2500, so the second one quits; a second press at 14000 differs by 4000, so that press
     * starts a new window instead.
     */
    private void eixt() {
        CLog.e(TAG, "eixt: ");
        if (clickBackTime == 0) {
            clickBackTime = System.currentTimeMillis();
            ToastUtils.showLong("再次点击退出设备画面");
        } else {
            long times = System.currentTimeMillis();
            if (times - clickBackTime > 3000) {
                clickBackTime = times;
                ToastUtils.showLong("再次点击退出设备画面");
            } else {
                quitActivity(true);
            }
        }
    }

    /**
     * Both the back-press confirmation and the timeout event close the player through this method.
     */
    public void quitActivity(boolean isClick) {
        CLog.e(TAG, "quitActivity: ");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first keeps EventBus handlers from reaching the helper while it is being
        // released.
        EventBus.getDefault().unregister(this);
        uninitData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.LiveTimeoutCloseEvent event) {
        quitActivity(false);
    }

    /**
     * Key codes go to the current order; this does nothing until initData has created the helper.
     */
    public void doKeyEvent(int keyCode) {
        if (hwyManager != null) {
            hwyManager.doKeyEvent(OrderId, keyCode);
        }
    }

    /**
     * A stored rate takes priority over the field; a missing or empty preference falls back to the
     * field, which starts as High.
     */
    public QualityDefinition getQualityDefinition() {
        String lastedVideoRate = SPUtils.getInstance().getString("lasted_video_rate", "");
        if (!TextUtils.isEmpty(lastedVideoRate)) {
            return QualityDefinition.parseValue(lastedVideoRate);
        }
        return qualityDefinition;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.ChangeVideoQuality changeVideoQuality) {
        // The value is stored so the next initData uses it as the pull rate; it must be a numeric
        // string for parseInt, for example "1500" becomes 1500.
        qualityDefinition = changeVideoQuality.qualityDefinition;
        // 记住用户选择视频码率
        String value = qualityDefinition.value;
        SPUtils.getInstance().put("lasted_video_rate", value);
        if (hwyManager != null) {
            hwyManager.changeBitrate(Integer.parseInt(value));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.ChangeOrder changeOrder) {
        final OrderInfoRespone orderInfo = changeOrder.orderInfo;
        if (hwyManager != null) {
            hwyManager.changeMedia(orderInfo.OrderId, SdkLoginManager.getInstance().getUCID(), SdkLoginManager.getInstance().getUserToken(), new DdyDeviceMediaContract.Callback() {
                @Override
                public void success(Object o) {
                    uninitData();
                    Intent intent = getIntent();
                    intent.putExtra(EXTRA_INFO, (Parcelable) orderInfo);
                    // initData reads the order from getIntent, so the intent must be updated
                    // before the call.
                    setIntent(intent);
                    initData();
                }

                @Override
                public void failuer(DdyDeviceErrorConstants errorCode, String e) {
                    LogUtils.e("playMedia", errorCode + "," + e);
                    ToastUtils.showShort(e + errorCode);
                    finish();
                }
            });

        }
    }

    /**
     * Returns the same field as getInfo, which initData replaces when the order changes.
     */
    public OrderInfoRespone getOrderInfo() {
        return info;
    }
}
