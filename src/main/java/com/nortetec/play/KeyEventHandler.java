/*
 * SWDataSource implements this, returning 0 when the key is sent and -3 when it is held back.
 */
package com.nortetec.play;

/**
 * Takes key input for the cloud phone. action: 1 down, 2 up, 3 press.
 */
public interface KeyEventHandler {
    int sendKeyEvent(int action, int keyCode);
}
