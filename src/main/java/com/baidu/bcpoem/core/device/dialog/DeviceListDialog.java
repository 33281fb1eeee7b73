/*
 * Shows a title from the arguments and the names in DeviceSelectionCache.selectedPadList, one per
 * line.
 */
package com.baidu.bcpoem.core.device.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.bcpoem.base.uibase.BaseDialogFragment;
import com.baidu.bcpoem.basic.bean.GroupPadDetailBean;
import com.baidu.packagesdk.R;

import cloud.phone.sdk.impl.device.group.data.selection.DeviceSelectionCache;

/** The chosen pads of an upload (plainest form: a titled list of names). */
public class DeviceListDialog extends BaseDialogFragment {
    @Override
    protected void initView(View view, Bundle arguments) {
        ((TextView) view.findViewById(R.id.tv_dev_list_title)).setText(arguments.getString("title"));
        // Each name is followed by a newline; the trim below drops the last one, and an empty list
        // shows nothing.
        StringBuilder names = new StringBuilder();
        // The list comes from the shared cache, not from the arguments, so the cache must be
        // filled before the dialog opens.
        for (GroupPadDetailBean pad : DeviceSelectionCache.selectedPadList) {
            names.append(pad.getPadName()).append('\n');
        }
        ((TextView) view.findViewById(R.id.tv_dev_list)).setText(names.toString().trim());
    }
}
