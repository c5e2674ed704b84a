/*
 * A Cordova plugin that updates a hybrid app in one of two ways: it downloads a web bundle zip and
 * unpacks it into a per-version folder in internal storage, or it downloads an APK and hands it to
 * the system installer. execute dispatches each action. checkVersion compares a server version
 * number with the one stored in the "updataversion" preferences, or with the package version when
 * none is stored. Downloads go through UMFile.download with a callback object.
 * HtmlDownloadCallback unpacks the zip, records the new version and the old folder, reports
 * progress as kept-alive results, and starts the next queued bundle. The static linkedListSize and
 * the single progressDialog are shared across these calls.
 */
package com.draveto.summer.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.UMFile;
import com.galnovex.uap.um.service.HttpCallback;
import com.galnovex.uap.um.service.HttpHelper;
import com.galnovex.uap.um.service.ServiceCallback;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.FileUtils;
import com.draveto.summer.util.LoadingProgressDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XUpgrade extends CordovaPlugin {
	/**
	 * Created lazily by showProgressDialog and reused afterwards, so only one dialog exists per
	 * plugin instance.
	 */
	private LoadingProgressDialog progressDialog;
	private static String APP_CONFIG = "app_config";
	/**
	 * Key of the checkVersion result; its value is the string "true" or "false", not a boolean.
	 */
	private static String UPT_READY = "upt_ready";
	/**
	 * Number of bundles in the current chained upgrade; zero means a single download. It is
	 * static, so it is shared by every instance and reset by each upgrade call.
	 * HtmlDownloadCallback reads it to compute percent and to decide whether to forward byte
	 * progress.
	 */
	private static int linkedListSize = 0;
	
	/**
	 * Each known action reads its options from the first element of data, and getJSONObject throws
	 * JSONException when that element is missing or not an object. Returning false lets Cordova
	 * report an unknown action.
	 */
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		if ("checkVersion".equals(action)) {
			checkVersion(data.getJSONObject(0), callbackContext);
			return true;
		} else if ("upgrade".equals(action)) {
			upgrade(data.getJSONObject(0), callbackContext);
			return true;
		} else if ("getVersion".equals(action)) {
			// Answers at once with {"version":{"versionCode":...,"versionName":...}}.
			callbackContext.success(getLocalVersion(cordova.getActivity()));
			return true;
		} else if("upgradeApp".equals(action)) {
		    upgradeApp(data.getJSONObject(0), callbackContext);
		    return true;
		} else if ("exitApp".equals(action)){
			exitApp(data.getJSONObject(0), callbackContext);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Downloads an APK into the external "summercore" folder; AppDownloadCallback installs it when
	 * the download completes. The dialog is shown unless showProgress is exactly the string
	 * "false".
	 */
	private void upgradeApp(JSONObject info, CallbackContext ctx) {
	    if(!info.optString("showProgress").equals("false")){
	        showProgressDialog("正在更新,请稍后");
	    }
	    String url = info.optString("url");
	    String newUrl = url.replace("%3A", ":");
	    newUrl = newUrl.replace("%2F", "/");
	    String appid = info.optString("appid");
	    String type = info.optString("type");

	    UMActivity ctex = (UMActivity) cordova.getActivity();
        UMEventArgs args = new UMEventArgs(ctex);
        args.put("url",  newUrl);
	    args.put("type",  type);
	    args.put("override", true);
	    // The name is appid_yyyyMMddHH.apk, so two downloads in the same hour share a name and
	    // override replaces the earlier file.
	    args.put("filename", appid + "_" + getRandomName() +".apk");
	    // This is empty when external storage is not mounted.
	    args.put("locate", getFilepath(ctex, false));
        args.put("callback_object", new AppDownloadCallback(args, ctx));
        UMFile.download(args);
	}
	
    /**
     * Relays APK download progress to JavaScript; an empty fileSize in the content marks
     * completion.
     */
    private class AppDownloadCallback implements ServiceCallback {
        UMActivity ctx = null;
        CallbackContext callback = null;
        UMEventArgs args = null;
        public AppDownloadCallback(UMEventArgs args, CallbackContext callback) {
            super();
            this.ctx = args.getUMActivity();
            this.callback = callback;
            this.args = args;
        }
        @Override
        public void execute(JSONObject content) {
            if (content == null) {
				return;
			}
			String fileSize=content.optString("fileSize");
			// On completion the dialog is removed, the APK at savePath is installed, and success()
			// ends the JavaScript callback.
			if (fileSize.equals("")) {
			    removeProgressDialog();
				InstallApk(content.optString("savePath"), ctx);
				callback.success();
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("percent", content.optString("percent"));
					json.put("fileSize", content.optString("fileSize"));
					json.put("isfinish", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PluginResult result = new PluginResult(PluginResult.Status.OK,json);
				// Keeping the callback lets later progress and the final success reach the same
				// JavaScript callback.
				result.setKeepCallback(true);
				callback.sendPluginResult(result);
			}
		}
        @Override
		public void error(String code, String message) {
		    removeProgressDialog();
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    String serror = "警告：下载失败" + "\n" + code + ":" + message;
	                Toast.makeText(ctx, serror, Toast.LENGTH_LONG).show();
				}
			});
		}
    }
	
	/**
	 * Downloads web bundles on a background thread. "url" is either a single string or an array of
	 * {url, versionCode, versionName} objects that are applied one after another.
	 */
	private void upgrade(final JSONObject info, final CallbackContext ctx) throws JSONException {
	    if(!info.optString("showProgress").equals("false")){
            showProgressDialog("正在更新,请稍后");
        }
		new Thread() {
			@Override
			public void run() {
			    //文件夹初始化
                initFile();
				
				//处理增量问题的list
				JSONArray jsonArray = info.optJSONArray("url");
				if (jsonArray == null || jsonArray.length() <= 0) {
					// In single mode "version" is passed through unchanged; HtmlDownloadCallback
					// parses it as JSON and reads versionCode, so the caller sends a JSON string.
					String url = info.optString("url");
					String version = info.optString("version");
					// Zero makes HtmlDownloadCallback forward byte-level progress for this single
					// download.
					linkedListSize = 0;
					boolean isIncremental = info.optBoolean("isIncremental", false);
				    UMActivity ctex = (UMActivity) cordova.getActivity();
				    UMEventArgs args = new UMEventArgs(ctex);
				    args.put("url",  url);
				    args.put("override", true);
				    args.put("filename", "www.zip");
				    args.put("version", version);
				    args.put("isIncremental", isIncremental);
				    args.put("locate", getFilepath(ctex, false));
					args.put("callback_object", new HtmlDownloadCallback(args, ctx));
				    UMFile.download(args);

				} else {
					// The whole array is queued. The first entry's url and version drive this
					// download, and the callback takes the rest.
					LinkedList<JSONObject> linkedList = new LinkedList<JSONObject>();
					JSONObject versionJson = new JSONObject();
					
					for (int i = 0; i < jsonArray.length(); i++) {
						linkedList.add(jsonArray.optJSONObject(i));
					}

					// For example, three entries give linkedListSize 3.
					linkedListSize = linkedList.size();
					String firsturl = jsonArray.optJSONObject(0).optString("url");
					try {
						versionJson.put("versionCode", jsonArray.optJSONObject(0).optString("versionCode"));
						versionJson.put("versionName", jsonArray.optJSONObject(0).optString("versionName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					boolean isIncremental = info.optBoolean("isIncremental", false);
					
					UMActivity ctex = (UMActivity) cordova.getActivity();
				    UMEventArgs args = new UMEventArgs(ctex);
				    args.put("url",  firsturl);
				    args.put("override", true);
				    args.put("filename", "www.zip");
				    args.put("version", versionJson.toString());
				    args.put("isIncremental", isIncremental);
				    args.put("locate", getFilepath(ctex, false));
					// The callback receives the same list instance, so the removal below is
					// visible to it.
					args.put("callback_object", new HtmlDownloadCallback(args, ctx ,linkedList));
					
					// The head is removed before downloading so the list holds only pending
					// entries; after the first of three it holds 2.
					linkedList.removeFirst();
					UMFile.download(args);
				}
			}
		}.start();
	}

	/**
	 * Fetches updateUrl on a worker thread, reads version.number and downloadUrl from the JSON
	 * reply, and downloads that zip with HtmlDownloadCallback.
	 */
	private void upgradeEmm(JSONObject info, final CallbackContext ctx) {
		String url = info.optString("updateUrl");
		final UMActivity ctex = (UMActivity) cordova.getActivity();
		new Thread() {
			@Override
			public void run() {
				Map<String, String> connHeaders = new HashMap<String, String>();
				connHeaders.put("tp", "none");
				HttpHelper helper = null;
				try {
					helper = new HttpHelper();
					// The request is a GET with a 10 000 ms timeout and the single header tp=none.
					helper.connect(url, connHeaders, HttpHelper.HttpMethod.GET, 10 * 1000, new HttpCallback() {
						@Override
						public void execute(String content) {
						    if(TextUtils.isEmpty(content)){
		                        ctx.error("Request Fail");
		                    }
							JSONObject repp = null;
							try {
								repp = new JSONObject(content);
								JSONObject versionJson = repp.getJSONObject("version");
								String versionnumber = versionJson.optString("number");
								String downloadUrl = repp.optString("downloadUrl");
								UMEventArgs args = new UMEventArgs(ctex);
								args.put("url", downloadUrl);
								args.put("number", versionnumber);
								args.put("override", true);
								args.put("filename", "www.zip");
								args.put("locate", getFilepath(ctex, false));
								args.put("callback_object", new HtmlDownloadCallback(args, ctx));
								UMFile.download(args);
								
							} catch (Exception e) {
								e.printStackTrace();
								ctx.error("find error,please check log");
							}							

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					ctx.error("find error,please check log");
				}
			}
		}.start();
	}

	// 获取安装包的版本号
	public static JSONObject getAppVersion(UMEventArgs ctx) {
		// Any failure returns the empty object, so callers see missing keys rather than an
		// exception.
		JSONObject versionJson = new JSONObject();
		try {
			PackageInfo pInfo = ctx.getUMActivity().getPackageManager().getPackageInfo(ctx.getUMActivity().getPackageName(), 0);
			String vername = pInfo.versionName;
			String vercode = pInfo.versionCode + "";
			versionJson.put("versionName", vername);
			versionJson.put("versionCode", vercode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return versionJson;
	}
	
	/**
	 * Returns the "version" object from getLocalVersion as text, using getAppVersion only when
	 * that object is absent or its text is empty.
	 */
	public static String getVersion(UMEventArgs ctx){
		if (getLocalVersion(ctx.getUMActivity()).optJSONObject("version") == null) {
			return getAppVersion(ctx).toString();
		}
		String str = getLocalVersion(ctx.getUMActivity()).optJSONObject("version").toString();
		if (TextUtils.isEmpty(str)) {
			return getAppVersion(ctx).toString();
		}else{
			return str;
		}
	}
	
    /**
     * Clears the activity's fragment list and then ends the process with System.exit(0), so the
     * JavaScript callback is never answered.
     */
    public void exitApp(JSONObject args, CallbackContext callBackContext){
        SupportActivity ctx = (SupportActivity) cordova.getActivity();
        ctx.fragmentsList.clear();
        System.exit(0);
        System.gc();
    }
	
	/**
	 * Appends the folder above "/www" to a ",,,"-joined list in preferences. For example,
	 * ".../files/app11/www" is stored as ".../files/app11", and with "A" already stored the list
	 * becomes "A,,,.../files/app11". Duplicates are not checked.
	 */
	private void saveOldVersion(Context ctx, String oldVersionPath) {
		String separator = "/www";
		String oldPath = oldVersionPath.split(separator)[0];
		SharedPreferences preferences = ctx.getSharedPreferences("updataversion", Context.MODE_PRIVATE);
		String oldPathList = preferences.getString("oldVersionFilePath", "");
		if (!oldPathList.equals("")) 
			oldPathList = oldPathList + ",,," + oldPath;
		else
			oldPathList = oldPath;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("oldVersionFilePath", oldPathList);
		edit.commit();
	}
	
	/**
	 * Returns true when current is newer than past, comparing dot-separated parts as numbers from
	 * the left. "1.2.10" vs "1.2.9" gives true (10 > 9). "1.2.1" vs "1.2" gives true because past
	 * runs out first. "1.2" vs "1.2.0" gives false, because the loop only walks current's parts.
	 */
	private boolean isUpt(String current, String past) {
		String[] currents = current.split("\\.");
		String[] pasts = past.split("\\.");
		for (int i = 0; i < currents.length; i++) {
			if (pasts.length <= i) {
				return true;
			}
			int current_value = getValue(currents[i]);
			int past_value = getValue(pasts[i]);
			if (current_value > past_value) {
				return true;
			}
			if (current_value < past_value) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * A part that is not a plain integer, such as "3a", counts as -1, so it ranks below any
	 * numeric part.
	 */
	private int getValue(String str) {
		try {
			return Integer.valueOf(str);
		} catch (Exception ex) {
		}
		return -1;
	}
	
	/**
	 * Fetches updateUrl on a worker thread. The reply must contain version.number, and the result
	 * is {"upt_ready":"true"|"false"}.
	 */
	private void checkVersion(JSONObject info, CallbackContext ctx) {
		final String url = info.optString("updateUrl");
		final CallbackContext ctex = ctx;
		new Thread() {
			@Override
			public void run() {
				Map<String, String> connHeaders = new HashMap<String, String>();
				connHeaders.put("tp", "none");
				HttpHelper helper = null;
				try {
					helper = new HttpHelper();
					helper.connect(url, connHeaders, HttpHelper.HttpMethod.GET, 10 * 1000, new HttpCallback() {
						@Override
						public void execute(String content) {
						    if(TextUtils.isEmpty(content)){
		                        ctex.error("Request Fail");
		                        return;
		                    }
							JSONObject repp = null;
							try {
								repp = new JSONObject(content);
								JSONObject versionJson = repp.getJSONObject("version");
								String versionnumber = versionJson.optString("number");
								
								JSONObject result = new JSONObject();
								// 获取服务端版本号
								String server_version = versionnumber;
								// 获取本地版本号
								String local_version = getLocalVersion(cordova.getActivity()).optJSONObject("version").optString("versionName");
								// Falls back to the server number and reports not ready only when
								// even the package has no versionName.
								if (TextUtils.isEmpty(local_version)) {
									// 重新设置本地版本
									setLocalVersion(cordova.getActivity(), versionnumber);
									result.put(UPT_READY, "false");
								}else {
									boolean ready = isUpt(server_version, local_version);
									result.put(UPT_READY, "" + ready);
								} 
								ctex.success(result);
							} catch (JSONException e) {
								e.printStackTrace();
								ctex.error("JSON error,please check log");
							}							

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					ctex.error("find error,please check log");
				}
			}
		}.start();
	}

	/**
	 * 从本地获取版本号，shareprefence中存储的信息，没有时取安装包的版本号
	 * 
	 * @param ctx
	 * @return 版本号的json形式:
	 * 		   {"version":{"versionCode":"版本号","versionName":"版本名"}}
	 */
	private static JSONObject getLocalVersion(Context ctx) {
		// Stored values are used only when both versioncode and versionname are non-empty;
		// otherwise the package info is used, so a single stored value is ignored.
		SharedPreferences preferences = ctx.getSharedPreferences("updataversion", Context.MODE_PRIVATE);
		String versionCode = preferences.getString("versioncode", "");
		String versionName = preferences.getString("versionname", "");
		JSONObject version = new JSONObject();
		JSONObject jsonObj = new JSONObject();
		if (!versionCode.equals("") && !versionName.equals("")) {
			try {
				if (!versionCode.equals("") || !versionName.equals("")) {
					version.put("versionCode", versionCode);
					version.put("versionName", versionName);
					jsonObj.put("version", version);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
			    PackageManager pm = ctx.getPackageManager();
			    PackageInfo pi = null;
		        try {
		        	pi = pm.getPackageInfo(ctx.getPackageName(), 0);
		        } catch (PackageManager.NameNotFoundException e) {
		        	e.printStackTrace();
		        }
				String vername = pi.versionName;
				String vercode = pi.versionCode + "";

				version.put("versionCode", vercode);
				version.put("versionName", vername);
				jsonObj.put("version", version);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObj;
	}

	/**
	 * 保存版本号信息到shareprefence中
	 * 
	 * @param ctx
	 * @param version 版本号的json形式:
	 * 		   {"versionCode":"版本号","versionName":"版本名"}
	 */
	private static void setLocalVersion(Context ctx, String version) {
		// Text that is not JSON falls back to an empty object. Both keys are then written as "",
		// which makes getLocalVersion return the package version. commit() writes synchronously.
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(version);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObj = new JSONObject();
		}
		SharedPreferences preferences = ctx.getSharedPreferences("updataversion", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("versioncode", jsonObj.optString("versionCode"));
		edit.putString("versionname", jsonObj.optString("versionName"));
		edit.commit();
	}

	/**
	 * Handles bundle zip download results. When a download completes it unpacks the zip into a
	 * folder named by versionCode, records versions, reports progress and, when entries are
	 * queued, chains the next download. The empty default list means a single download.
	 */
	private class HtmlDownloadCallback implements ServiceCallback {
		private UMActivity ctx = null;
		private CallbackContext ctex = null;
		private UMEventArgs args = null;
		private LinkedList<JSONObject> linkedList = new LinkedList<JSONObject>();

		public HtmlDownloadCallback(UMEventArgs args, CallbackContext ctex) {
			super();
			this.args = args;
			this.ctex = ctex;
			this.ctx = args.getUMActivity();
		}

		/**
		 * This form is used for chained upgrades; it shares the caller's queue of pending entries.
		 */
		public HtmlDownloadCallback(UMEventArgs args, CallbackContext ctex, LinkedList<JSONObject> linkedList) {
			super();
			this.args = args;
			this.ctex = ctex;
			this.ctx = args.getUMActivity();
			this.linkedList = linkedList;
		}

		public void execute(JSONObject content) {
			JSONObject json = new JSONObject();
			String fileSize=content.optString("fileSize");
			// An empty fileSize marks a finished download; otherwise the content is byte progress.
			if (fileSize.equals("")) {
				UMEventArgs args1 = new UMEventArgs(ctx);
				this.args.getString("appid");
				// This is JSON text carrying versionCode and versionName for the bundle just
				// downloaded.
				String versionName = this.args.getString("version");
				boolean isIncremental = this.args.getBoolean("isIncremental", false);
				args1.put("path", content.optString("savePath"));
				JSONObject newVersionJson = null;
				
				try {
					newVersionJson = new JSONObject(versionName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 根据当前应用id构建存放文件夹的路径
				String idStr = "/" + ApplicationContext.getCurrent(ctx).getApplicationID();
				// An empty application ID falls back to the folder name "webapplication".
				if (idStr.equals("/"))
					idStr = "/webapplication";
						
				String newVerName = newVersionJson.optString("versionCode");
				// The target is internal files dir + "/" + app ID + versionCode. For example, ID
				// "app" and code "12" give files/app12.
				String loc = getFilepath(ctx, true) + idStr + newVerName; // 新版本文件目标存放路径
				// Staging folder for incremental unpacking, in the external files dir.
				String web_locVersion = ctx.getExternalFilesDir(null).toString() + "/webapplication";

				String current_version = "";
				JSONObject tmp = new JSONObject();
				try {
					tmp = getLocalVersion(ctx).getJSONObject("version");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				current_version = tmp.optString("versionCode");
				String old_loc = getFilepath(ctx, true) + idStr + current_version + "/www"; // 旧版本文件目标存放路径
				// Incremental: the old www is copied into the new folder, the delta is unzipped
				// into staging, and staging is then copied over the new folder so changed files
				// overwrite old ones. The order matters, because reversing it would let the old
				// files overwrite the delta.
				if(isIncremental) {
					args1.put("folderpath", web_locVersion);

					File oldfile = new File(old_loc);
					if (oldfile.exists()) {
						try {
							FileUtils.copyDirectiory(old_loc, loc + "/www");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					UMFile.upZipFile(args1);

					try {
	                    FileUtils.copyDirectiory(web_locVersion, loc);
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	                if (!web_locVersion.equals("")) {
	                    FileUtils.deleteDirectory(web_locVersion);
	                }
				} else {
					// 获取下载的文件存储的位置
					args1.put("folderpath", loc);

					UMFile.upZipFile(args1);
				}
				
				// Deletes the downloaded zip once it has been unpacked.
				if (!content.optString("savePath").equals("")) {
					// 删除下载后的临时文件
					FileUtils.deleteDirectory(content.optString("savePath"));
				}
			
				// The version is saved only after unpacking, and old_loc still names the folder
				// from before the update.
				setLocalVersion(ctx, versionName);
				saveOldVersion(ctx, old_loc);
				if (linkedList.size() > 0) {
					// For example, with linkedListSize 3 and 2 entries left, (3 - 2) / 3 * 100
					// gives 33.
					float percent = (float)(linkedListSize - linkedList.size()) / linkedListSize * 100.0F;
					try {
						json.put("percent", "" + (int)percent);
						json.put("isfinish", "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
				    // The last entry has been applied: the dialog is removed and isfinish becomes
				    // "1".
				    removeProgressDialog();
					try {
						json.put("isfinish", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				PluginResult result = new PluginResult(PluginResult.Status.OK,json);
				result.setKeepCallback(true);
				ctex.sendPluginResult(result);
				
				// The next entry reuses this args object and only replaces url, version and
				// callback. Its head is removed before downloading, as in upgrade.
				if (linkedList != null && linkedList.size() > 0) {
					JSONObject versionJson = null;
					try {
						versionJson = new JSONObject();
						versionJson.put("versionCode", linkedList.getFirst().optString("versionCode"));
						versionJson.put("versionName", linkedList.getFirst().optString("versionName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					this.args.put("url", linkedList.getFirst().optString("url"));
					this.args.put("version", versionJson.toString());
					this.args.put("callback_object", new HtmlDownloadCallback(args, ctex, linkedList));
					
					this.linkedList.removeFirst();
					UMFile.download(this.args);
					
				}
			} else {
			    // Byte progress is forwarded only for single downloads; in a chain progress is
			    // reported per bundle above.
			    if(linkedListSize == 0){
			        try {
	                    json.put("percent", content.optString("percent"));
	                    json.put("fileSize", content.optString("fileSize"));
	                    json.put("isfinish", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
			        PluginResult result = new PluginResult(PluginResult.Status.OK,json);
	                result.setKeepCallback(true);
	                ctex.sendPluginResult(result);
			    }
			}
		}

		/**
		 * A toast on the UI thread reports the failure. No further download is started, so a chain
		 * stops here.
		 */
		public void error(String errorCode, String errorMsg) {
		    removeProgressDialog();
			final String errorCode1 = errorCode;
			final String errorMessage1 = errorMsg;
			this.ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    String serror = "警告：下载失败" + "\n" + errorCode1 + ":" + errorMessage1;
	                Toast.makeText(ctx, serror, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Returns silently when the file is missing. On API 24 and above a content URI comes from the
	 * FileProvider with authority packageName + ".provider" and a read grant. Older versions use a
	 * file URI with NEW_TASK.
	 */
	private void InstallApk(String apkpath, UMActivity app) {
		File apkfile = new File(apkpath);
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= 24) { // 7.0及以上通过FileProvider提供文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(app,  app.getApplicationContext().getPackageName() + ".provider", apkfile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		app.startActivity(intent);
	}

	/**
	 * Returns the internal files dir when isFiles is true. Otherwise it returns external files dir
	 * + "/summercore" if storage is mounted, and "" if it is not.
	 */
	private String getFilepath(Context context, boolean isFiles) {
		String path = "";
		if (isFiles) {
			path = context.getFilesDir().getPath();
		} else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				path = context.getExternalFilesDir(null).getPath() + "/summercore";
			}
		}
		return path;
	}
	
	private String getRandomName() {
        // Hour precision, so names repeat within the same hour.
        SimpleDateFormat sYear = new SimpleDateFormat("yyyyMMddHH");
        return sYear.format(new Date(System.currentTimeMillis()));
    }
	
	/**
	 * The message is applied only when the dialog is first created. A dialog that is already
	 * showing is dismissed and shown again. Back cancels it, but a touch outside does not.
	 */
	public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingProgressDialog(cordova.getActivity(), message);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (progressDialog.isShowing()) {
        	progressDialog.dismiss();
        }
        progressDialog.show();
    }

    /**
     * 
     * @description 停止加载进度对话框
     */
    public void removeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
        	progressDialog.dismiss();
        }
    }
	
   /**
    * When no version is stored yet, copies the bundled "www" assets into the web app location
    * unless a www folder is already there, so a first upgrade has a base to build on.
    */
   private void initFile() {
        SharedPreferences preferences = cordova.getActivity().getSharedPreferences("updataversion", Context.MODE_PRIVATE);
        String versionCode = preferences.getString("versioncode", "");
        if (versionCode.equals("")) {
            String htmloc = SummerRes.getWebAppLoction();
            File file = new File(htmloc + "/www");
            if (!file.exists()) {
                FileUtils.CopyAssetsDir(cordova.getActivity(), "www", htmloc);
            }
        }
    }
}
