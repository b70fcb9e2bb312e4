package com.dalmelia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id for this install: made on first use and kept in the SDK's settings file.
 */
public class Installation {
	public synchronized static String id(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Parameters.SETTINGINFO, Context.MODE_PRIVATE);
		String sID = prefs.getString(Parameters.DEVICEUUID, null);
		if (sID == null) {
			sID = UUID.randomUUID().toString();
			prefs.edit().putString(Parameters.DEVICEUUID, sID).commit();
		}
		return sID;
	}
}
