/*
 * Callbacks for encoded H.264 packets, tagged by key type, and for recording start and outcome.
 */
package media.video.record;

public interface FrameCallback {

    public void onFrameEncoded(byte[] encodeData, int keyType);

    public interface RecordStateListener {
        public void onRecordStart();

        public void onRecordResult(boolean success);
    }

    public interface CameraStateListener {
    }
}
