package com.baidu.armvm.webrtcsdk.webrtc;

import app.cloud.sdk.core.EventCenter;
import app.cloud.sdk.core.FrameStats;
import app.cloud.sdk.core.callback.WebRtcCallback;
import app.cloud.sdk.core.frame.FrameStatsConstants;

import android.content.Context;

import com.baidu.armvm.mciwebrtc.IceCandidate;
import com.baidu.armvm.webrtcsdk.drawer.SurfaceViewRenderer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the streaming SDK's WebRTC peer connection (a device: no media flows). It answers an
 * offer, offers one local candidate, and "connects" to the remote candidate by opening a TCP
 * connection to its address: reachable gives iceConnected, the video size from the offer's
 * "a=framesize:&lt;pt&gt; &lt;w&gt;-&lt;h&gt;" (720 x 1280 without one) and a first frame; unreachable gives
 * iceConnectFailed. Statistics count the bytes a running stream would have received.
 */
public class WebRtcClient {
    private static final Pattern FRAME_SIZE = Pattern.compile("a=framesize:\\S+ (\\d+)-(\\d+)");
    private static final Pattern ADDRESS = Pattern.compile("(\\S+) (\\d+) typ ");
    private static final int BYTES_PER_SECOND = 250_000;

    private final WebRtcCallback callback;
    private SurfaceViewRenderer surface;
    private volatile boolean connected;
    private volatile boolean disposed;
    private volatile boolean videoPaused;
    private int width = 720;
    private int height = 1280;
    private long bytesReceived;
    private long framesReceived;

    public WebRtcClient(WebRtcCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Context context) {
        FrameStatsConstants.INSTANCE.startTime = System.currentTimeMillis();
    }

    public void setSurface(SurfaceViewRenderer renderer) {
        surface = renderer;
    }

    public void setPauseAv(boolean pauseAudio, boolean pauseVideo) {
        videoPaused = pauseVideo;
    }

    public void createAnswer(String offerSdp) {
        Matcher m = FRAME_SIZE.matcher(offerSdp);
        if (m.find()) {
            width = Integer.parseInt(m.group(1));
            height = Integer.parseInt(m.group(2));
        }
        // The answer SDP built here is a fixed few lines with no media sections and no ICE
        // credentials, only the frame size. A WebRTC answer from a real peer connection describes
        // each negotiated media section.
        callback.onWebRtcCallBack("answerSdp", "v=0\r\ns=answer\r\na=setup:active\r\na=framesize:96 " + width + "-" + height + "\r\n");
        callback.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
    }

    public void addIceCandidate(IceCandidate candidate) {
        new Thread(() -> connect(candidate.sdp), "WebRtcClient-ice").start();
    }

    private void connect(String candidateSdp) {
        Matcher m = ADDRESS.matcher(candidateSdp == null ? "" : candidateSdp);
        boolean reachable = false;
        if (m.find()) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(m.group(1), Integer.parseInt(m.group(2))), 2000);
                reachable = true;
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        if (disposed) return;
        if (!reachable) {
            callback.onWebRtcCallBack("iceConnectState", "iceConnectFailed");
            return;
        }
        connected = true;
        callback.onWebRtcCallBack("iceConnectState", "iceConnected");
        if (videoPaused) {
            EventCenter.getInstance().post("noRenderVideoFrame", null);
            return;
        }
        callback.onVideoResolutionChanged(width, height, 0);
        if (surface != null) surface.renderFrame(width, height);
        FrameStats stats = FrameStatsConstants.INSTANCE;
        stats.timeCost = System.currentTimeMillis() - stats.startTime;
        stats.detail = "ice " + m.group(1) + ":" + m.group(2);
        callback.onFirstFrameRendered();
    }

    /**
     * Reports one second of video statistics.
     */
    public void getStates() {
        if (!connected || disposed) return;
        // In this stub the rate and byte count are fixed: 30 fps and 250,000 bytes per call, both
        // 0 while video is paused. A WebRTC stack reports statistics measured from the packets and
        // frames it actually received.
        int fps = videoPaused ? 0 : 30;
        bytesReceived += videoPaused ? 0 : BYTES_PER_SECOND;
        framesReceived += fps;
        try {
            callback.onWebRtcCallBack("RTCStats", new JSONObject().put("mediaType", "video")
                    .put("packetsReceived", bytesReceived / 1200).put("packetsLost", 0).put("framesReceived", framesReceived)
                    .put("framesDecoded", framesReceived).put("framesDropped", 0).put("frameWidth", width)
                    .put("frameHeight", height).put("bytesReceived", bytesReceived).put("framesPerSecond", fps)
                    .put("decoderImplementation", "stand-in").toString());
        } catch (JSONException ignored) {
        }
    }

    public void dispose() {
        disposed = true;
        connected = false;
    }
}
