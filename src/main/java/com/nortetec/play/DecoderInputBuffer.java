package com.nortetec.play;

/**
 * One encoded frame handed from a data source to a decoder.
 */
public class DecoderInputBuffer {
}
