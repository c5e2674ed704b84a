/*
 * Keeps one shared instance that answers the app key and secret from a pluggable ConfigProvider,
 * and returns fixed placeholder strings until a provider has been set.
 */
package com.galnovex.xy.im.util;

import android.content.Context;

public class ConfigManager {

	private ConfigProvider provider = null;
	
	public void setProvider(ConfigProvider provider){
		this.provider = provider;
	}
	
	private Context context;// 应用程序的context
	private static ConfigManager instance = null;

	private ConfigManager(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context);
		}

		return instance;
	}
	
	public String getSecret(){
		if(provider != null){
			return provider.getSecret();
		}else{
			// This placeholder is returned until setProvider installs a non-null provider.
			return "YOUR_APP_SECRET";
		}
	}
	public String getKey(){
		if(provider != null){
			return provider.getKey();
		}else{
			return "YOUR_APP_KEY";
		}
	}
}
