/*
 * A static table from error code to a fixed user tip, filled once when the class loads.
 */
package com.baidu.bcpoem.core.auth;

import java.util.HashMap;
import java.util.Map;

/** Error codes that BcpOemSdk.bcpOemStart reports, with their tips. */
public class AuthError {
    public static final Map<Integer, String> ERROR_TIP = new HashMap<>();

    static {
        ERROR_TIP.put(610004, "登录授权失败");
        ERROR_TIP.put(610005, "登录信息保存失败");
        ERROR_TIP.put(610007, "获取用户信息失败");
    }
}
