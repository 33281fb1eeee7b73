/*
 * Implemented by the grid that hosts the pad cards. It gives them the shared screenshot cache,
 * device data, reminder and binding timing, and ways to show dialogs, start play, open renewal and
 * reload the list.
 */
package cloud.phone.sdk.impl.device.ui.pad;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.PadBean;

/** What the pad cards ask of the grid. */
public interface PadGridCallback {
    DeviceBean getDeviceBean();

    /**
     * All cards share this one cache, and PadManageModel reads and writes screenshots and card
     * mappings through it.
     */
    PadTagCache getTagCache();

    void prepareGrid();

    void clickShowFManagePanel(PadManageModel padManageModel);

    long getRemainingTime();

    int getRemindCount();

    long getRemindInterval();

    long getBindInterval();

    void showDialog(DialogFragment dialog, Bundle bundle, String dialogTag);

    void launchPlay(PadBean padBean, long bandDeviceCount);

    void openRenewPage(PadBean padBean, boolean isRenewal, boolean isByOrderCode, String renewType);

    long getTimeStamp();

    void refreshData();
}
