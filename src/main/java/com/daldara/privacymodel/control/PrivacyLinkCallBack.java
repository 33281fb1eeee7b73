/*
 * Delivers a privacy link or a failure text.
 */
package com.daldara.privacymodel.control;

public interface PrivacyLinkCallBack {
    void onSuccess(String link);

    void onFail(String error);
}
