package com.baidu.bcpoem.core.device.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.baidu.bcpoem.basic.bean.PadBean;

/** The upload screen of one pad (shell: the upload-task part fills it). */
public class UploadManageActivity extends FragmentActivity {
    /**
     * @param noPermissionAtClick storage permission was missing when the menu item was tapped
     */
    public static Intent getStartIntent(Context context, PadBean padBean, boolean noPermissionAtClick) {
        Intent intent = new Intent(context, UploadManageActivity.class);
        intent.putExtra("padBean", (android.os.Parcelable) padBean);
        intent.putExtra("noPermissionAtClick", noPermissionAtClick);
        return intent;
    }
}
