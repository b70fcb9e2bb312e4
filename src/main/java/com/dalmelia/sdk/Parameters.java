/*
 * Holds constants shared across the SDK. The string constants are key names for stored settings
 * such as account, token and login flags. The int constants serve as activity request and result
 * codes.
 */
package com.dalmelia.sdk;

public class Parameters {
    public static final String ACCESSTOKEN="AccessToken";
    public static final String ANONYMONUS_USERID="AnonymousUserID";
    //setting file & keys
    public static final String ACCOUNT="Account";
    public static final String PASSWORD="Password";
    public static final String DEVICEUUID="UUID";
    public static final String USERID="UserID";
    public static final String islogin="islogin";
    public static final String isAnonymous="isAnonymous";
    public static final String FACEBOOK="FACEBOOk";
    public static final String SETTINGINFO = "FUNMOBISDK";
    public static final String TOKEN = "token";
    public static final String HASANONYLOGIN="HasAnonymousLogin";
    public static final String isFacebook="isFacebook";
    //Activity Request Code and Result code
    public static final int RESULT_FACEBOOK_SHARED=7000;
    /**
     * The four request codes run consecutively and differ from RESULT_FACEBOOK_SHARED, so
     * returning results can be told apart by code alone.
     */
    public static final int DALMELIA_LOGIN = 153292801;
    public static final int DALMELIA_REGISTER = 153292802;
    public static final int FACEBOOK_SEND_REQUEST = 153292803;
    public static final int GOOGLE_INAPP_BILLING=153292804;
}
