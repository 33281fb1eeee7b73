/* Stand-in for the Tencent LiteAV live player (com.tencent.live2), not served here: see V2TXLivePlayerImpl. */
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {
    int setRenderView(TXCloudVideoView view);

    int startPlay(String url);

    int stopPlay();

    int pauseAudio();

    int resumeAudio();

    int pauseVideo();

    int resumeVideo();
}
