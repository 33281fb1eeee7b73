/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served here and needs Tencent's cloud: see V2TIMManager. */
package com.tencent.imsdk.v2;

/** Online state of a user; the stand-in reports no status changes. */
public class V2TIMUserStatus {
}
