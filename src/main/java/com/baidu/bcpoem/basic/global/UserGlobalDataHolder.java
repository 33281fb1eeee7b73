/*
 * A single instance, created when the class loads and returned by instance(), that holds the
 * user's bound phone and a thirdParty flag.
 */
package com.baidu.bcpoem.basic.global;

public class UserGlobalDataHolder {
    private static final UserGlobalDataHolder INSTANCE = new UserGlobalDataHolder();
    private String userBindPhone = "";
    private boolean thirdParty;

    public static UserGlobalDataHolder instance() {
        return INSTANCE;
    }

    public void setUserBindPhone(String userBindPhone) {
        this.userBindPhone = userBindPhone;
    }

    public void setThirdParty(boolean thirdParty) {
        this.thirdParty = thirdParty;
    }
}
