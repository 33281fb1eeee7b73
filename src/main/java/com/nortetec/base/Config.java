/*
 * Neither setter touches any state, so they may be called at any time and in any order.
 */
package com.nortetec.base;

/**
 * Process-wide switches of the engine (debug output, a landscape frame seen). Nothing in this
 * program reads them, so they are not kept.
 */
public final class Config {
    public static void setDebug(boolean debug) {
    }

    public static void setLandscape(boolean landscape) {
    }
}
