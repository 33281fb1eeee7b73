/*
 * Lets the user log in to the SDK with a single account identifier and closes once the user's
 * profile has loaded. onCreate prefills the last successful account and shows the app's own icon
 * as the logo. The login button runs submit, which requests an SDK login and, on success, saves
 * the account, registers the login result, then fetches user info. Only after user info arrives
 * are presets initialised, a login-success event posted on EventBus and the screen finished;
 * either failure shows a toast and dismisses the shared small loading dialog.
 */
package com.gallelia.ddy.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.cyjh.ddysdk.order.DdyOrderBusinessHelper;
import com.cyjh.ddysdk.order.DdyOrderContract;
import com.cyjh.ddysdk.order.base.bean.SdkLoginRespone;
import com.cyjh.ddysdk.order.base.bean.business.UserInfoResponse;
import com.cyjh.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于处理用户点击登陆的 Activity
 */
public class LoginActivity extends LocalActivity implements View.OnClickListener {

    /**
     * Intent extra key carrying the caller's next-step code.
     */
    private static final String PARAM_NEXTSTEP = "nextStep";

    private ImageView mImgBack;

    private ImageView mImgNumberClean;

    private TextView mTxtLoginBtn;

    private EditText mEdtNumber;

    private EditText mEdtPassword;

    private ImageView mImgDrop;

    private TextView mTxtLoginRemind;

    private View mLayoutUserName;

    private ImageView logoImg;
    /**
     * Time of the last accepted login click in epoch milliseconds; the initial 0 lets the first
     * click through.
     */
    private long lastClickTime = 0;

    /**
     * Starts the login screen from any context, passing nextStep as an int extra.
     */
    public static void toLoginActivity(Context context, int nextStep) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PARAM_NEXTSTEP, nextStep);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initDataBeforView();
        // initView must run before initData and initListener, which dereference the views it looks
        // up.
        initView();
        initData();
        initListener();
    }

    public void initDataBeforView() {

    }

    public void initView() {
        mImgBack = (ImageView) findViewById(R.id.activity_login_img_back);
        logoImg= (ImageView) findViewById(R.id.logoImg);
        mTxtLoginRemind = (TextView) findViewById(R.id.activity_login_txt_login_remind);
        mTxtLoginRemind.setVisibility(View.GONE);
        mEdtNumber = (EditText) findViewById(R.id.activity_login_edt_number);
        mImgNumberClean = (ImageView) findViewById(R.id.activity_login_img_number_clean);
        mEdtPassword = (EditText) findViewById(R.id.activity_login_edt_password);
        mTxtLoginBtn = (TextView) findViewById(R.id.activity_login_txt_login);
        mImgDrop = (ImageView) findViewById(R.id.activity_login_input_more_drop);
        mLayoutUserName=findViewById(R.id.activity_login_layout_username);
    }

    public void initData() {
        // The "account" key is written only after a successful login, so a failed attempt keeps
        // the previous prefill.
        String lastAccount = SPUtils.getInstance().getString("account");
        if (!TextUtils.isEmpty(lastAccount)) {
            mEdtNumber.setText(lastAccount);
        }
        // Any failure while reading the app icon is printed and ignored, leaving the layout's
        // default logo.
        try {
            if (logoImg != null) {
                Drawable icon = AppUtils.getAppIcon(AppUtils.getAppPackageName());
                if (icon != null) {
                    logoImg.setImageDrawable(icon);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void initListener() {
        mImgBack.setOnClickListener(this);
        mImgNumberClean.setOnClickListener(this);
        mTxtLoginBtn.setOnClickListener(this);
        mImgDrop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mImgBack.getId()) {
            finish();
        } else if (v.getId() == mImgNumberClean.getId()) {
            mEdtNumber.setText("");
        } else if (v.getId() == mTxtLoginBtn.getId()) {
            // Clicks within 2000 ms of the last accepted one are dropped: with an accepted click
            // at t=10000, a tap at t=11500 is ignored and one at t=12001 submits. The time is
            // updated only when a click is accepted, so rapid tapping does not extend the window.
            if (System.currentTimeMillis() - lastClickTime > 2000) {
                lastClickTime = System.currentTimeMillis();
                submit();
            }
        }
    }

    public void submit() {
        // Trimming makes an all-space entry count as empty, which only shows a toast asking for
        // the identifier.
        final String account = mEdtNumber.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showLong("填入用户唯一标识");
            return;
        }
        DdyOrderBusinessHelper.getInstance().requestSDKLoginByAuth(account, new DdyOrderContract.TCallback<SdkLoginRespone>() {
            @Override
            public void onSuccess(final SdkLoginRespone sdkLoginRespone) {
                SPUtils.getInstance().put("account", account);
                // The login response is registered before user info is requested, and getUserInfo
                // reuses its UCID and token.
                SdkLoginManager.getInstance().addAccount(sdkLoginRespone);
                ToastUtils.showLong("登录成功");
                getUserInfo(sdkLoginRespone);
            }

            @Override
            public void onFail(DdyOrderErrorConstants constants, String errorMsg) {
                // A failed login clears the login manager's state; a failed user-info request does
                // not.
                SdkLoginManager.getInstance().clear();
                CommSmallLoadingDialog.dismissDialog();
                ToastUtils.showLong("登录失败");

            }
        });
    }

    private void getUserInfo(final SdkLoginRespone sdkLoginRespone) {
        DdyOrderBusinessHelper.getInstance().userInfo(sdkLoginRespone.UCID, sdkLoginRespone.InvalidLoginToken, new DdyOrderContract.TCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(final UserInfoResponse response) {
                SdkLoginManager.getInstance().setUserInfo(response);
                PresetManger.getInstance().init();
                // The event carries the original login response, and finish runs only here, so the
                // screen stays open when either request fails.
                EventBus.getDefault().post(new MyEvent.LoginSuccessEvent(sdkLoginRespone, 0));
                finish();
            }

            @Override
            public void onFail(DdyOrderErrorConstants constants, String errorMsg) {
                CommSmallLoadingDialog.dismissDialog();
                ToastUtils.showLong("获取用户信息失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
