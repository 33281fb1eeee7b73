/*
 * Receives the preload outcome as a code and a message.
 */
package com.nortetec.commonplaysdk;

/**
 * Result of CoreSdk.preLoad: 0 when the engine is loaded, otherwise the error code.
 */
public interface PreLoadListener {
    void onLoad(int code, String msg);
}
