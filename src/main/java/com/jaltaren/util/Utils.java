package com.jaltaren.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class Utils {
	/**
	 * Whether push has been bound, as stored under "bind_flag". Nothing sets it yet, so it is false.
	 */
	public static boolean hasBind(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("bind_flag", false);
	}

	/**
	 * The application meta-data value for metaKey from the manifest, or null where it is missing.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
