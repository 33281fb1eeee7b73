/*
 * Holds the address, identity, timeouts and resume flags of one peer-to-peer play connection. The
 * encode type, though, comes from static fields that every connection shares, and getEncodeType
 * reads them in order of priority.
 */
package app.player.p2p;

import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.util.CommonUtils;

/**
 * Parameters of one peer-to-peer connection, living as long as it does.
 */
public class PlayParams {
    /**
     * 2 (H.264) when the cloud phone cannot encode the asked type.
     */
    public static int fallbackType;
    /**
     * Any value above zero overrides every other source.
     */
    public static int forceEncodeType;

    public String ip;
    public int port;
    public String padCode;
    public String userId;
    public String token;
    public String sessionId;
    public String url;
    public int extraDataType;
    public String extraData;
    public boolean paramsReady;
    public boolean audioResume = true;
    public boolean videoResume = true;
    public long noOpsTimeout;
    public long pauseTimeout;
    public SWPlayInfo.VideoLevel[] videoLevels;

    /**
     * The forced type, else the fallback, else the type saved for the device, else 2 (H.264).
     */
    public static int getEncodeType() {
        // At each step, zero or less counts as unset. With force 0, fallback 0 and nothing saved,
        // the result is 2.
        if (forceEncodeType > 0) return forceEncodeType;
        if (fallbackType > 0) return fallbackType;
        int saved = CommonUtils.getEncodeType("com.nortetec.play.SharedSdkParams", "keyEncodeType");
        return saved > 0 ? saved : 2;
    }
}
