/*
 * Shows a web page chosen by the intent extra "mode" inside a WebView with JavaScript enabled. The
 * customer and payment modes build query URLs from the access token, user id, channel and server
 * URL read from DalmeliaSDK.getInstance() plus further extras; the google and usercheck modes use
 * fixed addresses, and open loads the url extra as given. Layout and view ids are looked up by
 * name at runtime through RHelper, and the close button simply finishes the activity.
 */
package com.dalmelia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class WebViewActivity extends Activity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host app must ship a layout named dalmelia_web_view, since getIdentifier returns 0
		// for a missing name.
		setContentView(RHelper.getIdByName(getApplicationContext(), "layout", "dalmelia_web_view"));
		
		Bundle extras = getIntent().getExtras();
		String url = null;
		// Extras and mode must be present, since both are dereferenced directly; mode is matched
		// case-sensitively.
		String mode=extras.getString("mode");
		DalmeliaSDK sdk= DalmeliaSDK.getInstance();
		String token=sdk.getAccessToken();
		String baseurl=sdk.getServerUrl();
		if(mode.equals("customer")){
			
			String server=extras.getString("server");
			String role_name=extras.getString("name");
			// Only server and name are encoded, so a server "S 1" becomes "S%201"; the token goes
			// in as the SDK returns it.
			url=String.format("%s/Customer?access_token=%s&server=%s&name=%s", baseurl, token,Uri.encode(server),Uri.encode(role_name));
			
		}else if(mode.equals("payment")){		
			String server=extras.getString("server");
			String roleid=extras.getString("roleid");
			String param=extras.getString("param");
			String rolename=extras.getString("rolename");
			String account=sdk.getUserId();
			String channel=sdk.getChannel();
			// Server and rolename pass through Uri.encode; token, account, channel, roleid and
			// param are inserted raw, so they must already be URL-safe.
			url=String.format("https://pay.sdk.example/Payment/list?token=%s&account=%s&server=%s&channel=%s&roleid=%s&param=%s&rolename=%s",
					token,account,Uri.encode(server),channel,roleid,param,Uri.encode(rolename));					
		}else if(mode.equals("google")){
			url="http://api.sdk.example/login/google";
		}else if(mode.equals("usercheck")) {
			url="http://www.sdk.example/service.html";
		}else if(mode.equals("open")){
			url = extras.getString("url");
		}
		// Both view ids are resolved by name, so the layout must declare ids with exactly these
		// names.
		Button btnclose = (Button) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_sdk_webview_btn_close"));
		btnclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
		
		WebView myWebView = (WebView) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_sdk_webview"));    
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			myWebView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);	
		}
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setVerticalScrollBarEnabled(true);
		myWebView.setWebViewClient(new WebViewClient() {
			 // Cau hinh trust SSL
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
               String packageName = getPackageName();
               PackageManager pm = getPackageManager();
               ApplicationInfo appInfo;
               try {
                   appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    //Applicaton debugable, we may proceed even with SSL certification error
                    if ((0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                        handler.proceed(); 
                    } else {
                         // Process SSL error normally
                        super.onReceivedSslError(view, handler, error);
                    }
               } catch (PackageManager.NameNotFoundException e) {
                      super.onReceivedSslError(view, handler, error);
                }
             }
            
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link loads in this same WebView and true is returned, so navigation stays
				// inside the activity instead of handing off to another app.
				view.loadUrl(url);
				return true;
			}
		});
		
		myWebView.loadUrl(url);
	}

}
