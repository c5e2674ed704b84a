/*
 * Keeps the local app and plugin tables in step with server lists and launches an app or plugin
 * chosen by id. updateApps rewrites the app and category tables; saveAppPlugins hands each plugin
 * list to syncPlugins, which merges it row by row. openApp and openPluginByLocation find the
 * record locally or over HTTP and store it in currentApp or currentPlugin. launchApp or
 * launchPlugin then route it by package, app and sdk type to an in-app page, another app, a
 * browser or an oauth round trip. Callbacks read those fields when they run, not when the launch
 * began.
 */
package com.selrivo.youpu.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadTask;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.ProgressCallback;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.apicloud.activity.APICloudActivity;
import com.selrivo.youpu.app.announce.AnnounceList2Activity;
import com.selrivo.youpu.app.b.AppUrlLauncher;
import com.selrivo.youpu.app.checking.CheckingMainActivity;
import com.selrivo.youpu.app.checking3.SignMainActivity2;
import com.selrivo.youpu.app.convert.GzipAppPatchUtil;
import com.selrivo.youpu.app.diworkchecking.SignMainActivity;
import com.selrivo.youpu.app.schedule.NewCreateScheduleActivity;
import com.selrivo.youpu.app.topic.TopicDetailActivity;
import com.selrivo.youpu.applet.ui.page.AppletActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.manager.HhtQrCodeManager;
import com.selrivo.youpu.manager.LoginSPManager;
import com.selrivo.youpu.manager.SummerAppManager;
import com.selrivo.youpu.rn.RnActivity;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.selrivo.youpu.summer.SpringBoard1Activity;
import com.selrivo.youpu.tabbar.TabCallback;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.AppComponent;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.AppInfo;
import com.selrivo.youpu.vo.AppModel;
import com.selrivo.youpu.vo.AppPluginBean;
import com.selrivo.youpu.vo.AppPluginData;
import com.selrivo.youpu.vo.UploadAppReq;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.StorageBidge;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.db.StorageBridgeDb;
import com.galnovex.chaoke.base.esn.events.CloseCreatePluginWindowEvent;
import com.galnovex.chaoke.base.esn.events.CustomizationEvent;
import com.galnovex.chaoke.base.esn.events.UnifyAppUpdateEvent;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.BaseDataManager;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.NewOnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.AppClassify;
import com.galnovex.chaoke.base.esn.vo.AppPlugin;
import com.galnovex.chaoke.base.esn.vo.CustomizationConfig;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;
import com.galnovex.chaoke.base.esn.vo.app.GzipAppData;
import com.galnovex.chaoke.base.esn.vo.app.LatestGzipAppRes;
import com.galnovex.chaoke.base.esn.vo.app.RnAppData;
import com.galnovex.chaoke.base.esn.vo.app.SummerAppData;
import com.galnovex.chaoke.base.esn.vo.app.SummerAppPluginData;
import com.galnovex.chaoke.base.esn.vo.serialize.AppUrlData;
import com.galnovex.chaoke.micromail.ui.AddMemailActivity;
import com.galnovex.chaoke.micromail.ui.MemailBoxActivity;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.PingYinTools;
import com.galnovex.uap.um.runtime.UMEMMService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app管理
 */
public class AppManager {
    /**
     * Log tag passed to MLog.e when the plugin oauth request in launchPlugin returns an error
     * code.
     */
    private static final String TAG = "f";
    /**
     * Lazily created by getInstance. The constructor is public, so code that calls new
     * AppManager() gets a separate object whose currentApp and currentPlugin are not shared with
     * this one.
     */
    private static AppManager instance;
    /**
     * App record being launched. openApp and its HTTP fallback overwrite it before launchApp runs.
     * Every later step reads this field rather than a copy, including the oauth, gzip download and
     * background timestamp callbacks, so a second launch started before those callbacks finish
     * changes what they see. openAppDate works on its own parameter and leaves this field as it
     * is.
     */
    private AppDate currentApp;
    /**
     * Plugin being launched. openPluginByLocation writes it from a pool thread or from the HTTP
     * callback, and launchPlugin and its oauth callbacks read it afterwards, which is why those
     * callbacks check it for null again.
     */
    private AppPlugin currentPlugin;
    private Context context;
    /**
     * Handle to the private preferences file named unifyapp, fetched once when the object is
     * built.
     */
    private SharedPreferences prefs;
    /**
     * Scratch lists that updateApps clears and refills on each call and then passes to
     * saveAppsAndClassifies; they hold only the most recent clean sync.
     */
    private List<AppDate> appDates;
    private List<AppClassify> appClassifies;
    /**
     * Id of the last app or plugin launched, parsed with JUMPHelper.safeParseInt. launchApp sets
     * it only after the applet and YSMDF check, so those launches leave the previous value in
     * place.
     */
    private int lastAppId;
    /**
     * Set false by launchApp before the gzip fast path, and true once that path has opened a
     * cached bundle or the payment page. The oauth callback reads it so it can still refresh the
     * resource without opening a second page.
     */
    private boolean gzipOpened;

    public int getLastAppId() {
        return lastAppId;
    }

    /**
     * Lazily creates the shared instance on first use; there is no locking around the null check.
     */
    public static AppManager getInstance() {
        if (null == instance) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Takes the application context, not an activity, so the object can outlive screens.
     * YouPuApplication's context must already be set when the first instance is built.
     */
    public AppManager() {
        context = YouPuApplication.getContext();
        prefs = getPrefs();
        appDates = new ArrayList<>();
        appClassifies = new ArrayList<>();
    }

    /**
     * Opens the preferences file each time it is called; the constructor stores one result in
     * prefs.
     */
    public SharedPreferences getPrefs() {
        return YouPuApplication.getContext().getSharedPreferences("unifyapp", Context.MODE_PRIVATE);
    }

    /**
     * Merges a remote plugin list into the local plugin table for one kind: type 0 reads the home
     * plugins, type 1 the pop plugins. saveAppPlugins passes its mobile list as 0 and its create
     * list as 1. A local row matches a remote entry when its id equals the remote id, an
     * underscore and the remote apptype, so remote id 12 with apptype 1 matches local id 12_1.
     * Matches are rewritten in place, unmatched remote entries are inserted in one batch, and
     * local rows with no remote match are deleted.
     */
    public void syncPlugins(List<AppPluginData> pluginList, int type, HashMap<String, Long> timestampMap) {
        List<AppPlugin> appPlugins = null;
        // Any type other than 0 or 1 leaves appPlugins null, so callers must pass one of those two
        // values.
        if (type == 0) {
            appPlugins = AppPluginDb.getInstance().getHomePluginsFromLocal();
        } else if (type == 1) {
            appPlugins = AppPluginDb.getInstance().getPopPluginsFromLocal();
        }

        int remoteCount = pluginList.size();
        int localCount = appPlugins.size();
        ArrayList<AppPlugin> updatePluginList = new ArrayList<AppPlugin>();
        // Declared outside both loops and only reset inside the inner deletion loop below.
        boolean isIncludesRemote = true;

        for (int i = 0; i < remoteCount; i++) {
            AppPluginData rplugin = pluginList.get(i);
            boolean isIncludesLocal = false;
            // A non-empty local table takes this branch, where each remote entry is looked up by
            // key. An empty table goes to the else branch, which is the only place the passed
            // timestampMap is applied.
            if (localCount != 0) {
                for (int j = 0; j < localCount; j++) {
                    if ((pluginList.get(i).getId() + "_" + pluginList.get(i).getApptype()).equals(appPlugins.get(j).getId())) {
                        isIncludesLocal = true;
                        // Builds a fresh object from the remote data. From the local row it keeps
                        // only the id, the click time and, for client-side counts, the badge
                        // count.
                        AppPlugin plugin = new AppPlugin();
                        plugin.setId(appPlugins.get(j).getId());
                        plugin.setAppid(rplugin.getAppid());
                        plugin.setName(rplugin.getName());
                        plugin.setShowtype(rplugin.getShowtype());
                        plugin.setCounturl(rplugin.getCounturl());
                        plugin.setRedirecturl(rplugin.getRedirecturl());
                        plugin.setApptype(rplugin.getApptype());
                        plugin.setUpdatetime(rplugin.getUpdatetime());
                        plugin.setDisplay_order(rplugin.getDisplay_order());
                        plugin.setIconurl(rplugin.getIconurl());
                        plugin.setIscountfromserver(rplugin.getIscountfromserver());
                        plugin.setOpen_appid(rplugin.getOpen_appid());
                        plugin.setType(type);
                        // The server list carries no click time, so the local value is carried
                        // over to keep the recent-use ordering.
                        plugin.setLastClickTimestamp(appPlugins.get(j).getLastClickTimestamp());
                        plugin.setDiworkILicenseValidate(rplugin.getDiworkILicenseValidate());
                        plugin.setAppHideType(rplugin.getAppHideType());
                        // Chooses the badge count source. With iscountfromserver 1 the server
                        // count wins, so remote count 5 replaces local 2; any other value keeps
                        // the local 2.
                        if (rplugin.getIscountfromserver() == 1) {
                            plugin.setCount(rplugin.getCount());
                        }else{
                        	plugin.setCount(appPlugins.get(j).getCount());
                        }
                        // extend is optional. When it is null, the navigation and colour fields
                        // stay at the new object's defaults before the update is written.
                        if(rplugin.getExtend() != null){
							plugin.setNav_color(rplugin.getExtend().getNavColor());
							plugin.setNav_show(rplugin.getExtend().getNavShow());
							plugin.setSupport_horizontal(rplugin.getExtend().getSupportHorizontal());
							plugin.setStatusbar_style(rplugin.getExtend().getStatusBarStyle());
							plugin.setTint_color(rplugin.getExtend().getTintColor());
							plugin.setTitle_color(rplugin.getExtend().getTitleColor());
						}
                        // Only the first local row with a matching key is updated before the inner
                        // loop stops.
                        AppPluginDb.getInstance().update(plugin);
                        break;
                    }
                }
                // No local row had the key, so the remote entry is new. It is queued for the batch
                // insert with its server count and no click time.
                if (!isIncludesLocal) {
                    AppPlugin plugin = new AppPlugin(pluginList.get(i).getId() + "_" + pluginList.get(i).getApptype(), rplugin.getAppid(), rplugin.getName(),
                            rplugin.getShowtype(), rplugin.getCounturl(), rplugin.getRedirecturl(),
                            rplugin.getApptype(), rplugin.getUpdatetime(), rplugin.getDisplay_order(),
                            rplugin.getIconurl(), rplugin.getIscountfromserver(), rplugin.getCount(), rplugin.getOpen_appid(),
                            type, rplugin.getDiworkILicenseValidate(), rplugin.getAppHideType());
                    if(rplugin.getExtend() != null){
                    	plugin.setNav_color(rplugin.getExtend().getNavColor());
						plugin.setNav_show(rplugin.getExtend().getNavShow());
						plugin.setSupport_horizontal(rplugin.getExtend().getSupportHorizontal());
						plugin.setStatusbar_style(rplugin.getExtend().getStatusBarStyle());
						plugin.setTint_color(rplugin.getExtend().getTintColor());
						plugin.setTitle_color(rplugin.getExtend().getTitleColor());
                    }
                    updatePluginList.add(plugin);
                }
            } else {
                // Local table empty: every remote entry becomes a new row, built the same way as
                // an unmatched one above.
                AppPlugin plugin = new AppPlugin(pluginList.get(i).getId() + "_" + pluginList.get(i).getApptype(), rplugin.getAppid(), rplugin.getName(),
                        rplugin.getShowtype(), rplugin.getCounturl(), rplugin.getRedirecturl(),
                        rplugin.getApptype(), rplugin.getUpdatetime(), rplugin.getDisplay_order(),
                        rplugin.getIconurl(), rplugin.getIscountfromserver(), rplugin.getCount(), rplugin.getOpen_appid(),
                        type, rplugin.getDiworkILicenseValidate(), rplugin.getAppHideType());
                if(rplugin.getExtend() != null){
                	plugin.setNav_color(rplugin.getExtend().getNavColor());
					plugin.setNav_show(rplugin.getExtend().getNavShow());
					plugin.setSupport_horizontal(rplugin.getExtend().getSupportHorizontal());
					plugin.setStatusbar_style(rplugin.getExtend().getStatusBarStyle());
					plugin.setTint_color(rplugin.getExtend().getTintColor());
					plugin.setTitle_color(rplugin.getExtend().getTitleColor());
                }
                // Restores a click time kept by the caller, looked up with the same id_apptype
                // key. Zero or negative values are ignored, so the row keeps its default.
                for(String pluginKey : timestampMap.keySet()){
                	if(plugin.getId().equals(pluginKey)){
                		if(timestampMap.get(pluginKey) > 0){
                			plugin.setLastClickTimestamp(timestampMap.get(pluginKey));
                		}
                	}
                }
                updatePluginList.add(plugin);
            }
        }

        // 标记在各本地插件之间保留，远端列表为空时不会逐条删除
        ArrayList<AppPlugin> delPluginList = new ArrayList<AppPlugin>();
        // Deletion scan. For local rows A and B with remote list [B], A never matches, so the
        // inner loop ends with the flag false and A is queued; B matches, sets the flag true and
        // stays.
        for (int j = 0; j < localCount; j++) {
            for (int i = 0; i < remoteCount; i++) {
                if ((pluginList.get(i).getId() + "_" + pluginList.get(i).getApptype()).equals(appPlugins.get(j).getId())) {
                    isIncludesRemote = true;
                    break;
                }
                isIncludesRemote = false;
            }
            if (!isIncludesRemote) {
                delPluginList.add(appPlugins.get(j));
            }
        }

        // Inserts run before deletes. The two sets never overlap, because inserted keys had no
        // local row.
        int updateCount = updatePluginList.size();
        if (updateCount != 0) {
            savePlugins(updateCount, updatePluginList);
        }

        int delCount = delPluginList.size();
        if (delCount != 0) {
            for (int i = 0; i < delCount; i++) {
                // Deletes one row per statement, quoting the id so that an apostrophe in it cannot
                // end the SQL string.
                AppPluginDb.getInstance().delete("delete from appplugin where id = " + quoteSqlString(delPluginList.get(i).getId()));
            }
        }

        // With an empty remote list the scan above has no inner iterations, so this statement
        // clears every row of that type instead.
        if (remoteCount == 0) {
            if (type == 0) {
                AppPluginDb.getInstance().execSQL("delete from appplugin where type=0");
            } else if (type == 1) {
                AppPluginDb.getInstance().execSQL("delete from appplugin where type=1");
            }
        }
    }

    /**
     * Wraps a value as an SQL string literal by doubling single quotes, so O'Neil becomes
     * 'O''Neil'. A null value yields the bare keyword NULL.
     */
    private static String quoteSqlString(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Rebuilds the app and category tables from a full server list. Null data wipes both tables;
     * with isClean false nothing is read or written. In every case an UnifyAppUpdateEvent is
     * posted and the offline QR code request gets the same data, null included. Synchronized so
     * that two syncs cannot interleave their use of the shared scratch lists.
     */
    public synchronized void updateApps(List<AppInfo> data, boolean isClean, HashMap<String, Long> timestampList) {
        // Clearing first stops the results of an earlier sync from being saved again.
        appDates.clear();
        appClassifies.clear();
        if (null == data) {
            AppDb.getInstance().deleteApps();
            AppDb.getInstance().deleteAppClassis();
        }
        else {
        	if(isClean){
        		for (AppInfo app : data) {
                	
                    AppClassify appClassify = new AppClassify();
                    appClassify.setName(app.getName());
                    appClassify.setMtime(app.getMtime());
                    // display_order arrives as a string and must be numeric. Otherwise
                    // Integer.parseInt throws NumberFormatException, which leaves this method
                    // before anything is saved.
                    appClassify.setDisplay_order(Integer.parseInt(app.getDisplay_order()));
                    appClassify.setIcon(app.getIcon());
                    appClassify.setId(app.getId());
                    appClassifies.add(appClassify);
                    List<AppDate> apps = app.getApp_datas();
                    if (null != apps) {
                        for (AppDate appDate : apps) {
                            // Copies the caller's saved click time onto the incoming app by
                            // matching ids, so clearing and rewriting the table does not lose
                            // recent-use data.
                            for(String appDateKey : timestampList.keySet()){
                            	if(appDate.getId().equals(appDateKey)){
                            		appDate.setLastClickTime(timestampList.get(appDateKey));
                            	}
                            }
                            appDates.add(appDate);
                        }
                    }
                }
                // Saved once, after all categories and their apps have been collected.
                saveAppsAndClassifies(appDates, appClassifies);
        	}
        }
        // 发送事件通知应用列表更新
        EventBus.getDefault().post(new UnifyAppUpdateEvent(true));
        // Called even when data is null, with the same list, so the QR code manager gets the same
        // input the tables were built from.
        HhtQrCodeManager.getInstance().requestOfflineQrCode(data, true);
    }

    // 保存应用中心的应用和分类
    private synchronized void saveAppsAndClassifies(List<AppDate> appdata, List<AppClassify> classifies) {
        // Deletes all apps and categories, then writes the new ones. Any exception is printed and
        // swallowed, so the caller gets no signal and the tables may hold only the rows written
        // before the failure.
        try {
            AppDb.getInstance().deleteApps();
            AppDb.getInstance().deleteAppClassis();
            saveAll(appdata, classifies);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePlugins(int count, ArrayList<AppPlugin> updatePluginList) {
        if (count != 0) {
            // Passes the whole list to AppPluginDb.create in one call, together with an empty
            // AppPlugin instance; a count of zero skips the call.
            AppPluginDb.getInstance().create(updatePluginList, new AppPlugin());
        }
    }

    // 保存应用中心的应用和分类
    private void saveAll(List<AppDate> appdata, List<AppClassify> classifies) {
        // Apps are written before categories.
        saveApps(appdata);
        saveClassifies(classifies);
    }

    // 保存应用中心的应用
    private void saveApps(List<AppDate> appdata) {
        // Turns server AppDate records, whose numeric fields are strings, into App rows written
        // one at a time with createOrUpdate. app_type, classify_id and is_home go through
        // safeParseInt.
        int size = appdata.size();
        for (int i = 0; i < size; i++) {
            App app = new App();
            app.setId(appdata.get(i).getId());
            app.setApp_company(appdata.get(i).getApp_company());
            int appType = JUMPHelper.safeParseInt(appdata.get(i).getApp_type());
            app.setApp_type(appType);
            int classifyId = JUMPHelper.safeParseInt(appdata.get(i).getClassify_id());
            app.setClassify_id(classifyId);
            app.setDisplay(appdata.get(i).getDisplay());
            app.setDisplay_order(appdata.get(i).getDisplay_order());
            app.setHighest_ver(appdata.get(i).getHighest_ver());
            app.setLowest_ver(appdata.get(i).getLowest_ver());
            app.setIcon(appdata.get(i).getIcon());
            int isHome = JUMPHelper.safeParseInt(appdata.get(i).getIs_home());
            app.setIs_home(isHome);
            app.setMtime(appdata.get(i).getMtime());
            app.setName(appdata.get(i).getName());
            app.setNavColor(appdata.get(i).getNavColor());
            app.setPower(appdata.get(i).getPower());
            app.setQz_id(appdata.get(i).getQz_id());
            String url = appdata.get(i).getUrl();
           
            String albieTarget = appdata.get(i).getAndroidTarget();
            // When url is empty or null and the Android target is set, the target is stored as the
            // url. url '' with target pkg:Activity yields url pkg:Activity, which
            // openThirdPartyApp can later split at the colon.
            if(StringUtil.isEmptyOrNull(url) && !StringUtil.isEmptyOrNull(albieTarget)){
            	url = albieTarget;
            }
            app.setUrl(url);
            // New rows always get is_increaseapp '0', and is_store copies the is_home string;
            // getAppsToUpload later sends is_store back as is_home.
            app.setIs_increaseapp("0");
            app.setIs_store(appdata.get(i).getIs_home());
            app.setDes(appdata.get(i).getDes());
            app.setDisplay_classify_order(appdata.get(i).getDisplay_classify_order());
            app.setIs_new_first(appdata.get(i).getIs_new_first());
            app.setPackagetype(appdata.get(i).getPackagetype());
            app.setOpen_appid(appdata.get(i).getOpen_appid());
            app.setIsbrowser(appdata.get(i).getIsbrowser());
            app.setNavShow(appdata.get(i).getNavShow());
            // Stores the full pinyin of the name and its initial letters alongside it.
            app.setPinyin(PingYinTools.getPingYin(appdata.get(i).getName()));
            app.setJianpin(PingYinTools.getPinYinHeadChar(appdata.get(i).getName()));
            app.setIsv_appid(appdata.get(i).getIsvAppid());
            app.setSupport_horizontal(appdata.get(i).getSupportHorizontal());
            app.setDiworkLicenseValidate(appdata.get(i).getDiworkILicenseValidate());
            // Only a positive click time is set, so a zero leaves the new row's default.
            if(appdata.get(i).getLastClickTime() > 0){
            	app.setLastClickTimestamp(appdata.get(i).getLastClickTime());
            }
            app.setAppletPackageType(appdata.get(i).getAppletPackageType());
            app.setAppletUrl(appdata.get(i).getAppletUrl());
            app.setAppHideType(appdata.get(i).getAppHideType());
            app.setExtId(appdata.get(i).getExtId());
            AppDb.getInstance().createOrUpdate(app);
        }
    }

    // 保存应用中心的分类
    private void saveClassifies(List<AppClassify> classifies) {
        int size = classifies.size();
        for (int i = 0; i < size; i++) {
            AppDb.getInstance().createOrUpdate(classifies.get(i));
        }
    }


    /**
     * Opens the app with the given id in the qzId scope. A local row is converted and launched at
     * once; otherwise the app is fetched by id over HTTP and launched from the callback.
     * isFromApplet suppresses click collection, analytics and the timestamp save in launchApp.
     * mdfParams, when not empty, replaces the record's value for this launch only.
     */
    public void openApp(final String source, final String id, final String qzId, final WeakReference<Activity> reference,
                        final StringTaskListener stringTaskListener, final String collectionType, final boolean isFromSpringBoard, final boolean isFromApplet, String mdfParams) {

        App app;
        try {
            // A database error is reported to the listener with code -1 and ends the call, so no
            // analytics is sent in that case.
            app = AppDb.getInstance(qzId).query(App.class, "id", id);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != stringTaskListener) {
                stringTaskListener.onResult3(new TaskMessage(-1, null), null, "查询应用数据库异常 " + e.getMessage());
            }
            return;
        }

        if (app != null) {
            // Converted into a fresh AppDate, so changes such as mdfParams below do not touch the
            // stored row.
            currentApp = convertAppToDate(app);
            if (!TextUtils.isEmpty(mdfParams)) {
                currentApp.setMdfParams(mdfParams);
            }
            launchApp(qzId,reference, stringTaskListener, isFromSpringBoard, isFromApplet);
            if (!isFromApplet) {
                DataCollectionManager.getInstance().collectionData(app.getAppIdOrOpenAppId(), "click", "0", collectionType);
            }
        } else {
            // Local miss: the result is handled in the listener, and this method carries on at
            // once to the analytics call below.
            AppHttpManager.getInstance().getAppById(new NewOnTaskListener() {

                @Override
                public void onPreExecute(TaskMessage message, RequestInterface what) {
                }

                @Override
                public void onPostExecute(TaskMessage message, RequestInterface what, Object result) {
                    final Jmodel jmodel = (Jmodel) result;
                    // Success needs error code '0' and non-null data; anything else goes to the
                    // else branch.
                    if ("0".equals(jmodel.getError_code()) && jmodel.getData() != null) {
                        currentApp = (AppDate) jmodel.getData();
                        if (!TextUtils.isEmpty(mdfParams)) {
                            currentApp.setMdfParams(mdfParams);
                        }
                        if (null == currentApp) {
                            if (null != stringTaskListener) {
                                stringTaskListener.onResult3(new TaskMessage(-1, null), null,
                                        jmodel.getError_description());
                            }
                            return;
                        }
                        if (!isFromApplet) {
                            DataCollectionManager.getInstance().collectionData(currentApp.getAppIdOrOpenAppId(), "click", "0", collectionType);
                        }
                        launchApp(qzId,reference, stringTaskListener, isFromSpringBoard, isFromApplet);
                    } else {
                        // Without a listener the error is shown through HttpResultUtil on the main
                        // thread, using whatever activity the weak reference still holds.
                        if (null != stringTaskListener) {
                            stringTaskListener.onResult3(new TaskMessage(-1, null), null,
                                    jmodel.getError_description());
                        } else {
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    HttpResultUtil.showErrorByTipLevel(reference.get(), jmodel);
                                }
                            });
                        }
                    }
                }
            }, id, qzId);
        }
        // Tracked as soon as the request is made, even if the fetch or the launch fails later.
        if (!isFromApplet) {
            AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), source, id);
        }
    }

    /**
     * Looks up the plugin for appId at a location on a pool thread, then continues on the main
     * thread. A local hit launches it; a miss fetches it by appId over HTTP. An HTTP error goes to
     * the listener with -1, while a success with null data does nothing.
     */
    public void openPluginByLocation(final String source, final String appId, final int location, final WeakReference<Activity> reference, final StringTaskListener stringTaskListener) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Written off the main thread; the posted runnable reads the field afterwards.
                currentPlugin = AppPluginDb.getInstance().getPluginByAppidAndLocation(appId, location);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlugin != null) {
                            launchPlugin(appId, reference, source, stringTaskListener);
                        } else {
                            AppHttpManager.getInstance().getAppPluginById(new NewOnTaskListener() {

                                @Override
                                public void onPreExecute(TaskMessage message, RequestInterface what) {
                                }

                                @Override
                                public void onPostExecute(TaskMessage message, RequestInterface what, Object result) {
                                    final Jmodel jmodel = (Jmodel) result;
                                    if ("0".equals(jmodel.getError_code()) && jmodel.getData() != null) {
                                        AppPlugin plugin = (AppPlugin) jmodel.getData();
                                        if (plugin == null) {
                                            return;
                                        } else {
                                            currentPlugin = plugin;
                                            launchPlugin(appId, reference, source, stringTaskListener);
                                        }
                                    } else {
                                        if (null != stringTaskListener) {
                                            stringTaskListener.onResult3(new TaskMessage(-1, null), null,
                                                    jmodel.getError_description());
                                        }
                                    }
                                }
                            }, appId);
                        }
                    }
                });
            }
        });
    }

    // 打开支付页面
    private void openPaymentPage(String title, final WeakReference<Activity> reference, final String supportHorizontal, final StringTaskListener stringTaskListener, final TabCallback tabCallback, boolean diworkILicenseValidate) {
    	// Opens the bundled payments page from the app's assets. navHidden '1' keeps the title
    	// bar, since openWebPage hides it only for '2'. Reads currentApp, so it must run after
    	// that field is set.
    	openWebPage(title, "file:///android_asset/hht/payments/index.html", "1", supportHorizontal,reference,stringTaskListener,tabCallback, diworkILicenseValidate, currentApp.getId());
    }

    // 打开应用，启动页面
    private void launchApp(String qzId,final WeakReference<Activity> reference, final StringTaskListener stringTaskListener, boolean isFromSpringBoard, boolean isFromApplet) {
        boolean diworkLicenseValidate = (currentApp.getDiworkILicenseValidate() == 1);

        if (!isFromApplet) {
            // The timestamp is written on a pool thread and reads currentApp when it runs, not
            // when it was queued.
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AppDb.getInstance().saveLastClickAppTimestamp(currentApp.getId(), System.currentTimeMillis());
                }
            });
        }

        // Applet and YSMDF launches end here with success; lastAppId and gzipOpened keep their old
        // values.
        if (openAppletOrYsmdf(qzId, reference, diworkLicenseValidate)){
            if (null != stringTaskListener) {
                stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
            }
            return;
        }

        lastAppId = JUMPHelper.safeParseInt(currentApp.getId());
        // Reset for each launch, so that the oauth callback below does not see a flag left by an
        // earlier app.
        gzipOpened = false;
        if (currentApp.getPackagetype().equals("gzip")) {
            // Uses the resource key saved for this app and qzId on an earlier oauth. If the bundle
            // it names is ready on disk, the local file URL opens without waiting for the network.
            String resourceId = GzipAppPatchUtil.getStoredResourceKey(currentApp.getId(), qzId);
            if (GzipAppPatchUtil.isAppReady(resourceId, currentApp.getUrl(), currentApp.getId(), qzId)) {
                String resourceDir = GzipAppPatchUtil.getResourceDir(resourceId, qzId);
                openWebPage(currentApp.getName(),GzipAppPatchUtil.buildFileUrl(currentApp.getId(), resourceDir, currentApp.getUrl(), false), currentApp.getNavShow(),currentApp.getSupportHorizontal(),reference,stringTaskListener,null, diworkLicenseValidate, currentApp.getId());
                gzipOpened = true;

            }
            else {
                // Bundle not ready: for the app with isv id isv_openapp_hht the bundled payments
                // page opens instead, and the oauth step only downloads the bundle.
                if (TextUtils.equals(currentApp.getIsvAppid(), "isv_openapp_hht")) {
                    openPaymentPage(currentApp.getName(), reference, currentApp.getSupportHorizontal(), stringTaskListener, null, diworkLicenseValidate);
                    gzipOpened = true;
                    if (null != stringTaskListener) {
                        stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                    }
                }
            }
        }

        // App types other than 3 and 4 open without an oauth request.
        if (currentApp != null
                && !"3".equals(currentApp.getApp_type()) && !"4".equals(currentApp.getApp_type())) {
            // Type '1' apps, except id '900', open through AppDate.openApp with no tab callback.
            if ("1".equals(currentApp.getApp_type()) && !"900".equals(currentApp.getId())) {
                currentApp.openApp(reference.get(), null);
                if (null != stringTaskListener) {
                    stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                }
            }
            else {
                switch (currentApp.getId()) {
                    case "900":
                        // Id '900': the YYFAX response's data object holds a jsondata string and a
                        // jsonsessiontoken. Both are URL-encoded into the postData
                        // '&jsondata=...&jsonsessiontoken=...'. The target URL is the url field of
                        // jsondata, which is parsed again as JSON, so when jsondata holds an
                        // object whose url is u, the in-app browser opens u with the GET request
                        // style.
                        MAsyncTask.invokeApi(new TaskMessage(1, currentApp.getName()),
                                InvokeRequestCategory.YYFAX, RequestInterface.YYFAX_GETYYFAX, null, new OnTaskListener() {

                            @Override
                            public void onPreExecute(TaskMessage message, RequestInterface what) {

                            }

                            @Override
                            public void onPostExecute(TaskMessage message, RequestInterface what, String result) {
                                try {
                                    String encode = "UTF-8";
                                    StringBuilder param = new StringBuilder();
                                    param.append("&").append(URLEncoder.encode("jsondata", encode)).append("=")
                                            .append(URLEncoder.encode(new JSONObject(result).optJSONObject("data").optString("jsondata"), encode));
                                    param.append("&").append(URLEncoder.encode("jsonsessiontoken", encode)).append("=")
                                            .append(URLEncoder.encode(new JSONObject(result).optJSONObject("data").optString("jsonsessiontoken"), encode));

                                    System.out.print(param);
                                    Intent intent = new Intent(reference.get(), WebBrowserActivity.class);
                                    if (currentApp.getDiworkILicenseValidate() == 1) {
                                        intent.putExtra("diwork_license_validate_appid", currentApp.getId());
                                    }
                                    intent.putExtra("url", new JSONObject(new JSONObject(result).optJSONObject("data").optString("jsondata")).optString("url"));
                                    intent.putExtra("requestStyle", WebBrowserActivity.REQUEST_STYLE_GET);
                                    // message.obj carries the app name that was put into the
                                    // TaskMessage when the request was made.
                                    intent.putExtra("nav_title", (String) message.obj);
                                    intent.putExtra("postData", param.toString());

                                    reference.get().startActivity(intent);
                                    if (null != stringTaskListener) {
                                        stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                    if (null != stringTaskListener) {
                                        stringTaskListener.onResult3(new TaskMessage(-1, null), null, "打开理财平台异常 " + e.getMessage());
                                    }
                                }
                            }

                        });

                        break;

                    case "haopengtest":
                        // Id 'haopengtest' opens a fixed sportsapp URI with ACTION_VIEW. If no
                        // activity handles it, the exception is printed, and the finally block
                        // reports success either way.
                        Uri uri = Uri.parse("sportsapp://p?appName=示例应用&url=http://m.sports.example&email=user@mail.example&cloudType=ExampleCloud");
                        try {
                            reference.get().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            String url = uri.getQueryParameter("url");
                            System.out.print(url);
                            e.printStackTrace();
                        } finally {
                            if (null != stringTaskListener) {
                                stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                            }
                        }
                        break;

                    default:
                        // isbrowser 1 sends the url to the system browser. Otherwise the in-app
                        // browser opens it with the app's title, bar and colour settings.
                        if (openInBrowser(reference,currentApp, currentApp.getUrl(), null)) {
                        } else {
                            Intent intent = new Intent(reference.get(), WebBrowserActivity.class);
                            intent.putExtra("url", currentApp.getUrl());
                            intent.putExtra("nav_title", currentApp.getName());
                            // Here the raw navShow string is passed as extra_nav_hidden, whereas
                            // openWebPage puts a boolean true only for '2'.
                            intent.putExtra("extra_nav_hidden", currentApp.getNavShow());
                            intent.putExtra("statusBarStyle", currentApp.getStatusBarStyle());
                            intent.putExtra("tintColor", currentApp.getTintColor());
                            intent.putExtra("titleColor", currentApp.getTitleColor());
                            intent.putExtra("supportHorizontal", currentApp.getSupportHorizontal());
                            if (diworkLicenseValidate) {
                                intent.putExtra("diwork_license_validate_appid", currentApp.getId());
                            }

                            reference.get().startActivity(intent);
                            if (null != stringTaskListener) {
                                stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                            }
                        }
                        break;
                }
            }
        }
        else {
            if (currentApp != null && "4".equals(currentApp.getApp_type()) && currentApp.getUrl().toLowerCase().startsWith("upesn://")) {
                openBuiltinApp(currentApp.getId(), currentApp.getUrl(), reference, stringTaskListener, diworkLicenseValidate);
            } else if (currentApp != null && "4".equals(currentApp.getApp_type()) && currentApp.getUrl().toLowerCase().startsWith("esn://")) {
                if (currentApp.getUrl().toLowerCase().startsWith("esn://")) {
                    if (currentApp.getUrl().toLowerCase().startsWith("esn://yytopic?")) {
                        openTopicUrl(currentApp.getUrl(), reference, stringTaskListener, diworkLicenseValidate, currentApp.getId());
                    }
                }
            } else if (currentApp == null) {
                return;
            }
            else {
                // The remaining type 3 and type 4 apps need an oauth response before they can
                // open.
                final boolean licenseValidate = diworkLicenseValidate;
                AppHttpManager.getInstance().getAppOauth(currentApp.getId(), qzId, "", "", new ExecCallback() {

                    @Override
                    public void onResult(int result, final Object data) {
                        final String json = (String) data;
                        handleResult(result, json);
                    }

                    @Override
                    public void onPreExecute() {
                        if (null != stringTaskListener) {
                            stringTaskListener.onStart(null, RequestInterface.INVOKE_APP_GET_APP_APPOAUTH);
                        }
                    }


                    // Parses the oauth JSON as AppUrlData to read sdkType, then parses the same
                    // JSON again as the data class for that type. iuap, rn and gzip are checked
                    // first, then the app's packagetype YSWIN or YSMDF. Anything else opens
                    // through openAppByData on the main thread.
                    public void handleResult(int result, final String json) {
                        Jmodel jmodel = GsonUtils.getJmodel(json, AppUrlData.class);
                        if (null == jmodel) {
                            if (null != stringTaskListener) {
                                stringTaskListener.onResult3(new TaskMessage(-1, null), null, "oauth接口返回为空");
                            }
                            return;
                        }
                        final Jmodel jmodel2 = jmodel;
                        if ("0".equals(jmodel.getError_code())) {
                            final AppUrlData urlData = (AppUrlData) jmodel2.getData();
                            if (null == urlData) {
                                if (null != stringTaskListener) {
                                    stringTaskListener.onResult3(new TaskMessage(-1, null),
                                            null, jmodel2.getError_description());
                                }
                                return;
                            }

                            // iuap apps: from the spring board, an app not yet installed opens
                            // SpringBoard1Activity with the data, and success is reported before
                            // that screen starts. Otherwise SummerAppManager opens it directly.
                            if (StringUtil.equals("iuap", urlData.getSdkType())) {
                                Jmodel jmodel3 = GsonUtils.getJmodel(json, SummerAppData.class);
                                SummerAppData summerAppData = (SummerAppData) jmodel3.getData();
                                if (isFromSpringBoard) {
                                    if (SummerAppManager.getInstance().isAppInstalled(summerAppData.getExtId())) {
                                        SummerAppManager.getInstance().openApp(summerAppData, currentApp.getId(), null, stringTaskListener);
                                    } else {
                                        if (null != stringTaskListener) {
                                            stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                                        }
                                        Intent intent = new Intent(reference.get(), SpringBoard1Activity.class);
                                        intent.putExtra("appid", currentApp.getId());
                                        intent.putExtra("summer_app_data",summerAppData);
                                        reference.get().startActivity(intent);
                                    }
                                } else {
                                    SummerAppManager.getInstance().openApp(summerAppData, currentApp.getId(), null, stringTaskListener);
                                }
                            } else if (StringUtil.equals("rn", urlData.getSdkType())) {
                                // rn apps start RnActivity with bundle and module names;
                                // extendInfo and appid travel in a Bundle.
                                Jmodel jmodelRn = GsonUtils.getJmodel(json, RnAppData.class);
                                RnAppData rnAppData = (RnAppData) jmodelRn.getData();
                                String bundleName = rnAppData.getBundleName();
                                String moduleName = rnAppData.getModuleName();
                                String extendInfo = rnAppData.getExtendInfo();
                                Bundle rnBundle = new Bundle();
                                rnBundle.putString("extendInfo", extendInfo);
                                rnBundle.putString("appid",rnAppData.getAppid());
                                RnActivity.start(reference.get(), bundleName, moduleName, rnBundle, licenseValidate, currentApp.getId());
                                if (null != stringTaskListener) {
                                    stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                                }
                            } else if (StringUtil.equals("gzip", urlData.getSdkType())) {

                                Jmodel gzipJmodel = GsonUtils.getJmodel(json, GzipAppData.class);
                                if (null == gzipJmodel) {
                                    if (null != stringTaskListener) {
                                        stringTaskListener.onResult3(new TaskMessage(-1, null), null, "gzip oauth接口返回为空");
                                    }
                                    return;
                                }

                                GzipAppData gzipData = (GzipAppData) gzipJmodel.getData();
                                if (null == gzipData) {
                                    if (null != stringTaskListener) {
                                        stringTaskListener.onResult3(new TaskMessage(-1, null),
                                                null, gzipJmodel.getError_description());
                                    }
                                    return;
                                }
                                String resourceId = gzipData.getResourceId();
                                // The resource key is stored before the readiness check, so the
                                // next launch's fast path can find the bundle.
                                GzipAppPatchUtil.saveResourceKey(currentApp.getId(), resourceId, qzId);

                                // Bundle ready: it is opened here only if the fast path has not
                                // already done so. updateGzipApp then checks for a newer patch in
                                // the background.
                                if (GzipAppPatchUtil.isAppReady(resourceId, currentApp.getUrl(), currentApp.getId(), qzId)) {
                                    // 更为更新补丁
                                    if (!gzipOpened) {
                                        String resourceDir = GzipAppPatchUtil.getResourceDir(resourceId, qzId);
                                        openWebPage(currentApp.getName(),GzipAppPatchUtil.buildFileUrl(currentApp.getId(), resourceDir, currentApp.getUrl(), false), currentApp.getNavShow(),currentApp.getSupportHorizontal(),reference,null,null, currentApp.getDiworkILicenseValidate() == 1, currentApp.getId());
                                        GzipAppPatchUtil.saveResourceKey(currentApp.getId(), resourceId, qzId);
                                    }
                                    updateGzipApp(gzipData, qzId, resourceId);
                                }
                                else { //加载可更新资源
                                    // Bundle missing for isv_openapp_hht: the payments page covers
                                    // the gap while the download runs, and the call ends here.
                                    if (TextUtils.equals(currentApp.getIsvAppid(), "isv_openapp_hht")) {
                                        if (!gzipOpened) {
                                            openPaymentPage(currentApp.getName(), reference, currentApp.getSupportHorizontal(), stringTaskListener, null, currentApp.getDiworkILicenseValidate() == 1);
                                        }
                                        updateGzipApp(gzipData, qzId, resourceId);

                                        if (null != stringTaskListener) {
                                            stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                                        }
                                        return;
                                    }

                                    // navShowFlag is true only for navShow '1'; null or any other
                                    // value gives false.
                                    boolean navShowFlag = currentApp.getNavShow() != null && currentApp.getNavShow().equals("1");
                                    // Other gzip apps wait on GzipAppLoadingActivity, which
                                    // receives the ids, version and homepage it needs to fetch the
                                    // bundle.
                                    startGzipLoading(reference, currentApp.getId(), resourceId, gzipData.getVersion(), gzipData.getApplicationCode(), currentApp.getUrl(), qzId, currentApp.getName(), navShowFlag, TextUtils.equals(currentApp.getIsvAppid(), "isv_openapp_hht"), licenseValidate);

                                    if (null != stringTaskListener) {
                                        stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                                    }
                                }
                            } else if (StringUtil.equals("YSWIN", currentApp.getPackagetype())) {
                                String appUrl = urlData.getUrl();
								WWCaptureActivity.startYsApplication(reference.get(), appUrl, currentApp.getId(), currentApp.getMdfParams());
								if (null != stringTaskListener) {
                                    stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                                }
                                
                            } else if (StringUtil.equalsIgnoreCase("YSMDF", currentApp.getPackagetype())) {
                                String appUrl = urlData.getUrl();
                                WWCaptureActivity.startYsMdfApplicationDefault(reference.get(), appUrl, currentApp.getId(), currentApp.getMdfParams());
                                if (null != stringTaskListener) {
                                    stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                                }
                            }else {
                                YouPuApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        openAppByData(urlData, currentApp, reference, stringTaskListener, null, licenseValidate);
                                    }
                                });
                            }
                        } else {
                            // A non-zero error code shows the server's message and reports -1,
                            // both on the main thread.
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    HttpResultUtil.showErrorByTipLevel(reference.get(), jmodel2);
                                    if (null != stringTaskListener) {
                                        stringTaskListener.onResult3(new TaskMessage(-1, null), null, jmodel2.getError_description());
                                    }
                                }
                            });
                        }
                    }


                });
            }
        }
    }

    /**
     * Asks the server for the latest build of a gzip resource. Nothing happens when the stored id
     * for that resource equals the latest id and the bundle is ready; otherwise the patch zip is
     * downloaded, unzipped and registered. For the isv_openapp_hht app the local file URL is also
     * handed to HhtQrCodeManager. Progress and download failure are ignored, and currentApp is
     * read when the callbacks run.
     */
    public void updateGzipApp(final GzipAppData gzipData,final String qzId,final String resourceId) {
        AppHttpManager.getInstance().fetchLatestResource(resourceId, gzipData.getVersion(), gzipData.getApplicationCode(), new ExecCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int result, final Object data) {
                final String json = (String) data;
                handleResult(result, json);
            }

            public void handleResult(int result, String json) {
                Jmodel jmodel = GsonUtils.getJmodel(json, LatestGzipAppRes.class);

                // A null or error response ends the check quietly, and the bundle on disk stays as
                // it is.
                if (null == jmodel) {
                    return;
                }
                if (!jmodel.getError_code().equals("0")) {
                    return;
                }

                final LatestGzipAppRes gzipRes = (LatestGzipAppRes) jmodel.getData();

                String storedResourceId = GzipAppPatchUtil.getResourceId(resourceId, qzId);
                boolean isCurrentAppReady = GzipAppPatchUtil.isAppReady(resourceId, currentApp.getUrl(), currentApp.getId(), qzId);

                if (!TextUtils.isEmpty(storedResourceId) && storedResourceId.equals(gzipRes.getId()) && isCurrentAppReady) {
                    return;
                }

                GzipAppPatchUtil.startPatchDownload(gzipRes.getZipDetailUrl(), resourceId,qzId,gzipRes.getId(), new ProgressCallback() {
                    @Override
                    public void onProgressUpdate(DownLoadData data, DownloadTask task, long seq, long allSize) {
                        
                    }
                }, new DownloadCallback() {
                    @Override
                    public void onDownloadSucc(DownloadTask task, final File file) {
                        GzipAppPatchUtil.unzipAndRegisterPatch(gzipRes.getId(), resourceId, qzId, file, gzipData.getHomepage(), gzipRes.getVersion(), new ResultCallback() {
                            @Override
                            public void onResult(int result, Object object) {
                                String path = (String) object;

                                // Result 1 with a file that still exists counts as success; path
                                // is the directory the patch was registered under.
                                if (result == 1 && file != null && file.exists()) {
                                    if (currentApp != null && TextUtils.equals(currentApp.getIsvAppid(), "isv_openapp_hht")) {
                                        String outFilePath = GzipAppPatchUtil.buildFileUrl(currentApp.getId(), path, currentApp.getUrl(), false);
                                        HhtQrCodeManager.getInstance().saveLocalPath(outFilePath);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadFailed(DownloadTask task, int errorCode, String errorMsg) {
                        
                    }
                });
            }
        });
    }

    /**
     * Returns true when the app is marked isbrowser 1 and the url was handled: a tab callback gets
     * a Bundle with key url, otherwise the system browser opens it in a new task. Returns false
     * for other apps, so the caller opens the in-app browser.
     */
    private boolean openInBrowser(WeakReference<Activity> reference,AppDate appDate, String url, TabCallback tabCallback) {
        if (appDate.getIsbrowser() == 1) {
            if(tabCallback != null){
                Bundle bundle = new Bundle();
                bundle.putString("url",url);
                tabCallback.apply(bundle);
                return true;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reference.get().startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the loading screen that fetches a gzip bundle. It does nothing when the activity has
     * already been collected, and no listener is told in that case.
     */
    private void startGzipLoading(WeakReference<Activity> reference,String appid,String resourceId,String version,String applicationCode, String homepage,String qzId, String title, boolean navShow, boolean isHht, boolean diworkLicenseValidate) {
        if (reference.get() == null) {
            return;
        }

        Intent intent = new Intent(reference.get(), GzipAppLoadingActivity.class);
        intent.putExtra("appid",appid);
        intent.putExtra("resourceid",resourceId);
        intent.putExtra("version",version);
        intent.putExtra("applicationcode",applicationCode);
        intent.putExtra("qzid",qzId);
        intent.putExtra("homepage",homepage);
        intent.putExtra("title", title);
        intent.putExtra("navshow", navShow);
        intent.putExtra("is_hht", isHht);
        if (diworkLicenseValidate) {
            intent.putExtra("diwork_license_validate_appid", appid);
        }

        reference.get().startActivity(intent);
    }

    // 打开插件，启动页面
    private void launchPlugin(String appId, final WeakReference<Activity> reference, String source, final StringTaskListener stringTaskListener) {
        // Routes currentPlugin by apptype: 0 is an internal upesn link, 1 a web link with token
        // and qzId appended, 2 a link that needs a plugin oauth code, and 3 a reference to a row
        // in the app table. Before routing it saves the click time, sends click data and
        // analytics, and records lastAppId from appId.
        boolean diworkILicenseValidate = (currentPlugin.getDiworkILicenseValidate() == 1);

        if (currentPlugin == null) {
            return;
        }
        // 存储插件最后的调用时间
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppPluginDb.getInstance().saveLastClickAppTimestamp(currentPlugin.getId(), System.currentTimeMillis());
            }
        });
        DataCollectionManager.getInstance().collectionData(currentPlugin.getOpenAppIdOrAppid(),
                "click", "" + currentPlugin.getType());
        AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), source, currentPlugin.getAppid());
        lastAppId = JUMPHelper.safeParseInt(appId);
        // Types 0 and 1 post the event that closes the plugin creation window before the target
        // opens.
        if (currentPlugin.getApptype() == 0) {// upesn链接
            EventBus.getDefault().post(new CloseCreatePluginWindowEvent());
            if (!TextUtils.isEmpty(currentPlugin.getRedirecturl())) {
                getInstance().openUpesnUrl(currentPlugin.getRedirecturl(), currentPlugin.getType(),
                        stringTaskListener, diworkILicenseValidate, currentPlugin.getAppid());
            }
        } else if (currentPlugin.getApptype() == 1) {// http链接
            EventBus.getDefault().post(new CloseCreatePluginWindowEvent());
            // Picks the separator: url a/b becomes a/b?token=T&qzId=Q, while a/b?x=1 becomes
            // a/b?x=1&token=T&qzId=Q.
            String connect = "?";
            String url = currentPlugin.getRedirecturl();
            if (url.indexOf("?") != -1) {
                connect = "&";
            }
            openWebPage(currentPlugin.getName(),currentPlugin.getRedirecturl() + connect + "token=" + UserInfoManager.getInstance().getAccessToken() + "&qzId=" + UserInfoManager.getInstance().getQzId(), currentPlugin.getNav_show(),currentPlugin.getSupport_horizontal(),reference, stringTaskListener,null, diworkILicenseValidate, currentPlugin.getAppid());
        } else if (currentPlugin.getApptype() == 2) {
            final String pluginName = currentPlugin.getName();
            final String pluginUrl = currentPlugin.getRedirecturl();
            // Type 2 exchanges the server plugin id for a code. iuap plugins are rebuilt as
            // SummerAppData and opened under the id suffix _create_plugin for type 1 plugins or
            // _home_plugin for the others. Other plugins open their url in the in-app browser with
            // code and qzId appended.
            AppHttpManager.getInstance().getPluginOauth(new OnTaskListener() {

                @Override
                public void onPreExecute(TaskMessage message, RequestInterface what) {
                }

                @Override
                public void onPostExecute(TaskMessage message, RequestInterface what, String result) {
                    Jmodel jmodel = GsonUtils.getJmodel(result, new TypeToken<SummerAppPluginData>() {
                    }.getType());
                    if (null == jmodel) {
                        return;
                    }
                    SummerAppPluginData data = (SummerAppPluginData) jmodel.getData();
                    if (jmodel.getError_code().equals("0") && data != null) {
                        String code = data.getCode();
                        if (!TextUtils.isEmpty(data.getSdkType()) && "iuap".equals(data.getSdkType())) {
                            SummerAppData summerAppData = new SummerAppData();
                            summerAppData.setAccount(data.getAccount());
                            summerAppData.setAppid(data.getId());
                            summerAppData.setCode(code);
                            summerAppData.setCompanyId(data.getCompanyId());
                            summerAppData.setEmmUrl(data.getEmmUrl());
                            summerAppData.setExtId(data.getExtId());
                            summerAppData.setPassword(data.getPassword());
                            summerAppData.setRegisterName(data.getRegisterName());
                            summerAppData.setSummerHomePage(data.getSummerHomePage());
                            summerAppData.setSdkType(data.getSdkType());
                            summerAppData.setExtend(data.getExtend());
                            summerAppData.setExtendInfo(data.getExtendInfo());

                            // The creation window closes only when the EMM service reports the
                            // app's status as true.
                            if (UMEMMService.getAppStatusById(YouPuApplication.getContext(), data.getExtId())) {
								EventBus.getDefault().post(new CloseCreatePluginWindowEvent());
							}
                            if (currentPlugin.getType() == 1) {
                                SummerAppManager.getInstance().openApp(summerAppData, currentPlugin.getAppid() + "_create_plugin", null, stringTaskListener);
                            } else {
                                SummerAppManager.getInstance().openApp(summerAppData, currentPlugin.getAppid() + "_home_plugin", null, stringTaskListener);
                            }

                        } else {
                            EventBus.getDefault().post(new CloseCreatePluginWindowEvent());
                            if (currentPlugin != null) {
                                // Same separator rule as the type 1 branch, but the code is
                                // appended instead of the token.
                                if(pluginUrl.indexOf("?") != -1){
                                	openWebPage(pluginName,pluginUrl + "&code=" + code + "&qzId=" + UserInfoManager.getInstance().getQzId(), currentPlugin.getNav_show(),currentPlugin.getSupport_horizontal(),reference,stringTaskListener,null, currentPlugin.getDiworkILicenseValidate() == 1, currentPlugin.getAppid());
                                }else{
                                	openWebPage(pluginName,pluginUrl + "?code=" + code + "&qzId=" + UserInfoManager.getInstance().getQzId(), currentPlugin.getNav_show(),currentPlugin.getSupport_horizontal(),reference,stringTaskListener,null, currentPlugin.getDiworkILicenseValidate() == 1, currentPlugin.getAppid());
                                }
                            }
                        }
                    } else {
                        if (null != stringTaskListener) {
                            stringTaskListener.onResult3(new TaskMessage(-1, null), null, jmodel.getError_description());
                        }
                        MLog.e(TAG, "get code error error_code: " + jmodel.getError_code() + " error_des: " + jmodel.getError_description());
                    }
                }
            }, currentPlugin.getServerPluginId());
        } else if (currentPlugin.getApptype() == 3) {
            // Type 3 points at an app row by id. iuap apps fetch oauth data and open through
            // SummerAppManager, and other sdk types in that response get no action. Any other app,
            // or one missing locally, reopens through openApp.
            String currentPluginAppid = currentPlugin.getAppid();
            final App app = AppDb.getInstance().query(App.class, "id", currentPluginAppid);
            if (null != app && app.getPackagetype().equals("iuap")) {

                AppHttpManager.getInstance().getAppOauth(currentPluginAppid, "", "", "", new ExecCallback() {

                    @Override
                    public void onResult(int result, final Object data) {
                        final String json = (String) data;
                        handleResult(result, json);
                    }
                    @Override
                    public void onPreExecute() {
                    }
                    public void handleResult(int result, final String json) {
                        Jmodel jmodel = GsonUtils.getJmodel(json, AppUrlData.class);
                        if (null == jmodel) {
                            return;
                        }

                        final Jmodel jmodel2 = jmodel;
                        if ("0".equals(jmodel2.getError_code())) {
                            final AppUrlData urlData = (AppUrlData) jmodel2.getData();
                            if (null == urlData) {
                                return;
                            }

                            // The callback runs later, so currentPlugin is checked again before it
                            // is read.
                            if (currentPlugin == null) {
                                return;
                            }

                            if (StringUtil.equals("iuap", urlData.getSdkType())) {
                                Jmodel jmodel3 = GsonUtils.getJmodel(json, SummerAppData.class);
                                SummerAppData summerAppData = (SummerAppData) jmodel3.getData();
                                if (UMEMMService.getAppStatusById(YouPuApplication.getContext(), summerAppData.getExtId())) {
								    EventBus.getDefault().post(new CloseCreatePluginWindowEvent());
							    }
                                if (currentPlugin.getType() == 1) {
                                    SummerAppManager.getInstance().openApp(summerAppData, currentPlugin.getAppid() + "_create_plugin", null, stringTaskListener);
                                } else {
                                    SummerAppManager.getInstance().openApp(summerAppData, currentPlugin.getAppid() + "_home_plugin", null, stringTaskListener);
                                }
                            }
                        } else {
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    HttpResultUtil.showErrorByTipLevel(reference.get(), jmodel2);
                                    if (null != stringTaskListener) {
                                        stringTaskListener.onResult3(new TaskMessage(-1, null), null,
                                                jmodel2.getError_description());
                                    }
                                }
                            });
                        }
                    }


                });
            } else {// 非标准本地应用切换
                // Reopens as a normal app with an empty qzId. isFromApplet true skips the click
                // collection, analytics and timestamp already recorded for the plugin above.
                openApp("workbench",currentPluginAppid,"",reference,stringTaskListener,"app|original",false,true, "");
                if (currentPlugin.getType() == 1) {
                    EventBus.getDefault().post(new CloseCreatePluginWindowEvent());
                }
            }
        }
    }

    /**
     * 解析upesn链接
     *
     * @param callback 外部接口回调
     */
    public void openUpesnUrl(String url, int type, final StringTaskListener callback, boolean diworkILicenseValidate, String appId) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onResult3(new TaskMessage(-1, null),null, "插件地址为 " + url);
            }
            return;
        }
        if (url.startsWith("upesn://")) {
            String str = url.substring(url.indexOf("upesn://"));
            String[] newStr = str.split("//");
            Intent intent = null;
            if (newStr != null && newStr.length > 1) {
                // memail depends on type: 0 opens the mailbox with MB_TYPE 1, 1 opens a new mail,
                // and any other type leaves intent null and is reported as unsupported.
                if (newStr[1].toLowerCase().equals("memail")) {// 写邮件
                    if (type == 0) {
                        intent = new Intent(context, MemailBoxActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("MB_TYPE", 1);
                        intent.putExtras(bundle);
                        intent.setClass(context, MemailBoxActivity.class);
                    } else if (type == 1) {
                        intent = new Intent(context, AddMemailActivity.class);
                    }
                } else if (newStr[1].toLowerCase().equals("mobilesign")) {
                    intent = new Intent(context, SignMainActivity2.class);
                    intent.putExtra("extra_action_quick_sign", true);
                } else if (newStr[1].toLowerCase().startsWith("diworksignin")) {
                    intent = new Intent(context, SignMainActivity.class);
                    intent.putExtra("extra_action_quick_sign", true);
                    intent.putExtra("extra_from_app", true);
                } else if (newStr[1].toLowerCase().equals("schedule")) {
                    intent = new Intent(context, NewCreateScheduleActivity.class);
                } else if (newStr[1].toLowerCase().equals("announce")) {
                    intent = new Intent(context, AnnounceList2Activity.class);
                }

                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 添加 应用Id，供授权判断使用
                    if (diworkILicenseValidate) {
                        intent.putExtra("diwork_license_validate_appid", appId);
                    }

                    // A failure to start the screen is swallowed, and success is still reported.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                    if (null != callback) {
                        callback.onResult3(new TaskMessage(0, null),null, "");
                    }
                } else {
                    if (callback != null) {
                        callback.onResult3(new TaskMessage(-1, null),null, "不支持的新类型");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult3(new TaskMessage(-1, null),null, "插件地址错误"
                            + url);
                }
            }
        }
    }


    /**
     * Returns the local row when one exists in the qz_id scope. Otherwise it returns null at once,
     * and the app arrives later through listener.onResult with qz_id set on it, followed by an IM
     * app notification. An error response reaches no listener method.
     */
    public App queryAppById(final String appid, final String qz_id, final GenericTaskListener<AppDate> listener) {
        App app;
        app = AppDb.getInstance(qz_id).query(App.class, "id", appid);
        if (app != null) {
            return app;
        } else {
            AppHttpManager.getInstance().getAppById(new NewOnTaskListener() {

                @Override
                public void onPreExecute(TaskMessage message, RequestInterface what) {
                    if (listener != null) {
                        listener.onStart(message, what);
                    }
                }

                @Override
                public void onPostExecute(TaskMessage message, RequestInterface what, Object result) {
                    Jmodel jmodel = (Jmodel) result;
                    if ("0".equals(jmodel.getError_code()) && jmodel.getData() != null) {
                        AppDate appDate = (AppDate) jmodel.getData();
                        if (appDate == null) {
                            return;
                        }
                        appDate.setQz_id(qz_id);
                        if (listener != null) {
                            listener.onResult(message, what, appDate);
                        }
                        YYIMDBNotifier.getInstance().notifyImApp();
                    }
                }
            }, appid, qz_id);
        }
        return null;
    }


    public List<App> queryAppsByKey(String key) {
        return AppDb.getInstance().queryAppByKey(key);
    }


    /**
     * Looks up in the default AppDb scope, not a qz-specific one; null when absent.
     */
    public App findAppById(String id) {
        App app;
        app = AppDb.getInstance().query(App.class, "id", id);
        if (app == null) {
            return null;
        }
        return app;
    }

    /**
     * Builds the upload request from rows the database selects for upload, pairing each id with
     * its is_store value sent as is_home. A null database result gives null; an empty one gives an
     * empty list.
     */
    public List<UploadAppReq> getAppsToUpload() {
        List<App> localApps = AppDb.getInstance().getAppsFromLocalToUpload();
        List<UploadAppReq> rspApps;
        if (null == localApps || localApps.size() < 0) {
            return null;
        } else {
            rspApps = new ArrayList<UploadAppReq>();
            UploadAppReq uploadApp;
            for (App app : localApps) {
                uploadApp = new UploadAppReq();
                uploadApp.setId(app.getId());
                uploadApp.setIs_home(app.getIs_store());
                rspApps.add(uploadApp);
            }
            return rspApps;
        }
    }

    /**
     * 打开网页
     *
     * @param title
     * @param url
     * @param navHidden 为"2"时隐藏标题栏
     * @param reference
     */
    private void openWebPage(String title, String url, String navHidden, String supportHorizontal, WeakReference<Activity> reference, StringTaskListener stringTaskListener, TabCallback tabCallback, boolean diworkILicenseValidate, String appId) {
        // Opens url in the in-app browser, or hands the extras to tabCallback instead of starting
        // it. With no live activity it returns before the listener hears anything; otherwise
        // success is always reported afterwards.
        if (null == reference || reference.get() == null) {
            return;
        }
        Intent intent = new Intent(reference.get(), WebBrowserActivity.class);
        intent.putExtra("nav_title", title);
        intent.putExtra("url", url);
        if ("2".equals(navHidden)) {
            intent.putExtra("extra_nav_hidden", true);
        }
        intent.putExtra("supportHorizontal", supportHorizontal);
        if (diworkILicenseValidate) {
            intent.putExtra("diwork_license_validate_appid", appId);
        }
        if(tabCallback != null){
            tabCallback.apply(intent.getExtras());
        }else{
            reference.get().startActivity(intent);
        }
        if (null != stringTaskListener) {
            stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
        }
    }

    private void openAppByData(AppUrlData appUrlData, AppDate appData, WeakReference<Activity> reference,
                               StringTaskListener stringTaskListener, TabCallback tabCallback, boolean diworkILicenseValidate) {
        // Opens an app from its oauth url data; only app types 3 and 4 are handled, and others end
        // with no listener call. Null data, app or activity ends with -1.
        if (null == appUrlData || appData == null || null == reference || reference.get() == null) {
            if (null != stringTaskListener) {
                stringTaskListener.onResult3(new TaskMessage(-1, null), null, "应用数据为空");
            }
            return;
        }

        // AppUrlLauncher gets the first chance to open the url as an NC app; when it returns true
        // this method stops.
        if (AppUrlLauncher.openNcApp(LoginSPManager.getInstance().getNcUserInfo(), appUrlData, reference.get(), stringTaskListener)) {
            return;
        }

        // Type '4' urls name an installed app as package or package:activity. If that fails, the
        // url is tried as an ACTION_VIEW link, then the Android download url.
        if ("4".equals(appData.getApp_type())) { // 第三方原生应用，URL需要配置成package:activity或者package
            // 如果为第三方应用,并且已安装,就使用对应的URL,否则使用下载地址
            if (openThirdPartyApp(appUrlData.getUrl(), reference, stringTaskListener)) {
                return;
            }

            try {
                if(tabCallback != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("url", appUrlData.getUrl());
                    tabCallback.apply(bundle);
                }else {
                    Uri uri = Uri.parse(appUrlData.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    reference.get().startActivity(intent);
                }
                if (null != stringTaskListener) {
                    stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                }
            }
            catch (Exception e) {
                try {
                    // An empty download url ends without any listener call. A download url nobody
                    // can open reports code 0 with a message.
                    if (!TextUtils.isEmpty(appUrlData.getAndroidDownloadUrl())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrlData.getAndroidDownloadUrl()));
                        reference.get().startActivity(intent);
                        if (null != stringTaskListener) {
                            stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                        }
                    }
                } catch (ActivityNotFoundException eb) {
                    eb.printStackTrace();
                    if (null != stringTaskListener) {
                        stringTaskListener.onResult3(new TaskMessage(0, null), null, "找不到第三方应用");
                    }
                }
            }
        }
        else if (appData.getApp_type().equals("3")) {
            // Type '3' opens in the system browser when marked so. Otherwise it opens in the
            // in-app browser with the nav colour, a hidden bar for navShow '2', and a close button
            // on the left for every app except id '190'.
            if (openInBrowser(reference,appData, appUrlData.getUrl(),tabCallback)) {
                
            } else {
                Intent intent = new Intent(reference.get(), WebBrowserActivity.class);
                intent.putExtra("url", appUrlData.getUrl());
                intent.putExtra("nav_title", appData.getName());
                if (!TextUtils.isEmpty(appData.getNavColor())) {
                    // Color.parseColor turns a string such as #336699 into the colour int the
                    // browser screen receives.
                    intent.putExtra("nav_bg", Color.parseColor(appData.getNavColor()));
                }
                if ("2".equals(appData.getNavShow())) { //标题隐藏
                    intent.putExtra("extra_nav_hidden", true);
                }
                intent.putExtra("supportHorizontal",appData.getSupportHorizontal());
                if (!appData.getId().equals("190")) {
                    intent.putExtra("nav_left_mode", "close");
                }
                intent.putExtra("statusBarStyle",appData.getStatusBarStyle());
                intent.putExtra("tintColor", appData.getTintColor());
                intent.putExtra("titleColor", appData.getTitleColor());
                intent.putExtra("extra_nav_hidden_right", true);
                if (diworkILicenseValidate) {
                    // Takes the id from the currentApp field, not from appData.
                    intent.putExtra("diwork_license_validate_appid", currentApp.getId());
                }
                if(tabCallback != null){
                    tabCallback.apply(intent.getExtras());
                }else {
                    reference.get().startActivity(intent);
                }
                if (null != stringTaskListener) {
                    stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                }
            }

        }
    }

    public void openTopicUrl(String url, WeakReference<Activity> reference, StringTaskListener stringListener, boolean diworkLicenseValidate, String appId) {
        String queryStr = url.toLowerCase().substring(url.indexOf("?") + 1);

        String[] keyValues = queryStr.split("&");

        if (keyValues.length > 0) {

            String topicName = "";
            int topicId = -1;
            int isSubject = 0;
            for (int i = 0; i < keyValues.length; i++) {

                String values[] = keyValues[i].split("=");
                if (values.length > 1) {

                } else {
                    continue;
                }

                if (keyValues[i].contains("id")) {

                    // A non-numeric id value throws NumberFormatException out of this method.
                    topicId = Integer.parseInt(values[1]);
                }
                else if (keyValues[i].contains("name")) {
                    topicName = values[1];
                }
                else if (keyValues[i].contains("is_subject")) {
                    isSubject = Integer.parseInt(values[1]);
                }
            }

            // Request code 3 is passed to the topic screen together with the license flag and the
            // app id.
            TopicDetailActivity.startTopicDetailForResultWithLicense(reference.get(), topicId, topicName, isSubject > 0, 3, diworkLicenseValidate, appId);
            if (null != stringListener) {
                stringListener.onResult3(new TaskMessage(0, null), null, "");
            }
        }
    }


    public void openBuiltinApp(String appId, String url, WeakReference<Activity> reference, StringTaskListener stringListener, boolean diworkLicenseValidate) {
        Activity currentActivity = reference.get();
        if (null == currentActivity || StringUtil.isEmptyOrNull(url)) {
            if (null != stringListener) {
                stringListener.onResult3(new TaskMessage(-1, null), null, "打开内置原生应用路径、上下文为空");
            }
            return;
        }

        Intent intent = null;
        if (url.equalsIgnoreCase("upesn://yonyoukaoqin")) {
            intent = new Intent(currentActivity, CheckingMainActivity.class);
            intent.putExtra("extra_app_id", appId);
        } else if (url.equalsIgnoreCase("upesn://yysignin")) {
            intent = new Intent(currentActivity, SignMainActivity2.class);
        } else if (url.startsWith("upesn://diworksignin")) {
            intent = new Intent(currentActivity, SignMainActivity.class);
            intent.putExtra("extra_from_app", true);
        }

        if (null != intent) {
            if (diworkLicenseValidate) {
                intent.putExtra("diwork_license_validate_appid", appId);
            }
            try {
                currentActivity.startActivity(intent);
            }
            finally {
                if (null != stringListener) {
                    stringListener.onResult3(new TaskMessage(0, null), null, "");
                }
            }
        }
    }

    /**
     * Launches another installed app from package or package:activity: com.a gives its launch
     * intent, com.a:com.a.Main an explicit component. Any other number of ':' parts is a format
     * error. For a package that is not installed the launch intent is null, the resulting
     * exception is caught, -1 is reported and false returned, which tells openAppByData to try its
     * fallbacks.
     */
    public boolean openThirdPartyApp(String encodedThirdAppUrl, WeakReference<Activity> reference, StringTaskListener stringListener) {
        Activity currentActivity = reference.get();
        if (null == currentActivity || StringUtil.isEmptyOrNull(encodedThirdAppUrl)) {
            if (null != stringListener) {
                stringListener.onResult3(new TaskMessage(-1, null), null, "打开第三方原生应用上下文、应用数据为空");
            }
            return false;
        }

        String[] strArray = encodedThirdAppUrl.split(":");

        if (strArray == null) {
            if (null != stringListener) {
                stringListener.onResult3(new TaskMessage(-1, null), null, "打开第三方原生应用应用数据数据为空");
            }
            return false;
        }

        try {
            if (strArray.length == 1) {
                // 进入指定第三方Android应用首页
                Intent in = currentActivity.getPackageManager().getLaunchIntentForPackage(strArray[0]);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(in);
                if (null != stringListener) {
                    stringListener.onResult3(new TaskMessage(0, null), null, "");
                }
                return true;
            }
            else if (strArray.length == 2) {
                // 跳转到指定第三方应用指定Activity
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName(strArray[0], strArray[1]));
                currentActivity.startActivity(intent);
                if (null != stringListener) {
                    stringListener.onResult3(new TaskMessage(0, null), null, "");
                }
                return true;
            }
            else {
                if (null != stringListener) {
                    stringListener.onResult3(new TaskMessage(-1, null),
                            null, "打开第三方原生应用应用数据数据格式错误");
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != stringListener) {
                stringListener.onResult3(new TaskMessage(-1, null), null, "打开第三方原生应用异常 " + e.getMessage());
            }
            return false;
        }
    }


    /**
     * Copies a stored App back into an AppDate for launching. Integer columns become strings
     * through String.valueOf, so app_type 3 becomes '3', which launchApp and openAppByData compare
     * against string literals.
     */
    public AppDate convertAppToDate(App app) {
        AppDate appDate = new AppDate();
        appDate.setDisplay_order(app.getDisplay_order());
        appDate.setDisplay(app.getDisplay());
        appDate.setUrl(app.getUrl());
        appDate.setPower(app.getPower());
        appDate.setNavColor(app.getNavColor());
        appDate.setApp_company(app.getApp_company());
        appDate.setApp_type(String.valueOf(app.getApp_type()));
        appDate.setClassify_id(String.valueOf(app.getClassify_id()));
        appDate.setHighest_ver(app.getHighest_ver());
        appDate.setLowest_ver(app.getLowest_ver());
        appDate.setIcon(app.getIcon());
        appDate.setId(app.getId());
        appDate.setIs_home(String.valueOf(app.getIs_home()));
        appDate.setMtime(app.getMtime());
        appDate.setName(app.getName());
        appDate.setQz_id(app.getQz_id());
        appDate.setUrl(app.getUrl());
        appDate.setDes(app.getDes());
        appDate.setNewAnnounceNum(app.getNewAnnounceNum());
        appDate.setStatusBarStyle(app.getStatusBarStyle());
        appDate.setTintColor(app.getTint_color());
        appDate.setTitleColor(app.getTitle_color());
        appDate.setPackagetype(app.getPackagetype());
        appDate.setOpen_appid(app.getOpen_appid());
        appDate.setIsbrowser(app.getIsbrowser());
        appDate.setIsvAppid(app.getIsv_appid());
        appDate.setDiworkILicenseValidate(app.getDiworkLicenseValidate());
        appDate.setSupportHorizontal(app.getSupportHorizontal());
        appDate.setLastClickTime(app.getLastClickTimestamp());
        appDate.setNavShow(app.getNavShow());

        appDate.setAppletPackageType(app.getAppletPackageType());
        appDate.setAppletUrl(app.getAppletUrl());
        appDate.setAppHideType(app.getAppHideType());
        appDate.setExtId(app.getExtId());
        
        
        return appDate;
    }


    /**
     * Reads the bottom-bar customization saved under app_customization_bottom_bar_ plus the
     * current qzId. No saved string gives null; otherwise Gson turns the JSON back into a
     * DataBean.
     */
    public CustomizationConfig.DataBean getCustomizationBottomBar() {
        String customizationString = SharedPreferencesUtil.getString(YouPuApplication.getContext()
                , "app_customization_bottom_bar_" + UserInfoManager.getInstance().getQzId()
                , "");
        CustomizationConfig.DataBean bottomBar = null;
        if (!StringUtil.isEmptyOrNull(customizationString)) {
            bottomBar = (CustomizationConfig.DataBean) GsonUtils.toObject(customizationString, new TypeToken<CustomizationConfig.DataBean>() {
            }.getType());
        }
        return bottomBar;
    }

    /**
     * Results that fail ResponseHelper's check are dropped. The config is stored in
     * UserInfoManager before the event is posted, so subscribers that read the manager already see
     * it.
     */
    public ResultCallback<CustomizationConfig> customizationCallback = new ResultCallback<CustomizationConfig>() {


        @Override
        public void onResult(int resultCode, CustomizationConfig customizationConfig) {
            handleCustomization(resultCode, customizationConfig);
        }

        public void handleCustomization(int resultCode, CustomizationConfig customizationConfig) {
            if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(), resultCode, customizationConfig, true)) {
                return;
            }
            CustomizationEvent customizationEvent = new CustomizationEvent();
            customizationEvent.setData(customizationConfig);
            UserInfoManager.getInstance().setmCustomizationConfig(customizationConfig);
            EventBus.getDefault().post(customizationEvent);
        }
    };


    //客户化首页中添加组件
    public String buildComponentJson(List<AppComponent> componentList, JSONArray array) throws JSONException {
        // Wraps the component JSON in the envelope an empty Jmodel serializes to, adding data with
        // isHybrid and componentList. In the hybrid case the array is filtered in place before
        // use. A null or empty componentList gives a Jmodel JSON with error_code '1' instead.
        Jmodel jmodel = new Jmodel();
        String jsonStr = "";
        if (componentList != null && componentList.size() != 0) {
            jsonStr = jmodel.toJson();
            JSONObject jsonObject = new JSONObject(jsonStr);//外面{}
            JSONObject dataObject = new JSONObject();//data{}
            jsonObject.put("data", dataObject);
            //筛选排除元数据组件
            if (getInstance().isHybridComponentList(componentList)) {
                dataObject.put("isHybrid", 1);
                array = getInstance().filterComponents(array);
                dataObject.put("componentList", array);
            } else {
                dataObject.put("isHybrid", 0);
                dataObject.put("componentList", array);
            }
            return jsonObject.toString();
        } else {
            jmodel.setError_description("没有数据");
            jmodel.setError_code("1");
            jsonStr = jmodel.toJson();
            return jsonStr;
        }
    }

    //判断能否呈现混合组件的视图
    public boolean isHybridComponentList(List<AppComponent> componentList) {
        // The hybrid view needs no stored widget data and no style-0 component before the last
        // style 3 or 4 one. Styles [3,4,0]: last index 1, only style 3 before it, so true. Styles
        // [3,0,4]: last index 2, style 0 at 1, so false. A list with no style 3 or 4 leaves index
        // 0 and returns true.
        int index = 0;
        if (!TextUtils.isEmpty(getYhtWidgetData()))
            return false;//混合组件不可用
        for (int i = 0; i < componentList.size(); i++) {
            if (componentList.get(i).getComponentsTyle() == 3
                    || componentList.get(i).getComponentsTyle() == 4) {
                index = i;
            }
        }

        for (int i = 0; i < index; i++) {
            if (componentList.get(i).getComponentsTyle() == 0) {
                return false;
            }
        }
        return true;
    }

    //筛选排除元数据组件
    public JSONArray filterComponents(JSONArray componentArr) {
        // Removes, in place, every object whose componentsTyle is not 0, leaving only style-0
        // entries. After a removal i is stepped back, so the entry that slid into slot i is
        // checked next. JSONArray.remove exists from API 19, hence the version check.
        for (int i = 0; i < componentArr.length(); i++) {
            try {
                JSONObject obj = (JSONObject) componentArr.get(i);
                if (obj.optInt("componentsTyle") != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        componentArr.remove(i);
                    }
                    i--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return componentArr;
    }

    /**
     * 保存应用插件列表
     *
     * @param data 应用插件列表
     */
    public void saveAppPlugins(AppPluginBean data, HashMap<String, Long> lastClickTimestampMap) {
        // Acts only when the server marks the list as changed. The hash and show flag are saved
        // under keys ending in qzId and user id, the mobile list syncs as type 0 and the create
        // list as type 1, and then an UnifyAppUpdateEvent is posted.
        if (data.getIschange() == 1) {
            // save to db
            List<AppPluginData> mobilePlugins = data.getMobilepluginlist();
            SharedPreferencesUtil.saveString(context, ESNConstants.PrefsConfig.PREFS_KEY_HASH_APP_PLUGHIN
                            + UserInfoManager.getInstance().getQzId() + "_"
                            + UserInfoManager.getInstance().getMuserId(), data.getHash());
            SharedPreferencesUtil.saveInt(context, ESNConstants.PrefsConfig.PREFS_KEY_IS_SHOW_APPPLUGIN
                            + UserInfoManager.getInstance().getQzId() + "_"
                            + UserInfoManager.getInstance().getMuserId(),
                    data.getIsmobileplugin());
            getInstance().syncPlugins(mobilePlugins, 0, lastClickTimestampMap);

            List<AppPluginData> createPlugins = data.getCreatepluginlist();
            getInstance().syncPlugins(createPlugins, 1, lastClickTimestampMap);

            EventBus.getDefault().post(new UnifyAppUpdateEvent(true));
        }
    }
    
    
    //直接打开应用
    public void openAppDate(AppDate currentApp, String qzId, WeakReference<Activity> reference, StringTaskListener stringTaskListener, TabCallback tabCallback){
    	 if(currentApp == null){
    		 return;
    	 }
    	 if (currentApp != null
                 && !"3".equals(currentApp.getApp_type()) && !"4".equals(currentApp.getApp_type())) {
             if ("1".equals(currentApp.getApp_type()) && !"900".equals(currentApp.getId())) {
                 currentApp.openApp(reference.get(), tabCallback);
                 if (null != stringTaskListener) {
                     stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                 }
             }
             else {
                 switch (currentApp.getId()) {
                     case "900":
                         MAsyncTask.invokeApi(new TaskMessage(1, currentApp.getName()),
                                 InvokeRequestCategory.YYFAX, RequestInterface.YYFAX_GETYYFAX, null, new OnTaskListener() {

                             @Override
                             public void onPreExecute(TaskMessage message, RequestInterface what) {

                             }

                             @Override
                             public void onPostExecute(TaskMessage message, RequestInterface what, String result) {
                                 try {
                                     String encode = "UTF-8";
                                     StringBuilder param = new StringBuilder();
                                     param.append("&").append(URLEncoder.encode("jsondata", encode)).append("=")
                                             .append(URLEncoder.encode(new JSONObject(result).optJSONObject("data").optString("jsondata"), encode));
                                     param.append("&").append(URLEncoder.encode("jsonsessiontoken", encode)).append("=")
                                             .append(URLEncoder.encode(new JSONObject(result).optJSONObject("data").optString("jsonsessiontoken"), encode));

                                     System.out.print(param);
                                     Intent intent = new Intent(reference.get(), WebBrowserActivity.class);
                                     intent.putExtra("url", new JSONObject(new JSONObject(result).optJSONObject("data").optString("jsondata")).optString("url"));
                                     intent.putExtra("requestStyle", WebBrowserActivity.REQUEST_STYLE_GET);
                                     intent.putExtra("nav_title", (String) message.obj);
                                     intent.putExtra("postData", param.toString());
                                     if(tabCallback != null){
                                         tabCallback.apply(intent.getExtras());
                                     }else{
                                         reference.get().startActivity(intent);
                                     }

                                     if (null != stringTaskListener) {
                                         stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                                     }
                                 }
                                 catch (Exception e) {
                                     e.printStackTrace();
                                     if (null != stringTaskListener) {
                                         stringTaskListener.onResult3(new TaskMessage(-1, null), null, "打开理财平台异常 " + e.getMessage());
                                     }
                                 }
                             }

                         });

                         break;

                     case "haopengtest":
                         Uri uri = Uri.parse("sportsapp://p?appName=示例应用&url=http://m.sports.example&email=user@mail.example&cloudType=ExampleCloud");
                         try {
                             if(tabCallback != null){
                                 Bundle bundle = new Bundle();
                                 bundle.putString("url","sportsapp://p?appName=示例应用&url=http://m.sports.example&email=user@mail.example&cloudType=ExampleCloud");
                                 tabCallback.apply(bundle);
                             }else{
                                 reference.get().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                             }
                         } catch (ActivityNotFoundException e) {
                             String url = uri.getQueryParameter("url");
                             System.out.print(url);
                             e.printStackTrace();
                         } finally {
                             if (null != stringTaskListener) {
                                 stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                             }
                         }
                         break;

                     default:
                         // Unlike launchApp, this in-app browser intent carries no
                         // supportHorizontal or license extras.
                         if (openInBrowser(reference,currentApp, currentApp.getUrl(), tabCallback)) {
                         } else {
                             Intent intent = new Intent(reference.get(), WebBrowserActivity.class);
                             intent.putExtra("url", currentApp.getUrl());
                             intent.putExtra("nav_title", currentApp.getName());
                             intent.putExtra("extra_nav_hidden", currentApp.getNavShow());
                             intent.putExtra("statusBarStyle", currentApp.getStatusBarStyle());
                             intent.putExtra("tintColor", currentApp.getTintColor());
                             intent.putExtra("titleColor", currentApp.getTitleColor());
                             if(tabCallback != null){
                                 tabCallback.apply(intent.getExtras());
                             }else{
                                 reference.get().startActivity(intent);
                             }

                             if (null != stringTaskListener) {
                                 stringTaskListener.onResult3(new TaskMessage(0, null), null, "");
                             }
                         }
                         break;
                 }
             }
         }
         else {
             if ((currentApp != null && "4".equals(currentApp.getApp_type()) && currentApp.getUrl().toLowerCase().startsWith("upesn://"))
            		 || (currentApp != null && "4".equals(currentApp.getApp_type()) && currentApp.getUrl().toLowerCase().startsWith("esn://"))) {
             } else {
                 AppHttpManager.getInstance().getAppOauth(currentApp.getId(), qzId, "", "", new ExecCallback() {

                     @Override
                     public void onResult(int result, final Object data) {
                         final String json = (String) data;
                         handleResult(result, json);
                     }

                     @Override
                     public void onPreExecute() {
                         if (null != stringTaskListener) {
                             stringTaskListener.onStart(null, RequestInterface.INVOKE_APP_GET_APP_APPOAUTH);
                         }
                     }


                     public void handleResult(int result, final String json) {
                         Jmodel jmodel = GsonUtils.getJmodel(json, AppUrlData.class);
                         if (null == jmodel) {
                             if (null != stringTaskListener) {
                                 stringTaskListener.onResult3(new TaskMessage(-1, null), null, "oauth接口返回为空");
                             }
                             return;
                         }
                         final Jmodel jmodel2 = jmodel;
                         if ("0".equals(jmodel.getError_code())) {
                             final AppUrlData urlData = (AppUrlData) jmodel2.getData();
                             if (null == urlData) {
                                 if (null != stringTaskListener) {
                                     stringTaskListener.onResult3(new TaskMessage(-1, null), null, "oauth接口返回数据为空");
                                 }
                                 return;
                             }

                             // isCheckOauth is true for the three sdk types this path does not
                             // open. Only the others reach openAppByData, with the license flag
                             // false.
                             boolean isCheckOauth = StringUtil.equals("iuap", urlData.getSdkType())
                            		 				|| StringUtil.equals("rn", urlData.getSdkType())
                            		 				|| StringUtil.equals("gzip", urlData.getSdkType());

                             if (!isCheckOauth) {
                            	 YouPuApplication.getMainHandler().post(new Runnable() {
                                     @Override
                                     public void run() {
                                         openAppByData(urlData, currentApp, reference, stringTaskListener, tabCallback, false);
                                     }
                                 });
                             }
                         } else {
                             YouPuApplication.getMainHandler().post(new Runnable() {
                                 @Override
                                 public void run() {
                                     HttpResultUtil.showErrorByTipLevel(reference.get(), jmodel2);
                                     if (null != stringTaskListener) {
                                         // Reports getError here, where the other paths report
                                         // getError_description.
                                         stringTaskListener.onResult3(new TaskMessage(-1, null), null, "oauth接口错误 " + jmodel2.getError());
                                     }
                                 }
                             });
                         }
                     }
                 });
             }
         }
    }
    
    /**
     * Returns the local file URL of the gzip app with the given isv_appid. It returns null when
     * the id is empty, no app row has it, no resource key is stored for the current qzId, or the
     * bundle is not ready.
     */
    public String getIsvAppUrl(String isvAppId) {
        if (TextUtils.isEmpty(isvAppId)) {
            return null;
        }

        App app = AppDb.getInstance().query(App.class, "isv_appid", isvAppId);

        if (app == null) {
            return null;
        }

        String resourceId = GzipAppPatchUtil.getStoredResourceKey(app.getId(), String.valueOf(UserInfoManager.getInstance().getQzId()));
        if (TextUtils.isEmpty(resourceId)) {
            return null;
        }

        if (GzipAppPatchUtil.isAppReady(resourceId, app.getUrl(), app.getId(), String.valueOf(UserInfoManager.getInstance().getQzId()))) {
            String resourceDir = GzipAppPatchUtil.getResourceDir(resourceId, String.valueOf(UserInfoManager.getInstance().getQzId()));
            return GzipAppPatchUtil.buildFileUrl(app.getId(), resourceDir, app.getUrl(), false);
        }

        return null;
    }

    /**
     * Looks up stored widget data for the current user under a key built from the tenant id and
     * the user id. With no user info, an empty id or no row, the result is an empty string, which
     * isHybridComponentList treats as no data.
     */
    public String getYhtWidgetData() {
        String yhtWidgetData = "";

        YhtUserInfo.DataBean yhtInfo = BaseDataManager.getInstance().getYhtUserInfo(UserInfoManager.getInstance().getQzId());
        if (yhtInfo != null
                && !TextUtils.isEmpty(yhtInfo.getTenant_id())
                && !TextUtils.isEmpty(yhtInfo.getYht_userid())) {

            String key = String.format("Yzone_widget_chanjet_%s_%s", yhtInfo.getTenant_id(), yhtInfo.getYht_userid());

            HashMap<String, Object> conditions = new HashMap<>();
            conditions.put("key", key);

            List<StorageBidge> storageBidges = StorageBridgeDb.getInstance().queryForEq(StorageBidge.class, conditions);
            if (storageBidges != null && storageBidges.size() > 0) {
                yhtWidgetData = storageBidges.get(0).getData();
            }
        }

        return yhtWidgetData;
    }

    /**
     * Finds the isv_openapp_hht app and refreshes its gzip bundle in the background without
     * opening anything; with no such row there is no work.
     */
    public void openIsvHhtApp() {
        App app = AppDb.getInstance().query(App.class, "isv_appid", "isv_openapp_hht");

        if (app == null) {
            return;
        }
        fetchGzipUpdate(app.getId());
    }

    /**
     * Runs the oauth request only to reach the gzip resource data, then asks for the latest build
     * and downloads it when the stored id differs. Unlike updateGzipApp it skips only on an id
     * match, without checking readiness, and the unzip result is not used. Non-gzip sdk types and
     * any error response end it quietly.
     */
    private void fetchGzipUpdate(final String appid) {
        AppHttpManager.getInstance().getAppOauth(appid, String.valueOf(UserInfoManager.getInstance().getQzId()), "", "", new ExecCallback() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int result, final Object data) {
                final String json = (String) data;
                handleResult(result, json);
            }

            public void handleResult(int result, final String json) {
                Jmodel jmodel = GsonUtils.getJmodel(json, AppUrlData.class);
                if (null == jmodel) {
                    return;
                }

                final Jmodel jmodel2 = jmodel;
                if ("0".equals(jmodel2.getError_code())) {
                    final AppUrlData urlData = (AppUrlData) jmodel2.getData();
                    if (null == urlData) {
                        return;
                    }

                    if (StringUtil.equals("gzip", urlData.getSdkType())) {

                        Jmodel gzipJmodel = GsonUtils.getJmodel(json, GzipAppData.class);
                        if (null == gzipJmodel) {
                            return;
                        }

                        GzipAppData gzipData = (GzipAppData) gzipJmodel.getData();
                        if (null == gzipData) {
                            return;
                        }

                        final String qzId = String.valueOf(UserInfoManager.getInstance().getQzId());
                        final String resourceId = gzipData.getResourceId();

                        AppHttpManager.getInstance().fetchLatestResource(resourceId, gzipData.getVersion(), gzipData.getApplicationCode(), new ExecCallback() {
                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void onResult(int result, final Object data) {
                                final String json = (String) data;
                                handleResult(result, json);
                            }

                            public void handleResult(int result, String json) {
                                Jmodel jmodel = GsonUtils.getJmodel(json, LatestGzipAppRes.class);

                                if (null == jmodel) {
                                    return;
                                }
                                if (!jmodel.getError_code().equals("0")) {
                                    return;
                                }

                                final LatestGzipAppRes latestGzipApp = (LatestGzipAppRes) jmodel.getData();
                                String storedResourceId = GzipAppPatchUtil.getResourceId(resourceId, qzId);

                                if (!TextUtils.isEmpty(storedResourceId) && storedResourceId.equals(latestGzipApp.getId())) {
                                    return;
                                }

                                GzipAppPatchUtil.startPatchDownload(latestGzipApp.getZipDetailUrl(), resourceId, qzId, latestGzipApp.getId(), new ProgressCallback() {
                                    @Override
                                    public void onProgressUpdate(DownLoadData data, DownloadTask task, long seq, long allSize) {

                                    }
                                }, new DownloadCallback() {
                                    @Override
                                    public void onDownloadSucc(DownloadTask task, final File file) {
                                        GzipAppPatchUtil.unzipAndRegisterPatch(latestGzipApp.getId(), resourceId, qzId, file, gzipData.getHomepage(), gzipData.getVersion(), new ResultCallback() {
                                            @Override
                                            public void onResult(int result, Object object) {
                                                String path = (String) object;
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDownloadFailed(DownloadTask task, int errorCode, String errorMsg) {

                                    }
                                });
                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * Merges recently used apps and plugins into one list, newest first. Hidden apps are left out.
     * A plugin whose appid equals an app's id replaces that app when its click time is at least as
     * new, and is dropped otherwise: app 5 at 100 with its plugin at 200 keeps only the plugin.
     * Plugins with no matching app are added. A positive length caps the result.
     */
    public List<AppModel> getRecentApps(int length) {
        List<App> lastAppList = AppDb.getInstance().getLatestApps(0);
        List<AppPlugin> lastAppPluginList = AppPluginDb.getInstance().getLatestAppPlugins(0);
        List<AppModel> homeApps = new ArrayList<>();
        List<AppModel> removeAppModels = new ArrayList<>();
        List<AppModel> addAppModels = new ArrayList<>();

        // 构建应用Model
        for (App app : lastAppList) {
            addRecentApp(homeApps, app);
        }

        for (AppPlugin appPlugin : lastAppPluginList) {
            boolean needAdd = true;
            for (AppModel appModel : homeApps) {
                if (appModel.getId().equals(appPlugin.getAppid())) {
                    if (appModel.getLastClickTimestamp() > appPlugin.getLastClickTimestamp()) {
                        needAdd = false;
                        break;
                    }
                    else {
                        removeAppModels.add(appModel);
                        break;
                    }
                }
            }

            if (needAdd) {
                addAppModels.add(convertPluginToModel(appPlugin));
            }
        }

        if (addAppModels.size() > 0) {
            homeApps.addAll(addAppModels);
        }

        // An empty list returns before sorting.
        if (homeApps.size() == 0) {
            return homeApps;
        }

        if (removeAppModels.size() > 0) {
            // Removal runs after the plugins have been added, so each replaced app leaves only its
            // plugin entry behind.
            homeApps.removeAll(removeAppModels);
        }
        Collections.sort(homeApps, new Comparator<AppModel>() {

            @Override
            public int compare(AppModel o1, AppModel o2) {
                return sortByTime(o1, o2);
            }

            private int sortByTime(AppModel o1, AppModel o2) {
                // Newer first; equal times return 1, never 0.
                return o1.getLastClickTimestamp() - o2.getLastClickTimestamp() > 0 ? -1 : 1;
            }
        });
        if (length > 0 && homeApps.size() > length) {
            // subList returns a view of the sorted list, not a copy.
            return homeApps.subList(0, length);
        }
        return homeApps;
    }

    /**
     * Builds a recent-list entry for a plugin, marked as type 1 with its plugin type kept. Plugins
     * of type 1 or with showtype 0 borrow the icon of the visible app row with their appid, or get
     * an empty icon when no such row is visible; others use their own icon url.
     */
    private AppModel convertPluginToModel(AppPlugin appPlugin) {
        AppModel appModel = new AppModel();
        appModel.setId(appPlugin.getId());
        appModel.setAppId(appPlugin.getAppid());
        appModel.setName(appPlugin.getName());
        if (appPlugin.getType() == 1 || appPlugin.getShowtype() == 0) {
            App app = null;
            HashMap<String, Object> conditions = new HashMap<>();
            conditions.put("id", appPlugin.getAppid());
            conditions.put("app_hide_type", 0);
            List<App> searchApps = AppDb.getInstance().queryForEq(App.class, conditions);
            if (searchApps != null && searchApps.size() > 0) {
                app = searchApps.get(0);
            }

            appModel.setIcon(app != null ? app.getIcon() : "");
        }
        else {
            appModel.setIcon(appPlugin.getIconurl());
        }
        appModel.setLastClickTimestamp(appPlugin.getLastClickTimestamp());
        appModel.setType(1);
        appModel.setPluginType(appPlugin.getType());
        return appModel;
    }

    /**
     * Apps with any appHideType other than 0 are left out; visible ones become entries of type 0.
     */
    private void addRecentApp(List<AppModel> list, App app) {
        if (app.getAppHideType() != 0) {
            return;
        }
        AppModel appModel = new AppModel();
        appModel.setId(app.getId());
        appModel.setName(app.getName());
        appModel.setIcon(app.getIcon());
        appModel.setLastClickTimestamp(app.getLastClickTimestamp());
        appModel.setType(0);
        list.add(appModel);
    }


    /**
     * Reads appplatmtype from the saved bottom-bar config. It returns 0 when there is no config or
     * no main page section, logging each case.
     */
    public Integer getAppPlatformType() {
        Integer appPlatformType = 0;

        CustomizationConfig.DataBean dataBean = AppManager.getInstance().getCustomizationBottomBar();
        if (dataBean == null){
            EsnLogger.e("DataBean null");
            return appPlatformType;
        }
        CustomizationConfig.DataBean.MainPageBean mainPageBean = dataBean.getMain_page();
        if (mainPageBean == null){
            EsnLogger.e("mainPageBean null");
            return appPlatformType;
        }
        appPlatformType = mainPageBean.getAppplatmtype();
        return appPlatformType;

    }

    /**
     * Starts applet-style apps and returns true, or returns false so launchApp continues.
     * APPLET_YSMDF package types go to WWCaptureActivity. Other apps with appletPackageType applet
     * open APICloudActivity for package type APICloud and AppletActivity otherwise, and receive
     * the whole currentApp as JSON.
     */
    private boolean openAppletOrYsmdf(String qzId, WeakReference<Activity> reference, boolean diworkILicenseValidate) {
        if ("APPLET_YSMDF".equals(currentApp.getPackagetype())) {
            WWCaptureActivity.startMdfApplet(reference.get(), qzId, diworkILicenseValidate, currentApp);
            return true;
        }

        if ("applet".equals(currentApp.getAppletPackageType())) {
            Intent intent = new Intent();
            // 根据 类型判断 打开  APICloud or AppletActivity
            if ("APICloud".equals(currentApp.getPackagetype())) {// APICloud 应用
                intent.setClass(reference.get(), APICloudActivity.class);
            }
            else {// 普通应用类型
                intent.setClass(reference.get(), AppletActivity.class);
            }
            intent.putExtra("nav_title", currentApp.getName());
            intent.putExtra("supportHorizontal", currentApp.getSupportHorizontal());
            intent.putExtra("extra_qz_id", qzId);
            intent.putExtra("extra_applet_data",GsonUtils.toJson(currentApp));
            if (diworkILicenseValidate) {
                intent.putExtra("diwork_license_validate_appid", currentApp.getId());
            }

            reference.get().startActivity(intent);
            return true;
        }
        return false;
    }
}
