/*
 * Base TQSDKInterface implementation: lifecycle hooks do nothing, capability checks return false,
 * getSdkName returns null, and the account, payment and report operations answer
 * TQSDKError.NotImplement, while exit and call answer Succeed. Every result goes back through
 * TQUnityContext.CallNotify with the error code, the caller's own parameter map and the integer
 * callback handle the caller passed. Helpers turn those string maps into PayParms and
 * RoleExtraInfo records, returning null when a required key is missing, and build a URL-encoded
 * JSON login parameter. getApplication returns the application stored by initApp, or
 * TQUnityContext's when none is stored.
 */
package com.solvarex.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.solvarex.play.TQApplication;
import com.solvarex.play.TQSDKError;
import com.solvarex.play.TQSDKInterface;
import com.solvarex.play.TQUnityContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class SdkBase implements TQSDKInterface {

    /**
     * 角色上报的扩展信息
     * <p>
     * strOper: 角色创建时为 eRoleCreate, 角色升级时为 eRoleLevelup, 角色进入服务器时为 eRoleEnterServer
     */
    class RoleExtraInfo {
        public String strOper;
        public String nServerID;
        public String strServerName;
        public String nRoleID;
        public String strRoleName;
        public String nRoleLevel;
        public String nMoneyNum;
        public String nMoneyTB;
        public String nMoneyBind;
        public String nRoleCTime;
        public String nRoleLastEnterTime;
        public String nRoleOnlineTime;
        public String nRoleLevelIMTime;

        public String nProfID;
        public String strProfession;
        public String strSex;
        public String nPower;
        public String nVipLevel;
        public String nPartyID;
        public String strPartyName;
    }

    /**
     * Values a role report carries as strOper.
     */
    public static String ROLE_REPORT_CREATE = "eRoleCreate";
    public static String ROLE_REPORT_LEVEL_UP = "eRoleLevelup";
    public static String ROLE_REPORT_ENTER = "eRoleEnterServer";
    public static String ROLE_REPORT_VIP_CHANGE = "eRoleVIPChange";

    /**
     * Command names for call; the base call does not read them.
     */
    public static String CALL_CMD_UNDER_AGE_CHECK = "eUnderAgeCheck";
    public static String CALL_CMD_REAL_NAME_REGIST = "eRealNameRegist";

    /**
     * Null until initApp runs.
     */
    private TQApplication _app;

    @Override
    public boolean initApp(TQApplication application) {
        // Stores the application for getApplication and always reports success.
        _app = application;
        return true;
    }

    public void writeInfo(String info) {
        Log.i("TQSDK", info);
    }

    public void writeError(String info) {
        Log.e("TQSDK", info);
    }

    public TQApplication getApplication() {
        if (_app != null) {
            return _app;
        }
        return TQUnityContext.getInstance().getTQApplication();
    }

    public TQUnityContext getActivity() {
        return TQUnityContext.getInstance();
    }

    /**
     * Encodes text as UTF-8 form data, so a space becomes + and "{}" becomes "%7B%7D".
     */
    public static String EncodeString(String text) {
        String strEncode = null;
        try {
            strEncode = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strEncode;
    }


    /**
     * The lifecycle hooks below do nothing here; a subclass overrides those it needs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent newIntent) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Gives {"appid":..,"token":..} when both are given, only the token when appID is null, and {}
     * when token is null, whatever appID is; values go between the quotes exactly as given, and
     * the whole text is then URL-encoded.
     */
    public String EncodeJsonLoginParm(String appID, String token) {
        String t = "{}";
        if (appID != null && token != null) {
            t = String.format("{\"appid\":\"%s\",\"token\":\"%s\"}", appID, token);
        } else if (token != null) {
            t = String.format("{\"token\":\"%s\"}", token);
        }

        return EncodeString(t);
    }

    /**
     * ParsePayParms never fills strPaySign, so it stays null unless set later.
     */
    class PayParms {
        public String strAccount;
        public String nProductID;
        public String strOrderID;
        public String strUserParm; //游戏方自定义信息
        public String strProductName;
        public String strProductDesc;
        public String nBuyAmount;
        public String strCallbackUrl;
        public String nPrice;
        public String nServerID;
        public String strServerName;
        public String nRoleID;
        public String strRoleName;
        public String nRoleLevel;
        public String nVipLevel;
        public String nMoneyNum;

        public String strPaySign;
    }

    /**
     * Copies each known key; returns null if any key other than strCallbackUrl is missing, so
     * callers must check for null, while keys present with an empty value still pass.
     */
    public SdkBase.PayParms ParsePayParms(HashMap<String, String> parms) {
        PayParms pPayParms = new PayParms();
        pPayParms.strAccount = parms.get("strAccount");
        pPayParms.nProductID = parms.get("nProductID");
        pPayParms.strOrderID = parms.get("strOrderID");
        pPayParms.strUserParm = parms.get("strUserParm");
        pPayParms.strProductName = parms.get("strProductName");
        pPayParms.strProductDesc = parms.get("strProductDesc");
        pPayParms.nBuyAmount = parms.get("nBuyAmount");
        pPayParms.strCallbackUrl = parms.get("strCallbackUrl");
        pPayParms.nPrice = parms.get("nPrice");
        pPayParms.nServerID = parms.get("nServerID");
        pPayParms.strServerName = parms.get("strServerName");
        pPayParms.nRoleID = parms.get("nRoleID");
        pPayParms.strRoleName = parms.get("strRoleName");
        pPayParms.nRoleLevel = parms.get("nRoleLevel");
        pPayParms.nVipLevel = parms.get("nVipLevel");
        pPayParms.nMoneyNum = parms.get("nMoneyNum");

        if (pPayParms.strAccount == null
                || pPayParms.strOrderID == null
                || pPayParms.strUserParm == null
                || pPayParms.strProductName == null
                || pPayParms.strProductDesc == null
                || pPayParms.nBuyAmount == null
                || pPayParms.nProductID == null
                || pPayParms.nPrice == null
                || pPayParms.nServerID == null
                || pPayParms.strServerName == null
                || pPayParms.nRoleID == null
                || pPayParms.strRoleName == null
                || pPayParms.nRoleLevel == null
                || pPayParms.nVipLevel == null
                || pPayParms.nMoneyNum == null
                ) {
            pPayParms = null;
        }
        return pPayParms;
    }

    /**
     * Same pattern for role reports; the required keys are strOper, nServerID, strServerName,
     * nRoleID, strRoleName, nRoleLevel, nMoneyNum and nProfID.
     */
    public RoleExtraInfo ParseRoleExtraInfo(HashMap<String, String> parms) {
        RoleExtraInfo p = new RoleExtraInfo();
        p.strOper = parms.get("strOper");
        p.nServerID = parms.get("nServerID");
        p.strServerName = parms.get("strServerName");
        p.nRoleID = parms.get("nRoleID");
        p.strRoleName = parms.get("strRoleName");
        p.nRoleLevel = parms.get("nRoleLevel");
        p.nMoneyNum = parms.get("nMoneyNum");
        p.nMoneyTB = parms.get("nMoneyTB");
        p.nMoneyBind = parms.get("nMoneyBind");
        p.nRoleCTime = parms.get("nRoleCTime");
        p.nRoleLastEnterTime = parms.get("nRoleLastEnterTime");
        p.nRoleOnlineTime = parms.get("nRoleOnlineTime");
        p.nRoleLevelIMTime = parms.get("nRoleLevelIMTime");

        p.nProfID = parms.get("nProfID");
        p.strProfession = parms.get("strProfession");
        p.strSex = parms.get("strSex");
        p.nPower = parms.get("nPower");
        p.nVipLevel = parms.get("nVipLevel");
        p.nPartyID = parms.get("nPartyID");
        p.strPartyName = parms.get("strPartyName");

        // The two time fields default to "0" before the check, so their absence never makes the
        // result null; the other optional fields stay null.
        if (p.nRoleCTime == null) {
            p.nRoleCTime = "0";
        }

        if (p.nRoleLevelIMTime == null) {
            p.nRoleLevelIMTime = "0";
        }

        if (p.strOper == null
                || p.nServerID == null
                || p.strServerName == null
                || p.nRoleID == null
                || p.strRoleName == null
                || p.nRoleLevel == null
                || p.nMoneyNum == null
                || p.nProfID == null
                ) {
            p = null;
        }
        return p;
    }

    /**
     * Not part of TQSDKInterface; like the other unimplemented operations it answers NotImplement.
     */
    public void actRegist(HashMap<String, String> parms, int pfnCallback) {
        // strErr is written into the caller's own map, which is then handed to CallNotify, so a
        // map reused by the caller still holds it.
        parms.put("strErr", "not implement yet");
TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement,
parms,
pfnCallback);
    }

    @Override
    public String getRealOP(String strChannel, int nAchievement) {
        // Passes the inputs through in a pipe-separated string, e.g. ("google", 5) gives
        // "0|google|5".
        return "0|" + strChannel + "|" + nAchievement;
    }

    @Override
    public void login(HashMap<String, String> parms, int pfnCallback) {
        parms.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement,
                parms,
                pfnCallback);
    }

    @Override
    public void logout(HashMap<String, String> parms, int pfnNotify) {
        parms.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement,
                parms,
                pfnNotify);
    }

    @Override
    public void exit(HashMap<String, String> parms, int pfnNotify) {
        // Exit answers Succeed without adding strErr, leaving the map as passed.
        TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed,
                parms,
                pfnNotify);
    }

    @Override
    public void switchLogin(HashMap<String, String> parm, int pfnNotify) {
        parm.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement,
                parm,
                pfnNotify);
    }

    @Override
    public void payProduct(HashMap<String, String> parm, int pfnNotify) {
        parm.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement,
                parm,
                pfnNotify);
    }

    @Override
    public void reportRoleInfo(HashMap<String, String> parm, int pfnNotify) {
        parm.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement,
                parm,
                pfnNotify);
    }

    @Override
    public void showAccountCenter(HashMap<String, String> parm, int pfnNotify) {
        parm.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement,
                parm,
                pfnNotify);

    }

    @Override
    public void submitExtraData(HashMap<String, String> parm, int pfnNotify) {
        parm.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement,
                parm,
                pfnNotify);
    }

    @Override
    public void call(HashMap<String, String> parm, int pfnNotify) {
        // Every command, whatever keys the map holds, answers Succeed with the map unchanged.
        TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed, parm,
                pfnNotify);
    }


    @Override
    public String getSdkName() {
        return null;
    }

    @Override
    public boolean hasExitWindow() {
        // The capability checks here report no exit window, no account switching and no customer
        // service unless a subclass overrides them.
        return false;
    }

    @Override
    public boolean hasSwitchLogin() {
        return false;
    }

    @Override
    public boolean hasCustomer() {
        return false;
    }

}
