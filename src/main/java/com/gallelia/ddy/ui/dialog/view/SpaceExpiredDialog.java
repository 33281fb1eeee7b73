/*
 * Two-button prompt that only its buttons can close: OK runs the supplied callback and closes,
 * cancel only closes. showDialog refuses a null context or a finishing activity. It closes any
 * earlier instance first, so each call builds a new dialog with the new callback. dismiss drops
 * both the callback and the static reference.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;
import com.youchuang.R;

public class SpaceExpiredDialog extends CommonDialog implements View.OnClickListener {
    private TextView mCancel;
    private TextView mOkBtn;
    private Context mContext;
    private INetWorkCallBack mIStopCallBack;
    public static SpaceExpiredDialog networkStatusDialog;

    public static SpaceExpiredDialog showDialog(Context mcontext, INetWorkCallBack callBack) {
        // && binds tighter than ||, so the test reads null context, or an activity that is
        // finishing; either returns null without showing anything.
        if (mcontext == null || mcontext instanceof Activity
                && ((Activity) mcontext).isFinishing()) {
            return null;
        }
        dissmissDialog();
        if (null == networkStatusDialog) {
            networkStatusDialog = new SpaceExpiredDialog(mcontext, callBack);
        }
        networkStatusDialog.show();
        return networkStatusDialog;
    }

    public SpaceExpiredDialog(Context context, INetWorkCallBack mIStopCallBack) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        this.mIStopCallBack = mIStopCallBack;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_space_expired);
        mCancel = (TextView) findViewById(R.id.netwrok_cancel);
        mOkBtn = (TextView) findViewById(R.id.netwrok_ok);
    }

    @Override
    public void initData() {
        // With cancel off and outside taps off, neither back nor a tap outside closes it.
        setCancelable(false);
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mIStopCallBack = null;
        networkStatusDialog = null;
    }

    public static void dissmissDialog() {
        if (null != networkStatusDialog) {
            networkStatusDialog.dismiss();
            networkStatusDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mCancel.getId()) {
            dissmissDialog();
        }
        if (id == mOkBtn.getId()) {
            // The callback runs before dismissing because dismiss sets mIStopCallBack to null.
            mIStopCallBack.callback();
            dissmissDialog();
        }
    }

    @Override
    public void initDataBeforView() {
    }

}
