/*
 * Consumer thread that takes camera frames from a shared queue and rotates and encodes each
 * through its VideoEncoder. It parks on lock while encoderReady is false and is woken when
 * startCodec sets it; setting stopped ends the loop. The queue is filled by the preview callback
 * on another thread and trimmed here when it grows too long.
 */
package media.video.record;

import com.redfinger.libvideorecord.VRLog;

import java.util.Vector;

public class VideoRecorderThread extends Thread {
    public VideoEncoder encoder;
    /**
     * Monitor waited on in run and notified by startCodec.
     */
    public final Object[] lock = new Object[0];
    public Vector<byte[]> frameQueue;
    public volatile boolean encoderReady = false;//codec状态
    public volatile boolean stopped = false;//线程状态

    public VideoRecorderThread(FrameCallback callback, String videoFilePath, int w, int h, int frameRate) {
        super.setName("VideoRecorderThread#" + this.hashCode());
        frameQueue = new Vector<byte[]>();
        encoder = new VideoEncoder(this, callback, videoFilePath, w, h, frameRate);
        // The codec starts before run, so encoderReady is normally already true when the thread
        // begins.
        encoder.startCodec();
    }

    @Override
    public void run() {
        super.run();
        // rotated copy of each frame, reused between frames
        byte[] buffer = null;
        while (!stopped) {
            if (!encoderReady) {
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        //ignore the InterruptedException
                    }
                }
                continue;
            }

            //statistics && discard
            if (frameQueue != null && !frameQueue.isEmpty()) {
                int queueSize = frameQueue.size();
                final int maxQueueSize = 40;
                final int maxCheckQueueSize = 15;
                // Above 40 queued frames, the oldest are dropped until 15 remain: 41 frames lose
                // 26, then one is taken, leaving 14.
                if (queueSize > maxQueueSize) {
                    int temp = queueSize;
                    while (temp > maxCheckQueueSize) {
                        frameQueue.remove(0);   //remove first
                        temp = frameQueue.size();
                    }
                }

                byte[] frameBytes = frameQueue.remove(0);

                if (frameBytes == null || frameBytes.length <= 0) {
                    continue;
                }

                // Allocated from the first frame's length and reused for every later frame;
                // rotateFrame writes into it.
                if (buffer == null) {
                    buffer = new byte[frameBytes.length];
                }

                if (encoder != null) {
                    try {
                        encoder.rotateFrame(frameBytes, buffer);
                        encoder.encodeFrame(buffer);
                    } catch (Exception e) {
                        VRLog.e("VideoEncoder", "VideoRecorder exception", e);
                    }
                }
            } else {
                try {
                    Thread.sleep(10);  //10ms
                } catch (InterruptedException e) {
                    VRLog.e("VideoEncoder", "VideoRecorder sleep exception", e);
                }
            }
        }
    }

}
