/*
 * A delete confirmation dialog whose texts depend on isApk, kept as one static instance that is
 * reused for the same context. Back presses and outside touches do not close it. Cancel only
 * dismisses, while OK calls IDeleteCallBack.callback and then dismisses. dismiss clears the static
 * field, so the next showDialog after a close builds a fresh dialog with the new callback.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallelia.ddy.ui.dialog.inf.IDeleteCallBack;
import com.youchuang.R;

/**
 * 该类提供默认的删除入口
 * showDialog(Context context,boolean isApk,IDeleteCallBack)方法
 * isApk 为true时为删除apk，false为删除文件
 */
public class DeleteAppDialog extends CommonDialog implements View.OnClickListener {
    private TextView mCancel;
    private TextView mOkBtn;
    private Context mContext;
    private IDeleteCallBack iDeleteCallBack;
    public static DeleteAppDialog deleteDialog;
    private boolean isApk;
    private TextView mTip;
    private TextView mConfirm;


    /**
     * An existing instance for the same context is reused: its old callback stays and only isApk
     * changes. isApk is read only in initView, so the texts follow its value when the views are built.
     */
    public static DeleteAppDialog showDialog(Context context, boolean isApk, IDeleteCallBack deleteCallBack) {
        // This is a reference comparison, so only the exact same context object reuses the
        // instance.
        if (deleteDialog == null || deleteDialog.mContext != context) {
            deleteDialog = new DeleteAppDialog(context, deleteCallBack);
        }
        deleteDialog.isApk = isApk;
        deleteDialog.show();
        return deleteDialog;
    }


    public DeleteAppDialog(Context context, IDeleteCallBack deleteCallBack) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        iDeleteCallBack = deleteCallBack;
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void initView() {
        setContentView(R.layout.dialog_delete_app);
        mCancel = (TextView) findViewById(R.id.delete_order_cente);
        mOkBtn = (TextView) findViewById(R.id.delete_order_ok);
        mTip = (TextView) findViewById(R.id.pop_delete_upload_phone);
        mConfirm = (TextView) findViewById(R.id.pop_delete_upload_phone_small);

        if (isApk) {
            mTip.setText(R.string.pop_delete_upload_phone);
            mConfirm.setText(R.string.pop_delete_upload_phone_small);
        } else {
            mTip.setText(R.string.ask_delete_file);
            mConfirm.setText(R.string.ask_delete_file_confirm);
        }
    }

    @Override
    public void initData() {
        // Together with setCanceledOnTouchOutside(false) in the constructor, this leaves only the
        // two buttons able to close the dialog.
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
        // Clearing the static field makes the next showDialog build a new instance with its own
        // callback.
        deleteDialog = null;

    }


    public static void dissmissDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == mCancel.getId()) {
            dissmissDialog();
        }
        if (v.getId() == mOkBtn.getId()) {
            // The callback runs before the dialog closes; dismissing then goes through the static
            // field.
            iDeleteCallBack.callback();
            dissmissDialog();
        }

    }

}
