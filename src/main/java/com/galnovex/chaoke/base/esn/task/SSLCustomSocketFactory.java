/*
 * Creates HTTPS socket factories from a keystore bundled as a raw resource. getSocketFactory loads
 * the store with the KEY_PASS password and wraps it in an Apache HttpClient SSLSocketFactory.
 * getSslSocketFactory turns the same store into a javax TLS factory for other HTTP stacks.
 */
package com.galnovex.chaoke.base.esn.task;

import android.content.Context;

import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLCustomSocketFactory extends SSLSocketFactory {
	private static final String KEY_PASS = "KEYSTORE_PASSWORD";
	private static final String TAG = "SSLCustomSocketFactory";

	private final KeyStore trustStore;

	public SSLCustomSocketFactory(KeyStore keyStore) throws Throwable {
		super(keyStore);
		this.trustStore = keyStore;
	}

	public static SSLSocketFactory getSocketFactory(Context context) {
		try {
			// Any failure, from a missing resource to a wrong password, is logged and becomes a
			// null return, so callers must handle null.
			InputStream certStream = context.getResources().openRawResource(BaseResourceIds.RawResources.cert_esn);
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			try {
				trustStore.load(certStream, KEY_PASS.toCharArray());
			} finally {
				// Closed in finally so that the resource stream is released even when load throws.
				certStream.close();
			}
			return new SSLCustomSocketFactory(trustStore);
		} catch (Throwable e) {
			EsnLogger.d(TAG, e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	public javax.net.ssl.SSLSocketFactory getSslSocketFactory() {
		SSLContext ctx;
		try {
			ctx = SSLContext.getInstance("TLS");
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			// No key managers and the default random source are used; only the trust managers
			// built from the bundled store are set, so server certificates are checked against
			// that store.
			ctx.init(null, tmf.getTrustManagers(), null);
			return ctx.getSocketFactory();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return null;
	}
}
