/*
 * Checks a pad card's grant and state labels, and replacing a faulty pad from its card. LENT
 * (grant 1, in maintenance) and BROKEN (grant 2, faulty) set the inputs. The replace click is
 * awaited by reading the card's code label until the backend's new code appears.
 */
package app.pad.replace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baidu.bcpoem.SdkCase;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.packagesdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReplacePadPresenterTest extends SdkCase {

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void aBrokenPadIsReplacedFromItsCardWhichShowsGrantAndState() {
        backend.addPad(1, "BROKEN").validStatus = 0;
        backend.pad("BROKEN").padGrantStatus = "2";
        backend.addPad(1, "LENT").padGrantStatus = "1";
        backend.pad("LENT").maintainStatus = 1;
        HomeActivity home = openHome();
        View lent = card(home, "LENT");
        assertEquals("已授权", text(lent, R.id.tv_pad_grant));
        assertEquals("维护中", text(lent, R.id.tv_pad_state));
        // The replace button stays hidden for a pad in maintenance.
        assertEquals(View.GONE, lent.findViewById(R.id.tv_pad_replace).getVisibility());

        View broken = card(home, "BROKEN");
        assertEquals("被授权", text(broken, R.id.tv_pad_grant));
        assertEquals("故障", text(broken, R.id.tv_pad_state));
        broken.findViewById(R.id.tv_pad_replace).performClick();
        // The same card view is kept and read again. It shows the new code, which ends with
        // -BROKEN and starts with R.
        waitFor("the new code", () -> text(broken, R.id.tv_pad_code).endsWith("-BROKEN"));

        String newCode = text(broken, R.id.tv_pad_code);
        assertEquals("云机已更换为" + newCode, ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.pad(newCode).validStatus);
        assertTrue(newCode.startsWith("R"));
    }
}
