/*
 * Turns player actions into CONTROL messages through MessageFactory and passes each to
 * APlayManager.sendData; with no listener set, every call does nothing. Int-only messages use
 * createControl, so argument order equals slot order.
 */
package app.cloud.sdk.core.protocol;

import app.cloud.sdk.core.message.MessageFactory;

import com.baidu.armvm.webrtcsdk.base.APlayManager;
import com.nortetec.base.SWPlayInfo;

/**
 * The control requests and input every player sends, through its listener's data channel.
 */
public class BaseProtocol {
    public APlayManager listener;

    /**
     * Slots: 4 encode type, 6 width, 8 height, 10 bitrate, 12 max fps, 14 quality.
     */
    public void setVideoLevel(SWPlayInfo.VideoLevel level) {
        // Six ints: a 1280x720 level puts 1280 in slot 6 and 720 in slot 8, and a zero value is
        // left out but reads as 0.
        send(MessageFactory.createControl(MessageFactory.LEVEL, level.getEncodeType(), level.getWidth(), level.getHeight(),
                level.getBitrate(), level.getMaxFps(), level.getVideoQuality()));
    }

    public void setScreenShotMode(int mode) {
        send(MessageFactory.createControl(MessageFactory.SCREENSHOT_MODE, mode));
    }

    public void controlAVFmtReq(int encodeType, int width, int height, int fps, int rate, int gop, int audioChannel,
                                int audioSampleRate, int audioSampleFormat) {
        // Nine fields fill slots 4 to 20 in parameter order: encode type, width, height, fps, rate
        // and gop, then the three audio values.
        send(MessageFactory.createControl(MessageFactory.AV_FORMAT, encodeType, width, height, fps, rate, gop, audioChannel,
                audioSampleRate, audioSampleFormat));
    }

    /**
     * Slots: 4 action (1 down, 2 up, 3 press), 6 key code.
     */
    public void sendKey(int action, int keyCode) {
        send(MessageFactory.createControl(MessageFactory.KEY, action, keyCode));
    }

    /**
     * Slots: 4 MotionEvent action, 6 pointer id, 8 x, 10 y in video pixels.
     */
    public void sendTouch(int action, int pointerId, int x, int y) {
        send(MessageFactory.createControl(MessageFactory.TOUCH, action, pointerId, x, y));
    }

    public void sendText(String text) {
        // The text goes as a string in slot 4; a null text sends an empty table.
        send(MessageFactory.createText(text));
    }

    private void send(byte[] message) {
        APlayManager l = listener;
        if (l != null) l.sendData(message);
    }
}
