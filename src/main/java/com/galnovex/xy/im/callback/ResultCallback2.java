/*
 * Single-method callback that delivers an untyped result object.
 */
package com.galnovex.xy.im.callback;

public interface ResultCallback2 {

	void onResult(Object object);
	
}
