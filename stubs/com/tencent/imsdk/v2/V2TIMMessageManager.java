/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served here: see V2TIMManager. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMMessageManager {

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(text);
    }

    /**
     * A group message reaches the listeners of the group's other members; a one-to-one message
     * those of the receiver. The sender hears only the send callback.
     */
    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, Object offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        // priority, onlineUserOnly and offlinePushInfo are ignored here, unlike the SDK; only
        // listeners added in this process are reached.
        V2TIMManager im = V2TIMManager.getInstance();
        final int error;
        final List<V2TIMAdvancedMsgListener> recipients = new ArrayList<>();
        synchronized (im) {
            Set<String> members = groupID == null ? null : im.groups.get(groupID);
            if (im.loginUser == null) {
                error = V2TIMManager.ERR_NOT_LOGGED_IN;
            } else if (groupID != null && (members == null || !members.contains(im.loginUser))) {
                error = V2TIMManager.ERR_NOT_GROUP_MEMBER;
            } else {
                error = 0;
                message.groupID = groupID;
                message.sender = im.loginUser;
                message.nickName = im.nickName(im.loginUser);
                for (Map.Entry<V2TIMAdvancedMsgListener, String> listener : im.msgListeners.entrySet()) {
                    String owner = listener.getValue();
                    if (groupID == null ? owner != null && owner.equals(receiver)
                            : !im.loginUser.equals(owner) && members.contains(owner)) {
                        recipients.add(listener.getKey());
                    }
                }
            }
        }
        V2TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    callback.onError(error, error == V2TIMManager.ERR_NOT_LOGGED_IN ? "not logged in" : "not a group member");
                    return;
                }
                callback.onSuccess(message);
                for (V2TIMAdvancedMsgListener listener : recipients) {
                    listener.onRecvNewMessage(message);
                }
            }
        });
        return String.valueOf(System.nanoTime());
    }

    /** The listener hears the messages sent to the user logged in now. */
    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager im = V2TIMManager.getInstance();
        synchronized (im) {
            // The owner is fixed now: added before login it stays null and hears nothing; the
            // SDK's listener follows whoever is logged in.
            im.msgListeners.put(listener, im.loginUser);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager im = V2TIMManager.getInstance();
        synchronized (im) {
            im.msgListeners.remove(listener);
        }
    }
}
