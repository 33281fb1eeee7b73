package app.device.util.camera;

import media.video.record.FrameCallback;

/**
 * Camera callbacks of the video recorder.
 */
public final class CameraCallbacks {
    /**
     * The camera state listener a recorder accepts.
     */
    public interface StateListener extends FrameCallback.CameraStateListener {
    }
}
