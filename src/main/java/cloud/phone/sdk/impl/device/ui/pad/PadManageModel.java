/*
 * Ties one pad card to the pad it currently shows. Binding a pad registers the card in the grid's
 * shared tag cache, lets the replace presenter show grant and status, shows any cached screenshot
 * at once and then queues a fresh screenshot load. Results come back through showScreenshot, which
 * caches each bitmap by instance code so the next bind of that pad shows it immediately.
 */
package cloud.phone.sdk.impl.device.ui.pad;

import android.graphics.Bitmap;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;

import java.util.ArrayList;
import java.util.List;

import app.pad.list.model.PadScreenshotModel;
import app.pad.replace.ReplacePadPresenter;

/** The model of one pad card: its pad and the presenters that work on it. */
public class PadManageModel {
    public final List<BaseBizPresenter> presenters = new ArrayList<>();
    public final PadGridCallback callback;
    public final PadCardView view;
    public final ReplacePadPresenter replacePresenter;
    public final PadScreenshotModel screenshotModel;
    public PadBean pad;
    /**
     * Once set, this flag stays true, so a card asks the grid to reload at most once.
     */
    private boolean padRefreshed;

    public PadManageModel(PadGridCallback callback, PadCardView view) {
        this.callback = callback;
        this.view = view;
        replacePresenter = new ReplacePadPresenter(this);
        screenshotModel = new PadScreenshotModel(this);
        presenters.add(replacePresenter);
        presenters.add(screenshotModel);
    }

    public void bind(PadBean padBean) {
        // A recycled card first drops its mapping for the old pad, so the cache no longer points
        // that instance code at this card.
        if (pad != null) {
            callback.getTagCache().extraEntries.remove(pad.getInstanceCode());
        }
        pad = padBean;
        callback.getTagCache().extraEntries.put(pad.getInstanceCode(), this);
        replacePresenter.showGrantStatus(pad);
        replacePresenter.dispatchPadStatus(pad);
        // The cached bitmap, possibly null, is shown before loading, so the card does not wait for
        // the new screenshot.
        view.showScreenshot(callback.getTagCache().entries.get(pad.getInstanceCode()));
        loadScreenshot();
    }

    public void refresh() {
        if (pad != null) {
            bind(pad);
        }
    }

    /** The card is alive and the grid lets it load. */
    public boolean isActive() {
        // Loads are refused while the grid is inactive, or once the screenshot model has left the
        // presenter list.
        return pad != null && presenters.contains(screenshotModel) && callback.getTagCache().isActive();
    }

    public void loadScreenshot() {
        if (!isActive()) {
            return;
        }
        // The pad's code and screenshot URL are filled in before the task is queued again.
        screenshotModel.pendingInstanceCode.set(pad.getInstanceCode());
        screenshotModel.pendingScreenshotUrl.set(DataManager.instance().getScreenshotUrl(pad.getInstanceCode()));
        // The task is taken out of the executor before it is executed again, so each bind queues
        // it afresh.
        screenshotModel.executor.remove(screenshotModel);
        screenshotModel.executor.execute(screenshotModel);
    }

    /** The chosen screenshot definition, 3 (best) to 1. */
    public int getScreenshotConfig() {
        // Read from the stored setting each time, and 2 when nothing was chosen.
        return (int) CCSPUtil.get(SingletonHolder.application, "screenshot_definition_config", 2);
    }

    public void showScreenshot(String instanceCode, Bitmap bitmap) {
        callback.getTagCache().entries.put(instanceCode, bitmap);
        view.showScreenshot(bitmap);
    }

    public void onScreenshotFinished() {
        if (pad != null) {
            view.showScreenshot(callback.getTagCache().entries.get(pad.getInstanceCode()));
        }
    }

    /** The pad shows no picture though it should: reload the list, once per card. */
    public void refreshPad(PadBean padBean) {
        if (!padRefreshed) {
            padRefreshed = true;
            callback.refreshData();
        }
    }
}
