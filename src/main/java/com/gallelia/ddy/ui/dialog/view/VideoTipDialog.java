/*
 * Shows one shared tip dialog with an optional icon, title and message, plus two buttons whose
 * clicks go to a callback. showDialog reuses the static instance or creates it, stores the values
 * in fields and pushes them to the views. The view setters do nothing until initView has looked up
 * the views, so initView pushes the stored fields again. Either button dismisses first and then
 * calls onCancel or onOK, and dismiss clears the static slot so the next showDialog builds a fresh
 * dialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.youchuang.R;

public class VideoTipDialog extends CommonDialog implements View.OnClickListener {
    private static VideoTipDialog dialog;
    private TextView okBtn;
    private TextView cancelBtn;
    private ICommonTipCallBack mCallBack;
    private ImageView tipIcon;
    private TextView titleTV;
    private TextView contentTV;
    private String title;
    private String content;
    private int iconRes;


    public static VideoTipDialog showDialog(Context context,String title,int iconRes,String content,ICommonTipCallBack callBack) {
        // When an instance already exists, the passed context is not used; only the callback and
        // texts are replaced.
        if (dialog == null) {
            dialog = new VideoTipDialog(context);
        }
        // Values are stored as well as applied, because the setters are no-ops while the views are
        // still null and initView reads these fields later.
        dialog.mCallBack = callBack;
        dialog.title=title;
        dialog.iconRes=iconRes;
        dialog.content=content;
        dialog.setTitle(title);
        dialog.setIcon(iconRes);
        dialog.setContent(content);
        dialog.show();
        return dialog;
    }

    public VideoTipDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        this.setContentView(R.layout.dialog_video_tip);
        this.cancelBtn = (TextView) this.findViewById(R.id.cancelBtn);
        this.okBtn = (TextView) this.findViewById(R.id.okBtn);
        this.tipIcon=this.findViewById(R.id.tipIcon);
        this.titleTV=this.findViewById(R.id.titleTV);
        this.contentTV=this.findViewById(R.id.contentTV);

        setTitle(title);
        setIcon(iconRes);
        setContent(content);
    }

    public void setIcon(int iconRes){
        if(tipIcon!=null) {
            // An iconRes of 0 hides the icon instead of loading a resource.
            if (iconRes != 0) {
                tipIcon.setImageResource(iconRes);
                tipIcon.setVisibility(View.VISIBLE);
            } else {
                tipIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setTitle(String title){
        if(titleTV!=null) {
            // A null or empty title hides the title view; setContent follows the same rule for the
            // message.
            if (!TextUtils.isEmpty(title)) {
                titleTV.setText(title);
                titleTV.setVisibility(View.VISIBLE);
            } else {
                titleTV.setVisibility(View.GONE);
            }
        }
    }

    public void setContent(String content) {
        if (contentTV != null) {
            if (!TextUtils.isEmpty(content)) {
                contentTV.setText(content);
                contentTV.setVisibility(View.VISIBLE);
            } else {
                contentTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static reference makes showDialog create a new dialog next time instead of
        // reusing a dismissed one.
        dialog = null;
    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so a callback that calls showDialog
        // again gets a new instance.
        if (v.getId() == cancelBtn.getId()) {
            dissmissDialog();
            if (mCallBack != null) {
                mCallBack.onCancel();
            }
        } else if (v.getId() == okBtn.getId()) {
            dissmissDialog();
            if (mCallBack != null) {
                mCallBack.onOK();
            }
        }
    }


}
