/*
 * Checks pad card screenshots on the home list. A pad with a picture gets a bitmap and a tag cache
 * entry. A pad without one causes the list to be requested a second time.
 */
package app.pad.list.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.baidu.bcpoem.SdkCase;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.packagesdk.R;

import org.junit.Test;

import java.util.Collections;

public class PadScreenshotModelTest extends SdkCase {

    @Test
    public void aRunningPadShowsItsScreenshotAndOneWithoutAPictureReloadsTheList() {
        backend.addPad(1, "SHOWN");
        backend.addPad(1, "BLANK").screen = false;
        HomeActivity home = openHome();
        // Two findSimplePadList requests are expected: the first load and the reload caused by the
        // missing picture.
        waitFor("the list reloaded", () -> Collections.frequency(backend.requests, "/hsz/pad/post/findSimplePadList") == 2
                && card(home, "BLANK") != null);

        ImageView shown = card(home, "SHOWN").findViewById(R.id.iv_pad_screenshot);
        waitFor("the screenshot", () -> shown.getDrawable() instanceof BitmapDrawable);
        assertEquals(18, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        assertTrue(home.padGridListFragment.gridPresenter.tagCache.entries.containsKey("SHOWN"));
        ImageView blank = card(home, "BLANK").findViewById(R.id.iv_pad_screenshot);
        // BLANK's image view holds no bitmap drawable.
        assertTrue(!(blank.getDrawable() instanceof BitmapDrawable));
    }
}
