package com.nortetec.base.bean;

/**
 * Encoder settings for the camera and microphone streams sent to the cloud phone.
 */
public class AVEncodeParamsBean {
    public int videoWidth = 1280;
    public int videoHeight = 720;
    public int frameRate = 20;
    public int audioSampleRate = 8000;
}
