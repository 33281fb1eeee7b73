/*
 * Holds process-wide application settings as public mutable static fields: app identity and
 * version, agreement and service URLs, backend hosts, channel identifiers and feature switches.
 * The class assigns nothing beyond the defaults, so readers see empty strings, null, false or 0
 * until other code writes them. Reads and writes happen directly on the fields with no
 * synchronization across threads.
 */
package com.baidu.bcpoem.basic;

public class AppBuildConfig {

    public static String applicationId = "com.heaven.chenbao";
    public static String appName = "云手机";

    public static boolean debug = false;
    public static String appVersionName = "";

    //组件共用字段
    public static String customerQQ;//客服QQ
    public static String licenseUrl;//使用方协议地址
    public static String userAgreementUrl;//用户协议地址
    public static String privacyPolicyUrl;//隐私政策地址
    public static String disclaimerUrl;//免责声明

    public static String vipServicePrivacyUrl;//会员服务协议
    public static String officialWebsite;//官网地址
    public static String checkVersionUrl;//检查更新地址

    public static String authority;//接口权限 工具使用

    /**
     * These four hosts default to empty rather than null, so they can be concatenated or compared
     * without a null check before they are configured.
     */
    public static String sjHost = "";//对应线上、预发、测试数据配置
    public static String payHost = "";
    public static String statisticsHost = "";
    public static String hostAddress = "";

    public static String merchantId = "10012";//渠道id
    public static String clientId = "";// 推广参数id
    public static String utdId = "";

    //控制码
    public static boolean supportAccountManage;//账号管理
    public static boolean supportPersonalCenter;//个人中心
    public static boolean supportPurchase;//购买
    public static boolean supportAbout;//关于
    public static int homeTitleMode;//首页标题示例
    public static int versionCode;
    public static String versionName="";
    public static int sSwitchHostAddress = 0;
}
