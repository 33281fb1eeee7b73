/*
 * Checks the per-pad camera switch list reached from settings. openCameraPads walks home,
 * settings, the pad permission dialog and its first entry, then builds the started list activity
 * and waits for rows. row lays the RecyclerView out so its rows exist, and icon reads which
 * drawable resource a row's image came from. Tests set the user-wide and per-pad switches on the
 * backend, then read the icons and the backend's stored switches.
 */
package app.permission.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.bcpoem.PurchaseCase;
import com.baidu.bcpoem.basic.dialog.CommonListDialog;
import com.baidu.bcpoem.core.common.activity.PermissionManagePadListActivity;
import com.baidu.bcpoem.core.common.activity.SettingsActivity;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.packagesdk.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PadSwitchAdapterTest extends PurchaseCase {

    /** Home, settings, the pad permissions, the camera: its pad list once loaded. */
    private PermissionManagePadListActivity openCameraPads() {
        HomeActivity home = openHome();
        SettingsActivity settings = open(home, home.findViewById(R.id.tv_home_settings), SettingsActivity.class);
        settings.findViewById(R.id.tv_pad_permission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 opens the camera list, as the title check in the first test confirms.
        CommonListDialog dialog = (CommonListDialog) settings.getSupportFragmentManager().findFragmentByTag("CommonListDialog");
        ((ListView) dialog.getView().findViewById(R.id.lv_list_dialog)).performItemClick(null, 0, 0);
        PermissionManagePadListActivity page = Robolectric.buildActivity(PermissionManagePadListActivity.class,
                started(settings, PermissionManagePadListActivity.class)).setup().get();
        waitFor("the pads", () -> page.adapter.getItemCount() > 0);
        return page;
    }

    /** The row at position, laid out. */
    private static View row(PermissionManagePadListActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.rv_pad_switch);
        // Without an exact 480 by 800 measure and layout the RecyclerView has no child views.
        // getChildAt counts laid-out children, which equals the adapter position only while every
        // row fits and none has scrolled off.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    private static int icon(PermissionManagePadListActivity page, int position, int id) {
        // getCreatedFromResId gives the resource id the image's drawable was loaded from, so icons
        // compare as R.drawable ids.
        return shadowOf(((ImageView) row(page, position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTapTurnsThePadsCameraSwitchOffOnTheBackend() {
        backend.addPad(1, "P1");
        backend.addPad(1, "P2");
        PermissionManagePadListActivity page = openCameraPads();
        assertEquals("相机", ((TextView) page.findViewById(R.id.tv_permission_title)).getText().toString());
        assertEquals(2, page.adapter.getItemCount());
        assertEquals(R.drawable.basic_icon_choose, icon(page, 0, R.id.iv_device_switch));

        row(page, 0).performClick();
        // The tap stores 0 for P1/camera on the backend and turns row 0's icon to un_choose, while
        // P2's row keeps choose.
        waitFor("the switch", () -> "0".equals(backend.shop.padSwitches.get("P1/camera")));
        waitFor("the icon", () -> icon(page, 0, R.id.iv_device_switch) == R.drawable.basic_icon_un_choose);
        assertEquals(R.drawable.basic_icon_choose, icon(page, 1, R.id.iv_device_switch));
    }

    @Test
    public void iconsFollowTheUsersSwitchThePadsSwitchAndTheGroupKind() {
        backend.addPad(1, "P1").padGrade = 2;
        backend.addGroup(2, "其他", 0);
        backend.addPad(2, "P2");
        backend.shop.permissionSwitches.put("camera", "0");
        backend.shop.padSwitches.put("P2/camera", "0");
        PermissionManagePadListActivity page = openCameraPads();

        // With the user-wide camera switch off, P1, whose own switch is untouched, shows
        // lose_choose. P2, whose own switch is off too, shows un_choose.
        assertEquals(R.drawable.basic_icon_lose_choose, icon(page, 0, R.id.iv_device_switch));
        assertEquals(R.drawable.basic_icon_un_choose, icon(page, 1, R.id.iv_device_switch));
        assertEquals(R.drawable.basic_icon_pad_small_2, icon(page, 0, R.id.iv_device_type));
        SimpleDraweeView serverIcon = row(page, 1).findViewById(R.id.iv_device_type);
        // P1's grade-2 type icon is a local resource. P2's, in group 2, loads from the backend's
        // VIP-1.png address, read from the image controller's text.
        assertTrue(serverIcon.getController().toString().contains("uri=" + backend.url() + "/icon/VIP-1.png"));
    }
}
