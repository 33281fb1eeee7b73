package com.cyjh.ddy.media.media.listener;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): a request the phone sends up the stream ("shake", "nroot"). */
public interface IHwySdkFuncProcess {
    void request(String data);
}
