/*
 * Drives the teenager-mode screens end to end under Robolectric. Each test builds one screen from
 * the intent the previous screen started, types into the password fields, and checks toasts and
 * the server's youth flag. It then hands each screen's result back down the chain to the forum
 * activity and checks that the page reloaded once. Turning on runs forum, mode, set password,
 * confirm password. Turning off runs forum, close, input password, with a detour to the
 * find-password screen. Results must be passed from the innermost screen outwards, because each
 * receiveResult feeds the next screen up.
 */
package com.daldara.teenagermodel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldara.ForumCase;
import com.daldara.bbsmain.BBSMainActivity;
import com.daldara.teenagermodel.controller.BBSTeenagerController;
import com.daldara.utils.TeenagerEditText;
import com.yxhzaz.youx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TeenagerModeTest extends ForumCase {

    /**
     * Runs the activity through setup so it is created, started and resumed before the test reads
     * or clicks its views.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen's 4321 goes back to the screen that started it, as the system hands results on. */
    private static void passResult(Activity from, Activity to, Intent request) {
        // The screen must already be finishing with code 4321; otherwise the chain stopped early
        // and the parent would get no result.
        assertEquals(4321, shadowOf(from).getResultCode());
        assertTrue(from.isFinishing());
        // The result is delivered against the same intent the parent started the screen with, so
        // the shadow matches it to that start request.
        shadowOf(to).receiveResult(request, 4321, shadowOf(from).getResultIntent());
    }

    @Test
    public void turningTheModeOnSetsAConfirmedPasswordAndReloadsThePage() {
        BBSMainActivity forum = startForum();
        pageLogin(forum, "10001", "小明");
        forum.openTeenagerMode();
        Intent entry = started(forum, TeenagerModelActivity.class);
        TeenagerModelActivity model = open(TeenagerModelActivity.class, entry);
        model.findViewById(R.id.teenager_model_open_button).performClick();
        Intent set = started(model, TeenagerSetPwdActivity.class);

        TeenagerSetPwdActivity setPwd = open(TeenagerSetPwdActivity.class, set);
        TeenagerEditText first = setPwd.findViewById(R.id.teenager_model_set_password_edittext);
        // The partial entry comes first, so the confirm screen looked up below is the one started
        // after all four digits are in; it carries them in the pwd extra.
        first.setText("12");
        first.setText("1234");
        Intent confirm = started(setPwd, TeenagerConfirmPwdActivity.class);
        assertEquals("1234", confirm.getStringExtra("pwd"));

        TeenagerConfirmPwdActivity confirmPwd = open(TeenagerConfirmPwdActivity.class, confirm);
        TeenagerEditText again = confirmPwd.findViewById(R.id.teenager_model_confirm_password_edittext);
        // A mismatching confirmation shows the not-same toast and empties the field for another
        // try.
        again.setText("1243");
        assertEquals(confirmPwd.getString(R.string.teenager_password_not_same), ShadowToast.getTextOfLatestToast());
        assertEquals("", again.getText().toString());
        again.setText("1234");
        // Creation goes through the server asynchronously, so the test waits for the screen to
        // finish before checking the success toast and that the flag reads 1.
        waitFor("the password to be created", confirmPwd::isFinishing);
        assertEquals(confirmPwd.getString(R.string.teenager_set_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.whetherYouth("10001"));

        // Innermost first: confirm to set, set to mode, mode to forum, each checking code 4321
        // before the parent receives it.
        passResult(confirmPwd, setPwd, confirm);
        passResult(setPwd, model, set);
        passResult(model, forum, entry);
        // The page is reloaded only once the result reaches the forum activity, and exactly once.
        assertEquals(1, shadowOf(page(forum)).getReloadInvocations());
    }

    @Test
    public void turningTheModeOffNeedsThePassword() {
        BBSMainActivity forum = startForum();
        pageLogin(forum, "10001", "小明");
        // The controller callback writes into an array because a lambda may only capture
        // effectively final locals; waiting for status 1 makes sure a password exists before
        // closing.
        int[] created = new int[1];
        BBSTeenagerController.instance().doCreateWhetherYouthPwd(forum, "1234", status -> created[0] = status);
        waitFor("teenager mode on", () -> created[0] == 1);
        forum.closeTeenagerMode();
        Intent entry = started(forum, TeenagerModelCloseActivity.class);
        TeenagerModelCloseActivity close = open(TeenagerModelCloseActivity.class, entry);
        close.findViewById(R.id.teenager_model_close_button).performClick();
        Intent input = started(close, TeenagerCloseInputPwdActivity.class);
        TeenagerCloseInputPwdActivity inputPwd = open(TeenagerCloseInputPwdActivity.class, input);

        // The find-password screen is opened and left by its back button, so the input screen
        // underneath is used for the real attempts.
        inputPwd.findViewById(R.id.teenager_model_close_find_password).performClick();
        TeenagerFindPasswordActivity find = open(TeenagerFindPasswordActivity.class,
                started(inputPwd, TeenagerFindPasswordActivity.class));
        find.findViewById(R.id.teenager_model_back).performClick();
        assertTrue(find.isFinishing());

        TeenagerEditText field = inputPwd.findViewById(R.id.teenager_model_close_password_edittext);
        // A wrong password is refused asynchronously, so the test waits for the failed toast and
        // then checks that the field was cleared.
        field.setText("4321");
        String wrong = inputPwd.getString(R.string.teenager_close_password_failed);
        waitFor("the refusal", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field.getText().toString());
        field.setText("1234");
        waitFor("the password to be verified", inputPwd::isFinishing);
        // After the correct password the flag reads 0.
        assertEquals(0, server.whetherYouth("10001"));

        passResult(inputPwd, close, input);
        passResult(close, forum, entry);
        assertEquals(1, shadowOf(page(forum)).getReloadInvocations());
    }
}
