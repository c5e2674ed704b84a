/*
 * Provides static get and save wrappers over a single private preferences file named "config". All
 * methods share one lazily created SharedPreferences handle. Each read returns defValue when the
 * key is absent. Writes use commit, except saveStringWithApply, which uses apply.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * @ClassName: SharedPreferencesUtil
 * @Description: sharedPreferences 工具类
 */
public class SharedPreferencesUtil {

	/**
	 * The handle is set from whichever Context reaches it first and then kept, so later Context
	 * arguments are used only while it is still null.
	 */
	private static SharedPreferences sp;

	private static final String SP_NAME = "config";

	private SharedPreferencesUtil(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		// commit writes before returning and its boolean result is discarded.
		sp.edit().putBoolean(key, value).commit();

	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 使用 apply 异步保存字符串
	 */
	public static void saveStringWithApply(Context context, String key,
			String value) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// apply updates the in-memory values at once and writes to disk in the background, so this
		// call does not wait for the write.
		sp.edit().putString(key, value).apply();
	}

	public static void saveInt(Context context, String key, int value) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static void saveSet(Context context, String key, Set<String> values) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putStringSet(key, values).commit();
	}

	public static Set<String> getSet(Context context, String key) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// A missing key returns a new empty set, not null.
		return sp.getStringSet(key, new HashSet<String>());
	}

	public static void saveLong(Context context, String key, long value) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}

	public static void removeKey(Context context, String key) {
		if (sp == null)
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}
}
