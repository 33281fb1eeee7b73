/*
 * Prompt whose single button opens this app's page in the system settings and then closes the
 * prompt. A static field holds at most one instance. dismiss clears that field and calls onCancel
 * on any set callback, so the callback hears onCancel after the settings button too.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyjh.ddy.base.utils.Utils;
import com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack;
import com.youchuang.R;

public class PermissionDialog extends CommonDialog{

    private TextView mTxtCloseApp;
    private Context mContext;
    public static PermissionDialog sPermissionDialog ;
    private ICommonTipCallBack callBack;

    public static PermissionDialog showDialog(Context context ,ICommonTipCallBack callBack){
        if (sPermissionDialog == null){
            sPermissionDialog = new PermissionDialog(context);
        }
        // A reused instance takes the newest callback before being shown again.
        sPermissionDialog.callBack = callBack;
        sPermissionDialog.show();
        return sPermissionDialog;
    }

    public PermissionDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_permission);
        mTxtCloseApp = (TextView) findViewById(R.id.dialog_permission_txt_close);
    }

    @Override
    public void initData() {
        // Outside taps are off from the constructor, but the prompt stays cancelable, so back
        // still closes it through dismiss.
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sPermissionDialog = null;
        if (callBack != null){
            callBack.onCancel();
        }
    }

    public static void dissmissDialog() {
        if (null != sPermissionDialog) {
            sPermissionDialog.dismiss();
        }
    }

    @Override
    public void initListener() {
        mTxtCloseApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.goSettiong(mContext,mContext.getPackageName());
                dissmissDialog();
            }
        });
    }
}
