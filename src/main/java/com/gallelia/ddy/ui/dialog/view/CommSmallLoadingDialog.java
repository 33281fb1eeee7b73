/*
 * A small centered loading dialog with one message line, managed through a single static instance.
 * Each static showDialog dismisses any existing instance and creates a new one bound to the
 * activity behind the context. It shows the new one only when that activity is not finishing.
 * dismissDialog runs the dismissal on the activity's UI thread and then clears the static field.
 * onCreate applies the cancelable flag, widens the window and sets the message text.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.youchuang.R;

/**
 * 类的功能描述：小的加载提示对话框
 */
public class CommSmallLoadingDialog extends Dialog {

	private String msg;
	private TextView id_msg;
	private static CommSmallLoadingDialog dialog;
	private Activity mParentActivity;
	private boolean isCancle;

	public CommSmallLoadingDialog(Context context, String msg, boolean iscancle) {
		super(context, R.style.ui_comm_dialog);
		this.msg = msg;
		this.isCancle=iscancle;
		mParentActivity = getContext(context);
	}

	/**
	 * isCancle stays false here, so a dialog built this way cannot be cancelled with the back key.
	 */
	public CommSmallLoadingDialog(Context context, String msg) {
		super(context, R.style.ui_comm_dialog);
		this.msg = msg;
		mParentActivity = getContext(context);
	}

	/**
	 * 获取Context所属的Activity，找不到时返回null
	 * 
	 * @param context
	 * @return
	 */
	private Activity getContext(Context context) {
		if (context instanceof Activity) {
			return (Activity) context;
		}
		// This unwraps ContextWrapper layers until an Activity appears; a context that is neither
		// an Activity nor a ContextWrapper ends the loop and yields null.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
			if (context instanceof Activity) {
				return (Activity) context;
			}
		}
		return null;
	}

	public static void showDialog(Context context, String msg,boolean iscance) {

		if (dialog == null) {
			dialog = new CommSmallLoadingDialog(context, msg,iscance);
		} else {
			dismissDialog();
			dialog = new CommSmallLoadingDialog(context, msg,iscance);
		}
		// Showing is skipped when the activity is finishing or the dialog is already up, and any
		// error from show is swallowed.
		if (!dialog.mParentActivity.isFinishing() && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Throwable e) {
			}
		}
	}

	public static void showDialog(Context context, String msg) {
		if (dialog != null) {
			dismissDialog();
		}
		dialog = new CommSmallLoadingDialog(context, msg);
		if (!dialog.mParentActivity.isFinishing() && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Throwable e) {
			}
		}
	}

	public static void dismissDialog() {
		if (dialog != null) {
			if (dialog.mParentActivity != null) {
				dialog.mParentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The null check is repeated inside the runnable because it can run later,
						// after another call has already cleared the field.
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				});

			}
		}
	}

	@Override
	public void dismiss() {
		// When the activity is null or finishing, super.dismiss is skipped and the window is left
		// as it is.
		if (mParentActivity != null) {
			if (!mParentActivity.isFinishing()) {
				super.dismiss();
				// Clearing the activity makes any later dismiss on this instance do nothing.
				mParentActivity = null;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(isCancle);
		initDataBeforView();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setContentView(R.layout.comm_dialog_small_loading);
		id_msg = (TextView) findViewById(R.id.id_msg);
		// A null or empty msg falls back to the built-in default text.
		if (TextUtils.isEmpty(msg)) {
			id_msg.setText("\u8bf7\u7a0d\u7b49...");
		} else {
			id_msg.setText(msg);

		}
	}

	public void initDataBeforView() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		getWindow().setGravity(Gravity.CENTER);
		// The width matches the parent, and gravity keeps the dialog centered.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
	}

}
