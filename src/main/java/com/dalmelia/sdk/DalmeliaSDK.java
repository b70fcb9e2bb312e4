/*
 * A single shared facade that a host app drives for server setup, account sign-in, Google Play
 * purchases, Facebook sharing and invites, support tickets and AppsFlyer events. Init must run
 * first, because setting, context and service are only assigned there and isConnect reads setting;
 * later network calls do nothing unless Init's response set the connect flag. Each request posts
 * JSON through RestfulService, and on success it writes the user id, token, login type and flags
 * into Setting before notifying a listener. A purchase chains GooglePayment, CreateOrder,
 * IabHelper setup and purchase, consumption, then CommitOrder, with the server's order uuid
 * carried as the developer payload. Every call kind keeps its listener in one field, so a second
 * call of that kind made before the first one answers replaces the first caller's listener.
 */
package com.dalmelia.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.dalmelia.sdk.iab.IabBroadcastReceiver;
import com.dalmelia.sdk.iab.IabException;
import com.dalmelia.sdk.iab.IabHelper;
import com.dalmelia.sdk.iab.IabResult;
import com.dalmelia.sdk.iab.Inventory;
import com.dalmelia.sdk.iab.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DalmeliaSDK {
	/**
	 * Request code passed to requestPermissions when the user accepts the INTERNET rationale
	 * dialog in Init.
	 */
	private static final int MY_PERMISSIONS_REQUEST_INTERNET = 100;
	/**
	 * Assigned by FBRequest; handleActivityResult forwards every activity result to it while it is
	 * non-null, which is how the invite dialog gets its result.
	 */
	public CallbackManager callbackManager;
	/**
	 * The one instance handed out by getInstance.
	 */
	static private DalmeliaSDK sdk;
	private InitFinishedListener initCallback;
	private LoginFinishedListener loginCallback;
	/**
	 * Persistent store for configuration and login state; created in Init, and most getters below
	 * simply read from it, so they need Init to have run.
	 */
	private Setting setting;
	/**
	 * The context given to Init; several methods cast it to Activity to start activities, so it
	 * has to be an Activity.
	 */
	private Context context;
	/**
	 * REST client bound to the server URL in Init and used by every request method.
	 */
	private RestfulService service;
	/**
	 * In-memory sign-in flag, separate from the persisted "islogin" entry; successful account
	 * calls set it, their failures and Logout clear it.
	 */
	private boolean signin;
	private boolean connect;
	/**
	 * Set by the rationale dialog buttons, then read by Init to decide whether to report missing
	 * permission.
	 */
	private boolean check;
	private final String TAG = "dalmeliaSDK";
	/**
	 * Product id of the purchase in progress; GooglePayment sets it, and the purchase flow reads
	 * it. It is reset to "" once consumption succeeds.
	 */
	public String SKU;
	/**
	 * Built by Login(View, ...) to draw the login screen inside the caller's view.
	 */
	private GameModel gameModel;
	/**
	 * Billing helper, null until the first GooglePayment and replaced on each later one; the
	 * billing callbacks check it for null before using it.
	 */
	IabHelper mHelper;
	private String message;
	/**
	 * Listener for the payment in progress; notified from CreateOrder failure, purchase failure
	 * and the CommitOrder result.
	 */
	private PaymentFinishedListener paymentFinishedListener;
	/**
	 * Shared by every account call (AnonymousLogin, FBSignin, AutoSignin, Signin, Register,
	 * Binding, ModifyPassword, SetPassword, SendEmail), so overlapping calls all report to the
	 * listener stored last.
	 */
	private LoginReturnListener returnUserCallback;
	/**
	 * Shared by CreateOrder and CommitOrder; each call overwrites it before sending its request.
	 */
	private ProcessFinishedListener processFinishedListener;
	/**
	 * Set by FBShared and fired by onSharedFinished or onSharedFaileFinish once the share activity
	 * reports back.
	 */
	private ProcessFinishedListener sharedFinishedListener;
	/**
	 * Set by GetFBRequestCount and given the count, or 0 on any failure.
	 */
	private FBRequestCountListener fbRequestCountListener;
	/**
	 * Set by LoadFBSharedSetting and given the raw server JSON.
	 */
	private LoadDataFinishedListener loadDataFinishedListener;
	/**
	 * Set by CreateCustomer and told onFinish whatever the outcome.
	 */
	private CustomerFinishListener customerServiceFinishedListener;
	// Called when a purchase flow finishes
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A failure with a listener present is reported as code 9999 with the billing message;
		// otherwise a returned purchase is consumed, and the commit to the server happens in the
		// consume callback.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.i(TAG, "Begin onIabPurchaseFinished");

			if (result.isFailure() && paymentFinishedListener != null) {
				Log.w(TAG, result.getMessage());
				paymentFinishedListener.OnFail("9999", result.getMessage());
			} else if (purchase != null) {
				// Consumption must come before committing; its result arrives in
				// mConsumeFinishedListener.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
	IabBroadcastReceiver mBroadcastReceiver;
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Runs after the purchased item is consumed, then commits the order to the server and
		// relays the outcome to the payment listener.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper != null) {
				if (result.isSuccess()) {
					SKU = "";
					Log.d(TAG, "Consumption successful. Provisioning.");
					// The developer payload is the uuid CreateOrder received, passed as extra data
					// to launchPurchaseFlow, so the server can match this purchase JSON to its
					// order.
					CommitOrder(purchase.getDeveloperPayload(),
							purchase.getOriginalJson(),
							new ProcessFinishedListener() {
								@Override
								public void OnSuccess(String key) {
									paymentFinishedListener.OnSuccess();
								}

								@Override
								public void OnFail(String code, String message) {
									paymentFinishedListener.OnFail(code, message);
								}
							});
				} else {
					// complain only logs and shows a dialog; this path calls no
					// paymentFinishedListener method.
					complain("Error while consuming: " + result);
				}
				Log.d(TAG, "End consumption flow.");
			}
		}
	};
	/**
	 * Creates the instance on the first call and returns the stored one after that.
	 */
	public static DalmeliaSDK getInstance() {
		if (sdk == null) {
			synchronized (DalmeliaSDK.class) {
				sdk = new DalmeliaSDK();
			}
		}
		return sdk;
	}
	/**
	 * Initialises the Facebook SDK with the application context and turns on app event logging;
	 * meant for Application.onCreate, before any Facebook feature is used.
	 */
	public static void ApplicationOnCreate(Application app){
		
		 Log.i("GameSDK", "GameSDK V3.1");
		 FacebookSdk.sdkInitialize(app.getApplicationContext());
	     AppEventsLogger.activateApp(app);
	}
	
	/**
	 * Short toast on the given context.
	 */
	private void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Foreground means this counter is above zero.
	 */
	private int resumed;
	public boolean isApplicationInForeground(){
		return resumed > 0;
	}
	
	
	/*初始化*/
	@SuppressLint("InlinedApi")
	public void Init(final Context context, String server, String client_id,
			String key, String channel, InitFinishedListener listener) {
		// Setting is built before the permission check because the denied branch below already
		// writes to it.
		setting = new Setting(context);
		initCallback = listener;
		// When INTERNET is not granted, a rationale dialog is shown if the platform asks for one:
		// OK requests the permission and sets check, No clears it.
		if (ContextCompat.checkSelfPermission(context,Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,Manifest.permission.INTERNET)) {
						new AlertDialog.Builder(context).setMessage("請提供上網權限").setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										ActivityCompat.requestPermissions((Activity) context,new String[] { Manifest.permission.INTERNET }, MY_PERMISSIONS_REQUEST_INTERNET);
										check = true;
								}
							}).setNegativeButton("No",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										check = false;
									}
				}).show();
			}
			// show() does not block, so check holds the value it had before this dialog was
			// answered; when false, failure 9999 is reported, and execution still carries on to
			// the setup below.
			if (check == false) {
				setting.setConnect(false);
				initCallback.OnInitFail("9999", "無上網權限授權");
			}
		}
		// Configuration is stored before the request because later calls read client id, key and
		// channel back from Setting.
		setting.setServer(server);
		setting.setClient_id(client_id);
		setting.setKey(key);
		setting.setChannel(channel);
		// Kept for later Activity casts and for AppsFlyer and billing calls.
		this.context = context;
		service = new RestfulService(server, context);

		// The init request identifies the client (id, key, channel) and the device (MAC, IMEI and
		// the Installation id).
		String resource = "service/init";
		try {
			JSONObject param = new JSONObject();
			param.put("client_id", client_id);
			param.put("key", key);
			param.put("channel", channel);
			param.put("mac", setting.getMAC());
			param.put("imei", setting.getIMEI());
			param.put("device_id", Installation.id(context));
			service.doPost(resource, param, new ResponseListener() {
				@Override
				public void onResponse(JSONObject object) {
					try {
						// server_status true stores the access token, billing public key and debug
						// flag and sets connect, which gates every later network call through
						// isConnect.
						boolean status = object.getBoolean("server_status");
						if (status) {
							String access_token = object
									.getString("access_token");
							String base64EncodedPublicKey = object
									.getString("base64EncodedPublicKey");
							boolean isDebug = object.getBoolean("is_debug");
							setting.setAccess_token(access_token);
							setting.setConnect(true);
							setting.setBase64EncodedPublicKey(base64EncodedPublicKey);
							setting.setDebug(isDebug);
							// AppsFlyer tracking starts only when the response includes
							// appsflyer_key; the context is cast to Activity to reach its
							// Application.
							if (object.has("appsflyer_key")) {
								String appsflyer_key = object.getString("appsflyer_key");
								AppsFlyerLib.getInstance().startTracking(((Activity) context).getApplication(), 
										appsflyer_key);
							}
							initCallback.OnInitSuccess();
						} else {
							// server_status false clears connect and reports code 9991.
							setting.setConnect(false);
							initCallback.OnInitFail("9991", "System Maintenance");
						}
					} catch (Exception e) {
						// A missing key or wrong type in the response lands here as failure 9999.
						e.printStackTrace();
						initCallback.OnInitFail("9999", e.getMessage());
					}
				}

				@Override
				public void onErrorResponse(String code, String message) {
					initCallback.OnInitFail(code, message);
				}
			});

		} catch (Exception e) {
			// Reached when building the request body or starting the post throws.
			e.printStackTrace();
			initCallback.OnInitFail("9999", e.getMessage());
		}
	}

	/*登入畫面*/
	public void Login(LoginFinishedListener listener) {
		// When not connected, nothing happens and no listener is called.
		if (isConnect() == true){
			GameView(listener);
		}
	}

	/*登入畫面*/
	public void Login(View view, LoginFinishedListener listener) {
		// Same connect rule, but the login screen is drawn into the given view through GameModel.
		if (isConnect() == true){
			GamexddView(view, listener);
		}
	}

	/*一般登入畫面*/
	@SuppressWarnings("unused")
	private void DalmeliaView(LoginFinishedListener listener) {
		// Starts LoginActivity in "login" mode with request code 700.
		Activity activity = (Activity) context;
		this.loginCallback = listener;
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mode", "login");
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 700);
	}

	/*遊戲登入畫面*/
	private void GameView(LoginFinishedListener listener) {
		// Starts GameLoginActivity with request code 700; loginCallback is what
		// OnLoginSuccessFinished and OnLoginFaileFinished later notify.
		Activity activity = (Activity) context;
		this.loginCallback = listener;
		Intent intent = new Intent();
		intent.setClass(activity, GameLoginActivity.class);
		activity.startActivityForResult(intent, 700);
	}

	/*在指定 View 上登入*/
	private void GamexddView(View view, LoginFinishedListener listener) {
		// GameModel gets the caller's view and the context stored by Init.
		this.loginCallback = listener;
		this.gameModel = new GameModel(view, context);
		this.gameModel.Login();
	}

	/*FB Login*/
	public void FBLogin(LoginFinishedListener listener) {
		// Same LoginActivity as the plain login, in "fblogin" mode, under the connect rule.
		if (isConnect() == true) {
			Activity activity = (Activity) context;
			this.loginCallback = listener;
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mode", "fblogin");
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 700);
		}
	}

	/*Open Customer Service View*/
	public void OpenCustomerService(String server, String name) {
		// Opens WebViewActivity in "customer" mode with the server and name; there is no connect
		// check here.
		Activity activity = (Activity) context;
		Log.i(TAG, "Begin Open CustomerService");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("mode", "customer");
		bundle.putString("server", server);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		intent.setClass(activity, WebViewActivity.class);
		activity.startActivityForResult(intent, 700);
	}

	/*Open Payment View*/
	public void OpenPayment(String server, String roleid, String param) {
		// Opens WebViewActivity in "payment" mode with request code 740; the four-argument
		// overload also passes rolename.
		Activity activity = (Activity) context;
		Log.i(TAG, "Begin Open CustomerService");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("mode", "payment");
		bundle.putString("server", server);
		bundle.putString("roleid", roleid);
		bundle.putString("param", param);
		intent.putExtras(bundle);
		intent.setClass(activity, WebViewActivity.class);
		activity.startActivityForResult(intent, 740);
	}

	/*Login Finish*/
	public void OnLoginSuccessFinished(String user_id, String access_token) {
		// Null-guarded because a login screen can report back before any login listener was
		// stored.
		if (loginCallback != null)
			loginCallback.OnLoginSuccess(user_id, access_token);
	}

	/*Call back shared function*/
	public void onSharedFinished() {
		// Success reaches the share listener with an empty key.
		if (sharedFinishedListener != null)
			sharedFinishedListener.OnSuccess("");
	}

	/*Call back shared function*/
	public void onSharedFaileFinish(String message) {
		// Failure reaches the share listener with an empty code and the message.
		if (sharedFinishedListener != null)
			sharedFinishedListener.OnFail("", message);
	}
	/*Call back login function*/
	public void OnLoginFaileFinished(String code, String message) {
		// Null-guarded failure relay for the login screens.
		if (loginCallback != null)	loginCallback.OnLoginFail(code, message);
	}


	/*Payment*/
	public void GooglePayment(final String sku, final String server,final String roleid, final String param,
							  final PaymentFinishedListener listener) {
		// Listener and SKU are stored before the order request because the later asynchronous
		// callbacks read them from the fields.
		this.paymentFinishedListener = listener;
		this.SKU = sku;
		// First creates a server order; only its uuid (key) lets the billing flow start.
		CreateOrder(SKU, server, roleid, param,new ProcessFinishedListener() {
			@Override
			public void OnSuccess(final String key) {
				Log.d(TAG, "Creating IAB helper.");
				// A fresh helper per payment, built with the public key that Init received.
				mHelper = new IabHelper(context, setting.getBase64EncodedPublicKey());
				mHelper.enableDebugLogging(setting.isDebug());

				// Start setup. This is asynchronous and the specified listener
				// will be called once setup completes.
				Log.d(TAG, "Starting setup.");
				// Setup is asynchronous; the listener runs once billing is ready or has failed.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "Setup finished.");
						// On setup failure the user sees a dialog and the payment listener is not
						// called.
						if (!result.isSuccess()) {
							complain("Problem setting up in-app billing: " + result);
							return;
						}
						// Have we been disposed of in the meantime? If so, quit.
						if (mHelper == null) return;
						// Consume any purchases still owned before starting a new one
						try {
							// Synchronous inventory query; each purchase still owned is consumed
							// here so it cannot block buying the same item again, and these
							// consumptions go through consume only, not CommitOrder.
							Inventory inv = mHelper.queryInventory(true, null);
							if (inv != null) {
								List<Purchase> ps = inv.getAllPurchases();
								if (ps != null) {
									for (Purchase p : ps) {
										mHelper.consume(p);
									}
								}
							}
						} catch (IabException e) {
							// Inventory errors are logged and the purchase flow is still launched.
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
						}
						Log.d(TAG, "Setup successful. Querying inventory.");
						// Request code 1000 is what mHelper.handleActivityResult matches later;
						// key travels as the developer payload and comes back in the consume
						// callback.
						mHelper.launchPurchaseFlow((Activity) context, SKU, 1000,
								mPurchaseFinishedListener, key);
					}
				});
			}
			@Override
			public void OnFail(String code, String message) {
				// CreateOrder failures go straight to the payment listener.
				paymentFinishedListener.OnFail(code, message);
			}
		});
	}
	/*Payment Finished*/
	public boolean handleActivityResult(int requestCode, int resultCode,
			 Intent data) {
		// The host activity must forward onActivityResult here for both Facebook dialogs and
		// billing to finish.
		Log.i(TAG, "Begin handleActivityResult2");
		if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
		// True when no billing helper exists yet; otherwise the helper's own answer about whether
		// it consumed the result.
		if (mHelper == null)
			return true;
		else
			return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	/*Verify Developer Payload*/
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}
	/*Create Order*/
	private void CreateOrder(String sku, String server,String roleid, String param, ProcessFinishedListener listener) {
		// The listener is stored before the connect check, so when not connected nothing is sent
		// and it is never called.
		processFinishedListener = listener;
		if (isConnect() == true) {
			String resource = "service/createorder";
			try {
				JSONObject obj = new JSONObject();
				obj.put("client_id", setting.getClient_id());
				obj.put("device_id", setting.getDeviceId());
				obj.put("access_token", setting.getAccess_token());
				obj.put("user_id", setting.getUserID());
				// order_type is 1 here and 0 in CommitOrder.
				obj.put("order_type", 1);
				obj.put("sku", sku);
				obj.put("server", server);
				obj.put("roleid", roleid);
				obj.put("param", param);
				service.doPost(resource, obj, new ResponseListener() {

					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							// status true hands the server's uuid to the listener; false passes on
							// the server's code and message, and a parse error becomes 9999.
							if (status) {
								String uuid = object.getString("uuid");
								processFinishedListener.OnSuccess(uuid);
							} else {
								String code = object.getString("code");
								String message = object.getString("message");
								processFinishedListener.OnFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							processFinishedListener.OnFail("9999", e.getMessage());
						}
					}

					@Override
					public void onErrorResponse(String code, String message) {
						processFinishedListener.OnFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				processFinishedListener.OnFail("9999", e.getMessage());
			}
		}
	}
	/*Commit Order*/
	private void CommitOrder(String uuid, String purchaseJson,
			ProcessFinishedListener listener) {
		// Reuses the shared listener field, which is safe only while no CreateOrder is awaiting a
		// reply.
		processFinishedListener = listener;
		if (isConnect() == true) {
			String resource = "service/confrimorder";
			try {
				JSONObject obj = new JSONObject();
				obj.put("client_id", setting.getClient_id());
				obj.put("device_id", setting.getDeviceId());
				obj.put("access_token", setting.getAccess_token());
				obj.put("user_id", setting.getUserID());
				// Sends back the uuid from the developer payload together with the full purchase
				// JSON.
				obj.put("uuid", uuid);
				obj.put("order_type", 0);
				obj.put("purchaseJson", purchaseJson);
				service.doPost(resource, obj, new ResponseListener() {
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								String orderno = object.getString("orderno");
								// With a price present, AppsFlyer gets an af_purchase in TWD; for
								// example price 150 and orderno "A1" give af_revenue 150 and
								// af_content_id "A1".
								if (object.has("price")) {
									int price = object.getInt("price");
									Map<String, Object> eventValue = new HashMap<String, Object>();
									eventValue.put("af_revenue", price);
									eventValue.put("af_content_type", "googleplay");
									eventValue.put("af_content_id", orderno);
									eventValue.put("af_currency", "TWD");
									AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
								}
								if (object.has("point")) {
									object.getInt("point");
								}			
								// The order number is what the consume callback's OnSuccess
								// receives as key.
								processFinishedListener.OnSuccess(orderno);
							} else {
								String code = object.getString("code");
								String message = object.getString("message");
								processFinishedListener.OnFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							processFinishedListener.OnFail("9999", e.getMessage());
						}
					}

					@Override
					public void onErrorResponse(String code, String message) {
						processFinishedListener.OnFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				processFinishedListener.OnFail("9999", e.getMessage());
			}
		}
	}
	/*Anonymous Login*/
	public void AnonymousLogin(LoginReturnListener listener) {
		// Chooses between logging into the anonymous account stored on this device and asking the
		// server to create a new one.
		Log.i(TAG, "Begin Anonymous Login");
		returnUserCallback = listener;
		if (isConnect() == true) {
			String resource = "service/anonymouslogin";
			try {
				// Login branch: sends the stored anonymous user id, account and password in
				// "login" mode.
				if (setting.HasAnonymousLogin()) {
					JSONObject param = new JSONObject();
					param.put("client_id", setting.getClient_id());
					param.put("device_id", setting.getDeviceId());
					param.put("access_token", setting.getAccess_token());
					param.put("user_id", setting.getAnonymousUserID());
					param.put("account", setting.getAccount());
					param.put("password", setting.getPassword());
					param.put("mode", "login");
					param.put("channel", setting.getChannel());
					service.doPost(resource, param, new ResponseListener() {
						@Override
						public void onResponse(JSONObject object) {
							try {
								boolean status = object.getBoolean("status");
								if (status) {
									// This branch records both a "Quick" registration and a login
									// event.
									TrackEventRegister("Quick");
									TrackEventLogin();
									User user = new User();
									user.setUserId(object.getString("user_id"));
									user.setAnonymous(true);
									setting.putBoolean("isAnonymous", true);
									setting.putBoolean("islogin", true);
									setting.setAnonymousLogin(user.getUserId(),true);
									setting.setAccountLogin("", "",false);
									// Login type 3 marks an anonymous session; 1 and 2 are set by
									// the account and Facebook paths.
									setting.setLoginType(3);
									signin = true;
									returnUserCallback.onReturnUser(user);
								} else {
									// A refusal clears both persisted flags and the in-memory
									// signin.
									setting.putBoolean("isAnonymous", false);
									setting.putBoolean("islogin", false);
									signin = false;
									String code = object.getString("code");
									String message = object.getString("message");
									returnUserCallback.onFail(code, message);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, e.getMessage());
								returnUserCallback.onFail("9999", e.getMessage());
							}
						}

						@Override
						public void onErrorResponse(String code, String message) {
							Log.i(TAG, "onErrorResponse");
							returnUserCallback.onFail(code, message);
						}
					});
				} else {
					// Create branch: the server gets device identifiers and the referral code and
					// returns new credentials.
					Log.i(TAG, "Begin create");
					JSONObject param = new JSONObject();
					param.put("client_id", setting.getClient_id());
					param.put("device_id", setting.getDeviceId());
					param.put("access_token", setting.getAccess_token());
					param.put("mac", setting.getMAC());
					param.put("imei", setting.getIMEI());
					param.put("mode", "create");
					param.put("channel", setting.getChannel());
					param.put("refcode", setting.getRefCode());
					service.doPost(resource, param, new ResponseListener() {
						@Override
						public void onResponse(JSONObject object) {
							Log.i(TAG, "onResponse object =" + object.toString());
							try {
								boolean status = object.getBoolean("status");
								if (status) {
									TrackEventLogin();
									User user = new User();
									user.setUserId(object.getString("user_id"));
									user.setAnonymous(true);
									// The returned account and password are stored, and they are
									// what the login branch sends on later calls.
									setting.setAccount(object.getString("account"));
									setting.setPassword(object.getString("password"));
									setting.putBoolean("isAnonymous", true);
									setting.putBoolean("islogin", true);
									setting.setAnonymousLogin(user.getUserId(),true);
									setting.setLoginType(3);
									signin = true;
									returnUserCallback.onReturnUser(user);
								} else {
									setting.putBoolean("isAnonymous", false);
									setting.putBoolean("islogin", false);
									signin = false;
									String code = object.getString("code");
									String message = object.getString("message");
									returnUserCallback.onFail(code, message);
								}
							} catch (Exception e) {
								e.printStackTrace();
								returnUserCallback.onFail("9999", e.getMessage());
							}
						}

						@Override
						public void onErrorResponse(String code, String message) {
							Log.i(TAG, "onErrorResponse");
							returnUserCallback.onFail(code, message);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}
	/*FB Signin*/
	public void FBSignin(String fbid, String accessToken,
			LoginReturnListener listener) {
		returnUserCallback = listener;
		if (isConnect() == true) {
			// The Facebook id and the Facebook access token go as account and password, with
			// login_type 2.
			String resource = "service/fbsignin";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("account", fbid);
				param.put("password", accessToken);
				param.put("login_type", 2);
				param.put("channel", setting.getChannel());
				param.put("refcode", setting.getRefCode());
				service.doPost(resource, param, new ResponseListener() {

					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								TrackEventLogin();
								User user = new User();
								user.setUserId(object.getString("user_id"));
								user.setAnonymous(false);
								setting.setUserID(user.getUserId());
								setting.putBoolean("islogin", true);
								// Unlike the other success paths, this one does not touch
								// isAnonymous.
								setting.setLoginType(2);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								String code = object.getString("code");
								String message = object.getString("message");
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}

					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}

	/*Load Facebook Share Setting*/
	public void LoadFBSharedSetting(LoadDataFinishedListener listener) {
		loadDataFinishedListener = listener;
		if (isConnect() == true) {
			// The resource path embeds the client id, for example client "g1" gives
			// facebook/shared/g1.
			String resource = String.format("facebook/shared/%s",
					setting.getClient_id());
			try {
				service.doGet(resource, new ResponseListener() {
					@Override
					public void onResponse(JSONObject object) {
						try {
							// The whole response object is passed through unchanged.
							loadDataFinishedListener.onSuccess(object);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							loadDataFinishedListener.onFail("9999", e.getMessage());
						}
					}
					@Override
					public void onErrorResponse(String code, String message) {
						loadDataFinishedListener.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				loadDataFinishedListener.onFail("9999", e.getMessage());
			}
		}
	}

	/*Auto Signin*/
	public void AutoSignin(LoginReturnListener listener) {
		returnUserCallback = listener;
		if (isConnect() == true) {
			// Uses the stored user id and the token saved by an earlier Signin, Register, Binding
			// or password call as credentials.
			String resource = "service/autosignin";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("account", setting.getUserID());
				param.put("password", setting.getToken());
				param.put("channel", setting.getChannel());
				service.doPost(resource, param, new ResponseListener() {
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								User user = new User();
								user.setUserId(object.getString("user_id"));
								user.setAnonymous(false);
								setting.setUserID(user.getUserId());
								setting.putBoolean("islogin", true);
								setting.putBoolean("isAnonymous", false);
								setting.setLoginType(1);
								// The singleton is this instance, so this writes the same
								// "islogin" entry as above.
								DalmeliaSDK.getInstance().setLogin(true);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								setting.putBoolean("isAnonymous", false);
								signin = false;
								String code = object.getString("code");
								String message = object.getString("message");
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}

					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}

	/*FB Request Count*/
	public void GetFBRequestCount(FBRequestCountListener listener) {
		fbRequestCountListener = listener;
		if (isConnect() == true) {
			// Asks the server how many Facebook requests the stored user has.
			String resource = "service/getfbrequestcount";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("account", setting.getUserID());
				service.doPost(resource, param, new ResponseListener() {
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								int count = object.getInt("count");
								fbRequestCountListener.onGetCount(count);
							} else {
								// Refusals, parse errors and network errors all report 0, so the
								// listener cannot tell a failure from a zero count.
								fbRequestCountListener.onGetCount(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							fbRequestCountListener.onGetCount(0);
						}
					}
					@Override
					public void onErrorResponse(String code, String message) {
						fbRequestCountListener.onGetCount(0);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				fbRequestCountListener.onGetCount(0);
			}
		}
	}

	@SuppressLint("InlinedApi")
	public static void Start(Context context) {
		Log.i("dalmeliaSDK", "DalmeliaSDK V2.1");
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		AppEventsLogger.activateApp(context);
	}
	/*登入*/
	public void Signin(String account, String password, LoginReturnListener listener) {
		returnUserCallback = listener;
		if (isConnect() == true) {
			// Account login; on success the returned token is saved for AutoSignin.
			String resource = "service/signin";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("account", account);
				param.put("password", password);
				param.put("channel", setting.getChannel());
				service.doPost(resource, param, new ResponseListener() {
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								TrackEventLogin();
								User user = new User();
								user.setUserId(object.getString("user_id"));
								setting.setUserID(user.getUserId());
								setting.putBoolean("islogin", true);
								setting.setAccountLogin("", "",true);
								setting.setToken(object.getString("token"));
								setting.setLoginType(1);
								DalmeliaSDK.getInstance().setLogin(true);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								setting.putBoolean("isAnonymous", false);
								signin = false;
								String code = object.getString("code");
								String message = object.getString("message");
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}
					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}
	/*註冊*/
	public void Register(String account, String password, LoginReturnListener listener) {
		returnUserCallback = listener;
		if (isConnect() == true) {
			// Creates an account and signs in at once; tracks an "Account" registration but no
			// login event.
			String resource = "service/register";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("account", account);
				param.put("password", password);
				param.put("channel", setting.getChannel());
				param.put("refcode", setting.getRefCode());
				service.doPost(resource, param, new ResponseListener() {
					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								TrackEventRegister("Account");
								User user = new User();
								user.setUserId(object.getString("user_id"));
								user.setAnonymous(false);
								setting.setUserID(user.getUserId());
								setting.putBoolean("islogin", true);
								setting.putBoolean("isAnonymous", false);
								setting.setToken(object.getString("token"));
								setting.setLoginType(1);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								setting.putBoolean("isAnonymous", false);
								signin = false;
								String code = object.getString("code");
								String message = object.getString("message");
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}
					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}
	/*帳號綁定*/
	public void Binding(String account, String password, int login_type, LoginReturnListener listener) {
		returnUserCallback = listener;
		if (isConnect() == true) {
			// Sends the stored old credentials together with the new ones, so this converts the
			// current (usually anonymous) account.
			String resource = "service/binding";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("user_id", setting.getUserID());
				param.put("old_account", setting.getAccount());
				param.put("old_password", setting.getPassword());
				param.put("new_account", account);
				param.put("new_password", password);
				param.put("login_type", login_type);
				param.put("channel", setting.getChannel());
				service.doPost(resource, param, new ResponseListener() {

					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								User user = new User();
								user.setUserId(object.getString("user_id"));
								user.setAnonymous(false);
								setting.setUserID(user.getUserId());
								setting.putBoolean("isAnonymous", false);
								setting.setToken(object.getString("token"));
								setting.putBoolean("islogin", true);
								setting.setLoginType(1);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								String message = object.getString("message");
								String code = object.getString("code");
								// Refusals clear signin but leave the persisted flags alone.
								signin = false;
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}

					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}


	/*修改密碼*/
	public void ModifyPassword(String email, String old_password, String new_password, LoginReturnListener listener) {
		returnUserCallback = listener;
		if (isConnect() == true) {
			// A successful change is treated as a fresh login: user id, token and login type 1 are
			// stored.
			String resource = "service/modifypassword";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("email", email);
				param.put("oldpassword", old_password);
				param.put("newpassword", new_password);
				param.put("channel", setting.getChannel());
				service.doPost(resource, param, new ResponseListener() {

					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								User user = new User();
								user.setUserId(object.getString("user_id"));
								user.setAnonymous(false);
								setting.setUserID(user.getUserId());
								setting.putBoolean("islogin", true);
								setting.putBoolean("isAnonymous", false);
								setting.setToken(object.getString("token"));
								setting.setLoginType(1);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								setting.putBoolean("isAnonymous", false);
								signin = false;
								String code = object.getString("code");
								String message = object.getString("message");
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}
					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}

	/*設定密碼*/
	public void SetPassword(String email, String key, String new_password, LoginReturnListener listener) {
		returnUserCallback = listener;
		if (isConnect() == true) {
			// Sets a password using a key, then treats success as a login just as ModifyPassword
			// does.
			String resource = "service/setpassword";
			try {
				JSONObject param = new JSONObject();
				param.put("client_id", setting.getClient_id());
				param.put("device_id", setting.getDeviceId());
				param.put("access_token", setting.getAccess_token());
				param.put("email", email);
				param.put("key", key);
				param.put("password", new_password);
				param.put("channel", setting.getChannel());
				service.doPost(resource, param, new ResponseListener() {

					@Override
					public void onResponse(JSONObject object) {
						try {
							boolean status = object.getBoolean("status");
							if (status) {
								User user = new User();
								user.setUserId(object.getString("user_id"));
								user.setAnonymous(false);
								setting.setUserID(user.getUserId());
								setting.putBoolean("islogin", true);
								setting.putBoolean("isAnonymous", false);
								setting.setToken(object.getString("token"));
								setting.setLoginType(1);
								signin = true;
								returnUserCallback.onReturnUser(user);
							} else {
								setting.putBoolean("isAnonymous", false);
								signin = false;
								String code = object.getString("code");
								String message = object.getString("message");
								returnUserCallback.onFail(code, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}
					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}



	/*寄送Email*/
	public void SendEmail(String email,LoginReturnListener listener) {
		returnUserCallback = listener;
		if (isConnect() == true) {
			try {
				// The query values are inserted with String.format and the request goes by GET.
				String resource = "service/sendemail?email=%s&client_id=%s&access_token=%s&device_id=%s";
				resource = String.format(resource, email, setting.getClient_id(),setting.getAccess_token(),setting.getDeviceId());
				Log.d(TAG, resource);
				service.doGet(resource, new ResponseListener() {
					@Override
					public void onResponse(JSONObject object) {
						try {
							if (object.getBoolean("status")) {
								// Success passes a null user, so the listener has to accept null
								// here.
								returnUserCallback.onReturnUser(null);
							} else {
								returnUserCallback.onFail(object.getString("code"), object.getString("message"));
							}
						} catch (Exception e) {
							returnUserCallback.onFail("9999", e.getMessage());
						}
					}
					@Override
					public void onErrorResponse(String code, String message) {
						returnUserCallback.onFail(code, message);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				returnUserCallback.onFail("9999", e.getMessage());
			}
		}
	}


	/*Facebook Shared*/
	public void FBShared(ProcessFinishedListener listener) {
		// Opens the share activity with default content; its outcome comes back through
		// onSharedFinished or onSharedFaileFinish.
		sharedFinishedListener = listener;
		Intent intent = new Intent();
		intent.setClass(context, FacebookSharedActivity.class);
		intent.putExtra("is_custom", false);
		Log.i(TAG, "FBShared Begin");
		((Activity) context).startActivityForResult(intent, Parameters.RESULT_FACEBOOK_SHARED);
	}
	/*Facebook Shared*/
	public void FBShared(String contentURL,
			String contentTitle, String imageURL, String contentDescription,
			ProcessFinishedListener listener) {
		// Same as the default share, but the caller supplies the link, title, image and
		// description.
		sharedFinishedListener = listener;
		Intent intent = new Intent();
		intent.setClass(context, FacebookSharedActivity.class);
		intent.putExtra("contentURL", contentURL);
		intent.putExtra("contentTitle", contentTitle);
		intent.putExtra("imageURL", imageURL);
		intent.putExtra("contentDescription", contentDescription);
		intent.putExtra("is_custom", true);
		Log.i(TAG, "FBShared Begin");
		((Activity) context).startActivityForResult(intent, Parameters.RESULT_FACEBOOK_SHARED);
	}

	public void FBRequest(String appLinkUrl, String previewImageUrl) {
		if (AppInviteDialog.canShow()) {
			// The invite link carries the current access token as a token query parameter.
			String inviteUrl = String.format("%s?token=%s", appLinkUrl, getAccessToken());
			Log.i(TAG, "appurl=" + inviteUrl);
			AppInviteContent content = new AppInviteContent.Builder()
														   .setApplinkUrl(inviteUrl)
														   .setPreviewImageUrl(previewImageUrl)
														   .build();
			AppInviteDialog appInviteDialog = new AppInviteDialog((Activity) context);
			// A new CallbackManager is made per invite and then fed through handleActivityResult.
			callbackManager = CallbackManager.Factory.create();
			appInviteDialog.registerCallback(callbackManager,
											  new FacebookCallback<AppInviteDialog.Result>() {
												  @Override
												  public void onSuccess(AppInviteDialog.Result result) {
								            		// The invite callbacks only log success; cancel and
								            		// error are ignored.
								            		Log.i("FFF",result.toString());
												  }
												  @Override
												  public void onCancel() {
												  }
												  @Override
												  public void onError(FacebookException e) {
												  }
											  });
			appInviteDialog.show(content);
		} else {
			Toast.makeText(context, "Facebook 無法邀請", Toast.LENGTH_LONG).show();
		}

	}
	/*客服反應*/
	public void CreateCustomer(String type,String server,String title,String content,String email,CustomerFinishListener listener){
		// Files a support ticket under the stored client id and user id.
		customerServiceFinishedListener =listener;
		if (isConnect() == true) {
			String resource = "service/customer";
			try {
				JSONObject param = new JSONObject();
				param.put("game", setting.getClient_id());
				param.put("access_token", setting.getAccess_token());
				param.put("user_id", setting.getUserID());
				param.put("type", type);
				param.put("server", server);
				param.put("content", content);
				param.put("title", title);
				param.put("email", email);
				service.doPost(resource, param, new ResponseListener() {
					@Override
					public void onResponse(JSONObject object) {
						// onFinish fires on success, server error or exception alike; the response
						// content is not read.
						customerServiceFinishedListener.onFinish();
					}
					@Override
					public void onErrorResponse(String code, String message) {
						Log.e(TAG, message);
						customerServiceFinishedListener.onFinish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				customerServiceFinishedListener.onFinish();
			}
		}
	}
	/*Open Payment View*/
	public void OpenPayment(String server, String roleid, String rolename, String param) {
		Activity activity = (Activity) context;
		Log.i(TAG, "Begin Open CustomerService");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("mode", "payment");
		bundle.putString("server", server);
		bundle.putString("roleid", roleid);
		bundle.putString("param", param);
		bundle.putString("rolename", rolename);
		intent.putExtras(bundle);
		intent.setClass(activity, WebViewActivity.class);
		activity.startActivityForResult(intent, 740);
	}

	public void Logout(){
		// Clears the persisted anonymous and Facebook flags and the in-memory signin; "islogin"
		// and the stored user id are left as they are.
		setAnonymous(false);
		setFacebookLogin(false);
		setSignin(false);
	}

	public boolean isSignin() {
		return signin;
	}

	public void setSignin(boolean signin) {
		this.signin = signin;
	}

	public boolean isConnect() {
		// Reads the flag Init stored and logs it on every call; calling this before Init fails
		// because setting is still null.
		Log.i(TAG, "Connect is " + setting.isConnect());
		return setting.isConnect();
	}


	public void Clear() {
		// Delegates wiping stored data to Setting.
		this.setting.Clear();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public String getUserId() {
		return this.setting.getUserID();
	}
	
	public void setUserId(String user_id){
		this.setting.setUserID(user_id);
	}	
	
	public boolean isFacebookLogin(){
		// Read from the "isFacebook" entry with a default of false; in this class only
		// setFacebookLogin writes it.
		return this.setting.getBoolean("isFacebook",false);
	}

	public void setFacebookLogin(boolean value){
		this.setting.putBoolean("isFacebook",value);
	}
	
	public boolean isAnonymous(){
		return this.setting.getBoolean("isAnonymous",false);
	}
	
	public void setAnonymous(boolean value){
		this.setting.putBoolean("isAnonymous",value);
	}
	public void setLogin(boolean value){
		this.setting.putBoolean("islogin",value);
	}
	public boolean isLogin(){
		// Persisted across restarts, unlike isSignin, which reflects only this process.
		return this.setting.getBoolean("islogin",false);
	}
	
	public String getServerUrl(){
		return this.setting.getServer();
	}
	
	public String getAccessToken(){
		return this.setting.getAccess_token();
	}

	public int getLoginType(){
		return this.setting.getLoginType();
	}
	
	public String getClientId(){
		return this.setting.getClient_id();
	}
	public String getChannel(){
		return this.setting.getChannel();
	}
	void complain(String message) {
		// Logs the error and shows it in a dialog on the stored context.
		Log.e(TAG, "**** dalmeliaSDK Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * Shows an alert dialog 
	 * with the given message and an "OK" button.
	 * 
	 * @param message The message to show.
	 */
	void alert(String message) {
		android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(context);
		bld.setMessage(message);
		// A null listener means the button only dismisses the dialog.
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}


	public void Dispose(){
		// Releases the billing helper if a payment ever created one.
		if (mHelper != null) {
			mHelper.dispose();
		}
	}


	public void onStart(){

	}

	public void onResume(Context context){
		// Only when connected, app event logging is reactivated with the context stored by Init
		// rather than the one passed in.
		if(getInstance().isConnect() == false)return;
		if(this.context != null){
			AppEventsLogger.activateApp(this.context);
		}
	}

	public void onStop(){
	}
	public void onPause(Context context){
	}




	/*********************************************************************************AppsFlyer********************************************************************************/
	/**
	 * appsflyer trackEvent 達到 levle 22
	 * 須要使用到 levle 資料可由Map key=af_level ,value=value 取得
	 */
	public void  TrackEventLevel() {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// The level is fixed in code; callers cannot pass another value.
		eventValue.put("af_level", 22);
		AppsFlyerLib.getInstance().trackEvent(this.context, "af_level_achieved", eventValue);
	}

	/**
	 * appsflyer trackEvent 註冊事件
	 * 須要使用到 注冊方式 資料可由Map key=af_registration_method ,value=value 取得
	 */
	public void  TrackEventRegister(String method) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// The method is a label such as "Quick" from AnonymousLogin or "Account" from Register.
		eventValue.put("af_registration_method", method);
		AppsFlyerLib.getInstance().trackEvent(this.context, "af_complete_registration", eventValue);
	}

	/**
	 * appsflyer trackEvent 登入事件
	 */
	public void  TrackEventLogin() {
		// Sent with no values by the successful FBSignin, Signin and both AnonymousLogin branches.
		AppsFlyerLib.getInstance().trackEvent(this.context, "af_login", null);
	}
}
