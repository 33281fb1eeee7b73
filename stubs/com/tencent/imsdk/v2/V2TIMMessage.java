/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served here and needs Tencent's cloud: see V2TIMManager. */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    final V2TIMTextElem textElem;
    String groupID;
    String sender;
    String nickName = "";
    String cloudCustomData;

    V2TIMMessage(String text) {
        textElem = new V2TIMTextElem(text);
    }

    public String getGroupID() {
        return groupID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    /**
     * Fixed to text: only text messages exist here, while the SDK reports each message's type.
     */
    public int getElemType() {
        return V2TIM_ELEM_TYPE_TEXT;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }
}
