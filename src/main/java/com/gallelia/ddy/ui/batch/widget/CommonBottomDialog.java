/*
 * BottomSheetDialog showing a title, a message and two buttons from bottom_dialog_tip. Taps on
 * either button are passed to the listener with this dialog and the tapped view. initLayout runs
 * in the constructor, so an override must call super first to inflate and bind the views. setTitle
 * and setMessage work only after that binding.
 */
package com.gallelia.ddy.ui.batch.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.youchuang.R;

public class CommonBottomDialog extends BottomSheetDialog {

    /**
     * Set once at construction and called on each tap of either button.
     */
    private OnClickListener onClickListener;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvNegative;
    private TextView tvPositive;

    public CommonBottomDialog(Context context, OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        initLayout();
    }

    /**
     * Runs from the constructor, so in a subclass override, subclass field initialisers have not
     * run yet and those fields must not be relied on.
     */
    protected void initLayout() {
        setContentView(R.layout.bottom_dialog_tip);
        tvTitle = findViewById(R.id.tv_title);
        tvMessage = findViewById(R.id.tv_msg);
        tvNegative = findViewById(R.id.tv_negative);
        tvPositive = findViewById(R.id.tv_positive);

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClickNegative(CommonBottomDialog.this, v);
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClickPositive(CommonBottomDialog.this, v);
            }
        });
    }

    /**
     * The dialog is passed in so the handler can dismiss it or tell which dialog was tapped.
     */
    public interface OnClickListener {

        /**
         * 点击了否定按钮
         **/
        void onClickNegative(CommonBottomDialog dialog, View view);

        /**
         * 点击了确定按钮
         **/
        void onClickPositive(CommonBottomDialog dialog, View view);

    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(CharSequence msg) {
        tvMessage.setText(msg);
    }
}
