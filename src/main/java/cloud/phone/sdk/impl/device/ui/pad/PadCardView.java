/*
 * The card view that pad presenters draw on. It has one method per pad state, plus the grant
 * label, the instance code and the screenshot.
 */
package cloud.phone.sdk.impl.device.ui.pad;

import android.graphics.Bitmap;

import com.baidu.bcpoem.basic.bean.PadBean;

/** What the card presenters show on a pad card. */
public interface PadCardView {
    void showGrantState(String text, boolean visible);

    void showInactive(PadBean padBean);

    void showMaintenance(PadBean padBean);

    void showRestarting(PadBean padBean);

    void showNormal(PadBean padBean);

    void showNewInstanceCode(String instanceCode);

    /**
     * PadManageModel passes cached bitmaps here, and these are null when none is cached yet.
     */
    void showScreenshot(Bitmap bitmap);
}
