/*
 * Robolectric tests for VideoRecorder feeding a PlaySdkManager2 player. avcEncoder registers a
 * fake H.264 codec whose outputs are fixed byte arrays. The first test forwards encoded camera
 * frames through frameCallback to sendAVData, alongside one microphone PCM read. SWRuntime must
 * then record a separate SPS packet, PPS packet and frame packet, plus the audio packet. The
 * second test, with no encoder registered, checks that a second startRecording ends the thread
 * left waiting by the first.
 */
package media.video.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.util.ErrorListener;
import com.nortetec.play.MCISdkView;
import com.nortetec.play.PlaySdkManager2;
import com.nortetec.play.SWRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.device.util.AppHelper;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nortetec.play.SWViewDisplay")
public class VideoRecorderTest {
    /** The device's H.264 encoder: its first output holds the SPS (7 bytes) and PPS (6 bytes), then IDR frames. */
    private static void avcEncoder() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build()).build());
        // A one-element array is the counter the codec lambda can change, since captured locals
        // must be effectively final.
        int[] frames = {0};
        // Input buffers hold one 320x240 YUV 4:2:0 frame, 320 * 240 * 3 / 2 = 115,200 bytes;
        // 64-byte output buffers fit the 13-byte first output.
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(320 * 240 * 3 / 2, 64, (in, out) -> {
            // Moving the position to the limit marks the whole input frame as consumed.
            in.position(in.limit());
            // The first output is a 4-byte start code plus 3 bytes (7 in all), then another start
            // code plus 2 bytes (6); every later output is the same 8 bytes.
            out.put(frames[0]++ == 0 ? new byte[]{0, 0, 0, 1, 0x67, 1, 2, 0, 0, 0, 1, 0x68, 3} : new byte[]{0, 0, 0, 1, 0x65, 9, 9, 9});
        });
        ShadowMediaCodec.addEncoder("avc.encoder", config);
        // Encoder and decoder share this config, so both advance the same frames counter.
        ShadowMediaCodec.addDecoder("avc.encoder", config);
    }

    @Test
    public void cameraAndMicrophoneReachTheCloudPhoneWithSpsAndPpsApart() throws Exception {
        avcEncoder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MCISdkView view = new MCISdkView(activity);
        // The key service refuses (10005); the player is then built directly.
        PlaySdkManager2.init(activity.getApplication(), null, 9000, true, null, "pub", "key", "secret", true, "product");
        PlaySdkManager2 player = new PlaySdkManager2(activity);
        player.setPlayerStatus(new ErrorListener(activity));
        player.setSoftDecode(true);
        player.setParams(new SWPlayInfo(0, "PAD1", null), "com.example", 9000, 30, view, null);
        player.startDecoding();

        // README, camera and microphone: encoded camera frames and microphone PCM go out through the player.
        VideoRecorder recorder = VideoRecorder.InstanceHolder.instance;
        // The recorder's size matches the 320x240 format registered in avcEncoder.
        recorder.videoWidth = 320;
        recorder.videoHeight = 240;
        // Each encoded frame goes out as AV data type 212 with its key type; the microphone PCM
        // below goes out as type 211.
        recorder.frameCallback = (data, keyType) -> player.sendAVData(212, keyType, data);
        assertTrue(recorder.startRecording(activity, null));
        AudioRecord mic = AppHelper.createAudioRecord();
        mic.startRecording();
        byte[] pcm = new byte[3200];
        // The read must fill all 3200 bytes, since SWRuntime has to record "audio 0 3200";
        // Arrays.copyOf trims the buffer to what was read.
        int read = mic.read(pcm, 0, pcm.length);
        player.sendAVData(211, 0, Arrays.copyOf(pcm, read));

        // Polls every 10 ms, for about two seconds at most, until the first frame packet after SPS
        // and PPS has arrived.
        for (int i = 0; i < 200 && !SWRuntime.getInstance().received().contains("video 2 8"); i++) Thread.sleep(10);
        recorder.cameraManager.stop();
        recorder.recorderThread.stopped = true;
        mic.release();
        List<String> received = SWRuntime.getInstance().received();
        assertTrue(received.contains("audio 0 3200"));
        // distinct() collapses the repeated 8-byte frames, leaving the 13-byte first output split
        // into its 7-byte SPS and 6-byte PPS, then one frame.
        assertEquals(List.of("video 0 7", "video 1 6", "video 2 8"),
                received.stream().filter(c -> c.startsWith("video")).distinct().collect(Collectors.toList()));
        player.stopPlay(true);
        // After stopPlay, waits for about one second at most for received() to empty before the
        // test ends.
        for (int i = 0; i < 100 && !SWRuntime.getInstance().received().isEmpty(); i++) Thread.sleep(10);
    }

    @Test
    public void startingAgainWithoutAReadyEncoderEndsTheWaitingThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        VideoRecorder recorder = new VideoRecorder(); // no H.264 encoder here
        assertTrue(recorder.startRecording(activity, null));
        VideoRecorderThread first = recorder.recorderThread;
        // The second call replaces recorderThread and must end the first thread, which is joined
        // for up to 2 s and then checked as no longer alive.
        assertTrue(recorder.startRecording(activity, null));
        first.join(2000);
        assertFalse(first.isAlive());
        recorder.cameraManager.stop();
        recorder.recorderThread.stopped = true;
        // The interrupt wakes the new thread if it is blocked waiting, so it can see the stopped
        // flag.
        recorder.recorderThread.interrupt();
    }
}
