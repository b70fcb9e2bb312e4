/*
 * Skeleton adapter for the TQSDKInterface contract that adds no platform behaviour of its own.
 * initApp and every account, payment and reporting call hand their map and callback id straight to
 * SdkBase. onCreate, onActivityResult and every activity lifecycle hook are empty. The capability
 * flags report an exit window but no switch-login.
 */
package com.solvarex.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.solvarex.play.TQApplication;
import com.solvarex.play.TQSDKInterface;

import java.util.HashMap;

public class SdkTemplate extends SdkBase  implements TQSDKInterface
{
	@Override
	public boolean initApp(TQApplication application)
	{
		super.initApp(application);
		// initApp reports success unconditionally once the base class has run, so any setup a real
		// platform needs must be added before this return.
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	}
	
	@Override
	public String getSdkName()
	{
		// This returned name is what distinguishes this adapter from others such as SdkTianYu,
		// which returns "tianyu".
		return "sdkTemplate";
	}
	
	
	@Override
	public boolean hasExitWindow()
	{//是否有退出框
		// Unlike SdkTianYu, which answers false here, this template claims an exit window.
		return true;
	}
	
	@Override
	public boolean hasSwitchLogin()
	{//是否有切换登录
		return false;
	}

	@Override
	public void actRegist(HashMap<String, String> parms,int pfnCallback) 
	{
		super.actRegist(parms,pfnCallback);
	}

	
	@Override
	public void login(HashMap<String,String> parms,int pfnNotify) 
	{
		super.login(parms, pfnNotify);
	}

	@Override
	public void logout(HashMap<String,String> parms,int pfnNotify) 
	{
		super.logout(parms, pfnNotify);
	}


	@Override
	public void switchLogin(HashMap<String,String> parms,int pfnNotify) 
	{
		super.switchLogin(parms, pfnNotify);
	}
		
	@Override
	public void payProduct(HashMap<String, String> parms,int pfnNotify)
	{
		super.payProduct(parms, pfnNotify);
	}
	
	@Override
	public void reportRoleInfo(HashMap<String, String> parms,int pfnNotify)
	{
		super.reportRoleInfo(parms, pfnNotify);
	}

	@Override
	public void showAccountCenter(HashMap<String, String> parms,int pfnNotify)
	{
		super.showAccountCenter(parms, pfnNotify);
	}
	
	@Override
	public void submitExtraData(HashMap<String, String> parms,int pfnNotify)
	{
		super.submitExtraData(parms, pfnNotify);
	}
	
	//-----系统回调------
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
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
}
