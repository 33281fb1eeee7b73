package com.baidu.bcpoem.basic.data.http;

/**
 * 接口路径常量
 */
public class API_URLs {

    /**
     * 登录
     */
    public static final String LOGIN_INFO = "/client-api/user/v2/login-user";

    /**
     * 刷新token
     */
    public static final String REFRESH_TOKEN = "/client-api/user/refresh-token";

    /**
     * 第三方登录
     */
    public static final String THIRD_PART_AUTH_LOGIN = "/client-api/user/third-party-login";

    /**
     * 注册
     */
    public static final String REGISTER = "/client-api/user/register-account";

    /**
     * 获取验证码
     */
    public static final String VERIFY_CODE = "/client-api/user/register-verify-code";

    /**
     * 激活记录
     */
    public static final String USER_ACTIVATION_CODE_LOG = "/client-api/resource/activation-record-page";
    /**
     * 完善/修改个人信息
     */
    public static final String UPDATE_USER = "/client-api/user/update";
    /**
     * 上传头像
     */
    public static final String UPDATE_USER_DATA = "/client-api/user/upload-img-new";

    /**
     * 更新密码
     */
    public static final String UPDATE_PASSWORD = "/client-api/user/reset-password";

    /**
     * 重置密码
     */
    public static final String RESET_PASSWORD = "/client-api/user/reset-passwd";

    /**
     * 获取重置密码验证码
     */
    public static final String RESET_VERIFY_CODE = "/client-api/user/reset-password/verify-code";

    /**
     * 账号登录
     */
    public static final String CHECK_LOGIN = "/client-api/user/account-login";


    /*******************************  云工厂 ************************************/
    /**
     * 获取pad列表
     */
    public static final String GET_PAD_LIST = "/client-api/resource/instance-list";

    /**
     * 三九激活记录
     */
    public static final String USER_39ACTIVATION_CODE_LOG = "/hsz/assets/post/userActivationCodeLog";

    /**
     * 获取会话连接信息
     */
    public static final String GET_CONNECT_INFO = "/client-api/resource/session-connect-info";

    /**
     * 获取所有的模版
     */
    public static final String GET_MODEL_LIST = "/client-api/system/instance-model-list";

    /**
     * 重启
     */
    public static final String REBOOT_PAD_LIST = "/client-api/resource/instance-reboot";

    /**
     * 重装
     */
    public static final String RESET_PAD_LIST = "/client-api/resource/instance-reset";

    /**
     * 新购
     */
    public static final String RENEW_MODEL_LIST = "/client-api/resource/instance-new";

    /**
     * 获取订单列表
     */
    public static final String GET_ORDER_LIST = "/client-api/order/list";

    /**
     * 数量统计
     */
    public static final String GET_PAD_GRADE_COUNT = "/client-api/resource/instance-grade-to-count";

    /**
     * 激活
     */
    public static final String ACTIVATE_PAD = "/client-api/resource/activation-code-bind";

    /**
     * 获取实例型号参数
     */
    public static final String GET_PARAM_LIST = "/client-api/resource/instance-model-param";

    /**
     * 去支付
     */
    public static final String PAY_GATEWAY = "/client-api/order/pay/gateway";

    /**
     * 更换云手机
     */
    public static final String REPLACE_PAD = "/client-api/resource/instance-replace";

    /**
     * 截图
     */
    public static final String GET_SCREENSHOT = "/client-api/resource/screenshot";

    /**
     * 获取截图信息
     */
    public static final String GET_SCREENSHOT_INFO = "/client-api/resource/screenshot-result";

    /**
     * 客户端云工厂配置信息
     */
    public static final String CHECK_CLIENT_CONFIG = "/client-api/statement/check";
    /**
     * 获取客户端云工厂信息详情
     */
    public static final String GET_CLIENT_CONFIG = "/client-api/statement/get-config";

    /**
     * 重命名pad的名字
     */
    public static final String RENAME_PAD = "/client-api/resource/user-instance-rename";

    /**
     * 更新版本
     */
    public static final String CHECK_VERSION = "/client-api/version/check";

    /**
     * 获取有权限的支付方式
     */
    public static final String GET_PAY_MODES = "/client-api/pay/pay-mode";

    /**
     * 获取分组信息
     */
    public static final String GET_GROUP_LIST = "/client-api/resource/group-list";

    /**
     * 创建分组
     */
    public static final String ADD_GROUP = "/client-api/resource/group-add";

    /**
     * 删除分组
     */
    public static final String DELETE_GROUP = "/client-api/resource/group-remove";

    /**
     * 修改分组
     */
    public static final String CHANGE_GROUP = "/client-api/resource/group-update";


    /**
     * 转移分组
     */
    public static final String MOVE_PAD_TO_GROUP = "/client-api/resource/group-move";

    /**
     * 查询订单状态
     */
    public static final String FIND_ORDER_STATUS = "/client-api/order/status";

    /**
     * 删除订单记录
     */
    public static final String DEL_ORDERS = "/client-api/order/delete-record";

    /**
     * 登录机器
     */
    public static final String LOGIN_MACHINE = "/client-api/user/login-device-list";

    /**
     * 删除登录机器
     */
    public static final String DEL_LOGIN_MACHINE = "/client-api/user/remove-login-device";

    /**
     * 获取所有的pad统计数量
     */
    public static final String FIND_PAD_STATISTIC_INFO = "/client-api/resource/instance-count-statistics";

    /**
     * 获取商品类型列表
     */
    public static final String GET_GOODS_LIST = "/client-api/goods/type-info-list";

    /**
     * 个人信息
     */
    public static final String GET_PERSON_USER = "/client-api/user/person-info";

    /**
     * 更新个人信息
     */
    public static final String UPDATE_PERSON_USER = "/client-api/user/person-info-update";

    /**
     * 获得上传方式(是否需要开启BOS)
     */
    public static final String GET_UPLOAD_MODE = "/client-api/system/file-upload-mode";

    /**
     * 判断BOS是否配置
     */
    public static final String CHECK_BOS_UPLOAD = "/client-api/user/file/check-bos";

    /**
     * 获取BOS配置
     */
    public static final String GET_BOS_CONFIG = "/client-api/system/get-bos-config";

    /**
     * BOS上传地址
     */
    public static final String BOS_UPLOAD = "/client-api/user/file/bos-upload";

    /**
     * 上传查询
     */
    public static final String CHECK_UPLOAD = "/client-api/user/file/check-upload";

    /**
     * 查询上传文件
     */
    public static final String QUERY_UPLOAD = "/client-api/user/file/query-upload";

    /**
     * 分片上传
     */
    public static final String SLICE_UPLOAD = "/client-api/user/file/slice-upload";

    /**
     * 三九截图
     */
    public static final String SCREENSHOT = "/hsz/pad/post/app/screenshot";

    /**
     * 获取截图配置
     */
    public static final String GET_SCREENSHOT_CONFIG = "/client-api/merchant/screenshot-configs";

    /**
     * 上传文件到pad
     */
    public static final String UPLOAD_PAD = "/client-api/user/file/upload-to-pad";

    /**
     * 支付业务 是否开启
     */
    public static final String GET_PURCHASE_PAY_CONFIG = "/client-api/merchant/pay-enable-config";


    /*******************************  三九项目 ************************************/
    /**
     * 云pad列表with条件
     */
    public static final String FIND_SIMPLE_PAD_LIST = "/hsz/pad/post/findSimplePadList";

    /**
     * 获取所有pad简易信息列表
     */
    public static final String FIND_ALL_SIMPLE_PAD_LIST = "/hsz/pad/post/findAllSimplePadList";

    /**
     * 根据条件找到控制码
     */
    public static final String FIND_CONTRIL_CODE = "/hsz/pad/post/findControlCode";

    /**
     * 统计云手机信息
     */
    public static final String FIND_39_PAD_STATISTIC_INFO = "/hsz/pad/post/findPadStatisticInfo";

    /**
     * 数据采集
     */
    public static final String GATHER_COLLECT = "/bd-collector/core/app/collect.html";



    /**
     * 批量操作重启pad信息
     */
    public static final String BATCH_OP_REBOOT_PAD = "/hsz/pad/post/padReboot";

    /**
     * 批量更新pad信息
     */
    public static final String BATCH_OP_RENEW_PAD_INFO = "/hsz/pad/post/renewPadInfo";

    /**
     * 批量操作重置pad
     */
    public static final String BATCH_OP_RESET_PAD = "/hsz/pad/post/padReset";

    /**
     * 三九登录
     */
    public static final String CHECK_39_LOGIN = "/hsz/oauth/post/checkLogin";

    /**
     * 三九获取分组
     */
    public static final String GET_39_GROUP_LIST = "/hsz/pad/post/findGroupList";

    /**
     * 三九不同分组内的pad列表
     */
    public static final String GET_PAD_LIST_BY_GROUP = "/hsz/pad/post/getGroupDetail";

    /**
     * 移动pad到指定分组
     */
    public static final String MOVE_39_PAD_TO_GROUP = "/hsz/pad/post/addPad2Group";

    /**
     * 添加分组
     */
    public static final String ADD_39_GROUP = "/hsz/pad/post/addGroup";

    /**
     * 编辑分组
     */
    public static final String CHANGE_39_GROUP = "/hsz/pad/post/updateGroupName";

    /**
     * 删除分组
     */
    public static final String DELETE_39_GROUP = "/hsz/pad/post/delGroup";

    /**
     * 三九所有的规格及数量
     */
    public static final String GET_39_PAD_GRADE_COUNT = "/hsz/pad/post/padGradeCount";

    /**
     * 上传列表
     */
    public static final String UPLOAD_LIST = "/hsz/resource/post/uploadList";

    /**
     * 三九深度重启的安全确认
     */
    public static final String CHECK_DEPTH_RESTART = "/hsz/pad/post/checkDepthRestart";

    /**
     * 所有pad列表
     */
    public static final String ALL_PAD_LIST = "/hsz/pad/post/allPadList";


    /**
     * 三九云手机功能权限开关
     */
    public static final String CLOUD_39FUNC_PERM_SWITCH = "/hsz/config/get/cloudFuncPermSwitch";

    /**
     * 云手机功能权限开关
     */
    public static final String CLOUD_FUNC_PERM_SWITCH = "/client-api/system/phone-permission-config";
    /**
     * 地区接口
     */
    public static final String GET_AREA = "/client-api/area/allAreas.html";

    /**
     * 云手机查询bos配置信息
     */
    public static final String GET_RESUME_BOS_CONFIG = "/client-api/user/file/get-all-permission-bos-config";

    /**
     * 激活码续费
     */
    public static final String RENEW_PHONE = "/client-api/resource/activation-code-renew";

    /**
     * 获取云手机信息
     */
    public static final String GET_DEVICE_INFO = "/fingerauth/pad/getPhoneInfo.html";

    /**
     * 查询挂载状态
     */
    public static final String GET_MOUNT_STATUS = "/fingerauth/pad/padMountStatus.html";

    /**
     * 更新pad名称
     */
    public static final String UP_PAD_NAME = "/fingerauth/pad/upPadName.html";

    /**
     * 通过云手机Id获取云手机信息
     */
    public static final String GET_PAD_INFO_BY_PAD_ID = "/fingerauth/pad/getPadInfoByUserPadId.html";

    /**
     * 更新pad信息
     */
    public static final String RENEW_PAD_INFO = "/fingerauth/pad/renewPadInfo.html";

    /**
     * 手机型号列表
     */
    public static final String MOBILE_MODEL_LIST = "/fingerauth/mobileModel/list.html";

}
