package com.selrivo.youpu.micromail.biz.mail.status;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Local auto-saved drafts of the micro-mail editor, one per mail id (0 = a new mail), kept as
 * JSON in private preferences.
 */
public class MemailDraftStore {

	private static final String PREFS_NAME = "memail_drafts";
	private static final String KEY_PREFIX = "draft_";
	private static final String KEY_MAIL_PREFIX = "draft_mail_";

	private static SharedPreferences prefs() {
		return ESNBaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The stored draft, or null when there is none. Its extra is the edited Memail.
	 */
	public static BaseJob getDraft(int mailId) {
		String json = prefs().getString(KEY_PREFIX + mailId, null);
		if (json == null) {
			return null;
		}
		Gson gson = new Gson();
		BaseJob job = gson.fromJson(json, BaseJob.class);
		String mailJson = prefs().getString(KEY_MAIL_PREFIX + mailId, null);
		job.setExtra(mailJson == null ? null : gson.fromJson(mailJson, Memail.class));
		return job;
	}

	/**
	 * The job's extra is stored apart, so it reads back as a Memail rather than a map.
	 */
	public static void saveDraft(int mailId, BaseJob job) {
		Gson gson = new Gson();
		Object extra = job.getExtra();
		JsonObject tree = gson.toJsonTree(job).getAsJsonObject();
		tree.remove("extra");
		String json = tree.toString();
		SharedPreferences.Editor editor = prefs().edit().putString(KEY_PREFIX + mailId, json);
		if (extra instanceof Memail) {
			editor.putString(KEY_MAIL_PREFIX + mailId, gson.toJson(extra));
		} else {
			editor.remove(KEY_MAIL_PREFIX + mailId);
		}
		editor.apply();
	}

	public static void deleteDraft(int mailId) {
		prefs().edit().remove(KEY_PREFIX + mailId).remove(KEY_MAIL_PREFIX + mailId).apply();
	}
}
