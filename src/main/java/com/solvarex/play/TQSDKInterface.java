package com.solvarex.play;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * TQSDK 接口
 */
public interface TQSDKInterface {

    /**
     * 获取SDK名字
     */
    public String getSdkName();

    /**
     * 判断SDK是否有游戏内退出框
     */
    public boolean hasExitWindow();

    /**
     * 判断SDK是否支持切换账号
     */
    public boolean hasSwitchLogin();

    /**
     * 判断SDK是否支持联系我们
     */
    public boolean hasCustomer();

    /**
     * 获取推广外包编号
     */
    public String getRealOP(String strChannel, int nAchievement);

    /**
     * SDK
     */
    public boolean initApp(TQApplication application);

    /**
     * Activity Method
     */
    public void onCreate(Bundle savedInstanceState);

    /**
     * Activity Method
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Activity Method
     */
    public void onResume();

    /**
     * Activity Method
     */
    public void onPause();

    /**
     * Activity Method
     */
    public void onStart();

    /**
     * Activity Method
     */
    public void onStop();

    /**
     * Activity Method
     */
    public void onRestart();

    /**
     * Activity Method
     */
    public void onDestroy();

    /**
     * Activity Method
     */
    public void onNewIntent(Intent newIntent);

    /**
     * Activity backPressed
     */
    public void onBackPressed();

    /**
     * Activity onConfigurationChanged
     */
    public void onConfigurationChanged(Configuration newConfig);

    /**
     * login
     */
    public void login(HashMap<String, String> parms, int pfnCallback);

    /**
     * logout
     */
    public void logout(HashMap<String, String> parms, int pfnNotify);

    /**
     * exit
     */
    public void exit(HashMap<String, String> parms, int pfnNotify);

    /**
     * 帐号切换
     */
    public void switchLogin(final HashMap<String, String> parm, final int pfnNotify);

    /**
     * 购买商品
     */
    public void payProduct(HashMap<String, String> parm, int pfnNotify);

    /**
     * 上报角色信息
     */
    public void reportRoleInfo(HashMap<String, String> parm, int pfnNotify);

    /**
     * 调用账号中心
     */
    public void showAccountCenter(HashMap<String, String> parm, int pfnCallback);

    /**
     * 上报角色扩展信息
     */
    public void submitExtraData(HashMap<String, String> parm, int pfnCallback);

    /**
     * 通用命令
     */
    public void call(HashMap<String, String> parm, int pfnCallback);
}
