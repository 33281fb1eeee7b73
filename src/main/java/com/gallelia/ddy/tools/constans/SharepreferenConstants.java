/*
 * Keys used with SharedPreferences for account credentials, upload and preset data, root-service
 * flags, live-video quality, view toggles and batch sorting.
 */
package com.gallelia.ddy.tools.constans;

/**
 * class des:  SharedPreferences相关
 *
 */
public class SharepreferenConstants {

    public static final String UCID = "account_ucid";

    public static final String USER_TOKEN = "account_user_token";

    public static final String ACCOUNT_KEY = "account";

    public static final String SP_NAME_UPLOAD = "sp_name_upload";

    public static final String UP_FAIL = "up_fail";

    public static final String SP_NAME_PRESET = "sp_name_preset";

    public static final String PRESET_JSON_DATA = "preset_json_data";

    public static final String BUY_ROOT_SERVICE_FLAG = "buy_root_service_flag";

    /**
     * This key ends in an underscore, unlike every other key here.
     */
    public static final String ROOT_TIP_ORDERID = "root_tip_";/*保存ROOT权限弹窗提示首次点查看安装权限的订单*/

    public static final String VIDEO_RATE_IS_AUTO = "video_rate_is_auto";/*直播清晰度是否自动*/

    public static final String LASTED_VIDEO_RATE = "lasted_video_rate";/*直播清晰度上一次的值*/
/*记录直播界面item position*/
    public static final String LIVE_LOADING_ITEM_POSITION = "loading_item_pos";


    /**
     * 虚拟键盘显示或隐藏
     */
    public static final String VIRTUAL_KEY_BOARD_SHOW_OR_HIDE = "VIRTUAL_KEY_BOARD_SHOW_OR_HIDE";
    /**
     * 专业视图显示或隐藏
     */
    public static final String PROFESSION_VIEW_SHOW_OR_HIDE = "PROFESSION_VIEW_SHOW_OR_HIDE";
    public static final String REMIND_SLOW_NETWORK = "remind_slow_network";
    /**
     * Sort type and sort direction are stored under separate keys.
     */
    public static final String BATCH_SORT_TYPE = "batch_sort_type";
    public static final String BATCH_SORT_UP = "batch_sort_up";

}
