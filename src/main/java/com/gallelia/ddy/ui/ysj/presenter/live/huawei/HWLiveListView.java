/*
 * Overlay panel for the live-device screen: it inflates a layout with a top bar of actions, a
 * bottom bar, an order list and a stream-rate picker, and lets the user switch orders, change
 * video quality, toggle the virtual keyboard, arrange the desktop or leave the screen. The
 * constructor runs initView, then initData, then initListener, because the other two use the views
 * that initView looks up. Order data comes back through the GetOrderListSuccess subscriber, which
 * fills dataList for the adapter; subscribers receive events only while the view is attached,
 * since registration happens in onAttachedToWindow and is undone in onDetachedFromWindow. Quality
 * state is the qualityDefinition field together with the shared-preference flag
 * video_rate_is_auto, and the two drive both the clarity button and the selected rate row. Actions
 * reach sibling views through HWLiveUIHelper on the parent RelativeLayout, or post events on the
 * default EventBus.
 */
package com.gallelia.ddy.ui.ysj.presenter.live.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.base.utils.NiceUtil;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.bean.request.ArrangeDesktopInfo;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.model.DeviceAppModel;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.adapter.OrderListAdapter;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.view.huawei.HWLiveProfessionView;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HWLiveListView extends FrameLayout {
    private int mContentWidth;
    private float mLastX;
    private float mLastY;
    /**
     * Longer and shorter screen side, filled by setScreenXY so they stay the same whichever way
     * the device is turned.
     */
    private int mMaxLenth;
    private int mMinLenth;
    private RecyclerView mRecyclerView;
    private OrderListAdapter mOrderListAdapter;
    /**
     * Last mode passed to setUIType; expected to be one of the UI_ constants below.
     */
    private int uiType;
    public static final int UI_DEFAULT = 1;
    public static final int UI_ORDER_LIST = 2;
    public static final int UI_QUALITY = 3;
    /**
     * Set to View.GONE when a LiveControlVisibleEvent arrives.
     */
    private int visible = 0;
    /**
     * Current manual quality, Standard until initData or a rate tap changes it; it keeps its value
     * while the auto flag is on, so auto mode remembers the last manual choice.
     */
    private QualityDefinition qualityDefinition = QualityDefinition.Standard;
    /**
     * Backing list handed to OrderListAdapter in initView; the order-list handler clears and
     * refills this same list and then notifies the adapter.
     */
    private List<OrderInfoRespone> dataList = new ArrayList<>();
    /**
     * Lock held while dataList is cleared and refilled.
     */
    private final Object object = new Object();
    private long startTime = 0L;
    private long endTime = 0L;
    private float tx = 0.0f;
    private float ty = 0.0f;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private View bottomBarLayout;
    private View leftLand;
    private LinearLayout arrange;
    private TextView rateAuto, rate1080, rate720, rate480, rate360;
    private LinearLayout qualityView;
    private View orderPanel;
    private View streamRatePanel;
    private View container;
    private LinearLayout contentContainer;
    private View modeSwitch;
    private TextView iv_home_txt, iv_clarity_txt, iv_back_txt, iv_upload_txt,showPing;
    private OrderInfoRespone orderInfoRespone;
    private GridLayout topBarLayout;
    /**
     * Landscape flag fixed at construction; setUIType uses it to decide where the list and quality
     * modes are placed.
     */
    private boolean bIsLand;

    /**
     * Set only when initData finds that the context resolves to a HuaWeiLiveActivity; otherwise it
     * stays null.
     */
    private HuaWeiLiveActivity huaWeiLiveActivity;

    /**
     * The three init steps must keep this order: initData and initListener both use views and the
     * adapter created in initView.
     */
    public HWLiveListView(Context context,boolean bIsLand) {
        super(context);
        this.bIsLand=bIsLand;
        initView();
        initData();
        initListener();
    }

    /**
     * Wires every button in the inflated layout; relies on initView having found all of them.
     */
    private void initListener() {
        iv_back_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit is left to the hosting activity; the cast assumes the context is a
                // HuaWeiLiveActivity.
                HuaWeiLiveActivity activity = (HuaWeiLiveActivity) getContext();
                if (activity != null) {
                    activity.quitActivity(false);
                }

            }
        });
        iv_home_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned visibility is the keyboard panel's state after the toggle: VISIBLE
                // means it is now shown, so the button switches to the "hide" icon and label, and
                // GONE gives the reverse.
                int visibility = HWLiveUIHelper.addOperaView(getContext(), (RelativeLayout) getParent());
                if (visibility == View.VISIBLE) {
                    Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_keyboard_hide);
                    drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                    iv_home_txt.setCompoundDrawables(null, drawableForce, null, null);
                    iv_home_txt.setText(R.string.text_keyboard_hide);
                    // Persisted so setKeyboardView shows the same state the next time the panel is
                    // built.
                    SPUtils.getInstance().put("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", true);

                } else if (visibility == View.GONE) {
                    Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_keyboard);
                    drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                    iv_home_txt.setCompoundDrawables(null, drawableForce, null, null);
                    iv_home_txt.setText(R.string.text_keyboard);
                    SPUtils.getInstance().put("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", false);
                }
            }
        });
        iv_clarity_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePanel();
            }
        });
        iv_upload_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is read from the activity before it finishes, so the upload event
                // still carries it; with no activity the event is posted with a null order.
                HuaWeiLiveActivity activity = (HuaWeiLiveActivity) getContext();
                OrderInfoRespone orderInfoRespone = null;
                if (activity != null) {
                    orderInfoRespone = activity.getOrderInfo();
                    activity.finish();
                }

                //跳转上传文件
                EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity(orderInfoRespone));
            }
        });
        arrange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrange request is sent with empty desktop and heatSeatData lists for the
                // current order, with a null last argument to broadHW.
                ArrangeDesktopInfo info = new ArrangeDesktopInfo();
                info.arrangeBean.desktopData=new ArrayList<>();
                info.arrangeBean.heatSeatData = new ArrayList<>();
                new DeviceAppModel().broadHW(orderInfoRespone, info, ArrangeDesktopInfo.class, null);
            }
        });
        modeSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the profession layout and drops the control view. The keyboard panel
                // is forced visible if hidden, and the list view is removed last, because each
                // earlier step looks up the parent through getParent().
                HWLiveUIHelper.showProfessionView(true, (RelativeLayout) getParent());
                HWLiveUIHelper.removeView((RelativeLayout) getParent(), HWLiveControlView.class.getSimpleName());
                //切换到专业版时，如果虚拟键盘处于隐藏状态，则显示
                int scount = HWLiveUIHelper.getOperaViewVisible((RelativeLayout) getParent()) ;
                if ( scount== View.GONE) {
                    HWLiveUIHelper.addOperaView(getContext(), (RelativeLayout) getParent());
                    SPUtils.getInstance().put("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", true);
                }
                HWLiveUIHelper.removeListView((RelativeLayout) getParent());
            }
        });
        // An empty listener still makes contentContainer clickable, so taps inside the content are
        // consumed instead of falling through to container, whose listener closes the panel.
        contentContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Tapping the area outside the content closes the whole overlay.
        container.setOnClickListener(hideListViewListener);
        rate1080.setOnClickListener(rateChangeListener);
        rate720.setOnClickListener(rateChangeListener);
        rate480.setOnClickListener(rateChangeListener);
        rate360.setOnClickListener(rateChangeListener);
        rateAuto.setOnClickListener(rateChangeListener);
        mOrderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderInfoRespone item = (OrderInfoRespone) adapter.getItem(position);
                // Stored 1-based: tapping the first row (position 0) sets POSITON to 1.
                Constants.POSITON = position + 1;
                //切换至选定的订单
                EventBus.getDefault().post(new LiveEvent.ChangeOrder(item));

            }
        });
    }

    /**
     * Kept as a field so rateChangeListener can reuse it to close the overlay after a rate is
     * picked.
     */
    View.OnClickListener hideListViewListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            HWLiveUIHelper.removeListView((RelativeLayout) getParent());
        }
    };

    /**
     * The auto flag takes priority over qualityDefinition. Otherwise each of the four qualities
     * maps to its own icon and label, and a value matching none of them leaves the button
     * unchanged.
     */
    private void setQualityDefinition() {
        if (SPUtils.getInstance().getBoolean("video_rate_is_auto")) {
            Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_high_auto);
            drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
            iv_clarity_txt.setCompoundDrawables(null, drawableForce, null, null);
            iv_clarity_txt.setText(R.string.my_devices_list_dpi_text_auto);


        } else {
            if (qualityDefinition == QualityDefinition.SupHigh) {
                Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_super_definition);
                drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                iv_clarity_txt.setCompoundDrawables(null, drawableForce, null, null);
                iv_clarity_txt.setText(R.string.text_super_definition);

            } else if (qualityDefinition == QualityDefinition.High) {
                Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_high_definition);
                drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                iv_clarity_txt.setCompoundDrawables(null, drawableForce, null, null);
                iv_clarity_txt.setText(R.string.text_definition);

            } else if (qualityDefinition == QualityDefinition.Fluent) {
                Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_high_fluency);
                drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                iv_clarity_txt.setCompoundDrawables(null, drawableForce, null, null);
                iv_clarity_txt.setText(R.string.text_fluency);

            } else if (qualityDefinition == QualityDefinition.Standard) {
                Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_high_normal);
                drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                iv_clarity_txt.setCompoundDrawables(null, drawableForce, null, null);
                iv_clarity_txt.setText(R.string.text_normal);

            }
        }
    }

    /**
     * Toggles the body: if the order panel is showing, the rate picker replaces it; otherwise the
     * rate picker is hidden and the order panel and bottom bar come back.
     */
    private void changePanel() {
        if (orderPanel.getVisibility() == View.VISIBLE) {
            showQualityView();
        } else {
            streamRatePanel.setVisibility(GONE);
            bottomBarLayout.setVisibility(VISIBLE);
            orderPanel.setVisibility(VISIBLE);
        }
    }
    /**
     * The bottom bar is hidden together with the order panel, and the rate rows are re-marked so
     * the current choice shows as selected.
     */
    private void showQualityView(){
        streamRatePanel.setVisibility(VISIBLE);
        bottomBarLayout.setVisibility(GONE);
        orderPanel.setVisibility(GONE);
        initStreamRate();
    }
    /**
     * After clearing every row, at most one is selected: rateAuto when the flag is on; otherwise
     * 1080 for SupHigh, 720 for High, 480 for Standard and 360 for Fluent.
     */
    private void initStreamRate() {
        resetRateView();
        if (SPUtils.getInstance().getBoolean("video_rate_is_auto")) {
            rateAuto.setSelected(true);
        } else {
            if (qualityDefinition == QualityDefinition.SupHigh) {
                rate1080.setSelected(true);

            } else if (qualityDefinition == QualityDefinition.High) {
                rate720.setSelected(true);

            } else if (qualityDefinition == QualityDefinition.Standard) {
                rate480.setSelected(true);
            }else if (qualityDefinition == QualityDefinition.Fluent) {
                rate360.setSelected(true);
            }
        }
    }/**
     * 清晰度切换
     */
    View.OnClickListener rateChangeListener = new OnClickListener() {
        // Example: tapping rate720 sets High and clears the auto flag, selects the 720 row,
        // updates the clarity button, closes the overlay, posts both events and shows a toast
        // naming 720P.
        @Override
        public void onClick(View v) {
            // Auto is the default result, so tapping rateAuto, or any view id not listed, keeps
            // qualityDefinition unchanged and only turns the auto flag on.
            boolean isVideoRateAuto = true;
            String rateStr = "自动";
            if (v.getId() == R.id.rate1080) {
                qualityDefinition = QualityDefinition.SupHigh;
                rateStr = "超清 1080P";
                isVideoRateAuto = false;
            } else if (v.getId() == R.id.rate720) {
                qualityDefinition = QualityDefinition.High;
                rateStr = "高清 720P";
                isVideoRateAuto = false;
            } else if (v.getId() == R.id.rate480) {
                qualityDefinition = QualityDefinition.Standard;
                rateStr = "普通 480P";
                isVideoRateAuto = false;
            } else if (v.getId() == R.id.rate360) {
                qualityDefinition = QualityDefinition.Fluent;
                rateStr = "流畅 360P";
                isVideoRateAuto = false;
            } else if (v.getId() == R.id.rateAuto) {
                isVideoRateAuto = true;
            }
            // Saved before the two refresh calls below, because both read this flag to choose what
            // to show.
            SPUtils.getInstance().put("video_rate_is_auto", isVideoRateAuto);
            //设置选中样式
            initStreamRate();
            //切换前设置清晰度定义值
            setQualityDefinition();
            // Closes the overlay by removing this view from its parent; the remaining steps still
            // run afterwards.
            hideListViewListener.onClick(v);
            //通知大回调
            if (!isVideoRateAuto) {
                EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(qualityDefinition));
            }
            //通知其他界面
            EventBus.getDefault().post(new LiveEvent.RefreshVideoQuality(qualityDefinition));

            ToastUtils.showShort(String.format("已切换至%s", rateStr));
        }
    };
/**
 * Clears all five rate rows so a later selection leaves at most one marked.
 */
private void resetRateView(){
    rate1080.setSelected(false);
    rate720.setSelected(false);
    rate480.setSelected(false);
    rate360.setSelected(false);
    rateAuto.setSelected(false);
}

    /**
     * Without a saved value the keyboard counts as shown, so the button starts with the "hide"
     * icon and label.
     */
    private void setKeyboardView() {
        boolean bVisibility = SPUtils.getInstance().getBoolean("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", true);
        if (iv_home_txt != null) {
            if (bVisibility) {
                Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_keyboard_hide);
                drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                iv_home_txt.setCompoundDrawables(null, drawableForce, null, null);
                iv_home_txt.setText(R.string.text_keyboard_hide);
            } else {
                Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_keyboard);
                drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                iv_home_txt.setCompoundDrawables(null, drawableForce, null, null);
                iv_home_txt.setText(R.string.text_keyboard);
            }
        }
    }

    /**
     * scanForActivity finds the activity behind the context. If that is not a HuaWeiLiveActivity,
     * orderInfoRespone stays null and the buttons keep their layout defaults.
     */
    private void initData() {
        Activity activity = NiceUtil.scanForActivity(getContext());
        if (activity instanceof HuaWeiLiveActivity) {
            huaWeiLiveActivity = (HuaWeiLiveActivity) activity;
            orderInfoRespone = huaWeiLiveActivity.getInfo();
            resetView(huaWeiLiveActivity.getQualityDefinition());
        }
        // Tagged with this class's simple name so the reply handler can ignore order lists fetched
        // for other screens.
        OrderManager.getInstance().getGroupOrderListRequest(HWLiveListView.class.getSimpleName());
    }

    private void initView() {
        // Inflated with attach set to true, so the layout's root becomes a child of this
        // FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_list_huawei, this, true);
        container = findViewById(R.id.container);
        contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
        qualityView = (LinearLayout) findViewById(R.id.qualityView);
        orderPanel = findViewById(R.id.orderPanel);
        modeSwitch = findViewById(R.id.modeSwitch);
        topBarLayout = (GridLayout) findViewById(R.id.topBarLayout);
        bottomBarLayout = findViewById(R.id.bottomBarLayout);
        rate1080 = (TextView) findViewById(R.id.rate1080);
        rate720 = (TextView) findViewById(R.id.rate720);
        rate480 = (TextView) findViewById(R.id.rate480);
        rate360 = (TextView) findViewById(R.id.rate360);
        rateAuto = (TextView) findViewById(R.id.rateAuto);
        streamRatePanel = findViewById(R.id.streamRatePanel);
        iv_home_txt = (TextView) findViewById(R.id.iv_home_txt);
        iv_clarity_txt = (TextView) findViewById(R.id.iv_clarity_txt);
        iv_back_txt = (TextView) findViewById(R.id.iv_back_txt);
        iv_upload_txt = (TextView) findViewById(R.id.iv_upload_txt);
        arrange= (LinearLayout) findViewById(R.id.left_arrange_file);
        showPing=(TextView)findViewById(R.id.showPing);
        leftLand=findViewById(R.id.land_left);
        mRecyclerView = (RecyclerView) findViewById(R.id.layout_content);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mOrderListAdapter = new OrderListAdapter(dataList);
        mRecyclerView.setAdapter(mOrderListAdapter);
        setScreenXY();
        // The overlay asks to fill its parent in both directions.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds the order list from a fetch reply. Replies tagged for other classes are skipped,
     * and only orders with OrderStatus 2 are kept; for example, statuses 1, 2, 2, 3 leave two
     * rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetOrderListSuccess event) {
        if (!TextUtils.equals(event.fromClassName, HWLiveListView.class.getSimpleName())) {
            return;
        }
        synchronized (object) {
            dataList.clear();
            List<OrderInfoRespone> items = event.orderResponeInfos;
            if (items != null) {
                for (OrderInfoRespone info : items) {
                    if (info.OrderStatus == 2) {
                        dataList.add(info);
                    }
                }
                mOrderListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the current display size in pixels and a fixed content width of 268dp. Example: a
     * 1080x2340 display gives a max of 2340 and a min of 1080 in either orientation.
     */
    public void setScreenXY() {
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mContentWidth = SizeUtils.dp2px(268);
        mMaxLenth = Math.max(mScreenWidth, mScreenHeight);
        mMinLenth = Math.min(mScreenWidth, mScreenHeight);
    }

    /**
     * Width and height swap on rotation, so the stored screen sizes are read again.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        repeatLocationLayout();
    }

    /**
     * 横竖屏切换时重新计算屏幕尺寸
     */
    private void repeatLocationLayout() {
        setScreenXY();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.LiveControlVisibleEvent event) {
        visible = View.GONE;
    }

    /**
     * Lets other screens close this overlay by posting ListViewEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.ListViewEvent event) {
        HWLiveUIHelper.removeListView((RelativeLayout) getParent());
    }


    /**
     * Shows network delay from the average ping string, keeping only the part before the first
     * dot. Example: "85.3" becomes 85; below 70 uses the good style, above 200 the poor style, and
     * 70 to 200 inclusive the middle style, so 85 gets the middle one and the text ends in "85ms".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.PingShow event){
        String avg=event.avg;
        if (showPing !=null){
            showPing.setVisibility(View.VISIBLE);
            String result="";
            int showResult=avg.indexOf(".");  //查找小数点
            result=avg.substring(0,showResult);
            int showRe=Integer.valueOf(result);
            if(showRe<70){
                showPing.setTextAppearance(getContext(), R.style.my_devices_list_bottom_time);
                showPing.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_run, 0, 0, 0);
            }else if(showRe>200){
                showPing.setTextAppearance(getContext(), R.style.my_devices_list_bottom_time_400);
                showPing.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_run, 0, 0, 0);
            }else{
                showPing.setTextAppearance(getContext(), R.style.my_devices_list_bottom_time_200);
                showPing.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link, 0, 0, 0);
            }
            result=result+"ms";
            showPing.setText(String.format("%s%s", getResources().getString(R.string.net_delay), result));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Guarded so unregistering happens only when the earlier attach really registered this
        // view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so events reach this view only while
        // it is on screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns the last manual quality, even while the auto flag is on.
     */
    public QualityDefinition getDefinition() {
        return qualityDefinition;
    }

    /**
     * Refreshes the keyboard button and stores the given quality, then redraws the clarity button.
     * The auto flag wins here too; otherwise any non-null value other than SupHigh, High or Fluent
     * shows the normal icon, and a null value leaves the button as it was.
     */
    public void resetView(QualityDefinition definition) {
        setKeyboardView();
        this.qualityDefinition = definition;
        //设置清晰度按钮
        if (SPUtils.getInstance().getBoolean("video_rate_is_auto")) {
            if (iv_clarity_txt != null) {
                Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_high_auto);
                drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                iv_clarity_txt.setCompoundDrawables(null, drawableForce, null, null);
                iv_clarity_txt.setText(R.string.my_devices_list_dpi_text_auto);
            }
        } else {
            if (definition != null && iv_clarity_txt != null) {
                if (definition == QualityDefinition.SupHigh) {
                    Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_super_definition);
                    drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                    iv_clarity_txt.setCompoundDrawables(null, drawableForce, null, null);
                    iv_clarity_txt.setText(R.string.text_super_definition);

                } else if (definition == QualityDefinition.High) {
                    Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_high_definition);
                    drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                    iv_clarity_txt.setCompoundDrawables(null, drawableForce, null, null);
                    iv_clarity_txt.setText(R.string.text_definition);

                } else if (definition == QualityDefinition.Fluent) {
                    Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_high_fluency);
                    drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                    iv_clarity_txt.setCompoundDrawables(null, drawableForce, null, null);
                    iv_clarity_txt.setText(R.string.text_fluency);

                } else {
                    Drawable drawableForce = getResources().getDrawable(R.drawable.images_ic_left_nav_high_normal);
                    drawableForce.setBounds(/*int left*/ 0, /*int top*/ 0, /*int right*/ drawableForce.getMinimumWidth(), /*int bottom*/ drawableForce.getMinimumHeight());
                    iv_clarity_txt.setCompoundDrawables(null, drawableForce, null, null);
                    iv_clarity_txt.setText(R.string.text_normal);

                }
            }
        }
    }

    /**
     * Shows the order list in place of the rate picker; the top and bottom bar visibility is left
     * to the caller.
     */
    public void showOrderPanel() {
        if (orderPanel != null) {
            orderPanel.setVisibility(VISIBLE);
        }
        if (streamRatePanel != null) {
            streamRatePanel.setVisibility(GONE);
        }
    }

    /**
     * UI_DEFAULT shows both bars and the order list, UI_ORDER_LIST shows only the list, and
     * UI_QUALITY shows only the rate picker. In portrait the two single-panel modes show leftLand
     * and move the overlay down by HWLiveProfessionView.HEIGHT; in landscape they hide leftLand
     * and leave the position alone. Any other value, default included, changes no visibility but
     * resets the position to 0, 0.
     */
    public void setUIType(int uiType) {
        this.uiType = uiType;
        //默认为初始化，展示所有子控件，否则只显示订单列表或清晰度列表
        if (uiType == UI_DEFAULT) {
            topBarLayout.setVisibility(VISIBLE);
            bottomBarLayout.setVisibility(VISIBLE);
            showOrderPanel();
        } else if (uiType == UI_ORDER_LIST) {
            topBarLayout.setVisibility(GONE);
            bottomBarLayout.setVisibility(GONE);
            showOrderPanel();
        } else if (uiType == UI_QUALITY) {
            topBarLayout.setVisibility(GONE);
            bottomBarLayout.setVisibility(GONE);
            showQualityView();
        }

            // 订单列表和清晰度列表在竖屏时重置位置
            if (uiType == UI_ORDER_LIST || uiType == UI_QUALITY) {
                if (!bIsLand){
                    leftLand.setVisibility(VISIBLE);
                    this.setX(0);
                    this.setY(HWLiveProfessionView.HEIGHT);
                }else{
                    leftLand.setVisibility(GONE);
                }
            } else {
                this.setX(0);
                this.setY(0);
            }

    }

}
