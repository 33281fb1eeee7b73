package com.cyjh.ddy.media.media;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): the stream's action codes. */
public class ActionCode {
    /** The first frame is shown. */
    public static final int FIRST_FRAME = 8004;
    /** The phone stopped running; the stream ends. */
    public static final int DEVICE_OFFLINE = 2001;
    /** Another user took the phone over; the stream ends quietly. */
    public static final int KICKED_OUT = 2002;

    /** Codes 2000-2999 end the stream. */
    public static boolean isErrExitAction(int code) {
        return code >= 2000 && code < 3000;
    }
}
