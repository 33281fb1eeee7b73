/*
 * Renders one cloud-phone order as a card in a paged list and keeps it in step with later status
 * changes. setData stores the order, its position and the list size, then showView hides the
 * shared panels and shows one chosen by maintenance state, then clone state, then OrderStatus.
 * Running, unlocked devices get a live screenshot from the device command helper, shown through
 * Glide, with one delayed retry if the capture comes back empty. A Handler timer turns the
 * stopping state back to running after a minute unless reFresh reports a status other than 3.
 * While attached, the view listens on EventBus for ShotPC events, which either refresh the
 * screenshot or poll the order detail and redraw.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddy.base.utils.MyTimeUtil;
import com.cyjh.ddy.base.utils.Utils;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.DdyOrderContract;
import com.cyjh.ddysdk.order.DdyOrderHelper;
import com.cyjh.ddysdk.order.base.bean.DdyOrderInfo;
import com.cyjh.ddysdk.order.base.bean.DeviceExServiceInfo;
import com.cyjh.ddysdk.order.base.bean.DeviceMaintainCfg;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.bean.business.DeviceTypeMsg;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.glide.GlideRoundTransform;
import com.gallelia.ddy.ui.dialog.view.OrderDetailDialog;
import com.gallelia.ddy.ui.my.dialog.ExchangeCardDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.contract.YSJCloundHomepageContract;
import com.gallelia.ddy.ui.ysj.inf.IFunctionRedCallback;
import com.gallelia.ddy.ui.ysj.inf.IorderdeatilCallback;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.youchuang.BaseApplication;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view side of the homepage contract and as the shared click listener; onClick tells
 * the four wired children apart by view id.
 */
public class YSJCloudHomePageView extends LinearLayout implements View.OnClickListener, YSJCloundHomepageContract.IView {
    public static final String TAG = "YSJCloudHomePageView";
    private TextView mTitle;
    private TextView mTxtMonthCard;
    private ImageView mImgMonthCard;
    private TextView mMoreNotRed;
    private TextView mMoreRed;
    private TextView mTxtRemark;
    private ImageView mImg;//设备显示
    private ImageView mDisEdit;//备注修改
    private TextView mTime;
    private TextView mFresh;
    private TextView mStatr;
    private TextView mTxtStatus;
    private RelativeLayout mTopLayout;
    private ImageView mStopImg;
    private LinearLayout mStopLy;
    private LinearLayout mRestartLy;
    /**
     * Current order. setData and reFresh replace it, and OrderStatus is also changed in place by
     * stop, stopFail, the timeout handler and the ShotPC detail callback; screenshot is the only
     * reader here that checks it for null.
     */
    private OrderInfoRespone info;
    private Context mContext;
    /**
     * Text that alterRelete copies both into the remark label and into info.OrderRemark.
     */
    private String mDis;
    /**
     * Copied from the order in setData only; reFresh does not update it, so the ShotPC detail
     * request and the attach/detach logs keep using the id from the last setData.
     */
    private long orderId;
    private TextView recharge;
    private LinearLayout llPayNotice;
    private TextView tvPayRecharge;
    private TextView tvPayNoticeClose;
    private CheckBox cbNoWarn;
    private View svip_buy_empty, svip_sell_empty, index_phone_svip_stop;
    private TextView svip_buy_empty_productName, svip_sell_empty_productName;
    private RelativeLayout layoutException;
    private LinearLayout layoutReplace;
    private TextView tvReplace;
    private LinearLayout layoutReConnect;
    private LinearLayout layoutUrl;
    private LinearLayout layoutIcon;
    private RelativeLayout mMainLayout;
    private LinearLayout layoutSave;//数据保护期提示
    private LinearLayout layoutMaintain;//设备维护列表
    private LinearLayout tvMaintain;//设备维护文字
    private TextView btnMaintain;
    private TextView tvSaveTime;
    private TextView tvSaveRecharge;
    private TextView tvSaveDel;
    private LinearLayout layoutOptimization;//数据优化提示
    private TextView tvOpTip;
    private RelativeLayout rlRecoverException;
    private LinearLayout llRecoverChange, llRecoverRetry, llRecoverUrl;
    private ImageView ivDataSave;
    private TextView tvDataSave, tvDataSaveNotice;
    private RecyclerView rvSaveExtend;
    private int position;//当前所在RecyclerView中的position
    private int allItem;//总共有多少个item
    private TextView tvCurrentNum;//当前第几个item
    private View layoutCloneState;//复制状态
    private TextView tvCloneState;//复制状态大字体
    private TextView tvCloneTip;//复制状态提示

    /**
     * Last known OrderStatus, set by setData, by reFresh and by a detail reply of 2. stopFail
     * restores info.OrderStatus from it, and ShotPC takes a screenshot only when it is 2 or 14.
     */
    private int mStatus;
    private static final int SCREENSHOT = 2;

    private static final int CLOSE_MESSAGE_TIMEOUT = 1;//关闭弹框msg
    private static final int TIMEOUT = 60 * 1000;//关闭弹框时间1分钟
    /**
     * Set after the first non-empty capture and never cleared. Later screenshot calls then skip
     * the loading placeholder, so the previous image stays up until the new one arrives.
     */
    private boolean haveShotImg = false;

    //截图为空后是否已经重试过一次
    private boolean haveRetry = false;
    private static final int TIMESOCKET = 4000;

    /**
     * The order matters: intitview must inflate and find the children before initlisten attaches
     * listeners to them.
     */
    public YSJCloudHomePageView(Context context) {
        super(context);
        mContext = context;
        intitview();
        initdata();
        initlisten();
    }

    /**
     * Used for XML inflation; it builds the layout and listeners the same way as the code
     * constructor.
     */
    public YSJCloudHomePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        intitview();
        initlisten();

    }

    public YSJCloudHomePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        intitview();
        initlisten();
    }


    private void initdata() {

    }

    private void intitview() {
        // Passing this as root attaches the inflated children directly to this LinearLayout. Every
        // findViewById below depends on that, and none of the found views is null-checked later.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ysj_item_indext, this);
        mTitle = view.findViewById(R.id.index_phone_title);
        mTxtMonthCard = view.findViewById(R.id.text_index_phone_vip);
        mImgMonthCard = view.findViewById(R.id.image_index_phone_vip);
        mTxtRemark = view.findViewById(R.id.index_game_dis_txt_remind_remark);
        mDisEdit = view.findViewById(R.id.index_edit_img);
        mTime = view.findViewById(R.id.index_time);
        mFresh = view.findViewById(R.id.index_freash);
        mStatr = view.findViewById(R.id.index_start);
        mMoreNotRed = view.findViewById(R.id.index_more_btn);
        mMoreRed = view.findViewById(R.id.index_more_btn_red);
        mImg = view.findViewById(R.id.index_img);
        mTxtStatus = view.findViewById(R.id.index_status);
        mRestartLy = view.findViewById(R.id.index_restart_layout);
        mStopLy = view.findViewById(R.id.index_stop_layout);
        mStopImg = view.findViewById(R.id.index_stop_img);
        recharge = view.findViewById(R.id.view_ysj_index_recharge);
        mTopLayout = view.findViewById(R.id.topLayout);
        llPayNotice = view.findViewById(R.id.index_pay_time_notice);
        tvPayRecharge = view.findViewById(R.id.index_pay_time_notice_btn);
        tvPayNoticeClose = view.findViewById(R.id.index_pay_time_notice_btn_close);
        cbNoWarn = view.findViewById(R.id.index_pay_item_notice_checkbox);
        layoutException = view.findViewById(R.id.index_layout_exception);//异常提示区域
        svip_buy_empty = view.findViewById(R.id.svip_buy_empty);
        svip_buy_empty_productName = view.findViewById(R.id.svip_buy_empty_productName);
        svip_sell_empty_productName = view.findViewById(R.id.svip_sell_empty_productName);
        svip_sell_empty = view.findViewById(R.id.svip_sell_empty);
        index_phone_svip_stop = view.findViewById(R.id.index_phone_svip_stop);
        layoutReplace = view.findViewById(R.id.index_layout_replace);//提示文字
        tvReplace = view.findViewById(R.id.index_layout_replace_text);//更换链接文字
        layoutReConnect = view.findViewById(R.id.index_layout_reconnect);//重新连接
        layoutUrl = view.findViewById(R.id.index_layout_url);//html页面
        layoutIcon = view.findViewById(R.id.index_icon);//开启手机开关
        mMainLayout = view.findViewById(R.id.main_layout);//整个主页
        layoutSave = view.findViewById(R.id.index_save_layout);
        layoutMaintain = view.findViewById(R.id.index_maintain_layout);
        tvMaintain = view.findViewById(R.id.index_maintain_tv);
        btnMaintain = view.findViewById(R.id.index_maintain_btn);
        tvSaveTime = view.findViewById(R.id.index_phone_data_save_time);
        tvSaveRecharge = view.findViewById(R.id.index_phone_data_save_pay);
        tvSaveDel = view.findViewById(R.id.index_phone_data_del);
        layoutOptimization = view.findViewById(R.id.index_optimization_layout);
        tvOpTip = view.findViewById(R.id.index_phone_data_loading_notice);
        rlRecoverException = view.findViewById(R.id.index_recover_exception);//恢复异常提示
        llRecoverChange = view.findViewById(R.id.index_layout_change);//更换云手机
        llRecoverRetry = view.findViewById(R.id.index_layout_retry_recover);//重试恢复
        llRecoverUrl = view.findViewById(R.id.index_layout_recover_url);//打开H5
        ivDataSave = view.findViewById(R.id.img_index_phone_data_save);
        tvDataSave = view.findViewById(R.id.text_index_phone_data_save);
        tvDataSaveNotice = view.findViewById(R.id.index_phone_data_save_notice);
        rvSaveExtend = view.findViewById(R.id.recycler_index_save_extend);
        tvCurrentNum = view.findViewById(R.id.index_phone_num);
        layoutCloneState = view.findViewById(R.id.index_clone_layout);//复制状态整行
        tvCloneState = view.findViewById(R.id.index_phone_clone_big);//复制状态大字体
        tvCloneTip = view.findViewById(R.id.index_phone_clone_tip);//复制状态提示
    }

    private void initlisten() {
        // Only these four views get this listener, which matches the four ids handled in onClick.
        mImg.setOnClickListener(this);
        recharge.setOnClickListener(this);
        mFresh.setOnClickListener(this);
        mMoreNotRed.setOnClickListener(this);
    }

    /**
     * 设置数据
     *
     * @param info     数据
     * @param position
     * @param allItem
     */
    public void setData(OrderInfoRespone info, int position, int allItem) {
        // Reads info.OrderId before anything else, so info must not be null.
        orderId = info.OrderId;
        CLog.i("setGameeImg", "setData " + info.toString() + orderId + "," + info.DeviceTcpHost);
        this.info = info;

        // Snapshot of the status that stopFail and the ShotPC handler later rely on.
        mStatus = info.OrderStatus;
        this.position = position;
        this.allItem = allItem;
        // Draws the card first; getDeatil(false) only logs here.
        showView(info);
        getDeatil(false);
    }

    private void showView(OrderInfoRespone info) {
        // Shows a one-based counter. For example, position 0 of allItem 3 gives "1/3".
        tvCurrentNum.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, allItem));
        // A null prefix becomes "V- ", and a non-empty suffix is appended. For example, prefix
        // "A-", OrderId 123 and suffix "x" give "A-123x", so the title reads "A-123x(PhoneName)".
        String orderIdText = info.OrderIdPrefix == null ? "V- " + info.OrderId : info.OrderIdPrefix + info.OrderId;
        orderIdText += TextUtils.isEmpty(info.OrderIdSuffix) ? "" : info.OrderIdSuffix;
        mTitle.setText(orderIdText + "(" + info.PhoneName + ")");
        mTime.setText(mContext.getString(R.string.residue_time_str, MyTimeUtil.getDayAndHourTime(info.RemainingMonthCard)));
        // The device type info is used without a null check, both here and for the card name in
        // the -101 and -102 branches.
        DeviceTypeMsg deviceTypeMsg = PresetManger.getInstance().getDeviceTypeInfo(info.MonthCardType);
        GlideManager.glide(mImgMonthCard.getContext(), mImgMonthCard, deviceTypeMsg.CardIcon);
        mTxtMonthCard.setText(deviceTypeMsg.CardName);
        // These seven panels are hidden before the branch chain, so a card redrawn for another
        // order or status does not keep a panel from the previous one.
        layoutMaintain.setVisibility(View.GONE);
        layoutCloneState.setVisibility(View.GONE);
        layoutException.setVisibility(View.GONE);
        rlRecoverException.setVisibility(View.GONE);
        mStopLy.setVisibility(View.GONE);
        layoutSave.setVisibility(View.GONE);
        layoutOptimization.setVisibility(View.GONE);
        // Checks run in priority order: maintenance with MaintainStatus 1 wins over cloning, and
        // cloning over every OrderStatus branch. The status text and image are left as they were
        // in those first two cases.
        if (info.MaintainInfo != null && info.MaintainInfo.getMaintainStatus() == 1) {
            //设备维护
            layoutMaintain.setVisibility(VISIBLE);
        } else if (info.DeviceCloneStatus != 0) {
            //设备复制
            layoutCloneState.setVisibility(VISIBLE);
            // Clone states 1, 2 and 3 each choose a pair of title and tip texts. Any other
            // non-zero state shows the clone row with whatever texts it already held.
            if (info.DeviceCloneStatus == 1) {
                tvCloneState.setText(R.string.index_phone_clone_create);
                tvCloneTip.setText(R.string.index_phone_clone_notice);
            } else if (info.DeviceCloneStatus == 2) {
                tvCloneState.setText(R.string.index_phone_clone_cancel);
                tvCloneTip.setText(R.string.index_phone_clone_notice_cancel);
            } else if (info.DeviceCloneStatus == 3) {
                tvCloneState.setText(R.string.index_phone_clone_ing);
                tvCloneTip.setText(R.string.index_phone_clone_notice_ing);
            }
        } else if (info.OrderStatus == 6 || info.OrderStatus == 4 || info.OrderStatus == -5 || info.OrderStatus == -7) {
            //异常
            mImg.setVisibility(View.GONE);
            // Hides the device image, shows the exception area, styles the status as not running,
            // shows the start icon and label on the start control, and enables refresh.
            layoutException.setVisibility(View.VISIBLE);
            mTxtStatus.setTextAppearance(getContext(), R.style.index_game_no_run);
            mTxtStatus.setText(getResources().getString(R.string.index_game_abnormal));
            mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_no_run), null, null, null);
            mStatr.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_index_phone_start), null, null);
            mStatr.setText(getResources().getString(R.string.btn_start));
            mFresh.setEnabled(true);
        } else if (info.OrderStatus == -6 || info.OrderStatus == -8) {
            //恢复失败
            mImg.setVisibility(View.GONE);
            // Same status styling as the exception branch, but it shows the recovery-exception
            // panel with its change, retry and H5 entries instead.
            rlRecoverException.setVisibility(View.VISIBLE);
            mTxtStatus.setTextAppearance(getContext(), R.style.index_game_no_run);
            mTxtStatus.setText(getResources().getString(R.string.index_game_abnormal));
            mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_no_run), null, null, null);
            mStatr.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_index_phone_start), null, null);
            mStatr.setText(getResources().getString(R.string.btn_start));
            mFresh.setEnabled(true);
        } else {
            // Every remaining status keeps the device image visible. A status matching none of the
            // branches below leaves the texts and image from the last draw.
            mImg.setVisibility(View.VISIBLE);
            if (info.OrderStatus == 1) {
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_link);
                mTxtStatus.setText(getResources().getString(R.string.index_game_link));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_link), null, null, null);
                mStatr.setText(getResources().getString(R.string.btn_stop));
                GlideManager.glide(getContext(), mImg, "", R.drawable.bg_phone_linking);
                mStatr.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_index_phone_stop), null, null);
            } else if (info.OrderStatus == 5) {
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_run);
                mTxtStatus.setText(getResources().getString(R.string.index_game_run));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_run), null, null, null);
                GlideManager.glide(getContext(), mImg, "", R.drawable.bg_phone_restart_black);
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == 7) {
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_run);
                mTxtStatus.setText(getResources().getString(R.string.index_game_run));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_run), null, null, null);
                GlideManager.glide(getContext(), mImg, "", R.drawable.bg_phone_reset_black);
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == -1) {           //订单被删除
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_no_run);
                mTxtStatus.setText(getResources().getString(R.string.index_game_delete));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_no_run), null, null, null);
            } else if (info.OrderStatus == 2 || info.OrderStatus == 14) { //正在运行
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_run);
                mTxtStatus.setText(getResources().getString(R.string.index_game_run));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_run), null, null, null);
                mStatr.setText(getResources().getString(R.string.btn_stop));
                mStatr.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_index_phone_stop), null, null);
                // A locked device shows a static lock image and re-enables refresh at once. The
                // capture path re-enables refresh only from its callbacks.
                if (info.IsLock) {
                    GlideManager.glide(getContext(), mImg, "", R.drawable.bg_phone_lock);
                    mFresh.setEnabled(true);
                } else {
                    screenshot();
                }
            } else if (info.OrderStatus == -2) {      //维护中
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_maintain);
                mTxtStatus.setText(getResources().getString(R.string.index_game_maintain));
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_maintain), null, null, null);
                GlideManager.glide(getContext(), mImg, "", R.drawable.bg_phone_abnormal);
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == 3) {     //停止中
                mTxtStatus.setTextAppearance(getContext(), R.style.index_game_link);
                mTxtStatus.setText(getResources().getString(R.string.index_game_stoping));
                mStopLy.setVisibility(View.VISIBLE);
                // Removing the pending message first means a repeated draw in status 3 restarts
                // the one-minute timer instead of queueing a second timeout.
                handler.removeMessages(CLOSE_MESSAGE_TIMEOUT);
                handler.sendEmptyMessageDelayed(CLOSE_MESSAGE_TIMEOUT, TIMEOUT);
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_link), null, null, null);
            } else if (info.OrderStatus == -4 || info.OrderStatus == 15) {//数据保护期解锁提示
                layoutSave.setVisibility(View.VISIBLE);
                mTime.setText(R.string.status_expire);
                // If ProtectTime is null this text would end in "null", but the check below hides
                // the label in that case.
                tvSaveTime.setText(mContext.getString(R.string.save_time_str_card) + info.ProtectTime);
                // Walks the extra services, skipping those whose ServiceCode is "SJBC". The size
                // check runs after each add, so at most four are collected.
                if (!Utils.isCollectionEmpty(info.ExServiceInfos)) {
                    List<DeviceExServiceInfo> list = new ArrayList<>();
                    for (DeviceExServiceInfo serviceInfo : info.ExServiceInfos) {
                        if (!serviceInfo.ServiceCode.equals("SJBC")) {
                            list.add(serviceInfo);
                        }
                        if (list.size() >= 4) {
                            break;
                        }
                    }
                }
                // Null or empty ProtectTime hides all three protection texts together.
                if (TextUtils.isEmpty(info.ProtectTime)) {
                    setDataSaveTipVisible(GONE);
                } else {
                    setDataSaveTipVisible(VISIBLE);
                }
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == 11) {
                // Statuses 11, 13 and 12 share the optimization panel and differ only in the tip
                // string.
                layoutOptimization.setVisibility(View.VISIBLE);
                tvOpTip.setText(R.string.index_phone_data_loading_optimization);
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == 13) {
                layoutOptimization.setVisibility(View.VISIBLE);
                tvOpTip.setText(R.string.index_phone_data_loading_recharge);
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == 12) {
                layoutOptimization.setVisibility(View.VISIBLE);
                tvOpTip.setText(R.string.index_phone_data_loading_exception);
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == -101) {//抢购后的数据保护期
                // INVISIBLE keeps the recharge button's space in the layout. The branch then shows
                // the bought panel and the stop overlay, and the format fills in the card name and
                // StayOrderName.
                recharge.setVisibility(View.INVISIBLE);
                svip_sell_empty.setVisibility(View.GONE);
                svip_buy_empty.setVisibility(View.VISIBLE);
                index_phone_svip_stop.setVisibility(VISIBLE);
                svip_buy_empty_productName.setText(String.format("您已抢购了%s:%s", deviceTypeMsg.CardName, info.StayOrderName));
                mFresh.setEnabled(true);
            } else if (info.OrderStatus == -102) {//出售后的数据保护期
                // Mirror of the -101 branch, showing the sold panel instead of the bought one.
                recharge.setVisibility(View.INVISIBLE);
                svip_buy_empty.setVisibility(View.GONE);
                svip_sell_empty.setVisibility(View.VISIBLE);
                index_phone_svip_stop.setVisibility(VISIBLE);
                svip_sell_empty_productName.setText(String.format("您已购买了%s:%s", deviceTypeMsg.CardName, info.StayOrderName));
                mFresh.setEnabled(true);

            }
        }
    }

    /**
     * Keeps the three data-protection labels in step so they are never shown partly.
     */
    private void setDataSaveTipVisible(int visible) {
        tvDataSave.setVisibility(visible);
        tvDataSaveNotice.setVisibility(visible);
        tvSaveTime.setVisibility(visible);
    }

    private void screenshot() {
        // The loading placeholder appears only until the first successful capture.
        if (!haveShotImg) {
            GlideManager.glide(BaseApplication.getInstance(), mImg, R.drawable.bg_phone_loading);
        }
        // The placeholder may already be showing when this guard returns with no order.
        if (info == null) {
            Log.i("screencap", "updateScreen info=null");
            return;
        }
        Log.i("screencap", "updateScreen " + info.toString() + info.OrderId + ", " + info.DeviceTcpHost);

        // Asks for a 260 by 470 dp capture converted to pixels. The result arrives through one of
        // the two callbacks below.
        DdyDeviceCommandHelper.getInstance().screencap(info,
                ConvertUtils.dp2px(260), ConvertUtils.dp2px(470),
                new DdyDeviceCommandContract.ScreenCap.IView() {
                    @Override
                    public void updateScreenCap(long deviceId, byte[] imgByte) {
                        // imgByte is used without a null check; a zero length is treated as an
                        // empty capture and handed to the retry logic.
                        int length = imgByte.length;
                        Log.i("screencap", "updateScreenCap length=" + length);
                        if (length != 0) {
                            haveShotImg = true;
                            // The bytes are decoded with an auto-rotation of 90, a centre crop and
                            // corners rounded by 26, in the order passed.
                            GlideManager.glideSkipMemoryCache(mContext, mImg, imgByte, new GlideManager.AutoRotateTransformation(BaseApplication.getInstance(), 90), new CenterCrop(BaseApplication.getInstance()), new GlideRoundTransform(BaseApplication.getInstance(), 26));

                        } else {
                            retryScreenshot();//截图为空，尝试重新获取
                        }
                        // Refresh is re-enabled whether the capture had data or was empty, so the
                        // user can trigger another attempt.
                        mFresh.setEnabled(true);
                    }

                    @Override
                    public void updateScreenCapFailure(long deviceId, DdyDeviceErrorConstants errorConstants, String message) {
                        Log.e("screencap", "updateScreenCapFailure " + deviceId + "," + errorConstants + ":" + message);
                        // A failed capture is only logged and refresh re-enabled; unlike an empty
                        // capture, it is not retried.
                        mFresh.setEnabled(true);
                    }
                });
    }


    /**
     * 重试获取截图
     */
    private void retryScreenshot() {
        // haveRetry is never reset, so at most one retry runs over the view's lifetime, and any
        // later empty capture just leaves the current image.
        if (haveRetry) {
            return;
        }
        // Posting on mImg runs the retry on the UI thread 2500 ms later, through the same
        // screenshot path and its null guard.
        mImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mImg != null)
                    screenshot();
            }
        }, 2500);
        haveRetry = true;
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with if/else rather than switch, and clicks on any other id are
        // ignored.
        int id = v.getId();
        if (id == R.id.index_img) {//进入手机
            toLiveActivity();
        } else if (id == R.id.view_ysj_index_recharge) {//充值
            ExchangeCardDialog.showDialog(mContext);
        } else if (id == R.id.index_freash) {//刷新 刷新截图
            screenshot();
        } else if (id == R.id.index_more_btn) {//更多
            moreFun();
        }
    }

    /**点击进入手机内部*/
    private void toLiveActivity() {
        // Sets the shared manager's FreashType to 4 before opening the live screen with the
        // current order.
        OrderManager.getInstance().FreashType = 4;
        HuaWeiLiveActivity.startActivity(mContext, info);
    }

    @Override
    public void getDeatil(boolean isAlter) {
        CLog.e("YSJcloundHomepageview", "isAlter" + isAlter);
    }


    @Override
    public void alterRelete() {
        // Updates the label and the stored order together, so a later redraw or dialog sees the
        // same remark.
        mTxtRemark.setText(mDis);
        info.OrderRemark = mDis;

    }


    /**
     * Puts back the status captured in mStatus, undoing the local change to 3 made by stop.
     */
    @Override
    public void stopFail() {
        //停止失败
        info.OrderStatus = mStatus;
    }

    @Override
    public void maintainMsg(List<DeviceMaintainCfg> list) {

    }

    @Override
    public void detailFail() {
        // Clearing the flag keeps the next reFresh from being treated as the reply to a reconnect.
        isExceptionReConnecting = false;
    }

    //停止手机
    private void stop() {
        // Marks the order as stopping only locally, and stopFail reverts it from mStatus.
        info.OrderStatus = 3;

    }


    private boolean isExceptionReConnecting = false;//正在重新连接
    /**
     * Built during construction without a Looper argument, so it runs on the constructing thread's
     * Looper. Its only message is the stop timeout.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // After the timeout it hides the stopping layout and forces the stored status to 2,
            // but neither mStatus nor the rest of the card is redrawn.
            if (msg.what == CLOSE_MESSAGE_TIMEOUT) {
                mStopLy.setVisibility(View.GONE);
                CLog.d(YSJCloudHomePageView.class.getSimpleName(), "订单状态：" + mStatus);
                info.OrderStatus = 2;//更改手机状态为运行中
            }
            // Returns true for every message, so all of them count as handled.
            return true;
        }
    });

    /**
     * Replaces the order without redrawing. During a reconnect, a reply with status 6 returns
     * early and leaves mStatus and any pending timeout alone. Otherwise mStatus follows the new
     * status, and the stop timer is cancelled unless the order is still in status 3.
     */
    @Override
    public void reFresh(OrderInfoRespone info) {
        CLog.i("setGameeImg", "reFresh " + info.toString() + info.OrderId + "," + info.DeviceTcpHost);
        this.info = info;
        if (isExceptionReConnecting) {
            isExceptionReConnecting = false;
            Log.i("ReConnecting", "reFresh OrderId=" + this.info.OrderId + ", OrderStatus=" + this.info.OrderStatus);
            if (this.info.OrderStatus == 6) {
                return;
            }
        }
        mStatus = info.OrderStatus;
        if (info.OrderStatus != 3) {
            handler.removeMessages(CLOSE_MESSAGE_TIMEOUT);
        }
    }

    @Override
    public Context getCurrentContext() {
        return mContext;
    }

    @Override
    public OrderInfoRespone getOrderInfo() {
        return info;
    }

    /**
     * Registering here and unregistering on detach keeps the EventBus subscription paired with
     * window attachment. EventBus throws if the same subscriber registers twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow: " + orderId);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow: " + orderId);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
        Log.i(TAG, "onWindowSystemUiVisibilityChanged: " + visible + " " + orderId);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        Log.i(TAG, "onVisibilityAggregated: " + isVisible + " " + orderId);
    }

    public void stopConnect() {

    }


    /**
     * Opens the order detail dialog for this card's position. Restart and Reset both request a
     * full group order list with "refresh_all", the other callbacks do nothing, and getFunctionRed
     * returns null.
     */
    private void moreFun() {
        OrderDetailDialog.showDialog(mContext, info, position, new IorderdeatilCallback() {
            @Override
            public void over() {
            }

            @Override
            public void Restart() {
                OrderManager.getInstance().getGroupOrderListRequest("refresh_all");
            }

            @Override
            public void Reset() {
                OrderManager.getInstance().getGroupOrderListRequest("refresh_all");
            }

            @Override
            public void AlterListinfo(long callbackData, String xftop) {
            }

            @Override
            public Map<String, IFunctionRedCallback.Data> getFunctionRed() {
                return null;
            }

            @Override
            public void setFunctionRedRead(String functionKey, long orderId) {
            }
        });
    }

    /**
     * Delivered on the main thread, so showView and screenshot can update views directly from
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ShotPC message) {
        // Captures only when the event targets this card's position and the last known status is 2
        // or 14. Every other event polls the order detail instead.
        if (message.position == position && (mStatus == 2 || mStatus == 14)) {
            Log.i("YSJCareView", "screenshot() " + info.OrderId + ", isLock " + info.IsLock);
            screenshot();
        } else {
            //请求一次订单状态
            DdyOrderHelper.getInstance().requestOrderDetail(orderId, SdkLoginManager.getInstance().getUCID(), "",
                    SdkLoginManager.getInstance().getUserToken(), new DdyOrderContract.TCallback<DdyOrderInfo>() {
                        @Override
                        public void onSuccess(DdyOrderInfo info) {
                            // Only a reply of status 2 changes anything. The parameter hides the
                            // field, so the card's own order is reached through
                            // YSJCloudHomePageView.this, and the redraw then takes a screenshot
                            // unless the device is locked.
                            if (info.OrderStatus == 2) {
                                mStatus = info.OrderStatus;
                                if (YSJCloudHomePageView.this.info != null) {
                                    YSJCloudHomePageView.this.info.OrderStatus = mStatus;
                                    showView(YSJCloudHomePageView.this.info);
                                }
                            }
                        }

                        @Override
                        public void onFail(DdyOrderErrorConstants errorConstants, String message) {

                        }
                    });
        }
    }
}
