/*
 * Process-wide static settings and helpers for the player. Most of it is getter/setter pairs for
 * tunables read elsewhere, such as mouse use, the no-video timeout and the roller and pause
 * parameters; SWViewDisplay, for one, reads isFirstVideoReceive and getNoVideoDataTimeout for its
 * watchdog. The rest are standalone helpers: hardware AVC decoder detection, H.264 start-code
 * handling, ceiling division, video-size change tracking and deletion of old .log files.
 */
package com.nortetec.play;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import com.nortetec.base.util.CommonUtils;

import java.io.File;
import java.util.Calendar;

public final class Util extends CommonUtils {

    private static final String TAG = "Util";

    public static final int DECODE_RENDER_SLEEP_TIME = 500;
    public static final long PICTURE_FILE_TIME_OUT = 30000L;
    public static final String REQUEST_H264 = "requestH264";

    public static int ADJUST_MOUSE_MIN = 3; // 自动校准移动距离
    private static boolean useMouse = false;
    private static int adjustMouseHover = 0;  // 自动校准滞留
    /**
     * Volatile because SWViewDisplay sets it from nativePostRender and reads it on its handler
     * thread.
     */
    private static volatile boolean isFirstVideoReceive = false;
    private static boolean sSdkHandleNotSupportVideo = true;
    //自动校准间隔
    private static int adjustMouseCursorTime = 15000;
    private static boolean checkCutYuv = true;
    public static boolean ignoreTouchResolution = false;
    public static volatile int sTestHard2Test = -1;

    /**
     * Milliseconds; SWViewDisplay uses it both as the watchdog delay and as the threshold it
     * compares elapsed time against.
     */
    public static long noVideoDataTimeout=30000; //无数据超时时间

    private static int onlineType;

    public static boolean isUseHard() {
        // Needs API level 21 or later and a non-google decoder for video/avc; otherwise false.
        if (Build.VERSION.SDK_INT < 21 || !isSupportMediaCodecHardDecoder("video/avc")) {
            return false;
        }
        return true;
    }

    public static boolean isUseMouse() {
        return useMouse;
    }

    public static int getAdjustMouseHover() {
        return adjustMouseHover;
    }

    public static void setAdjustMouseHover(int adjustMouseHover) {
        Util.adjustMouseHover = adjustMouseHover;
    }

    public static void setUseMouse(boolean useMouse) {
        Util.useMouse = useMouse;
        Log.d(TAG, "setUseMouse useMouse = " + useMouse);
    }

    public static boolean isFirstVideoReceive() {
        return isFirstVideoReceive;
    }

    public static void setIsFirstVideoReceive(boolean isFirstVideoReceive) {
        Util.isFirstVideoReceive = isFirstVideoReceive;
    }

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, which still fits the int arithmetic
     * before widening to long.
     */
    public final static long FILE_TIME_OUT = 24 * 3600 * 1000;

    public static boolean isSdkHandleNotSupportVideo() {
        return sSdkHandleNotSupportVideo;
    }

    public static void setSdkHandleNotSupportVideo(boolean sdkHandleNotSupportVideo) {
        Util.sSdkHandleNotSupportVideo = sdkHandleNotSupportVideo;
    }




    public static int getAdjustMouseCursorTime() {
        return adjustMouseCursorTime;
    }

    /**
     * Converts seconds to milliseconds, so 15 becomes 15000; the int product overflows above
     * 2,147,483 seconds.
     */
    public static void setAdjustMouseCursorTime(int cursorTimeSec) {
        Util.adjustMouseCursorTime = cursorTimeSec * 1000;
    }

    public static boolean isCheckCutYuv() {
        return checkCutYuv;
    }

    public static void setCheckCutYuv(boolean checkCutYuv) {
        Util.checkCutYuv = checkCutYuv;
    }

    public static void setIgnoreTouchResolution(boolean ignore) {
        Util.ignoreTouchResolution = ignore;
    }

    public static boolean isIgnoreTouchResolution() {
        return ignoreTouchResolution;
    }


    public static long getNoVideoDataTimeout() {
        return noVideoDataTimeout;
    }
    public static void setNoVideoDataTimeout(long noVideoDataTimeout) {
        Util.noVideoDataTimeout = noVideoDataTimeout;
    }

    public static int getOnlineType() {
        return onlineType;
    }

    public static void setOnlineType(int onlineType) {
        Util.onlineType = onlineType;
    }

    ////////////////////////////ROLLER-START//////////////////////////////////

    private  static  int rollerNum = 3;
    public static int getRollerNum() {
        return rollerNum;
    }

    /**
     * Defaults to -1 until setPauseTime is called.
     */
    private static long pauseTime = -1;
    public static void setPauseTime(long time) {
        pauseTime = time;
    }
    public static long getPauseTime() {
        return pauseTime;
    }
    private static long pauseErrGap = 4000;
    private static long pauseTimeout = 50000;
    public static long getPauseErrGap() {
        return pauseErrGap;
    }
    public static void setPauseErrGap(long gap) {
        pauseErrGap = gap;
    }
    public static long getPauseTimeout() {
        return pauseTimeout;
    }
    public static void setPauseTimeout(long timeout) {
        pauseTimeout = timeout;
    }

    public static void setRollerNum(int rollerNum) {
        Util.rollerNum = rollerNum;
    }

    private static int rollerSleepTime = 25;
    public static int getRollerSleepTime() {
        return rollerSleepTime;
    }
    public static void setRollerSleepTime(int rollerSleepTime) {
        Util.rollerSleepTime = rollerSleepTime;
    }

    private static int rollerStep = 50;
    public static int getRollerStep() {
        return rollerStep;
    }
    public static void setRollerStep(int rollerStep) {
        Util.rollerStep = rollerStep;
    }


    /**
     * The 4-byte H.264 Annex B start code.
     */
    public static final byte[] H264_HEADS = {0x00,0x00,0x00,0x01};

    public static boolean hasH264Heads(byte[] frame) {
        // Null or arrays of 3 or fewer bytes give false; only the 4-byte form counts, so an array
        // starting 00 00 01 also gives false.
        return !(frame == null || frame.length <= 3) && frame[0] == 0 && frame[1] == 0
                && frame[2] == 0
                && frame[3] == 1;
    }

    public static byte[] addH264Heads(byte[] p) {
        // Null and empty input are returned as is; otherwise a missing start code yields a new
        // array 4 bytes longer, so 10 bytes become 14 with the start code in front, and the input
        // array is left unmodified.
        if (p != null && p.length > 0 && !Util.hasH264Heads(p)) {
            Log.e("mci", "h264 data has't heads!");
            SWLog.error("mci", "h264 data has't heads!");
            byte[] tmp = new byte[p.length + 4];
            System.arraycopy(H264_HEADS, 0, tmp, 0, 4);
            System.arraycopy(p, 0, tmp, 4, p.length);
            p = tmp;
        }
        return p;
    }

    /**
     * 是否支持硬解
     */
    private static boolean isSupportMediaCodecHardDecoder(String videoFormat) {
        try {
            int mediaCodecCount = MediaCodecList.getCodecCount();
            for (int i = 0; i < mediaCodecCount; ++i) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                // Encoders and codecs whose name contains "google" are skipped, so only other
                // decoders can yield true; any exception from the codec list yields false.
                if (codecInfo.isEncoder() || codecInfo.getName().contains("google")) {
                    continue;
                }
                String[] types = codecInfo.getSupportedTypes();

                for (int j = 0; j < types.length; ++j) {
                    String type = types[j];
                    if (type.equals(videoFormat)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("checkomx", "isSupportMediaCodecHardDecoder error");
            return false;
        }
        return false;
    }

    public static int ceilDivide(int x, int y) {
        // For non-negative x and positive y: ceilDivide(7, 2) = 8 / 2 = 4 and ceilDivide(8, 2) = 9
        // / 2 = 4. y = 0 throws ArithmeticException, and x + y - 1 can overflow near
        // Integer.MAX_VALUE.
        return (x+y-1)/y;
    }

    private static boolean sAudioResume = true;
    public static boolean isAudioResume() {
        return sAudioResume;
    }
    public static void setAudioResume(boolean audioResume) {
        sAudioResume = audioResume;
    }

    private static int videoScreenRotation = 0;
    private static int videoWidth = 0;
    private static int videoHeight = 0;

    /**
     * Set to true by setVideoWidth or setVideoHeight when the value differs, and set back only
     * through setVideoChanged.
     */
    private static volatile boolean videoChanged = false;

    /**
     * @param videoDegree 视频角度(顺时针)
     */
    public static void setVideoScreenRotation(int videoDegree) {
        Util.videoScreenRotation = videoDegree;
    }

    public static int getVideoScreenRotation() {
        return videoScreenRotation;
    }

    /**
     * @param videoWidth 视频宽
     */
    public static void setVideoWidth(int videoWidth) {
        // The comparison runs before the store, so setting a width equal to the current one leaves
        // the flag untouched.
        if (Util.videoWidth != videoWidth) Util.setVideoChanged(true);
        Util.videoWidth = videoWidth;
    }

    public static int getVideoWidth() {
        return videoWidth;
    }

    /**
     * @param videoHeight 视频高
     */
    public static void setVideoHeight(int videoHeight) {
        if (Util.videoHeight != videoHeight) Util.setVideoChanged(true);
        Util.videoHeight = videoHeight;
    }

    public static int getVideoHeight() {
        return videoHeight;
    }

    public static boolean isVideoChanged() {
        return videoChanged;
    }

    public static void setVideoChanged(boolean videoChanged) {
        Util.videoChanged = videoChanged;
    }

    ////////////////////////////ROLLER-END//////////////////////////////////

    public static void handlerFileOutOfDate(File logFileDir, int leaseDate) {
        // A null path, a non-directory or a lease of zero or fewer days deletes nothing.
        if (logFileDir == null || !logFileDir.isDirectory()) return;
        if (leaseDate <= 0) return;
        // The 3600L literal keeps the product in long: a lease of 7 days is 604,800,000 ms.
        final long fileOutOfDate = 3600L * 24 * 1000 * leaseDate; // lease days in milliseconds
        File[] files = logFileDir.listFiles();
        if (files != null && files.length > 0) {
            Calendar fileCalendar = Calendar.getInstance();
            long nowCalendar = System.currentTimeMillis();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    final String name = files[i].getName();
                    if (name != null && name.endsWith(".log")) {
                        // SW-17-08-08.log
                        String time = name.substring(3);
                        // The three-character prefix is dropped and the rest split on '-', giving
                        // year, month and the day with ".log" still attached; names without
                        // exactly three parts are skipped. A part that is not a number makes
                        // Integer.valueOf throw NumberFormatException, which is not caught here.
                        String[] dateTime = time.split("-");
                        if (dateTime != null && dateTime.length == 3) {
                            int year = Integer.valueOf(dateTime[0]);
                            // Two-digit years such as 17 mean 2017.
                            if (year < 100) year += 2000;
                            // Calendar months are zero-based, hence the minus one.
                            int month = Integer.valueOf(dateTime[1]) - 1;
                            // Strips the four characters of ".log" to leave the day.
                            int day = Integer.valueOf(dateTime[2].substring(0, dateTime[2].length() - 4));
                            fileCalendar.set(year, month, day, 0, 0, 0);
                            // A file is deleted only when its day's midnight lies more than
                            // leaseDate days before now.
                            if (nowCalendar - fileCalendar.getTimeInMillis() > fileOutOfDate) {
                                files[i].delete();
                            }
                        }
                    }
                }
            }
        }
    }
}
