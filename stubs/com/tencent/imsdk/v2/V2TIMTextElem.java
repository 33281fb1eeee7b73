/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served here and needs Tencent's cloud: see V2TIMManager. */
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    final String text;

    V2TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
