/*
 * Tests teenager-mode time limits. hourIs shifts the default time zone so the local hour is one
 * the test picks, youth() logs a user in and turns the mode on, and checkStatus then opens one of
 * two lock screens. At night that is the night lock; by day it depends on a usage count kept in
 * the bbscurrenttime preferences. The original zone is restored after each test.
 */
package com.daldara.teenagermodel.controller;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.daldara.ForumCase;
import com.daldara.bbsmain.BBSMainActivity;
import com.daldara.teenagermodel.view.TeenagerCloseInputPwdActivity;
import com.daldara.teenagermodel.view.TeenagerModelTimeOutActivity;
import com.daldara.teenagermodel.view.TeenagerModelTimeOutActivity1;
import com.daldara.utils.BbsUtils;
import com.yxhzaz.youx.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.TimeZone;

public class BBSTeenagerControllerTest extends ForumCase {
    /**
     * Taken when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Puts the device clock in a zone where it is now the given hour. */
    private static void hourIs(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Gives the offset in 0..23 that turns the UTC hour into the wanted hour; above 12 it maps
        // to a negative offset, so the range is -11..12. Example: wanted 23 with UTC 5 gives (23 -
        // 5) % 24 = 18, which becomes -6, so the zone is "GMT-06:00" and the local hour is 5 - 6 =
        // -1, i.e. 23. %+03d always prints a sign and two digits, as in "+08".
        int offset = ((hour - utc) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    /** A logged-in user who turned teenager mode on. */
    private BBSMainActivity youth() {
        BBSMainActivity activity = startForum();
        pageLogin(activity, "10001", "小明");
        int[] created = new int[1];
        // The mode counts as on only once the callback reports status 1.
        BBSTeenagerController.instance().doCreateWhetherYouthPwd(activity, "1234", status -> created[0] = status);
        waitFor("teenager mode on", () -> created[0] == 1);
        return activity;
    }

    @Test
    public void atNightTheMonitorLocksAYouthOut() {
        hourIs(23);
        BBSMainActivity activity = youth();
        BBSTeenagerController.instance().checkStatus(activity, true);
        Intent lock = started(activity, TeenagerModelTimeOutActivity1.class);

        TeenagerModelTimeOutActivity1 screen = Robolectric.buildActivity(TeenagerModelTimeOutActivity1.class, lock).setup().get();
        // The back key is consumed (true), so the lock screen cannot be left that way.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        screen.findViewById(R.id.teenager_model_close_button).performClick();
        assertTrue(screen.isFinishing());
        // Closing the lock screen leads to password entry, the way to switch the mode off.
        started(screen, TeenagerCloseInputPwdActivity.class);
    }

    @Test
    public void byDayTheEighthTickLocksAYouthOut() {
        hourIs(12);
        BBSMainActivity activity = youth();
        // Stores today's time with a count of 7, so the next checkStatus makes the eighth tick,
        // which the test expects to lock the youth out.
        activity.getSharedPreferences("bbscurrenttime", 0).edit()
                .putString("currentTime", BbsUtils.getInstance().getCurrentTime()).putString("time", "7").commit();
        BBSTeenagerController.instance().checkStatus(activity, true);
        started(activity, TeenagerModelTimeOutActivity.class);
        // The ninth tick (count past 8) locks the youth out again.
        BBSTeenagerController.instance().checkStatus(activity, true);
        started(activity, TeenagerModelTimeOutActivity.class);
    }
}
