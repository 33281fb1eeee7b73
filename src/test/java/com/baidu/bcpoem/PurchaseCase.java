/*
 * Base for purchase tests, built on SdkCase's logged-in home screen. It turns the shop's pay
 * switch on and waits until the static supportPurchase follows it. Screens are reached by clicking
 * a view and building the activity that the click started. openPurchase returns only once the page
 * has both pay modes and goods tabs, so tests can read prices straight away.
 */
package com.baidu.bcpoem;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.bcpoem.basic.AppBuildConfig;
import com.baidu.bcpoem.basic.global.GlobalDataHolder;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.bcpoem.core.transaction.activity.PurchaseActivity;

import org.junit.After;
import org.robolectric.Robolectric;

/** Purchase-part tests: the home screen with the merchant's pay switch as the backend has it. */
public abstract class PurchaseCase extends SdkCase {

    /** The pay switches, which the next test's home screen would otherwise find on. */
    @After
    public void resetPayConfig() {
        // Both flags are static, so a test that opened a selling home would leave them on for the
        // next test. After runs even when a test fails.
        AppBuildConfig.supportPurchase = false;
        GlobalDataHolder.instance().setIosPadPurchaseEnabled(false);
    }

    /** The home screen once it knows that pads are sold in the app. */
    protected HomeActivity openSellingHome() {
        backend.shop.payEnabled = true;
        HomeActivity home = openHome();
        // The switch takes effect asynchronously, so the home screen is returned only once
        // supportPurchase has become true.
        waitFor("the pay config", () -> AppBuildConfig.supportPurchase);
        return home;
    }

    /** The tile after the pads. */
    protected static View addTile(HomeActivity home) {
        for (int i = 0; i < grid(home).getChildCount(); i++) {
            View child = grid(home).getChildAt(i);
            // The add tile is found by its text among the laid-out children. Null means it is not
            // among them.
            if (child instanceof TextView && "+ 添加云手机".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    /** Clicks the view and creates the screen of class that it starts. */
    protected static <T extends Activity> T open(Activity from, View clicked, Class<T> screen) {
        clicked.performClick();
        // started gives the intent that the click sent from the given screen, and setup runs the
        // new activity up to resumed.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** The purchase screen it opens, once its goods and pay modes are loaded. */
    protected static PurchaseActivity openPurchase(Activity from, View clicked) {
        PurchaseActivity page = open(from, clicked, PurchaseActivity.class);
        waitFor("the goods", () -> page.rgPayModes.getChildCount() > 0 && page.devLevelTabLayout.getChildCount() > 0);
        return page;
    }
}
