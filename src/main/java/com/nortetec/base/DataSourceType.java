/*
 * Two values; DataListener's source-specific callbacks take one to name the stream.
 */
package com.nortetec.base;

/**
 * The stream a player event comes from.
 */
public enum DataSourceType {
    TCP, WEBRTC
}
