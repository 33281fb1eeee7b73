/*
 * Hosts header buttons above a frame holding one YSJCareView. Every click first requires login;
 * otherwise it opens LoginActivity. Refresh sets FreashType 4 and requests "refresh_all", so the
 * care view restores its saved page after reloading. Buy opens the exchange-card dialog, and add
 * opens AddDeviceDialog, whose batch option starts BatchActivity. Back opens the close dialog,
 * which is dismissed when this view detaches.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.batch.activity.BatchActivity;
import com.gallelia.ddy.ui.dialog.inf.IAddDeviceDialog;
import com.gallelia.ddy.ui.dialog.view.AddDeviceDialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.my.dialog.CloseActivityDialog;
import com.gallelia.ddy.ui.my.dialog.ExchangeCardDialog;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import java.util.ArrayList;

public class YSJIndexView extends LinearLayout implements View.OnClickListener {


    private Context mContext;
    private FrameLayout mainFraly;
    private View ibRefresh;
    private View buyCloudPhone;
    private View backBtn;
    private View mAdd;
    /**
     * Only index 0 is filled, with the YSJCareView shown in the frame.
     */
    private ArrayList<View> views;


    public YSJIndexView(Context context) {
        super(context);
        mContext = context;
        intitview();
        initdata();
        initListener();
    }

    public YSJIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        intitview();
        initdata();
        initListener();

    }

    public YSJIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        intitview();
        initdata();
        initListener();

    }

    private void intitview() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ysj_indext, this);

        backBtn = findViewById(R.id.activity_login_img_back);
        buyCloudPhone = findViewById(R.id.buyCloudPhone);
        ibRefresh = findViewById(R.id.index_head_refresh);
        mAdd = findViewById(R.id.index_head_add);
        mainFraly = (FrameLayout) findViewById(R.id.index_framlay);

        views = new ArrayList<>();
        // The care view's EventBus registration starts only once the frame is attached to a
        // window.
        views.add(new YSJCareView(mContext));
        mainFraly.addView(views.get(0));
    }

    private void initListener() {
        buyCloudPhone.setOnClickListener(this);
        ibRefresh.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This guard covers every button, back included.
        if (!SdkLoginManager.getInstance().isLogin()) {
            LoginActivity.toLoginActivity(mContext, 0);
            return;
        }

        // Dispatch compares the clicked view's id with each header view's id in turn.
        if (v.getId() == ibRefresh.getId()) {
            // Type 4 makes YSJCareView.notifyPosition reselect Constants.POSITON when the reloaded
            // list still has that index.
            OrderManager.getInstance().FreashType = 4;
            OrderManager.getInstance().getGroupOrderListRequest("refresh_all");
        } else if (v.getId() == buyCloudPhone.getId()) {
            ExchangeCardDialog.showDialog(mContext);
        } else if (v.getId() == mAdd.getId()) {
            boolean is_login = SdkLoginManager.getInstance().isLogin();
            if (is_login) {

                AddDeviceDialog.showDialog(getContext(), Constants.CARE_VIEW, null, new IAddDeviceDialog() {
                    @Override
                    public void showCardOrListViewCallBack(int position) {
                        // This callback only sends a logged-out user to login; a logged-in user
                        // gets no further action from it.
                        if (!SdkLoginManager.getInstance().isLogin()) {
                            LoginActivity.toLoginActivity(mContext, 0);
                            return;
                        }
                    }

                    @Override
                    public void onClickedBatchManager() {
                        // The batch manager option opens BatchActivity with this view's Context.
                        BatchActivity.start(mContext);

                    }
                });
            }

        } else if (v.getId() == backBtn.getId()) {
            CloseActivityDialog.showDialog(mContext);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The close dialog is dismissed when this view leaves the window.
        CloseActivityDialog.dissmissDialog();
    }

    private void initdata() {
    }


}
