package com.dalmelia.sdk;

import android.content.Context;

public class RHelper {

	/**
	 * this func can process <br> type = drawable <br> type = layout <br> type =
	 * id
	 */
	 public static int getIdByName(Context context, String type, String name) {

		return context.getResources().getIdentifier(name, type, context.getPackageName());

	}
}
