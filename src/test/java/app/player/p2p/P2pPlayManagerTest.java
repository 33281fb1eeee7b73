/*
 * Robolectric tests for the peer-to-peer play manager against a local cloud-phone server that
 * records the lines it receives. setUp starts the server and registers a listener. The listener
 * turns first frames, size changes and errors into strings in events and stamps each connect-state
 * change in attempts; both lists are copy-on-write so they can be read while callbacks add to
 * them. Tests connect through play() and poll with await. Some set the manager's package-visible
 * fields directly to force heartbeat or pause states. tearDown releases the player before closing
 * the server.
 */
package app.player.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.cloud.sdk.core.EventCenter;
import com.baidu.armvm.webrtcsdk.widget.WebRtcViewRender;
import com.nortetec.base.DataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.play.CloudPhoneServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2pPlayManagerTest {
    private CloudPhoneServer phone;
    private P2pPlayManager player;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Long> attempts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        phone = new CloudPhoneServer(0);
        Application app = RuntimeEnvironment.getApplication();
        player = new P2pPlayManager(new WebRtcViewRender(app), app);
        player.setSWDataSourceListener(new DataListener() {
            @Override
            public void onFirstFrame(Object source, long timeCost, String detail) {
                events.add("firstFrame");
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                events.add("size " + width + "x" + height);
            }

            @Override
            public void onError(boolean fatal, int code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onConnectStateChanged(int state) {
                // uptimeMillis follows Robolectric's main-looper clock, which idleFor advances, so
                // gaps between attempts are in looper time, not wall time.
                attempts.add(SystemClock.uptimeMillis());
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        player.release();
        phone.close();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the main looper by 20 ms and sleeps 2 ms of real time for background
        // work; 2000 passes allow up to 40 s of looper time and at least 4 s of wall time before
        // the check fails.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
        // The failure message dumps events, attempts, the reconnect count, the remote state and
        // the phone's lines to show where the session stalled.
        assertTrue("timed out; events " + events + ", attempts " + attempts + ", count " + player.reconnectCount + " " + player.remoteState + ", phone " + phone.received, condition.getAsBoolean());
    }

    private void play(int mediaPort) {
        // Media goes to the given port on localhost and signalling goes to the server's signal
        // port; the pad and "7" show up in the phone's lines, for example "online PAD1 7 2".
        player.setParams("127.0.0.1", mediaPort, "PAD1", "7", "token", "s1");
        player.connect("ws://127.0.0.1:" + phone.signalPort() + "/signal");
    }

    @Test
    public void handshakeReachesFirstFrameAndHeartbeatsMeasureRtt() throws Exception {
        play(phone.mediaPort());
        await(() -> events.contains("firstFrame"));
        assertTrue(events.contains("size 720x1280"));
        assertTrue(phone.received.contains("online PAD1 7 2"));
        // Requires more than one heartbeat and an rtt line for the pad, so a round-trip time has
        // been reported.
        await(() -> phone.heartbeats > 1 && phone.received.stream().anyMatch(l -> l.startsWith("rtt PAD1 ")));
        assertTrue(player.lastHeartbeatTime > 0);
    }

    @Test
    public void lostSignallingIsRetriedSevenTimesThreeSecondsApart() throws Exception {
        int port = phone.signalPort();
        // Closing the server before connecting makes every signalling attempt to the old port
        // fail.
        phone.close();
        player.setParams("127.0.0.1", phone.mediaPort(), "PAD1", "7", "token", "s1");
        player.connect("ws://127.0.0.1:" + port);
        await(() -> events.contains("error 30002"));
        // Eight connect-state changes come before error 30002. From the second gap on, each gap
        // must be at least 2500 ms of looper time, so with eight stamps six gaps are checked and
        // the first one is not.
        assertEquals(8, attempts.size());
        for (int i = 2; i < attempts.size(); i++) {
            assertTrue("gap " + (attempts.get(i) - attempts.get(i - 1)), attempts.get(i) - attempts.get(i - 1) >= 2500);
        }
    }

    @Test
    public void heartbeatTimeoutWaitsWhileBitrateFlowsThenReconnects() throws Exception {
        play(phone.mediaPort());
        await(() -> events.contains("firstFrame"));
        // With the heartbeat backdated 11 s and 3 misses, handling message 9 leaves reconnectCount
        // at 0. The same backdating with 11 misses does reconnect, which shows as a second online
        // line and a second first frame.
        player.lastHeartbeatTime = System.currentTimeMillis() - 11000;
        player.beatMissCount = 3;
        // handleMessage is called directly on the test thread, so the check runs before the next
        // assertion.
        player.workHandler.handleMessage(Message.obtain(null, 9));
        assertEquals(0, player.reconnectCount);
        player.lastHeartbeatTime = System.currentTimeMillis() - 11000;
        player.beatMissCount = 11;
        player.workHandler.handleMessage(Message.obtain(null, 9));
        await(() -> phone.received.stream().filter(l -> l.startsWith("online")).count() == 2);
        await(() -> events.stream().filter("firstFrame"::equals).count() == 2);
    }

    @Test
    public void connectionLostDuringPauseReconnectsOnResume() throws Exception {
        play(phone.mediaPort());
        await(() -> events.contains("firstFrame"));
        // Pausing sends avPause. Dropping the connections while paused must only set the pause
        // state to reconnecting; resume then brings a second first frame with no error event.
        player.pause();
        await(() -> phone.received.contains("avPause PAD1 false false"));
        phone.dropConnections();
        await(() -> player.pauseState.reconnecting);
        player.resume();
        await(() -> events.stream().filter("firstFrame"::equals).count() == 2);
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.startsWith("error")));
    }

    @Test
    public void kickEndsTheSessionWithoutReconnect() throws Exception {
        play(phone.mediaPort());
        await(() -> events.contains("firstFrame"));
        // A kick with code 20011 shows up as that error, and only one online line is ever sent, so
        // no reconnect was made.
        phone.kick("PAD1", 20011, "signed in elsewhere");
        await(() -> events.contains("error 20011"));
        assertEquals(1, phone.received.stream().filter(l -> l.startsWith("online")).count());
    }

    @Test
    public void aReleasedPlayerNoLongerTurnsTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The player is released straight away, so an orientation event posted afterwards must
        // leave the activity's requested orientation unspecified.
        new P2pPlayManager(new WebRtcViewRender(activity), activity).release();
        EventCenter.getInstance().post("noRenderVideoFrame", null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
