package com.nortetec.base.bean;

/**
 * Settings for the engine's camera and microphone encoder (see AVEncoderConfig).
 */
public class AVEncodeParamsBean {
}
