package com.cyjh.ddysdk.order.base.bean;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): a notice the stream pushes; only logged by the app. */
public class NoticeSyncInfo {
    public String Content;

    @Override
    public String toString() {
        return "NoticeSyncInfo{" + Content + "}";
    }
}
