/*
 * Bridges the game's TQSDKInterface calls to DalmeliaSDK. onCreate initialises Dalmelia from
 * SdkConfig. login and payProduct start asynchronous Dalmelia flows whose listeners later answer
 * through TQUnityContext.CallNotify with the caller's map and callback id. reportRoleInfo and
 * logout share state: an enter report sets isEnterGame so that the next logout emits an "onLogout"
 * event once. The last reported role name and server feed the customer-service command in call.
 * Activity lifecycle hooks and activity results are forwarded to the matching Dalmelia methods.
 */
package com.solvarex.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalmelia.sdk.DalmeliaSDK;
import com.dalmelia.sdk.InitFinishedListener;
import com.dalmelia.sdk.LoginFinishedListener;
import com.dalmelia.sdk.PaymentFinishedListener;
import com.solvarex.play.TQApplication;
import com.solvarex.play.TQSDKError;
import com.solvarex.play.TQSDKInterface;
import com.solvarex.play.TQUnityContext;

import java.util.HashMap;

public class SdkTianYu extends SdkBase implements TQSDKInterface
{
	@Override
	public boolean initApp(TQApplication application)
	{
		super.initApp(application);
		return true;
	}

	boolean m_bInitSucceed = false;
	String TAG = "TQSDK";
	/**
	 * Set by an enter report in reportRoleInfo and cleared by logout, so it decides whether logout
	 * emits "onLogout".
	 */
	Boolean isEnterGame = false;
	Boolean isLogoutGame = false;

	@Override
	public void onCreate(Bundle savedInstanceState){
		Log.d(TAG, "~~~onCreate");
		// The init outcome is only logged. On failure it is also shown to the player as a long
		// toast with the code and message, and the game receives no notify either way.
		DalmeliaSDK.getInstance().Init(getActivity(),SdkConfig.SDKserver, SdkConfig.SDKclient_id, SdkConfig.SDKkey, SdkConfig.SDKchannel, new InitFinishedListener() {
				@Override
				public void OnInitSuccess(){
					Log.d(TAG, "~~~OnInitSuccess");
				}

				@Override
				public void OnInitFail(String code, String message){
					Log.d(TAG, "~~~OnInitFail:" + "[code:" + code + "] message : " + message);
					Toast.makeText(getActivity(), "[code:" + code + "] message : " + message, Toast.LENGTH_LONG).show();
				}
		});
	}

	@Override
	public String getSdkName()
	{
		return "tianyu";
	}
	
	@Override
	public boolean hasExitWindow(){//是否有退出框
		return false;
	}
	@Override
	public boolean hasSwitchLogin(){//是否有切换登录
		return false;
	}

	@Override
	public void login(final HashMap<String,String> parms,final int pfnNotify){
		Log.d(TAG, "~~~login");
		DalmeliaSDK.getInstance().Login(new LoginFinishedListener(){
				@Override
				public void OnLoginSuccess(String uid, String token){
					parms.put("strLoginUID", uid);
					parms.put("strLoginToken", token);
					Log.d(TAG, "OnLoginSuccess=" + uid);
					TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed, parms, pfnNotify);
				}
				@Override
				public void OnLoginFail(String code, String message){
					Toast.makeText(getActivity(), "[code:" + code + "] message : " + message, Toast.LENGTH_LONG).show();
					TQUnityContext.getInstance().CallNotify(TQSDKError.LoginFailed, parms, pfnNotify);
				}
		});
	}

	@Override
	public void logout(HashMap<String,String> parms,int pfnNotify) {
		Log.d(TAG, "~~~logout");
		isLogoutGame = true;
		if (isEnterGame) {
			TQUnityContext.getInstance().EvtNotify("onLogout");
			isEnterGame = false;
		}
		TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed, parms, pfnNotify);
	}

	@Override
	public void exit(HashMap<String, String> parms,int pfnNotify) {
		Log.d(TAG, "~~~exit");
	}

	@Override
	public void switchLogin(HashMap<String,String> parms,int pfnNotify) {
		TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed, parms, pfnNotify);
	}

	@Override
	public void payProduct(final HashMap<String, String> parms,final int pfnNotify)
	{
		final SdkBase.PayParms pMyParms=ParsePayParms(parms);
		// When ParsePayParms yields null, the caller gets ErrorParm and no payment is started.
		if(pMyParms==null)
		{
			TQUnityContext.getInstance().CallNotify(TQSDKError.ErrorParm,parms,pfnNotify);
			return;
		}
		Log.d(TAG, "~~~payProduct=" + parms.toString());

		// IDs come from the parsed struct. The listener returns the original map with Succeed or
		// RechargeFailed, and the failure code and message are not passed on.
		DalmeliaSDK.getInstance().GooglePayment(pMyParms.nProductID,pMyParms.nServerID,pMyParms.nRoleID, pMyParms.strOrderID, new PaymentFinishedListener(){
				@Override
				public void OnSuccess(){
					Log.d(TAG, "~~~GooglePayment OnSuccess");
					TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed, parms, pfnNotify);
				}

				@Override
				public void OnFail(String code, String message){
					Log.d(TAG, "~~~GooglePayment OnFail");
					TQUnityContext.getInstance().CallNotify(TQSDKError.RechargeFailed, parms, pfnNotify);
				}
		});
	}

	/**
	 * Last role name and server from reportRoleInfo, used by call's isCustomer command. Both stay
	 * null until a report parses successfully.
	 */
	String roleName;
	String roleServer;

	@Override
	public void reportRoleInfo(HashMap<String, String> parms,int pfnNotify){
		SdkBase.RoleExtraInfo pRoleInfo=ParseRoleExtraInfo(parms);
		if(pRoleInfo==null){
			TQUnityContext.getInstance().CallNotify(TQSDKError.ErrorParm,parms,pfnNotify);
			return;
		}

		Log.d(TAG, "~~~reportRoleInfo=" + parms.toString());
		// These defaults change only the parsed object; the parms map sent back to the caller is
		// untouched.
		if (pRoleInfo.strSex == null) {
			pRoleInfo.strSex = "无";
		}
		if (pRoleInfo.nPartyID == null) {
			pRoleInfo.nPartyID = "0";
		}
		if (pRoleInfo.strPartyName == null) {
			pRoleInfo.strPartyName = "无";
		}
		// A create report triggers nothing extra. An enter report marks the game as entered. A
		// level-up report fires TrackEventLevel only when the level string equals "22" exactly:
		// "22" fires, while "23" or "022" do not.
		if(!pRoleInfo.strOper.equals(ROLE_REPORT_CREATE)){
			if (pRoleInfo.strOper.equals(ROLE_REPORT_ENTER)) {
				isEnterGame = true;
			}else if (pRoleInfo.strOper.equals(ROLE_REPORT_LEVEL_UP)) {
				if (pRoleInfo.nRoleLevel.equals("22")) {
					DalmeliaSDK.getInstance().TrackEventLevel();
				}
			}
		}

		// Stored for every operation, create included, so customer service uses the most recent
		// report.
		roleName = pRoleInfo.strRoleName;
		roleServer = pRoleInfo.strServerName;

		TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed, parms, pfnNotify);
	}

	@Override
	public boolean hasCustomer(){
		return true;
	}

	@Override
	public void call(HashMap<String, String> parms,int pfnNotify){
		Log.d(TAG, "~~~reportRoleInfo=" + parms.toString());
		String cmd = parms.get("cmd");
		if (cmd != null) {
			if (cmd.equals("isCustomer")) {
				if (roleServer != null) {
					DalmeliaSDK.getInstance().OpenCustomerService(roleServer, roleName);
				}
				TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed, parms, pfnNotify);
			}
		}
	}

	@Override
	public void showAccountCenter(HashMap<String, String> parms,int pfnNotify){
		super.showAccountCenter(parms, pfnNotify);
	}

	@Override
	public void submitExtraData(HashMap<String, String> parms,int pfnNotify){
	}

	//-----系统回调------
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "~~~onActivityResult");
		// The result goes to the base class only when DalmeliaSDK did not handle it.
		if (!DalmeliaSDK.getInstance().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onStart() {
		DalmeliaSDK.getInstance().onStart();
	}

	@Override
	public void onPause() {
		DalmeliaSDK.getInstance().onPause(getActivity());
	}

	@Override
	public void onResume() {
		DalmeliaSDK.getInstance().onResume(getActivity());
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		;
	}

	@Override
	public void onStop() {
		DalmeliaSDK.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		DalmeliaSDK.getInstance().Dispose();
	}

	@Override
	public void onRestart() {
	    
	}
}
