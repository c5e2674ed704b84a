/*
 * Sends one HTTP GET or POST at a time through a shared Apache HttpClient and returns the response
 * body as UTF-8 bytes. Callers set the static requestData and optional headerData on the
 * singleton, then call start() to block for the body or startAsynchronous() to receive it through
 * a callback. Both paths first shut down any existing client, build a request from requestData
 * with getRequest(), and lazily create a new client whose connect and socket timeouts come from
 * timout. Because client, requestData and headerData are static, every caller shares them, and a
 * new request shuts down the client of one still running.
 */
package com.galnovex.uap.um.network;

import com.galnovex.uap.um.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络访问
 */
public class UMServerProxy {

	public enum HttpMethod {
		GET, POST, DOWN;
	}

	public static interface HttpConnectionCallback {

		public abstract void requestOK(byte[] data);

		public abstract void requestError(HttpResponse response);
	}

	/**
	 * Created by getHttpClient and discarded by cancelCurrentRequest; null means the next request
	 * builds a fresh client.
	 */
	private static HttpClient client;
	/**
	 * Milliseconds: 1000 * 90 = 90000, or 90 seconds, used for both the connect and the read
	 * timeout.
	 */
	private int timout = 1000 * 90;
	private int reconnCount = 3;

	/**
	 * These are static although set through instance methods, so they stay in force for every
	 * later request until replaced.
	 */
	private static UMHttpRequest requestData;
	private static UMHttpHeader headerData;

	private static UMServerProxy http;

	private UMServerProxy() {

	}

	public static synchronized UMServerProxy getInstance() {
		if (http == null) {
			http = new UMServerProxy();
		}
		return http;
	}

	public UMHttpRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(UMHttpRequest requestData) {
		UMServerProxy.requestData = requestData;
	}

	public UMHttpHeader getHeaderData() {
		return headerData;
	}

	public void setHeaderData(UMHttpHeader header) {
		UMServerProxy.headerData = header;
	}

	/**
	 * Returns null when requestData is unset, when the status is not 200, or when execution fails
	 * with an I/O or protocol error; a RuntimeException thrown by getRequest propagates to the
	 * caller.
	 */
	public byte[] start() {

		byte[] rData = null;
		if (requestData == null)
			return null;
		HttpUriRequest request;
		HttpResponse response;
		BufferedReader breader = null;

		try {
			cancelCurrentRequest();
			request = this.getRequest();
			response = this.getHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				breader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
			} else {
				return rData;
			}
			// Lines are joined without their line breaks, so a body of "a\nb" comes back as the
			// bytes of "ab".
			StringBuilder s = new StringBuilder();
			String line = breader.readLine();
			while (line != null) {

				s.append(line);
				line = breader.readLine();
			}

			try {

				if (headerData == null)
					rData = s.toString().getBytes("utf-8");
				else {
					rData = s.toString().getBytes("utf-8");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			Log.e("HttpConnectionUtil", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("HttpConnectionUtil", e.getMessage(), e);
		} finally {
			if (breader != null) {
				try {
					breader.close();
				} catch (IOException e) {

				}
			}
		}
		return rData;
	}

	public void startAsynchronous(final HttpConnectionCallback callback) {

		// The request runs on a thread of its own, and the callback is called on that thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpUriRequest request;
				HttpResponse response;
				BufferedReader breader = null;
				byte[] rData = null;
				try {
					cancelCurrentRequest();
					request = getRequest();
					response = getHttpClient().execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						breader = new BufferedReader(new InputStreamReader(
								response.getEntity().getContent()));
						StringBuilder s = new StringBuilder();
						String line = breader.readLine();
						while (line != null) {

							s.append(line);
							line = breader.readLine();
						}

						try {
							if (headerData == null)
								rData = s.toString().getBytes("utf-8");
							else {
								rData = s.toString().getBytes("utf-8");

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Unlike start, a non-200 status goes to requestError with the raw
						// response, and requestOK is not called.
						if (callback != null) {
							callback.requestError(response);
						}
						return;
					}

				} catch (ClientProtocolException e) {
					Log.e("HttpConnectionUtil", e.getMessage(), e);
				} catch (IOException e) {
					Log.e("HttpConnectionUtil", e.getMessage(), e);
				} finally {
					if (breader != null) {
						try {

							breader.close();
						} catch (IOException e) {

						}
					}
				}
				// requestOK is reached even after an exception, with rData null then.
				if (callback != null) {
					callback.requestOK(rData);

				}

			}
		}).start();
	}

	/**
	 * Shutting down the connection manager closes its connections, so a request still using this
	 * client is cut off.
	 */
	public void cancelCurrentRequest() {

		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	private HttpClient getHttpClient() {

		// http is the singleton that calls this method, so its timout is read here; a later
		// setTimout takes effect only once the client is recreated.
		if (client == null) {

			HttpParams httpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParams,
					http.getTimout());
			HttpConnectionParams.setSoTimeout(httpParams, http.getTimout());
			client = new DefaultHttpClient(httpParams);

		}
		return client;
	}

	private HttpUriRequest getRequest() {

		HttpUriRequest request;

		// A POST sends a single form field named postdata holding requestData's post data; the
		// params map is used only in the GET branch.
		if (requestData.getMethodString().equals(HttpMethod.POST)) {

			List<NameValuePair> para = new ArrayList<NameValuePair>();
			if (requestData.getPostdata() != null) {
				try {

					byte[] param;
					if (headerData == null)
						param = requestData.getPostdata().getBytes("utf-8");
					else {
						param = requestData.getPostdata().getBytes("utf-8");

					}
					// The UTF-8 bytes are turned back into a String with the platform default
					// charset before being form-encoded.
					para.add(new BasicNameValuePair("postdata", new String(
							param)));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(para);
				HttpPost httpPost = new HttpPost(requestData.getUrl());
				httpPost.setEntity(formEntity);
				if (headerData != null && headerData.getParams() != null) {

					httpPost.setHeaders(addHeader(headerData.getParams()));
				}

				request = httpPost;
			} catch (UnsupportedEncodingException e) {
				// An unsupported encoding becomes an unchecked exception, which neither start nor
				// startAsynchronous catches.
				throw new RuntimeException(e.getMessage(), e);
			}
		} else {

			String url = requestData.getUrl();
			// Each parameter is appended as &key=value, so "/p" with a=1 and b=2 becomes
			// "/p?&a=1&b=2"; the map's iteration order sets the order of the pairs.
			if (url.indexOf("?") < 0) {
				url = url + "?";
			}
			Map<String, String> params = requestData.getParams();
			if (params != null) {
				Iterator<String> it = params.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					url += "&" + key + "=" + URLEncoder.encode(params.get(key));
				}
			}
			HttpGet httpGet = new HttpGet(url);
			if (headerData != null && headerData.getParams() != null) {
				httpGet.setHeaders(addHeader(headerData.getParams()));
			}
			request = httpGet;
		}
		return request;
	}

	public void setTimout(int timout) {
		this.timout = timout;
	}

	public int getTimout() {
		return timout;
	}

	public void setReconnCount(int reconnCount) {
		this.reconnCount = reconnCount;
	}

	public int getReconnCount() {
		return reconnCount;
	}

	/**
	 * Builds one BasicHeader per map entry in key-set order; setHeaders replaces any headers
	 * already on the request.
	 */
	private Header[] addHeader(Map<String, String> pm) {
		if (pm == null)
			return null;
		Header[] head = new BasicHeader[pm.size()];
		int i = 0;
		for (String key : pm.keySet()) {
			head[i] = new BasicHeader(key, pm.get(key));
			i++;
		}
		return head;
	}
}
