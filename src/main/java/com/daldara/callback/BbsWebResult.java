/*
 * Callback for a web request's reply text.
 */
package com.daldara.callback;

/** Receives the reply text of a BbsWebAction request, or null when it failed, on the main thread. */
public interface BbsWebResult {
    void result(String res);
}
