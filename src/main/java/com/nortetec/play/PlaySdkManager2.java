/*
 * Drives a streaming playback session on Android. A static init runs once per process and loads
 * the native runtime, either through SdkInitializer (up to three attempts) or from a library path.
 * Each PlaySdkManager2 instance owns one VideoDecoder, one SWDataSource built in setParams, and a
 * HandlerThread whose PlayHandler runs stop, release and decoder teardown and rebuild off the
 * caller's thread. The call order the code relies on is: constructor, optional setSoftDecode,
 * setPlayerStatus and setVideoLevels, then setParams, startDecoding, pausePlay/resumePlay,
 * stopPlay and release. Input methods (keys, sensors, joystick, text, AV data) forward to the data
 * source and mostly return -2 while it does not exist. Decoder errors reach an UploadContext
 * callback installed in startPlay; together with PlayEventBus events, they can queue a teardown
 * (message 20) followed by a rebuild (message 21).
 */
package com.nortetec.play;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nortetec.base.Config;
import com.nortetec.base.DataListener;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.bean.AVEncodeParamsBean;
import com.nortetec.base.encode.AVEncoderConfig;
import com.nortetec.base.init.SdkInitializer;
import com.nortetec.base.report.ErrorCodes;
import com.nortetec.base.report.ErrorReporter;
import com.nortetec.base.report.InfoLog;
import com.nortetec.base.report.PlayStatsReporter;
import com.nortetec.base.log.HandlerBaseLog;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.base.util.ErrorListener;
import com.nortetec.base.util.HandlerTimer;
import com.nortetec.play.log.MCILog;
import com.nortetec.play.log.PlayLogConfig;
import com.nortetec.play.log.PlayLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fields are shared between caller threads, the PlayEventBus listener and the worker thread. Only
 * releaseDecoder and internalStop are synchronized, and only stopped is volatile.
 */
public class PlaySdkManager2 {

    static {
        // Runs once when the class loads, so the log configuration is set before init or any
        // constructor.
        PlayLogConfig.init("", "");
    }

    // 是否初始化成功
    private static boolean sInitialized = false;

    /**
     * The worker looper is created in the constructor. internalRelease quits the thread and nulls
     * both fields.
     */
    private PlayHandler handler;
    private HandlerThread handlerThread;

    // 编解码类型
    private int decodeType = -1, fallbackDecodeType = -1;
    /**
     * Last level list given by the caller or taken from playInfo. setParams copies it into
     * playInfo only when it has more than two entries.
     */
    private SWPlayInfo.VideoLevel[] videoLevels = null;
    // 默认编码参数
    private SWPlayInfo.VideoLevel defaultVideoLevel = null;

    // decodeMode：1 软解，2 硬解
    private int decodeMode = 2, sendMode = 0, frameMode = 0;
    /**
     * Cached audio switch, handed to Util when setParams builds a data source and re-applied to
     * the decoder on resume.
     */
    public boolean audioEnabled = true;
    /**
     * Snapshot of errorListener.isReportErrCode() taken in pausePlay. When true, resumePlay gives
     * up without sending a result.
     */
    public boolean hasErrCode = false;
    /**
     * Written by internalStop on the worker thread and read on caller threads, hence volatile.
     * Nothing here sets it back to false, so after a stop, startPlay returns -3, setParams returns
     * -4 and reconnect does nothing.
     */
    protected volatile boolean stopped = false;

    /**
     * Kept only when the constructor receives an Activity. It is passed to every
     * VideoDecoder.create, and pausePlay skips encoder pausing while it is finishing.
     */
    private Activity activity;
    /**
     * These hold the arguments of the last setParams call, so switchToSoftDecode can replay
     * setParams after rebuilding the decoder.
     */
    private SWPlayInfo playInfo;
    private String packageName;
    private int portNumber, timeoutSeconds;
    private DataListener dataListener;
    private MCISdkView displayView;

    /**
     * Replaced by the constructor, setSoftDecode and switchToSoftDecode. releaseDecoder(true)
     * nulls it, and only the delayed message 21 creates it again.
     */
    private VideoDecoder decoder = null;
    /**
     * Built in setParams, and every forwarding method checks it for null. releaseDecoder drops it,
     * so inputs return their "no source" code until the next setParams.
     */
    private SWDataSource dataSource = null;

    /**
     * reportErrors chooses which branch of the decoder error callback runs. mouseCheckFlag and
     * encoderOption are re-applied to AVEncoderConfig on every startPlay. autoFlag and autoOption
     * are cached for the next data source.
     */
    private boolean reportErrors = false, mouseCheckFlag = false, encoderOption = false, autoOption = true, autoFlag = false;

    /**
     * Cached so a data source created later in setParams gets the value set before it existed.
     */
    private int bufferTimeout = 30;
    /**
     * One-shot guard for the self-recovery path: the first qualifying error in a run sets it,
     * later errors see it and do not queue another teardown. startPlay clears it.
     */
    private AtomicBoolean restartPending = new AtomicBoolean(false);
    /**
     * Caller override from setForceDecodeType. When positive, it beats the stored preference but
     * loses to fallbackDecodeType and soft mode. The hevc error paths reset it to -1.
     */
    private int forceDecodeType = -1;
    /**
     * Consecutive unsupported-stream events since the last firstVideoStream event.
     */
    private int errorCount = 0;

    /**
     * Read only by initInternal, so it must be set before init. It has no effect once sInitialized
     * is true.
     */
    private static Boolean sUseSystemLib = false;
    /**
     * Passed unchanged to SdkInitializer.init on each attempt.
     */
    private static int initMode = 1;
    /**
     * Player-state object from setPlayerStatus. It holds the lifecycle pause, resume and stop
     * states, the error code and the error and reconnect times; startPlay resets them and
     * resumePlay reads them. Every use is null-checked.
     */
    private ErrorListener errorListener;
    /**
     * Taken from playInfo on a successful setParams and returned by getPadCode.
     */
    private String padCode;

    /**
     * Registered for three event names in the constructor and removed in internalRelease. It reads
     * and writes decodeType, fallbackDecodeType and errorCount without synchronization.
     */
    private PlayEventBus.PlayEventListener eventListener = new PlayEventBus.PlayEventListener() {

        @Override
        public void onEvent(String event, String msg) {
            switch (event) {
                // Maps the reported mime type to a codec value: video/hevc gives 10, anything else
                // (including null) gives 2. The value is stored only while a data listener is
                // attached, so without one decodeType is left unchanged.
                case "typeDecodeType":
                    if (dataListener != null) {
                        int decodeType = 2;
                        if ("video/hevc".equals(msg)) {
                            decodeType = 10;
                        }
                        PlaySdkManager2.this.decodeType = decodeType;
                        dataListener.onDecodeTypeChanged(decodeType);
                    }
                    break;
                // Each unsupported-stream event forces fallback codec 2 for the next setParams.
                // With errorCount 1 or 2 a reconnect is queued. At 3 and above the listener
                // instead gets onPlayResult(false, 65520) and no reconnect happens.
                case "noSUpportVideoStream":
                    errorCount++;
                    SWLog.log("need reconnect for not support video Stream， num： " + errorCount);
                    fallbackDecodeType = 2;
                    if (errorCount >= 3) {
                        if (dataListener != null) {
                            dataListener.onPlayResult(false, 65520);
                        }
                    } else {
                        PlaySdkManager2.this.reconnect();
                    }
                    break;
                // Video arriving resets the counter, so only consecutive failures count toward the
                // limit of three.
                case "firstVideoStream":
                    errorCount = 0;
                    break;
            }
        }

    };

    /**
     * Public entry point: always starts at attempt 1 with isAtoms false.
     */
    public static void init(Application application, String name, int port, Boolean isSWDecode,
                            PlayInitListener listener, String pubKey, String appKey, String appSecret,
                            Boolean isx64So, String productKey) {
        initInternal(application, name, port, isSWDecode, listener, pubKey, appKey, appSecret, isx64So, productKey, 1, false);
    }

    private static void initInternal(Application application, String name, int port,
                                     Boolean isSWDecode, PlayInitListener listener, String pubKey, String appKey,
                                     String appSecret, Boolean isx64So, String productKey, int num, boolean isAtoms) {

        // Only a completed success sets the flag, and on the SdkInitializer path that happens
        // inside the callback. A second call made before the first callback arrives is therefore
        // not blocked here.
        if (sInitialized) {
            if (listener != null) {
                listener.initCallBack(0, "Already initialized!");
            }
            return;
        }

        CommonUtils.sApplication = application;

        ErrorReporter.setCollectUrl("https://collector.example/collect.html");
        ErrorReporter.setProductKey(productKey);

        HandlerBaseLog.setLogger(new PlayLogger());

        // The SdkInitializer path runs only when system-library mode is off and no library path is
        // given. Otherwise the library is loaded directly in the else branch.
        if (!sUseSystemLib && TextUtils.isEmpty(name)) {
            final SdkInitializer initializer = new SdkInitializer();

            MCILog.e(15, "initCallBack num: " + num);

            // The result arrives through the callback, and the caller's listener is told only from
            // inside it.
            initializer.init(pubKey, appKey, appSecret, isx64So, isAtoms, initMode, application,
                new PlayInitListener() {
                    @Override
                    public void initCallBack(int errorCode, String errorMsg) {
                        MCILog.e(15, "initCallBack resultCode: " + errorCode + ", msg: " + errorMsg);
                        // SWRuntime is initialized before the retry test. A success therefore
                        // always initializes the runtime before sInitialized is set further down.
                        if(errorCode == 0) {
                            SWRuntime.getInstance().init(application, name, port, isSWDecode, productKey);
                        }
                        // Retries on code 10005 whose message contains -11, while num is below 3.
                        // Trace: attempt 1 fails and starts attempt 2; attempt 2 fails and starts
                        // attempt 3; a failure with num 3 falls through to reporting. The caller's
                        // listener is called once, after the last attempt.
                        if (errorCode == 10005 && !TextUtils.isEmpty(errorMsg) && errorMsg.contains("-11") && num < 3) {
                            boolean use64Bit = isx64So;
                            // If the message says a 64-bit library was found instead of 32-bit,
                            // the next attempt uses the 32-bit flag. Otherwise the previous flag
                            // is kept.
                            if (errorMsg.contains("64-bit instead of 32-bit")) {
                                use64Bit = false;
                            }

                            MCILog.e(15, use64Bit + "");
                            initInternal(application, name, port, isSWDecode, listener, pubKey, appKey, appSecret,
                                    use64Bit, productKey, num + 1, isAtoms);

                            // This return skips reporting, the listener and initializer.release()
                            // for this attempt. The nested attempt creates its own initializer.
                            return;
                        }
                        if (errorCode != 0) {
                            ErrorReporter.reportError(10005, errorMsg);
                        } else {
                            sInitialized = true;
                        }
                        if (listener != null) {
                            listener.initCallBack(errorCode, errorMsg);
                        }

                        // Released only after the listener has been called.
                        initializer.release();
                    }
                });
        } else {
            // 加载本地so
            try {
                // A load failure of any Throwable type is reported as 10005 and leaves
                // sInitialized false, so a later init call can try again.
                if (sUseSystemLib) {
                    System.loadLibrary("");
                } else {
                    // System.load requires an absolute file path to the library.
                    System.load(name);
                }
            } catch (Throwable e) {
                e.printStackTrace();

                InfoLog.setCode(ErrorCodes.getCode(8));

                ErrorReporter.reportError(10005, "errCode：-12, info: can't find so");

                if (listener != null) {
                    listener.initCallBack(10005, "errCode：-12, info: can't find so");
                }
                return;
            }

            // The flag is set before the listener runs, so a listener that calls init again hits
            // the early return.
            SWRuntime.getInstance().init(application, name, port, isSWDecode, productKey);
            sInitialized = true;
            if (listener != null) {
                listener.initCallBack(0, "load local so!");
            }

        }
    }

    /**
     * Creates a decoder for the current decodeMode (2 unless setSoftDecode changes it later). It
     * registers for play events, starts the worker thread and queues message 22 so
     * ErrorReporter.upload runs on that thread.
     */
    public PlaySdkManager2(Context context) {
        HandlerBaseLog.setLogger(new PlayLogger());

        AVEncoderConfig.init(context);
        if (errorListener != null) {
            if (errorListener.getLifecycle() != null) {
                errorListener.getLifecycle().setReleaseState(0);
            }
        }

        // InfoLog is static state shared by all instances. Each constructor resets it and stamps
        // the SDK identity values.
        InfoLog.reset();
        InfoLog.setSdkVersion("3.0.39");
        InfoLog.setCode(39);
        InfoLog.setSdkType("android tcp sdk");

        // A non-Activity context leaves activity null. Decoder creation still receives null, and
        // pausePlay then always pauses the encoder.
        if (context != null && context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // Hardware decoding is the default; setSoftDecode replaces this decoder.
        decoder = VideoDecoder.create(activity, decodeMode);
        // Comma-separated event names. internalRelease unregisters with the same literal, so the
        // two strings must stay identical.
        String typeEvent = "typeDecodeType,noSUpportVideoStream,firstVideoStream";

        PlayEventBus.getInstance().register(typeEvent, eventListener);
        handlerThread = new HandlerThread("PlaySdkManager");
        handlerThread.start();
        handler = new PlayHandler(handlerThread.getLooper());
        HandlerTimer.send(handler, 22);

        Config.setDebug(false);
        forceDecodeType = -1;
    }

    public static void setSdkHandleNotSupportVideo(boolean handle) {
        Util.setSdkHandleNotSupportVideo(handle);
    }

    /**
     * Affects only the next initInternal that gets past the sInitialized check.
     */
    public static void setUseSystemLib(boolean useSystemLib) {
        sUseSystemLib = useSystemLib;
    }

    /**
     * The parameter shadows the static field, hence the class-qualified assignment.
     */
    public static void setInitType(int initMode) {
        PlaySdkManager2.initMode = initMode;
    }

    /**
     * Runs on the worker thread for message 20. It drops the error callback and encoder state,
     * then stops the decoder unless internalStop already ran. With isReCreate true (the default
     * for message 20), the decoder is fully released and nulled, and message 21 is queued 500 ms
     * later to rebuild. With false (sent by stopPlay(true)), release(false) is called, the object
     * is kept and nothing is scheduled.
     */
    private synchronized void releaseDecoder(boolean isReCreate) {
        UploadContext.setErrorCallBack((UploadContext.ErrorCallBack) null);
        AVEncoderConfig.reset();
        if (decoder != null && !stopped) {
            SWLog.log("hard decode change to soft stop restartNow: " + isReCreate);
            // Dropping the data source first makes input methods return their "no source" code
            // during teardown.
            dataSource = null;
            decoder.stop();
            decoder.detachDisplay();
            if (isReCreate) {
                decoder.release();
                decoder = null;
            } else {
                decoder.release(false);
            }
        }

        // The rebuild is queued even when stopped made the block above skip the decoder. In that
        // case setParams returns -4 and startPlay returns -3 inside switchToSoftDecode.
        if (isReCreate) {
            HandlerTimer.sendDelayed(handler, 21, 500L);
        }
    }

    /**
     * Handles message 21. It creates a decoder for the current decodeMode: 1 after forceSoftDecode
     * or a non-hevc error with reportErrors on, otherwise unchanged. It then replays the stored
     * setParams arguments, which builds a fresh data source, and starts with isNewStart false so
     * stats record a restart.
     */
    private void switchToSoftDecode() {
        SWLog.log("hard decode change to soft start mDecodeType: " + decodeMode);
        decoder = VideoDecoder.create(activity, decodeMode);

        // Needs displayView from an earlier setParams, because setParams dereferences it.
        setParams(this.playInfo, packageName, portNumber, timeoutSeconds, displayView, dataListener);
        int ret = startPlay(false);
        SWLog.log("hard decode change to soft start ret: " + ret);
    }

    /**
     * Handles message 26, the final teardown. Afterwards handler is null, so later stopPlay,
     * release, reconnect or forceSoftDecode calls pass null to HandlerTimer.
     */
    private void internalRelease() {
        SWLog.log("internalRelease");

        AVEncoderConfig.release();

        if (errorListener != null) {
            if (errorListener.getLifecycle() != null) {
                errorListener.getLifecycle().setReleaseState(1);
            }
        }

        if (decoder != null) {
            decoder.detachDisplay();
            decoder.release();
        }
        // Uses the same name string as the constructor's register call.
        PlayEventBus.getInstance().unregister("typeDecodeType,noSUpportVideoStream,firstVideoStream", eventListener);
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
        // Quitting the looper drops messages not yet delivered, including a pending message 21
        // rebuild.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        // Clears the per-session fallback codec, failure count and level choices. forceDecodeType,
        // decodeMode, decodeType and stopped keep their values.
        errorListener = null;
        playInfo = null;
        fallbackDecodeType = -1;
        errorCount = 0;
        defaultVideoLevel = null;
        videoLevels = null;

        displayView = null;
        decoder = null;
        dataSource = null;
        activity = null;
        mouseCheckFlag = false;
        encoderOption = false;

        // The logger is global, so clearing it affects every instance.
        HandlerBaseLog.setLogger(null);
        SWLog.log("internalRelease end");
    }

    /**
     * 停止
     */
    private synchronized void internalStop() {
        // Handles message 25. The lifecycle stop state goes to 1 at the start and 2 at the end.
        // stopped is set first so the error callback ignores errors raised while the decoder
        // stops. The decoder and data source objects are kept; only the data listener is dropped,
        // so the caller gets no further results.
        SWLog.log("internalStop");
        if (errorListener != null) {
            if (errorListener.getLifecycle() != null) {
                errorListener.getLifecycle().setStopState(1);
            }
        }

        stopped = true;
        if (errorListener != null) {
            errorListener.setErrorHandled(false);
            errorListener.setErrorCode(-1);
        }

        UploadContext.setErrorCallBack((UploadContext.ErrorCallBack) null);

        if (decoder != null) {
            decoder.stop();
        }
        dataListener = null;

        AVEncoderConfig.reset();

        if (errorListener != null) {
            if (errorListener.getLifecycle() != null) {
                errorListener.getLifecycle().setStopState(2);
            }
        }
        SWLog.log("internalStop end");
    }

    /**
     * 开始java的解码和播放
     */
    private int startPlay(boolean isNewStart) {
        // Returns -3 after a stop, -2 when no decoder exists, otherwise the decoder's start
        // result. isNewStart is true from startDecoding and false from switchToSoftDecode, which
        // marks the stats as a restart.
        if (stopped) {
            return -3;
        }
        SWLog.log("start");
        if (isNewStart) {
            Util.setIsFirstVideoReceive(false);
        } else {
            PlayStatsReporter.onManualStart();
        }

        PlayStatsReporter.setRestart(!isNewStart);

        // Clears all error bookkeeping so both the callback below and resumePlay see a fresh run.
        if (errorListener != null) {
            errorListener.setErrorHandled(false);
            errorListener.setErrorReceived(false);
            errorListener.setErrorWhilePaused(false);
            errorListener.setErrorCode(-1);
            errorListener.setReconnectingTime(-1L);
            errorListener.setRetrying(false);
            errorListener.setErrorTime(-1L);
        }

        restartPending.set(false);

        if (errorListener != null) {
            if (errorListener.getLifecycle() != null) {
                errorListener.getLifecycle().reset();
            }
        }

        // Re-applied because releaseDecoder and internalStop reset AVEncoderConfig.
        AVEncoderConfig.setMouseCheck(mouseCheckFlag);
        AVEncoderConfig.setEncoderOption(encoderOption);

        // Replaced on every start and removed by releaseDecoder and internalStop. It reads the
        // pause state first and, at the end, always marks the error as received, even when
        // stopped.
        UploadContext.setErrorCallBack(new UploadContext.ErrorCallBack() {
            @Override
            public void onErrorCallBack(int errorCode, String errorReason) {
                int state = (errorListener != null && errorListener.getLifecycle() != null)
                        ? errorListener.getLifecycle().getPauseState()
                        : 0;
                if (!stopped) {
                    // With reportErrors on, the SDK recovers on its own, but only for the first
                    // error per run that is not already reported or being handled. While paused
                    // (state 1) it only flags the error for resumePlay. Otherwise an hevc stream
                    // switches the codec to 2, stores it as the preference and reports 10010
                    // instead of the raw code, and any other stream switches decodeMode to 1.
                    // Message 20 then tears down and rebuilds 500 ms later.
                    if (reportErrors) {
                        if (!restartPending.get() && errorListener != null
                                && !errorListener.isReportErrCode() && !errorListener.isHandlingError()) {
                            restartPending.set(true);
                            if (state == 1) {
                                if (errorListener != null) {
                                    errorListener.setErrorWhilePaused(true);
                                }
                            } else {
                                int code = errorCode;
                                if ("video/hevc".equals(SWDataSource.videoMimeType)) {
                                    decodeType = 2;
                                    forceDecodeType = -1;
                                    fallbackDecodeType = 2;
                                    CommonUtils.saveEncodeType("com.nortetec.play.SharedSdkParams", "keyEncodeType",
                                            fallbackDecodeType);
                                    code = 10010;
                                } else {
                                    decodeMode = 1;
                                }

                                ErrorReporter.reportCode(code);
                                HandlerTimer.send(handler, 20);
                            }
                        }
                    } else if (dataListener != null && errorListener != null
                            && !errorListener.isReportErrCode() && !errorListener.isHandlingError()) {
                        if (errorListener != null) {
                            errorListener.setErrorCode(errorCode);
                        }

                        if (state != 1) {
                            int code = errorCode;
                            if ("video/hevc".equals(SWDataSource.videoMimeType)) {
                                decodeType = 2;
                                forceDecodeType = -1;
                                CommonUtils.saveEncodeType("com.nortetec.play.SharedSdkParams", "keyEncodeType",
                                        decodeType);
                                code = 10010;
                                HandlerTimer.send(handler, 20);
                            }

                            ErrorReporter.reportCode(code);
                            if (code == errorCode) {
                                dataListener.onPlayResult(false, errorCode);
                            }
                        }
                    }
                }
                if (errorListener != null) {
                    errorListener.setErrorReceived(true);
                }
            }
        });

        // ret stays -2 without a decoder, and onPlayStateChanged(1) is still sent in that case.
        int ret = -2;
        if (decoder != null) {
            // Null when setParams failed or releaseDecoder ran; the decoder then starts without a
            // newly attached source.
            if (dataSource != null) {
                if (errorListener != null) {
                    dataSource.setPlayConfig(errorListener.getPlayConfig());
                }
                decoder.setDataSource(dataSource);
            }


            // Without a caller-chosen default level, level index 1 is requested. Otherwise
            // setVideoLevel re-sends the chosen level and re-stamps its codec.
            if (CommonUtils.isAllowDefaultVideoLevels()) {
                // 设置默认清晰度
                if (defaultVideoLevel == null) {
                    if (dataSource != null) {
                        dataSource.setVideoLevelIndex(1);
                    }
                } else {
                    setVideoLevel(defaultVideoLevel);
                }
            }

            // Clears the stored video size and change flag before the decoder starts.
            Util.setVideoHeight(0);
            Util.setVideoWidth(0);
            Util.setVideoChanged(false);
            InfoLog.setVideoLevels(videoLevels);

            ret = decoder.start();
        }

        if (dataListener != null) {
            dataListener.onPlayStateChanged(1);
        }
        SWLog.log("end res: " + ret);
        return ret;
    }

    /**
     * -1 before setParams or after releaseDecoder.
     */
    public int getVideoState() {
        if (dataSource == null) {
            return -1;
        }
        return dataSource.getVideoState();
    }

    /**
     * Forwards all fields unchanged; returns -2 without a data source.
     */
    public int sendLocationData(float longitude, float latitude, float altitude, float floor,
                                float horizontalAccuracy, float verticalAccuracy,
                                float speed, float direction, String timestamp) {
        MCILog.d(11,
                "sendLocationData longitude: " + longitude + ", latitude: " + latitude + ", altitude: " + altitude
                        + ", floor: " + floor + ", horizontalAccuracy: " + horizontalAccuracy + ", verticalAccuracy: " + verticalAccuracy
                        + ", speed: " + speed + ", direction: " + direction + ", timestamp: " + timestamp);

        if (dataSource != null) {
            return dataSource.sendLocationData(longitude, latitude, altitude, floor, horizontalAccuracy, verticalAccuracy, speed, direction, timestamp);
        }
        return -2;
    }

    public int setVideoSetting(int videoSetting) {
        if (dataSource != null) {
            return dataSource.setVideoSetting(videoSetting);
        }
        return -1;
    }

    /**
     * Commands 215 and 216 send pitch and heading deltas, and 206 to 209 send altitude, speed,
     * vertical speed and magnetic value. Any other command, or no data source, returns -2 without
     * sending.
     */
    public int sendFloatInput(int cmd, float value) {
        if (dataSource != null) {
            if (cmd == 215) {
                return dataSource.sendPitchDelta(value);
            } else if (cmd == 216) {
                return dataSource.sendHeadingDelta(value);
            }
            switch (cmd) {
                case 206:
                    return dataSource.sendAltitude(value);
                case 207:
                    return dataSource.sendSpeed(value);
                case 208:
                    return dataSource.sendVerticalSpeed(value);
                case 209:
                    return dataSource.sendMagneticValue(value);
                default:
                    break;
            }
        }
        return -2;
    }

    /**
     * The data source takes nine values: dx third, then two zeros, then dy, dz, dScale and
     * dRudder. For example, (1, 2, 10, 20, 30, 40, 50) is sent as (1, 2, 10, 0, 0, 20, 30, 40,
     * 50).
     */
    public int sendJoystickInput(int type, int num, int dx, int dy, int dz, int dScale, int dRudder) {
        MCILog.d(8, "sendJoystickInput index: " + type + ", pressed : " + num +
                ", buttons : " + dx + "" + dy + "" + dz + "" + dScale + "" + dRudder);
        if (dataSource != null) {
            return dataSource.sendJoystickInput(type, num, dx, 0, 0, dy, dz, dScale, dRudder);
        }
        return -2;
    }

    /**
     * data must not be null, because its length is logged before any check. Type 211 goes out as
     * audio, 199 and 212 as video, and anything else returns -2.
     */
    public int sendAVData(int type, int tag, byte[] data) {
        MCILog.d(12, "sendAVData avType: " + type + ", frameType: " + tag + ", len: " + data.length);
        if (dataSource != null) {
            switch (type) {
                case 211:
                    return dataSource.sendAudioData(tag, data);
                case 199:
                case 212:
                    return dataSource.sendVideoData(tag, data);
                default:
                    break;
            }
        }
        return -2;
    }

    public int sendStringData(int type, String localIP, String uuid) {
        if (dataSource != null) {
            return dataSource.sendStringData(type, localIP, uuid);
        }
        return -2;
    }

    /**
     * Copies at most the first three values into x, y and z; missing ones stay 0. For example,
     * {9.8f, 0.1f} gives x 9.8, y 0.1, z 0. A null array throws NullPointerException before
     * anything is sent.
     */
    public int sendSensorData(int type, float[] values) {
        float x = 0;
        float y = 0;
        float z = 0;
        for (int i = 0; i < values.length; i++) {
            switch (i) {
                case 0:
                    x = values[i];
                    break;
                case 1:
                    y = values[i];
                    break;
                case 2:
                    z = values[i];
                    break;
                default:
                    break;
            }
            if (i == 2) {
                break;
            }
        }

        MCILog.d(11, "sendSensorData type = " + type + "" + x + "" + y + "" + z);

        // Types 213 and 217 are tested first, then 202 to 205. Gravity (203) sends only x and y,
        // and unknown types return -2.
        if (dataSource != null) {
            if (type == 213) {
                return dataSource.sendMagneticSensor(x, y, z);
            } else if (type == 217) {
                return dataSource.sendRotationSpeed(x, y, z);
            }
            switch (type) {
                case 202:
                    return dataSource.sendAccelerometer(x, y, z);
                case 203:
                    return dataSource.sendGravity(x, y);
                case 204:
                    return dataSource.sendGyroscope(x, y, z);
                case 205:
                    return dataSource.sendRotation(x, y, z);
                default:
                    break;
            }
        }

        return -2;
    }

    /**
     * 配置参数
     */
    public int setParams(SWPlayInfo playInfo, String packageName, int portNumber,
                         int timeoutSeconds, MCISdkView displayView, DataListener dataListener) {
        // Builds a new data source for the current decoder. Returns -4 after a stop, -2 when
        // playInfo is null or its result code is non-zero, otherwise 0. displayView must be
        // non-null and a decoder must exist, since both are dereferenced.
        if (stopped) {
            return -4;
        }

        this.playInfo = playInfo;

        SWLog.log("setParams start");
        this.packageName = packageName;
        this.portNumber = portNumber;
        this.timeoutSeconds = timeoutSeconds;

        InfoLog.setPackageName(packageName);

        int ret = 0;
        // 设置是否硬转软
        if (decodeMode == 1) {
            displayView.setUsingSoftDecode(true);
        } else {
            displayView.setUsingSoftDecode(false);
        }
        this.displayView = displayView;
        // Read now; only an SWVideoDisplay is attached to the decoder further down.
        View display = displayView.getSwDisplay();

        this.dataListener = dataListener;

        // Clears the previous error so state from an earlier session does not carry over.
        if (errorListener != null) {
            errorListener.setErrorHandled(false);
            errorListener.setErrorCode(-1);
            errorListener.setReconnectingTime(-1L);
        }

        // A non-empty package name in playInfo replaces the argument.
        if (playInfo != null && !TextUtils.isEmpty(playInfo.getPackageName())) {
            this.packageName = playInfo.getPackageName();
            InfoLog.setPackageName(playInfo.getPackageName());
        }

        if (playInfo != null && playInfo.getResultCode() == 0) {
            padCode = playInfo.getPadCode();
            // The caller's level list replaces the server's only when it has more than two
            // entries. The field is overwritten with playInfo's levels at the end either way.
            if (videoLevels != null && videoLevels.length > 2) {
                playInfo.setVideoLevels(videoLevels);
            }

            // The codec is chosen in rising priority: an earlier value, else the stored
            // preference, else the first level's positive encodeType, else 2. It is then
            // overridden by a positive stored preference, a positive forceDecodeType, a positive
            // fallbackDecodeType, and finally mode 1, which always forces 2. Example in hard mode
            // with stored 10, force 10 and fallback 2: 10, then 10, then 2, so every level gets 2.
            if (decodeType < 0) {
                decodeType = CommonUtils.getEncodeType("com.nortetec.play.SharedSdkParams", "keyEncodeType");
                if (decodeType < 0) {
                    if (playInfo.getVideoLevels() != null && playInfo.getVideoLevels().length > 0 && playInfo.getVideoLevels()[0] != null && playInfo.getVideoLevels()[0].encodeType > 0) {
                        decodeType = playInfo.getVideoLevels()[0].encodeType;
                    } else {
                        decodeType = 2;
                    }
                }
            }

            int deviceEncodeType = CommonUtils.getEncodeType("com.nortetec.play.SharedSdkParams", "keyEncodeType");
            if (deviceEncodeType > 0) {
                decodeType = deviceEncodeType;
            }

            if (forceDecodeType > 0) {
                decodeType = forceDecodeType;
            }

            if (fallbackDecodeType > 0) {
                decodeType = fallbackDecodeType;
            }

            if (decodeMode == 1) {
                decodeType = 2;
            }
            SWLog.log("setParams decodeType: " + decodeType + ", mForceUseEncodeType: " + forceDecodeType + ", mDecodeType: " + decodeMode);

            // 赋值编码类型
            if (playInfo.getVideoLevels() != null) {
                playInfo.setEncodeType(decodeType);
                for (SWPlayInfo.VideoLevel vl : playInfo.getVideoLevels()) {
                    if (vl != null) {
                        vl.setEncodeType(decodeType);
                    }
                }
            }

            if (defaultVideoLevel != null) {
                defaultVideoLevel.encodeType = decodeType;
            }

            playInfo.setEncodeType(decodeType);

            // Keyed by the decoder's id. It receives the cached send mode, frame mode, auto
            // options and buffer timeout, so settings made before setParams take effect.
            SWDataSource mSWDataSource = new SWDataSource(decoder.getId(), this.dataListener);
            this.dataSource = mSWDataSource;
            mSWDataSource.setPlayerStatus(errorListener);
            mSWDataSource.setSendMode(sendMode);
            mSWDataSource.setParams(playInfo, this.packageName, portNumber, timeoutSeconds, defaultVideoLevel);
            mSWDataSource.setSendMode(sendMode);
            mSWDataSource.setFrameMode(frameMode);
            mSWDataSource.setAutoOptions(autoFlag, autoOption);
            mSWDataSource.setBufferTimeout(bufferTimeout);
            Util.setAudioResume(audioEnabled);

            decoder.setDataSource(mSWDataSource);

            if (display instanceof SWVideoDisplay) {
                decoder.setDisplay((SWVideoDisplay) display);
            }

            decoder.setOnVideoSizeChangedListener(this.dataListener);
            // Player errors go straight to the listener only in soft mode.
            if (decodeMode == 1) {
                decoder.setOnPlayerErrorListener(this.dataListener);
            }

            // Remembers the levels now in use, whether from the server or the caller.
            videoLevels = playInfo.getVideoLevels();
        } else {
            ret = -2;
        }
        SWLog.log("setParams end ret: " + ret);
        return ret;
    }

    /**
     * 发送按键事件
     *
     * @param what    按键动作
     * @param keyCode 按键值
     */
    public void sendKeyEvent(int what, int keyCode) {
        // Translates the action code before sending. -1 sends Home, Back or Menu through dedicated
        // calls and any other key as action 3; 0 becomes 1; 1 becomes 2; other values pass
        // through. Example: (1, KEYCODE_A) is sent as (2, KEYCODE_A), and (-1, KEYCODE_BACK) only
        // calls sendBackKey.
        MCILog.d(8, "sendKeyEvent action : " + what + ", keyCode: " + keyCode);

        if (dataSource != null) {
            if (what == -1) {
                if (keyCode == KeyEvent.KEYCODE_HOME) {
                    dataSource.sendHomeKey();
                    return;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dataSource.sendBackKey();
                    return;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    dataSource.sendMenuKey();
                    return;
                }

                what = 3;
            } else if (what == 0) {
                dataSource.sendKeyEvent(1, keyCode);
                return;
            } else if (what == 1) {
                what = 2;
            }
            dataSource.sendKeyEvent(what, keyCode);
        }
    }

    public void sendTextData(int type, String args) {
        // Null or empty text is dropped without a result.
        if (dataSource != null && !TextUtils.isEmpty(args)) {
            dataSource.sendTextData(type, args);
        }
    }

    public void setNoVideoTimeout(long timeout) {
        Util.setNoVideoDataTimeout(timeout);
    }

    public void sendTimedData(long sendSize, long receiveSize) {
        if (dataSource != null) {
            dataSource.sendTimedData(sendSize, receiveSize);
        }
    }

    public void sendTouchEvent(MotionEvent e) {
        // Goes to the stored view, not the data source, so it works whenever setParams has stored
        // a view.
        if (displayView != null && e != null) {
            displayView.getSwDisplay().onTouchEvent(e);
        }
    }

    public void setVideoLevel(SWPlayInfo.VideoLevel videoLevel) {
        // A null level is ignored. Codec selection uses only the first-stage fallback from
        // setParams, without the overrides. The level becomes the default that startPlay
        // re-applies, and it is sent immediately only when a data source exists.
        if (videoLevel != null) {
            if (decodeType < 0) {
                decodeType = CommonUtils.getEncodeType("com.nortetec.play.SharedSdkParams", "keyEncodeType");
                if (decodeType < 0) {
                    if (videoLevel != null && videoLevel.encodeType > 0) {
                        decodeType = videoLevel.encodeType;
                    } else {
                        decodeType = 2;
                    }
                }
            }
            videoLevel.setEncodeType(decodeType);

            defaultVideoLevel = videoLevel;
            if (dataSource != null) {
                PlayStatsReporter.onVideoLevelChanged(true, videoLevel.videoQuality);
                dataSource.setVideoLevel(videoLevel.getEncodeType(), videoLevel.getResolutionLevel(), videoLevel.getWidth(), videoLevel.getHeight(),
                        videoLevel.getVideoQuality(), videoLevel.getBitrate(), videoLevel.getMaxFps());
            }
        }
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    public void setEncodeParams(AVEncodeParamsBean params) {
        AVEncoderConfig.setEncodeParams(params);
    }

    public void setPlayerStatus(ErrorListener errorListener) {
        // Reaches the data source only at the next setParams, which hands it over.
        this.errorListener = errorListener;
    }

    // 设置是否通过硬解解码，默认硬解
    public void setSoftDecode(Boolean isSwDecode) {
        // Replaces the decoder with one for the chosen mode, so it belongs before setParams. A
        // null argument throws NullPointerException when unboxed.
        SWLog.log("raw isSWDecode: " + isSwDecode);
        if (isSwDecode) {
            decodeMode = 1;
            SWLog.log("useSoftDecode");
        } else {
            decodeMode = 2;
            SWLog.log("useHardDecode");
        }
        decoder = VideoDecoder.create(activity, decodeMode);

    }

    public void sendCommand(String code) {
        if (dataSource != null) {
            dataSource.sendCommand(code);
        }
    }

    public void setFlags(boolean autoFlag, boolean autoOption) {
        // Cached for the next data source and pushed to the current one.
        this.autoFlag = autoFlag;
        this.autoOption = autoOption;

        if (dataSource != null) {
            dataSource.setAutoOptions(autoFlag, autoOption);
        }
    }

    public void sendBytes(byte[] data) {
        if (dataSource != null && data != null && data.length > 0) {
            dataSource.sendBytes(data);
        }
    }

    public void setVideoLevels(SWPlayInfo.VideoLevel[] videoLevels) {
        // Always stores the list. Codec stamping and forwarding need a data source and a non-empty
        // list; otherwise the next setParams picks the list up only if it has more than two
        // entries.
        this.videoLevels = videoLevels;
        if (dataSource != null && videoLevels != null && videoLevels.length > 0) {

            if (decodeType < 0) {
                decodeType = CommonUtils.getEncodeType("com.nortetec.play.SharedSdkParams", "keyEncodeType");
                if (decodeType < 0) {
                    if (videoLevels[0] != null && videoLevels[0].encodeType > 0) {
                        decodeType = videoLevels[0].encodeType;
                    } else {
                        decodeType = 2;
                    }
                }
            }

            SWLog.log("setVideoLevels decodeType: " + decodeType);
            for (SWPlayInfo.VideoLevel vl : videoLevels) {
                if (vl != null) {
                    vl.setEncodeType(decodeType);
                }
            }

            dataSource.setVideoLevels(videoLevels);
        }
    }

    public int sendControl(int i) {
        if (dataSource != null) {
            return dataSource.sendControl(i);
        }
        return -2;
    }

    public int setSessionId(String str) {
        // Updates both playInfo and the data source. Returns -4 without a data source, even when
        // playInfo was updated.
        if (playInfo != null) {
            playInfo.setSessionId(str);
        }
        if (dataSource != null) {
            return dataSource.setSessionId(str);
        }
        return -4;
    }

    public String getPadCode() {
        return padCode;
    }

    public void setRollerSteps(int step, int num) {
        Util.setRollerStep(step);
        Util.setRollerNum(num);
    }

    public void setPauseTimeout(long timeout) {
        Util.setPauseTimeout(timeout);
    }

    public void setAudioEnabled(boolean enabled) {
        // Cached for resumePlay and the next setParams, and applied to the current decoder.
        audioEnabled = enabled;
        if (decoder != null) {
            decoder.audioPauseResume(enabled);
        }
    }

    public void disableEncoding() {
        AVEncoderConfig.disable();
    }

    public void sendBinaryData(byte[] data) {
        if (dataSource != null) {
            dataSource.sendBinaryData(data);
        }
    }

    public String getSessionId() {
        if (dataSource != null) {
            return dataSource.getSessionId();
        }
        return null;
    }

    public void setMouseCursorTime(int time) {
        Util.setAdjustMouseCursorTime(time);
    }

    public void setReportErrors(boolean value) {
        this.reportErrors = value;
    }

    public String getSdkVersion() {
        return "3.0.39";
    }

    public void setMouseHover(int hover) {
        Util.setAdjustMouseHover(hover);
    }

    public int getVideoStatus() {
        if (dataSource != null) {
            return dataSource.getVideoStatus();
        }
        return -2;
    }

    public void enableEncoding() {
        AVEncoderConfig.enable();
    }

    public void setEncodeFlag(boolean value) {
        AVEncoderConfig.setEncodeFlag(value);
    }

    public int sendSwitch(boolean on) {
        if (dataSource != null) {
            return dataSource.sendSwitch(on);
        }
        return -1;
    }

    public void setFrameMode(int mode) {
        // Cached for the next data source and applied to the current one.
        this.frameMode = mode;
        if (dataSource != null) {
            dataSource.setFrameMode(mode);
        }
    }

    public void setOnlineType(int type) {
        Util.setOnlineType(type);
    }

    public void setSendMode(int sendMode) {
        // Cached for the next data source and applied to the current one.
        this.sendMode = sendMode;
        if (dataSource != null) {
            dataSource.setSendMode(sendMode);
        }
    }

    public void setCheckCutYuv(boolean flag) {
        Util.setCheckCutYuv(flag);
    }

    public void setSendFlag(boolean flag) {
        if (dataSource != null) {
            dataSource.setSendFlag(flag);
        }
    }

    public void setScreenRotation(int rotation) {
        Util.setVideoScreenRotation(rotation);
    }

    public void setIgnoreTouchResolution(boolean value) {
        Util.setIgnoreTouchResolution(value);
    }

    public void setBufferTimeout(int i) {
        // Cached for the next data source and applied to the current one.
        bufferTimeout = i;
        if (dataSource != null) {
            dataSource.setBufferTimeout(i);
        }
    }

    public int getVideoHeight() {
        if (dataSource != null) {
            return dataSource.getVideoHeight();
        }
        return -1;
    }

    public void setForceDecodeType(int decodeType) {
        // Read only in setParams, so it affects the next data source.
        forceDecodeType = decodeType;
    }

    public void setActive(boolean active) {
        if (dataSource != null) {
            dataSource.setActive(active);
        }
    }

    public void enableEncodingBackup() {
    }

    // 设置当前旋转方向
    public void setOrientation(int orientation) {
        if (displayView != null) {
            displayView.setOrientation(orientation);
        }
    }

    public void setUseMouse(boolean value) {
        Util.setUseMouse(value);
    }

    public void setVideoLevelIndex(int videoLevelIndex) {
        // Negative indices and calls without a data source are ignored.
        if (dataSource != null && videoLevelIndex >= 0) {
            PlayStatsReporter.onVideoLevelChanged(true, videoLevelIndex);
            dataSource.setVideoLevelIndex(videoLevelIndex);
        }
    }

    public void setMouseCheckFlag(boolean check) {
        // Also re-applied on every startPlay.
        mouseCheckFlag = check;
        AVEncoderConfig.setMouseCheck(mouseCheckFlag);
    }

    public void pausePlay() {
        // Records whether an error was already reported and sets the lifecycle pause state to 1,
        // which resumePlay requires. It stops data playback and, unless the activity is finishing,
        // pauses the encoder and deactivates the source. The pause time stored in Util is what
        // resumePlay measures against.
        SWLog.log("pause");
        if (errorListener != null) {
            hasErrCode = errorListener.isReportErrCode();
        }
        if (errorListener != null) {
            if (errorListener.getLifecycle() != null) {
                errorListener.getLifecycle().setPauseState(1);
            }
        }
        if (dataSource != null) {
            dataSource.setPlaying(false);
            if (activity == null || !activity.isFinishing()) {
                AVEncoderConfig.onPause();
                dataSource.setPlayState(0);
                dataSource.setActive(false);

            }

        }
        Util.setPauseTime(System.currentTimeMillis());
        if (decoder != null) {
            decoder.pause();
        }
        SWLog.log("pause end");
    }

    public int startDecoding() {
        // Resets stats and start flags, then calls startPlay(true). Without a prior successful
        // setParams, no data source is attached.
        InfoLog.setStartFlag(0);
        PlayStatsReporter.reset();
        PlayStatsReporter.setRecordStartTime(true);
        return startPlay(true);
    }

    public void stopPlay(boolean clear) {
        // With clear false, message 25 runs internalStop, which is final for this instance. With
        // clear true, message 20 carries false, so releaseDecoder(false) releases the decoder in
        // place without a rebuild and stopped stays false.
        SWLog.log("stop");
        if (!clear) {
            HandlerTimer.send(handler, 25);
        } else {
            // obj must be a Boolean for the handler to read it; any other value means rebuild.
            Message m = new Message();
            m.what = 20;
            m.obj = false;
            HandlerTimer.sendMessage(handler, m);
        }
    }

    public void resumePlay() {
        // Returns unless the pause state is 1. Without an error listener the state reads 0, so
        // resume is skipped entirely.
        int state = (errorListener != null && errorListener.getLifecycle() != null) ? errorListener.getLifecycle().getPauseState() : 0;
        SWLog.log("resume pauseState: " + state);

        if (1 != state) {
            SWLog.log("resume don't call pasue");
            return;
        }

        long currentTime = System.currentTimeMillis();
        long reConnectingTime = -1;
        long errTime = errorListener != null ? errorListener.getErrorTime() : -1;
        if (errorListener != null) {
            reConnectingTime = errorListener.getReconnectingTime();
        }
        // All gaps are in milliseconds from now. An errTime of -1 makes timeoutErrGap very large,
        // which is why the timeout test below also needs errTime > 0.
        long timeoutPauseGap = currentTime - Util.getPauseTime();
        long timeoutErrGap = currentTime - errTime;
        long reconnectGap = 0;
        if (reConnectingTime > 0) {
            reconnectGap = currentTime - reConnectingTime;
            SWLog.log("resume currentTime： " + currentTime + ", reConnecttingTime: " + reConnectingTime + ", reconnectGap: " + reconnectGap);
        }

        boolean isNeedRestartReConnect = false;
        boolean isNeedRestartHardDecode = false;
        if (hasErrCode) {
            isNeedRestartReConnect = true;
        } else {
            // 暂停期间重连或出错已超时
            boolean isTimeout = reconnectGap > Util.getPauseTimeout() + Util.getPauseErrGap()
                    || (timeoutErrGap >= Util.getPauseTimeout()
                    && timeoutPauseGap >= Util.getPauseTimeout() + Util.getPauseErrGap()
                    && errTime > 0 && timeoutPauseGap > timeoutErrGap);

            // Only checked when no error was flagged at pause. If the listener reports an error, a
            // timeout gives up. Otherwise an error code that starts with 26 or equals 65539 leads
            // to a rebuild, and any other code gives up.
            boolean isReportErrCode = false;
            if (errorListener != null) {
                isReportErrCode = errorListener.isReportErrCode();
            }
            // Worked example with a pause timeout of 30000 and an error gap of 5000. A reconnect
            // begun 40000 ms ago exceeds 35000 and counts as timed out. So does a 31000 ms old
            // error after a 36000 ms pause, because 31000 is at least 30000, 36000 is at least
            // 35000, and 36000 is greater than 31000.
            if (isReportErrCode) {
                if (isTimeout) {
                    isNeedRestartHardDecode = false;
                    isNeedRestartReConnect = true;
                } else {
                    if (errorListener != null) {
                        String errCode = String.valueOf(errorListener.getErrorCode());
                        if (errCode.startsWith("26") || errCode.equals("") || errCode.equals("65539")) {
                            isNeedRestartReConnect = false;
                            isNeedRestartHardDecode = true;
                            SWLog.log("resume restart, timeoutErrGap： " + timeoutErrGap + ", timeoutPauseGap: " + timeoutPauseGap
                                    + ", errorCode: " + errorListener.getErrorCode());
                        } else {
                            isNeedRestartHardDecode = false;
                            isNeedRestartReConnect = true;
                        }
                    }
                }
            } else {
                // Without a reported error, a rebuild still happens when the listener asks for
                // one.
                if (errorListener != null && errorListener.isNeedRestartHardDecode()) {
                    SWLog.log("resume restart, isReportErrCode: " + isReportErrCode + ", isNeedRestartHardDecode() true");
                    isNeedRestartHardDecode = true;
                }
            }
        }

        if (isNeedRestartReConnect) {
            int errrorCode = -1;
            if (errorListener != null) {
                errrorCode = errorListener.getErrorCode();
            }
            SWLog.log("resume return, timeoutErrGap： " + timeoutErrGap + ", timeoutPauseGap: " + timeoutPauseGap
                    + ", errorCode: " + errrorCode + ", mSWDataSourceListener = " + dataListener + ", mHasErrCode: "
                    + hasErrCode);

            // Result 10007 is sent only when hasErrCode is false; the previous error code goes to
            // InfoLog first. In both cases resume stops here and the pause state stays 1.
            if (dataListener != null && !hasErrCode) {
                InfoLog.setLastErrorCode(errrorCode);
                ErrorReporter.reportCode(10007);
                dataListener.onPlayResult(false, 10007);
            }
            return;
        }

        // From here resume goes ahead: the encoder resumes, the pause state becomes 2 and the
        // resume state 1.
        AVEncoderConfig.onResume();

        if (errorListener != null) {
            errorListener.setReconnectingTime(-1L);
            if (errorListener.getLifecycle() != null) {
                errorListener.getLifecycle().setPauseState(2);
                errorListener.getLifecycle().setResumeState(1);
            }
        }

        // reconnect queues a teardown and rebuild instead of resuming the old decoder. The resume
        // state stays 1 on this path.
        if (isNeedRestartHardDecode) {
            reconnect();
            return;
        }

        // Plain resume: reactivate the source with play state 3, resume the decoder and re-apply
        // audio, then set the resume state to 2.
        if (dataSource != null) {
            dataSource.setActive(true);
            dataSource.setPlaying(true);
            dataSource.setPlayState(3);
        }

        if (decoder != null) {
            decoder.resume();
            decoder.audioPauseResume(audioEnabled);
        }

        if (errorListener != null) {
            if (errorListener.getLifecycle() != null) {
                errorListener.getLifecycle().setResumeState(2);
            }
        }
        SWLog.log("resume end");
    }

    /**
     * 释放内存
     */
    public void release() {
        // Asynchronous: internalRelease runs later on the worker thread, so calls made right after
        // this can still see the old decoder and data source.
        SWLog.log("release");
        HandlerTimer.send(handler, 26);

    }

    public void reconnect() {
        // After a stop this does nothing. Otherwise message 20 carries no obj, so
        // releaseDecoder(true) tears down and message 21 rebuilds from the stored setParams
        // arguments.
        SWLog.log("reConnect isStoped：" + stopped);
        if (!stopped) {
            HandlerTimer.send(handler, 20);
            SWLog.log("reConnect end");
        }
    }

    public void setEncoderOption(boolean option) {
        encoderOption = option;
        AVEncoderConfig.setEncoderOption(encoderOption);
    }

    public void forceSoftDecode() {
        // Does not check stopped. Setting mode 1 first makes the rebuild create a soft decoder and
        // makes setParams force codec 2.
        decodeMode = 1;
        HandlerTimer.send(handler, 20);
    }

    /**
     * Runs on handlerThread, so message handlers never overlap each other. Caller-thread methods
     * can still touch the same fields at the same time.
     */
    private class PlayHandler extends Handler {
        public PlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 20 tears down (obj Boolean chooses rebuild, default true), 21 rebuilds and restarts,
            // 22 uploads error reports, 25 stops and 26 releases everything. Other values are
            // ignored.
            switch (msg.what) {
                case 20:
                    boolean isReCreated = true;
                    if (msg.obj instanceof Boolean) {
                        isReCreated = (boolean) msg.obj;
                    }
                    releaseDecoder(isReCreated);
                    break;
                case 21:
                    switchToSoftDecode();
                    break;
                case 26:
                    internalRelease();
                    break;
                case 25:
                    internalStop();
                    break;
                case 22:
                    ErrorReporter.upload();
                    break;
                default:
                    break;
            }
        }
    }

}
