/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served here and needs Tencent's cloud: see V2TIMManager. */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMGroupListener {
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }
}
