package com.baidu.bcpoem.basic.global;

/**
 * Process-wide flags held by one instance made when the class loads; instance() always returns
 * that same object, so a value set anywhere is seen everywhere in the process.
 */
public class GlobalDataHolder {
    private static final GlobalDataHolder INSTANCE = new GlobalDataHolder();
    private boolean autoLoginSuccess;
    private boolean autoPlay;
    private boolean iosPadPurchaseEnabled;

    public static GlobalDataHolder instance() {
        return INSTANCE;
    }

    public boolean isIosPadPurchaseEnabled() {
        return iosPadPurchaseEnabled;
    }

    public void setIosPadPurchaseEnabled(boolean enabled) {
        iosPadPurchaseEnabled = enabled;
    }

    public void setAutoLoginSuccess(boolean autoLoginSuccess) {
        this.autoLoginSuccess = autoLoginSuccess;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
