/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served here: see V2TIMManager. */
package com.tencent.imsdk.v2;

import java.util.Set;

public class V2TIMMessageManager {

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(text);
    }

    /**
     * A group message reaches the listeners of this process while the sender is a member of the
     * group; a one-to-one message when the receiver is the user logged in here.
     */
    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, Object offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        final int error;
        final boolean deliver;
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
            }
            deliver = error == 0 && (groupID != null || im.loginUser.equals(receiver));
        }
        V2TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    callback.onError(error, error == V2TIMManager.ERR_NOT_LOGGED_IN ? "not logged in" : "not a group member");
                    return;
                }
                callback.onSuccess(message);
                if (deliver) {
                    for (V2TIMAdvancedMsgListener listener : im.listeners(im.msgListeners)) {
                        listener.onRecvNewMessage(message);
                    }
                }
            }
        });
        return String.valueOf(System.nanoTime());
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager im = V2TIMManager.getInstance();
        synchronized (im) {
            im.msgListeners.add(listener);
        }
    }
}
