/*
 * Chat layer of the live room. A two-page ViewPager holds a blank page and the chat page. IM login
 * starts in onCreateView: its first success gives the user's id and name and joins the room's
 * group, and later successes carry the online count. Incoming and own messages are appended to a
 * message list and a text adapter in step, so a tapped row maps to its sender for the card.
 * Leaving the fragment quits the room's group.
 */
package com.daldara.zhibomodel.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldara.userinfo.BBSUserInfoController;
import com.daldara.utils.ToastUtil;
import com.daldara.zhibomodel.control.DaldaRaIMCallBack;
import com.daldara.zhibomodel.control.DaldaRaIMController;
import com.daldara.zhibomodel.control.DaldaRaIMReveiveMsgCallBack;
import com.daldara.zhibomodel.control.DaldaRaIMSendMsgCallBack;
import com.daldara.zhibomodel.control.FollowCallBack;
import com.daldara.zhibomodel.models.DaldaRaLiveDesc;
import com.daldara.zhibomodel.models.DaldaRaMsgDesc;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Layers over the player: page 0 is empty (a clear view of the stream), page 1 the chat with the
 * online count. The chat logs in to IM for the room's group; a user who is not logged in is sent
 * back to the page with result 888 and the liveId.
 */
public class InteractiveFrag extends Fragment {
    /**
     * Static, so it always refers to the pager of the most recently created instance.
     */
    public static ViewPager vp_interactive;
    /**
     * Kept in step with chatAdapter: both are appended together on the UI thread, so row i of the
     * list is msgs.get(i).
     */
    private final List<DaldaRaMsgDesc> msgs = new ArrayList<>();
    private ArrayAdapter<String> chatAdapter;
    private TextView tx_watch_num;
    private EditText et_chat;
    private DaldaRaLiveDesc liveDesc;
    /**
     * Null until IM login succeeds; a message sent before that carries no sender.
     */
    private String userId, nickName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        final Activity activity = getActivity();
        // Requires BBSZhiBoActivity as host, which sets liveDesc before adding this fragment.
        liveDesc = ((BBSZhiBoActivity) activity).liveDesc;
        vp_interactive = (ViewPager) inflater.inflate(layout("frag_interactive"), group, false);
        // Inflated without a parent because instantiateItem adds it to the pager later.
        View chat = inflater.inflate(layout("zhibo_chat"), null);
        // Page 0 is an empty view that leaves the stream unobstructed; page 1 is the chat.
        final View[] pages = {new View(activity), chat};
        vp_interactive.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same two views are added and removed as pages come and go; they are never
                // rebuilt.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Opens on the chat page, and a swipe back shows the bare stream.
        vp_interactive.setCurrentItem(1);
        tx_watch_num = chat.findViewById(id("tx_watch_num"));
        et_chat = chat.findViewById(id("et_chat"));
        ListView lv_chat = chat.findViewById(id("lv_chat"));
        chatAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        lv_chat.setAdapter(chatAdapter);
        lv_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one to msgs, so the position selects the message's sender.
                showCard(msgs.get(position).senderId);
            }
        });
        chat.findViewById(id("bt_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Starts IM login; imCallBack is already built, since field initializers run when the
        // fragment is constructed.
        DaldaRaIMController.getInstance().initTXIM(activity, imCallBack);
        return vp_interactive;
    }

    /**
     * Tells its two kinds of success apart by the watchNum key: {"watchNum":35} updates the
     * counter label to show 35, while a payload without it is the login result.
     */
    private final DaldaRaIMCallBack imCallBack = new DaldaRaIMCallBack() {
        @Override
        public void onSuccess(final JSONObject obj) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (obj.has("watchNum")) {
                        tx_watch_num.setText("在线 " + obj.optInt("watchNum"));
                    } else {
                        userId = obj.optString("userid");
                        nickName = obj.optString("username");
                        // Joins the group named by roomId and passes imCallBack again, so
                        // online-count polls come back to this callback.
                        DaldaRaIMController.getInstance().receiveMsgTIM(liveDesc.roomId, receiveCallBack, imCallBack);
                    }
                }
            });
        }

        @Override
        public void onFail(final String msg) {
            final Activity activity = getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(activity, msg);
                    // The 888 result with the liveId reaches the opener only when the activity
                    // finishes.
                    activity.setResult(888, new Intent().putExtra("liveId", activity.getIntent().getStringExtra("liveId")));
                }
            });
        }
    };

    private final DaldaRaIMReveiveMsgCallBack receiveCallBack = new DaldaRaIMReveiveMsgCallBack() {
        @Override
        public void onSuccess(final DaldaRaMsgDesc msgDesc) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    msgs.add(msgDesc);
                    // A message with an empty nickname, such as an entry notice, shows its text
                    // alone; otherwise the nickname, a full-width colon, then the text.
                    // senderNickName must be non-null here.
                    chatAdapter.add(msgDesc.senderNickName.isEmpty() ? msgDesc.msgText
                            : msgDesc.senderNickName + "：" + msgDesc.msgText);
                }
            });
        }
    };

    private void send() {
        // Trimmed, so blank or whitespace-only input sends nothing.
        String text = et_chat.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        final DaldaRaMsgDesc msg = new DaldaRaMsgDesc();
        msg.msgText = text;
        // The receiver is the room's group, identified by roomId.
        msg.receiverId = liveDesc.roomId;
        msg.senderId = userId;
        msg.senderNickName = nickName;
        DaldaRaIMController.getInstance().sendMsgTIM(msg, new DaldaRaIMSendMsgCallBack() {
            @Override
            public void onSuccess(String s) {
                et_chat.setText("");
                // The IM service gives the sender no copy of the message: the own line goes in here.
                receiveCallBack.onSuccess(msg);
            }

            @Override
            public void onFail(String s) {
                // The callback's thread is not known here, so the toast goes through the UI-thread
                // helper.
                ToastUtil.showToastInThread(getActivity(), s);
            }
        });
    }

    /** The card of a chat member; closing it on the anchor's card updates the anchor layer. */
    private void showCard(final String userId) {
        // Messages with no sender, such as notices, open no card.
        if (userId == null || userId.isEmpty()) {
            return;
        }
        BBSUserInfoController.instance().getGamerInfo(getActivity(), userId, new FollowCallBack() {
            @Override
            public void onSuccess(String isFocused) {
                // Looked up when the card closes, so the current anchor layer in the zhibo_layer
                // container is the one updated.
                Fragment layer = getFragmentManager().findFragmentById(id("zhibo_layer"));
                // Only the card of the user whose id equals roomId updates the layer. The "1" or
                // "0" state is parsed into isFocused and redrawn.
                if (userId.equals(liveDesc.roomId) && layer instanceof LayerFrag2) {
                    liveDesc.isFocused = Integer.parseInt(isFocused);
                    ((LayerFrag2) layer).showLiveInfo(liveDesc);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the room's group when the fragment is destroyed.
        DaldaRaIMController.getInstance().quitRoom(liveDesc.roomId);
    }

    private int layout(String name) {
        // Looked up by name in the host package's resources; an unknown name resolves to 0.
        return getResources().getIdentifier(name, "layout", getActivity().getPackageName());
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getActivity().getPackageName());
    }
}
