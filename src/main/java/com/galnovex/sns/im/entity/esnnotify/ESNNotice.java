/*
 * Carries the business payload of an ESN notice: default display text, per-language text,
 * pass-through data, template id and app data, all held as plain serializable fields. A static
 * helper maps an app name to a short bracketed label by its prefix.
 */
package com.galnovex.sns.im.entity.esnnotify;

import java.io.Serializable;
import java.util.HashMap;

/**
 * ESN消息的业务数据对象
 * 
 * 
 */
public class ESNNotice implements Serializable {

	private String displayText; // 显示的消息文本(默认的文本)
	private HashMap<String, String> i18nData; // 消息的国际化数据
	private String esndata; // 消息的透传数据
	private String templateId; // 文本信息模板ID
	private String appdata; // 应用数据

	public ESNNotice() {
	}

	/**
	 * Tests the prefixes in order and returns the first match. For example, "taskList" gives the
	 * task label, and "files1" and "boxA" both give the same label. A null appName throws
	 * NullPointerException.
	 */
	public static String getAppNotifyMark(String appName) {
		if (appName.startsWith("task")) {
			return "[任务]";
		} else if (appName.startsWith("apporval")) {
			return "[快审]";
		} else if (appName.startsWith("project")) {
			return "[项目]";
		} else if (appName.startsWith("calendar")) {
			return "[日历]";
		} else if (appName.startsWith("schedule")) {
			return "[日程]";
		} else if (appName.startsWith("toutiao")) {
			return "[头条]";
		} else if (appName.startsWith("announce")) {
			return "[公告]";
		} else if (appName.startsWith("files") || appName.startsWith("box")) {
			return "[文库]";
		} else if (appName.startsWith("talk")) {
			return "[嘟嘟]";
		} else if(appName.startsWith("redpacket")){
			return "[红包]";
		} else {
			// Any name that matches no prefix gets an empty label rather than null.
			return "";
		}
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String getEsndata() {
		return esndata;
	}

	public void setEsndata(String esndata) {
		this.esndata = esndata;
	}

	public HashMap<String, String> getI18nData() {
		return i18nData;
	}

	public void setI18nData(HashMap<String, String> i18nData) {
		this.i18nData = i18nData;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getAppdata() {
		return appdata;
	}

	public void setAppdata(String appdata) {
		this.appdata = appdata;
	}


}
