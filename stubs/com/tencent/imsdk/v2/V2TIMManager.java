/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the real SDK is not served here and
 * needs Tencent's cloud. This one keeps the chat service in memory for the one process: the
 * logged-in user, group members and nicknames. A text message goes to the listeners of the other
 * members (each listener belongs to the user logged in when it was added), member-enter events to
 * the listeners of this process, on the main thread as from the SDK.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();

    final List<V2TIMSDKListener> sdkListeners = new ArrayList<>();
    final List<V2TIMGroupListener> groupListeners = new ArrayList<>();
    /** Each listener with the user who was logged in when it was added. */
    final Map<V2TIMAdvancedMsgListener, String> msgListeners = new LinkedHashMap<>();
    final Map<String, Set<String>> groups = new HashMap<>();
    final Map<String, String> nickNames = new HashMap<>();
    String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    /** Callbacks come later on the main thread, as from the SDK. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public synchronized void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        // Every SDK listener then hears onConnecting and onConnectSuccess, even when sdkAppID is
        // not positive and false is returned, and onConnectFailed never comes; the SDK reports
        // onConnectFailed when it cannot reach its servers.
        final List<V2TIMSDKListener> listeners = new ArrayList<>(sdkListeners);
        post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMSDKListener listener : listeners) {
                    listener.onConnecting();
                    listener.onConnectSuccess();
                }
            }
        });
        return sdkAppID > 0;
    }

    public synchronized void login(final String userID, String userSig, final V2TIMCallback callback) {
        // Only checks that userID and userSig are non-empty, so any non-empty signature logs in
        // here; the SDK has its server verify the userSig.
        final boolean ok = userID != null && !userID.isEmpty() && userSig != null && !userSig.isEmpty();
        if (ok) {
            loginUser = userID;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(70001, "userSig is empty");
                }
            }
        });
    }

    /** Leaves every group the user joined and ends the session. */
    public synchronized void logout(final V2TIMCallback callback) {
        for (Set<String> members : groups.values()) {
            members.remove(loginUser);
        }
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    public synchronized void setSelfInfo(V2TIMUserFullInfo info, final V2TIMCallback callback) {
        if (loginUser != null) {
            nickNames.put(loginUser, info.nickName);
        }
        final boolean ok = loginUser != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
                }
            }
        });
    }

    /** Joining tells the group's listeners in this process that the user entered. */
    public synchronized void joinGroup(final String groupID, String message, final V2TIMCallback callback) {
        if (loginUser == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        Set<String> members = groups.get(groupID);
        if (members == null) {
            members = new LinkedHashSet<>();
            groups.put(groupID, members);
        }
        members.add(loginUser);
        final String userID = loginUser;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                V2TIMGroupMemberInfo member = new V2TIMGroupMemberInfo(nickName(userID));
                for (V2TIMGroupListener listener : listeners(groupListeners)) {
                    listener.onMemberEnter(groupID, Collections.singletonList(member));
                }
            }
        });
    }

    public synchronized void quitGroup(String groupID, V2TIMCallback callback) {
        Set<String> members = groups.get(groupID);
        if (members != null) {
            members.remove(loginUser);
        }
        // Runs the callback at once on the calling thread and always reports success, even with no
        // one logged in; the SDK's callbacks arrive later on the main thread.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    public synchronized void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    synchronized String nickName(String userID) {
        String nickName = nickNames.get(userID);
        return nickName == null ? userID : nickName;
    }

    synchronized <T> List<T> listeners(List<T> list) {
        return new ArrayList<>(list);
    }
}
