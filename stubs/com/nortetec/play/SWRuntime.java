package com.nortetec.play;

import android.app.Application;
import android.graphics.Bitmap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native TCP player engine (the vendor's .so): a device and a renderer. A stream
 * opened for a decoder starts at once: the engine reports the picture format and size, then draws
 * one plain frame into the display through its native callbacks (nativePrepareBitmap,
 * nativeReleaseBitmap, nativePostRender). Commands sent to an open stream are kept in the order
 * they arrive, as the cloud phone would receive them.
 */
public final class SWRuntime {
    public interface Callback {
        void onStream(String mimeType, int width, int height);
    }

    private static final SWRuntime INSTANCE = new SWRuntime();
    private final Map<Integer, List<String>> streams = new HashMap<>();

    public static SWRuntime getInstance() {
        return INSTANCE;
    }

    /**
     * Loading the engine needs nothing here.
     */
    public void init(Application application, String soName, int port, Boolean isSWDecode, String productKey) {
    }

    public int open(int id, SWVideoDisplay display, int width, int height, Callback callback) {
        synchronized (this) {
            streams.put(id, Collections.synchronizedList(new ArrayList<>()));
        }
        new Thread(() -> {
            callback.onStream("video/avc", width, height);
            if (display instanceof SWViewDisplay) {
                drawFrame((SWViewDisplay) display, width, height);
            }
        }, "SWRuntime-" + id).start();
        return 0;
    }

    public synchronized void close(int id) {
        streams.remove(id);
    }

    /**
     * @return 0 when the stream is open, -1 otherwise
     */
    public synchronized int send(int id, String command) {
        List<String> received = streams.get(id);
        if (received == null) return -1;
        received.add(command);
        return 0;
    }

    /**
     * What the cloud phone received on the open streams, oldest first.
     */
    public synchronized List<String> received() {
        List<String> all = new ArrayList<>();
        for (List<String> commands : streams.values()) all.addAll(commands);
        return all;
    }

    private static void drawFrame(SWViewDisplay display, int width, int height) {
        try {
            Method prepare = SWViewDisplay.class.getDeclaredMethod("nativePrepareBitmap", int.class, int.class);
            Method release = SWViewDisplay.class.getDeclaredMethod("nativeReleaseBitmap", Bitmap.class);
            Method post = SWViewDisplay.class.getDeclaredMethod("nativePostRender");
            prepare.setAccessible(true);
            release.setAccessible(true);
            post.setAccessible(true);
            Bitmap bitmap = (Bitmap) prepare.invoke(display, width, height);
            if (bitmap != null) {
                bitmap.eraseColor(0xFF2E7D32);
                release.invoke(display, bitmap);
            }
            post.invoke(display);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
