/*
 * Ties a data source and an optional display to one engine stream, keyed by a process-unique id.
 * The order is setDataSource, then setDisplay and the listeners, then start. start prepares the
 * source and asks SWRuntime to open the stream with this object as the callback. onStream then
 * reports the format to the source, the event bus, and the display or size listener. stop and
 * release close the engine stream and release the source; release(true) also forgets the source,
 * display and listener.
 */
package com.nortetec.play;

import android.app.Activity;

import com.nortetec.base.DataListener;
import com.nortetec.base.DataSourceType;
import com.nortetec.base.SWPlayInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Decodes one data source into one display. The engine (SWRuntime) pulls and decodes the stream;
 * this class wires it to the source, the display and the listeners, and turns its events into
 * player events.
 */
public class VideoDecoder implements Decoder, SWRuntime.Callback {
    /**
     * Shared by all instances, so each decoder gets a distinct id, starting at 1, which the
     * display and engine calls carry.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final int decodeMode;
    private SWDataSource dataSource;
    private SWVideoDisplay display;
    private DataListener sizeListener;
    private volatile boolean started;

    private VideoDecoder(int decodeMode) {
        this.decodeMode = decodeMode;
    }

    /**
     * @param decodeMode 1 software, 2 hardware
     */
    public static VideoDecoder create(Activity activity, int decodeMode) {
        return new VideoDecoder(decodeMode);
    }

    @Override
    public int getId() {
        return id;
    }

    public void setDataSource(SWDataSource source) {
        dataSource = source;
        if (source != null) {
            // Registers this decoder with the new source; a null source only clears the field.
            source.setPrimaryDecoder(this);
        }
    }

    public void setDisplay(SWVideoDisplay display) {
        this.display = display;
    }

    public void setOnVideoSizeChangedListener(DataListener listener) {
        sizeListener = listener;
    }

    /**
     * The engine here reports no decoding errors.
     */
    public void setOnPlayerErrorListener(DataListener listener) {
    }

    /**
     * @return 0 when the stream is being opened, -2 without a data source, or the engine's error
     */
    public int start() {
        SWDataSource source = dataSource;
        if (source == null) {
            return -2;
        }
        // The display steps run before the engine opens. By the time frames arrive, the view is
        // initialised, attached with type 1, and forwarding keys to the source.
        if (display != null) {
            display.init(decodeMode, id);
            display.attach(1, id);
            display.setKeyEventHandler(source);
        }
        source.prepare(decodeMode);
        // Set before open, so an onStream callback that arrives during open is not dropped by its
        // started check.
        started = true;
        // The picture size asked of the engine: the source's level, else 720 x 1280.
        SWPlayInfo.VideoLevel level = source.getVideoLevel();
        return SWRuntime.getInstance().open(id, display, level == null ? 720 : level.getWidth(),
                level == null ? 1280 : level.getHeight(), this);
    }

    public void stop() {
        // Cleared first, so onStream callbacks from here on are ignored.
        started = false;
        SWRuntime.getInstance().close(id);
        if (dataSource != null) {
            dataSource.release();
        }
    }

    public void pause() {
        if (display != null) display.pauseOrResume(false);
    }

    public void resume() {
        if (display != null) display.pauseOrResume(true);
    }

    public void audioPauseResume(boolean resume) {
        // The command sent is "audio 1" to resume and "audio 0" to pause.
        SWRuntime.getInstance().send(id, "audio " + (resume ? 1 : 0));
    }

    public void detachDisplay() {
        if (display != null) display.detach(id);
    }

    public void release() {
        release(true);
    }

    /**
     * Ends the stream; with all, the source and the listeners are dropped as well.
     */
    public void release(boolean all) {
        // stop runs in both cases, so release(false) still closes the stream and releases the
        // source but keeps the references for a later start.
        stop();
        if (all) {
            dataSource = null;
            display = null;
            sizeListener = null;
        }
    }

    @Override
    public void onStream(String mimeType, int width, int height) {
        SWDataSource source = dataSource;
        // Stream notices before start, or after stop or release, are ignored.
        if (!started || source == null) return;
        // The field is static, so the last stream's MIME type is the one every source sees.
        SWDataSource.videoMimeType = mimeType;
        source.onStreamStarted(width, height);
        PlayEventBus.getInstance().post("typeDecodeType", mimeType);
        // A display receives the size itself, and the size listener hears of it only when there is
        // no display. The first-frame notice still goes to the listener either way.
        if (display != null) {
            display.isVideoSizeChanged(width, height);
        } else if (sizeListener != null) {
            sizeListener.onVideoSizeChanged(width, height);
        }
        PlayEventBus.getInstance().post("firstVideoStream", null);
        if (sizeListener != null) {
            sizeListener.onRenderedFirstFrame(DataSourceType.TCP, width, height);
        }
    }
}
