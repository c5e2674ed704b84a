/*
 * Caches the ESNUIRouter returned by ESNUIRouter.getInstance, fetching it under a lock on
 * ESNUIRouter.class.
 */
package com.galnovex.sns.im.manager;

public class ESNUIRouterHelper {
	private static ESNUIRouter sInstance;
	
	public static ESNUIRouter getInstance(){
		if(sInstance!=null){
			return sInstance;
		}
		synchronized(ESNUIRouter.class){
			if(sInstance==null){
				sInstance = ESNUIRouter.getInstance();
			}
			return sInstance;
		}
	}
}
