/*
 * Stores the SDK's configuration and session values under fixed keys. Each setter commits its own
 * edit, so the value is on disk before the setter returns. Each string getter answers "" when
 * nothing is stored, so callers test for emptiness rather than null. Device identifiers are read
 * live from system services or from Installation. Clear is the one method here that removes
 * values, and it keeps the install's device id.
 */
package com.dalmelia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The SDK's settings and session, kept in the SharedPreferences file Parameters.SETTINGINFO.
 * The connected state is that of this run's Init, so it is held only in memory.
 */
public class Setting {
	/**
	 * Stored keys: renaming one leaves values already saved under the old name unread. AccountTest
	 * writes the literal "RefCode" into the same file, so REFCODE must keep that spelling.
	 */
	private static final String SERVER = "Server";
	private static final String CLIENT_ID = "ClientID";
	private static final String KEY = "Key";
	private static final String CHANNEL = "Channel";
	private static final String PUBLIC_KEY = "Base64EncodedPublicKey";
	private static final String DEBUG = "Debug";
	private static final String ACCOUNT_LOGIN = "isAccountLogin";
	private static final String LOGIN_TYPE = "LoginType";
	private static final String REFCODE = "RefCode";

	private final Context context;
	private final SharedPreferences prefs;
	private boolean connect;

	public Setting(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(Parameters.SETTINGINFO, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously and blocks the caller until the file is written. Each call makes
	 * its own editor, so setAnonymousLogin and setAccountLogin write their values in separate
	 * commits.
	 */
	private void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void setServer(String server) { putString(SERVER, server); }
	public String getServer() { return prefs.getString(SERVER, ""); }

	public void setClient_id(String client_id) { putString(CLIENT_ID, client_id); }
	public String getClient_id() { return prefs.getString(CLIENT_ID, ""); }

	public void setKey(String key) { putString(KEY, key); }

	public void setChannel(String channel) { putString(CHANNEL, channel); }
	public String getChannel() { return prefs.getString(CHANNEL, ""); }

	public void setAccess_token(String access_token) { putString(Parameters.ACCESSTOKEN, access_token); }
	public String getAccess_token() { return prefs.getString(Parameters.ACCESSTOKEN, ""); }

	/**
	 * Kept in the field rather than the file, so each new Setting starts as false until something
	 * sets it.
	 */
	public void setConnect(boolean connect) { this.connect = connect; }
	public boolean isConnect() { return connect; }

	public void setBase64EncodedPublicKey(String key) { putString(PUBLIC_KEY, key); }
	public String getBase64EncodedPublicKey() { return prefs.getString(PUBLIC_KEY, ""); }

	public void setDebug(boolean debug) { putBoolean(DEBUG, debug); }
	public boolean isDebug() { return prefs.getBoolean(DEBUG, false); }

	public String getMAC() {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the phone-state permission this call throws SecurityException, which is turned
		// into an empty string here.
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * Installation.id makes and commits a random UUID on its first call, so later calls return
	 * that same value, and Clear keeps it too.
	 */
	public String getDeviceId() { return Installation.id(context); }

	public void setUserID(String userId) { putString(Parameters.USERID, userId); }
	public String getUserID() { return prefs.getString(Parameters.USERID, ""); }

	public void setToken(String token) { putString(Parameters.TOKEN, token); }
	public String getToken() { return prefs.getString(Parameters.TOKEN, ""); }

	public void setAccount(String account) { putString(Parameters.ACCOUNT, account); }
	public String getAccount() { return prefs.getString(Parameters.ACCOUNT, ""); }

	public void setPassword(String password) { putString(Parameters.PASSWORD, password); }
	public String getPassword() { return prefs.getString(Parameters.PASSWORD, ""); }

	public String getAnonymousUserID() { return prefs.getString(Parameters.ANONYMONUS_USERID, ""); }
	public boolean HasAnonymousLogin() { return prefs.getBoolean(Parameters.HASANONYLOGIN, false); }

	public void setAnonymousLogin(String userId, boolean hasAnonymousLogin) {
		putString(Parameters.ANONYMONUS_USERID, userId);
		putBoolean(Parameters.HASANONYLOGIN, hasAnonymousLogin);
	}

	/** Empty values leave the stored account and password (the guest's) as they are. */
	public void setAccountLogin(String account, String password, boolean isAccountLogin) {
		if (!account.isEmpty()) setAccount(account);
		if (!password.isEmpty()) setPassword(password);
		// The flag is written even when both strings are empty.
		putBoolean(ACCOUNT_LOGIN, isAccountLogin);
	}

	public void setLoginType(int loginType) { prefs.edit().putInt(LOGIN_TYPE, loginType).commit(); }
	/**
	 * Answers 0 when no login type was ever stored.
	 */
	public int getLoginType() { return prefs.getInt(LOGIN_TYPE, 0); }

	public String getRefCode() { return prefs.getString(REFCODE, ""); }

	/** Clears the session; the install's device id stays. */
	public void Clear() {
		// getDeviceId runs as an argument before commit, so it reads the current id first, or
		// creates one. SharedPreferences applies clear before the editor's puts, so that id
		// survives. Example: a file holding the device id, a token and an account ends up holding
		// only the device id.
		prefs.edit().clear().putString(Parameters.DEVICEUUID, getDeviceId()).commit();
	}
}
