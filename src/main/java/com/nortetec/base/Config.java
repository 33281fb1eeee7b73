package com.nortetec.base;

/**
 * Process-wide player switches.
 */
public final class Config {
    public static boolean debug;
    /**
     * Set once a landscape frame has been seen.
     */
    public static boolean landscape;

    public static void setDebug(boolean debug) {
        Config.debug = debug;
    }

    public static void setLandscape(boolean landscape) {
        Config.landscape = landscape;
    }
}
