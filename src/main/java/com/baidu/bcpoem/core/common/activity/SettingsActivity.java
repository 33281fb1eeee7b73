/*
 * Shows two settings entries: the card preview quality, read from stored preferences and chosen in
 * a list dialog handled by ScreenshotDefinitionListener, and a list of pad permissions that opens
 * PermissionManagePadListActivity for the chosen one. The permission dialog's position indexes
 * PERMISSION_TYPES and PERMISSION_NAMES together.
 */
package com.baidu.bcpoem.core.common.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.bcpoem.base.utils.ui.DialogUtil;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.dialog.CommonListDialog;
import com.baidu.bcpoem.basic.global.Constants;
import com.baidu.packagesdk.R;

import app.settings.screenshot.ScreenshotDefinitionListener;

/** Settings of the cloud-phone part: the quality of the card previews and the pads' permissions. */
public class SettingsActivity extends FragmentActivity {
    /** Pad permissions the user can switch per pad: server keys and labels. */
    public static final String[] PERMISSION_TYPES = {"camera", "microphone", "gravity", "gradienter", "light", "pressure", "stepMap", "temperature"};
    /**
     * Must keep the same length and order as PERMISSION_TYPES: the tapped position picks the
     * server key from one array and the screen title from the other.
     */
    public static final String[] PERMISSION_NAMES = {"相机", "麦克风", "重力感应", "水平仪", "光线感应", "气压计", "计步器", "温度计"};
    public TextView mTvDevScreenshotDefinition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_settings);
        mTvDevScreenshotDefinition = findViewById(R.id.tv_dev_screenshot_definition);
        mTvDevScreenshotDefinition.setText(Constants.SCREENSHOT_DEFINITION[definitionPosition()]);
        findViewById(R.id.rl_screenshot_definition).setOnClickListener(v -> {
            CommonListDialog dialog = new CommonListDialog();
            dialog.setItemClickListener(new ScreenshotDefinitionListener(this));
            // The current position is read again at each tap, so it follows any value stored since
            // onCreate.
            DialogUtil.openDialog(this, dialog, dialog.getArgumentsBundle("截图清晰度", Constants.SCREENSHOT_DEFINITION, definitionPosition()));
        });
        findViewById(R.id.tv_pad_permission).setOnClickListener(v -> {
            CommonListDialog dialog = new CommonListDialog();
            dialog.setItemClickListener(position -> startActivity(PermissionManagePadListActivity.getStartIntent(this,
                    PERMISSION_TYPES[position], PERMISSION_NAMES[position])));
            DialogUtil.openDialog(this, dialog, dialog.getArgumentsBundle("云手机权限管理", PERMISSION_NAMES, -1));
        });
    }

    /** The stored quality 3, 2, 1 is shown at list position 0, 1, 2. */
    private int definitionPosition() {
        int definition = (int) CCSPUtil.get(SingletonHolder.application, "screenshot_definition_config", 2);
        // Out-of-range values are clamped: a stored 5 gives -2 and shows position 0, a stored 0
        // gives 3 and shows position 2, and with nothing stored the default 2 gives position 1.
        return Math.max(0, Math.min(2, 3 - definition));
    }
}
