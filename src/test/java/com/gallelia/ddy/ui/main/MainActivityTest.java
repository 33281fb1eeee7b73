/*
 * Checks that MainActivity's bottom tabs show and hide two fragments looked up by tag instead of
 * replacing them. The same card fragment instance comes back after a round trip through the mine
 * tab. It then logs in, adds a phone behind the screen's back and shows that pausing and resuming
 * reloads the card pager.
 */
package com.gallelia.ddy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.CheckedTextView;

import androidx.viewpager.widget.ViewPager;

import com.gallelia.ddy.DdyCase;
import com.youchuang.R;

import org.junit.Test;

public class MainActivityTest extends DdyCase {

    @Test
    public void tabsSwitchKeepTheirFragmentsAndResumeRefreshesTheCards() {
        MainActivity activity = startMain();
        Fragment cards = activity.getFragmentManager().findFragmentByTag("YSJ_FRAGMENT_TAG");
        assertTrue(cards.isVisible());

        click(activity.getWindow().getDecorView(), R.id.minePage);
        Fragment mine = activity.getFragmentManager().findFragmentByTag("MY_FRAGMENT_TAG");
        assertTrue(((CheckedTextView) activity.findViewById(R.id.minePage)).isChecked());
        assertTrue(mine.isVisible());
        assertTrue(cards.isHidden());

        click(activity.getWindow().getDecorView(), R.id.cloudPhone);
        // assertSame proves the cards fragment is reused, not created again, when its tab comes
        // back.
        assertSame(cards, activity.getFragmentManager().findFragmentByTag("YSJ_FRAGMENT_TAG"));
        assertTrue(cards.isVisible());
        assertTrue(mine.isHidden());

        login("alice");
        ViewPager pager = activity.findViewById(R.id.vp_card);
        // Logged in with no phones, the pager holds a single page.
        assertEquals(1, pager.getAdapter().getCount());
        standin.ddy.DdyCloud.get().addPhone("alice", 3, 50);
        // The phone was added after the cards loaded; only the pause and resume make it appear.
        main.pause().resume();
        idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }
}
