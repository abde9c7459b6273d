/*
 * A singleton over a private SharedPreferences file named after the app_name string resource. Each
 * getInstance call refreshes the static context and file name, so it must run before getValue or
 * putValue.
 */
package com.dalnetra.a3dcube.parser;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetra.a3dcube.R;

public class PreferenceStore {

	public static String appName;
	
	private static Context appContext;
	private static PreferenceStore instance;

	public static PreferenceStore getInstance(Context context) {
		PreferenceStore.appContext = context.getApplicationContext();
		PreferenceStore.appName = context.getString(R.string.app_name);
		if (instance == null) {
			instance = new PreferenceStore();
		}
		return instance;
	}

	public String getValue(String key) {
		// Returns an empty string when the key is absent, or when getInstance has not yet set the
		// context.
		return appContext != null ? appContext.getSharedPreferences(appName,
				Context.MODE_PRIVATE).getString(key, "") : "";
	}

	public void putValue(String key, String value) {
		SharedPreferences.Editor editor = appContext.getSharedPreferences(appName,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);

		// commit writes to disk synchronously on the calling thread before returning.
		editor.commit();
	}

}
