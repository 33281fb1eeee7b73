package com.baidu.armvm.mciwebrtc;

/**
 * Stand-in for the streaming SDK's video decoder: the frames decoded and the time they took since
 * the player last read them.
 */
public class VideoDecoderWrapper {
    public static volatile int sDecodeNum;
    public static volatile int sDecodeTimeMs;
}
