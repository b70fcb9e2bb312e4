/*
 * Static, changeable settings such as the game id and server base URLs that GetTargetGid reads
 * when building its requests.
 */
package com.solvarex.sdk;

public class SdkConfig {
    public static String gameOP="1882";
    public static String SDKserver="http://api.example";
    public static String SDKloginServer="http://sdklogin.example";
    public static String SDKrechargeServer="http://recharge.example";
    public static String SDKchannel="google";
    public static String SDKkey="YOUR_SDK_KEY";
    public static String SDKclient_id="YOUR_CLIENT_ID";
}
