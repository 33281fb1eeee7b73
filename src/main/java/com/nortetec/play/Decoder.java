/*
 * Identifies a decoder by an integer id.
 */
package com.nortetec.play;

/**
 * A decoder that reads a data source.
 */
public interface Decoder {
    int getId();
}
