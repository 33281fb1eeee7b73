/*
 * Owns the menu panel of the play fragment. The constructor finds each menu item in the root view
 * and routes most taps to a PlayMenuPresenterImpl built from the fragment and this controller. The
 * pad list and exit items close the menu first and then act on the fragment directly. The panel's
 * visibility is the only menu state, and the share flag is also saved in preferences per pad code.
 */
package app.device.playmenu;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.packagesdk.R;

import app.device.util.AppHelper;

/**
 * The play screen's main menu (the function panel): shows and hides it, wires its items to the
 * menu presenter, and keeps the screen-share state.
 */
public class PlayMenuController {
    /**
     * Written by setShareState from its state argument.
     */
    public boolean pauseShare;
    private final SwPlayFragment fragment;
    private final View menu;
    public final PlayMenuPresenter presenter;

    public PlayMenuController(SwPlayFragment fragment, View root) {
        this.fragment = fragment;
        this.menu = root.findViewById(R.id.ll_play_menu);
        // Assigned before the listeners below, so every tap finds a presenter.
        this.presenter = new PlayMenuPresenterImpl(fragment, this);
        root.findViewById(R.id.tv_menu_share).setOnClickListener(v -> presenter.toggleScreenShare());
        root.findViewById(R.id.tv_menu_home).setOnClickListener(v -> presenter.onHomeClick());
        root.findViewById(R.id.tv_menu_line).setOnClickListener(v -> presenter.onSwitchLineClick());
        root.findViewById(R.id.tv_menu_professional).setOnClickListener(v -> presenter.onProfessionalModeClick());
        root.findViewById(R.id.tv_menu_quality).setOnClickListener(v -> presenter.onQualityClick());
        root.findViewById(R.id.tv_menu_clipboard).setOnClickListener(v -> presenter.onClipboardClick());
        root.findViewById(R.id.tv_menu_upload).setOnClickListener(v -> presenter.onUploadClick());
        root.findViewById(R.id.tv_menu_reboot).setOnClickListener(v -> presenter.onRebootClick());
        root.findViewById(R.id.tv_menu_root).setOnClickListener(v -> presenter.onRootClick());
        root.findViewById(R.id.tv_menu_pads).setOnClickListener(v -> {
            // The menu is dismissed first, so it is already gone when the dialog or exit
            // confirmation appears.
            dismissMenu();
            fragment.padListPresenter.showPadListDialog();
        });
        root.findViewById(R.id.tv_menu_exit).setOnClickListener(v -> {
            dismissMenu();
            AppHelper.confirmExitPlay(fragment, fragment.getActivity());
        });
    }

    public void showMenu() {
        menu.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        // GONE and INVISIBLE both count as not showing.
        return menu.getVisibility() == View.VISIBLE;
    }

    /** The float ball is told too, so its next tap opens the menu again. */
    public void dismissMenu() {
        menu.setVisibility(View.GONE);
        // Skipped when the float ball has no view yet.
        if (fragment.floatViewPresenter.floatView != null) fragment.floatViewPresenter.floatView.hideController();
    }

    /**
     * 1 pauses sharing (viewers see no picture), 0 resumes it; kept per pad and told to the cloud
     * phone.
     */
    public void setShareState(int state) {
        // Any value other than 1 resumes; for example, 2 stores false, and the raw state is still
        // passed to the fragment.
        pauseShare = state == 1;
        // The key is PAUSE_SHARE followed by the pad code, so each pad keeps its own choice.
        CCSPUtil.put(fragment.getActivity(), "PAUSE_SHARE" + fragment.dataHolder().mPadCode, pauseShare);
        fragment.sendShareState(state);
    }

    public void showSwitchLineDialog(Activity activity, int direction, Integer mountState, boolean controlMode) {
        fragment.switchLinePresenter.showLineChooser(fragment.getControlNodeIndex());
    }

    public void showSwitchLineDialogWithCurrentLine(Activity activity, int direction, Integer mountState, boolean controlMode,
                                                    String currentLineName) {
        showSwitchLineDialog(activity, direction, mountState, controlMode);
    }

    public Fragment getHostFragment() {
        return fragment;
    }
}
