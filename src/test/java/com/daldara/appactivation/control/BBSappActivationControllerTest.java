/*
 * Starts the launcher twice in one test and uses the server's counter to check that only the first
 * start reports the activation. The second start is left to run until it opens the privacy page
 * before the count is checked again.
 */
package com.daldara.appactivation.control;

import static org.junit.Assert.assertEquals;

import com.daldara.ForumCase;
import com.daldara.bbsmain.BBSMainActivity;
import com.daldara.privacymodel.view.BBSPrivacyView;

import org.junit.Test;

public class BBSappActivationControllerTest extends ForumCase {

    @Test
    public void theFirstStartReportsTheActivationOnce() {
        startForum();
        waitFor("the activation report", () -> server.activationCount() == 1);

        BBSMainActivity again = startForum();
        started(again, BBSPrivacyView.class);
        assertEquals(1, server.activationCount());
    }
}
