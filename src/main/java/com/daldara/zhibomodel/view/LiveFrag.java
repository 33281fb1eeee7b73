/*
 * Plays one room's stream in a fragment with Tencent's V2TXLivePlayer, drawing into a
 * TXCloudVideoView. onCreateView adds the keep-screen-on flag to the host window, creates the
 * player, binds the render view and starts playing liveDesc.roomUrl. The fragment lifecycle then
 * drives the same player instance: onStart starts it again, onResume and onPause resume or pause
 * audio and video, and onStop and onDestroy stop it.
 */
package com.daldara.zhibomodel.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.daldara.zhibomodel.models.DaldaRaLiveDesc;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yxhzaz.youx.R;

public class LiveFrag extends Fragment {
    private final static String TAG = "LivePlayActivity";

    private V2TXLivePlayer mLivePlayer;
    private TXCloudVideoView mPlayRenderView;
    private String zhiboPath = "http://vfx.mtime.cn/Video/2019/03/21/mp4/190321153853126488.mp4";
    private String type = "zhibo";
    private DaldaRaLiveDesc liveDesc;

    /**
     * liveDesc must be non-null, because onCreateView reads roomUrl from it directly.
     */
    public LiveFrag(DaldaRaLiveDesc liveDesc) {
        this.liveDesc = liveDesc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        super.onCreate(bundle);
        View view = inflater.inflate(getResources().getIdentifier("liveplay_activity_live_play", "layout", getActivity().getPackageName()), null);
        // Keep screen alive.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d("kxd", "liveDesc, " + liveDesc.roomUrl);
        mPlayRenderView = (TXCloudVideoView) view.findViewById(R.id.play_tx_cloud_view);
        mLivePlayer = new V2TXLivePlayerImpl(getActivity());
        mLivePlayer.setRenderView(mPlayRenderView);
        // Replacing the default path here means that every later startPlay in onStart reuses the
        // room's URL.
        zhiboPath = liveDesc.roomUrl;
        mLivePlayer.startPlay(zhiboPath);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("kxd", "onStart");

        // After onStop has stopped playback, coming back to the foreground restarts it from
        // zhiboPath. mLivePlayer already exists by now, because onCreateView runs before onStart.
        mLivePlayer.startPlay(zhiboPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("kxd", "onResume");

        // Audio and video are resumed separately, mirroring the two pause calls in onPause.
        mLivePlayer.resumeAudio();
        mLivePlayer.resumeVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("kxd", "onResume");

        mLivePlayer.pauseAudio();
        mLivePlayer.pauseVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("kxd", "onResume");

        // Stopping here, rather than only pausing, means the next onStart has to reconnect through
        // startPlay.
        mLivePlayer.stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("kxd", "onResume");

        mLivePlayer.stopPlay();
    }
}
