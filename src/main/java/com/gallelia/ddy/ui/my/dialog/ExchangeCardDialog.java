/*
 * Dialog that takes a redeem code and passes it to an ExchangeCardDialogPresenter created with the
 * dialog. One static instance is kept and reused for the same context, and dismiss clears it.
 * Confirm requires a non-empty code and a network connection. It then shows loading, disables both
 * buttons and calls the presenter's load. The presenter answers through success, which shows any
 * message, restores the controls and dismisses, or through failed, which restores the controls and
 * leaves the dialog open with the code still typed.
 */
package com.gallelia.ddy.ui.my.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gallelia.ddy.ui.dialog.view.CommonDialog;
import com.gallelia.ddy.ui.my.contract.ExchangeCardDialogContract;
import com.gallelia.ddy.ui.my.presenter.ExchangeCardDialogPresenter;
import com.gallelia.ddy.ui.widget.AppLoadingImageView;
import com.youchuang.R;

public class ExchangeCardDialog extends CommonDialog implements ExchangeCardDialogContract.IView {

    private Context mContext;
    private ExchangeCardDialogContract.IPresenter mPresenter;
    public static ExchangeCardDialog sRedeemCodeDialog;
    private EditText mEdtRedeemCode;
    private TextView mTxtCancle, mTxtSure;
    private AppLoadingImageView mImgLoading;

    /**
     * Reuses the held instance for the same context. Another context gets a new instance.
     */
    public static ExchangeCardDialog showDialog(Context context) {
        if (sRedeemCodeDialog == null || sRedeemCodeDialog.mContext != context) {
            sRedeemCodeDialog = new ExchangeCardDialog(context);
        }
        sRedeemCodeDialog.show();
        return sRedeemCodeDialog;
    }

    public ExchangeCardDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        // Each instance gets its own presenter. It is released in dismiss, and because dismiss
        // also drops the static reference, a dismissed instance is never reused by showDialog.
        mPresenter = new ExchangeCardDialogPresenter(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_exchange_code);
        mEdtRedeemCode = (EditText) findViewById(R.id.dialog_exchange_code_edt_redeem_code);
        mTxtCancle = (TextView) findViewById(R.id.dialog_exchange_code_txt_cancle);
        mTxtSure = (TextView) findViewById(R.id.dialog_exchange_code_txt_sure);
        mImgLoading = (AppLoadingImageView) findViewById(R.id.dialog_exchange_code_LImg_loading);
        // Loading stays hidden until a request starts.
        mImgLoading.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, including the one triggered by success.
        mPresenter.destory();
        sRedeemCodeDialog = null;
    }

    public static void dissmissDialog() {
        if (sRedeemCodeDialog != null) {
            sRedeemCodeDialog.dismiss();
        }
    }

    @Override
    public void initListener() {
        mTxtSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs before the network check. Neither failure shows loading or
                // disables the buttons.
                if (TextUtils.isEmpty(mEdtRedeemCode.getText().toString())) {
                    ToastUtils.showLong("兑换码不能为空!");
                    return;
                }
                if (!NetworkUtils.isConnected()){
                    ToastUtils.showLong(mContext.getString(R.string.no_net));
                    return;
                }
                mImgLoading.setVisibility(View.VISIBLE);
                // Both buttons stay disabled until success or failed re-enables them, so cancel
                // cannot close the dialog during a request.
                mTxtSure.setEnabled(false);
                mTxtCancle.setEnabled(false);
                // The text is read again here, so the code sent is whatever the field holds at the
                // moment of the click.
                mPresenter.load(mEdtRedeemCode.getText().toString());
            }
        });
        mTxtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgLoading.setVisibility(View.GONE);
                ExchangeCardDialog.dissmissDialog();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void success(String s) {
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showLong(s);
        }
        mTxtSure.setEnabled(true);
        mTxtCancle.setEnabled(true);
        mImgLoading.setVisibility(View.GONE);
        // Closing on success also releases the presenter and clears the static instance.
        ExchangeCardDialog.dissmissDialog();
    }

    @Override
    public void failed(String s) {
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showLong(s);
        }
        mTxtSure.setEnabled(true);
        mTxtCancle.setEnabled(true);
        // Failure keeps the dialog open and the typed code in place.
        mImgLoading.setVisibility(View.GONE);
    }

    @Override
    public Context getMyContext() {
        return mContext;
    }
}
