/*
 * Result of the privacy prompt, with a text either way.
 */
package com.daldara.privacymodel.control;

/** onSuccess: the user agreed; onFail: the user refused. */
public interface PrivacyClickCallBack {
    void onSuccess(String str);

    void onFail(String str);
}
