/*
 * Runs one peer-to-peer WebRTC playback session. It opens a signalling link through DataTransport
 * and ProtocolHandler, negotiates codec and video level, answers the remote SDP offer, exchanges
 * ICE candidates and drives the renderer. Signalling replies arrive through handlerControlResponse
 * and handlerShakeResponse. WebRTC events arrive through onWebRtcCallBack and are handled on a
 * pool thread. Timers run as messages on two ControlHandler instances, and most methods share the
 * remoteState string, pauseState, the retry and heartbeat counters and performanceBean.
 * Recoverable failures go through needReconnect, which stops the link and schedules reconnect;
 * fatal ones go through reportError, which stops the link and notifies the listener once; release
 * is the last call.
 */
package app.player.p2p;

import app.cloud.sdk.proto.ControlLevelMessage;
import app.cloud.sdk.proto.ControlRttMessage;
import app.cloud.sdk.proto.ShakeCandidateMessage;
import app.cloud.sdk.proto.ShakeKickMessage;
import app.cloud.sdk.proto.ShakeOfferMessage;
import app.cloud.sdk.proto.ShakeOnlineMessage;
import app.cloud.sdk.core.EventCenter;
import app.cloud.sdk.core.FrameStats;
import app.cloud.sdk.core.PlayConstants;
import app.cloud.sdk.core.frame.FrameStatsConstants;
import app.cloud.sdk.core.protocol.BaseProtocol;
import app.cloud.sdk.core.stats.StatsCollector;
import app.cloud.sdk.core.message.MessageFactory;
import app.cloud.sdk.core.signal.socket.SignalConnector;
import app.cloud.sdk.core.callback.WebRtcCallback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.armvm.mciwebrtc.IceCandidate;
import com.baidu.armvm.mciwebrtc.VideoDecoderWrapper;
import com.baidu.armvm.webrtcsdk.base.APlayManager;
import com.baidu.armvm.webrtcsdk.bean.PerformanceBean;
import com.baidu.armvm.webrtcsdk.drawer.SurfaceViewRenderer;
import com.baidu.armvm.webrtcsdk.log.Rlog;
import com.baidu.armvm.webrtcsdk.webrtc.WebRtcClient;
import com.baidu.armvm.webrtcsdk.widget.WebRtcViewRender;
import com.nortetec.base.OrientationUtils;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.encode.AVEncoderConfig;
import com.nortetec.base.report.ErrorReporter;
import com.nortetec.base.report.InfoLog;
import com.nortetec.base.report.PlayStatsReporter;
import com.nortetec.base.thread.ThreadPool;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.base.util.ErrorListener;
import com.nortetec.base.util.HandlerTimer;

import app.cloud.sdk.core.p2p.pause.PauseState;
import app.cloud.sdk.core.p2p.remote.DataTransport;
import app.cloud.sdk.core.p2p.remote.ProtocolHandler;
import app.cloud.sdk.core.p2p.remote.ProtocolListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives decoded signalling messages as a ProtocolListener and raw WebRTC statistics and state
 * strings as a WebRtcCallback. The base APlayManager supplies mWebRtcClient,
 * mSwDataSourceListener, commonStates, mVideoLevel and the other m-prefixed fields used here.
 */
public class P2pPlayManager extends APlayManager implements ProtocolListener, WebRtcCallback {
    //播放参数（播放必备参数，跟随连接生命周期）
    public PlayParams playParams;
    /**
     * Signalling transport. Its sentBytes and rateStartTime counters are read and reset under its
     * own monitor to compute the upload rate, and stop and release zero them.
     */
    public DataTransport dataTransport;
    /**
     * Shares playParams and dataTransport. Its webRtcClient is pointed at the new mWebRtcClient on
     * each reconnect and nulled by stop, so the shake handlers check it before use.
     */
    public ProtocolHandler protocolHandler;

    private static final String TAG = "PlayManagerP2PImpl";

    /**
     * needReconnect delays the next attempt so that at least this much time passes after
     * reconnectStartTime; for example, a gap of 1200 ms gives a delay of 1800 ms, and a gap of
     * 5000 ms gives no delay.
     */
    private static final long MIN_RECONNECT_GAP = 3000L;//最小的断连重试时间间隔，单位毫秒

    /**
     * Negative codes passed to reconnect are not counted as retries, because only positive codes
     * raise reconnectCount; connect uses this one for the first attempt.
     */
    private static final int TYPE_CONNECT_TIME_OUT = -1;

    private static final int TYPE_PAUSE_TIME_OUT = -2;

    /**
     * Set by reportError once the session has been torn down, so later errors are ignored;
     * reConnect clears it.
     */
    public volatile boolean stopped;
    /**
     * 是否已经渲染了首帧
     **/
    public volatile boolean firstFrameRendered;

    /**
     * Runs on the base class's mHandlerThread looper and carries the heartbeat, first-frame,
     * no-operation, pause-timeout, stats-polling and file-cleanup messages.
     */
    public ControlHandler workHandler;

    /**
     * Runs on the main looper and carries CONNECT_MSG and RECONNECT_MSG. It stays null when no
     * main looper is found.
     */
    public ControlHandler uiHandler;

    /**
     * A 1-based index into playParams.videoLevels, or -1 when default levels are not allowed.
     * setVideoLevel(int, boolean) stores it only after a level has actually been applied.
     */
    public int videoLevel = 1;

    /**
     * Non-null only from pause() until the end of resume(). A state of 1 means paused, and while
     * it is 1, reportError caches the first error here instead of tearing down.
     */
    public PauseState pauseState;
    /**
     * Refreshed on every RTT reply and zeroed by stop. BEAT_HEART_TIME_OUT_MSG measures the
     * silence from this time, and a value of 0 is treated as no reply seen.
     */
    public long lastHeartbeatTime;
    /**
     * Set each time a counted retry starts; needReconnect uses it to keep retries
     * MIN_RECONNECT_GAP apart.
     */
    public long reconnectStartTime;

    /**
     * Raised once per video stats sample whose bit rate is below 1 while not paused, and reset
     * when traffic returns. The heartbeat timeout tolerates up to 10 misses before it forces a
     * reconnect.
     */
    public int beatMissCount;
    public PerformanceBean performanceBean;
    /**
     * The handshake progress as a string, for example connecting, connected, ShakeOnline,
     * ShakeOfferR, OnCandidateRemote or Closed. needReconnect and reconnect refuse to act while it
     * is "connecting".
     */
    public String remoteState;
    public StatsCollector statsCollector;
    public EventCenter.EventListener noRenderListener;

    /**
     * Counts only retries started with a positive error code. reconnect gives up at 7, and the
     * arrival of a remote candidate resets it to 0.
     */
    public int reconnectCount;//重连次数

    /**
     * Dispatches one WebRTC callback by type. RTCStats JSON feeds performanceBean and stall
     * recovery, VideoReceiveStream text gives the decode time, answerSdp is sent to the peer,
     * iceConnectState can trigger a reconnect or an error, and CRWI text carries the RTT. Unknown
     * types are ignored.
     */
    private void handleWebRtcEvent(String type, String msg) {
        switch (type) {
            case "RTCStats":
                // Stats are dropped once release has nulled performanceBean.
                if (!TextUtils.isEmpty(msg) && performanceBean != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.has("mediaType")) {
                            String mediaType = jsonObject.getString("mediaType");
                            // Only video samples update the video counters and run the stall check
                            // below; audio samples only record their packet count.
                            if ("video".equals(mediaType)) {//有音频流量不全为视频流量
                                //--------------以下为webrtc视频统计指标--------------//
                                //方式1
                                if (statsCollector == null) {
                                    // Created lazily, because stop discards the collector; the
                                    // first sample after a reconnect builds a fresh one.
                                    statsCollector = new StatsCollector();
                                }
                                statsCollector.collect(msg);
                                //方式2
                                if (jsonObject.has("packetsReceived")) {
                                    long packetsReceived = jsonObject.getLong("packetsReceived");
                                    performanceBean.setTotalVideoPacketsReceived(packetsReceived);
                                }
                                if (jsonObject.has("packetsLost")) {
                                    long packetsLost = jsonObject.getLong("packetsLost");
                                    performanceBean.setTotalVideoPacketsLost(packetsLost);
                                }
                                //接收的视频frames，包括丢弃的
                                if (jsonObject.has("framesReceived")) {
                                    long framesReceived = jsonObject.getLong("framesReceived");
                                    performanceBean.setTotalFramesReceived(framesReceived);

                                    //frames解码
                                    if (jsonObject.has("framesDecoded")) {
                                        long framesDecoded = jsonObject.getLong("framesDecoded");

                                        //丢弃的frames
                                        if (jsonObject.has("framesDropped")) {
                                            long framesDropped = jsonObject.getLong("framesDropped");
                                        }
                                    }
                                }

                                if (jsonObject.has("frameWidth")) {
                                    int frameWidth = jsonObject.getInt("frameWidth");
                                    performanceBean.setWidth(frameWidth);
                                }

                                if (jsonObject.has("frameHeight")) {
                                    int frameHeight = jsonObject.getInt("frameHeight");
                                    performanceBean.setHeight(frameHeight);
                                }

                                if (jsonObject.has("framesDropped")) {
                                    long framesDropped = jsonObject.getLong("framesDropped");
                                    performanceBean.setTotalFramesDropped(framesDropped);
                                }

                                if (jsonObject.has("bytesReceived")) {
                                    long bytesReceived = jsonObject.getLong("bytesReceived");
                                    performanceBean.setTotalBitRate(bytesReceived);
                                }

                                if (jsonObject.has("lastPacketReceivedTimestamp")) {
                                    double lastPacketReceivedTimestamp = jsonObject.getDouble("lastPacketReceivedTimestamp");
                                    // The JSON value is a double and is truncated to a whole long.
                                    performanceBean.setLastPacketReceivedTimestamp((long) lastPacketReceivedTimestamp);
                                }

                                if (jsonObject.has("framesPerSecond")) {
                                    double framesPerSecond = jsonObject.getDouble("framesPerSecond");
                                    // The value is truncated, so 29.97 becomes 29. When the key is
                                    // missing, fps is reset to 0 so that a stale rate is not
                                    // reported.
                                    performanceBean.setFps((int) framesPerSecond);
                                } else {
                                    performanceBean.setFps(0);
                                }

                                if (jsonObject.has("decoderImplementation")) {
                                    String decoderImplementation = jsonObject.getString("decoderImplementation");
                                    InfoLog.setDecoderName(decoderImplementation);
                                }

                                // Everything below only feeds the onPerformanceUpdate report, so
                                // it is skipped when no listener is attached.
                                if (mSwDataSourceListener != null && performanceBean != null) {
                                    // The decoder's static counters accumulate a frame count and
                                    // total milliseconds, and their quotient is the average per
                                    // frame; for example, 120 ms over 40 frames gives 3 ms. Both
                                    // counters are then reset so the next sample averages only new
                                    // frames, and requiring both to be above 0 keeps the divisor
                                    // non-zero.
                                    if (VideoDecoderWrapper.sDecodeNum > 0 && VideoDecoderWrapper.sDecodeTimeMs > 0) {
                                        performanceBean.setDecodeTime(VideoDecoderWrapper.sDecodeTimeMs / VideoDecoderWrapper.sDecodeNum);
                                        VideoDecoderWrapper.sDecodeNum = 0;
                                        VideoDecoderWrapper.sDecodeTimeMs = 0;
                                    }

                                    // Only an explicit pause() makes this true. A paused session
                                    // is expected to carry no video, so it is not counted as a
                                    // stall.
                                    boolean pause = pauseState != null && 1 == pauseState.state;
                                    // A bit rate below 1 while playing counts as a missed beat. If
                                    // the caller wanted audio or video resumed, a pause followed
                                    // by the stored resume flags is sent again to restart the
                                    // remote stream.
                                    if (performanceBean.getBitRate() < 1 && !pause) {
                                        beatMissCount++;
                                        if (playParams != null && (playParams.audioResume || playParams.videoResume)) {
                                            //视频流量为0，重发一次暂停恢复
                                            sendAvPauseOrResume(false, false);
                                            sendAvPauseOrResume(playParams.audioResume, playParams.videoResume);
                                        }
                                    } else {
                                        // Traffic that still arrives while paused makes the pause
                                        // request go out again.
                                        if (performanceBean.getBitRate() > 1 && pause) {
                                            sendAvPauseOrResume(false, false);
                                        }
                                        beatMissCount = 0;
                                    }
                                    if (dataTransport != null) {
                                        //上行速率：上次统计以来发送的字节数按时间折算为每秒
                                        long upRate;
                                        // Reading and resetting the two counters happen as one
                                        // step with respect to any other code that locks the same
                                        // dataTransport.
                                        synchronized (dataTransport) {
                                            upRate = 0L;
                                            if (dataTransport.rateStartTime > 0L) {
                                                // The upload rate is bytes per millisecond scaled to
                                                // bytes per second; for example, 50,000 bytes over
                                                // 2,000 ms gives 25,000. A rateStartTime of 0 means
                                                // no window is open and gives 0, and each sample
                                                // starts a new window.
                                                upRate = (long) ((float) dataTransport.sentBytes
                                                        / (System.currentTimeMillis() - dataTransport.rateStartTime) * 1000.0F);
                                                dataTransport.rateStartTime = System.currentTimeMillis();
                                                dataTransport.sentBytes = 0L;
                                            }
                                        }
                                        performanceBean.setuPRate(upRate);
                                    }
                                    // The JSON is built once and used twice: encoded for InfoLog
                                    // and raw for the listener.
                                    String perfJson = performanceBean.toString();
                                    InfoLog.setPerformance(PlayStatsReporter.encode(perfJson));
                                    InfoLog.setVideoWidth(performanceBean.getWidth());
                                    InfoLog.setVideoHeight(performanceBean.getHeight());
                                    mSwDataSourceListener.onPerformanceUpdate(perfJson);
                                }
                            } else if ("audio".equals(mediaType)) {
                                if (jsonObject.has("packetsReceived")) {
                                    long packetsReceived = jsonObject.getLong("packetsReceived");
                                    performanceBean.setTotalAudioPacketsReceived(packetsReceived);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "VideoReceiveStream":
                if (!TextUtils.isEmpty(msg)) {
                    // The text before the marker is not JSON, so parsing starts at the marker. A
                    // message that starts exactly at the marker (index 0) or lacks it is ignored.
                    int index = msg.indexOf("{ssrc:");
                    if (index > 0) {
                        String sub = msg.substring(index);
                        try {
                            JSONObject jsonObject = new JSONObject(sub);
                            if (jsonObject.has("decode_ms")) {
                                int decode_ms = jsonObject.getInt("decode_ms");
                                if (null != performanceBean) {
                                    performanceBean.setDecodeTime(decode_ms);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case "answerSdp":
                // The local answer produced by createAnswer in the SHAKE_OFFER branch comes back
                // here and is sent to the peer.
                if (protocolHandler != null) {
                    remoteState = "ShakeAnswer";
                    if (!TextUtils.isEmpty(msg)) {
                        protocolHandler.send(MessageFactory.createAnswer(msg));
                    }
                }
                break;
            case "iceConnectState":
                // This local int holds the play status and is separate from the remoteState string
                // field.
                int remoteState = 0;
                if (commonStates != null && commonStates.getPlayState() != null) {
                    remoteState = commonStates.getPlayState().getStatus();
                }
                // An ICE failure first tries needReconnect. 30007 is reported, ending the session,
                // only when needReconnect declines, which happens while connecting or when auto
                // reconnect is off.
                if ("iceConnectFailed".equals(msg)) {
                    if (1 == remoteState) return;//当前已经断开
                    if (needReconnect("iceConnectFailed")) return;
                    //没命中规则主动退出
                    reportError(30007, null);
                }
                break;
            case "CRWI"://和对端的RTT
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        // For example, text containing rtt=45,jitter=... is cut to rtt=45 at the
                        // comma, and the digits after the four-character prefix give 45. A missing
                        // marker or comma throws, and that sample is silently dropped.
                        msg = msg.substring(msg.indexOf("rtt="));
                        int end = msg.indexOf(",");
                        msg = msg.substring(0, end);
                        int rtt = Integer.valueOf(msg.substring(4));
                        if (performanceBean != null) {
                            performanceBean.setRtt(rtt);
                        }
                        Rlog.d(TAG, "handlerCRWI rtt: " + rtt);
                    } catch (Exception exception) {
                    }
                }
                break;
        }
    }

    @Override
    public void onWebRtcCallBack(String type, String msg) {
        // JSON parsing and reconnection run off the WebRTC callback thread, so events may be
        // handled concurrently and out of order.
        ThreadPool.getInstance().execute(() -> handleWebRtcEvent(type, msg));
    }

    @Override
    public void handlerControlResponse(int type, Object data) {
        switch (type) {
            case MessageFactory.RTT://RTT
                if (data instanceof ControlRttMessage) {
                    a.b.a.b controlRttMessage = (ControlRttMessage) data;
                    int stOffset = controlRttMessage.a(4);
                    long originTime = Long.parseLong(stOffset != 0 ? controlRttMessage.b(stOffset + controlRttMessage.a) : null);
                    // The heartbeat time is refreshed for every RTT reply, even one whose RTT
                    // cannot be computed, so the heartbeat timeout only watches whether replies
                    // arrive.
                    lastHeartbeatTime = System.currentTimeMillis();
                    if (originTime > 0) {
                        // The RTT is the local time minus the echoed origin time; for example, an
                        // origin of 1,000,000 ms and a current time of 1,000,045 ms give 45 ms.
                        // Values that are not positive are ignored.
                        int rtt = (int) (System.currentTimeMillis() - originTime);
                        if (rtt > 0) {
                            if (performanceBean != null) {
                                performanceBean.setRtt(rtt);
                            }
                            if (protocolHandler != null && performanceBean != null) {
                                int decodeTime = performanceBean.getDecodeTime();
                                // The reply text joins the RTT and the last decode time with ##;
                                // for example, 45 ms and 3 ms give 45##3.
                                protocolHandler.send(MessageFactory.createRtt(String.format("%d##%d",
                                        Integer.valueOf(rtt), Integer.valueOf(decodeTime))));
                            }
                        }
                    }
                }
                break;
            case MessageFactory.LEVEL_R://码率档位
                if (data instanceof ControlLevelMessage) {
                    a.b.a.b controlLevelMessage = (ControlLevelMessage) data;
                    int codeOffset = controlLevelMessage.a(4);
                    int code = codeOffset != 0 ? controlLevelMessage.b.getInt(codeOffset + controlLevelMessage.a) : 0;
                    // Code 0 means the level request was accepted. Any other code is passed to
                    // reportError, which ends the session unless playback is paused.
                    if (code == 0) {
                        if (protocolHandler != null) {
                            // The video level is applied before startShake, so the peer knows the
                            // level and encode type before negotiation; this mirrors the
                            // SHAKE_ONLINE_R branch.
                            if (CommonUtils.isAllowDefaultVideoLevels()) {
                                setVideoLevel(videoLevel, true);
                            } else if (mVideoLevel != null) {
                                mVideoLevel.encodeType = PlayParams.getEncodeType();
                                setVideoLevel(mVideoLevel);
                            }
                            protocolHandler.startShake();
                        }
                    } else {
                        reportError(code, null);
                    }
                }
                break;
            case 14:
                break;
            default:
                super.handlerControlResponse(type, data);
                break;
        }
    }

    @Override
    public void handlerShakeResponse(int type, Object data) {
        switch (type) {
            case MessageFactory.SHAKE_ONLINE_R://ShakeOnline 响应
                if (data instanceof ShakeOnlineMessage) {
                    a.b.a.b shakeOnlineMessage = (ShakeOnlineMessage) data;
                    if (shakeOnlineMessage != null) {
                        int codeOffset = shakeOnlineMessage.a(4);
                        if ((codeOffset != 0 ? shakeOnlineMessage.b.getInt(codeOffset + shakeOnlineMessage.a) : 0) == 0) {
                            setScreenShotMode(2);
                        }
                        int codecOffset = shakeOnlineMessage.a(24);
                        String codecName = codecOffset != 0 ? shakeOnlineMessage.b(codecOffset + shakeOnlineMessage.a) : null;
                        if (!TextUtils.isEmpty(codecName)) {
                            boolean support = false;
                            // The peer lists its codecs as comma-separated numbers. If the current
                            // encode type is not among them, for example type 3 against a list of
                            // 1,2, fallbackType is set to 2.
                            for (String type1 : codecName.split(",")) {
                                if (String.valueOf(PlayParams.getEncodeType()).equals(type1)) {
                                    support = true;
                                    break;
                                }
                            }
                            if (!support) {
                                //不支持指定的编码类型,自动降级
                                PlayParams.fallbackType = 2;
                            }
                        }
                    }
                    // The shake is started only if protocolHandler has not started yet, after the
                    // video level has been applied as in the LEVEL_R branch.
                    if (protocolHandler != null && !protocolHandler.isStarted()) {
                        if (CommonUtils.isAllowDefaultVideoLevels()) {
                            setVideoLevel(videoLevel, true);
                        } else if (mVideoLevel != null) {
                            mVideoLevel.encodeType = PlayParams.getEncodeType();
                            setVideoLevel(mVideoLevel);
                        }
                        protocolHandler.startShake();
                    }
                    remoteState = "ShakeOnlineR";
                }
                break;
            case MessageFactory.SHAKE_OFFER://收到远端 offer
                if (protocolHandler != null) {
                    Rlog.i("RemoteImpl", "handlerShakeOfferR");
                    if (data instanceof ShakeOfferMessage) {
                        a.b.a.b shakeOfferMessage = (ShakeOfferMessage) data;
                        int sdpOffset = shakeOfferMessage.a(6);
                        String sdp = sdpOffset != 0 ? shakeOfferMessage.b(sdpOffset + shakeOfferMessage.a) : null;
                        if (!TextUtils.isEmpty(sdp)) {
                            WebRtcClient client = protocolHandler.webRtcClient;
                            if (client != null) {
                                // The answer this produces returns through the answerSdp WebRTC
                                // event, which sends it to the peer.
                                client.createAnswer(sdp);
                            }
                        }
                    }
                }
                remoteState = "ShakeOfferR";
                break;
            case MessageFactory.SHAKE_ANSWER_R:
                remoteState = "ShakeAnswerR";
                break;
            case MessageFactory.SHAKE_CANDIDATE://收到远端 candidate
                // A remote candidate counts as a successful attempt. Reconnect stats are recorded,
                // the retry counter is reset and the pending 3-second CONNECT_MSG retry from
                // reconnect is cancelled.
                statisticsReconnectInfo(true);
                reconnectCount = 0;
                HandlerTimer.removeMessages(uiHandler, ControlHandler.CONNECT_MSG);
                if (protocolHandler != null && data instanceof ShakeCandidateMessage) {
                    a.b.a.b candidateMessage = (ShakeCandidateMessage) data;
                    if (protocolHandler.webRtcClient != null) {
                        int sdpOffset = candidateMessage.a(10);
                        String sdp = sdpOffset != 0 ? candidateMessage.b(sdpOffset + candidateMessage.a) : null;
                        //用设置的 ip、端口替换候选地址中的 "ip 端口"
                        if (CommonUtils.isReplaceUdpInfo() && !TextUtils.isEmpty(sdp)) {
                            PlayParams params = protocolHandler.playParams;
                            if (params != null && !TextUtils.isEmpty(params.ip)) {
                                // Finds the first dotted IPv4 address followed by whitespace and a
                                // port number. That text is then replaced in the candidate with
                                // playParams.ip and port; String.replace swaps every occurrence of
                                // that exact text.
                                Matcher matcher = Pattern.compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\s+\\d+")
                                        .matcher(sdp);
                                String address = matcher.find() ? matcher.group() : null;
                                if (!TextUtils.isEmpty(address)) {
                                    sdp = sdp.replace(address, protocolHandler.playParams.ip + " " + protocolHandler.playParams.port);
                                }
                            }
                        }
                        int sdpMidOffset = candidateMessage.a(8);
                        String sdpMid = sdpMidOffset != 0 ? candidateMessage.b(sdpMidOffset + candidateMessage.a) : null;
                        int sdpMLineIndexOffset = candidateMessage.a(6);
                        // A missing line index defaults to 0.
                        int sdpMLineIndex = sdpMLineIndexOffset != 0
                                ? candidateMessage.b.getInt(sdpMLineIndexOffset + candidateMessage.a) : 0;
                        protocolHandler.webRtcClient.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, sdp));
                    }
                }
                remoteState = "OnCandidateRemote";

                if (mSwDataSourceListener != null) {
                    mSwDataSourceListener.onRemoteCandidate();
                }
                break;
            case MessageFactory.SHAKE_CANDIDATE_R:
                remoteState = "OnCandidateClient";
                Rlog.i(TAG, "shakeCandidateR");
                break;
            case MessageFactory.SHAKE_KICK://被踢下线
                if (data instanceof ShakeKickMessage) {
                    a.b.a.b shakeKickMessage = (ShakeKickMessage) data;
                    int errCodeOffset = shakeKickMessage.a(4);
                    int errCode = errCodeOffset != 0 ? shakeKickMessage.b.getInt(errCodeOffset + shakeKickMessage.a) : 0;
                    int errInfoOffset = shakeKickMessage.a(6);
                    Rlog.i(TAG, "ShakeKick errCode: " + errCode + "errInfo: "
                            + (errInfoOffset != 0 ? shakeKickMessage.b(errInfoOffset + shakeKickMessage.a) : null));
                    // Auto reconnect is turned off before reportError, so the kick is final and
                    // needReconnect will not retry.
                    mAllowAutoReconnect = false;
                    reportError(errCode, null);
                    remoteState = ("ShakeKick");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoResolutionChanged(int width, int height, int rotation) {
        Rlog.i(TAG, "onVideoResolutionChanged videoW: " + width + ", videoH: " + height + ", rotation: " + rotation);
        InfoLog.setResolution(width + " x " + height);
        if (mSwDataSourceListener != null) {
            mSwDataSourceListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * @param errCode     错误码
     * @param remoteState 错误信息
     */
    public final void reportError(int errCode, String remoteState) {
        if (reconnectCount > 0) {
            statisticsReconnectInfo(false);
        }
        int status = 0;
        if (commonStates != null && commonStates.getPlayState() != null) {
            status = commonStates.getPlayState().getStatus();
        }
        if (stopped || status == 1)
            return;//已经退出不重复回调
        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setErrorCode(errCode);
        }

        // Only the first error during a pause is kept, together with its time, because later calls
        // see errorCode above 0; resume decides from these values whether to retry or give up.
        if (pauseState != null && 1 == pauseState.state) {//暂停中，缓存首个errCode及其时间
            if (pauseState.errorCode < 1) {
                pauseState.errorTime = System.currentTimeMillis();
                pauseState.errorCode = errCode;
            }
            return;
        }
        // stopped is set before stop runs, and it stays set even without a listener, so later
        // calls return early.
        stopped = true;
        stop();//释放所有连接
        if (mSwDataSourceListener != null) {
            mAllowAutoReconnect = false;
            ErrorReporter.report(errCode, 1);
            mSwDataSourceListener.onError(true, errCode, remoteState);
        }
    }

    /**
     * 暂停后停止数据传送，
     */
    @Override
    public synchronized void pause() {
        pauseState = new PauseState();
        pauseState.state = 1;
        pauseState.startTime = -1;
        if (mWebRtcClient != null) {
            mWebRtcClient.setPauseAv(true, true);
        }
        sendAvPauseOrResume(false, false);

        AVEncoderConfig.onPause();
        //清除首帧超时和无操作超时消息，并设置暂停超时消息
        if (!firstFrameRendered) {
            HandlerTimer.removeMessages(workHandler, ControlHandler.FIRST_RENDER_MSG);
        }
        HandlerTimer.removeMessages(workHandler, ControlHandler.NO_OPERATION_MSG);
        if (playParams != null && playParams.pauseTimeout > 0) {
            HandlerTimer.sendEmptyMessageDelayed(workHandler, ControlHandler.PAUSE_TIME_OUT_MSG, playParams.pauseTimeout);
        }
        //判断是否出现错误了
        int errCode = -1;
        if (commonStates != null && commonStates.getPlayState() != null) {
            errCode = commonStates.getPlayState().getErrorCode();
        }
        if (errCode > 0 && pauseState != null) {
            pauseState.hasError = true;
        }
    }

    @Override
    public synchronized void resume() {
        if (pauseState != null) {
            // The state moves to 2 before any branch, so reportError calls made from here are no
            // longer deferred.
            pauseState.state = 2;
            Rlog.i(TAG, "handlerResume mPauseBean: " + pauseState.toString());
            if (!pauseState.hasError) {
                long currentTime = System.currentTimeMillis();
                // An error cached 20 s earlier is still retried, while one cached 60 s earlier is
                // past the 50 s window; errorTime only matters when a code was cached.
                boolean isPauseTimeout = currentTime - pauseState.errorTime > 50000;
                if (pauseState.errorCode > 0) {
                    Rlog.i(TAG, "handlerResume isPauseTimeout: " + isPauseTimeout + ", pauseErrCode: " + pauseState.errorCode);
                    // Codes whose decimal text starts with 30 are the connection codes that
                    // needReconnect can handle, and they get another attempt. Any other cached
                    // code is logged and the session ends with 10007.
                    if (isPauseTimeout || !String.valueOf(pauseState.errorCode).startsWith("30")) {//大于50s，或者不是30开头的错误码，直接提示上层断开
                        InfoLog.setPauseErrorCode(pauseState.errorCode);
                        reportError(10007, null);
                    } else {
                        needReconnect("ResumeConnect");
                    }
                } else if (!pauseState.reconnecting) {
                    //添加首帧超时，清除暂停超时
                    if (!firstFrameRendered) {
                        // The first-frame timeout is re-armed only if no frame has been rendered
                        // yet, because pause removed it in that case.
                        HandlerTimer.sendEmptyMessageDelayed(workHandler, ControlHandler.FIRST_RENDER_MSG, PlayConstants.FIRST_FRAME_TIMEOUT);
                    }
                    HandlerTimer.removeMessages(workHandler, ControlHandler.PAUSE_TIME_OUT_MSG);
                    if (playParams != null) {
                        sendAvPauseOrResume(playParams.audioResume, playParams.videoResume);
                        if (playParams.noOpsTimeout > 0) {
                            HandlerTimer.sendEmptyMessageDelayed(workHandler, ControlHandler.NO_OPERATION_MSG, playParams.noOpsTimeout);
                        }
                    }
                    if (mWebRtcClient != null) {
                        mWebRtcClient.setPauseAv(false, false);
                    }
                    AVEncoderConfig.onResume();
                } else {
                    // Same 50 s window as for cached errors, measured from
                    // pauseState.reconnectTime.
                    long reconnectGap = currentTime - pauseState.reconnectTime;
                    boolean isReconnectTimeOut = reconnectGap > 50000;
                    Rlog.i(TAG, "handlerResume reconnectTimeOut isReconnectTimeOut: " + isReconnectTimeOut + ", reconnectGap: " + reconnectGap);
                    if (!isReconnectTimeOut) {
                        needReconnect("ResumeConnect");
                    } else {
                        reportError(10007, null);
                    }
                }
            }
            pauseState = null;
        }
    }

    /**
     * 针对主动和被动暂停统一实现
     */
    public final void sendAvPauseOrResume(boolean aResume, boolean vResume) {
        Rlog.i(TAG, "internalAvPauseOrResume aResume: " + aResume + ", vResume: " + vResume);
        if (aResume) {//恢复
            setVideoLevel(videoLevel, true);
        }
        sendData(MessageFactory.createAvPause(aResume, vResume));
    }

    /**
     * 断连
     */
    @Override
    public synchronized void stop() {
        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setConnectState(0);
        }
        // reconnect checks for this literal value to skip a second stop.
        remoteState = "Closed";
        HandlerTimer.removeMessages(workHandler, ControlHandler.SEND_BEAT_HEART_MSG);
        HandlerTimer.removeMessages(workHandler, ControlHandler.BEAT_HEART_TIME_OUT_MSG);
        HandlerTimer.removeMessages(uiHandler, ControlHandler.CONNECT_MSG);
        HandlerTimer.removeMessages(workHandler, ControlHandler.BEAT_HEART_MSG);
        lastHeartbeatTime = 0;
        beatMissCount = 0;
        super.stop();
        if (protocolHandler != null) {
            // The client link is dropped so that no shake message reaches the old WebRtcClient
            // after the base stop.
            protocolHandler.webRtcClient = null;
        }
        if (dataTransport != null) {
            SignalConnector.INSTANCE.disconnect();
            dataTransport.connected = false;
            dataTransport.rateStartTime = 0L;
            dataTransport.sentBytes = 0L;
        }
        if (statsCollector != null) {
            statsCollector.stopped = true;
            if (statsCollector.queue != null) {
                statsCollector.queue.clear();
            }
            statsCollector.listener = null;
            statsCollector = null;
        }
        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setConnectState(2);
        }
    }

    /**
     * 清除资源
     */
    @Override
    public void release() {
        synchronized (this) {
            super.release();
            pauseState = null;
            if (protocolHandler != null) {
                protocolHandler.webRtcClient = null;
                protocolHandler.playParams = null;
                protocolHandler.transport = null;
                protocolHandler = null;
            }
            if (dataTransport != null) {
                SignalConnector.INSTANCE.disconnect();
                dataTransport.connected = false;
                dataTransport.rateStartTime = 0L;
                dataTransport.sentBytes = 0L;
                dataTransport.listener = null;
                dataTransport.client = null;
                dataTransport = null;
            }
            if (workHandler != null) {
                workHandler.removeCallbacksAndMessages(null);
                workHandler = null;
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler = null;
            }
            performanceBean = null;
            // Undoes the registration made in the constructor.
            EventCenter.getInstance().unregister("noRenderVideoFrame", noRenderListener);
            noRenderListener = null;
            super.release();
        }
    }

    /**
     * One Handler class serves both loopers, and callers choose the handler for each message.
     * CONNECT_MSG and RECONNECT_MSG go to uiHandler; everything else goes to workHandler.
     */
    public class ControlHandler extends Handler {
        //需要重连时发送
        private static final int RECONNECT_MSG = 1;
        //连接超时后重试
        private static final int CONNECT_MSG = 2;
        //首帧超时
        private static final int FIRST_RENDER_MSG = 3;
        //无操作超时检测
        private static final int NO_OPERATION_MSG = 4;
        //暂停超时发送
        private static final int PAUSE_TIME_OUT_MSG = 5;
        /**
         * Starts the heartbeat chain and replaces any SEND_BEAT_HEART_MSG already pending.
         */
        private static final int BEAT_HEART_MSG = 6;
        //清除超过一天的文件
        private static final int CLEAR_FILE_MSG = 7;
        //心跳发送间隔发送
        private static final int SEND_BEAT_HEART_MSG = 8;
        //收集到本端 candidate 后启动，心跳超时检测，需要时发送重连
        private static final int BEAT_HEART_TIME_OUT_MSG = 9;
        /**
         * Polls WebRTC statistics once a second after the first local ICE candidate.
         */
        private static final int REQUEST_WEBRTC_STATES = 10;

        public ControlHandler(Looper looper) {
            super(looper);
        }

        /**
         * 查询WebRtc状态
         */
        private void requestStates() {
            // Read once: stop() may clear the client between the caller's check and this call.
            WebRtcClient client = mWebRtcClient;
            if (client != null) {
                client.getStates();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FIRST_RENDER_MSG://首帧超时识别错误，断连
                    // While mIstcp2Webrtc is set, the first-frame timeout is ignored.
                    if (!mIstcp2Webrtc) {
                        reportError(10006, null);
                    }
                    break;
                case RECONNECT_MSG:
                case CONNECT_MSG:
                    Rlog.i(TAG, "Reconnect type: " + msg.what);
                    // arg1 carries the error code. It decides whether this attempt is counted, and
                    // reconnect reports it after 7 attempts; for example, the timeout message from
                    // reconnect carries 30005.
                    reconnect(msg.arg1);
                    break;
                case BEAT_HEART_MSG://开始心跳，只保留一条心跳链
                    // The case falls through on purpose to send the first heartbeat at once, so
                    // only one 1-second chain runs.
                    HandlerTimer.removeMessages(workHandler, ControlHandler.SEND_BEAT_HEART_MSG);
                case SEND_BEAT_HEART_MSG://1s 发一次心跳包
                    if (protocolHandler != null) {
                        protocolHandler.send(MessageFactory.createHeartbeat());
                    }
                    HandlerTimer.sendEmptyMessageDelayed(workHandler, ControlHandler.SEND_BEAT_HEART_MSG, 1000);
                    break;
                case BEAT_HEART_TIME_OUT_MSG: {
                    // If the last reply was 4000 ms ago, the gap is 6000 and the check is
                    // re-armed. If it was 10000 ms or more ago, with some reply seen and 3 misses,
                    // the gap is 8000 and the check is re-armed. With no reply ever seen or more
                    // than 10 misses, needReconnect runs and the gap stays -1, so the chain ends.
                    // Every re-arm waits 10000 ms.
                    long beatHeartGap = -1L;
                    long currentTime = System.currentTimeMillis();
                    long lastBeatHeartTime = lastHeartbeatTime;
                    long gap = currentTime - lastBeatHeartTime;
                    if (gap >= 10000) {
                        if (beatMissCount <= 10 && lastBeatHeartTime >= 1) {
                            beatHeartGap = 10000 - (beatMissCount - 1) * 1000;
                        } else {
                            needReconnect("BeatHeartTimeout");
                        }
                    } else {
                        beatHeartGap = 10000 - gap;
                    }
                    if (beatHeartGap > 0) {
                        HandlerTimer.sendEmptyMessageDelayedOnce(workHandler, ControlHandler.BEAT_HEART_TIME_OUT_MSG, 10000L);
                    }
                }
                break;
                case PAUSE_TIME_OUT_MSG://暂停超时
                    // This fires while pauseState.state is still 1, so reportError only caches
                    // 20005. resume then finds a code that does not start with 30 and ends the
                    // session with 10007.
                    reportError(20005, null);
                    break;
                case NO_OPERATION_MSG://超时时间内没有发生操作则退出，否则按剩余时间重新定时
                    // With a 60000 ms timeout and the last activity 45000 ms ago, the check is
                    // re-armed for 15000 ms. Once the timeout has passed during a pause, neither
                    // branch runs and the chain stops until resume arms it again.
                    if (playParams != null && playParams.noOpsTimeout > 0) {
                        long currentTime = System.currentTimeMillis();
                        long noOpsGap = currentTime - mLastOpsTime;
                        if (noOpsGap >= playParams.noOpsTimeout && pauseState == null) {
                            reportError(20004, null);
                        } else if (noOpsGap < playParams.noOpsTimeout) {
                            HandlerTimer.sendEmptyMessageDelayed(workHandler, ControlHandler.NO_OPERATION_MSG, (playParams.noOpsTimeout - noOpsGap));
                        }
                    }
                    break;
                case REQUEST_WEBRTC_STATES:
                    // Returning here also skips the re-arm below, so polling stops for good once
                    // WebRTC logging is closed.
                    if (CommonUtils.issCloseWebRtcLog())
                        return;
                    if (mWebRtcClient != null) {
                        ThreadPool.getInstance().execute(this::requestStates);
                    }
                    HandlerTimer.sendEmptyMessageDelayed(workHandler, REQUEST_WEBRTC_STATES, 1000);
                    break;
                case CLEAR_FILE_MSG:
                    // 24 × 3600 × 1000 ms = 86,400,000 ms, one day.
                    ThreadPool.getInstance().execute(() -> CommonUtils.removeTimeoutFile(CommonUtils.getExternalStorageFilePath(), 24 * 3600 * 1000));
                    break;
            }
        }
    }


    /**
     * 失败插入重连消息
     *
     * @param controlReconnectType 重连原因
     * @return 是否已处理
     */
    public final boolean needReconnect(String controlReconnectType) {
        Rlog.i(TAG, "needReconnect mRemoteProtocolState: " + remoteState +
                ", type: " + controlReconnectType + ", mAllowAutoReconnect: " + mAllowAutoReconnect);
        if (!"connecting".equals(remoteState) && mAllowAutoReconnect) {
            // An unlisted reason keeps -1. That retry is not counted, and it is not reported when
            // the network is down.
            int errorCode = -1;
            switch (controlReconnectType) {
                case "pOnClosed":
                    errorCode = 30003;
                    break;
                case "pOnFailure":
                    errorCode = "connecting".equals(remoteState) ? 30001 : 30002;
                    break;
                case "ResumeConnect":
                    errorCode = 10007;
                    break;
                case "BeatHeartTimeout":
                    errorCode = 30008;
                    break;
                case "iceConnectFailed":
                    errorCode = 30007;
                    break;
            }
            stop();//释放所有连接
            if (commonStates == null || commonStates.isNetworkAvailable()) {
                Message message = HandlerTimer.obtainMessage(uiHandler, ControlHandler.RECONNECT_MSG, errorCode, -1);
                long gap = System.currentTimeMillis() - reconnectStartTime;
                // The time since the last counted retry is subtracted from the minimum gap, so a
                // quick second failure waits for the rest of the 3000 ms.
                long delayTime = gap < MIN_RECONNECT_GAP ? MIN_RECONNECT_GAP - gap : 0;
                // The pending connect-timeout retry is removed so that only this message drives
                // the next attempt.
                HandlerTimer.removeMessages(uiHandler, ControlHandler.CONNECT_MSG);
                HandlerTimer.sendMessageDelayed(uiHandler, message, delayTime);
            }else{
                if(errorCode>0) reportError(errorCode, "newWork disconnection");
            }
            return true;
        }
        return false;
    }

    /**
     * Starts a fresh connection attempt with a new BaseProtocol and WebRtcClient, or after 7
     * counted retries reports errorCode instead. It needs a URL, a transport and a renderer, and
     * it does nothing while another attempt is connecting. It arms a 3-second retry, the
     * no-operation timer and the heartbeat, and notifies the listener with state 2.
     */
    public final void reconnect(int errorCode) {
        synchronized (this) {
            String connectUrl = playParams != null ? playParams.url : null;
            Rlog.d(TAG, "connect mReconnectNum " + reconnectCount + ", errorCode: " + errorCode
                    + ", mRemoteProtocolState: " + remoteState);
            if (reconnectCount >= 7) {//连接失败
                reportError(errorCode, null);
                return;
            }

            boolean reconnect = !TextUtils.isEmpty(connectUrl) && dataTransport != null && mSurfaceViewRenderer != null &&
                    !"connecting".equals(remoteState);
            if (reconnect) {
                // Only positive codes count as retries; the TYPE_* negatives used by connect and
                // reConnect do not.
                if (errorCode > 0) {//记录重连次数
                    if (reconnectCount == 0) {
                        InfoLog.setReconnectStartTime(System.currentTimeMillis());
                    }
                    InfoLog.setReconnectCount(++reconnectCount);
                    reconnectStartTime = System.currentTimeMillis();
                    PlayStatsReporter.setReconnect(true);
                }
                // Skipped when stop already ran, since stop sets remoteState to the literal
                // Closed.
                if (remoteState != "Closed") {
                    stop();
                }
                mBaseProtocol = new BaseProtocol();
                mBaseProtocol.listener = this;
                if (commonStates != null && commonStates.getPlayState() != null) {
                    commonStates.getPlayState().setErrorCode(-1);
                    commonStates.getPlayState().setConnectState(0);
                }
                remoteState = ("connecting");
                mWebRtcClient = new WebRtcClient(this);
                // A paused session starts the new client with audio and video muted.
                if (pauseState != null && 1 == pauseState.state) {
                    mWebRtcClient.setPauseAv(true, true);//switch mute stream
                }
                mWebRtcClient.onCreate(CommonUtils.sApplication);
                mWebRtcClient.setSurface(mSurfaceViewRenderer);
                if (protocolHandler != null) {
                    protocolHandler.webRtcClient = mWebRtcClient;
                }
                //3 s 连接超时 则重发
                HandlerTimer.sendMessageDelayed(uiHandler, HandlerTimer.obtainMessage(uiHandler, ControlHandler.CONNECT_MSG, 30005, -1), 3000L);
                // Removes a queued RECONNECT_MSG so the attempt just started is not followed by a
                // duplicate.
                HandlerTimer.removeMessages(uiHandler, ControlHandler.RECONNECT_MSG);
                //连接
                if (!TextUtils.isEmpty(connectUrl) && !dataTransport.connected) {
                    SignalConnector.INSTANCE.connect(connectUrl);
                } else {
                    Rlog.e("RemoteProtocol", "connect url: " + connectUrl + ", connected: " + dataTransport.connected);
                }

                if (mSwDataSourceListener != null) {
                    mSwDataSourceListener.onConnectStateChanged(2);
                }

                if (playParams != null && playParams.noOpsTimeout > 0) {
                    HandlerTimer.sendEmptyMessageDelayed(workHandler, ControlHandler.NO_OPERATION_MSG, playParams.noOpsTimeout);
                }
                HandlerTimer.sendEmptyMessageDelayed(workHandler, ControlHandler.BEAT_HEART_MSG, 1000);
                // Other threads see "connecting" only while this synchronized block runs; once it
                // ends, needReconnect accepts failures again.
                remoteState = "connected";
            }
        }
    }

    @Override
    public void setParams(String ip, int port, String padCode, String userId, String token, String sessionId) {
        this.mPadCode = padCode;
        if (playParams != null) {
            playParams.ip = ip;
            playParams.port = port;
            playParams.padCode = padCode;
            playParams.userId = userId;
            playParams.token = token;
            playParams.sessionId = sessionId;
            playParams.paramsReady = true;
            if ("pOnOpen".equals(remoteState)) {
                if (protocolHandler != null) {
                    remoteState = "ShakeOnline";
                    protocolHandler.sendShakeOnline();
                }
            }
        }
    }

    @Override
    public void audioPauseOrResume(boolean isPauseMode) {
        if (playParams != null) {
            playParams.audioResume = isPauseMode;
            sendAvPauseOrResume(isPauseMode, playParams.videoResume);
        }
    }

    @Override
    public void avPauseOrResume(boolean isAudioPauseMode, boolean isVideoPauseMode) {
        if (playParams != null) {
            playParams.audioResume = isAudioPauseMode;
            playParams.videoResume = isVideoPauseMode;
        }
        sendAvPauseOrResume(isAudioPauseMode, isVideoPauseMode);
    }

    @Override
    public void controlAVFmtReq(int encodeType, int videoWidth, int videoHeight, int videoFps, int videoRate, int videoGop, int audioChannel, int audioSampleRate, int audioSampleFormat) {
        // The encodeType argument is replaced by PlayParams.getEncodeType().
        super.controlAVFmtReq(PlayParams.getEncodeType(), videoWidth, videoHeight, videoFps, videoRate, videoGop, audioChannel, audioSampleRate, audioSampleFormat);
    }

    /**
     * Wires the session together. The listener exists before it is registered, and playParams and
     * dataTransport exist before ProtocolHandler receives them. workHandler uses the base class's
     * handler thread. One-day file cleanup is queued at once.
     */
    public P2pPlayManager(SurfaceViewRenderer renderer, Context context) {
        super(renderer, context);
        noRenderListener = (type, msg) -> handleEvent(type, msg);
        playParams = new PlayParams();
        dataTransport = new DataTransport(this);
        protocolHandler = new ProtocolHandler(playParams, dataTransport);
        workHandler = new ControlHandler(mHandlerThread.getLooper());
        // Without default video levels the index starts at -1, so setVideoLevel(int) falls back to
        // mVideoLevel.
        videoLevel = CommonUtils.isAllowDefaultVideoLevels() ? 1 : -1;
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            uiHandler = new ControlHandler(looper);
        }
        if (renderer instanceof WebRtcViewRender) {
            WebRtcViewRender webRtcViewRender = (WebRtcViewRender) renderer;
            webRtcViewRender.setITouch(this);
        }
        HandlerTimer.sendEmptyMessage(workHandler, ControlHandler.CLEAR_FILE_MSG);
        EventCenter.getInstance().register("noRenderVideoFrame", noRenderListener);
        performanceBean = new PerformanceBean();
        remoteState = null;
        reconnectCount = 0;
        mLastOpsTime = 0;
    }

    /**
     * 未渲染视频帧时按默认方向设置屏幕方向
     */
    private void handleEvent(String type, String msg) {
        if (type.equals("noRenderVideoFrame") && mScreenOrientation < 0 && mContext instanceof Activity) {
            mScreenOrientation = mDefaultRotation;
            if (commonStates == null || !commonStates.isOrientationLocked()) {
                OrientationUtils.setRequestedOrientation(mContext, mScreenOrientation);
            }
        }
    }

    @Override
    public void setVideoLevels(SWPlayInfo.VideoLevel[] videoLevels) {
        if (playParams != null) {
            playParams.videoLevels = videoLevels;
            StringBuilder stringBuilder = new StringBuilder("setVideoLevels \uff1a");
            String levelsInfo = null;
            if (playParams.videoLevels != null && playParams.videoLevels.length > 0) {
                StringBuilder levelsBuilder = new StringBuilder(4);
                for (SWPlayInfo.VideoLevel level : playParams.videoLevels) {
                    if (level != null) {
                        levelsBuilder.append("\n");
                        levelsBuilder.append(level.toString());
                    }
                }
                levelsInfo = levelsBuilder.toString();
            }
            stringBuilder.append(levelsInfo);
            Rlog.i(TAG, stringBuilder.toString());
        }
    }

    @Override
    public void reConnect() {
        // Clearing stopped lets reportError act again. If reconnectCount has already reached 7,
        // reconnect reports -2 at once instead of trying.
        mAllowAutoReconnect = true;
        stopped = false;
        // A manual reconnect re-enables auto reconnect and error reporting. Its code is not counted as a retry.
        reconnect(TYPE_PAUSE_TIME_OUT);
    }

    @Override
    public void setForceUseEncodeType(int forceUseEncodeType) {
        // Values of 0 or below leave the forced type unchanged.
        if (forceUseEncodeType > 0)
            PlayParams.forceEncodeType = forceUseEncodeType;
    }

    @Override
    public void setExtraData(int extraDataType, String extraData) {
        if (playParams != null) {
            playParams.extraDataType = extraDataType;
            playParams.extraData = extraData;
        }

    }

    @Override
    public void sendData(byte[] data) {
        if (data != null && dataTransport != null) dataTransport.send(data);
    }

    @Override
    public int setToken(String token) {
        if (playParams != null) {
            playParams.token = (token);
        } else {
            return -5;
        }
        return 0;
    }

    @Override
    public void setVideoLevel(SWPlayInfo.VideoLevel videoLevel) {
        if (videoLevel != null) {
            videoLevel.encodeType = PlayParams.getEncodeType();
            super.setVideoLevel(videoLevel);
        }
    }

    @Override
    public void setVideoLevel(int level, boolean autoSwitch) {
        if (playParams != null) {
            SWPlayInfo.VideoLevel videoLevel = null;
            if (level > 0 && playParams.videoLevels != null && playParams.videoLevels.length >= level) {
                videoLevel = playParams.videoLevels[level - 1];
            } else {
                if (mVideoLevel != null) {
                    videoLevel = mVideoLevel;
                }
            }
            if (videoLevel != null) {
                videoLevel.encodeType = PlayParams.getEncodeType();
                setVideoLevel(videoLevel);
                this.videoLevel = level;
            }
        }
    }

    @Override
    public int getVideoLevel() {
        return videoLevel;
    }

    @Override
    public void setNoOpsTimeOut(long timeout, long pauseTimeout) {
        if (playParams != null) {
            playParams.noOpsTimeout = timeout;
            playParams.pauseTimeout = pauseTimeout;
        }
    }

    @Override
    public void connect(String connectUrl) {
        if (!TextUtils.isEmpty(connectUrl) && dataTransport != null) {
            if (playParams != null) {
                playParams.url = connectUrl;
            } else {
                return;
            }
            HandlerTimer.sendEmptyMessageDelayed(workHandler, ControlHandler.FIRST_RENDER_MSG, PlayConstants.FIRST_FRAME_TIMEOUT);
            firstFrameRendered = false;
            reconnect(TYPE_CONNECT_TIME_OUT);
        }
    }

    /**
     * 首帧渲染完成回调
     */
    @Override
    public void onFirstFrameRendered() {
        Rlog.i(TAG, "onFirstFrameRendered");
        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setFirstFrameRendered(true);
        }
        this.firstFrameRendered = true;
        HandlerTimer.removeMessages(workHandler, ControlHandler.FIRST_RENDER_MSG);

        HandlerTimer.sendEmptyMessage(workHandler, ControlHandler.BEAT_HEART_MSG);
        if (mSwDataSourceListener != null) {
            FrameStats stats = FrameStatsConstants.INSTANCE;
            if (commonStates != null && commonStates.getPlayState() != null) {
                commonStates.getPlayState().setStatus(0);
            }
            mSwDataSourceListener.onFirstFrame(null, stats.timeCost, stats.detail);
            mSwDataSourceListener.onEncodeTypeChanged(PlayParams.getEncodeType());
        }
    }

    //--------------ice候选者--------------------//

    /**
     * 收集到icecandidate，发送给远端
     *
     * @param iceCandidate 本端候选者
     */
    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        if (protocolHandler != null) {
            remoteState = "OnCandidateClient";
            Rlog.i("RemoteImpl", "sendShakeCandidate");
            protocolHandler.send(MessageFactory.createCandidate(0, iceCandidate.sdpMLineIndex, iceCandidate.sdpMid, iceCandidate.sdp));
            HandlerTimer.sendEmptyMessageDelayed(workHandler, ControlHandler.REQUEST_WEBRTC_STATES, 1000);
            HandlerTimer.sendEmptyMessageDelayedOnce(workHandler, ControlHandler.BEAT_HEART_TIME_OUT_MSG, 10000);
        }
    }

    /**
     * 数据交给协议处理器，并更新最后操作时间
     */
    @Override
    public void onDataReceived(byte[] bytes, int length) {
        ErrorListener connectStatus = commonStates;
        if (connectStatus != null) {
            if (!connectStatus.isConnected()) {
                return;
            }
        }

        if (bytes == null || bytes.length <= 0) {
            return;
        }
        try {
            mLastOpsTime = System.currentTimeMillis();//有内容更新
            if (protocolHandler != null) {
                protocolHandler.receive(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
