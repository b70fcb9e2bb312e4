package com.dalmelia.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * The game's login UI: binds the account, password, sign-in and guest controls in the view it is
 * given and shows that view over the activity. A returned user goes to the listener, or, built
 * without one, to DalmeliaSDK.OnLoginSuccessFinished; a refusal goes to OnLoginFaileFinished and
 * the UI stays for another try.
 */
public class GameModel {

	public interface ModelFinishedListener {
		void OnFinish(String user_id, String access_token);
	}

	private View view;
	private Context context;
	private ModelFinishedListener listener;
	private PopupWindow popup;
	private EditText txtAccount;
	private EditText txtPassword;

	public GameModel(View view, Context context) {
		this(view, context, null);
	}

	public GameModel(View view, Context context, ModelFinishedListener listener) {
		this.view = view;
		this.context = context;
		this.listener = listener;
		txtAccount = (EditText) view.findViewById(RHelper.getIdByName(context, "id", "gamexdd_txtAccount"));
		txtPassword = (EditText) view.findViewById(RHelper.getIdByName(context, "id", "gamexdd_txtPassword"));
		Button btnLogin = (Button) view.findViewById(RHelper.getIdByName(context, "id", "gamexdd_btnLogin"));
		Button btnGuest = (Button) view.findViewById(RHelper.getIdByName(context, "id", "gamexdd_btnGuest"));
		btnLogin.setOnClickListener(signinClick);
		btnGuest.setOnClickListener(guestClick);
	}

	/** Shows the login UI at the view's own size. */
	public void Login() {
		Login(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Shows the login UI over the activity at the given size. */
	public void Login(int width, int height) {
		popup = new PopupWindow(view, width, height, true);
		popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private View.OnClickListener signinClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String acct = txtAccount.getText().toString();
			String pwd = txtPassword.getText().toString();
			if (acct.equals("") || pwd.equals("")) {
				Toast.makeText(context, "請輸入帳號密碼", Toast.LENGTH_LONG).show();
				return;
			}
			DalmeliaSDK.getInstance().Signin(acct, pwd, new ModelLoginListener(false));
		}
	};

	private View.OnClickListener guestClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DalmeliaSDK.getInstance().AnonymousLogin(new ModelLoginListener(true));
		}
	};

	private class ModelLoginListener implements LoginReturnListener {
		private final boolean guest;

		ModelLoginListener(boolean guest) {
			this.guest = guest;
		}

		@Override
		public void onReturnUser(User returnUser) {
			DalmeliaSDK sdk = DalmeliaSDK.getInstance();
			if (guest) {
				sdk.setAnonymous(true);
			} else {
				sdk.setFacebookLogin(false);
			}
			sdk.setUserId(returnUser.getUserId());
			sdk.setSignin(true);
			if (popup != null) popup.dismiss();
			if (listener != null) {
				listener.OnFinish(returnUser.getUserId(), sdk.getAccessToken());
			} else {
				sdk.OnLoginSuccessFinished(returnUser.getUserId(), sdk.getAccessToken());
			}
		}

		@Override
		public void onFail(String retCode, String message) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			DalmeliaSDK.getInstance().OnLoginFaileFinished(retCode, message);
		}
	}
}
