/*
 * Shows a ViewPager of cards whose first entry is always an AddInfo placeholder, followed by
 * orders from a "refresh_all" order-list event. Selecting a page updates the 1-based counter,
 * stores the position globally and restarts a 30-second timer. When that timer fires while shots
 * are enabled, it posts ShotPC for the page and re-arms, repeating every 30 seconds. Visibility
 * changes post ShotSwitch events that this view also receives, turning the timer on or off.
 * EventBus registration follows window attach and detach. Login triggers an order request, and
 * logout resets the list to the placeholder.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.view.MyView;
import com.gallelia.ddy.ui.ysj.adapter.ViewPageCardAdapter;
import com.gallelia.ddy.ui.ysj.bean.AddInfo;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YSJCareView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ViewPager mViewCard;
    private ViewPageCardAdapter viewPageCardAdapter = null;
    private TextView mTxtTol;//总计 几项
    private TextView mTxtCurrent;//当前处于 哪项
    private TextView mTxtPartingLine;
    private LinearLayout mLlaPage;
    /**
     * msg.what carries the page position. Each delivery posts ShotPC for it and re-arms the timer
     * for the same page, so an unchanged page keeps producing an event every 30 seconds until
     * sendShotMsg goes false or messages are removed.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Log.i("YSJCareView", "handleMessage: [msg]= " + what + " sendShotMsg:" + sendShotMsg);

            if (!sendShotMsg) {
                return;
            }
            EventBus.getDefault().post(new MyEvent.ShotPC(what));
            addCurrentPositionListener(what);
        }
    };
    /**
     * This is the gate read by handleMessage, set from each ShotSwitch event.
     */
    private boolean sendShotMsg = true;
    /**
     * This is copied from ShotSwitch events. While it is true, onVisibilityChanged always posts a
     * switch-off event.
     */
    private boolean enterLive;


    public YSJCareView(Context context) {
        super(context);
        mContext = context;
        intitview();
        initListener();
    }

    public YSJCareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        intitview();
        initListener();

    }

    public YSJCareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        intitview();
        initListener();

    }

    /**
     * 重新计时，30秒后发送当前项的截图消息
     */
    private void addCurrentPositionListener(int pos) {
        Log.i("YSJCareView", "addCurrentPositionListener: [position]= " + pos);
        // Clearing the queue first keeps at most one timer pending. For example, selecting page 2
        // at 0 s and page 3 at 10 s sends only what=3, at 40 s.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(pos, 30 * 1000);
    }


    private void initListener() {
        mViewCard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                addCurrentPositionListener(position);

                // The counter is 1-based, so position 0 shows "1".
                mTxtCurrent.setText((position + 1) + "");
                // The position is kept globally so a FreashType 4 refresh can restore it in
                // notifyPosition.
                Constants.POSITON = position;
                CLog.d(YSJCareView.class.getSimpleName(), "滑动到第几项：" + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Index 0 always holds the AddInfo placeholder, so order cards start at index 1.
     */
    private final List<Object> objectslist = new ArrayList<>();

    private void intitview() {

        // The placeholder is added before the adapter is built, so the pager starts with one page.
        addDefault();
        LayoutInflater.from(getContext()).inflate(R.layout.view_ysj_careview, this);
        viewPageCardAdapter = new ViewPageCardAdapter(mContext, objectslist);
        mViewCard = (ViewPager) findViewById(R.id.vp_card);

        mViewCard.setAdapter(viewPageCardAdapter);

        //设置VP的一些方法参数
        mViewCard.setPageMargin(0);
        mViewCard.setClipChildren(false);
        //设置切换动画
        mViewCard.setPageTransformer(true, new CardTransformer());

        if (objectslist.size() > 1) {
            mViewCard.setCurrentItem(1);
        }
        mTxtTol = findViewById(R.id.view_ysj_txt_tol);
        mTxtCurrent = findViewById(R.id.view_ysj_txt_current);
        mTxtCurrent.setText("1");
        mTxtPartingLine = findViewById(R.id.view_ysj_txt_parting_line);
        mLlaPage = findViewById(R.id.view_ysj_lla_page);
        mLlaPage.setVisibility(GONE);

    }

    private void addDefault() {
        AddInfo addInfo = new AddInfo();
        objectslist.add(addInfo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to while the
        // view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Clearing the queue stops pending shot messages once the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.GetOrderListSuccess getOrderListSuccess) {
        // Only responses tagged "refresh_all" rebuild the cards. Results of other requests are
        // ignored here.
        if (!TextUtils.equals(getOrderListSuccess.fromClassName, "refresh_all")) {
            return;
        }
        CLog.d(MyView.class.getSimpleName(), "登陆成功");
        final List<OrderInfoRespone> orderInfoRespones = getOrderListSuccess.orderResponeInfos;

        // The list is rebuilt as placeholder then orders; a null order list leaves only the
        // placeholder.
        objectslist.clear();
        addDefault();
        if (null != orderInfoRespones) {
            objectslist.addAll(orderInfoRespones);
        }
        viewPageCardAdapter.notifyDataSetChanged();
        notifyPosition();
    }

    private void notifyPosition() {
        // Page selection runs 150 ms later on the pager's queue, after the data-change
        // notification above.
        mViewCard.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Type 1 selects the first order card and then becomes 2. Type 2 selects index 1
                // if any order exists, else the placeholder. Any other type not handled below
                // leaves the selection unchanged.
                if (OrderManager.getInstance().FreashType == 1) {
                    if (null != mViewCard) {
                        mViewCard.setCurrentItem(1);
                    }
                    OrderManager.getInstance().FreashType = 2;
                } else if (OrderManager.getInstance().FreashType == 2) {
                    if (objectslist.size() > 1) {
                        mViewCard.setCurrentItem(1);
                    } else {
                        mViewCard.setCurrentItem(0);
                    }
                } else if (OrderManager.getInstance().FreashType == 4) {
                    // This branch serves the refresh button. With POSITON 3 and three orders, the
                    // size is 4, so index 3 is restored. With two orders, the size is 3, so it
                    // falls back to index 1.
                    if (objectslist.size() > Constants.POSITON) {
                        mViewCard.setCurrentItem(Constants.POSITON);
                    } else {
                        if (objectslist.size() > 1) {
                            mViewCard.setCurrentItem(1);
                        } else {
                            mViewCard.setCurrentItem(0);
                        }
                    }
                    OrderManager.getInstance().FreashType = 2;
                }
            }
        }, 150);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        // The order request made here is answered through the GetOrderListSuccess handler above,
        // using the same "refresh_all" tag.
        CLog.d(MyView.class.getSimpleName(), "登陆成功");
        //登陆成功  请求下自己订单
        OrderManager.getInstance().getGroupOrderListRequest("refresh_all");
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.LogoutEvent logoutEvent) {
        CLog.d(MyView.class.getSimpleName(), "登陆成功");

        // Only the placeholder remains. Constants.POSITON is not reset here.
        objectslist.clear();
        addDefault();
        viewPageCardAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.ShotSwitch shotSwitch) {
        sendShotMsg = shotSwitch.open;
        enterLive = shotSwitch.enterLive;
        Log.i("YSJCareView", "onEventMainThread: [sendShotMsg]= " + sendShotMsg);
        if (sendShotMsg) {
            // The timer restarts on the current page, so the first shot arrives 30 seconds after
            // switching on.
            int currentItem = mViewCard.getCurrentItem();
            Log.i("YSJCareView", "onEventMainThread: [currentItem]= " + currentItem);

            addCurrentPositionListener(currentItem);
        } else {
            // Any message already delivered is still blocked by the sendShotMsg check in
            // handleMessage.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        super.onVisibilityChanged(changedView, visibility);
        Log.d("YSJCareViewVisibility", "onVisibilityChanged: [visibility]= " + visibility + " " + YSJCareView.this.getVisibility() + " enterLive=" + enterLive);
        // Both the changed view's visibility and this view's own visibility must be VISIBLE. Both
        // posts carry enterLive false, so once delivered they clear a flag set by an earlier
        // event.
        if (visibility == VISIBLE && YSJCareView.this.getVisibility() == VISIBLE && !enterLive) {
            EventBus.getDefault().post(new MyEvent.ShotSwitch(true, false));
        } else {
            EventBus.getDefault().post(new MyEvent.ShotSwitch(false, false));

        }
    }

}
