/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served here: see V2TIMManager. */
package com.tencent.imsdk.v2;

import java.util.Set;

public class V2TIMGroupManager {

    /** The number of users now in the group. */
    public void getGroupOnlineMemberCount(String groupID, final V2TIMValueCallback<Integer> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        final int count;
        synchronized (im) {
            Set<String> members = im.groups.get(groupID);
            count = members == null ? 0 : members.size();
        }
        V2TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(count);
            }
        });
    }
}
