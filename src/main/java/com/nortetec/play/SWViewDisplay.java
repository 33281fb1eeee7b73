/*
 * Shows software-decoded video in a GLSurfaceView that is its own GLES 2 renderer, and passes
 * touch and mouse input to a TouchHandler. The constructor starts a private HandlerThread with an
 * EventHandler, creates the SoftRenderer and calls nativeSetup. The native* callbacks then size a
 * Bitmap through SoftRenderer, mark the first frame as received and request a render, after which
 * onDrawFrame draws and tells the bound SWDataSource. Binding a SWDataSource through
 * setKeyEventHandler also arms a watchdog that raises error 10006 when no first frame arrives
 * within Util.getNoVideoDataTimeout().
 */
package com.nortetec.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.nortetec.base.Config;
import com.nortetec.base.DataListener;
import com.nortetec.base.report.ErrorReporter;
import com.nortetec.base.report.InfoLog;
import com.nortetec.base.util.HandlerTimer;
import com.nortetec.play.log.MCILog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("ClickableViewAccessibility")
public class SWViewDisplay extends GLSurfaceView implements GLSurfaceView.Renderer, SWVideoDisplay {
    private static final String TAG = "SWViewDisplay";

    private SWDataSource swDataSource;

    /**
     * Message codes for EventHandler: 200 forwards msg.arg1 to the rotation listener, and 201 runs
     * the no-video check.
     */
    private static final int SWDISPLAY_ON_SCREENROTATION = 200;
    private static final int SWDISPLAY_CHECK_NO_VIDEO = 201;


    // 屏幕旋转回调
    private ScreenRotationListener mOnScreenRotationChangedListener = null;


    private HandlerThread mHandlerThread;

    public interface ScreenRotationListener {
        void onScreenRotation(int screenRotation);

        // 无视频数据超时
        void onNoVideoTimeout(int errorCode);
    }

    /**
     * Static, so every instance shares it; setKeyEventHandler sets it when a SWDataSource is
     * bound, and the watchdog measures elapsed time from it.
     */
    private static long mLastDecodeVideoTime = 0L;

    // 应用层数据监听
    private static DataListener mSwDataSourceListener = null;

    private long mNativeContext = 0;

    /**
     * Monitor for the constructor, attach/detach, release, resetVideoSize and setKeyEventHandler;
     * TouchHandler is given the same object.
     */
    private byte[] lock = new byte[0];

    private KeyEventHandler keyEvent;
    /**
     * Starts at 720 x 1280 and is updated by isVideoSizeChanged and resetVideoSize; TouchHandler
     * receives it with each touch or mouse event.
     */
    private final Point videoSize = new Point(720, 1280);

    private int mId = 0;
    private int mPlayerID = 0;

    private static final int OPENGL_VERSION = 2;

    private EventHandler mEventHandler = null;
    protected boolean rendering = true;

    private SoftRenderer swSoftRenderer = null;

    private Bitmap tempBitmap;

    //双指事件、单指事件
    private TouchHandler mHandlerEvent;
    boolean isPortrait = false;

    public SWViewDisplay(Context context) {
        this(context, null);
    }

    public SWViewDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        synchronized (lock) {
            setFocusable(true);
            setKeepScreenOn(true);
            // The thread must be started before getLooper can give its Looper to EventHandler, so
            // watchdog and native events run off the UI thread.
            mHandlerThread = new HandlerThread("SWViewDisplay_Thread");
            mHandlerThread.start();
            mEventHandler = new EventHandler(this, mHandlerThread.getLooper());

            swSoftRenderer = new SoftRenderer(this);
            // GLSurfaceView needs the client version before setRenderer and the renderer before
            // setRenderMode; with RENDERMODE_WHEN_DIRTY a frame is drawn only when requestRender
            // is called, which nativePostRender does.
            setEGLContextClientVersion(OPENGL_VERSION);
            setRenderer(this);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            nativeSetup();
        }
    }

    @Override
    public boolean attach(int decodeType, int id) {
        // Only decode type 1 is accepted; any other type is logged and refused.
        if (decodeType != 1) {
            MCILog.e(21, "id:" + id + ", attach, not support this decode type:" + decodeType);
            return false;
        }
        synchronized (lock) {
            // The first id wins: attach(1, 5) returns true, then attach(1, 7) and even a second
            // attach(1, 5) return false until detach(5) resets mPlayerID to 0.
            if (mPlayerID == 0) {
                mPlayerID = id;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean detach(int id) {
        synchronized (lock) {
            // A detach with an id other than the attached one leaves mPlayerID untouched and
            // returns false.
            if (mPlayerID == id) {
                mPlayerID = 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Mouse events reach TouchHandler only while Util.isUseMouse() is on; when it does not
        // consume the event, normal view dispatch runs.
        if (Util.isUseMouse()
            && null != mHandlerEvent) {
            if (mHandlerEvent.onGenericMotion(event, videoSize,isPortrait)) {
                return true;
            }
        }

        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public long getRef() {
        return mNativeContext;
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void init(int type, int id) {
        mId = id;
    }

    @Override
    public boolean isVideoSizeChanged(int width, int height) {
        // Point.equals(x, y) compares both fields, so true is returned and the listener told only
        // when a dimension differs: going from the default 720 x 1280 to 1080 x 1920 returns true,
        // and repeating that call returns false.
        if (!videoSize.equals(width, height)) {
            videoSize.set(width, height);
            InfoLog.setVideoResolution(width + " x " + height);
            if (mSwDataSourceListener != null) {
                mSwDataSourceListener.onVideoSizeChanged(width, height);
            }
            return true;
        }
        return false;
    }

    int lockRenderer() {
        return nativeLockRenderer();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Runs on the GL thread after requestRender; the frame is drawn before the data source is
        // told it was drawn.
        if (null != swSoftRenderer) {
            swSoftRenderer.draw();
        }
        if (null != swDataSource) {
            swDataSource.onFrameDrawn();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        MCILog.i(21, "onSurfaceChanged width: " + width + ", height: " + height);
        GLES20.glViewport(0, 0, width, height);
        if (null != swSoftRenderer) {
            isPortrait = false;
            // A square surface counts as landscape, because only width < height sets portrait.
            if(width < height)
            {
                isPortrait = true;
            }
            swSoftRenderer.setPortrait(isPortrait);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the error listener reports no connection, touches skip TouchHandler and go to
        // default view handling.
        if (null != swDataSource && null != swDataSource.errorListener) {
            if (!swDataSource.errorListener.isConnected()) {
                return super.onTouchEvent(event);
            }
        }
        if (null != mHandlerEvent) {
            if (mHandlerEvent.onTouch(event, videoSize,isPortrait)) {
                return true;
            }
        }

        return super.onTouchEvent(event);

    }

    @Override
    public void pauseOrResume(boolean isResume) {
        rendering = isResume;

        // Once the first frame has arrived the watchdog is left alone; before that, pausing
        // cancels the pending check and resuming schedules a new one a full timeout later.
        if (!Util.isFirstVideoReceive()) {
            SWLog.info( "pauseOrResume isResume " + isResume);
            HandlerTimer.cancel(mEventHandler, SWDISPLAY_CHECK_NO_VIDEO);
            if (isResume) {
                HandlerTimer.sendDelayed(mEventHandler, SWDISPLAY_CHECK_NO_VIDEO, Util.getNoVideoDataTimeout());
            }
        }
    }

    @Override
    public void release(boolean hasContext) {
        synchronized(lock) {
            if (null != mHandlerEvent) {
                mHandlerEvent.release();
                mHandlerEvent = null;
            }

            Log.d(TAG, "release 1 releaseAll: " + hasContext);

            // Native state and the renderer are released only when hasContext is true; otherwise
            // just the Java-side handlers, thread and references are dropped.
            if (hasContext) {
                nativeRelease();
                if (swSoftRenderer != null) {
                    swSoftRenderer.release();
                }
            }

            Log.d(TAG, "release 1");

            if (mEventHandler != null) {
                // Pending watchdog and native-event messages are removed before the thread quits,
                // and nulling mEventHandler makes later postEventFromNative calls drop their
                // events.
                mEventHandler.removeCallbacksAndMessages(null);
                mEventHandler = null;
            }

            if (mHandlerThread != null) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }

            keyEvent = null;
            swDataSource = null;
            // This listener is static, so clearing it here also clears it for any other instance.
            mSwDataSourceListener = null;
            mOnScreenRotationChangedListener = null;
            MCILog.i(21, "id:" + mId + ", release");
        }
    }


    @Override
    public void resetVideoSize(int videoWidth, int videoHeight) {
        synchronized(lock) {
            MCILog.i(21, "resetVideoSize width: " + videoWidth + ", height: " + videoHeight);
            // Unlike isVideoSizeChanged, this always stores the size and passes it to the native
            // side, and does not notify the data listener.
            videoSize.set(videoWidth, videoHeight);
            InfoLog.setVideoResolution(videoWidth + " x " + videoHeight);
            nativeResetVideoSize(videoWidth, videoHeight);
        }
    }

    @Override
    public void setKeyEventHandler(KeyEventHandler handler) {
        synchronized(lock) {
            keyEvent = handler;
            // Only a SWDataSource gets a TouchHandler, the data listener and the watchdog; any
            // other handler is just stored.
            if (handler instanceof SWDataSource) {
                swDataSource = ((SWDataSource) handler);
                mSwDataSourceListener = swDataSource.dataListener;
                mHandlerEvent = new TouchHandler(swDataSource, lock, handler, this);

                mLastDecodeVideoTime = System.currentTimeMillis();
                if (mEventHandler != null) {
                    HandlerTimer.sendDelayed(mEventHandler, SWDISPLAY_CHECK_NO_VIDEO, Util.getNoVideoDataTimeout());
                }
            }
        }
    }

    @Override
    public void setOnScreenRotationChangedListener(com.nortetec.play.SWViewDisplay.ScreenRotationListener L) {
        mOnScreenRotationChangedListener = L;
    }

    @Override
    public void setOrientation(int index) {

    }

    @Override
    public void setup() {
        swSoftRenderer.setDisplay(this);
        nativeSetup();
    }

    void unlockRenderer() {
        nativeUnlockRenderer();
    }

    // ======================NATIVE START===================
    private native void nativeSetup();

    private native int nativeLockRenderer();

    private native void nativeUnlockRenderer();

    private native void nativeResetVideoSize(int videoWidth, int videoHeight);

    private native void nativeRelease();

    private void nativePostRender() {
        // Marking the first frame as received stops the watchdog from raising or rescheduling;
        // requestRender then queues onDrawFrame on the GL thread.
        if (!Util.isFirstVideoReceive()) {
            Util.setIsFirstVideoReceive(true);
        }
        requestRender();
    }

    private Bitmap nativePrepareBitmap(int width, int height) {
        // Only a landscape frame (width > height) with a rotation listener set reports rotation 1
        // and sets Config landscape; a portrait frame changes no orientation here. Without a
        // renderer, the previously prepared bitmap, possibly null, is returned.
        if (width > height && null != mOnScreenRotationChangedListener) {
            mOnScreenRotationChangedListener.onScreenRotation(1);
            Config.setLandscape(true);
        }
        if (swSoftRenderer != null){
            tempBitmap = swSoftRenderer.prepareBitmap(width, height);
        }
        return tempBitmap;
    }

    private void nativeReleaseBitmap(Bitmap bitmap) {
        if (swSoftRenderer != null) {
            swSoftRenderer.releaseBitmap(bitmap);
        }
    }

    /**
     * Static and taking the display as a plain Object; the values are posted unchanged to the
     * display's handler thread, and are dropped once release has cleared mEventHandler.
     */
    private static void postEventFromNative(Object swObj, final int what,
        final int arg1, final int arg2, final Object obj) {
        SWViewDisplay swViewDisplay = (SWViewDisplay) swObj;
        if (swViewDisplay != null) {
            EventHandler mEventHandler = swViewDisplay.mEventHandler;
            if (mEventHandler != null) {
                Message m = mEventHandler.obtainMessage(what, arg1, arg2, obj);
                mEventHandler.sendMessage(m);
            }
        }
    }

    private class EventHandler extends Handler {
        private SWViewDisplay owner = null;

        EventHandler(SWViewDisplay mp, Looper looper) {
            super(looper);
            owner = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the HandlerThread started by the constructor.
            switch (msg.what) {
                case SWDISPLAY_ON_SCREENROTATION:
                    if (owner.mOnScreenRotationChangedListener != null) {
                        owner.mOnScreenRotationChangedListener.onScreenRotation(msg.arg1);
                    }
                    break;
                case SWDISPLAY_CHECK_NO_VIDEO:
                    long now = System.currentTimeMillis();
                    // Elapsed time since the source was bound, compared with the timeout read now,
                    // so a changed timeout takes effect on the next check.
                    long pastTime = now - mLastDecodeVideoTime;
                    long timeout = Util.getNoVideoDataTimeout();
                    // With a 30000 ms timeout, a check at pastTime 30000 takes this branch, while
                    // one at pastTime 12000 falls to the else branch and is rescheduled 18000 ms
                    // later. When time is up but the data listener is null, neither branch runs
                    // and no further check is scheduled.
                    if(pastTime >= timeout && mSwDataSourceListener != null){
                        // The hasError guard keeps error 10006 from being set twice, and a
                        // received first frame suppresses it.
                        if(null != swDataSource && null != swDataSource.errorListener && !swDataSource.errorListener.hasError()
                            && !Util.isFirstVideoReceive()) {
                            swDataSource.errorListener.setError(10006);
                            SWLog.warn(TAG, "no video data timeout: " + timeout);

                            int screenRecorder = 0;
                            if (null != swDataSource && null != swDataSource.errorListener
                                && null != swDataSource.errorListener.getSession()) {
                                screenRecorder = swDataSource.errorListener.getSession().getScreenRecorder();
                            }

                            // When the session reports screenRecorder 1, the error is still
                            // recorded and the rotation listener still told, but it is neither
                            // reported nor passed to the data listener.
                            if (1 != screenRecorder) {
                                ErrorReporter.report(10006);
                                mSwDataSourceListener.onError(false, 10006);
                            }

                            if (owner.mOnScreenRotationChangedListener != null) {
                                owner.mOnScreenRotationChangedListener.onNoVideoTimeout(10006);
                            }
                        }
                    } else if (timeout > pastTime) {
                        if(null != mEventHandler && !Util.isFirstVideoReceive()) {
                            // check again once the remaining time has passed
                            HandlerTimer.sendDelayed(mEventHandler, SWDISPLAY_CHECK_NO_VIDEO, timeout - pastTime);
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };
}
