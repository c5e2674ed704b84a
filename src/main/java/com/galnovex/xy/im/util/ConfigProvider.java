/*
 * Supplies the app key and secret that ConfigManager returns once this provider is installed
 * through setProvider.
 */
package com.galnovex.xy.im.util;

public interface ConfigProvider {

	String getKey();
	
	String getSecret();
}
