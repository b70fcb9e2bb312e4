/*
 * Shares a link on Facebook, then reports the result to DalmeliaSDK and closes itself. onCreate
 * reads the content fields from the intent extras and calls Shared. Shared shows a progress dialog
 * and starts a background thread. That thread either loads the content from DalmeliaSDK's share
 * settings, overwriting the extras, or accepts the extras as they are. Each branch then dismisses
 * the dialog. The dialog's dismiss listener is where the flow joins: it either opens the Facebook
 * ShareDialog or reports a failure. Every outcome ends in Callback or CallbackFails, and both of
 * these finish the activity.
 */
package com.dalmelia.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSharedActivity extends Activity {
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	String contentURL;
	String contentTitle;
	String imageURL;
	String contentDescription;
	String facebook_id;
	private ProgressDialog dialog;
	private Activity current;
	/**
	 * Shared by the loading thread and the dismiss listener. The loader sets them before
	 * dismissing the dialog, and the listener reads them to choose between sharing and failing.
	 */
	boolean load_status=false;
	String load_message="";
	/**
	 * When true, the intent's content fields are used unchanged and no share settings are loaded.
	 */
	private boolean is_custom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		current=this;
		load_status=false;
		Intent i =getIntent();
		Bundle b= i.getExtras();
		
		String mode = b.getString("mode");
		contentURL = b.getString("contentURL");
		contentTitle = b.getString("contentTitle");
		imageURL = b.getString("imageURL");
		contentDescription = b.getString("contentDescription");
		// Bundle.getBoolean returns false for a missing key, so the settings load runs by default.
		is_custom = b.getBoolean("is_custom");
		Shared();
	    
	}

	/**
	 * Initializes the Facebook SDK, creates the callback manager and registers the share outcome
	 * handlers. It runs only from the dismiss listener, after loading has succeeded.
	 */
	private void FacebookInit() {
		FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			
			@Override
			public void onSuccess(Sharer.Result result) {
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
				// A completed share reports success, while a cancel or an error reports failure
				// with a message.
				Callback();
			}
			
			@Override
			public void onCancel() {
				Toast.makeText(getApplicationContext(), "已取消分享", Toast.LENGTH_LONG).show();
				CallbackFails("已取消分享");
			}
			
			@Override
			public void onError(FacebookException error) {
				Toast.makeText(getApplicationContext(), "Facebook Erro : " + error.getMessage(), Toast.LENGTH_LONG).show();
				CallbackFails(error.getMessage());
				
			}
		});
        
	}
	/**
	 * Notifies DalmeliaSDK of a successful share, then closes the activity.
	 */
	private void Callback()
	{
		DalmeliaSDK.getInstance().onSharedFinished();
		finish();	
	}
	/**
	 * Passes the failure message to DalmeliaSDK, then closes the activity.
	 */
	private void CallbackFails(String message)
	{

		DalmeliaSDK.getInstance().onSharedFaileFinish(message);
		finish();	
	}
	private void Shared()
	{
		dialog = new ProgressDialog(this);
		dialog.setTitle("讀取中");
		dialog.setMessage("請稍等....");
		dialog.setIndeterminate(true);
		// Runs on the UI thread once loading has ended, because every loader branch calls dismiss.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(load_status==true)
				{
					Log.i("dalmeliaSDK", "Begin Facebook Shared");
					Log.i("dalmeliaSDK", "contentURL="+contentURL);
					Log.i("dalmeliaSDK", "contentTitle="+contentTitle);
					Log.i("dalmeliaSDK", "imageURL="+imageURL);
					Log.i("dalmeliaSDK", "contentDescription="+contentDescription);
					FacebookInit();
			        // If the share dialog cannot show link content, the request fails instead of
			        // sharing.
			        if (ShareDialog.canShow(ShareLinkContent.class)) 
			        {

			            // contentURL and imageURL are parsed into Uris here, so their values come
			            // from the extras or from the loaded settings.
			            ShareLinkContent linkContent = new ShareLinkContent.Builder()
			                    .setContentUrl(Uri.parse(contentURL))
			                    .setContentTitle(contentTitle)
			                    .setImageUrl(Uri.parse(imageURL))
			                    .setContentDescription(
			                    		contentDescription)
			                    .build();

			            shareDialog.show(linkContent);
			        }
			        else
			        {
			        	Toast.makeText(getApplicationContext(), "Facebook 無法分享", Toast.LENGTH_LONG).show();
			            CallbackFails("Facebook 無法分享");
			        }
				}
				else
				{
					Toast.makeText(getApplicationContext(), load_message, Toast.LENGTH_LONG).show();
		            CallbackFails(load_message);
				}
			}
		});
		dialog.show();
		// Loading runs off the UI thread, and the result is handed back only through
		// dialog.dismiss().
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					if(is_custom==false)
					{
						// Loaded values replace every content field. Any missing key throws
						// JSONException, which is turned into a failure carrying the exception
						// message.
						DalmeliaSDK.getInstance().LoadFBSharedSetting(new LoadDataFinishedListener() {
							
							@Override
							public void onSuccess(JSONObject object) {
								try
								{
									facebook_id = object.getString("facebook_id");
									contentURL = object.getString("contentURL");
									contentTitle = object.getString("contentTitle");
									imageURL = object.getString("imageURL");
									contentDescription = object.getString("contentDescription");
									// load_status must be set before dismiss, because the dismiss
									// listener reads it.
									load_status = true;
									dialog.dismiss();
								}
								catch(JSONException ex)
								{
									ex.printStackTrace();
									load_status=false;
									load_message=ex.getMessage();
									dialog.dismiss();
								}
							}
							
							@Override
							public void onFail(String code,String message) {
								load_status=false;
								load_message=message;
								dialog.dismiss();
							}
						});
					}
					else
					{
						load_status = true;
						dialog.dismiss();
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					load_status=false;
					load_message=ex.getMessage();
					dialog.dismiss();
				}
			}
		}).start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded so that the registered ShareDialog callback receives the share
		// outcome.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
