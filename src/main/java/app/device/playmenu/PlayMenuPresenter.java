/*
 * PlayMenuPresenterImpl implements this, and PlayMenuController binds every menu tap except
 * openSwitchLine to these methods.
 */
package app.device.playmenu;

/**
 * Actions of the play screen's main menu.
 */
public interface PlayMenuPresenter {
    void toggleScreenShare();

    void onHomeClick();

    void onSwitchLineClick();

    void onProfessionalModeClick();

    void openSwitchLine();

    void onRebootClick();

    void onRootClick();

    void onClipboardClick();

    void onQualityClick();

    void onUploadClick();
}
