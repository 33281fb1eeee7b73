/*
 * Declares the render target that a VideoDecoder drives. The decoder calls init, then attach with
 * its own id before streaming. It checks sizes as the stream reports dimensions, then calls pause
 * or resume, and finally detach with the same id and release.
 */
package com.nortetec.play;

import android.view.Surface;

/**
 * A view the TCP decoder renders into. decodeType 1 is software decoding.
 */
public interface SWVideoDisplay {
    boolean attach(int decodeType, int id);

    boolean detach(int id);

    long getRef();

    Surface getSurface();

    void init(int type, int id);

    boolean isVideoSizeChanged(int width, int height);

    void pauseOrResume(boolean isResume);

    void release(boolean hasContext);

    void resetVideoSize(int videoWidth, int videoHeight);

    void setKeyEventHandler(KeyEventHandler handler);

    void setOnScreenRotationChangedListener(SWViewDisplay.ScreenRotationListener listener);

    void setOrientation(int index);

    void setup();
}
