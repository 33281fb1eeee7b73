package com.redfinger.libvideorecord;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import media.video.record.FrameCallback;

import java.util.Arrays;

/**
 * Stand-in for the video-record library's camera manager (a device). start() opens the device
 * camera, which fails as the library would when there is none or it is taken, and then delivers
 * NV21 preview frames of the asked size to the preview callback, 20 a second from its own thread
 * until stop(): plain mid-grey frames, since no picture is captured here.
 */
public class CameraManager {
    private final SurfaceView surface;
    private final SurfaceHolder.Callback surfaceCallback;
    private final Camera.PreviewCallback previewCallback;
    private final int width;
    private final int height;
    private final int cameraId;
    private Camera camera;
    private volatile Thread frames;

    public CameraManager(SurfaceView surface, SurfaceHolder.Callback surfaceCallback, Camera.PreviewCallback previewCallback,
                         FrameCallback.CameraStateListener stateListener, int width, int height, int cameraId) {
        this.surface = surface;
        this.surfaceCallback = surfaceCallback;
        this.previewCallback = previewCallback;
        this.width = width;
        this.height = height;
        this.cameraId = cameraId;
    }

    public synchronized void start() {
        if (frames != null) return;
        camera = Camera.open(cameraId);
        if (camera == null) throw new RuntimeException("camera " + cameraId + " unavailable");
        if (surface != null) surface.getHolder().addCallback(surfaceCallback);
        Thread t = new Thread(() -> {
            byte[] frame = new byte[width * height * 3 / 2];
            Arrays.fill(frame, (byte) 0x80);
            while (frames == Thread.currentThread()) {
                previewCallback.onPreviewFrame(frame.clone(), camera);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "CameraManager-preview");
        frames = t;
        t.start();
    }

    public synchronized void stop() {
        frames = null;
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
