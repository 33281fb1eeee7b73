/*
 * Provides a draggable floating button over the live video: a tap opens the function list, and
 * ping reports drive its icon colour and the video quality. The constructor inflates the layout,
 * reads the parent's size, places the view through rotateView and then wires the touch listener on
 * iv_control. During a touch, movement beyond 25 px of accumulated offset drags the view by
 * rewriting the shared mainLayoutParam margins. On release, the touch either counts as a tap or
 * the position is clamped in updateUILayout. While attached to a window the view is registered on
 * EventBus, where PingShow events recolour the icon and feed autoCheckRate, which may post
 * ChangeVideoQuality or show a slow-network prompt.
 */
package com.gallelia.ddy.ui.ysj.presenter.live.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddy.base.utils.NiceUtil;
import com.cyjh.ddy.base.utils.Utils;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.youchuang.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HWLiveControlView extends RelativeLayout {
    public static final String TAG = "HWLiveControlView";
    private View container;

    /**
     * Orientation flag taken from the constructor and replaced on each rotateView call.
     */
    private boolean bIsLand;

    private View parentView;
    private ImageView   iv_control;
    /**
     * Quality as last known here; starts at Standard, is set by resetView and is refreshed from
     * HuaWeiLiveActivity inside autoCheckRate.
     */
    private QualityDefinition definition = QualityDefinition.Standard;

    private boolean showToast = true;
    private boolean hideToast = true;


    //手势判断逻辑所需数值
    //手势落点的x，y坐标
    private float mLastX;
    private float mLastY;
    //手势按下的瞬间event事件的当前时间
    private long startTime = 0;
    //手势抬起的瞬间event事件的当前时间
    private long endTime = 0;
    //水平、竖直方向的累计偏移量
    private float tx = 0;
    private float ty = 0;
    //主布局容器的布局参数
    private LayoutParams mainLayoutParam;
    /**
     * Parent width and height cached by setScreenXY and used to derive the right and bottom
     * margins; they read 0 until the parent has been laid out.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    //判断是否是移动事件
    private boolean isMove;
    /**
     * Counts of consecutive ping samples per quality bucket; autoCheckRate bumps one and zeros the
     * rest, so a count only passes 5 after six samples in a row land in the same bucket.
     */
    private int     rate1080Times = 0;
    private int     rate720Times = 0;
    private int     rate480Times = 0;
    private int     rate360Times = 0;

    /**
     * Order matters: initView must create iv_control and mainLayoutParam before rotateView
     * repositions the view and initListener attaches to iv_control, and rotateView with true
     * undoes the INVISIBLE set in initView.
     */
    public HWLiveControlView(Context context,boolean isLand,View parentView) {
        super(context);
        this.bIsLand=isLand;
        this.parentView=parentView;
        initView();
        rotateView(bIsLand,true);
        initData();
        initListener();
    }

    private void initData() {


    }

    private void initListener() {
        iv_control.setOnTouchListener(new View.OnTouchListener() {

        @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Each gesture starts clean: offsets and the move flag reset, the down
                        // time is kept for the tap test, and the parent size is re-read in case it
                        // changed.
                        tx = 0;
                        ty = 0;
                        isMove = false;
                        startTime = System.currentTimeMillis();

                        setScreenXY();
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 手指移动的时候更新小悬浮窗的位置  
                        int dx = (int)(event.getRawX() - mLastX);
                        // Until the threshold is crossed, mLastX and mLastY stay at the down
                        // point, so each dx adds the whole distance from it; moves of 5, 10 and 15
                        // px give tx 5, 15 and 30, and the third one starts the drag.
                        int dy = (int)(event.getRawY() - mLastY);
                        //偏移量累加
                        tx += Math.abs(dx);
                        ty += Math.abs(dy);
                        //当水平或竖直偏移量大于25时，判定为移动事件
                        if (tx > 25 || ty > 25) {
                            //移动事件内容
                            isMove = true;
                            //刷新最新落点坐标
                            mLastX = event.getRawX();
                            mLastY = event.getRawY();

                            //以当前的位置相对移动的坐标进行重新布局
                            mainLayoutParam.leftMargin = getLeft() + dx;
                            mainLayoutParam.topMargin = getTop() + dy;
                            // The right and bottom margins are derived from the new left and top;
                            // with a 1080 px wide parent, left 300 and width 100 give rightMargin
                            // 680.
                            mainLayoutParam.rightMargin = mScreenWidth - mainLayoutParam.leftMargin - getWidth();
                            mainLayoutParam.bottomMargin = mScreenHeight - mainLayoutParam.topMargin - getHeight();

                            // Once tx or ty passes 25 it never falls back within the gesture, so
                            // every later MOVE repositions the view.
                            setLayoutParams(mainLayoutParam);
                            // 将当前的位置再次设置  
                            mLastX = (int)event.getRawX();
                            mLastY = (int)event.getRawY();
                        } else {
                            //防止抖动过程中的误触
                            isMove = false;

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release with no drag within 200 ms is a tap; a still press held longer
                        // and any drag both go on to updateUILayout.
                        endTime = System.currentTimeMillis();
                        //未移动且小于200ms则判定为点击事件
                        if (!isMove && (endTime - startTime) < 200) {
                            //判定为点击事件，该执行的内容

                            showOrHideFunctionLayout();
                            // Returning here skips updateUILayout, so a tap never moves the view.
                            return true;
                        }

                        updateUILayout();
                        break;

                }
                // Consuming every event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }
 
    	/**
     * 初始化控件
     */
    private void initView() {

        // Inflates into this view itself, so container and iv_control are found as its children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_control,this,true);
        container=findViewById(R.id.container);
        iv_control=findViewById(R.id.iv_control);
        // The icon starts green, using the card image on Wi-Fi and the notice image otherwise;
        // PingShow events later choose green, orange or red.
        boolean isWifi=Utils.getNetWorkType(getContext())==Utils.NETWORK_WIFI;
        if(isWifi){
            iv_control.setImageResource(R.drawable.ic_search_game_button_card_green);
        }else{
            iv_control.setImageResource(R.drawable.ic_search_game_button_notice_green);
        }
        setScreenXY();

        // This single params object is shared by dragging, updateUILayout and resetLayoutPos,
        // which each change its margins and reapply it.
        mainLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setLayoutParams(mainLayoutParam);

        // Stays hidden until rotateView is called with visible true, which the constructor does
        // right away.
        setVisibility(View.INVISIBLE);
    }

    /**
     * 防止布局参数混乱
     */
    private void updateUILayout() {
        // Read only for the log line below; the margins themselves come from mainLayoutParam.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();

        CLog.i("XBYModel", "start getright:"+getRight()+",leftMargin:"+layoutParams.leftMargin+",topMargin:"+layoutParams.topMargin+",rightMargin:"+layoutParams.rightMargin+",bottomMargin:"+layoutParams.bottomMargin+",mScreenWidth:"+mScreenWidth+",mScreenHeight:"+mScreenHeight+",getWidth():"+getWidth()+",getHeight()："+getHeight());

        int left = mainLayoutParam.leftMargin;
        int top = mainLayoutParam.topMargin;
        int bottom = mainLayoutParam.bottomMargin;
        int right = mainLayoutParam.rightMargin;



        // Whatever these branches compute for left and right, both are set to 0 below, so after a
        // release the view keeps only a clamped vertical offset.
        if (left < 0) {
            right = mScreenWidth - getWidth();
        }

        // A negative bottom means the view hangs past the parent's bottom edge, so it is pinned
        // there; a parent 1000 high, a view 100 high and top 950 give bottom -50, then top 900 and
        // bottom 0.
        if (bottom < 0) {
            top = mScreenHeight - getHeight();
            bottom = 0;
        }

        // Checked after the bottom case, so for a view taller than the parent this case wins and
        // top ends at 0.
        if (top < 0) {
            bottom = mScreenHeight - getHeight();
            top=0;
        }
        left = 0;
        right = 0;
        mainLayoutParam.leftMargin = left;
        mainLayoutParam.rightMargin = right;
        mainLayoutParam.bottomMargin = bottom;
        mainLayoutParam.topMargin = top;
        setLayoutParams(mainLayoutParam);
        CLog.i("XBYModel", "end getright:"+getRight()+",leftMargin:"+mainLayoutParam.leftMargin+",topMargin:"+mainLayoutParam.topMargin+",rightMargin:"+mainLayoutParam.rightMargin+",bottomMargin:"+mainLayoutParam.bottomMargin+",mScreenWidth:"+mScreenWidth+",mScreenHeight:"+mScreenHeight+",getWidth():"+getWidth()+",getHeight()："+getHeight());

    }

    /**
     * Puts the view at its start position: side and bottom margins 0, and a top margin of
     * ConvertUtils.px2dp(250).
     */
    private void resetLayoutPos()
    {
        if (mainLayoutParam != null) {
            int left = 0;
            int top = 0;
            int bottom = 0;
            int right = 0;

            mainLayoutParam.leftMargin = left;
            mainLayoutParam.rightMargin = right;
            top = ConvertUtils.px2dp(250);
            mainLayoutParam.bottomMargin = bottom;
            mainLayoutParam.topMargin = top;
            setLayoutParams(mainLayoutParam);
        }
    }

    /**
     * Called on every touch down, configuration change and rotation, because the parent's size
     * changes with orientation.
     */
    public void setScreenXY()
    {
        mScreenWidth = parentView.getWidth();
        mScreenHeight = parentView.getHeight();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        repeatLocationLayout();
    }

    private void repeatLocationLayout() {
        setScreenXY();
    }

    /**
     * Shared by taps and LiveListViewVisibleEvent; the parent must be a RelativeLayout for the
     * cast.
     */
    private void showOrHideFunctionLayout() {

        HWLiveUIHelper.addListView(getContext(), (RelativeLayout) getParent(),HWLiveListView.UI_DEFAULT);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void    onEventMainThread(LiveEvent.LiveListViewVisibleEvent event)
    {
        showOrHideFunctionLayout();

    }

    /**
     * 更新网络ping
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void   onEventMainThread(MyEvent.PingShow  ping)
    {
        // ping.avg must contain a '.', because only the digits before the first one are parsed:
        // "85.4" gives 85.
        boolean isWifi=Utils.getNetWorkType(getContext())==Utils.NETWORK_WIFI;
        String avg = ping.avg;
            if (iv_control != null) {
                String ping1 = avg.substring(0, avg.indexOf("."));
                int    value = Integer.valueOf(ping1);
                // Icon colour: under 70 is green, above 200 is red, and 70 to 200 is orange; these
                // bands differ from the quality buckets in autoCheckRate.
                if(value<70)
                {
                    if(isWifi){
                        iv_control.setImageResource(R.drawable.ic_search_game_button_card_green);
                    }else{
                        iv_control.setImageResource(R.drawable.ic_search_game_button_notice_green);
                    }
                }
                else if(value>200)
                {
                    if(isWifi){
                        iv_control.setImageResource(R.drawable.ic_search_game_button_card_red);
                    }else{
                        iv_control.setImageResource(R.drawable.ic_search_game_button_notice_red);
                    }
                }
                else
                {
                    if(isWifi){
                        iv_control.setImageResource(R.drawable.ic_search_game_button_card_orange);
                    }else{
                        iv_control.setImageResource(R.drawable.ic_search_game_button_notice_orange);
                    }
                }

                // Runs on every ping while iv_control exists, building up the consecutive-sample
                // counters.
                autoCheckRate(value);
            }

    }

    private void autoCheckRate(long avgPing) {
        // Auto mode decides whether a switch is posted directly or, for downgrades, only offered
        // through the slow-network view.
        boolean is_auto = SPUtils.getInstance().getBoolean("video_rate_is_auto");

        // Buckets: under 100 counts toward 1080, under 150 toward 720, under 300 toward 480, and
        // anything else toward 360.
        if (avgPing < 100) {
            rate1080Times++;

            rate720Times = 0;
            rate480Times = 0;
            rate360Times = 0;
        } else if (avgPing < 150) {
            rate720Times++;

            rate1080Times = 0;
            rate480Times = 0;
            rate360Times = 0;
        } else if (avgPing < 300) {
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

        // When hosted in HuaWeiLiveActivity, the activity's current quality replaces the value set
        // by resetView; otherwise the last known value is used.
        Activity activity = NiceUtil.scanForActivity(getContext());
        if (activity instanceof HuaWeiLiveActivity) {
            definition = ((HuaWeiLiveActivity) activity).getQualityDefinition();
        }


        // A bucket wins on its sixth consecutive sample, and both the 1080 and 720 buckets lead to
        // High. Pings of 120, 130, 140, 110, 145 and 125 bring rate720Times to 6, so in auto mode
        // with Standard playing ChangeVideoQuality(High) is posted. Counters are cleared first, so
        // six more samples are needed before the next decision.
        if (rate1080Times > 5 || rate720Times > 5) {
            rate720Times = 0;
            rate1080Times = 0;
            // Upgrades happen only in auto mode and never replace SupHigh.
            if (definition != QualityDefinition.High&&definition!=QualityDefinition.SupHigh&&is_auto) {
                Log.d(TAG, "autoCheckRate: [720]= High");
                EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.High));
            }

        } else if (rate360Times > 5) {
            rate360Times = 0;
            if (definition != QualityDefinition.Fluent) {
                Log.d(TAG, "autoCheckRate: [360]= Fluent");
                // Without auto mode, a drop to Fluent is only suggested through the slow-network
                // view.
                if (is_auto) {
                    EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.Fluent));
                } else {
                    addSlowNetView(QualityDefinition.Fluent);
                }
            }

        } else if (rate480Times > 5) {
            rate480Times = 0;
            if (definition != QualityDefinition.Standard) {
                Log.d(TAG, "autoCheckRate: [480]= Standard");
                if (is_auto) {
                    EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.Standard));
                } else {
                    // Without auto mode, the Standard suggestion appears only while High is
                    // playing.
                    if (definition == QualityDefinition.High) {
                        addSlowNetView(QualityDefinition.Standard);
                    }
                }
            }

        }

    }

    private void addSlowNetView(QualityDefinition definition) {
        // The parent must be a RelativeLayout for the helper to add the prompt to it.
        HWLiveUIHelper.addSlowNetView(getContext(), (RelativeLayout) getParent(), definition);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops a removed view from still reacting to ping and list
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and the opera view check both run each time the view enters a window.
        EventBus.getDefault().register(this);
        setOperaViewVisible();
    }

    public void setOperaViewVisible() {
        boolean showOrHideDefault = true;
        // The virtual keyboard preference defaults to shown; when it is on, the opera view is
        // added only while the helper reports it as GONE.
        boolean showOrHideVirtualKeyBoard = SPUtils.getInstance().getBoolean("VIRTUAL_KEY_BOARD_SHOW_OR_HIDE", showOrHideDefault);
        CLog.d(TAG,"showOrHideVirtualKeyBoard:"+showOrHideVirtualKeyBoard);
        if (showOrHideVirtualKeyBoard) {
            int operaViewVisible = HWLiveUIHelper.getOperaViewVisible((RelativeLayout) getParent());
            if (operaViewVisible== View.GONE) {
                HWLiveUIHelper.addOperaView(getContext(), (RelativeLayout) getParent());
            }
        }

    }

    /**
     * Stores the quality for autoCheckRate; inside HuaWeiLiveActivity the next ping overwrites it
     * from the activity.
     */
    public void resetView(QualityDefinition definition) {

        this.definition = definition;

    }

    /**
     * Re-reads the parent size and moves the view to its start position; passing false for visible
     * leaves the current visibility as it is rather than hiding the view.
     */
    public void rotateView(boolean isLand,boolean visible) {
        this.bIsLand=isLand;
        setScreenXY();

        resetLayoutPos();

        if(visible) {
            setVisibility(VISIBLE);
        }
    }
}
