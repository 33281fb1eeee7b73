/*
 * Holds the state a media data source shares with the player: a codec name, a primary and a
 * secondary decoder slot, a flags word, an error listener, and a listener and callback that owners
 * install through setters. The accessors here only store and return these fields.
 */
package com.nortetec.play;

import com.nortetec.base.util.ErrorListener;

public class BaseDataSource {
    public int configure(int type, int width, int height, int fps, int bitrate,
        int gop, int profile, int level, int options) {
        throw null;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public String getCodecName() {
        return codecName;
    }

    /**
     * Event sink installed through setListener: onEvent passes the source with an event code, an
     * extra value and a needChecked flag, and onStatus passes it with a status code.
     */
    protected interface DataSourceListener {
        void onEvent(BaseDataSource source, int what, int extra, boolean needChecked);

        void onStatus(BaseDataSource source, int status);
    }

    /**
     * Installed through setCallback; onReady receives the source it belongs to.
     */
    protected interface DataSourceCallback {
        void onReady(BaseDataSource source);
    }

    protected String codecName;
    /**
     * Private, so subclasses reach it only through getPrimaryDecoder and setPrimaryDecoder,
     * whereas secondaryDecoder is also visible to them directly.
     */
    private Decoder primaryDecoder;
    protected Decoder secondaryDecoder;
    protected byte[] data = new byte[0];
    protected int flags = 0;
    public ErrorListener errorListener;


    protected int getFlags() {
        throw null;
    }

    protected Decoder getPrimaryDecoder() {
        return primaryDecoder;
    }

    protected Decoder getSecondaryDecoder() {
        return secondaryDecoder;
    }

    protected long getPosition() {
        throw null;
    }


    protected void setPrimaryDecoder(Decoder decoder) {
        primaryDecoder = decoder;
    }


    protected void setSecondaryDecoder(Decoder decoder) {
        secondaryDecoder = decoder;
    }


    /**
     * Package-private, unlike the other setters, so only classes in com.nortetec.play can change
     * the flags word.
     */
    void setFlags(int flags) {
        this.flags = flags;
    }


    protected void setCallback(DataSourceCallback callback) {
        this.callback = callback;
    }

    protected void setListener(DataSourceListener listener) {
        this.listener = listener;
    }


    protected int readBuffer(DecoderInputBuffer decoderInputBuffer, int mode) {
        throw null;
    }


    protected int fillBuffer(DecoderInputBuffer decoderInputBuffer, int mode) {
        throw null;
    }


    protected void prepare(int type) {
        throw null;
    }

    /**
     * Nulls the public field; setErrorListener can install a listener again afterwards.
     */
    protected void clearErrorListener() {
       errorListener=null;
    }

    protected void release() {
        throw null;
    }

    protected KeyEventHandler getKeyHandler() {
        throw null;
    }

    protected DataSourceCallback callback = null;
    protected DataSourceListener listener = null;
}
