/*
 * App-wide constants: view modes, card/list sync codes, plan and time-card types, extension
 * service states and codes, root switch states, group actions and order filters, tab and user-type
 * selectors, install results, and shell command strings for the xm module switch. OrderManager's
 * GroupId starts from POP_GROUP_ORDER_ALL.
 */
package com.gallelia.ddy.tools.constans;

public class Constants {

    public static final int MYVIEW = 1;

    public static final int INDEXT = 0;

    /**
     * Sync codes run from 1 to 3 and overlap in value with MYVIEW and LIST_VIEW, so compare them
     * only within their own group.
     */
    public static final int CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_RESTART = 1;

    public static final int CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_OVER = 2;

    public static final int CARD_VIEW_SYNCHRONIZATION_LIST_VIEW_RESET = 3;


    /**
     * These are not final: LIST_VIEW, CARE_VIEW and POSITON are mutable statics, so any code can
     * change them for the whole process.
     */
    public static int LIST_VIEW = 1;

    public static int CARE_VIEW = 0;

    public static int POSITON = 1;


    /*连续包年
             *包月等套餐类型key
             */
    public static final String ORDER_TYPE_HWY = "HWY";
    public static final String ORDER_TYPE_XBY = "XBY";

    public static final int TIME_CARD_LONG = 0;
    /**
     * -1 stands apart from the card-type codes 0, 3 and 4 as the all-cards value.
     */
    public static final int TIME_CARD_ALL = -1;
    public static final int TIME_CARD_MONTH_VIP = 3;
    public static final int TIME_CARD_MONTH_GVIP = 4;

    /**
     * 扩展服务状态
     */
    public static final int EXTEND_SERVICE_STATE_CLOSED = 0; // 未开通
    public static final int EXTEND_SERVICE_STATE_OPEN = 1; // 已开通
    public static final int EXTEND_SERVICE_STATE_FREE = 2; // 可免费使用
    public static final int EXTEND_SERVICE_STATE_PRIVILEGE_FREE = 3; // VIP会员可免费使用

    public static final int EXTEND_BUY_POS_OUT = 0;
    public static final int EXTEND_BUY_POS_IN = 1;
    public static final String EXTEND_SERVICE_CODE_NROOT = "NROOT";
    public static final String EXTEND_SERVICE_CODE_YJXJ = "YJXJ";
    public static final String EXTEND_SERVICE_CODE_SJBF = "SJBF";
    public static final String EXTEND_SERVICE_CODE_ESYS = "ESYS";
    public static final String EXTEND_SERVICE_CODE_EYYY = "EYYY";
    public static final String EXTEND_SERVICE_CODE_SJBC = "SJBC";
    public static final String EXTEND_SERVICE_CODE_IPDL = "IPDL";
    public static final String EXTEND_SERVICE_CODE_SCWJ = "SCWJ";
    public static final String EXTEND_SERVICE_CODE_SBKL = "SBKL";
    public static final String EXTEND_SERVICE_CODE_XNDW = "XNDW";
    public static final String EXTEND_SERVICE_CODE_PLCZ = "PLCZ";

    //root开关状态
    public static final int ROOT_SWITCH_ON = 0;
    public static final int ROOT_SWITCH_OFF = 1;
    public static final int ROOT_STATE_NOTIP = 2;

    //分组创建方式
    public static final int CREATE = 1;
    public static final int CHOOES = 2;
    public static final int DELETE = 3;

    //增加按机型分组的回退标识
    public static final int TO_ORIGINAL_POSTION_ITEM = 4;

    public static final int POP_ORDER_ALL = 100;

    /**
     * Group ids are longs, unlike the int POP_ORDER_ALL: -1 selects all orders, 0 the default
     * group and -2 the create-group entry.
     */
    public static final long POP_GROUP_ORDER_ALL = -1;
    public static final long POP_DEFAULT_GROUP_ORDER_ALL = 0;
    public static final long POP_GROUP_CREATE_GROUP = -2;

    public static final int CARD_ROUND_RADIUS_DP = 26;//用于卡片全选背景显示

    public static final int WHERE_WELCOME = 1;

    public static final String REFRESH_ALL = "refresh_all";
    //安装包
    public static final int TAB_APK = 0;
    //文件
    public static final int TAB_FILE = 1;
    //    总用户
    public static final int USER_TYPE_ALL = 0;
    //    新增用户
    public static final int USER_TYPE_ADD = 1;
    //    今日交易用户
    public static final int USER_TYPE_RECHARGE = 2;

    /**
     * 安装结果
     */
    public static final int STATE_INSTALL_SUCCESS = 1;
    public static final int STATE_INSTALL_FAIL = 2;

    /**
     * xm 模块开关命令
     */
    public static class BaiduXPosed {

        /**
         * The query reads the state; install and uninstall differ only in setting xm.enabled to
         * true or false.
         */
        public static final String COMMAND_QUERY_STATE = "dg dump xm";
        public static final String COMMAND_INSTALL = "dg config -a xm.enabled=true";
        public static final String COMMAND_UNINSTALL = "dg config -a xm.enabled=false";
    }


}
