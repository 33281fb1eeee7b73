package com.baidu.armvm.webrtcsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the streaming SDK's performance record. The bit rate is the bytes received since the
 * previous total.
 */
public class PerformanceBean {
    private long videoPacketsReceived, videoPacketsLost, framesReceived, framesDropped, audioPacketsReceived;
    private long totalBytes, bitRate, lastPacketTimestamp, upRate;
    private int fps, width, height, decodeTime, rtt;

    public void setTotalVideoPacketsReceived(long v) { videoPacketsReceived = v; }
    public void setTotalVideoPacketsLost(long v) { videoPacketsLost = v; }
    public void setTotalFramesReceived(long v) { framesReceived = v; }
    public void setTotalFramesDropped(long v) { framesDropped = v; }
    public void setTotalAudioPacketsReceived(long v) { audioPacketsReceived = v; }
    public void setLastPacketReceivedTimestamp(long v) { lastPacketTimestamp = v; }
    public void setuPRate(long v) { upRate = v; }
    public void setFps(int v) { fps = v; }
    public void setWidth(int v) { width = v; }
    public void setHeight(int v) { height = v; }
    public void setDecodeTime(int v) { decodeTime = v; }
    public void setRtt(int v) { rtt = v; }

    public void setTotalBitRate(long total) {
        bitRate = Math.max(0, total - totalBytes);
        totalBytes = total;
    }

    public long getBitRate() { return bitRate; }
    public int getDecodeTime() { return decodeTime; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("bitRate", bitRate).put("fps", fps).put("width", width).put("height", height)
                    .put("decodeTime", decodeTime).put("rtt", rtt).put("upRate", upRate)
                    .put("packetsReceived", videoPacketsReceived).put("packetsLost", videoPacketsLost)
                    .put("framesReceived", framesReceived).put("framesDropped", framesDropped)
                    .put("audioPacketsReceived", audioPacketsReceived).put("lastPacketTimestamp", lastPacketTimestamp).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
