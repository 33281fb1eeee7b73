/*
 * Shows a full-screen, non-cancelable policy dialog with the app name in the text and the two
 * agreement terms turned into links. Agree and disagree clicks are forwarded to a PolicyCallback.
 * At most one instance is tracked in sDialog: showDialog dismisses any previous dialog before
 * creating a new one, and dismiss clears the field. showDialog assigns appName, mContext and
 * mPolicyCallback before show(), and initView reads them when building the content.
 */
package com.evvario.policy;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvario.permission.dialog.BaseDialog;
import com.evvario.permission.util.StringUtils;
import com.youchuang.R;

public class PolicyDialog extends BaseDialog {

    private TextView tvContent;
    private String appName;
    private Context mContext;
    /**
     * The dialog currently tracked, cleared both by dismissDialog and by the overridden dismiss.
     */
    private static PolicyDialog sDialog;
    private PolicyCallback mPolicyCallback;

    /**
     * 显示dialog
     */
    public static PolicyDialog showDialog(Context context, String appName, PolicyCallback policyCallback) {
        // Closes an earlier dialog first, so two policy dialogs never stack through this method.
        dismissDialog();
        sDialog = new PolicyDialog(context);
        sDialog.mContext = context;
        sDialog.appName = appName;
        sDialog.mPolicyCallback = policyCallback;
        sDialog.show();
        return sDialog;
    }

    /**
     * 销毁dialog
     */
    public static void dismissDialog() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // Also clears a dialog that is no longer showing, which the dismiss override would not
            // reach.
            sDialog = null;
        }
    }

    /**
     * dialog dismiss中
     *
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Dismissing the dialog any other way, such as from a button handler, also drops the
        // static reference.
        sDialog = null;
    }

    /**
     * Private, so showDialog is the only way to create one.
     */
    private PolicyDialog(Context context) {
        super(context, R.style.RootPermissionDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initDataBeforView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Darkens the content behind the full-screen window by half.
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        // Back key and outside taps are ignored, so only the callback's handling of the buttons
        // can move the flow on.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_policy);
        tvContent = findViewById(R.id.tv_content);
        // The format's placeholder is filled with appName.
        String text = String.format(getContext().getString(R.string.text_float_policy_main), appName);
        tvContent.setText(StringUtils.highlight2(mContext, text, "用户协议", "隐私条款", "#FA326E", mPolicyCallback));
        // LinkMovementMethod is required for clickable spans in a TextView to receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_no_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the buttons do nothing, and neither handler dismisses the
                // dialog itself.
                if (mPolicyCallback != null) {
                    mPolicyCallback.noAgreeClick();
                }
            }
        });
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPolicyCallback != null) {
                    mPolicyCallback.agreeClick();
                }
            }
        });
    }


}
