/*
 * Bottom sheet for one device order and its actions. The constructor sizes the window, inflates
 * the layout, wires clicks, registers for event-bus events and requests the order detail. Each
 * successful reply copies the server status into the shared order object and re-renders through
 * showView. showView picks the label, preview image and visible buttons from that status. While
 * the status is not 2, another request is scheduled ten seconds later on the main-thread handler.
 * One instance lives in a static field, and dismiss undoes the handler, the field and the
 * event-bus registration.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddy.base.utils.MyTimeUtil;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.DdyOrderContract;
import com.cyjh.ddysdk.order.DdyOrderHelper;
import com.cyjh.ddysdk.order.base.bean.DdyOrderInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.bean.business.DeviceTypeMsg;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.glide.GlideRoundTransform;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.gallelia.ddy.ui.my.dialog.ExchangeCardDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.inf.IorderdeatilCallback;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.youchuang.BaseApplication;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "OrderDetailDialog";
    private View rootView;

    private OrderInfoRespone orderinfo;
    private TextView mOrderTitle;
    private TextView mStatus;
    private TextView mRuningtime;
    private ImageView mClose;
    private ImageView mIndexImg;
    private TextView mIndexTv;
    private Context mContext;
    private ImageView mGameImage;
    private View mFee;
    private View mStartLay;
    private IorderdeatilCallback mcallback;
    private View mRestartLay;
    private View mResetLay;
    private int position = -1;
    /**
     * Main-looper handler that carries the delayed re-poll; dismiss clears all its callbacks so no
     * queued poll runs after the sheet closes.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once a screenshot frame arrives; from then on screenshot no longer puts the loading
     * placeholder back, so later polls keep the last frame on screen.
     */
    private boolean haveShotImg = false;
    /**
     * Status from the constructor argument and then from each successful poll; the failure
     * branches of restartOrder and resetOrder copy it back into orderinfo.
     */
    private int mOrderStues;
    /**
     * The one shared instance, set by showDialog and cleared in dismiss.
     */
    public static OrderDetailDialog sOrderDeatilDialog;

    /**
     * Reuses the held instance when there is one. A second call while a sheet is open just shows
     * it again, and the new context, order, position and callback are not applied. A new instance
     * has already sent its first detail request from the constructor before show runs.
     */
    public static OrderDetailDialog showDialog(Context context, OrderInfoRespone orderInfoRespone,
                                               int position, IorderdeatilCallback callback) {
        if (null == sOrderDeatilDialog) {
            sOrderDeatilDialog =
                    new OrderDetailDialog(context, orderInfoRespone, position, callback);
        }
        sOrderDeatilDialog.show();
        return sOrderDeatilDialog;
    }

    public OrderDetailDialog(Context context, OrderInfoRespone orderInfoRespone,
                             int position, IorderdeatilCallback callback) {
        super(context, R.style.quick_option_dialog);
        this.mContext = context;
        this.orderinfo = orderInfoRespone;
        this.mOrderStues = orderInfoRespone.OrderStatus;
        this.mcallback = callback;
        this.position = position;

        // Order matters: initData configures the window, init finds the views that setlisten and
        // showView use, and the register below pairs with the unregister in dismiss.
        initData();
        init();
        setlisten();
        EventBus.getDefault().register(this);
        getDetial();
    }

    /**
     * Anchors the window to the bottom edge at full width and content height, removes the decor
     * padding and applies the dialog animation style.
     */
    public void initData() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    public void init() {
        // Inflated without a parent and then installed as the content; a tap outside or back
        // closes the sheet.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_orderdeatil, null);
        setContentView(rootView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mClose = rootView.findViewById(R.id.icon_close_add_devices);
        mOrderTitle = rootView.findViewById(R.id.index_devices_list_text);
        mStatus = rootView.findViewById(R.id.dialog_orderearil_status);
        mRuningtime = rootView.findViewById(R.id.dialog_orderearil_runningtime);
        mIndexImg = rootView.findViewById(R.id.dialog_orderearil_img);
        mIndexTv = rootView.findViewById(R.id.dialog_orderearil_txt);
        mGameImage = rootView.findViewById(R.id.dialog_orderearil_Image);
        mFee = rootView.findViewById(R.id.dialog_orderearil_mFee_container);
        mStartLay = rootView.findViewById(R.id.dialog_orderearil_mStart_layout);
        mRestartLay = rootView.findViewById(R.id.dialog_orderearil_mResatrt_layout);
        mResetLay = rootView.findViewById(R.id.dialog_orderearil_mReset_layout);
    }

    private void setlisten() {
        mClose.setOnClickListener(this);
        mStartLay.setOnClickListener(this);
        mFee.setOnClickListener(this);
        mRestartLay.setOnClickListener(this);
        mResetLay.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window closes: pending re-polls are dropped and the static reference is
        // cleared, so the next showDialog builds a fresh sheet.
        mHandler.removeCallbacksAndMessages(null);
        sOrderDeatilDialog = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static close used by the click handlers and the logout event; does nothing when no sheet is
     * held.
     */
    public static void dissmissDialog() {
        if (null != sOrderDeatilDialog) {
            sOrderDeatilDialog.dismiss();
        }
    }

    /**
     * 获取下单详情
     */
    public void getDetial() {
        // Requests the detail for this order id with the signed-in user's id; the reply arrives on
        // the callback below.
        DdyOrderHelper.getInstance().
                requestOrderDetail(orderinfo.OrderId, SdkLoginManager.getInstance().getUCID(),
                        "", "", new DdyOrderContract.TCallback<DdyOrderInfo>() {

                            @Override
                            public void onSuccess(DdyOrderInfo data) {
                                // A reply that arrives after the sheet closed starts no new poll.
                                if (!isShowing()) {
                                    return;
                                }
                                Log.i(TAG, "onSuccess(): " + data.toString());
                                // The new status goes both into mOrderStues and into the order
                                // object, which showView and the click handlers read.
                                mOrderStues = data.OrderStatus;
                                orderinfo.OrderStatus = mOrderStues;
                                showView();
                                // Keep polling every 10 seconds until the order reaches status 2
                                if (data.OrderStatus != 2){
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getDetial();
                                        }
                                    }, 10_000);
                                }
                            }

                            @Override
                            public void onFail(DdyOrderErrorConstants errorConstants, String msg) {
                                // A failed request only logs and schedules nothing, so polling
                                // stops after the first failure.
                                Log.i(TAG, "onFail(): " +
                                        "".concat(" code=" + errorConstants.value())
                                                .concat(" msg=" + msg));
                            }
                        });
    }

    /**
     * 显示view
     */
    public void showView() {
        // Each pass first restores the default layout (restart and reset hidden, start and preview
        // shown), so the branches below only change what differs for their status.
        mRestartLay.setVisibility(View.GONE);
        mResetLay.setVisibility(View.GONE);
        mStartLay.setVisibility(View.VISIBLE);
        mGameImage.setVisibility(View.VISIBLE);
        // Remaining time is RemainingMonthCard formatted as days and hours.
        mRuningtime.setText(
                mContext.getString(R.string.residue_time_str,
                        MyTimeUtil.getDayAndHourTime(orderinfo.RemainingMonthCard)));
        // Title example: null prefix, OrderId 123, empty suffix and PhoneName P give V- 123(P); a
        // non-null prefix replaces V- and a non-empty suffix is added before the parenthesis.
        String title = orderinfo.OrderIdPrefix == null ? "V- " + orderinfo.OrderId
                : orderinfo.OrderIdPrefix + orderinfo.OrderId;
        String titles = title + (TextUtils.isEmpty(orderinfo.OrderIdSuffix) ? "" : orderinfo.OrderIdSuffix);
        // Icon, card name and name colour come from the preset entry for the order's card type; an
        // empty name or colour leaves the view as it was. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        DeviceTypeMsg deviceTypeMsg = PresetManger.getInstance().getDeviceTypeInfo(orderinfo.MonthCardType);
        GlideManager.glide(mIndexImg.getContext(),mIndexImg,deviceTypeMsg.SubIcon);
        if (!TextUtils.isEmpty(deviceTypeMsg.CardName)) {
            mIndexTv.setText(deviceTypeMsg.CardName);
        }
        if (!TextUtils.isEmpty(deviceTypeMsg.NameColor)) {
            mIndexTv.setTextColor(Color.parseColor(deviceTypeMsg.NameColor ));
        }

        title = titles + "(" + orderinfo.PhoneName + ")";
        mOrderTitle.setText(title);

        mFee.setVisibility(View.VISIBLE);
        // Status 1 is tested before the clone check, so status 1 shows the link label even when
        // DeviceCloneStatus is non-zero.
        if (orderinfo.OrderStatus == 1) {
            mStatus.setTextAppearance(mContext, R.style.index_game_link);
            mStatus.setText(mContext.getString(R.string.index_game_link));
            mStatus.setCompoundDrawablesWithIntrinsicBounds( mContext.getResources()
                    .getDrawable(R.drawable.ic_link), null, null, null);
        } else {
            // Status 5 or any non-zero DeviceCloneStatus hides start and shows the run label over
            // the no-app image; status 7 below renders the same way.
            if (orderinfo.OrderStatus == 5
                    || orderinfo.DeviceCloneStatus != 0) {
                mStartLay.setVisibility(View.GONE);
                mStatus.setTextAppearance(mContext, R.style.index_game_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.drawable.ic_run),
                        null, null, null);
                mGameImage.setImageResource(R.drawable.ic_no_app_lock_index_device_bg);

            } else if (orderinfo.OrderStatus == 7) {
                mStartLay.setVisibility(View.GONE);
                mStatus.setTextAppearance(mContext, R.style.index_game_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.drawable.ic_run),
                        null, null, null);
                mGameImage.setImageResource(R.drawable.ic_no_app_lock_index_device_bg);
            } else if (orderinfo.OrderStatus == -1) {
                mStatus.setTextAppearance(mContext, R.style.index_game_no_run);
                mStatus.setText(mContext.getResources().getString(R.string.index_game_delete));
                mStatus.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.drawable.ic_no_run),
                        null, null, null);
            } else {
                // Only statuses 2 and 14 reveal restart and reset. A locked device gets the lock
                // image, otherwise a live screenshot. Polling stops at 2, but with 14 every
                // ten-second poll re-renders and requests another screenshot.
                if (orderinfo.OrderStatus == 2 || orderinfo.OrderStatus == 14) {
                    if (orderinfo.IsLock) {
                        mGameImage.setImageResource(R.drawable.ic_no_index_lock_screen);
                    } else {
                        screenshot();
                    }
                    mStatus.setTextAppearance(mContext, R.style.index_game_run);
                    mStatus.setText(mContext.getResources().getString(R.string.index_game_run));
                    mStatus.setCompoundDrawablesWithIntrinsicBounds(
                            mContext.getResources().getDrawable(R.drawable.ic_run),
                            null, null, null);
                    mRestartLay.setVisibility(View.VISIBLE);
                    mResetLay.setVisibility(View.VISIBLE);
                } else {
                    // Statuses 3 and -2 change only the label and icon; buttons keep the defaults
                    // set at the top.
                    if (orderinfo.OrderStatus == 3) {
                        mStatus.setTextAppearance(mContext, R.style.index_game_link);
                        mStatus.setText(mContext.getResources().getString(R.string.index_game_stoping));
                        mStatus.setCompoundDrawablesWithIntrinsicBounds(
                                mContext.getResources().getDrawable(R.drawable.ic_run),
                                null, null, null);
                    } else {
                        if (orderinfo.OrderStatus == -2) {
                            mStatus.setTextAppearance(mContext, R.style.index_game_maintain);
                            mStatus.setText(
                                    mContext.getResources().getString(R.string.index_game_maintain));
                            mStatus.setCompoundDrawablesWithIntrinsicBounds(
                                    mContext.getResources().getDrawable(R.drawable.ic_maintain),
                                    null, null, null);
                        } else {
                            // These six statuses share the abnormal label and the abnormal device
                            // image.
                            if (orderinfo.OrderStatus == 6
                                    || orderinfo.OrderStatus == 4
                                    || orderinfo.OrderStatus == -5
                                    || orderinfo.OrderStatus == -6
                                    || orderinfo.OrderStatus == -7
                                    || orderinfo.OrderStatus == -8) {
                                mStatus.setTextAppearance(mContext, R.style.index_game_no_run);
                                mStatus.setText(
                                        mContext.getResources().getString(R.string.index_game_abnormal));
                                mStatus.setCompoundDrawablesWithIntrinsicBounds(
                                        mContext.getResources().getDrawable(R.drawable.ic_no_run),
                                        null, null, null);
                                mGameImage.setImageResource(R.drawable.ic_no_normal_index_device_bg);
                            } else {
                                // Statuses 11 to 13 hide both start and the preview image.
                                if (this.isOrderRecover(orderinfo.OrderStatus)) {
                                    mStartLay.setVisibility(View.GONE);
                                    mGameImage.setVisibility(View.GONE);
                                    mStatus.setTextAppearance(mContext, R.style.index_game_run);
                                    mStatus.setText(
                                            mContext.getResources().getString(R.string.index_game_run));
                                    mStatus.setCompoundDrawablesWithIntrinsicBounds(
                                            mContext.getResources().getDrawable(R.drawable.ic_run),
                                            null, null, null);
                                } else {
                                    // Statuses -4 and 15 hide start and show the expire label.
                                    if (orderinfo.OrderStatus == -4
                                            || orderinfo.OrderStatus == 15) {
                                        mStartLay.setVisibility(View.GONE);
                                        mStatus.setTextAppearance(mContext, R.style.index_game_maintain);
                                        mStatus.setText(
                                                mContext.getResources().getString(R.string.status_expire));
                                        mStatus.setCompoundDrawablesWithIntrinsicBounds(
                                                mContext.getResources().getDrawable(R.drawable.ic_maintain),
                                                null, null, null);
                                    } else {
                                        // For -101, -102 and any status not matched above, the
                                        // status label keeps its current text; -101 and -102 also
                                        // hide the fee entry.
                                        if (orderinfo.OrderStatus == -101
                                                || orderinfo.OrderStatus == -102) {
                                            mFee.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the loading placeholder until a first frame has arrived. It then asks the device for a
     * capture of 260 by 470 dp converted to pixels. With an empty DeviceTcpHost it stops after the
     * placeholder.
     */
    private void screenshot() {
        if (!haveShotImg) {
            GlideManager.glide(getContext(), mGameImage, "", R.drawable.ic_loading_index_device_bg);
        }

        if (TextUtils.isEmpty(orderinfo.DeviceTcpHost)) {
            return;
        }

        DdyDeviceCommandHelper.getInstance().screencap(orderinfo, ConvertUtils.dp2px(260),
                ConvertUtils.dp2px(470), new DdyDeviceCommandContract.ScreenCap.IView() {
                    @Override
                    public void updateScreenCap(long time, byte[] bytes) {
                        // Each frame is drawn rotated 270 degrees with rounded corners of radius
                        // 10, and the flag keeps later calls from reverting to the placeholder.
                        haveShotImg = true;
                        GlideManager.glide(
                                mContext, mGameImage, bytes,
                                new GlideManager.AutoRotateTransformationH(
                                        BaseApplication.getInstance(), 270f),
                                new GlideRoundTransform(BaseApplication.getInstance(), 10));
                    }

                    @Override
                    public void updateScreenCapFailure(long l, DdyDeviceErrorConstants arg,
                                                       String msg) {
                        // A failed capture only logs, leaving the placeholder or the last frame in
                        // place.
                        CLog.d(OrderDetailDialog.class.getSimpleName(), "screencap fail: " + msg);
                    }
                });
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The tests below are separate ifs rather than else-if, so each one is checked for every
        // click.
        int id = v.getId();
        if (id == mClose.getId()) {
            dissmissDialog();
        }
        // Status -2 stops every action below with a long toast, whichever view was tapped.
        if (orderinfo.OrderStatus == -2) {
            ToastUtils.showLong("正在维护中,无法操作");
            return;
        }
        if (id == mStartLay.getId()) {
            // The sheet closes before the launch, so its polling and event hook are gone when the
            // live screen opens; a recovery status shows only a toast instead.
            dissmissDialog();
            if (!showOrderRecover()) {
                // 正常情况下的进入游戏
                HuaWeiLiveActivity.startActivity(mContext, orderinfo);
            }

        }
        // In a recovery status these buttons close the sheet after the toast. Otherwise only
        // statuses 2 and 14 lead to a confirmation, and any other status ignores the tap.
        if (id == mRestartLay.getId() || id == mResetLay.getId()) {
            if (showOrderRecover()) {
                dissmissDialog();
            } else {
                if (orderinfo.OrderStatus == 2 ||
                        orderinfo.OrderStatus == 14) {
                    if (id == mRestartLay.getId()) {
                        // restartOrder runs only on OK; cancel leaves everything as it is.
                        CommonTipDialogBuilder.showTipDialog(mContext, R.string.restart_tip,
                                new ICommonTipCallBack() {
                                    @Override
                                    public void onOK() {
                                        restartOrder();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    } else if (id == mResetLay.getId()) {
                        CommonTipDialogBuilder.showTipDialog(mContext, R.string.pop_lock_factory_reset,
                                new ICommonTipCallBack() {
                                    @Override
                                    public void onOK() {
                                        resetOrder();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                }
            }

        }
        // Opens the card exchange dialog, then closes this sheet.
        if (id == mFee.getId()) {
            ExchangeCardDialog.showDialog(mContext);
            dissmissDialog();
        }
    }

    /**
     * A logout closes the sheet; the MAIN thread mode delivers the event on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LogoutEvent event) {
        dissmissDialog();
    }


    /**
     * 重启下单
     */
    private void restartOrder() {
        // Asks the server to reboot the order with the user id and token. On success the local
        // status becomes 5, which showView renders as running with start hidden. Restart is then
        // reported to the callback and the sheet closes.
        DdyOrderHelper.getInstance().requestOrderReboot(orderinfo.OrderId,
                SdkLoginManager.getInstance().getUCID(), "",
                SdkLoginManager.getInstance().getUserToken(),
                new DdyOrderContract.Callback() {

                    @Override
                    public void onSuccess(Object result) {
                        CLog.d(TAG, "重启成功！");
                        orderinfo.OrderStatus = 5;
                        mcallback.Restart();
                        dismiss();
                    }

                    @Override
                    public void onFail(DdyOrderErrorConstants errorConstants, String msg) {
                        if (isAlterOrderError(errorConstants.value(), msg)) {
                            orderinfo.OrderStatus = mOrderStues;
                            CLog.d(TAG, "重启失败！");
                        }
                    }
                });
    }

    /**
     * 重置下单
     */
    private void resetOrder() {
        // Same flow as restartOrder for a factory reset: success sets the local status to 7,
        // reports Reset to the callback and closes the sheet.
        DdyOrderHelper.getInstance().requestOrderReset(orderinfo.OrderId,
                SdkLoginManager.getInstance().getUCID(), "",
                SdkLoginManager.getInstance().getUserToken(),
                new DdyOrderContract.Callback() {

                    @Override
                    public void onSuccess(Object result) {
                        CLog.d(TAG, "重置成功！");
                        orderinfo.OrderStatus = 7;
                        mcallback.Reset();
                        dismiss();
                    }

                    @Override
                    public void onFail(DdyOrderErrorConstants errorConstants, String msg) {
                        if (isAlterOrderError(errorConstants.value(), msg)) {
                            orderinfo.OrderStatus = mOrderStues;
                            CLog.d(TAG, "重置失败！");
                        }
                    }
                });
    }

    private boolean isAlterOrderError(int code, String msg) {
        return false;
    }

    /**
     * 显示恢复中的提示
     * return: false为继续走逻辑, true为拦截不走逻辑
     */
    private boolean showOrderRecover() {
        // For statuses 11 to 13 it shows the matching tip when getRecoverTipRes gives a non-zero
        // id and returns true; any other status returns false with no toast.
        if (this.isOrderRecover(orderinfo.OrderStatus)) {
            if (this.getRecoverTipRes(orderinfo.OrderStatus) != 0) {
                ToastUtils.showLong(this.getRecoverTipRes(orderinfo.OrderStatus));
            }
            return true;
        }
        return false;
    }

    /**
     * 获取提示信息资源
     */
    private int getRecoverTipRes(int orderStatus) {
        // Maps 11, 12 and 13 to their tip strings and anything else to 0, which showOrderRecover
        // treats as no tip.
        if (orderStatus == 11) {
            return R.string.index_phone_data_loading_optimization;
        } else if (orderStatus == 12) {
            return R.string.index_phone_data_loading_exception;
        } else if (orderStatus == 13) {
            return R.string.index_phone_data_loading_recharge;
        }

        return 0;
    }

    /**
     * 是否是下单恢复
     */
    private boolean isOrderRecover(int status) {
        // The recovery range shared by showView, showOrderRecover and the click handlers.
        return status == 11
                || status == 12
                || status == 13;
    }
}
