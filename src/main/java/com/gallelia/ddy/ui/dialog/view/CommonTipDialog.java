/*
 * A confirm-or-cancel tip dialog with a title and a message; each button calls the matching
 * ICommonTipCallBack method and then dismisses. The title and message can be set before or after
 * the views exist. The setters store the text and write it into the view if it is already present,
 * and initView applies any stored text when it builds the views. Touching outside the dialog does
 * not close it. setConfirmCallback must be called before any button is pressed, since both
 * listeners call mCallBack directly.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.youchuang.R;

/**
 * 通用的，提示选择的对话框。  只提供默认的取消确认按钮
 */
public class CommonTipDialog extends CommonDialog {


    private Context mContext;
    private TextView mTxtMsg;
    private TextView mTxtTitle;
    private TextView mTxtConfirm;
    private TextView mTxtCancle;
    /**
     * 提示语
     */
    private String mTipText;
    /**
     * 标题
     */
    private String mTitleText;
    /**
     * 回调
     */
    private ICommonTipCallBack mCallBack;


    public CommonTipDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void initView() {
        setContentView(R.layout.dialog_reset_tip);
        mTxtTitle = (TextView) this.findViewById(R.id.tv_tip_title);
        mTxtMsg = (TextView) this.findViewById(R.id.dialog_msg);
        mTxtConfirm = (TextView) this.findViewById(R.id.dialog_closed_confirm);
        mTxtCancle = (TextView) this.findViewById(R.id.dialog_closed_cancel);

        // Without a set text, the layout's own default title and message stay in place.
        if (mTipText != null) {
            mTxtMsg.setText(mTipText);
        }
        if (mTitleText != null) {
            mTxtTitle.setText(mTitleText);
        }

    }

    @Override
    public void initListener() {
        mTxtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the dialog still showing.
                mCallBack.onCancel();
                dismiss();
            }
        });

        mTxtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onOK();
                dismiss();
            }
        });
    }

    @Override
    public void initData() {

    }


    /**
     * 设置回调
     *
     * @param callBack
     */
    public void setConfirmCallback(ICommonTipCallBack callBack) {
        mCallBack = callBack;
    }


    /**
     * 设置标题
     *
     * @param tipTitle
     */
    public void setTipTitle(String tipTitle) {
        mTitleText = tipTitle;
        // mTxtTitle is null until initView runs; in that case the stored text is applied then.
        if (mTxtTitle != null) {
            mTxtTitle.setText(tipTitle);
        }
    }

    /**
     * 设置信息
     *
     * @param tipInfo
     */
    public void setTipText(String tipInfo) {
        mTipText = tipInfo;
        // Same pattern as the title: the text is stored now and shown at once only if the view
        // already exists.
        if (mTxtMsg != null) {
            mTxtMsg.setText(tipInfo);
        }
    }


}
