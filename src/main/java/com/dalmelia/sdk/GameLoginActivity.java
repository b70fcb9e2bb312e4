/*
 * Hosts the GameModel login view. The first time the window gains focus, it sizes the login window
 * from the screen and calls model.Login. When GameModel reports a user id and access token, they
 * go to DalmeliaSDK.OnLoginSuccessFinished and the activity finishes. Activity results are
 * forwarded to DalmeliaSDK's callbackManager when one exists.
 */
package com.dalmelia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

public class GameLoginActivity extends Activity {

	private static final int RC_SIGN_IN = 0;
	/**
	 * Makes sure Login runs only once, on the first focus gain, and not on later focus changes.
	 */
	private boolean IsFirst;
	private GameModel model;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout_id = RHelper.getIdByName(getApplicationContext(), "layout", "gamexdd_background_view");
        setContentView(layout_id);
        IsFirst = true;
        // A second, separately inflated copy of the layout is handed to GameModel. It is not the
        // view set as the content view.
        View layout = LayoutInflater.from(this).inflate(layout_id, null);
        model = new GameModel(layout,this,new GameModel.ModelFinishedListener() {
			
			@Override
			public void OnFinish(String user_id, String access_token) {
				Callback(user_id,access_token);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results are forwarded only when DalmeliaSDK has a callbackManager set.
		if(DalmeliaSDK.getInstance().callbackManager!=null)
		{
			DalmeliaSDK.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
		
    }
	
	
	private void Callback(final String userid,final String access_token)
	{
		DalmeliaSDK.getInstance().OnLoginSuccessFinished(userid, access_token);
		finish();	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		
		if (hasFocus&&IsFirst) {
		    // 首次取得焦點時依螢幕方向決定登入視窗大小
			IsFirst = false;
		    DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	  
	        int vWidth = dm.widthPixels;  
	        int vHeight = dm.heightPixels;
	        // In landscape the window uses 60% of the width and 80% of the height, so 1920x1080
	        // gives 1152x864. In portrait it uses 80% by 70%, so 1080x1920 gives 864x1344.
	        if(vWidth>vHeight)
	        {
	        	int w = (int)(vWidth*0.6);
		        int h = (int)(vHeight*0.8);
		        model.Login(w,h);
	        }
	        else
	        {
	        	int w = (int)(vWidth*0.8);
		        int h = (int)(vHeight*0.7);
		        model.Login(w,h);
	        }
	        
	       
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/** 
	 * 暫停Activity 
	 */  
	 @Override
	 protected void onPause() {  
	  super.onPause();  
	 }  

	 /** 
	 * Activity恢复时调用  
	 */  
	 @Override
	 protected void onResume() {  
	  super.onResume();  
	 }  
	  
	 /** 
	 * Activity启动时调用 
	 */  
	 @Override
	 protected void onStart() {  
	  super.onStart();  
	 }  
	 /** 
	 * Activity停止时调用 
	 */  
	 @Override
	 protected void onStop() {  
	  super.onStop();
	 }

}
