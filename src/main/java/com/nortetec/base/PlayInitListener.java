/*
 * Passes the engine-loading result to one callback as a code and a message.
 */
package com.nortetec.base;

/**
 * Result of loading the player engine: 0 on success, otherwise an error code such as 10005.
 */
public interface PlayInitListener {
    void initCallBack(int code, String msg);
}
