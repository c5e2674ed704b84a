/*
 * Bridges Cordova plugin calls from a web view into native services. `execute` sends "call" to a
 * UI-thread dispatcher, "callSync" to reflective invocation of IM or upload classes, and
 * "getPermission" to a runtime permission check. Most results go back by loading a JavaScript
 * string into the web view. That string is built by putting a JSON argument in place of "()" in a
 * template read from the request params. Permission results instead go back through the
 * CallbackContext kept in a field between the request and `onRequestPermissionResult`. A nested
 * sensor listener plays a sound, optionally vibrates, and runs the stored callback when the device
 * is shaken hard.
 */
package com.draveto.summer.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;

import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalHttpDataAccessor;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.RTHelper;
import com.galnovex.uap.um.runtime.YUC;
import com.galnovex.uap.um.runtime.callback.UMActionFlow;
import com.draveto.summer.control.imageselects.activity.AlbumActivity;
import com.draveto.summer.control.imageselects.util.Bimp;
import com.draveto.summer.control.imageselects.util.ImageItem;
import com.draveto.summer.control.scrollview.YYScrollView;
import com.draveto.summer.control.selectfile.XFileSelector;
import com.draveto.summer.cordovaex.SummerInterface;
import com.draveto.summer.cordovaex.SummerInterfaceImpl;
import com.draveto.summer.core.IUAPServiceCallback;
import com.draveto.summer.core2.SuperSummerActivity;
import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.util.PermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XService extends CordovaPlugin {
	/**
	 * Holds the context of the latest `getPermission` request that needed a prompt, and
	 * `onRequestPermissionResult` answers through it; a newer prompt replaces it, so only the last
	 * pending caller gets an answer.
	 */
	private CallbackContext callbackContext;

	public String getServiceName() {
		return super.getServiceName();
	}

	/**
	 * Returns true for the three handled actions and false for anything else, which Cordova treats
	 * as an unknown action. For "call", args[0] is the method name and args[1] its params; for
	 * "callSync" both are read from one object under "method" and "params".
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if ("call".equals(action)) {
			// 异步调用
			call(args.getString(0), args.getJSONObject(1), callbackContext);
			return true;
		} else if ("callSync".equals(action)) {// 同步调用
			callSync(args.getJSONObject(0).getString("method"), args.getJSONObject(0).getJSONObject("params"),
					callbackContext);
			return true;
		} else if ("getPermission".equals(action)) {
			JSONArray cmdArgs = args.getJSONArray(0);
			// Each entry is read with `optString`, so a non-string value becomes its string form
			// instead of throwing.
			String[] permissions = new String[cmdArgs.length()];
			for (int i = 0; i < cmdArgs.length(); ++i) {
				permissions[i] = cmdArgs.optString(i);
			}
			// If every permission is already held, OK is sent at once and no prompt appears; an
			// empty list counts as held because `hasPermisssion` finds nothing to fail.
			if (hasPermisssion(permissions)) {
				PluginResult result = new PluginResult(PluginResult.Status.OK);
				callbackContext.sendPluginResult(result);
			} else {
				// When the current frame is a `YYScrollView` inside a `SuperSummerActivity`, its
				// frame ID is recorded on the activity before the prompt.
				if (((SummerInterfaceImpl) cordova).getFrameView() instanceof YYScrollView
						&& cordova.getActivity() instanceof SuperSummerActivity) {
					String frameID = ((SummerInterfaceImpl) cordova).getFrameView().getFrameID();
					((SuperSummerActivity) cordova.getActivity()).setFrameId(frameID);
				}
				// The context must be stored before requesting, because the grant result arrives
				// later in `onRequestPermissionResult`; request code 0 is used.
				this.callbackContext = callbackContext;
				PermissionHelper.requestPermissions(this, 0, permissions);
			}
			return true;
		}
		return false;
	}

	/**
	 * Sends ILLEGAL_ACCESS_EXCEPTION as soon as any entry is denied, otherwise OK, so an empty
	 * grant array reports OK. Nothing is sent if no prompt stored a context.
	 */
	public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException
	{
		if(this.callbackContext != null){
			for (int r:grantResults) {
				if (r == android.content.pm.PackageManager.PERMISSION_DENIED) {
					PluginResult result = new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION);
					this.callbackContext.sendPluginResult(result);
					return;
				}
			}
			PluginResult result = new PluginResult(PluginResult.Status.OK);
			this.callbackContext.sendPluginResult(result);
		}
	}

	/**
	 * True only if `PermissionHelper.hasPermission` passes for every name; it stops at the first
	 * missing one.
	 */
	private boolean hasPermisssion(String[] permissions) {
		for (String p : permissions) {
			if (!PermissionHelper.hasPermission(this, p)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Routes by substring of the method name, and neither branch sends anything through
	 * `callbackContext`. A name containing "YYIM" loses its first five characters to find a static
	 * JSONObject method, e.g. "YYIM.send" becomes "send". Names matching neither branch do
	 * nothing.
	 */
	private void callSync(String method, JSONObject params, CallbackContext callbackContext) {
		final UMEventArgs args = UMEventArgs.obtain((UMActivity) cordova.getActivity());
		args.loadParameterFromJSONObject(params);
		args.put("callback_object", new IUAPServiceCallback(this, method, params));
		if (method.contains("YYIM")) {
			try {
				// The activity and plugin objects are put into the same params object, so the IM
				// method receives them along with the call data.
				params.put("context", cordova.getActivity());
				params.put("cordova", this);
				Class<?> aClass = Class.forName("com.galnovex.sns.im.util.CordovaInvokerUtil");
				Method method1 = aClass.getMethod(method.substring(5), JSONObject.class);
				// The class object is passed as receiver, which the reflection API ignores for
				// static methods.
				method1.invoke(aClass, params);
			} catch (JSONException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException
					| InvocationTargetException e) {
				// failures of the IM bridge are ignored
			}
			return;
		}
		// "UploadService." is 14 characters, so "UploadService.upload" resolves to an "upload"
		// method taking `UMEventArgs`. Lookup failures are ignored; exceptions thrown inside the
		// target are printed.
		if (method.contains("UploadService")) {
			try {
				Class<?> aClass = Class.forName("org.apache.cordova.oss.UploadService");
				Method method2 = aClass.getMethod(method.substring(14), UMEventArgs.class);
				method2.invoke(aClass, args);
			} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
				// upload service not available; ignored
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Runs only when the host activity is a `UMActivity`; otherwise the call is dropped without a
	 * reply. All dispatch happens on the UI thread. The "callback_object" entry lets invoked
	 * services answer the caller.
	 */
	private void call(final String method, final JSONObject params, final CallbackContext callbackContext) {
		if (cordova.getActivity() instanceof UMActivity) {
			cordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					final UMEventArgs args = UMEventArgs.obtain((UMActivity) cordova.getActivity());
					args.loadParameterFromJSONObject(params);
					args.put("callback_object", new IUAPServiceCallback(XService.this, method, params));
					if (method.equals("UMFile.multiUpload")) {
						multiUpload(params);
					} else if (method.equals("UMDevice.listenGravitySensor")) {

						SuperSummerFragment fragment = getFragment();

						// A tag containing "hideframe" is replaced by the fragment tagged with the
						// text before its first occurrence, e.g. "mainhideframe2" resolves to
						// "main". The listener is attached only if that lookup finds a fragment.
						if (fragment.getTag().contains("hideframe")) {
							String tag = fragment.getTag().split("hideframe")[0];
							fragment = (SuperSummerFragment) args.getUMActivity().getSupportFragmentManager()
									.findFragmentByTag(tag);

						}
						if (fragment != null) {
							fragment.listenGravitySensor(new MySensorEventListener(args));
						}
					} else if (method.equals("UMDevice.closeGravitySensor")) {

						// Resolves the fragment the same way as the listen branch, so closing
						// reaches the fragment that holds the listener.
						SuperSummerFragment fragment = getFragment();

						if (fragment.getTag().contains("hideframe")) {
							String tag = fragment.getTag().split("hideframe")[0];
							fragment = (SuperSummerFragment) args.getUMActivity().getSupportFragmentManager()
									.findFragmentByTag(tag);

						}
						if (fragment != null) {
							fragment.removelistenGravitySensor();
						}
					}else if (method.equals("UMActionFlow.run")) {

						UMActionFlow.run(args);

					} else if(method.equals("UMDevice.openPhotoAlbum")){
						// Only type "multiple" opens the album screen, passing `maxCount` as the
						// string extra "max"; any other type goes to `ServiceInvoker` like an
						// ordinary call.
						String type = args.getString("type");
						if("multiple".equals(type)){
							String maxCount = args.getString("maxCount");
							Intent intent = new Intent(args.getUMActivity(), AlbumActivity.class);
							intent.putExtra("max",maxCount);
                            ((UMActivity) cordova.getActivity()).setOnUMActivityResultListener(new OnUMActivityResultListener() {
                                @Override
                                public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
                                    onActivityResultMuti(XService.this,requestCode, resultCode, data, params);
                                }
                            });
							((UMActivity) cordova.getActivity()).startActivityForResult(intent,654);
						}else{
							ServiceInvoker.run(method, args);
						}
					}else if (method.equals("YUC.open")) {
						YUC.open(params,cordova.getActivity());
					} else {

						ServiceInvoker.run(method, args);

					}

				}

			});

		}
	}

	/**
	 * Acts only for request code 654 with result code 9090321; the first parameter is not read. It
	 * reads the selection from the shared `Bimp.tempSelectBitmap` and builds
	 * {"imgPaths":[{"imgPath":...},...]}, and an empty selection gives an empty array.
	 */
	public void onActivityResultMuti(CordovaPlugin i, int requestCode, int resultCode, Intent data, final JSONObject param){
		super.onActivityResult(requestCode, resultCode, data);
		if(9090321 == resultCode&&654==requestCode){

			final JSONObject result = new JSONObject();
			JSONArray imgPathsArr = new JSONArray();
			for (ImageItem ii:Bimp.tempSelectBitmap) {
				JSONObject imgObj = new JSONObject();
				try {
					imgObj.put("imgPath",ii.imagePath);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				imgPathsArr.put(imgObj);
			}
			try {
				result.put("imgPaths",imgPathsArr);
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String callbackTemplate = param.optString("callback");
						// Single quotes are removed from the JSON before escaping. Every "()" in
						// the template is replaced, e.g. "onPick()" becomes "onPick({...})". The
						// script runs inside try/catch, which alerts any error.
						String callback = callbackTemplate.replace("()", "(" + toScriptLiteral(result.toString().replace("'", "")) + ")");
						Log.d("yyy", "execute callback  : "+callback);
						XService.this.webView
								.loadUrl("javascript:try{" + callback + "}catch(e){alert(e)}");
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.d("XImageSelect", "json: "+imgPathsArr.toString());
		}
	}

	/**
	 * Reads SERVER, headers, params, fileArray, timeout (default "60"), callback and error from
	 * the request. Files are checked before any network work.
	 */
	private void multiUpload(final JSONObject json) {
		String server = json.optString("SERVER");
		final String error = json.optString("error");
		YYUniversalHttpDataAccessor instance = (YYUniversalHttpDataAccessor) YYUniversalHttpDataAccessor
				.getInstance(cordova.getActivity(), server);
		JSONObject headers = json.optJSONObject("headers");
		JSONObject params = json.optJSONObject("params");
		JSONArray fileArray = json.optJSONArray("fileArray");
		String timeout = json.optString("timeout", "60");
		HashMap<String, Object> prarmsMap = new HashMap<String, Object>();
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		JsonToHashMap(headers, headerMap);
		JsonToHashMap(params, prarmsMap);
		String huiDiao = ArrayToHashMap(fileArray, prarmsMap);
		// On a file-check failure, the message is passed as a quoted JavaScript string to the
		// "error" template and no upload starts.
		if (!"true".equals(huiDiao)) {
			String callback = error.replace("()", "(" + toScriptLiteral(JSONObject.quote(huiDiao)) + ")");
			Log.d("yyy", "execute callback  : "+callback);
			this.webView.loadUrl("javascript:try{" + callback + "}catch(e){alert(e)}");
			return;
		}
		// A non-numeric timeout makes `Integer.valueOf` throw `NumberFormatException` here, before
		// the upload begins.
		instance.setTimeout(Integer.valueOf(timeout));

		instance.upload(headerMap, prarmsMap, new YYUDACallback() {

			// Puts the server's JSON reply into the "callback" template, posting to the UI thread
			// before loading the script.
			@Override
			public void onResult(final JSONObject jsonObject) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String callbackTemplate = json.optString("callback");
						String callback = callbackTemplate.replace("()", "(" + toScriptLiteral(jsonObject.toString()) + ")");
						Log.d("yyy", "execute callback  : "+callback);

						XService.this.webView
								.loadUrl("javascript:try{" + callback + "}catch(e){alert(e)}");
					}
				});
			}

			@Override
			public void onError(final String message) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String callbackTemplate = json.optString("error");
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("error", message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String callback = callbackTemplate.replace("()", "(" + toScriptLiteral(jsonObject.toString()) + ")");
						Log.d("yyy", "execute callback  : "+callback);
						XService.this.webView
								.loadUrl("javascript:try{" + callback + "}catch(e){alert(e)}");
					}
				});
			}
		});
	}

	private static String toScriptLiteral(String json) {
		// javascript: URLs are percent-decoded and U+2028/U+2029 end JS lines, so escape them as JSON \\u sequences
		return json.replace("%", "\\u0025")
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}

	/**
	 * Maps each entry's "name" to a File built from its "fileURL" and returns "true", or returns a
	 * message for a null array, the first missing file or a malformed entry. Entries added before
	 * a failure stay in the map. A repeated name keeps the later file, and an empty array returns
	 * "true".
	 */
	public String ArrayToHashMap(JSONArray file, Map<String, Object> prams) {
		try {
			if (file == null) {
				return "上传文件有误";
			}
			for (int i = 0; i < file.length(); i++) {
				JSONObject jsonObject3 = file.getJSONObject(i);
				String filename = jsonObject3.optString("fileURL");// 文件路径
				jsonObject3.optString("type");
				String limit = jsonObject3.optString("name");// 服务器名称map键
				File fil = new File(filename);
				if (!fil.exists()) {
					return "不存在 -" + filename + " -文件";
				}
				prams.put(limit, fil);
			}
			return "true";
		} catch (JSONException e) {
			e.printStackTrace();
			return "请检查  fileArray JSON  mesg:" + e.getMessage();
		}
	}

	/**
	 * Copies top-level pairs with trimmed keys; values keep their JSON types, so nested objects
	 * stay JSONObject. Keys that trim to the same text overwrite each other. Null input leaves the
	 * map unchanged, and pairs copied before an exception remain.
	 */
	public void JsonToHashMap(JSONObject params, Map<String, Object> prarmsMap) {
		if (null == params) {
			return;
		}
		try {
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String rawKey = keys.next();
				String key = rawKey.trim();
				Object value = params.get(rawKey);
				prarmsMap.put(key, value);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the Cordova interface is not a `SummerInterface`.
	 */
	public SuperSummerFragment getFragment() {
		if (cordova instanceof SummerInterface) {
			return ((SummerInterface) cordova).getFrameView().getFragment();
		}
		return null;
	}

	/**
	 * Works only for activities whose class name contains "switchactivities": shows a file
	 * selector centered over the "root" window's frame view on the UI thread and returns true;
	 * otherwise returns false.
	 */
	private boolean selsectFiles(final UMEventArgs args) {
		final SuperSummerActivity activity = (SuperSummerActivity) args.getUMActivity();
		if (activity.getClass().getName().contains("switchactivities")) {
			final XFileSelector xfs = new XFileSelector(activity, new XFileSelector.XFileSelectorListener() {

				@Override
				public void selectorListener(File pathname) {
					// The file size comes from `available()` on a fresh stream and is left out
					// when the file is missing or cannot be read; the callback runs either way.
					args.put("filename", pathname.getAbsolutePath().toString());
					if (pathname.exists()) {
						try (InputStream is = new FileInputStream(pathname)) {
							long size = is.available();
							args.put("filesize", size);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					RTHelper.execCallBack(args);
				}
			}, "", "");

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					xfs.showAtLocation(activity.getFragmentByWindowID("root").getFrameView(), Gravity.CENTER, 0, 0);
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * `allowShake` turns false on a trigger and turns true again after the sound finishes, or
	 * after the vibration thread finishes when vibration was requested. So one shake produces one
	 * callback.
	 */
	public class MySensorEventListener implements SensorEventListener {
		UMEventArgs newArgs;

		public MySensorEventListener(UMEventArgs newArgs) {
			this.newArgs = newArgs;
		}

		private boolean allowShake = true;

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			if (allowShake) {
				int sensorType = event.sensor.getType();

				// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
				float[] values = event.values;

				if (sensorType == Sensor.TYPE_ACCELEROMETER) {

					// 19 m/s² on any single axis triggers; gravity alone is about 9.8, so only a
					// hard shake passes.
					if ((Math.abs(values[0]) > 19 // 这里的19就是力度，也就是摇一摇的剧烈程度
							|| Math.abs(values[1]) > 19 || Math.abs(values[2]) > 19)) {
						allowShake = false;
						MediaPlayer mediaPlayer = null;
						try {
							mediaPlayer = new MediaPlayer();
							AssetManager assetManager = newArgs.getUMActivity().getAssets();
							AssetFileDescriptor fd = assetManager.openFd("www/kaka.mp3");// 文件名要注意不要写错
							mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
							fd.close();
							mediaPlayer.prepare();
							mediaPlayer.start();

						} catch (Exception e) {
							// If the sound cannot be set up, shaking is re-enabled and no
							// completion callback follows from the sound.
							allowShake = true;
							mediaPlayer.release();
							mediaPlayer = null;
							e.printStackTrace();
						}

						if (mediaPlayer != null) {
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									// When vibration is requested, the vibration thread re-enables
									// shaking, so completion here only releases the player and
									// runs the callback.
									if (!newArgs.getString("vibrarte", "false").equals("true"))
										allowShake = true; // 这里在mediaPlayer播放完成再次设置成true
									mp.release();

									try {
										RTHelper.execCallBack(newArgs);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						// Vibrates for "time" ms (default 300), waits 500 ms, vibrates again, then
						// waits 800 ms before allowing the next shake, about 1.3 s in all. A
						// non-numeric time throws `NumberFormatException` on that thread.
						if (newArgs.getString("vibrarte", "false").equals("true")) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {

										Vibrator vibrator = (Vibrator) newArgs.getUMActivity().getSystemService(Context.VIBRATOR_SERVICE);
										vibrator.vibrate(Long.parseLong(newArgs.getString("time", "300")));
										Thread.sleep(500);
										vibrator.vibrate(Long.parseLong(newArgs.getString("time", "300")));
										Thread.sleep(800);
										allowShake = true; // 这里在Vibrate执行完成再次设置成true
									} catch (InterruptedException e) {
										allowShake = true;
										e.printStackTrace();
									}

								}
							}).start();
						}

					}
				}
			}
		}

	}
}
