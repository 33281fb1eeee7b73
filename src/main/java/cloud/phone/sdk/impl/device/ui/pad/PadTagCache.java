/*
 * Shared by all cards of one grid. entries keeps the last screenshot per instance code,
 * extraEntries keeps the card for each code, and the active flag gates loading.
 */
package cloud.phone.sdk.impl.device.ui.pad;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Screenshots by instance code, and whether the grid may load them (not while scrolling). */
public class PadTagCache {
    public final Map<String, Bitmap> entries = new HashMap<>();
    /** The card model that shows each instance code. */
    public final Map<String, PadManageModel> extraEntries = new HashMap<>();
    /**
     * False until the grid calls setActive(true), so no screenshot loads before then.
     */
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
