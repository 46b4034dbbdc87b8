/*
 * Shared key names and a few mutable static settings for the SDK: preference entry and config file
 * names, login and device keys, event codes, role-report field names and verification-code types.
 * Most members are final constants. TT_APPID, TT_APPNAME, policyUrl, userUrl, every EVENT_ code,
 * isShowPolicy, policyTips and applyPermission are non-final statics, so any code can overwrite
 * them at runtime and every later reader sees the new value. The class holds only static members
 * and keeps no per-instance state.
 */
package com.talroto.sdk.msdk.model;

public class SDKConstant {

    /**
     * Login key names; each constant is only the string used to look up an entry, not the value
     * itself.
     */
    public static final String LOGIN_TOKEN = "login_token";

    public static final String LOGIN_USERNAME = "login_username";
    public static final String LOGIN_USERID = "login_userid";
    public static final String LOGIN_UTYPE = "login_utype";

    public static final String LOGIN_UINFO = "login_uinfo";

    /**
     * 头条的必要参数：appid
     */
    public static int TT_APPID = 0;
    /**
     * Starts empty and, like TT_APPID above it (0), is non-final, so it keeps this placeholder
     * until something assigns it at runtime.
     */
    public static String TT_APPNAME = "";

    /**
     * This and MULTI_CONFIG_FILE are names without an extension, unlike FT_GAME_CONFIG below,
     * which includes .xml.
     */
    public static final String FT_VERSION_CONFIG = "SDKgame_info";

    public static final String MULTI_CONFIG_FILE = "SDKmulti_info";

    /**
     * Name of the preference store that every SDKDataConfig accessor passes to PrefsBase; changing
     * it points all of them at a different store, so values saved under the old name would no
     * longer be found.
     */
    public static final String FT_PREFS = "simgame_prefs";

    public static final String FT_GAME_CONFIG = "SDKGame_config.xml";

    /**
     * Keys for the app id, key, cchid and mdid entries that SDKDataConfig writes with putAppId,
     * putAppKey, putCCHID and putMDID and reads back with empty-string defaults.
     */
    public static final String GAME_APPID = "appid";
    public static final String GAME_APPKEY = "appkey";
    public static final String GAME_CCHID = "cchid";
    public static final String GAME_MDID = "mdid";

    /**
     * FT_GAME_DEV is the device-id key used by SDKDataConfig.getDeviceID and putDeviceID.
     */
    public static final String FT_GAME_DEV = "dev";
    public static final String FT_GAME_VERSION = "version";
    public static final String FT_GAME_SVERSION = "sversion";
    public static final String FT_GAME_TIME = "time";
    public static final String FT_GAME_SCUT = "scut";

    /**
     * Despite its FT_GAME prefix the stored key is "login_cdata"; SDKDataConfig.getCdata reads it
     * with "0" as the default, not the empty string.
     */
    public static final String FT_GAME_CDATA = "login_cdata";
    /**
     * Unlike its neighbours this holds the value "1", not a key name.
     */
    public static final String FT_HTTP_DEBUG = "1";
    /**
     * Key for the user agent string saved by SDKDataConfig.setUA and read by getUA.
     */
    public static final String FT_USER_AGENT = "user_agent";

    public static final String FT_GAME_SIGN = "sign";

    /**
     * IMEI and MAC keys used by SDKDataConfig's getDeviceIMEI/putDeviceIMEI and
     * getDeviceMac/putDeviceMac.
     */
    public static final String FT_GAME_IMEI = "device_imei";
    public static final String FT_GAME_MAC = "device_mac";

    /**
     * Key for the OAID value read and written by SDKDataConfig.getOAID and putOAID.
     */
    public static final String OAID = "oaid";

    public static final String FT_SAVE_IMG = "save_img";

    public static final String USER_ACCOUNTNAME = "user_accountname";
    public static final String USER_PASSWORD = "user_accountpwd";
    public static final String USER_ISLOGIN = "user_islogin";

    public static final String SDK_INIT = "init";
    public static final String SDK_LOGIN = "login";
    public static final String SDK_PAY = "pay";

    /**
     * Both URLs start empty and are non-final, so they hold no address until assigned at runtime.
     */
    public static String policyUrl = "";
    public static String userUrl = "";

    /**
     * 事件ID
     */
    // 初始化失败
    public static String EVENT_INIT_FAIL = "1010";
    // 初始化成功
    public static String EVENT_INIT_SUCCESS = "1011";
    // 用户注册界面展示
    public static String EVENT_SHOW_USERREGVIEW = "1021";
    // 手机注册界面展示
    public static String EVENT_SHOW_PHONEREGVIEW = "1031";
    // 登录界面展示
    public static String EVENT_SHOW_LOGINVIEW = "1041";

    // 启动登录界面
    public static String EVENT_LOGIN_ENTER = "1051";
    // 登录失败
    public static String EVENT_LOGIN_FAIL = "1060";
    // 登录成功
    public static String EVENT_LOGIN_SUCCESS = "1061";

    // 点击悬浮框
    public static String EVENT_CLICK_FLOAT = "1081";
    // 进入游戏
    public static String EVENT_ENTER_GAME = "1071";
    // 启动支付界面
    public static String EVENT_PAY_ENTER = "1091";
    // 订单下单成功
    public static String EVENT_ORDER_SUCCESS = "1101";
    // 启动退出界面
    public static String EVENT_EXIT_ENTER = "1131";
    // 支付失败
    public static String EVENT_PAY_FAIL = "1120";
    // 支付成功
    public static String EVENT_PAY_SUCCESS = "1121";

    // 上报动作类型
    public static final String SUBMIT_ACTION_TYPE = "action";
    // 进入
    public static final String SUBMIT_ACTION_ENTER = "enter";
    // 升级
    public static final String SUBMIT_ACTION_UPGRADE = "up_level";
    // 创建
    public static final String SUBMIT_ACTION_CREATE = "create";
    // serverId
    public static final String SUBMIT_SERVER_ID = "serverId";
    // serverName
    public static final String SUBMIT_SERVER_NAME = "serverName";
    // roleId
    public static final String SUBMIT_ROLE_ID = "roleId";
    // roleName
    public static final String SUBMIT_ROLE_NAME = "roleName";
    // 性别
    public static final String SUBMIT_ROLE_SEX = "roleSex";
    // 类型
    public static final String SUBMIT_ROLE_TYPE = "roleType";
    // 金币、点券、钻石数量
    public static final String SUBMIT_POINT = "point";
    // 角色等级
    public static final String SUBMIT_ROLE_LEVEL = "roleLevel";
    // vip等级
    public static final String SUBMIT_VIP = "vip";
    // 帮派id
    public static final String SUBMIT_PARTY_ID = "partyId";
    // 帮派名
    public static final String SUBMIT_PARTY_NAME = "partyName";
    // 职位
    public static final String SUBMIT_PARTY_POSITION = "partyPosition";
    // 等级
    public static final String SUBMIT_PARTY_RANK = "partyRank";
    // 角色余额
    public static final String SUBMIT_BALANCE = "balance";
    // 升级时间
    public static final String SUBMIT_TIME_LEVELUP = "timeLevelUp";
    // 创建时间
    public static final String SUBMIT_TIME_CREATE = "timeCreate";
    // 玩家战力
    public static final String SUBMIT_POWER = "power";
    // 阵营
    public static final String SUBMIT_CAMP_ID="campId";
    // 阵营名称
    public static final String SUBMIT_CAMP_NAME="campName";
    // 官职id
    public static final String SUBMIT_PREFECTURE_ID="prefectureId";
    // 官职名
    public static final String SUBMIT_PREFECTURE_NAME="prefectureName";
    // 数据透传
    public static final String SUBMIT_EXTRA = "extra";
    // 当前拥有的元宝数
    public static final String SUBMIT_CURRENCY_TOTAL="currencyTotal";
    // 生涯等级
    public static final String SUBMIT_CARRER_LEVEL = "careerLevel";

    // 上报数据标记
    public static final String REPORT_DATA_FLAG = "META-INF/9IENP2B76U-";
    // 头条上报数据标记
    public static final String REPORT_DATA_FLAG_JRTT = "JRTT";

    // 隐私政策提示文案开关(false默认)
    public static boolean isShowPolicy = false;

    // 隐私政策提示内容
    public static String policyTips = "感谢您信任并使用本游戏！本游戏服务需联网，申请储存限于读取或储存照片和文件、申请电话状态（读取设备标识信息）权限用于管理用户账号和提供游戏道具购买等服务。点击“同意”即表示您同意上述内容及《隐私政策》与《用户服务协议》。";

    // 是否预申请权限
    public static boolean applyPermission = true;

    // 验证码类型：注册
    public static final String REG_PHONE_VCODE = "1";
    // 验证码类型：绑定手机
    public static final String BIND_PHONE_VCODE = "2";
    // 验证码类型：找回密码
    public static final String FIND_PWD_VCODE = "3";
}
