/*
 * Shows the personal-center panel, switching between a login entry and the signed-in user's ID,
 * nickname and avatar according to SdkLoginManager. Clicking the entry opens LoginActivity.
 * Clicking logout clears the login state, redraws the panel, posts a LogoutEvent and reports a
 * custom SDK event. While attached to a window it listens on the default EventBus for
 * LoginSuccessEvent and redraws on the main thread, so the panel follows logins made elsewhere.
 */
package com.gallelia.ddy.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyjh.ddy.base.utils.CLog;
import com.cyjh.ddysdk.order.base.bean.business.UserInfoResponse;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.youchuang.BaseApplication;
import com.youchuang.DdySdk;
import com.youchuang.R;
import com.youchuang.SdkLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyView extends RelativeLayout implements View.OnClickListener {

    private View logoutBtn;
    private Context mContext;

    private View loginedView;

    private ImageView avatarImg;
    private TextView nickNameTV;
    private View loginIn;

    private TextView ucidTV;

    public MyView(Context context) {
        super(context);
    	mContext = context;
    	// Every constructor runs this same sequence. initView must come before initData and
    	// initListener, because both use the views it looks up.
    	initBeforeData();
        initView();
        initData();
        initListener();
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBeforeData();
        initView();
        initData();
        initListener();
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initBeforeData();
        initView();
        initData();
        initListener();
    }

    private void initBeforeData() {
    
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_my, this);
        loginedView = this.findViewById(R.id.loginedView);
        avatarImg = (ImageView) this.findViewById(R.id.avatarImg);
        nickNameTV = (TextView) this.findViewById(R.id.nickNameTV);
        loginIn = this.findViewById(R.id.loginIn);
        ucidTV = (TextView) this.findViewById(R.id.ucidTV);
        logoutBtn = findViewById(R.id.activity_personal_center_txt_logout);
    }

    private void initData() {
        setLoginView();
    }

    /**
     * Reads the login state fresh on every call, so the same method serves the first display, the
     * post-logout redraw and each login event. If the user is logged in but getUserInfo returns
     * null, the logged-in views become visible but keep whatever text and image they held before.
     */
    private void setLoginView() {
        if (SdkLoginManager.getInstance().isLogin()) {
            loginIn.setVisibility(GONE);
            loginedView.setVisibility(VISIBLE);
            logoutBtn.setVisibility(VISIBLE);
            UserInfoResponse info = SdkLoginManager.getInstance().getUserInfo();
            if (info != null) {
                ucidTV.setText(String.valueOf(info.RealUCID));
                String nickName = info.NickName;
                nickNameTV.setText(String.valueOf(nickName));
                // The avatar is loaded with the application instance rather than this view's
                // context.
                GlideManager.glide(BaseApplication.getInstance(), avatarImg, info.Avatar);
            }
        } else {
            loginIn.setVisibility(VISIBLE);
            loginedView.setVisibility(GONE);
            logoutBtn.setVisibility(GONE);
        }

    }

    private void initListener() {
        loginIn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginIn) {
            LoginActivity.toLoginActivity(mContext, 0);
        } else if (id == R.id.activity_personal_center_txt_logout) {
            // Login state is cleared first so that setLoginView, which re-reads it, shows the
            // logged-out layout. LogoutEvent listeners receive false for isNeedJumpLoginUI.
            SdkLoginManager.getInstance().clear();
            setLoginView();
            EventBus.getDefault().post(new MyEvent.LogoutEvent(false));
            // Reports a fixed event code and label to DdySdk after the panel has been updated.
            DdySdk.getInstance().setOwnEvent(60001, "退出登录");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MyEvent.LoginSuccessEvent event) {
        CLog.d(MyView.class.getSimpleName(), "登陆成功");
        setLoginView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to the time the
        // view is in a window. A detached view stops receiving LoginSuccessEvent and is no longer
        // held by the bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
