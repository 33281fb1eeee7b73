/*
 * Inflates a layout with one add button and wires its click. A logged-out user is sent to
 * LoginActivity. A logged-in user with no network gets a toast, and otherwise the exchange-card
 * dialog opens. Each constructor runs initview, initdata and initlisten in that order, so the
 * button exists before its listener is set. The view also serves as the contract's IView by
 * exposing its Context.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.my.dialog.ExchangeCardDialog;
import com.gallelia.ddy.ui.ysj.contract.YSJaddDeveceContract;
import com.gallelia.ddy.ui.ysj.presenter.YSJAddDevecePresenter;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

public class YSJAddDeviceView extends LinearLayout implements     YSJaddDeveceContract.IView{

    private Context        mContext;
    private TextView       tvAdd;
    private YSJAddDevecePresenter ysjAddDevecePresenter;

    public YSJAddDeviceView(Context context) {
        super(context);
        mContext = context;
        initview();
        initdata();
        initlisten();
    }

    public YSJAddDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initview();
        initdata();
        initlisten();
    }

    public YSJAddDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initview();
        initdata();
        initlisten();
    }

    /**
     * This must run after initview, because tvAdd is only assigned once the layout has been
     * inflated.
     */
    private void initlisten() {
        tvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SdkLoginManager.getInstance().isLogin()) {
                    // Request code 0 is passed to LoginActivity. This click ends here and nothing
                    // in this view opens the dialog after login.
                    LoginActivity.toLoginActivity(mContext, 0);
                }else {
                    // The network check happens only for logged-in users, so the no-network toast
                    // never appears before login.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong(mContext.getString(R.string.no_net));
                        return;
                    }

                    ExchangeCardDialog.showDialog(mContext);
                }
            }
        });
    }

    private void initdata() {

    }


    private void initview() {
        // Inflating with this view as root attaches the layout's children under this LinearLayout,
        // which is why findViewById on this view finds the button.
        LayoutInflater.from(getContext()).inflate(R.layout.view_ysj_add_device,this);
        tvAdd = (TextView) findViewById(R.id.index_phone_add_all_btn);
    }

    /**
     * Returns the Context given to the constructor.
     */
    @Override
    public Context getMycontext() {
        return mContext;
    }
}
