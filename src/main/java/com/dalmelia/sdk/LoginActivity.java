/*
 * Presents the SDK's account screen and runs each sign-in route: guest, account and password,
 * registration, binding the current session to an account, and Facebook. One activity swaps among
 * six layouts through SetLayout, rebinding views and click listeners each time, and keeps in
 * static fields the layout on screen and the one Cancel returns to. Each account or guest request
 * runs on a new thread behind a ProgressDialog; the thread only stores the returned User and
 * dismisses the dialog, and the dismiss listener then records the session in DalmeliaSDK and calls
 * Callback. Callback reports the user id and the SDK's token through OnLoginSuccessFinished and
 * closes the activity.
 */
package com.dalmelia.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	
	private final static String TAG = "LoginActivity";
	/**
	 * Layout codes held in Status and current_status and dispatched by SetLayout; a code not among
	 * these makes SetLayout only record it.
	 */
	private final static int LAYOUT_MAIN = 0;
	private final static int LAYOUT_DALMELIA = 1;
	private final static int LAYOUT_FACEBOOK = 2;
	private final static int LAYOUT_LOGIN = 3;
	private final static int LAYOUT_REGISTER = 4;
	private final static int LAYOUT_BINDING = 5;
	
	ImageButton loginButton;
	EditText txtAccount;
	EditText txtPassword;
	EditText txtPassword1;
	EditText txtPassword2;
	Button btnLogin;
	Button btnCancel;
	Button btnRegister;
	ImageButton btnAnonymous;   //匿名進入
    
	ImageButton btnRegisterView;
	ImageButton btnLoginView;   //登入畫面
	ImageButton btnLogout;      //登出
	ImageButton btnBindingView;
	ImageButton btnBinding;
	EditText txtUserID; 
	/**
	 * Layout to return to when Cancel is pressed, saved by the listeners that open the login,
	 * register and binding views.
	 */
	private static int current_status = LAYOUT_MAIN;
	/**
	 * Layout on screen, written by SetLayout; being static, it outlives this activity instance and
	 * is seen by the next one.
	 */
	private static int Status = LAYOUT_MAIN;
	/**
	 * User from the latest request, written on the worker thread before the dialog is dismissed
	 * and read in the dialog's dismiss listener.
	 */
	private User userObject;
	/**
	 * Dialog of the running request; each request replaces it, and dismissing it triggers the
	 * completion step.
	 */
	private ProgressDialog dialog;
	/**
	 * Set when the Graph request completes and cleared by Logout; layout choice reads the SDK's
	 * Facebook flag instead.
	 */
	private Boolean IsFacebookLogin = false;
	private String facebookId= null;
	private String accessToken= null;
	/**
	 * Kept in a field because onActivityResult forwards the Facebook login result to it.
	 */
	private CallbackManager callbackManager; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before SetLayout calls setContentView, since Android allows window features to
		// be requested only before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        Intent intent = getIntent();
        
        // "fblogin" starts Facebook login at once without showing any layout; any other mode shows
        // the account screen.
        String loginMode = intent.getExtras().getString("mode");
        
        if (loginMode.equals("fblogin")){
        	// The callback must be registered before logInWithReadPermissions so that the result
        	// forwarded in onActivityResult reaches it.
        	FacebookInit();
        	onFacebookClick();
        }
        else{
        	FacebookInit();
        	
        	// With a session already held, the SDK's Facebook flag picks the logged-in layout;
        	// otherwise Status keeps its static value, LAYOUT_MAIN unless changed earlier in this
        	// process.
        	if (DalmeliaSDK.getInstance().isLogin()) {
	        	if (CheckFacebookLogin()) {
	        		Status = LAYOUT_FACEBOOK;
	        	}
	        	else {
	        		Status = LAYOUT_DALMELIA;
	        	}
        	}

        	SetLayout(Status);
        }
	}
	private void FacebookInit(){
		
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager, 
				new FacebookCallback<LoginResult>() {
	        
					@Override
					public void onSuccess(LoginResult loginResult) {
						// This local shadows the accessToken field; the token passed to FBSignin
						// is the Facebook token from this result.
						AccessToken accessToken = loginResult.getAccessToken();
									        
						// Asks the Graph API for the user's own profile to learn the Facebook id,
						// which FBSignin sends together with the Facebook token.
						GraphRequest request = GraphRequest.newMeRequest(accessToken,
				          	new GraphRequest.GraphJSONObjectCallback() {
								@Override
								public void onCompleted(
										JSONObject object,
										GraphResponse response) {
									
									try {
										String fbtoken=accessToken.getToken();
										// If object is null or has no id, the exception goes to
										// the catch below and its message is shown as a toast.
										String fbid = object.getString("id");
										IsFacebookLogin = true;
										
										DalmeliaSDK.getInstance().FBSignin(fbid, fbtoken, new LoginReturnListener() {
											
											@Override
											public void onReturnUser(User userObject) {
												// Unlike the dialog-based routes, this records the
												// Facebook session and finishes directly in the
												// FBSignin result.
												DalmeliaSDK.getInstance().setAnonymous(false);
												DalmeliaSDK.getInstance().setFacebookLogin(true);
												DalmeliaSDK.getInstance().setUserId(userObject.getUserId());
									            DalmeliaSDK.getInstance().setSignin(true);
									            Callback(userObject.getUserId());
											}
											
											@Override
											public void onFail(String retCode, String message) {
												// A failed FBSignin only shows the message; the
												// activity stays open.
												Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
											}
										});
										
										Log.i(TAG,"fbid:"+fbid);
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
									}
									
								} 
				        }
					);           
					// Limits the response to id, name and link; only id is read above.
					Bundle parameters = new Bundle();
					parameters.putString("fields", "id,name,link");
					request.setParameters(parameters);
					request.executeAsync();
				}

				@Override
				public void onCancel() {
					Toast.makeText(getApplicationContext(), "Facebook登入已取消",Toast.LENGTH_LONG).show();
				}						        
				@Override
				public void onError(FacebookException e) {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		);							
	}
	private void SetLayout(int layoutNum) {
		// Status is updated before the layout is built so listeners read the new code; an unknown
		// code changes Status and leaves the screen as it is.
		Status = layoutNum;
		
		if (layoutNum == LAYOUT_MAIN) {
			Main();
		}
		else if (layoutNum == LAYOUT_DALMELIA){
			dalmeliaLogined();
		}
		else if (layoutNum == LAYOUT_FACEBOOK) {
			facebookLogined();
		}
		else if (layoutNum == LAYOUT_LOGIN) {
			LoginView();
		}
		else if (layoutNum == LAYOUT_REGISTER){
			registerView();
		}
		else if (layoutNum == LAYOUT_BINDING){
			bindingView();
		}
	}
	
	private void SetMainControl() {
		// setContentView replaces the whole view tree, so views are looked up again and each
		// caller must reattach its listeners. RHelper resolves ids by resource name at run time.
		setContentView(RHelper.getIdByName(getApplicationContext(), "layout", "dalmelia_account_main_view"));
		
		btnAnonymous     = (ImageButton) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_main_btnAnonymous"));
		btnLoginView     = (ImageButton) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_main_btnLogin"));
		btnRegisterView  = (ImageButton) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_main_btnRegister"));
		txtUserID        = (EditText) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_main_txtUserID"));
		btnLogout        = (ImageButton) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_main_btnLogout"));
		btnBindingView   = (ImageButton) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_main_btnBinding"));
		loginButton      = (ImageButton) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_main_btnFacebook"));
	}
	private void SetLoginControl() {
		setContentView(RHelper.getIdByName(getApplicationContext(), "layout", "dalmelia_account_login_view"));
		
		txtAccount  = (EditText) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_login_txtAccount"));
		txtPassword = (EditText) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_login_txtPassword"));
		btnLogin    = (Button) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_login_btnLogin"));
		btnCancel   = (Button) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_login_btnCancel"));
		
 	}
	private void SetRegisterControl() {
		// Shared by the register and binding views, which differ only in button text and click
		// handler.
		setContentView(RHelper.getIdByName(getApplicationContext(), "layout", "dalmelia_account_register_view"));
		
		txtAccount   = (EditText) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_register_txtAccount"));
		txtPassword1 = (EditText) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_register_txtPassword1"));
		txtPassword2 = (EditText) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_register_txtPassword2"));
		btnRegister  = (Button) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_register_btnRegister"));
		btnCancel    = (Button) findViewById(RHelper.getIdByName(getApplicationContext(), "id", "dalmelia_account_register_btnCancel"));
 	}
	/**
	 * Screen for no session: guest, login, register and Facebook entry points, with the user id,
	 * logout and binding hidden.
	 */
	private void Main() {
		SetMainControl();
		
		txtUserID.setVisibility(View.GONE);
		btnAnonymous.setVisibility(View.VISIBLE);
		btnLogout.setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);
		btnRegisterView.setVisibility(View.VISIBLE);
		btnBindingView.setVisibility(View.GONE);
		
		
	    btnLoginView.setOnClickListener(LoginViewClick);	
	    btnAnonymous.setOnClickListener(AnonymousClick);	
	    btnRegisterView.setOnClickListener(registerViewClick);
	    loginButton.setOnClickListener(facebookClick);
	}
	/**
	 * Session held with a Dalmelia account or as a guest. A guest can bind the session to an
	 * account or sign in as a guest again; an account user gets the login button, which
	 * LoginViewClick turns into AutoLogin.
	 */
	private void dalmeliaLogined() {
		SetMainControl();
		
		txtUserID.setVisibility(View.VISIBLE);
		txtUserID.setText(DalmeliaSDK.getInstance().getUserId());
		btnLogout.setVisibility(View.VISIBLE);
		btnRegisterView.setVisibility(View.GONE);
		
		if (DalmeliaSDK.getInstance().isAnonymous()) {
			btnBindingView.setVisibility(View.VISIBLE);	
			btnAnonymous.setVisibility(View.VISIBLE);
			btnAnonymous.setOnClickListener(AnonymousClick);
			btnLoginView.setVisibility(View.GONE);
		}
		else {
			btnLoginView.setVisibility(View.VISIBLE);
			btnBindingView.setVisibility(View.GONE);
			btnAnonymous.setVisibility(View.GONE);
		}
		btnLogout.setOnClickListener(logoutClick);
		btnLoginView.setOnClickListener(LoginViewClick);
		btnBindingView.setOnClickListener(bindingViewClick);
		
		// Dalmelia account users never see the Facebook button on this layout.
		loginButton.setVisibility(View.GONE);
	}
	/**
	 * Session from Facebook: only the id, logout and the Facebook button remain, and that button
	 * starts a new Facebook login.
	 */
	private void facebookLogined() {
		SetMainControl();
		
		txtUserID.setVisibility(View.VISIBLE);
		txtUserID.setText(DalmeliaSDK.getInstance().getUserId());
		btnAnonymous.setVisibility(View.GONE);
		btnBindingView.setVisibility(View.GONE);
		btnLogout.setVisibility(View.VISIBLE);
		btnLoginView.setVisibility(View.GONE);
		btnRegisterView.setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setOnClickListener(facebookClick);
		btnLogout.setOnClickListener(logoutClick);
		
 	}
	private void LoginView() {
		SetLoginControl();
		btnLogin.setOnClickListener(signinClick);
		btnCancel.setOnClickListener(cancelClick);
	}
	private void registerView() {
		SetRegisterControl();
		// Text is set here because the same button serves registration and binding.
		btnRegister.setText("註冊");
		RHelper.getIdByName(getApplicationContext(), "drawable", "dalmelia_sdk_register"); 
		btnRegister.setOnClickListener(registerClick);
		btnCancel.setOnClickListener(cancelClick); 
	}
	private void bindingView() {
		SetRegisterControl();	
		btnRegister.setText("綁定");
		btnRegister.setOnClickListener(bindingClick);
		btnCancel.setOnClickListener(cancelClick); 
	}
	private Boolean CheckFacebookLogin() {
		return DalmeliaSDK.getInstance().isFacebookLogin();
	}
	//登入完成後回傳
	private void Callback(String userid) {
		// Reports the SDK's own access token, not the Facebook one; finish then closes this
		// activity, so this call ends every success path.
		String access_token = DalmeliaSDK.getInstance().getAccessToken();
		DalmeliaSDK.getInstance().OnLoginSuccessFinished(userid,access_token);
		finish();
	}
	private Animation shakeAction;
	/**
	 * Flags v as needing input: plays shakeAction, moves focus to it and, for an EditText, shows
	 * msg[0] as its error, so at least one message is needed there; further messages are ignored.
	 */
	protected void setRequired(View v, String... msg) {
    	v.startAnimation(shakeAction); 
    	v.setFocusable(true);
    	v.requestFocus();
    	v.setFocusableInTouchMode(true);
    	if (v instanceof EditText) {
    		((EditText) v).setError(msg[0]);
    	}
    	
    }
	private View.OnClickListener AnonymousClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AnonymousLogin();
		}
	};
	/*
	 *     登出   
	 */
	private View.OnClickListener logoutClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logout();
		}
	};
	/*
	 *     登入 
	 */
	private View.OnClickListener signinClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Login();
			
		}
		
	};
	/*
	 *     取消 
	 */
	private View.OnClickListener cancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns to the layout saved by the listener that opened this view; from main to
			// register, Cancel goes back to LAYOUT_MAIN.
			SetLayout(current_status);
		}
	};
	/*
	 *     登入畫面   
	 */
	private View.OnClickListener LoginViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This only reacts on the main and Dalmelia logged-in layouts. On the Dalmelia layout it
			// signs in again: as a guest for anonymous users, otherwise through AutoSignin.
			if (Status == LAYOUT_MAIN){
				current_status = Status;
				SetLayout(LAYOUT_LOGIN);
			}
			else if (Status == LAYOUT_DALMELIA) {
				if (IsAnonymous()) {
					AnonymousLogin();	
				}
				else {
					AutoLogin();	
				}
			}
		}
	};
	/*
	 *     註冊 
	 */
	private View.OnClickListener registerViewClick = new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saves the current layout so Cancel on the register view can come back to it.
			current_status = Status;
			SetLayout(LAYOUT_REGISTER);
		}
	};
	
	private View.OnClickListener registerClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Register();
		}
	};
	/*
	 *    註冊-並綁定 
	 */
	private View.OnClickListener bindingViewClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Saves the guest layout so Cancel on the binding view returns to it.
			current_status = Status;
			SetLayout(LAYOUT_BINDING);
		}
	};
	
	private View.OnClickListener bindingClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Binding();
		}
	};
	/**
	 * Checks the login view's fields: both must be non-empty, and one toast covers either missing
	 * value. It reads txtPassword, so it applies only after SetLoginControl.
	 */
	private boolean valid() {
		Boolean result = true;
		String acct = txtAccount.getText().toString();
		String ps   = txtPassword.getText().toString();
		if (acct.equals("")) result = false;
		if (ps.equals("")) result = false;
		if (!result) {
			Toast.makeText(this, "請輸入帳號密碼", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	/**
	 * Stops at the first failing check, so only one toast shows; an empty account with mismatched
	 * passwords reports only the missing account. Matching is exact string equality, so a trailing
	 * space makes the passwords differ.
	 */
	private boolean registerValid() {
		boolean valid = true;
		String acct = txtAccount.getText().toString();
		String ps1  = txtPassword1.getText().toString();
		String ps2  = txtPassword2.getText().toString();
		
		if(acct.equals("")) {
			Toast.makeText(this, "請輸入帳號", Toast.LENGTH_LONG).show();
			valid = false;
		}
		else if (ps1.equals("")) {
			Toast.makeText(this, "請輸入密碼", Toast.LENGTH_LONG).show();
			valid = false;
		}
		else if (!ps1.equals(ps2)) {
			Toast.makeText(this, "密碼不相符", Toast.LENGTH_LONG).show();
			valid = false;
		}
		return valid;
	}
	private View.OnClickListener facebookClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onFacebookClick();
		}
	};
	private void onFacebookClick() {
		// The result comes back through onActivityResult and then the callback registered in
		// FacebookInit.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.d(TAG, "requestCode="+requestCode+",resultCode="+resultCode);
	    // Without this forwarding the FacebookCallback in FacebookInit would never be called.
	    callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	/*
	 * 
	 * 匿名登入    
	 */
	private void AnonymousLogin() {
		// Each call makes a new dialog; its dismiss listener, not the worker thread, commits the
		// session, so userObject must be set before dismiss is called.
		dialog = new ProgressDialog(LoginActivity.this);
		dialog.setTitle("登入中");
		dialog.setMessage("請稍等....");
		dialog.setIndeterminate(true);
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				DalmeliaSDK sdk = DalmeliaSDK.getInstance();
				// Proceeds only if the SDK reports a sign-in and a user came back; onFail clears
				// userObject so a failed attempt cannot reuse an earlier user.
				if (sdk.isSignin() && (userObject != null)) {
					
					sdk.setAnonymous(true);
				    sdk.setUserId(userObject.getUserId());
				    sdk.setSignin(true);
					Callback(userObject.getUserId());
				}
				
			}
		});
		dialog.show();
		
		
		// The SDK call runs off the UI thread and reports only through the listener, which ends by
		// dismissing the dialog.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {				
					DalmeliaSDK.getInstance().AnonymousLogin(new LoginReturnListener() {
						@Override
						public void onReturnUser(User returnUser) {
							userObject = returnUser;
							dialog.dismiss();
						}

						@Override
						public void onFail(String retCode, String message) {
							userObject = null;
							dialog.dismiss();						
							Toast.makeText(getApplicationContext(), "[登入失敗]:"+message, Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception e) {
					// Exceptions also dismiss the dialog so the screen is not left blocked behind
					// it.
					e.printStackTrace();
					Log.e(TAG,e.getMessage());
					dialog.dismiss();
				}				
			}  		
		}).start();
				
	}
	/*
	 *   自動登入 
	 */
	private void AutoLogin() {
		
		dialog = new ProgressDialog(LoginActivity.this);
		dialog.setTitle("登入中");
		dialog.setMessage("請稍待...");
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// The session is committed only if AutoSignin left the SDK signed in; otherwise
				// the dialog just closes and the layout stays.
				if (DalmeliaSDK.getInstance().isSignin()) {
				    DalmeliaSDK.getInstance().setUserId(userObject.getUserId());
				    DalmeliaSDK.getInstance().setSignin(true);
				    // Account sign-in clears the Facebook flag, so a later start of this activity
				    // picks the Dalmelia layout.
				    DalmeliaSDK.getInstance().setFacebookLogin(false);
					Callback(userObject.getUserId());
				}
				
			}
		});
		dialog.show();
	
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Takes no credentials from this screen; only the listener is passed.
					DalmeliaSDK.getInstance().AutoSignin(new LoginReturnListener() {
						@Override
						public void onReturnUser(User returnUser) {
							userObject = returnUser;
							dialog.dismiss();
						}

						@Override
						public void onFail(String retCode, String message) {
									Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
									dialog.dismiss();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}				
			}  		
		}).start();
	}
	/*
	 * 登入   
	 */
	private void Login() {
		// Fields are checked before any dialog or thread starts, so invalid input only shows a
		// toast.
		if (valid()) {
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setTitle("登入中");
			dialog.setMessage("請稍等....");
			dialog.setIndeterminate(true);
			dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// Same completion as AutoLogin: the SDK's sign-in flag decides whether the
					// user is recorded and the activity closes.
					if (DalmeliaSDK.getInstance().isSignin()) {
					    DalmeliaSDK.getInstance().setUserId(userObject.getUserId());
					    DalmeliaSDK.getInstance().setSignin(true);
					    DalmeliaSDK.getInstance().setFacebookLogin(false);
						Callback(userObject.getUserId());
					}
					
				}
			});
			dialog.show();
						
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The field values are read on the worker thread after the dialog is
						// shown.
						String acct = txtAccount.getText().toString();
						String pwd  = txtPassword.getText().toString();
						DalmeliaSDK.getInstance().Signin(acct,pwd, new LoginReturnListener() {
							@Override
							public void onReturnUser(User returnUser) {
								userObject = returnUser;
								dialog.dismiss();
							}
		
							@Override
							public void onFail(String retCode, String message) {
										Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
										dialog.dismiss();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
					}				
				}  		
			}).start();
		}
	}
	/*
	 * 登出   
	 */
	private void Logout() {
		// The main layout is shown before the SDK session is cleared; the activity stays open for
		// a new login.
		SetLayout(LAYOUT_MAIN);
		DalmeliaSDK.getInstance().Logout();
		IsFacebookLogin = false;
	}
	/*
	 *  註冊 
	 */
	private void Register() {		
		// registerValid reads the account and both password fields, which exist only after
		// SetRegisterControl.
		if (registerValid()) {
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setTitle("註冊中");
			dialog.setMessage("請稍等....");
			dialog.setIndeterminate(true);
			dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					if (DalmeliaSDK.getInstance().isSignin()) {
					    DalmeliaSDK.getInstance().setUserId(userObject.getUserId());
					    DalmeliaSDK.getInstance().setSignin(true);
					    DalmeliaSDK.getInstance().setFacebookLogin(false);
						Callback(userObject.getUserId());
					}
					
				}
			});
			dialog.show();
		
			new Thread(new Runnable() {
		
				@Override
				public void run() {
					try {	
						String acct = txtAccount.getText().toString();
						// Only the first password is sent; the second is only compared to it in
						// registerValid.
						String pwd  = txtPassword1.getText().toString();
					    DalmeliaSDK.getInstance().Register(acct, pwd, new LoginReturnListener() {
							@Override
							public void onReturnUser(User returnUser) {
								userObject = returnUser;
																		
								dialog.dismiss();						
							}

							@Override
							public void onFail(String retCode, String message) {
										Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
										dialog.dismiss();
							}
					    });
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
					}				
				}  		
			}).start();
		}
	}
	private void Binding() { 
		
		// Sends the entered account and password to bind the current session; on success it clears
		// the guest and Facebook flags as well.
		if (registerValid()) {
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setTitle("註冊中");
			dialog.setMessage("請稍等....");
			dialog.setIndeterminate(true);
			dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					if (DalmeliaSDK.getInstance().isSignin()) {
					    DalmeliaSDK.getInstance().setUserId(userObject.getUserId());
					    DalmeliaSDK.getInstance().setSignin(true);
					    DalmeliaSDK.getInstance().setFacebookLogin(false);
					    // After binding the user is no longer a guest, so dalmeliaLogined later
					    // shows the login button instead of binding.
					    DalmeliaSDK.getInstance().setAnonymous(false);
						Callback(userObject.getUserId());
					}
					
				}
			});
			dialog.show();
		
			new Thread(new Runnable() {
		
				@Override
				public void run() {
					try {	
						String acct = txtAccount.getText().toString();
						String pwd  = txtPassword1.getText().toString();
						// login type: 3 = account registration, 2 = Facebook
						int login_type = 3;
						// CheckFacebookLogin reads the SDK's flag, so a session that came from
						// Facebook binds with type 2.
						if (CheckFacebookLogin())  login_type = 2;
					    DalmeliaSDK.getInstance().Binding(acct, pwd,login_type, new LoginReturnListener() {
							@Override
							public void onReturnUser(User returnUser) {
								userObject = returnUser;
																		
								dialog.dismiss();						
							}

							@Override
							public void onFail(String retCode, String message) {
										Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
										dialog.dismiss();
							}
					    });
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}  		
			}).start();
		}
		
	}
	private Boolean IsAnonymous() {
		return DalmeliaSDK.getInstance().isAnonymous();
	}
	/**
	 * These lifecycle overrides only call through to Activity; the static Status and
	 * current_status, not saved instance state, carry the layout across instances.
	 */
	@Override 
    public void onResume() { 
		super.onResume(); 
	          
	        
    }

	@Override 
    public void onPause() { 
        super.onPause();
        
    } 
	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
	
	@Override 
    public void onSaveInstanceState(Bundle outState) { 
        super.onSaveInstanceState(outState); 
    } 
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first Back press (repeat count 0) so Back does not close this screen; the
		// activity calls finish only in Callback. Repeated key events and other keys get the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    
}
