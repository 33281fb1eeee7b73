/*
 * Checks the screenshot quality setting. The settings screen's quality row opens a
 * CommonListDialog, choose picks a row in it, and the tests read back the label, the stored
 * preference and the width of the card preview bitmap. The home screen and the settings screen
 * stay alive together, so a new choice reaches the grid only after refreshData.
 */
package app.settings.screenshot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.bcpoem.PurchaseCase;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.dialog.CommonListDialog;
import com.baidu.bcpoem.core.common.activity.SettingsActivity;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.packagesdk.R;

import org.junit.Test;

public class ScreenshotDefinitionListenerTest extends PurchaseCase {

    /** Opens the quality list of the settings and picks the row. */
    private static void choose(SettingsActivity settings, int position) {
        settings.findViewById(R.id.rl_screenshot_definition).performClick();
        // The first idle lets the dialog fragment's transaction run, so it can be found by its
        // tag. The second idle lets the effects of the item click settle before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        CommonListDialog dialog = (CommonListDialog) settings.getSupportFragmentManager().findFragmentByTag("CommonListDialog");
        ListView list = dialog.getView().findViewById(R.id.lv_list_dialog);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBestQualityChosenInTheSettingsMakesTheCardPreviewLarger() {
        backend.addPad(1, "P1");
        HomeActivity home = openHome();
        ImageView preview = card(home, "P1").findViewById(R.id.iv_pad_screenshot);
        waitFor("the screenshot", () -> preview.getDrawable() instanceof BitmapDrawable);
        // At the default quality the preview bitmap is 18 pixels wide.
        assertEquals(18, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        SettingsActivity settings = open(home, home.findViewById(R.id.tv_home_settings), SettingsActivity.class);
        assertEquals("标清", settings.mTvDevScreenshotDefinition.getText().toString());

        choose(settings, 0);
        assertEquals("高清", settings.mTvDevScreenshotDefinition.getText().toString());
        // After refreshData the card views may be rebound, so each poll looks the card up afresh.
        // It waits for a 27-pixel bitmap, 1.5 times the 18 pixels of the default quality.
        home.padGridListFragment.refreshData();
        waitFor("the larger screenshot", () -> card(home, "P1") != null
                && ((ImageView) card(home, "P1").findViewById(R.id.iv_pad_screenshot)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) card(home, "P1").findViewById(R.id.iv_pad_screenshot)).getDrawable()).getBitmap().getWidth() == 27);
    }

    @Test
    public void listPositionsAreStoredAsQualitiesInReverse() {
        backend.addPad(1, "P1");
        HomeActivity home = openHome();
        SettingsActivity settings = open(home, home.findViewById(R.id.tv_home_settings), SettingsActivity.class);
        int[] stored = new int[3];
        // Each pass picks one row and reads the stored value. Rows 0, 1 and 2 store 3, 2 and 1, so
        // the top row stores the highest value, and the last pick leaves the bottom row's label
        // showing.
        for (int position = 0; position < 3; position++) {
            choose(settings, position);
            stored[position] = (int) CCSPUtil.get(SingletonHolder.application, "screenshot_definition_config", 0);
        }
        assertEquals("3 2 1", stored[0] + " " + stored[1] + " " + stored[2]);
        assertEquals("流畅", settings.mTvDevScreenshotDefinition.getText().toString());
    }
}
