/*
 * Receives the policy dialog's answers; StringUtils.highlight2 sends link taps to agreementClick
 * and privacyClick.
 */
package com.evvario.policy;

/**
 * Answers of the policy dialog: agree, disagree, and taps on its two links.
 */
public interface PolicyCallback {
    void agreeClick();

    void noAgreeClick();

    void agreementClick();

    void privacyClick();
}
