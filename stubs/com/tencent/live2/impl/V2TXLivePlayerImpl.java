/*
 * Stand-in for the Tencent LiteAV live player: the real one is not served here and decodes
 * streams natively. This one keeps the player's state (stream url, playing, audio and video
 * paused) and shows it as text in its render view; it decodes nothing.
 */
package com.tencent.live2.impl;

import android.content.Context;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    public static final int V2TXLIVE_OK = 0;
    public static final int V2TXLIVE_ERROR_INVALID_PARAMETER = -2;
    private TXCloudVideoView view;
    private String url;
    private boolean audioPaused;
    private boolean videoPaused;

    /**
     * The context is ignored here, whereas the SDK's player needs it.
     */
    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        this.view = view;
        show();
        return V2TXLIVE_OK;
    }

    @Override
    public int startPlay(String url) {
        if (url == null || !url.matches("(rtmp|https?|webrtc|trtc)://.+")) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        this.url = url;
        show();
        return V2TXLIVE_OK;
    }

    @Override
    public int stopPlay() {
        url = null;
        show();
        return V2TXLIVE_OK;
    }

    @Override
    public int pauseAudio() {
        audioPaused = true;
        show();
        return V2TXLIVE_OK;
    }

    @Override
    public int resumeAudio() {
        audioPaused = false;
        show();
        return V2TXLIVE_OK;
    }

    @Override
    public int pauseVideo() {
        videoPaused = true;
        show();
        return V2TXLIVE_OK;
    }

    @Override
    public int resumeVideo() {
        videoPaused = false;
        show();
        return V2TXLIVE_OK;
    }

    private void show() {
        if (view != null) {
            view.showState(url == null ? "stopped"
                    : "playing " + url + (videoPaused ? " (video paused)" : "") + (audioPaused ? " (audio paused)" : ""));
        }
    }
}
