/*
 * Holds SDK-wide settings as public static fields that any class reads and writes directly, with
 * no locking and no change notice. Switches arrive as strings and are compared against "0", "1" or
 * "2", so a field left at its default keeps that feature off or empty.
 */
package app.config;

/**
 * SDK 运行时配置：初始化接口下发的界面开关（SdkConfigParser 写入）与登录后的账号状态
 */
public class AppConfig {

    /** 初始化完成时间（秒） */
    public static String initTime = "";
    /** "1" 跳过闪屏 */
    public static String skipSplash = "";

    // 初始化接口 info 下发的开关
    public static String exitImg = "";
    public static String exitUrl = "";
    public static String activeFlag2 = "0";
    public static String activeUrl2 = "";
    public static String popupFlag = "0";
    public static String popupUrl = "";
    public static String popupGiftCode = "";
    /** 手机绑定页：0 不显示，1 可跳过，2 必须绑定 */
    public static String bindMobileFlag = "0";
    /** 实名认证：0 不显示，1 可关闭，2 必须认证 */
    public static String certificateFlag = "0";
    /** 悬浮球：0 不显示 */
    public static String floatViewFlag = "0";
    public static String logoutFlag = "";
    /** 自动登录：1 开启 */
    public static String autoLoginFlag = "0";
    public static String kfDesc = "";
    public static String kfQq = "";
    public static String kfMobile = "";
    /** 纯净UI：1 开启 */
    public static String pureUiFlag = "0";

    // 登录后的账号状态
    public static String nickName = "";
    /**
     * These booleans start false, so the account reads as unbound and logged out until they are
     * set after login.
     */
    public static boolean mobileBound = false;
    public static boolean idCardBound = false;
    public static String qqBound = "";
    public static boolean loggedIn = false;
}
