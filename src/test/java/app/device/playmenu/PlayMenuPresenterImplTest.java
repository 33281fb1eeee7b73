/*
 * Robolectric tests that drive the in-stream function menu of a play fragment and check that each
 * entry reaches the cloud phone as a text line or opens the right screen. Each test prepares the
 * backend and opens the fragment for one pad. It then picks items through menu() and polls the
 * phone's received lines. Items that ask first are answered by finding their dialog fragment by
 * tag and clicking its buttons.
 */
package app.device.playmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.activity.UploadManageActivity;
import com.baidu.bcpoem.core.device.dialog.NewClipboardDialog;
import com.baidu.bcpoem.core.device.view.impl.PlayCase;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.libcommon.uiutil.BaseDialog;
import com.baidu.packagesdk.R;
import com.evvario.permission.PermissionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlayMenuPresenterImplTest extends PlayCase {
    private SwPlayFragment play;

    /**
     * Opens the menu, clicks the item and idles so the click's effects run before the caller
     * checks them; the menu is reopened for every item.
     */
    private void menu(int item) {
        play.showDefaultFunctionDialog();
        play.getView().findViewById(item).performClick();
        idle();
    }

    /**
     * Polls until the lines the phone has received contain this exact line.
     */
    private void awaitPhone(String line) throws InterruptedException {
        await(line, () -> phone.received.contains(line));
    }

    @Test
    public void menuItemsReachTheCloudPhone() throws Exception {
        lines(deadLine, deadLine, deadLine);
        backend.addPad(1, "PAD1").isShareScreen = 1;
        play = open("PAD1");
        awaitFirstFrame(play);

        menu(R.id.tv_menu_share);
        awaitPhone("share PAD1 1");
        // The first share press also stores a per-pad flag under "PAUSE_SHARE" plus the pad name;
        // the second press sends 0 instead of 1.
        assertEquals(true, CCSPUtil.get(SingletonHolder.application, "PAUSE_SHARE" + "PAD1", false));
        menu(R.id.tv_menu_share);
        awaitPhone("share PAD1 0");

        menu(R.id.tv_menu_home);
        awaitPhone("key PAD1 3 3");

        menu(R.id.tv_menu_clipboard);
        // The clipboard dialog is found by its tag in the fragment's child manager; the text typed
        // into its field is sent when its action is pressed.
        NewClipboardDialog clipboard = (NewClipboardDialog) play.getChildFragmentManager().findFragmentByTag("NewClipboardDialog");
        ((EditText) clipboard.getView().findViewById(R.id.et_clipboard)).setText("hello");
        clipboard.getView().findViewById(R.id.tv_clipboard_action).performClick();
        awaitPhone("text PAD1 hello");

        menu(R.id.tv_menu_quality);
        AlertDialog quality = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picks the third entry (index 2) of the quality list; the line carries level 2 and the
        // resolution 1080x1920.
        shadowOf(quality).clickOnItem(2);
        awaitPhone("level PAD1 2 1080x1920");

        menu(R.id.tv_menu_root);
        // Root asks first: the BasicDialog is found by tag and its OK is pressed through the base
        // dialog's button, which runs the OK action.
        BaseDialog confirm = (BaseDialog) play.getChildFragmentManager().findFragmentByTag("BasicDialog");
        confirm.getView().findViewById(R.id.tv_dialog_ok).performClick();
        awaitPhone("root PAD1 1");

        menu(R.id.tv_menu_upload);
        // Upload needs storage permission: the permissions activity is built from the started
        // intent, the grant is applied and the result delivered, and then the upload screen is
        // started while the play activity is finishing.
        PermissionsActivity ask = Robolectric.buildActivity(PermissionsActivity.class, shadowOf(play.getActivity()).getNextStartedActivity()).setup().get();
        shadowOf(play.getActivity().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent upload = shadowOf(play.getActivity()).getNextStartedActivity();
        assertEquals(UploadManageActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(play.getActivity().isFinishing());
    }

    @Test
    public void rebootIsAskedOfTheBackendAndLeavesThePad() throws Exception {
        lines(deadLine, deadLine, deadLine);
        backend.addPad(1, "PAD1");
        play = open("PAD1");
        menu(R.id.tv_menu_reboot);
        BaseDialog confirm = (BaseDialog) play.getChildFragmentManager().findFragmentByTag("BasicDialog");
        confirm.getView().findViewById(R.id.tv_dialog_ok).performClick();
        // The activity finishes only after the backend answers, so the test waits for that before
        // checking that exactly one reboot was recorded for PAD1.
        waitFor("the reboot", () -> play.getActivity().isFinishing());
        assertEquals(java.util.List.of("PAD1"), backend.reboots);
    }
}
