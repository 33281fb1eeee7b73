/*
 * Base for the presenters of a pad card, with empty hooks for subclasses to fill. It takes the
 * card view from the model when it is built.
 */
package cloud.phone.sdk.impl.device.ui.pad;

/** One concern of a pad card; the grid pauses, resumes and releases it with the card. */
public abstract class BaseBizPresenter {
    public PadManageModel manageModel;
    public PadCardView view;

    public BaseBizPresenter(PadManageModel manageModel) {
        this.manageModel = manageModel;
        // The view is read once here, so the model's view must be set before a presenter is
        // constructed.
        this.view = manageModel.view;
    }

    public void start() {
    }

    public void pause() {
        cancelScreenshotTask();
    }

    public void resume() {
        start();
    }

    /**
     * Resources are freed before the final onDestroy hook runs.
     */
    public void release() {
        releaseResources();
        onDestroy();
    }

    public void releaseResources() {
    }

    public void cancelScreenshotTask() {
    }

    public void onDestroy() {
    }
}
