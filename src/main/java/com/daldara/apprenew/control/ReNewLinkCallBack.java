/*
 * Renew request result: a download url or a failure reason.
 */
package com.daldara.apprenew.control;

/** Result of the app-renew request: the download url, or the reason it failed. */
public interface ReNewLinkCallBack {
    void onSuccess(String url);

    void onFail(String error);
}
