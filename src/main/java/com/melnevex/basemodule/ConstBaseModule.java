/*
 * Holds the client credentials set at startup and the shared-preference key names. NetGetConfig
 * writes server-supplied settings under these keys, and the request classes read them back,
 * falling back to ConstService defaults when a key is absent.
 */
package com.melnevex.basemodule;

/**
 * ApplicationBaseModule module常量
 */
public class ConstBaseModule {
    /**
     * Set by the ApplicationBaseModule constructor and sent as the clientId parameter of the
     * getConfig request, so it is null until that constructor has run.
     */
    public static String clientId;

    //SharedPreferences的key name
    public static final String SHARED_PREFERENCES_DEVICE_TOKEN = "DEVICE_TOKEN";
    public static final String SHARED_PREFERENCES_DEVICE_TOKEN_EXPIRES_IN = "DEVICE_TOKEN_EXPIRES_IN";
    /**
     * This key and the next two hold URL overrides from the getConfig reply; readers pass a
     * ConstService URL as the default for when the key was never written or was removed.
     */
    public static final String SHARED_PREFERENCES_GET_TOKEN_URL = "GET_TOKEN_URL";
    public static final String SHARED_PREFERENCES_GET_CONFIG_URL = "GET_CONFIG_URL";
    public static final String SHARED_PREFERENCES_UPDATE_VERSION_URL = "UPDATE_VERSION_URL";
    public static final String SHARED_PREFERENCES_GET_SMS_PWD = "GET_SMS_PWD";
    public static final String SHARED_PREFERENCES_IVR_ON = "IVR_ON";
    public static final String SHARED_PREFERENCES_IVR_CALL = "IVR_CALL";
    public static final String SHARED_PREFERENCES_KEFU_ON = "KEFU_ON";
    public static final String SHARED_PREFERENCES_KEFU_CALL = "KEFU_CALL";
    public static final String SHARED_PREFERENCES_TELL1 = "TELL1_4000600666";
    public static final String SHARED_PREFERENCES_TELL2 = "TELL2_4000600655";
    public static final String SHARED_PREFERENCES_BASE_URL = "BASE_URL";
    public static final String SHARED_PREFERENCES_BASE_URL_2 = "BASE_URL_2";
    public static final String SHARED_PREFERENCES_BASE_URL_3 = "BASE_URL_3";
    public static final String SHARED_PREFERENCES_BASE_URL_4 = "BASE_URL_4";
    public static final String SHARED_PREFERENCES_BASE_URL_M = "BASE_URL_M";
    public static final String SHARED_PREFERENCES_SOCKET_URL = "SOCKET_URL";
    public static final String SHARED_PREFERENCES_CMS_URL = "CMS_URL";
    /**
     * Written by NetAppUpgrade only when a newer version with a download address is found, and
     * removed each time ApplicationBaseModule is constructed.
     */
    public static final String SHARED_PREFERENCES_DOWNLOAD_APK_URL = "DOWNLOAD_APK_URL";
    public static final String SHARED_PREFERENCES_IS_DEBUG = "IS_DEBUG";
    public static final String SHARED_PREFERENCES_TAOLE_PORTAL_SERVICE = "TAOLE_PORTAL_SERVICE";
    /**
     * Set alongside clientId by the ApplicationBaseModule constructor.
     */
    public static String secret;
}
