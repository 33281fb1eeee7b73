/*
 * Two outcomes of the renew check, each with a text.
 */
package com.daldara.apprenew.control;

/** onSuccess: an update is needed and its page opens; onFail: no update is needed. */
public interface ReNewClickCallBack {
    void onSuccess(String str);

    void onFail(String str);
}
