/*
 * A single shared side-menu dialog anchored to the top right, with two entries. One posts an
 * EventBus event to open the APK upload screen with the EXTEND type. The other calls the caller's
 * IAddDeviceDialog.onClickedBatchManager. The static showDialog keeps one instance in a static
 * field and reuses it while the context is the same. dismiss clears that field, so the next
 * showDialog builds a new dialog. The constructor sets the window layout, inflates the layout and
 * attaches the click listeners before the first show.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyjh.ddysdk.order.base.bean.ExtendInfo;
import com.gallelia.ddy.ui.dialog.inf.IAddDeviceDialog;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.youchuang.R;

import org.greenrobot.eventbus.EventBus;

public class AddDeviceDialog extends Dialog implements View.OnClickListener {


    private View mTxtDeviceBatchManager;
    private View mViewListChange;
    private Context mContext;
    private int rid;
    private int mShowType;
    private View rootView;
    ExtendInfo cloneExtend;

    /**
     * Shared instance, set by showDialog and cleared in dismiss.
     */
    private static AddDeviceDialog dialog;


    /**
     * While an instance exists for the same context, the locationRid, extend info and callback passed
     * here are ignored and the old dialog is shown again. locationRid is stored as mShowType.
     */
    public static AddDeviceDialog showDialog(Context context, int locationRid, ExtendInfo cloneExtend, IAddDeviceDialog iAddDeviceDialog) {
        // This is a reference comparison, so any other context object gets a newly built dialog.
        if (dialog == null || dialog.mContext != context) {
            dialog = new AddDeviceDialog(context, R.layout.pop_add_device, locationRid, cloneExtend, iAddDeviceDialog);
        }
        dialog.showDialog();
        return dialog;
    }

    private IAddDeviceDialog mIAddDeviceDialog;


    private AddDeviceDialog(Context context, int rid, int showType, ExtendInfo cloneExtend, IAddDeviceDialog iAddDeviceDialog) {
        super(context, R.style.right_menu);
        mContext = context;
        this.rid = rid;
        mShowType = showType;
        mIAddDeviceDialog = iAddDeviceDialog;
        this.cloneExtend = cloneExtend;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Top-right gravity, content width and full height make the window a full-height panel on
        // the right edge.
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        dialogWindow.setAttributes(lp);
        init();
        setlisten();
    }

    /**
     * 加载布局并获取控件
     */
    public void init() {
        rootView = LayoutInflater.from(mContext).inflate(rid, null);
        setContentView(rootView);
        mTxtDeviceBatchManager = rootView.findViewById(R.id.dialog_add_device_txt_device_batch_manager);
        mViewListChange = rootView.findViewById(R.id.view_list_change);
    }

    private void showDialog() {
        show();
    }


    private void setlisten() {
        mTxtDeviceBatchManager.setOnClickListener(this);
        mViewListChange.setOnClickListener(this);
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the two menu views carry this listener; each runs its action and then falls through
        // to the dismiss below.
        if (v.getId() == mViewListChange.getId()) {
            EventBus.getDefault().post(
                    new ManageEvent.StartUploadApkActivity(ManageEvent.StartUploadApkActivity.EXTEND));

        } else if (v.getId() == mTxtDeviceBatchManager.getId()) {
            mIAddDeviceDialog.onClickedBatchManager();
        }
        // This goes through the static field, so it closes the shared instance, and dismiss then
        // nulls that field.
        dissmissDialog();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static reference makes the next showDialog create a fresh dialog instead of
        // reusing this one.
        dialog = null;

    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }


}
