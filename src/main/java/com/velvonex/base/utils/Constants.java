/*
 * Holds fixed string keys shared by the base utilities. DeviceInfo uses ANDROID_OAID as a
 * SharedPreferencesHelper key when it builds a client id. The other keys are plain name constants
 * with no behavior of their own.
 */
package com.velvonex.base.utils;

public class Constants {

    public static final String ACCESS_TOKEN = "access_token";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String PHONE = "phone";
    public static final String CODE = "code";
    public static final String PASSWORD = "password";
    public static final String VERIFY_CODE = "verify_code";
    public static final String AUTHORIZE_CODE = "authorize_code";
    public static final String TYPE = "type";

    public static final String USER_NAME = "username";

    public static final String EXTRA = "extra";
    public static final String IS_FIRST = "is_first";
    public static final String AUTH_IDENTITY = "auth_identity";
    public static final String STRICT_TOURIST_MODE = "strict_tourist_mode";
    public static final String CERTIFICATION_STATUS = "certification_status";
    public static final String CERTIFICATION = "certification";
    public static final String COUNTRY_CERTIFICATION = "country_certification";
    public static final String CERTIFICATION_FAILURE_CONTENT = "certification_failure_content";
    public static final String CERTIFICATION_PI = "certification_pi";
    public static final String CERTIFICATION_FAILURE_TIME = "certification_failure_time";
    /**
     * The three Android id keys name stored preference values. DeviceInfo.getClientId reads the
     * ANDROID_OAID value and hashes it, provided it is not empty and is not made only of zeros and
     * dashes.
     */
    public static final String ANDROID_OAID = "android_oaid";
    public static final String ANDROID_AAID = "android_aaid";
    public static final String ANDROID_VAID = "android_vaid";


}
