/*
 * Turns every input call into a text command, such as "key 3 4" or "touch 0 1 120 340", and hands
 * it with the source id to SWRuntime. It also holds the pad's parameters and the current picture
 * level. Every send passes one gate that returns -3 while sending is off or the source is
 * inactive. onStreamStarted and onFrameDrawn update the video state and the shared PlayState. The
 * overrides report frames drawn as the position and clear the video status on prepare and release.
 */
package com.nortetec.play;

import com.nortetec.base.DataListener;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.util.ErrorListener;

/**
 * The TCP stream of one pad: its parameters and picture level, and everything sent to the cloud
 * phone (keys, touches, text, sensors, camera and microphone data), handed to the engine as
 * "name arg ..." commands.
 */
public class SWDataSource extends BaseDataSource implements KeyEventHandler {
    /**
     * Static, so a change applies to every source at its next prepare, where it becomes codecName.
     */
    public static volatile String videoMimeType = "video/avc";
    public DataListener dataListener;
    private final int id;
    private ErrorListener.PlayState playConfig;
    private SWPlayInfo playInfo;
    private SWPlayInfo.VideoLevel videoLevel;
    private SWPlayInfo.VideoLevel[] videoLevels;
    private String sessionId;
    /**
     * Both start true; either one set false makes every send return -3 without reaching SWRuntime.
     */
    private boolean sendFlag = true;
    private boolean active = true;
    private int playState;
    private volatile int videoStatus;
    private volatile int videoHeight;
    private volatile long framesDrawn;

    public SWDataSource(int id, DataListener listener) {
        this.id = id;
        this.dataListener = listener;
    }

    public void setPlayConfig(ErrorListener.PlayState config) {
        playConfig = config;
    }

    public void setPlayerStatus(ErrorListener listener) {
        setErrorListener(listener);
    }

    /**
     * The engine here opens the stream itself: the package, port and timeout are not used.
     */
    public void setParams(SWPlayInfo info, String packageName, int port, int timeout, SWPlayInfo.VideoLevel level) {
        this.playInfo = info;
        this.videoLevel = level;
        // The session id is copied now; a later change to info does not reach this source, but
        // setSessionId does.
        this.sessionId = info == null ? null : info.getSessionId();
        // With no level passed, the first offered level becomes the default; with none offered,
        // videoLevel stays null.
        if (level == null && info != null && info.getVideoLevels() != null && info.getVideoLevels().length > 0) {
            videoLevel = info.getVideoLevels()[0];
        }
    }

    public SWPlayInfo.VideoLevel getVideoLevel() {
        return videoLevel;
    }

    /** The engine here takes no send, frame or buffer settings, and tells itself whether it plays. */
    public void setSendMode(int mode) {}
    public void setFrameMode(int mode) {}
    public void setBufferTimeout(int seconds) {}
    public void setPlaying(boolean playing) {}
    public void setSendFlag(boolean flag) { sendFlag = flag; }
    public void setActive(boolean active) { this.active = active; }
    public void setPlayState(int state) { playState = state; }

    public void setAutoOptions(boolean autoFlag, boolean autoOption) {
        // Packs the two switches into bits, 1 for autoFlag and 2 for autoOption, so (true, true)
        // passes 3 and (false, true) passes 2.
        setFlags((autoFlag ? 1 : 0) | (autoOption ? 2 : 0));
    }

    public void setVideoLevels(SWPlayInfo.VideoLevel[] levels) {
        videoLevels = levels;
    }

    /**
     * Picks one of the levels set before; an index past them keeps the current level.
     */
    public void setVideoLevelIndex(int index) {
        // Levels set through setVideoLevels take precedence; otherwise the play info's levels are
        // used.
        SWPlayInfo.VideoLevel[] levels = videoLevels != null ? videoLevels : playInfo == null ? null : playInfo.getVideoLevels();
        // A negative index, an index past the end or a null entry changes nothing and sends
        // nothing.
        if (levels != null && index >= 0 && index < levels.length && levels[index] != null) {
            SWPlayInfo.VideoLevel l = levels[index];
            // Goes through setVideoLevel, so the choice is also sent to the cloud phone.
            setVideoLevel(l.getEncodeType(), l.getResolutionLevel(), l.getWidth(), l.getHeight(), l.getVideoQuality(), l.getBitrate(), l.getMaxFps());
        }
    }

    public void setVideoLevel(int encodeType, int resolutionLevel, int width, int height, int quality, int bitrate, int maxFps) {
        // The level is stored before sending, so it changes even when the send returns -3.
        videoLevel = new SWPlayInfo.VideoLevel(encodeType, resolutionLevel, width, height, quality, bitrate, maxFps);
        // For example, encodeType 2 at 1280x720, bitrate 4000 and 30 fps sends "level 2 1280x720
        // 4000 30"; the resolution level and quality are not sent.
        send("level " + encodeType + " " + width + "x" + height + " " + bitrate + " " + maxFps);
    }

    public int setSessionId(String id) {
        // Stored first, so getSessionId returns the new id even if the send is held back.
        sessionId = id;
        return send("session " + id);
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return 3 playing, 0 paused (as set by the player)
     */
    public int getVideoState() {
        return playState;
    }

    /**
     * @return 1 once the stream delivers pictures, else 0
     */
    public int getVideoStatus() {
        return videoStatus;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int setVideoSetting(int setting) {
        return send("videoSetting " + setting);
    }

    /**
     * Records the height and marks pictures as flowing, then sets the shared state to connected so
     * ErrorListener.isConnected turns true.
     */
    void onStreamStarted(int width, int height) {
        videoHeight = height;
        videoStatus = 1;
        if (playConfig != null) {
            playConfig.setConnectState(1);
        }
    }

    public void onFrameDrawn() {
        framesDrawn++;
    }

    @Override
    protected long getPosition() {
        return framesDrawn;
    }

    @Override
    protected int getFlags() {
        return flags;
    }

    @Override
    protected void prepare(int type) {
        codecName = videoMimeType;
        // getVideoStatus reads 0 from here until onStreamStarted runs again.
        videoStatus = 0;
    }

    @Override
    protected void release() {
        videoStatus = 0;
        if (playConfig != null) {
            // Connect state 2 means closed, so isConnected reports false after release.
            playConfig.setConnectState(2);
        }
    }

    @Override
    protected KeyEventHandler getKeyHandler() {
        // Returns itself, so key input arriving through the base class passes the same send gate.
        return this;
    }

    /**
     * Input is sent only while the source is active and sending is on.
     *
     * @return 0 sent, -3 held back, -1 no stream
     */
    private int send(String command) {
        if (!sendFlag || !active) {
            return -3;
        }
        return SWRuntime.getInstance().send(id, command);
    }

    @Override
    public int sendKeyEvent(int action, int keyCode) { return send("key " + action + " " + keyCode); }
    /**
     * Sends action 3, a press, with key codes 3, 4 and 82, which are the Android Home, Back and
     * Menu codes.
     */
    public int sendHomeKey() { return send("key 3 3"); }
    public int sendBackKey() { return send("key 3 4"); }
    public int sendMenuKey() { return send("key 3 82"); }
    public int sendTouch(int action, int pointerId, int x, int y) { return send("touch " + action + " " + pointerId + " " + x + " " + y); }
    /**
     * The text is appended as given, so any spaces in it become extra separators in the command.
     */
    public int sendTextData(int type, String text) { return send("text " + type + " " + text); }
    public int sendStringData(int type, String localIp, String uuid) { return send("string " + type + " " + localIp + " " + uuid); }
    public int sendCommand(String command) { return send("command " + command); }
    /**
     * Only the length of the bytes goes into the command, not their content.
     */
    public int sendBytes(byte[] data) { return send("bytes " + data.length); }
    /**
     * A null array is sent as length 0.
     */
    public int sendBinaryData(byte[] data) { return send("binary " + (data == null ? 0 : data.length)); }
    public int sendControl(int control) { return send("control " + control); }
    public int sendSwitch(boolean on) { return send("switch " + (on ? 1 : 0)); }
    public int sendTimedData(long sendSize, long receiveSize) { return send("timed " + sendSize + " " + receiveSize); }
    public int sendAudioData(int tag, byte[] data) { return send("audio " + tag + " " + data.length); }
    public int sendVideoData(int tag, byte[] data) { return send("video " + tag + " " + data.length); }

    public int sendJoystickInput(int index, int pressed, int x, int y, int z, int rx, int ry, int rz, int buttons) {
        return send("joystick " + index + " " + pressed + " " + x + " " + y + " " + z + " " + rx + " " + ry + " " + rz + " " + buttons);
    }

    /**
     * The floats use Java's default float text, so 1.5f becomes 1.5; the timestamp string goes
     * last, unchanged.
     */
    public int sendLocationData(float longitude, float latitude, float altitude, float floor, float horizontalAccuracy,
                                float verticalAccuracy, float speed, float direction, String timestamp) {
        return send("location " + longitude + " " + latitude + " " + altitude + " " + floor + " " + horizontalAccuracy
                + " " + verticalAccuracy + " " + speed + " " + direction + " " + timestamp);
    }

    /**
     * Each sensor call sends its name followed by its values, separated by spaces; for example,
     * sendGravity(0.0f, 9.8f) sends "gravity 0.0 9.8".
     */
    public int sendPitchDelta(float v) { return send("pitchDelta " + v); }
    public int sendHeadingDelta(float v) { return send("headingDelta " + v); }
    public int sendAltitude(float v) { return send("altitude " + v); }
    public int sendSpeed(float v) { return send("speed " + v); }
    public int sendVerticalSpeed(float v) { return send("verticalSpeed " + v); }
    public int sendMagneticValue(float v) { return send("magneticValue " + v); }
    public int sendMagneticSensor(float x, float y, float z) { return send("magnetic " + x + " " + y + " " + z); }
    public int sendRotationSpeed(float x, float y, float z) { return send("rotationSpeed " + x + " " + y + " " + z); }
    public int sendAccelerometer(float x, float y, float z) { return send("accelerometer " + x + " " + y + " " + z); }
    public int sendGravity(float x, float y) { return send("gravity " + x + " " + y); }
    public int sendGyroscope(float x, float y, float z) { return send("gyroscope " + x + " " + y + " " + z); }
    public int sendRotation(float x, float y, float z) { return send("rotation " + x + " " + y + " " + z); }
}
