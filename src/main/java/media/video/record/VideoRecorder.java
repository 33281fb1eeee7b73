/*
 * Drives camera capture and recording from one shared instance: startRecording checks permissions,
 * starts the camera through CameraManager and then starts a VideoRecorderThread. Preview frames
 * arrive in previewFrameCallback and are appended to that thread's frame queue, where they are
 * rotated, encoded and written. The public settings fields must be set before startRecording,
 * since they are read when the camera manager and thread are built.
 */
package media.video.record;

import app.device.util.camera.CameraCallbacks.StateListener;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.device.util.AppHelper;
import com.redfinger.libvideorecord.CameraManager;
import com.redfinger.libvideorecord.VRLog;

public class VideoRecorder {

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded.
         */
        public static VideoRecorder instance = new VideoRecorder();
    }

    public VideoRecorderThread recorderThread = null;
    public CameraManager cameraManager = null;

    //parameters
    public FrameCallback frameCallback = null;//普通帧回调
    public FrameCallback.CameraStateListener cameraStateListener = null;
    public FrameCallback.RecordStateListener recordStateListener = null;
    public int cameraId = 0;
    public String recordOutputPath = null;     // video file path
    public int videoWidth = 1280;
    public int videoHeight = 720;
    public int frameRate = 20;

    public boolean startRecording(Context context, SurfaceView surface) {
        boolean hasPermission = true;
        // Storage permissions are required only when a file will be written.
        if (recordOutputPath != null) {  //record video file
            hasPermission = AppHelper.hasPermissions(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
        } else {                        //only open camera
            hasPermission = AppHelper.hasPermissions(context,
                    Manifest.permission.CAMERA);
        }
        if (!hasPermission) {
            return false;
        }

        boolean isReady = false;
        if (recorderThread != null) {
            synchronized (recorderThread) {
                isReady = recorderThread.encoderReady;
            }
        }
        // Refuses to start while an existing thread's encoder is running.
        if (isReady) {
            return false;
        }

        boolean ret = false;
        // The recorder starts only after the camera has started.
        if (startCamera(surface)) {
            ret = startRecorder();
        }
        return ret;
    }

    public final boolean startCamera(SurfaceView surface) {
        if (cameraStateListener != null) {
            // fails fast if the listener is not a StateListener
            FrameCallback.CameraStateListener listener = (StateListener) cameraStateListener;
        }

        boolean ret = false;
        try {
            // The manager is built once with the settings current at that time; later calls only
            // start it again, so size or camera changes made afterwards do not reach it.
            if (cameraManager == null) {
                cameraManager = new CameraManager(surface, surfaceCallback, previewFrameCallback, cameraStateListener, videoWidth, videoHeight, cameraId);
            }
            cameraManager.start();
            ret = true;
        } catch (Exception e) {
            VRLog.e("VideoRecord", "initCamera exception:", e);
        } catch (Error e) {
            VRLog.e("VideoRecord", "initCamera error:", e);
        }

        return ret;
    }

    public final boolean startRecorder() {
        // onRecordStart fires before the attempt and onRecordResult after it with the outcome,
        // whether it succeeded or failed.
        if (recordStateListener != null) {
            recordStateListener.onRecordStart();
        }

        boolean ret = false;
        try {
            // An earlier thread, still waiting for its encoder, is stopped and its encoder released
            // before the new thread replaces it.
            if (recorderThread != null) {
                // stopped ends the old run loop, and interrupt wakes it from lock.wait or its
                // sleep.
                recorderThread.stopped = true;
                recorderThread.interrupt();
                recorderThread.encoder.release();
            }
            // Constructing the thread already opens the output files and starts the codec; start()
            // then begins consuming frames.
            recorderThread = new VideoRecorderThread(frameCallback, recordOutputPath, videoWidth, videoHeight, frameRate);
            recorderThread.start();
            ret = true;
        } catch (Exception e) {
            VRLog.e("VideoRecord", "startRecorder exception:", e);
        } catch (Error e) {
            VRLog.e("VideoRecord", "initCamera error:", e);
        }

        if (recordStateListener != null) {
            recordStateListener.onRecordResult(ret);
        }
        return ret;
    }

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            VRLog.d("mediacode_log", "mSurfaceCallback surfaceChanged");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            VRLog.d("mediacode_log", "mSurfaceCallback surfaceCreated");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            VRLog.d("mediacode_log", "mSurfaceCallback surfaceDestroyed");
        }
    };

    public Camera.PreviewCallback previewFrameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data != null) {
                VRLog.d("mediacode_log", "onPreviewFrame data：" + data.length + ", thread:" + Thread.currentThread().getName());
            }

            //加入Codec当中处理
            if (recorderThread != null && recorderThread.frameQueue != null) {
                VRLog.d("mediacode_log", "addFrame frameBytes.size():" + recorderThread.frameQueue.size());
                // Frames are queued as the camera delivers them, null ones included, which the run
                // loop skips; trimming and encoding happen on the recorder thread.
                recorderThread.frameQueue.add(data);
            }
        }
    };
}
