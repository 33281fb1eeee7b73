/*
 * Wraps the base streaming manager behind map-driven entry points: the static preLoad reads
 * native-library and logging options and starts base initialisation, then each instance's init
 * validates a parameter map, picks one of three connection modes and configures the stream before
 * play starts it. Both entry points read every key with a type check; a wrong type is logged, and
 * only the first such message is kept, in preLoadErrorMsg or initErrorMsg. That message is
 * reported later with a success code. The shared swDataSourceListener receives every event from
 * the base class and forwards it to the instance's CoreSdkCallback. On the way it adds disconnect
 * filtering, timeout error codes, a stop on error 10006 and a delay check that can switch the
 * transport to WebRTC. stop tears the session down and clears the listeners so later events are
 * dropped.
 */
package com.nortetec.coresdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.armvm.api.PlaySdkManager;
import com.baidu.armvm.api.SdkView;
import com.baidu.armvm.webrtcsdk.log.Rlog;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.DataListener;
import com.nortetec.base.DataSourceType;
import com.nortetec.base.report.InfoLog;
import com.nortetec.base.report.ErrorReporter;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.commonplaysdk.PreLoadListener;
import com.nortetec.play.UploadContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The core sdk class
 */
public class CoreSdk extends PlaySdkManager {
    /**
     * Static, so it spans all instances; it is set by preLoad and is cleared only by an instance's
     * stop. If a later preLoad omits the key, the listener from the earlier call is still used.
     */
    private static PreLoadListener preLoadListener;
    /**
     * First parameter problem recorded during the current preLoad call; preLoad resets it to null
     * on entry, so it never carries a message over from an earlier call.
     */
    private static String preLoadErrorMsg;
    /**
     * Receives every event forwarded by swDataSourceListener; it is null until init reads a valid
     * "sdkCallback" entry, and each forwarding method checks it for null first.
     */
    private CoreSdkCallback callback = null;
    /**
     * First warning or error from the current init call; it becomes the message of the final
     * onInit callback, whether that reports success or failure.
     */
    private String initErrorMsg;
    /**
     * Completion handler passed to the base init in preLoad; it runs when the base class finishes
     * loading and relays the result to the static preLoadListener, if one is set.
     */
    private static PlayInitListener playInitListener = new PlayInitListener() {
        @Override
        public void initCallBack(int code, String msg) {
            Log.d("CoreSdk", "preLoad result code : " + code + ", msg : " + msg);
            if (null != preLoadListener) {
                // On success (code 0) a recorded parameter warning replaces the base message, so
                // the caller learns that a value was ignored; for example a bad "logLevel" gives
                // onLoad(0, "logLevel param value 9 is out of range."). A nonzero code keeps the
                // base message unchanged.
                if (code == 0 && !TextUtils.isEmpty(preLoadErrorMsg)) {
                    msg = preLoadErrorMsg;
                }
                preLoadListener.onLoad(code, msg);
            }
        }
    };

    public CoreSdk(Activity activity) {
        super(activity);
        // Turns off the base class's default video levels for this SDK, so levels come only from
        // setVideoLevels in init; the version values below match the ones preLoad writes.
        CommonUtils.setAllowDefaultVideoLevels(false);
        InfoLog.setSdkVersion("2.0.0.0");
        InfoLog.setSdkVersionCode(56);
    }

    /**
     * Running state for check2TestNetworkDelay: the number of samples taken in the current window
     * (0 to 5) and their clamped sum. Both belong to this instance and restart at zero after each
     * evaluation.
     */
    private int delaySampleCount = 0;
    private int delaySum = 0;
    /**
     * Called from onPlayInfo with each reported "delayTime". It collects five samples, each
     * clamped to 500, and the call after the fifth evaluates their integer average. Above 300 the
     * transport switches to WebRTC, and swDataSourceListener goes to the base switch so events
     * keep flowing to the same callback. The evaluating call's own delay is not added to any
     * window.
     */
    public void check2TestNetworkDelay(int delayTime) {
        if (delaySampleCount < 5) {
            // Clamping limits how far one spike can push the average: samples 400, 900, 300, 200,
            // 500 add up as 400+500+300+200+500 = 1900.
            delaySum += Math.min(delayTime, 500);
            delaySampleCount++;
        } else if (delaySampleCount == 5) {
            // Integer division: 1900 / 5 = 380, which is above 300, so the switch happens; a sum
            // of 1500 gives exactly 300 and does not switch.
            if (delaySum / 5 > 300) {
                Rlog.d("Tcp2WebRtcSwitch", "5s延时：" + delaySum / 5);
                switchToWebRtc(swDataSourceListener);
            }
            // The window resets whether or not a switch happened, so the next five samples start a
            // fresh measurement.
            delaySampleCount = 0;
            delaySum = 0;
        }
    }

    /**
     * Load so asynchronous
     *
     * @param sApplication Application
     * @param params       Additional parameters blanket<br/>
     *                     1.String "logFilePath", log file path<br/>
     *                     2.Boolean "isReport", default false <br/>
     *                     3.PreLoadListener "preLoadListener", callback information<br/>
     *                     4.Boolean "cloudLoadSo", default false<br/>
     *                     5.String "soFile"<br/>
     *                     6.Integer "logLevel", 1 to 6, default 1<br/>
     *                     7.Boolean "writeLogToFile", default true<br/>
     *                     8.Boolean "autoCheckH265", default false
     */
    public static void preLoad(Application sApplication, HashMap<String, Object> params) {
        // Repeats the version values the constructor sets, so they are already set when preLoad
        // runs before any CoreSdk exists.
        InfoLog.setSdkVersion("2.0.0.0");
        InfoLog.setSdkVersionCode(56);
        // Clears the warning left by an earlier call, so playInitListener reports only problems
        // from this call.
        preLoadErrorMsg = null;

        int logLevel = 1;
        boolean writeLogToFile = true;
        String soFile = null;
        // Default log directory, used when "logFilePath" is absent or not a String.
        String logFilePath = ErrorReporter.getLogFileDir();
        boolean cloudLoadSo = false;
        if (params != null && params.containsKey("logFilePath")) {
            if (params.get("logFilePath") instanceof String) {
                logFilePath = (String) params.get("logFilePath");
            } else {
                // A wrong type is only logged and recorded; the default value stays and preLoad
                // goes on. The other optional keys below follow the same pattern.
                recordPreLoadError("logFilepath param type is not String.");
            }
        }

        boolean isReport = false;
        if (params != null && params.containsKey("isReport")) {
            if (params.get("isReport") instanceof Boolean) {
                isReport = (boolean) params.get("isReport");
            } else {
                recordPreLoadError("isReport param type is not boolean.");
            }
        }
        // Called even when "isReport" is absent, so each preLoad sets reporting explicitly, false
        // by default.
        ErrorReporter.setReportEnabled(isReport);

        // Read before the application check below, so a null application can still be reported
        // through the listener given in the same map.
        if (params != null && params.containsKey("preLoadListener")) {
            if (params.get("preLoadListener") instanceof PreLoadListener) {
                preLoadListener = (PreLoadListener) params.get("preLoadListener");
            } else {
                recordPreLoadError("preLoadListener param type is not PreLoadListener.");
            }
        }

        // A null application is the only input that stops preLoad early. It reports 10005
        // directly, and the base init is not called, so playInitListener never fires for this
        // call.
        if (null == sApplication) {
            if (null != preLoadListener) {
                preLoadListener.onLoad(10005, "application param value is null");
            }
            Log.e("CoreSdk", "preLoad failed application param value is null");
            return;
        }

        // Stored globally for the rest of the SDK; this happens only after the null check, so the
        // field never gets a null from here.
        CommonUtils.sApplication = sApplication;
        if (params != null && params.containsKey("cloudLoadSo")) {
            if (params.get("cloudLoadSo") instanceof Boolean) {
                cloudLoadSo = (Boolean) params.get("cloudLoadSo");
            } else {
                recordPreLoadError("cloudLoadSo param type is not Boolean.");
            }
        }
        // The flag is inverted: cloudLoadSo true selects the downloaded library and false, the
        // default, selects the bundled one.
        PlaySdkManager.setUseLocalSo(!cloudLoadSo);

        if (params != null && params.containsKey("soFile")) {
            if (params.get("soFile") instanceof String) {
                // An empty string is treated like a type error: it is recorded and soFile stays
                // null.
                if (!TextUtils.isEmpty((String) params.get("soFile"))) {
                    soFile = (String) params.get("soFile");
                } else {
                    recordPreLoadError("soFile param value is empty.");
                }
            } else {
                recordPreLoadError("soFile param type is not String.");
            }
        }

        if (params != null && params.containsKey("logLevel")) {
            if (params.get("logLevel") instanceof Integer) {
                logLevel = (int) params.get("logLevel");
                // Only 1 to 6 is accepted; for example 9 is recorded as out of range and replaced
                // with the default 1.
                if (logLevel < 1 || logLevel > 6) {
                    recordPreLoadError("logLevel param value " + logLevel + " is out of range.");
                    logLevel = 1;
                }
            } else {
                recordPreLoadError("logLevel param type is not int.");
            }
        }

        if (params != null && params.containsKey("writeLogToFile")) {
            if (params.get("writeLogToFile") instanceof Boolean) {
                writeLogToFile = (Boolean) params.get("writeLogToFile");
            } else {
                recordPreLoadError("writeLogToFile param type is not Boolean.");
            }
        }

        boolean autoCheckH265 = false;
        if (params != null && params.containsKey("autoCheckH265")) {
            if (params.get("autoCheckH265") instanceof Boolean) {
                autoCheckH265 = (Boolean) params.get("autoCheckH265");
            } else {
                recordPreLoadError("autoCheckH265 param type is not Boolean.");
            }
        }
        // Applied before init so that the base class sees the H.265 setting when it starts.
        PlaySdkManager.setAutoCheckH265(autoCheckH265);
        // Starts the asynchronous base initialisation with the values gathered above; the result
        // arrives later through playInitListener, not through a return value.
        PlaySdkManager.init(
                sApplication,
                soFile,
                logLevel,
                writeLogToFile,
                playInitListener,
                "https://service.example",
                "123",
                "789",
                true,
                logFilePath
        );
    }

    /**
     * Net sdk initialization
     *
     * @param params Additional parameters blanket<br/>
     *               1.CoreSdkCallback "sdkCallback", sdk callback function entry<br/>
     *               2.Integer "cloudEncodeType", saved when greater than 0<br/>
     *               3.String "deviceInfo"<br/>
     *               4.String "uuid", not empty, at most 64 characters<br/>
     *               5.SdkView "sdkView", required<br/>
     *               6.String "packageName", package name<br/>
     *               7.Integer "apiLevel", default 2<br/>
     *               8.Boolean "useSSL", default false<br/>
     *               9.Boolean "useSWDecode", default false<br/>
     *               10.Integer "noVideoDataTimeout", no data timeout, unit seconds, not less than 0<br/>
     *               11.Boolean "gameScreenRotate"<br/>
     *               12.Boolean "autoSwitchDecodeMode"<br/>
     *               13.Boolean "forcePortrait"<br/>
     *               14.Boolean "defaultRotation"<br/>
     *               15.Boolean "useSdkCollectVideo"<br/>
     *               16.Boolean "useSdkCollectAudio"<br/>
     *               17.String "logSource", log source, at most 64 characters<br/>
     *               18.String "ip", cloud ip<br/>
     *               19.Integer "port", cloud port<br/>
     *               20.String "padCode", padCode<br/>
     *               21.String "userId", userId<br/>
     *               22.String "token", token<br/>
     *               23.Integer "width", stream width, required<br/>
     *               24.Integer "height", stream height, required<br/>
     *               25.Integer "bitrate", stream bit rate, required<br/>
     *               26.Integer "fps", stream frame rate, 0 to 120, required<br/>
     *               27.SWPlayInfo "playInfo", cloud information encapsulation object<br/>
     *               28.Integer "onlineType", default is 0<br/>
     *               29.Integer "businessType", default is 0<br/>
     *               30.Boolean "fixedResolution", fixed resolution, default false<br/>
     *               31.Integer "orientation", screen orientation, default 0<br/>
     *               32.Boolean "autoControlQuality", automatic control quality, default false<br/>
     *               33.Integer "foregroundTimeOut", foreground noop timeout time, default 0<br/>
     *               34.Integer "backgroundTimeOut", background noop timeout time, default 0<br/>
     *               35.Boolean "checkYuvCut"<br/>
     *               36.Boolean "allowControlEvent"<br/>
     *               37.Boolean "reconnectable", disconnect and reconnect, default true<br/>
     *               38.Boolean "sdkHandleNotSupportVideo", default true<br/>
     *               39.String "saveVideo", full path of the file the stream is saved to
     * @return 0: success; error code, if it is not 0, init was not successful
     */
    public int init(HashMap<String, Object> params) {
        // Cleared on entry so the final onInit message reflects only this call. A null params map
        // passes the optional checks and then fails at the uuid check with 20102.
        initErrorMsg = null;
        // Read first so that the later hard failures (20101, 20102, 20103) can already be reported
        // through onInit.
        if (params != null && params.containsKey("sdkCallback")) {
            if (params.get("sdkCallback") instanceof CoreSdkCallback) {
                callback = (CoreSdkCallback) params.get("sdkCallback");
            } else {
                recordInitError("sdkCallback param type is not PlaySdkCallbackInterfaceV2.");
            }
        }

        if (params != null && params.containsKey("cloudEncodeType")) {
            if (params.get("cloudEncodeType") instanceof Integer) {
                int encodeType = (int) params.get("cloudEncodeType");
                if (encodeType > 0) {
                    // Only positive values are saved to shared storage; zero or negative values
                    // are ignored without a warning.
                    CommonUtils.saveEncodeType("com.nortetec.play.SharedSdkParams", "keyEncodeType", encodeType);
                }
            } else {
                recordInitError("cloudEncodeType param type is not Integer.");
            }
        }

        // A wrong type here is a hard failure (20101), unlike most keys. An empty or missing value
        // fails later, but only when neither ip+port nor playInfo selects another connection mode.
        String deviceInfo = null;
        if (params != null && params.containsKey("deviceInfo")) {
            if (params.get("deviceInfo") instanceof String) {
                deviceInfo = (String) params.get("deviceInfo");
            } else {
                recordInitError("deviceInfo param type is not String.");
                if (callback != null) {
                    callback.onInit(20101,
                            "deviceInfo param type is not String.");
                }
                return 20101;
            }
        }

        String uuid = null;
        if (params != null && params.containsKey("uuid")) {
            if (params.get("uuid") instanceof String) {
                uuid = (String) params.get("uuid");
            } else {
                recordInitError("uuid param type is not String.");
                if (callback != null) {
                    callback.onInit(20102,
                            "uuid param type is not String.");
                }
                return 20102;
            }
        }
        // Required in every mode: null, "" or a string of 65 or more characters returns 20102,
        // while exactly 64 characters is accepted.
        if (TextUtils.isEmpty(uuid) || uuid.length() > 64) {
            recordInitError("uuid param value is empty or length greater than 64.");
            if (callback != null) {
                callback.onInit(20102,
                        "uuid param value is empty or length greater than 64.");
            }
            return 20102;
        }

        // Stored before sdkView is checked, so a call that fails on sdkView has already set the
        // uuid.
        CommonUtils.setUUID(uuid, true);
        SdkView sdkView = null;
        if (params != null && params.containsKey("sdkView")) {
            if (params.get("sdkView") instanceof SdkView) {
                sdkView = (SdkView) params.get("sdkView");
            } else {
                recordInitError("sdkView param type is not SdkView.");
                if (callback != null) {
                    callback.onInit(20103,
                            "sdkView param type is not SdkView.");
                }
                return 20103;
            }
        }
        // A missing key and a null value both end here with 20103; the view is needed by both
        // setParams overloads that take it.
        if (null == sdkView) {
            recordInitError("sdkView param value is null.");
            if (callback != null) {
                callback.onInit(20103,
                        "sdkView param value is null.");
            }
            return 20103;
        }

        String packageName = null;
        if (params != null && params.containsKey("packageName")) {
            if (params.get("packageName") instanceof String) {
                packageName = (String) params.get("packageName");
            } else {
                recordInitError("packageName param type is not String.");
            }
        }
        // Zero or negative values are recorded and replaced with 2; a wrong type also keeps 2.
        int apiLevel = 2;
        if (params != null && params.containsKey("apiLevel")) {
            if (params.get("apiLevel") instanceof Integer) {
                apiLevel = (int) params.get("apiLevel");
                if (apiLevel <= 0) {
                    recordInitError("setParams apiLevel param value " + apiLevel + " is not greater 0.");
                    apiLevel = 2;
                }
            } else {
                recordInitError("apiLevel param type is not int.");
            }
        }
        boolean useSSL = false;
        if (params != null && params.containsKey("useSSL")) {
            if (params.get("useSSL") instanceof Boolean) {
                useSSL = (Boolean) params.get("useSSL");
            } else {
                recordInitError("useSSL param type is not Boolean.");
            }
        }
        boolean useSWDecode = false;
        if (params != null && params.containsKey("useSWDecode")) {
            if (params.get("useSWDecode") instanceof Boolean) {
                useSWDecode = (Boolean) params.get("useSWDecode");
            } else {
                recordInitError("useSWDecode param type is not Boolean.");
            }
        }

        // Negative values are recorded and ignored; other values go to this class's override,
        // which turns seconds into milliseconds.
        if (params != null && params.containsKey("noVideoDataTimeout")) {
            if (params.get("noVideoDataTimeout") instanceof Integer) {
                if ((Integer) params.get("noVideoDataTimeout") < 0) {
                    recordInitError("noVideoDataTimeout param value is less than 0.");
                } else {
                    setNoVideoDataTimeout((Integer) params.get("noVideoDataTimeout"));
                }
            } else {
                recordInitError("noVideoDataTimeout param type is not int.");
            }
        }

        if (params != null && params.containsKey("gameScreenRotate")) {
            if (params.get("gameScreenRotate") instanceof Boolean) {
                setGameScreenRotate((Boolean) params.get("gameScreenRotate"));
            } else {
                recordInitError("gameScreenRotate param type is not Boolean.");
            }
        }

        if (params != null && params.containsKey("autoSwitchDecodeMode")) {
            if (params.get("autoSwitchDecodeMode") instanceof Boolean) {
                autoSwitchDecodeMode((Boolean) params.get("autoSwitchDecodeMode"));
            } else {
                recordInitError("autoSwitchDecodeMode param type is not Boolean.");
            }
        }

        if (params != null && params.containsKey("forcePortrait")) {
            if (params.get("forcePortrait") instanceof Boolean) {
                setForcePortrait((Boolean) params.get("forcePortrait"));
            } else {
                recordInitError("forcePortrait param type is not Boolean.");
            }
        }

        // The Boolean becomes the int the base method takes: true gives 1 and false gives 0.
        if (params != null && params.containsKey("defaultRotation")) {
            if (params.get("defaultRotation") instanceof Boolean) {
                setDefaultRotation((Boolean) params.get("defaultRotation")
                        ? 1 : 0);
            } else {
                recordInitError("defaultRotation param type is not Boolean.");
            }
        }

        if (params != null && params.containsKey("useSdkCollectVideo")) {
            if (params.get("useSdkCollectVideo") instanceof Boolean) {
                setUseSdkCollectVideo((Boolean) params.get("useSdkCollectVideo"));
            } else {
                recordInitError("useSdkCollectVideo param type is not Boolean.");
            }
        }

        if (params != null && params.containsKey("useSdkCollectAudio")) {
            if (params.get("useSdkCollectAudio") instanceof Boolean) {
                setUseSdkCollectAudio((Boolean) params.get("useSdkCollectAudio"));
            } else {
                recordInitError("useSdkCollectAudio param type is not Boolean.");
            }
        }

        // Values that are empty or longer than 64 characters are recorded and not applied, so the
        // base log source keeps its earlier value.
        String logSource;
        if (params != null && params.containsKey("logSource")) {
            if (params.get("logSource") instanceof String) {
                logSource = (String) params.get("logSource");
                if (TextUtils.isEmpty(logSource) || logSource.length() > 64) {
                    recordInitError("logSource param value is empty or length greater than 64.");
                } else {
                    PlaySdkManager.setUpLogSource((String) params.get("logSource"));
                }
            } else {
                recordInitError("logSource param type is not String.");
            }
        }

        // These four values are read without a type check; ip and port together choose the direct
        // connection mode below, and port stays -1 unless a valid Integer is given.
        String ip = null;
        if (params != null && params.containsKey("ip")) {
            ip = (String) params.get("ip");
        }
        int port = -1;
        if (params != null && params.containsKey("port")) {
            if (params.get("port") instanceof Integer) {
                port = (Integer) params.get("port");
            } else {
                recordInitError("port param type is not int.");
            }
        }
        String padCode = null;
        if (params != null && params.containsKey("padCode")) {
            padCode = (String) params.get("padCode");
        }
        String userId = null;
        if (params != null && params.containsKey("userId")) {
            userId = (String) params.get("userId");
        }
        String token = null;
        if (params != null && params.containsKey("token")) {
            token = (String) params.get("token");
        }

        // Width, height, bitrate and fps are all required. A missing key, a wrong type or a value
        // out of range returns 20104 to 20107 right away, after the message is logged and
        // recorded. These returns do not call onInit, so the caller learns of them only from the
        // return value.
        String errorMsg = null;
        int width = 720;
        if (params != null && params.containsKey("width")) {
            if (params.get("width") instanceof Integer) {
                width = (int) params.get("width");
                // The default is restored, but errorMsg is already set, so init still returns
                // 20104; the defaults 720, 1280, 4096 and 30 never reach setStreamConfig.
                if (width < 0) {
                    errorMsg = "width param value " + width + " is less than 0.";
                    width = 720;
                }
            } else {
                errorMsg = "width param type is not int.";
            }
        } else {
            errorMsg = "width param is null.";
        }
        // errorMsg is null whenever this check passes, so the height, bitrate and fps checks start
        // clean.
        if (!TextUtils.isEmpty(errorMsg)) {
            recordInitError(errorMsg);
            return 20104;
        }

        int height = 1280;
        if (params != null && params.containsKey("height")) {
            if (params.get("height") instanceof Integer) {
                height = (int) params.get("height");
                if (height < 0) {
                    errorMsg = "height param value " + height + " is less than 0.";
                    height = 1280;
                }
            } else {
                errorMsg = "height param type is not int.";
            }
        } else {
            errorMsg = "height param is null.";
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            recordInitError(errorMsg);
            return 20105;
        }

        int bitrate = 4096;
        if (params != null && params.containsKey("bitrate")) {
            if (params.get("bitrate") instanceof Integer) {
                bitrate = (int) params.get("bitrate");
                if (bitrate < 0) {
                    errorMsg = "bitrate param value " + bitrate + " is less than 0.";
                    bitrate = 4096;
                }
            } else {
                errorMsg = "bitrate param type is not int.";
            }
        } else {
            errorMsg = "bitrate param is null.";
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            recordInitError(errorMsg);
            return 20106;
        }

        // fps has to lie between 0 and 120 inclusive; 121 or -1 returns 20107.
        int fps = 30;
        if (params != null && params.containsKey("fps")) {
            if (params.get("fps") instanceof Integer) {
                fps = (int) params.get("fps");
                if (fps < 0 || fps > 120) {
                    errorMsg = "fps param value " + fps + " is less than 0 or greater than 120.";
                    fps = 30;
                }
            } else {
                errorMsg = "fps param type is not int.";
            }
        } else {
            errorMsg = "fps param is null.";
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            recordInitError(errorMsg);
            return 20107;
        }

        // The stream configuration is applied before the setParams calls below, which start the
        // connection setup.
        setStreamConfig(width, height, bitrate, fps);

        SWPlayInfo playInfo = null;
        if (params != null && params.containsKey("playInfo")) {
            if (params.get("playInfo") instanceof SWPlayInfo) {
                playInfo = (SWPlayInfo) params.get("playInfo");
            } else {
                recordInitError("playInfo param type is not SWPlayInfo.");
            }
        }

        // Wrong types keep the default 0, and setOnlineType is called in every case so the base
        // value is always set explicitly.
        int onlineType = 0;
        if (params != null && params.containsKey("onlineType")) {
            if (params.get("onlineType") instanceof Integer) {
                onlineType = (int) params.get("onlineType");
            } else {
                recordInitError("onlineType param type is not int.");
            }
        }
        setOnlineType(onlineType);

        // Negative values are recorded and replaced with 0 before setBusinessType.
        int businessCode = 0;
        if (params != null && params.containsKey("businessType")) {
            if (params.get("businessType") instanceof Integer) {
                businessCode = (int) params.get("businessType");
                if (businessCode < 0) {
                    recordInitError("businessType param value " + businessCode + " is less than 0.");
                    businessCode = 0;
                }
            } else {
                recordInitError("businessType param type is not int.");
            }
        }
        setBusinessType(businessCode);

        int errCode;
        if (!TextUtils.isEmpty(ip)
                && -1 != port) {
            // The ip mode goes through this class's setParams override, which registers
            // swDataSourceListener first; it returns nothing, so errCode is taken as 0.
            setParams(
                    ip,
                    port,
                    padCode,
                    userId,
                    token,
                    packageName
            );
            errCode = 0;
        } else if (playInfo != null) {
            errCode = super.setParams(
                    playInfo,
                    useSWDecode,
                    packageName,
                    apiLevel,
                    useSSL ? 1 : 0,
                    sdkView,
                    swDataSourceListener
            );
        } else {
            // deviceInfo is only required in this last mode; empty or missing returns 20101 with
            // an onInit call.
            if (TextUtils.isEmpty(deviceInfo)) {
                recordInitError("deviceInfo param value is empty.");
                if (callback != null) {
                    callback.onInit(20101,
                            "deviceInfo param value is empty.");
                }
                return 20101;
            }

            errCode = super.setParams(
                    deviceInfo,
                    useSWDecode,
                    packageName,
                    apiLevel,
                    useSSL ? 1 : 0,
                    sdkView,
                    swDataSourceListener
            );
        }
        // A nonzero code from the base class ends init before the post-connection options below
        // are applied. The message is "sdk stopped." for -4 and "init fail." otherwise, and it
        // replaces any earlier warning, but only when a callback exists.
        if (errCode != 0) {
            if (callback != null) {
                initErrorMsg = "init fail.";
                if (errCode == -4) {
                    initErrorMsg = "sdk stopped.";
                }
                callback.onInit(errCode, initErrorMsg);
            }
            return errCode;
        }

        // From here on the options are applied only after a successful setParams, and none of them
        // can make init fail; problems are just recorded.
        boolean fixedResolution = false;
        if (params != null && params.containsKey("fixedResolution")) {
            if (params.get("fixedResolution") instanceof Boolean) {
                fixedResolution = (boolean) params.get("fixedResolution");
            } else {
                recordInitError("fixedResolution param type is not Boolean.");
            }
        }
        setFixedResolution(fixedResolution);

        int orientation = 0;
        if (params != null && params.containsKey("orientation")) {
            if (params.get("orientation") instanceof Integer) {
                orientation = (int) params.get("orientation");
            } else {
                recordInitError("orientation param type is not int.");
            }
        }
        setOrientation(orientation);

        boolean autoControlQuality = false;
        if (params != null && params.containsKey("autoControlQuality")) {
            if (params.get("autoControlQuality") instanceof Boolean) {
                autoControlQuality = (boolean) params.get("autoControlQuality");
                // Given as 1 or 0; a wrong type forces 0, and a missing key leaves the base
                // setting untouched.
                setAutoControlVideoQuality(autoControlQuality ? 1 : 0);
            } else {
                setAutoControlVideoQuality(0);
                recordInitError("autoControlQuality param type is not Boolean.");
            }
        }
        // Video levels are parsed when quality control is on or a playInfo was given.
        // parseVideoLevels returns either a message String or a VideoLevel array; any other result
        // keeps the default failure message. The failure is only recorded, and init goes on.
        if (autoControlQuality || playInfo != null) {
           errorMsg = "parse videoLevels failed!";
           Object videoLevels = UploadContext.parseVideoLevels(params);
           if (videoLevels instanceof String) {
              errorMsg = (String) videoLevels;
           } else if (videoLevels instanceof SWPlayInfo.VideoLevel[]) {
              setVideoLevels((SWPlayInfo.VideoLevel[]) videoLevels);
              errorMsg = null;
           }
            if (!TextUtils.isEmpty(errorMsg)) {
                recordInitError(errorMsg);
            }
        }
        // Negative values for either timeout are recorded and replaced with 0; the two values are
        // then passed together to setNoOpsTimeOut.
        int foregroundTimeOut = 0;
        if (params != null && params.containsKey("foregroundTimeOut")) {
            if (params.get("foregroundTimeOut") instanceof Integer) {
                foregroundTimeOut = (int) params.get("foregroundTimeOut");
                if (foregroundTimeOut < 0) {
                    recordInitError("foregroundTimeOut param value " + foregroundTimeOut + " is less than 0.");
                    foregroundTimeOut = 0;
                }
            } else {
                recordInitError("foregroundTimeOut param type is not int.");
            }
        }
        int backgroundTimeOut = 0;
        if (params != null && params.containsKey("backgroundTimeOut")) {
            if (params.get("backgroundTimeOut") instanceof Integer) {
                backgroundTimeOut = (int) params.get("backgroundTimeOut");
                if (backgroundTimeOut < 0) {
                    recordInitError("backgroundTimeOut param value " + backgroundTimeOut + " is less than 0.");
                    backgroundTimeOut = 0;
                }
            } else {
                recordInitError("backgroundTimeOut param type is not int.");
            }
        }
        setNoOpsTimeOut(foregroundTimeOut, backgroundTimeOut);

        if (params != null && params.containsKey("checkYuvCut")) {
            if (params.get("checkYuvCut") instanceof Boolean) {
                setCheckYuvCut((boolean) params.get("checkYuvCut"));
            } else {
                recordInitError("checkYuvCut param type is not Boolean.");
            }
        }

        if (params != null && params.containsKey("allowControlEvent")) {
            if (params.get("allowControlEvent") instanceof Boolean) {
                setControlEvent((boolean) params.get("allowControlEvent"));
            } else {
                recordInitError("allowControlEvent param type is not Boolean.");
            }
        }
        // Defaults to true, so reconnection stays on unless the caller passes false.
        boolean reconnectable = true;
        if (params != null && params.containsKey("reconnectable")) {
            if (params.get("reconnectable") instanceof Boolean) {
                reconnectable = (boolean) params.get("reconnectable");
            } else {
                recordInitError("reconnectable param type is not Boolean.");
            }
        }
        setReconnectable(reconnectable);

        boolean sdkHandleNotSupportVideo = true;
        if (params != null && params.containsKey("sdkHandleNotSupportVideo")) {
            if (params.get("sdkHandleNotSupportVideo") instanceof Boolean) {
                sdkHandleNotSupportVideo = (boolean) params.get("sdkHandleNotSupportVideo");
            } else {
                recordInitError("sdkHandleNotSupportVideo param type is not Boolean.");
            }
        }
        PlaySdkManager.setSdkHandleNotSupportVideo(sdkHandleNotSupportVideo);

        // A non-empty path starts saving the stream to that file; an empty string is skipped
        // without a warning.
        if (params != null && params.containsKey("saveVideo")) {
            if (params.get("saveVideo") instanceof String) {
                String saveVideoPath = (String) params.get("saveVideo");
                if (!TextUtils.isEmpty(saveVideoPath)) {
                    saveVideo(saveVideoPath);
                }
            } else {
                recordInitError("saveVideo param type is not String.");
            }
        }
        // Success is reported with code 0 even when warnings were recorded; the message is then
        // the first warning, not "init success.".
        if (callback !=null) {
            if (TextUtils.isEmpty(initErrorMsg)) {
                initErrorMsg = "init success.";
            }
            callback.onInit(0, initErrorMsg);
        }
        return 0;
    }

    /**
     * Play
     */
    public int play() {
        // Just starts the session set up by init and returns the base start() result; init has to
        // succeed first.
        Log.d("CoreSdk", "play");
        return start();
    }

    @Override
    public void setNoVideoDataTimeout(long seconds) {
        // Takes seconds and hands milliseconds to the base class: 15 becomes 15000. init's Integer
        // value is widened to long and reaches this override.
        super.setNoVideoDataTimeout(seconds * 1000);
    }

    @Override
    public void setParams(String ip, int port, String padCode, String userID, String token,
            String packageName) {
        // Registers the forwarding listener before connecting, so no event from the base class is
        // missed in the ip mode.
        super.setSWDataSourceListener(swDataSourceListener);
        super.setParams(ip, port, padCode, userID, token, packageName);
    }

    @Override
    public void setSWDataSourceListener(DataListener listener) {
        // Replaces only the field that init and setParams later hand to the base class; this
        // override does not pass the listener to the base class itself.
        swDataSourceListener = listener;
    }

    @Override
    public void stop() {
        // Stops the base session and then releases its resources; events that arrive after the
        // callback is cleared are dropped by the null checks.
        Log.d("CoreSdk", "stop");
        super.stop();
        release();
        // The callback is kept when the base flag sTcpSwitchWebRtc is set, so events after a
        // switch to WebRTC still reach the same callback; otherwise it is cleared.
        if (!PlaySdkManager.sTcpSwitchWebRtc) {
            callback = null;
        }
        // Also clears the static preload listener, so it affects every instance and any preload
        // result that arrives later is dropped.
        preLoadListener = null;
    }

    /**
     * Only the first init problem is kept for the final onInit message, while every message is
     * logged as a warning.
     */
    private void recordInitError(String msg) {
        if (TextUtils.isEmpty(initErrorMsg)) {
            initErrorMsg = msg;
        }
        Log.w("CoreSdk", "init " + msg);
    }

    /**
     * Static counterpart for preLoad: only the first problem is kept, for playInitListener, and
     * each one is logged.
     */
    private static void recordPreLoadError(String msg) {
        if (TextUtils.isEmpty(preLoadErrorMsg)) {
            preLoadErrorMsg = msg;
        }
        Log.w("CoreSdk", "preLoad " + msg);
    }

    /**
     * Instance listener registered with the base class in every connection mode. Nearly every
     * event is relayed to callback after a null check; disconnect filtering, timeout codes, the
     * 10006 stop and the delay check are added on the way.
     */
    private DataListener swDataSourceListener = new DataListener() {
        @Override
        public void onConnected() {
            if (callback != null) {
                callback.onConnected();
            }
        }

        @Override
        public void onDisconnected(int error) {
            if (callback != null) {
                callback.onDisconnected(error);
            }
            // The event is forwarded first, because stop() may then clear callback; error 10006
            // ends the session for this instance.
            if (10006 == error) {
                stop();
            }
        }

        @Override
        public void onSourceDisconnected(boolean isWebRtc, int error) {
            // Forwards only when the reporting source matches the transport in use, so a
            // disconnect from the inactive TCP or WebRTC path is not shown to the caller; a 10006
            // stops the session either way.
            if (null != callback && ((PlaySdkManager.isUseWebRtc() && isWebRtc) || (!PlaySdkManager.isUseWebRtc() && !isWebRtc))) {
                callback.onDisconnected(error);
            }
            if (10006 == error) {
                stop();
            }
        }

        @Override
        public void onSourceDisconnected(boolean isWebRtc, int error, String errorMsg) {
            // Same transport filter as the two-argument form, but this one also passes the error
            // text on to the callback.
            if (null != callback && ((PlaySdkManager.isUseWebRtc() && isWebRtc) || (!PlaySdkManager.isUseWebRtc() && !isWebRtc))) {
                callback.onDisconnected(error, errorMsg);
            }
            if (10006 == error) {
                stop();
            }
        }

        @Override
        public void onReconnecting(int times) {
            if (callback != null) {
                callback.onReconnecting(times);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (callback != null) {
                callback.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onSourceVideoSizeChanged(DataSourceType dataSourceType, int width, int height) {
            if (callback != null) {
                callback.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onDecodeVideoType(int decodeMode) {
            if (callback != null) {
                callback.onDecodeVideoType(decodeMode);
            }
        }

        @Override
        public void onControlUserCount(int level) {
            if (callback != null) {
                callback.onControlUserCount(level);
            }
        }

        @Override
        public void onCopyToRemoteRes(int level) {
            if (callback != null) {
                callback.onCopyToRemoteRes(level);
            }
        }

        @Override
        public void onStreamingProtocol(int type) {
            if (callback != null) {
                callback.onStreamingProtocol(type);
            }
        }

        @Override
        public void onControlVideo(int authVideoID, int authState) {
            if (callback != null) {
                callback.onControlVideo(authVideoID, authState);
            }
        }

        @Override
        public void onGameScreenshots(String error, byte[] value) {
            if (callback != null) {
                callback.onGameScreenshots(error, value);
            }

        }

        @Override
        public void onSensorInput(int type, int duration, String msgText) {
            if (callback != null) {
                callback.onSensorInput(type, duration, msgText);
            }
        }

        @Override
        public void onTimeout(int type, long res) {
            if (callback != null) {
                int error = 20004;
                // Timeouts become disconnects: type 1 maps to 20005 and any other type to 20004;
                // the res value is not used.
                if (type == 1) {
                    error = 20005;
                }
                callback.onDisconnected(error);
            }
        }

        @Override
        public void onScreenRotation(int state) {
            if (callback != null) {
                callback.onScreenRotation(state);
            }
        }

        @Override
        public void onRenderedFirstFrame(DataSourceType dataSourceType, int width, int height) {
            // The WebRTC view is made visible even when no callback is set, so rendering does not
            // depend on the caller.
            setWebRtcViewVisible();
            if (callback != null) {
                callback.onRenderedFirstFrame(width, height);
            }
        }

        @Override
        public void onSourceScreenRotation(DataSourceType dataSourceType, int frameRate) {
            // Passes its int argument, named frameRate here, on as the rotation state of
            // onScreenRotation.
            if (callback != null) {
                callback.onScreenRotation(frameRate);
            }
        }

        @Override
        public void onOutputBright(float level) {
            if (callback != null) {
                callback.onOutputBright(level);
            }
        }

        @Override
        public void onGameVideo(String videoName, String videoUrl, int state) {
            if (callback != null) {
                callback.onGameVideo(videoName, videoUrl, state);
            }
        }

        @Override
        public void onTelphoneCall(String telNumber) {
            if (callback != null) {
                callback.onTelphoneCall(telNumber);
            }
        }

        @Override
        public void onOutputClipper(String clip) {
            if (callback != null) {
                callback.onOutputClipper(clip);
            }
        }

        @Override
        public void onControlQueryAuthReq(int protocol) {
            if (callback != null) {
                callback.onControlQueryAuthReq(protocol);
            }
        }

        @Override
        public void onRequestPermission(String daRes) {
            if (callback != null) {
                callback.onRequestPermission(daRes);
            }
        }

        @Override
        public void onPlayInfo(String openResult) {
            if (callback != null) {
                callback.onPlayInfo(openResult);
                // The JSON is parsed only when a callback exists, so without one no delay samples
                // are collected. Malformed text or a non-numeric "delayTime" throws JSONException,
                // which is only printed, and no sample is taken.
                try {
                    JSONObject result = new JSONObject(openResult);
                    if (result.has("delayTime")) {
                        int delay = result.getInt("delayTime");
                        //5次延时的平均值超过300ms则切换到webrtc
                        check2TestNetworkDelay(delay);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onControlTime(int second) {
            if (callback != null) {
                callback.onControlTime(second);
            }
        }

        @Override
        public void onSourceError(DataSourceType dataSourceType, int errorCode, String errorMsg) {
            // Source errors take the same path as onDisconnected, so error code 10006 also stops
            // the session and the error text is dropped.
            onDisconnected(errorCode);
        }

        @Override
        public void onTransparentMsgFail(int error, String url, String resultMsg) {
            if (callback != null) {
                callback.onTransparentMsgFail(error, url, resultMsg);
            }
        }

        @Override
        public void onTransparentMsg(int respCode, String msgID, String msgContent) {
            if (callback != null) {
                callback.onTransparentMsg(respCode, msgID, msgContent);
            }
        }

        @Override
        public void onCloudNotify(int notifyID, String msgContent) {
            if (callback != null) {
                callback.onCloudNotify(notifyID, msgContent);
            }
        }

        @Override
        public void onScreenSharing(boolean onOff, boolean isSucceed) {
            if (callback != null) {
                callback.onScreenSharing(onOff, isSucceed);
            }
        }

        @Override
        public void onCloudAppEvent(int event, int value) {
            if (callback != null) {
                callback.onCloudAppEvent(event, value);
            }
        }

        @Override
        public void onControlAuthChangeNotify(int state) {
            if (callback != null) {
                callback.onControlAuthChangeNotify(state);
            }
        }
    };
}
