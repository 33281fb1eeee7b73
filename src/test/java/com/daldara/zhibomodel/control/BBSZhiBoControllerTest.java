/*
 * Drives the live-room activity opened from the forum. The server gets an anchor and an open room,
 * and the forum's showBbsLive call starts the room screen. The tests check the video view, the
 * anchor card texts, and the chat list fed by the IM SDK's group messages. They also cover follow
 * toggling, leaving and rejoining, rotation, and a viewer who is not logged in, who gets result
 * 888 back to the forum, which then asks the page to log in. Asynchronous replies are waited on
 * with waitFor, and the main looper's clock is moved by hand where the room has timed updates.
 */
package com.daldara.zhibomodel.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldara.ForumCase;
import com.daldara.bbsmain.BBSMainActivity;
import com.daldara.zhibomodel.view.BBSZhiBoActivity;
import com.daldara.zhibomodel.view.LiveInfoDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yxhzaz.youx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class BBSZhiBoControllerTest extends ForumCase {

    /**
     * Every room uses anchor 20001, whose id is both the liveId in the JSON and the IM group the
     * chat is sent to; the controller is returned so callers can drive the lifecycle.
     */
    private ActivityController<BBSZhiBoActivity> openRoom(BBSMainActivity forum) {
        server.addUser("20001", "主播小红");
        server.openRoom("20001", "每晚八点", "欢迎来到直播间");
        forum.showBbsLive("{\"liveId\":\"20001\"}");
        return Robolectric.buildActivity(BBSZhiBoActivity.class, started(forum, BBSZhiBoActivity.class)).setup();
    }

    private BBSZhiBoActivity enterRoom(BBSMainActivity forum) {
        return openRoom(forum).get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aLoggedInViewerWatchesAndChats() {
        BBSMainActivity forum = startForum();
        pageLogin(forum, "10001", "小明");
        BBSZhiBoActivity room = enterRoom(forum);
        TXCloudVideoView video = room.findViewById(R.id.play_tx_cloud_view);
        // The video view's first child is a TextView naming the stream it plays, whose path ends
        // with the anchor id.
        assertEquals("playing rtmp://127.0.0.1/live/20001", ((TextView) video.getChildAt(0)).getText().toString());
        assertEquals("主播小红", text(room.getWindow().getDecorView(), R.id.tx_zhuboName));
        assertEquals("欢迎来到直播间", text(room.getWindow().getDecorView(), R.id.tx_zhubo_info));

        ListView chat = room.findViewById(R.id.lv_chat);
        // Entering posts exactly one notice line for the viewer.
        waitFor("the entry notice", () -> chat.getCount() == 1);
        assertEquals("小明进入直播间", chat.getItemAtPosition(0));
        // The online count is checked only after moving the looper clock one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("在线 1", text(room.getWindow().getDecorView(), R.id.tx_watch_num));

        ((EditText) room.findViewById(R.id.et_chat)).setText("主播好");
        room.findViewById(R.id.bt_send).performClick();
        // Own lines read as name, full-width colon, text.
        waitFor("the own line", () -> chat.getCount() == 2);
        assertEquals("小明：主播好", chat.getItemAtPosition(1));

        // Another member of the room writes: the line reaches the viewer, and only once.
        V2TIMCallback done = new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        // A second IM user logs in, joins group 20001 and sends a text through the same SDK
        // singleton that the logout check at the end reads.
        V2TIMManager.getInstance().login("20002", "sig-20002", done);
        V2TIMManager.getInstance().joinGroup("20001", "", done);
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("晚上好"), null,
                "20001", V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        // Other members appear by their IM id; the wait ends as soon as the line is the last item.
        waitFor("the other member's line", () -> "20002：晚上好".equals(chat.getItemAtPosition(chat.getCount() - 1)));
        // Idling once more lets any repeated delivery arrive before the whole list is compared, so
        // a duplicate line would fail the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("小明进入直播间", "小明：主播好", "20002进入直播间", "20002：晚上好"),
                IntStream.range(0, chat.getCount()).mapToObj(chat::getItemAtPosition).collect(Collectors.toList()));

        // Clicking the viewer's own line at position 1 opens a LiveInfoDialog card for the sender,
        // with the follow icon hidden.
        chat.performItemClick(null, 1, 1);
        waitFor("the sender's card", () -> ShadowDialog.getLatestDialog() instanceof LiveInfoDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("小明", text(card.getWindow().getDecorView(), R.id.tx_zhuboName));
        assertEquals(View.GONE, card.findViewById(R.id.iv_zhuboGuanzhu).getVisibility());
        // A touch-down on the card's ll_zhubo area closes the card.
        card.findViewById(R.id.ll_zhubo).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(card.isShowing());

        // Closing the room and then logging out of the forum must also leave no IM user logged in.
        room.findViewById(R.id.zhibo_close).performClick();
        assertTrue(room.isFinishing());
        forum.userLogout();
        assertNull(V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void aViewerLeavesAndComesBack() {
        BBSMainActivity forum = startForum();
        pageLogin(forum, "10001", "小明");
        ActivityController<BBSZhiBoActivity> first = openRoom(forum);
        waitFor("the entry notice", () -> ((ListView) first.get().findViewById(R.id.lv_chat)).getCount() == 1);
        // The first room is closed and driven through pause, stop and destroy, so its teardown has
        // run before the room is entered again.
        first.get().findViewById(R.id.zhibo_close).performClick();
        first.pause().stop().destroy();
        ListView chat = enterRoom(forum).findViewById(R.id.lv_chat);
        waitFor("the entry notice again", () -> chat.getCount() == 1);
        // Even after 61 seconds of looper time, the first line is still the rejoin's entry notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("小明进入直播间", chat.getItemAtPosition(0));
    }

    @Test
    public void theRoomTurnsWithTheScreen() {
        BBSMainActivity forum = startForum();
        pageLogin(forum, "10001", "小明");
        // recreate() rebuilds the activity as a configuration change would; afterwards three
        // fragments are attached, the chat gets its entry notice again and the anchor name is
        // shown.
        BBSZhiBoActivity room = openRoom(forum).recreate().get();
        assertEquals(3, room.getSupportFragmentManager().getFragments().size());
        waitFor("the entry notice", () -> ((ListView) room.findViewById(R.id.lv_chat)).getCount() == 1);
        assertEquals("主播小红", text(room.getWindow().getDecorView(), R.id.tx_zhuboName));
    }

    @Test
    public void aViewerNotLoggedInIsSentBackToThePageToLogIn() {
        BBSMainActivity forum = startForum();
        BBSZhiBoActivity room = enterRoom(forum);
        // Without a login the room sets result 888 by itself; the test waits for it, closes the
        // room and hands the result to the forum using the room's starting intent.
        waitFor("the login refusal", () -> shadowOf(room).getResultCode() == 888);
        room.findViewById(R.id.zhibo_close).performClick();
        shadowOf(forum).receiveResult(room.getIntent(), 888, shadowOf(room).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The forum reacts by calling liveLogin in the page with the same live JSON that opened
        // the room.
        assertEquals("javascript:liveLogin('{\"liveId\":\"20001\"}')", shadowOf(page(forum)).getLastLoadedUrl());
    }

    @Test
    public void theAnchorCardFollowsAndUnfollows() {
        BBSMainActivity forum = startForum();
        pageLogin(forum, "10001", "小明");
        ImageView follow = enterRoom(forum).findViewById(R.id.iv_zhuboGuanzhu);
        // The icon starts as iv_guanzhu; each click toggles the server's follow relation, and the
        // drawable swaps once the reply arrives, hence the waits.
        assertEquals(R.mipmap.iv_guanzhu, shadowOf(follow.getDrawable()).getCreatedFromResId());

        follow.performClick();
        waitFor("following", () -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.mipmap.iv_yiguanzhu);
        assertTrue(server.follows("10001", "20001"));
        follow.performClick();
        waitFor("unfollowing", () -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.mipmap.iv_guanzhu);
        assertFalse(server.follows("10001", "20001"));
    }
}
