/*
 * Hosts the app's web windows as fragments inside one activity. onCreate builds a root layout with
 * an optional launch image and reads app and theme configuration into SummerRes static caches. It
 * then resolves where the web content lives and loads a root fragment whose kind comes from
 * manifest metadata and the intent's JSON params. Most lifecycle, key, result, permission and
 * configuration callbacks are passed to the fragment whose tag is last in fragmentsList, so that
 * list is the shared record of which window is on top. Scheme intents become a script run in a
 * named window, or are stored globally when that window is absent.
 */
package com.draveto.summer.core2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.uap.um.runtime.SoftKeyBoardListener;
import com.draveto.summer.control.molibar.model.NavItem;
import com.draveto.summer.control.molibar.model.Navigation;
import com.draveto.summer.control.molibar.model.Sheet;
import com.draveto.summer.control.tabbar.ConfiguerLoader;
import com.draveto.summer.core.R;
import com.draveto.summer.manager.SummerWindowManager;
import com.draveto.summer.plugin.FrameManager;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.FileUtils;
import com.draveto.summer.util.LoadingProgressDialog;
import com.draveto.summer.util.SharedPreferencesHelper;
import com.draveto.summer.util.SummerHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.SupportActivity;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields set in onCreate (root, params, mFragment) are read by the public helpers below, so those
 * helpers assume onCreate has already run.
 */
public abstract class SuperSummerActivity extends SupportActivity {
    /**
     * Compared in onRequestPermissionsResult; for this code, a missing or denied first result
     * shows a toast asking the user to grant permissions in the phone settings.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 10001;

    private ImageView startupPage;

    /**
     * Intent extra key; a non-empty value takes precedence over the computed web content location.
     */
    public static final String ANDROIDFILEPATH = "AndroidFilePath";
    private String androidFilePath;
    private FrameLayout root;
    public FrameLayout getRootFrameLayout(){
        return root;
    }
    /**
     * Parsed once in onCreate from the "params" string extra; it stays null when the extra is
     * empty or not valid JSON, which is why later reads check for null.
     */
    protected JSONObject params;//传入window的参数
    /**
     * Created only on first creation; after the activity is recreated it stays null, and
     * getPreferences uses it only when the top tag finds no fragment.
     */
    private SuperSummerFragment mFragment = null;   //实例化的Fragment

    private LoadingProgressDialog progressDialog;
    /** 发起权限请求的窗口的频道号，权限结果交给该窗口后清空 */
    private String frameId = "";
    /**
     * When false, onCreate skips path resolution, root fragment loading, the cleanup thread and
     * scheme handling, so showLayout must be called before onCreate reaches that branch.
     */
    private boolean isShowLayout = true;//window显示模式

    private boolean fullScreen;//是否全屏
    private String statusBarStyle;//状态栏样式

    private CordovaWebView backUpAppView ;    //备用的appView
    /**
     * A subclass that sets this to false before onCreate keeps it false; otherwise the
     * "isShowLaunch" intent extra decides.
     */
    protected boolean isShowLaunch = true;
    private String mUrl="index.html";//加载的主页面

    /**
     * 程序入口，初始化布局以及资源文件，生成Frame对象
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.SummerAppTheme);//切换到SummerAppTheme主题
        // The extra is consulted only while the flag is still true, so an intent can turn the
        // launch image off but never back on.
        if (isShowLaunch) {//主动设置isShowLaunch才生效
            isShowLaunch = getIntent().getBooleanExtra("isShowLaunch", true);
        }
        // getSummerView reads isShowLaunch, so the flag has to be settled above before the view is
        // built.
        setContentView(getSummerView());

        //读取应用与主题配置
        initConfigData(this);

        SummerHelper.errorUrl = FileUtils.getMetaDataValue(this, "errorUrl");
        try {
            // A missing or malformed extra leaves params null; the JSONException is only logged.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("params"))) {
                this.params = new JSONObject(getIntent().getStringExtra("params"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isShowLayout) {
            String attr = getIntent().getStringExtra(ANDROIDFILEPATH);
            if (!TextUtils.isEmpty(attr)) {
                SummerRes.configJsonPath = attr;
                setmAndroidFilePath(attr);
            } else {
                File androidPath = new File(SummerRes.getWebAppLoction() + "");
                if (androidPath.exists()) {
                    SummerRes.configJsonPath = "file://" + SummerRes.getWebAppLoction() + "";
                    setmAndroidFilePath("file://" + SummerRes.getWebAppLoction() + "");
                } else {
                    setmAndroidFilePath(
                            FileUtils.getPersonalPath(this, "url")
                    );
                }
            }
            // Only on first creation; a recreated activity keeps the fragments the framework
            // restored instead of loading another root.
            if (savedInstanceState == null) {
                String type = "_";
                if (params != null) {
                    type = params.optString("type");
                }
                //startPage配置tabBar和窗口在分支上
                String appType = FileUtils.getMetaDataValue(this,"type");
                // Manifest type "tabBar" wins over everything. Otherwise params.type picks
                // "actionBar" or "externalLink", and anything else, including no params (type
                // "_"), gives the plain fragment. Example: manifest type "window" with params
                // {"type":"actionBar"} yields the action bar fragment.
                if ("tabBar".equals(appType)) {
                    mFragment = SummerMoliFragment.newInstance();
                } else if ("actionBar".equals(type)) {
                    mFragment = SummerActionBarFragment.newInstance();
                } else if ("externalLink".equals(type)) {
                    mFragment = SummerLinkBarFragment.newInstance();
                } else {
                    mFragment = SuperSummerFragment.newInstance();
                }
                mFragment.setParam(params);
                // When params is non-null, the block below replaces this setting with
                // params.addBackListener, which defaults to false.
                if(FileUtils.getMetaDataValue(this,"openKeyBackListener").equals("true")){
                    mFragment.setAddBack(true);//有这个属性就会对返回键事件进行监听
                }
                if (params != null) {
                    mFragment.setAddBack(params.optBoolean("addBackListener", false)); //addBackListener为true时自定义返回键
                    mFragment.setWindowId(params.optString(""));
                }
                loadRootFragment(R.id.activity_framework_content, mFragment);
            }


            // Runs off the UI thread so deleting directories and reading IM config do not hold up
            // startup; the IM config is read only while SummerHelper.yyim_config is still null.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //删除更新后的旧文件
                    deleteOldVersionFile();

                    try {
                        if (SummerHelper.yyim_config == null) SummerHelper.readIMConfig(SuperSummerActivity.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            // Handles a scheme in the launching intent; later intents go through onNewIntent.
            setScheme(getIntent());
        }
        // Registered whether or not isShowLayout is set; both callbacks act on the top window
        // only.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // The height is saved before the empty-list check, so it is stored even when no
                // window exists.
                SharedPreferencesHelper.saveData(SuperSummerActivity.this, "summer_keyboar_height", height);
                if (fragmentsList.size() < 1) {
                    return;
                }
                SuperSummerFragment fragment = (SuperSummerFragment) Fragmentation.getFragmentByTag(SuperSummerActivity.this, fragmentsList.getLast());
                if (fragment == null || fragment.getParam() == null) return;
                // The script comes from the top window's addKeyBoardListener param; "()" becomes a
                // status object, e.g. "onKb()" runs as "onKb({'status':'show'})", wrapped in a JS
                // try/catch so page errors stay in the page.
                String script = fragment.getParam().optString("addKeyBoardListener");
                if (!script.equals("")) {
                    script = script.replace("()", "({'status':'show'})");
                    fragment.getWebContainer().loadUrl("javascript:try{" + script + "}catch(e){}");
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (fragmentsList.size() < 1) {
                    return;
                }
                SuperSummerFragment fragment = (SuperSummerFragment) Fragmentation.getFragmentByTag(SuperSummerActivity.this, fragmentsList.getLast());
                if (fragment == null || fragment.getParam() == null) return;
                String script = fragment.getParam().optString("addKeyBoardListener");
                if (!script.equals("")) {
                    // Same as keyBoardShow but with status 'hide', and without saving the height.
                    script = script.replace("()", "({'status':'hide'})");
                    fragment.getWebContainer().loadUrl("javascript:try{" + script + "}catch(e){}");
                }
            }
        });
    }

    //更新后，删除旧文件
    private void deleteOldVersionFile() {
        // The record may hold several paths joined by ",,,"; e.g. "a,,,b" deletes a and b, while a
        // value with no separator is deleted as one path. The record is then cleared so the
        // deletion happens once.
        String oldVersionFilePath = getSharedPreferences("updataversion", MODE_PRIVATE).getString("oldVersionFilePath", "");
        if (!oldVersionFilePath.equals("")) {
            String[] pathList = oldVersionFilePath.split(",,,");
            if (pathList.length > 1) {
                for (int i=0; i<pathList.length; i++) {
                    FileUtils.deleteDirectory(pathList[i]);
                }
            } else {
                FileUtils.deleteDirectory(oldVersionFilePath);
            }
            removeOldVersion();
        }
    }
    //更新后，清除旧文件路径记录
    private void removeOldVersion() {
        // commit() writes synchronously; this runs on the worker thread started in onCreate.
        SharedPreferences sharedPreferences = getSharedPreferences("updataversion", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("oldVersionFilePath", "");
        editor.commit();
    }

    /**
     * 加载并返回启动界面
     * @return
     */
    protected View getSummerView(){
        // Builds three layers in add order: a framework layer, the fragment container with id
        // activity_framework_content, and, when enabled, the launch image, which is added last and
        // so draws on top.
        startupPage = new ImageView(this);
        startupPage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        startupPage.setTag("startupPage");

        root = new FrameLayout(this);

        FrameLayout contentView = new FrameLayout(this);
        contentView.setId(R.id.activity_framework_content);

        FrameLayout framework = new FrameLayout(this);
        framework.setBackgroundColor(Color.WHITE);
        framework.setId(R.id.activity_framework);
        // This later call replaces the white set above, so the framework layer ends up
        // transparent.
        framework.setBackgroundColor(Color.TRANSPARENT);
        root.addView(framework, -1, -1);
        root.addView(contentView, -1, -1);

        String isShowLaunch = FileUtils.getMetaDataValue(this, "showLaunch");
        // The local variable shadows the field, hence this.isShowLaunch; both the manifest's
        // showLaunch value "true" and the field are needed to show the image.
        if (isShowLaunch.equals("true") && this.isShowLaunch) {
            //有引导页并且要求加载引导页,则下述新建引导页，否则直接跳过加载过程
            startupPage.setBackgroundResource(R.drawable.launch);
            root.addView(startupPage, -1, -1);
            root.setOnClickListener(null);
            String hideMode = FileUtils.getMetaDataValue(this, "autoHideLaunch");
            // Any value other than "false" removes the image after 3001 ms; with "false" it stays
            // until removeStartPage is called.
            if (!hideMode.equals("false")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(startupPage);
                        //根据manifest中配置的statusBarStyle，判断当前状态栏的样式
                        setStatusBarStyle();
                    }
                }, 3001);
            }

            //为启动页加一个点击事件
            startupPage.setOnClickListener(new View.OnClickListener() {
                // Giving the image a click listener makes it clickable, so it consumes taps
                // instead of letting them reach the windows beneath; the handler itself only logs.
                @Override
                public void onClick(View v) {
                    Log.d("startupPage", ""+v.getId());
                }
            });
        }
        return root;
    }

    /**
     * Manifest statusBarStyle "dark" gives black, any other value grey; both apply only on
     * Lollipop and later, where setStatusBarColor exists.
     */
    private void setStatusBarStyle() {
        String statusBarStyle = FileUtils.getMetaDataValue(this, "statusBarStyle");
        if (statusBarStyle.equals("dark")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(0xFF000000);
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(0xFF888888);
            }
        }
    }


    /** 关闭启动页  */
    //startpage在isShowLaunch属性为false的情况也要关闭
    public void removeStartPage() {
        // Matches children by the "startupPage" tag; when the image is not in root (never added or
        // already removed) nothing is posted. Removal runs on the UI thread, so this may be called
        // from other threads.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getTag() != null && root.getChildAt(i).getTag().equals(startupPage.getTag())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(startupPage);
                        //根据manifest中配置的statusBarStyle，判断当前状态栏的样式
                        setStatusBarStyle();
                    }
                });
            }
        }
    }

    /**
     * 加载一个新的SuperSummerFragment作为根Fragment
     */
    public void openWin(){
        // All openWin overloads place the fragment with loadRootFragment; this one uses the
        // default container and no params.
        loadRootFragment(R.id.activity_framework_content, SuperSummerFragment.newInstance());
    }

    /**
     * 加载携带参数的SuperSummerFragment到指定的布局上
     * @param frameLayoutID
     * @param params
     */
    public void openWin(int frameLayoutID, JSONObject params){
        // The caller picks the container id, so the window can be placed in a layout other than
        // the default content frame.
        SuperSummerFragment targetWindow = SuperSummerFragment.newInstance();
        targetWindow.setParam(params);
        loadRootFragment(frameLayoutID, targetWindow);
    }

    /**
     * 为传入的Fragment设置参数并加载
     * @param params
     * @param fragment
     */
    public void openWin(JSONObject params, SuperSummerFragment fragment){
        // The caller supplies the fragment, so any SuperSummerFragment subclass can be loaded with
        // params into the default container.
        fragment.setParam(params);
        loadRootFragment(R.id.activity_framework_content, fragment);
    }

    public void showLayout(boolean isShowLayout){
        this.isShowLayout = isShowLayout;
    }

    public boolean getFullScreen(){
        return this.fullScreen;
    }

    public String getStatusBarStyle(){
        return this.statusBarStyle;
    }

    public CordovaPreferences getPreferences(){
        // Returns the preferences of the "root" frame's web container in the top window, or in
        // mFragment when the top tag finds no fragment.
        SuperSummerFragment lastFragment = (SuperSummerFragment) Fragmentation.getFragmentByTag(this,fragmentsList.getLast());
        if(lastFragment != null){
            return lastFragment.getFrameManager().getFrame("root").getWebContainer().getPreferences();
        }else{
            return mFragment.getFrameManager().getFrame("root").getWebContainer().getPreferences();
        }
    }

    /**
     * Linear scan of the fragments the support manager currently holds; returns the first whose
     * window id equals windowID, or null. windowID must be non-null because equals is called on
     * it.
     */
    public SuperSummerFragment getFragmentByWindowID(String windowID) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragmentList) {
            if(fragment instanceof SuperSummerFragment) {
                SuperSummerFragment superSummerFragment = (SuperSummerFragment)fragment;
                if(windowID.equals(superSummerFragment.getWindowId())) {
                    return superSummerFragment;
                }
            }
        }
        return null;
    }

    public String getAndroidFilePath(){return this.androidFilePath;}

    /**
     * 获取对话框
     * @return
     */
    public LoadingProgressDialog getProgressDialog(){
        // Created lazily and reused for the life of the activity; the back key cancels it but a
        // touch outside does not.
        if(progressDialog == null){
            progressDialog = new LoadingProgressDialog(this,"");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and again on the back key, so the loading flag does not outlive the
        // visible window.
        SummerWindowManager.isLoading = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The top window sees the new intent first, then any scheme data in it is handled.
        if(fragmentsList.size()>0){
            SuperSummerFragment frament = (SuperSummerFragment)Fragmentation.getFragmentByTag(this,fragmentsList.getLast());
            if(frament!=null){
                frament.onNewIntent(intent);
            }
        }

        setScheme(intent);
    }

    /**
     * 处理外部scheme唤醒应用
     * @param intent
     */
    private void setScheme(Intent intent) {
        //从scheme的parameters参数中解析winId、frameId、function和parameters
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        // Expects a "parameters" query value like
        // {"winId":"w1","frameId":"f1","function":"show()","parameters":{"a":1}}. The window is
        // found by the tag class name plus winId. If it exists, "show()" becomes "show({"a":1})"
        // and runs in frame f1; a missing inner object gives "show(null)".
        if(scheme!=null && uri !=null){
            String parameters = uri.getQueryParameter("parameters");
            if (TextUtils.isEmpty(parameters)) {
                return;
            }
            try {
                JSONObject parameterObj = new JSONObject(parameters);
                JSONObject innerParameters = parameterObj.optJSONObject("parameters");
                String winId = parameterObj.optString("winId");
                String frameId = parameterObj.optString("frameId");
                String script = parameterObj.optString("function");
                SuperSummerFragment fragment = (SuperSummerFragment) Fragmentation.getFragmentByTag(this,SuperSummerFragment.class.getName()+winId);
                //跳转页面不存在则全局属性中添加schemeParameters,存在则执行脚本
                if(fragment == null){
                    // With no matching window, the inner parameters string is stored under
                    // "schemeParameters" in the application values and no script runs.
                    YYApplication.getInstance().setValue("schemeParameters",parameterObj.optString("parameters"));
                    return;
                }
                if(!script.equals("")){
                    script = script.replace("()","("+innerParameters+ ")");
                    FrameManager.loadScript(SuperSummerActivity.this, winId, frameId, script);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回键的监听事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            SummerWindowManager.isLoading = false;
            int indexEnd = fragmentsList.size();
            // An empty list gets the current top fragment's tag so the lookup below has a window
            // to check.
            if (indexEnd == 0) {
                fragmentsList.add(getTopFragment().getTag());
                indexEnd = fragmentsList.size();
            }
            SuperSummerFragment fragment = (SuperSummerFragment) Fragmentation.getFragmentByTag(this, fragmentsList.get(indexEnd - 1));
            // A window that asked for back handling gets the page's keyBack() call, and the key is
            // consumed.
            if (fragment != null && fragment.isAddBack()) {
                //回退监听直接由js层实现,系统框架返回true
                fragment.
                        frameView.getWebContainer().loadUrl("javascript:keyBack()");
                return true;

            } else {
                // Example: tags [A] are cleared and the activity finishes; tags [A,B] lose B and
                // default back handling runs.
                if (indexEnd == 1) {
                    fragmentsList.clear();
                    finish();
                }
                if (fragmentsList.size() > 0) {
                    fragmentsList.removeLast();
                }
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (fragmentsList.size() > 0) {
            SuperSummerFragment frament = (SuperSummerFragment)Fragmentation.getFragmentByTag(this,fragmentsList.getLast());
            if (frament != null) {
                frament.onWindowFocusChanged(hasFocus);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Plain pass-through to the superclass.
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The top window receives the result after the superclass has handled it.
        if (fragmentsList.size() > 0) {
            SuperSummerFragment frament = (SuperSummerFragment)Fragmentation.getFragmentByTag(this,fragmentsList.getLast());
            if (frament != null) {
                frament.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (fragmentsList.size() > 0) {
            SuperSummerFragment frament = (SuperSummerFragment)Fragmentation.getFragmentByTag(this,fragmentsList.getLast());
            // Returns the top window's answer; false when no window is tracked.
            return frament.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The top window writes into the same bundle before the superclass saves its own state.
        if (fragmentsList.size() > 0) {
            SuperSummerFragment frament = (SuperSummerFragment)Fragmentation.getFragmentByTag(this,fragmentsList.getLast());
            if (frament != null) {
                frament.onSaveInstanceState(outState);
            }
        }
        Log.d("onSaveInstancesState", "onSaveInstancesState--------------------");
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("onRestoreInstanceState", "supersummeractivity--------------------");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // The top window restores from both bundles before the superclass does.
        if (fragmentsList.size() > 0) {
            SuperSummerFragment frament = (SuperSummerFragment)Fragmentation.getFragmentByTag(this,fragmentsList.getLast());
            if (frament != null) {
                frament.onRestoreInstanceState(savedInstanceState, persistentState);
            }
        }
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the top window is told about the configuration change.
        if (fragmentsList.size() > 0) {
            SuperSummerFragment frament = (SuperSummerFragment)Fragmentation.getFragmentByTag(this,fragmentsList.getLast());
            if (frament != null) {
                frament.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        if (fragmentsList.size() > 0) {
            SuperSummerFragment frament = (SuperSummerFragment) Fragmentation.getFragmentByTag(this,fragmentsList.getLast());
            if (frament != null) {
                // frameId was recorded by setFrameId when the request was made; the top window
                // gets it before its callback, and it is then reset to "" so a later result is not
                // sent to an old frame.
                frament.setFrameId(frameId);//下一行要用
                frament.onRequestPermissionsResult(requestCode,permissions,grantResults);
                setFrameId("");//回调完就重置window的频道号
            }
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            // Checks only the first result; an empty result array also shows the toast.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShort(this, "请在手机设置中授予应用所需权限！");
            }
        }
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public void setBackUpAppView(CordovaWebView backUpAppView) {
        this.backUpAppView = backUpAppView;
    }

    public CordovaWebView getBackUpAppView() {
        return backUpAppView;
    }

    /**
     * Reads the app config, then the theme config it names, into SummerRes. The theme's "nav"
     * values serve as defaults for each sheet's nav when the sheet leaves a value empty. Any
     * exception is logged and stops the rest, leaving caches partly filled.
     */
    private void initConfigData(Context context) {
        try {
            JSONObject appConfig = ConfiguerLoader.getNewConfigure(context, ConfiguerLoader.APP_NEW_CONFIGURE);
            String themeName = appConfig.optString("theme");

            JSONObject themeConfig = ConfiguerLoader.getNewConfigure(context, themeName + "");

            SummerRes.appConfig = appConfig;
            SummerRes.themeConfig = themeConfig;

            //声明theme中nav可配置属性
            String navText = "";
            String navTextColor = "";
            String navLineColor = "";
            String navBackgroundColor = "";
            String navBackgroundImage = "";
            // Results are appended to the static SummerRes lists; nothing here clears them first.
            if (SummerRes.themeConfig != null) {
                JSONObject navJSONObject = SummerRes.themeConfig.optJSONObject("nav");
                if (navJSONObject != null) {
                    navJSONObject.optString("type");
                    navText = navJSONObject.optString("text");
                    navTextColor = navJSONObject.optString("textColor");
                    navLineColor = navJSONObject.optString("lineColor");
                    navBackgroundColor = navJSONObject.optString("backgroundColor");
                    navBackgroundImage = navJSONObject.optString("backgroundImage");
                }
                // Tint colours from sheetTheme are cached for the tab bar under fixed keys.
                JSONObject tabbarJSONObject  = SummerRes.themeConfig.optJSONObject("sheetTheme");
                if(tabbarJSONObject != null){
                    SummerRes.instanceCache.put("tint_color" , tabbarJSONObject.optString("tintColor"));
                    SummerRes.instanceCache.put("tint_active_color" , tabbarJSONObject.optString("tintColorActive"));
                }
            }

            if (appConfig != null) {
                JSONArray array = appConfig.optJSONArray("sheets");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // navigations gets one entry per array slot, including slots that are not
                        // objects, while sheets gets entries only for object slots.
                        Navigation navigation;
                        navigation = new Navigation();
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            Sheet moliItem = new Sheet();
                            moliItem.setType(object.optString("type"));
                            moliItem.setStartPage(object.optString("startPage"));
                            moliItem.setAppid(object.optString("appid"));
                            moliItem.setFrameId(object.optString(""));
                            moliItem.setParams(object.optJSONObject("params"));

                            //把sheet中的每一个配置加入缓存中
                            SummerRes.sheets.add(moliItem);

                            JSONObject navObject = object.optJSONObject("nav");

                            if (navObject != null) {
                                //设置navigation的一些基本属性
                                if (!TextUtils.isEmpty(navObject.optString("text"))) {
                                    navigation.setText(navObject.optString("text"));
                                } else {
                                    navigation.setText(navText);
                                }
                                if (!TextUtils.isEmpty(navObject.optString("textColor"))) {
                                    navigation.setTextColor(navObject.optString("textColor"));
                                } else {
                                    navigation.setTextColor(navTextColor);
                                }
                                if (!TextUtils.isEmpty(navObject.optString("lineColor"))) {
                                    navigation.setLineColor(navObject.optString("lineColor"));
                                } else {
                                    navigation.setLineColor(navLineColor);
                                }
                                if (!TextUtils.isEmpty(navObject.optString("backgroundColor"))) {
                                    navigation.setBackgroundColor(navObject.optString("backgroundColor"));
                                } else {
                                    navigation.setBackgroundColor(navBackgroundColor);
                                }
                                if (!TextUtils.isEmpty(navObject.optString("backgroundImage"))) {
                                    navigation.setBackgroundImage(navObject.optString("backgroundImage"));
                                } else {
                                    navigation.setBackgroundImage(navBackgroundImage);
                                }
                                //设置List<NavItem>
                                JSONArray jsonArray = navObject.getJSONArray("items");
                                List<NavItem> navItems = new ArrayList<>();
                                if (jsonArray != null) {
                                    JSONObject jsonObject;
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        jsonObject = jsonArray.getJSONObject(j);
                                        NavItem navItem = new NavItem();
                                        navItem.setType(jsonObject.optString("type"));
                                        // An item's colour falls back to the theme's nav
                                        // textColor, not the sheet's; its background copies the
                                        // navigation background resolved above.
                                        if (TextUtils.isEmpty(jsonObject.optString("color"))) {
                                            navItem.setColor(navTextColor);
                                        } else {
                                            navItem.setColor(jsonObject.optString("color"));
                                        }
                                        navItem.setIcon(jsonObject.optString("icon"));
                                        navItem.setText(jsonObject.optString("text"));
                                        navItem.setPull(jsonObject.optString("pull"));
                                        navItem.setOnclick(jsonObject.optString("onclick"));
                                        navItem.setEventType(jsonObject.optString("eventType"));
                                        navItem.setBackgroundColor(navigation.getBackgroundColor());
                                        navItems.add(navItem);
                                    }
                                }
                                navigation.setNavItems(navItems);
                                navigation.setType(navObject.optString("type"));
                                // Each sheet with a nav overwrites these keys, so the last such
                                // sheet's values remain.
                                SummerRes.instanceCache.put("action_bg" , navigation.getBackgroundColor());
                                SummerRes.instanceCache.put("action_title_color" , navigation.getTextColor());
                            }
                        }
                        SummerRes.navigations.add(navigation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when READ_PHONE_STATE and CALL_PHONE are both granted; otherwise it issues
     * a request under MY_PERMISSIONS_REQUEST_CODE and returns false.
     */
    private boolean checkPhonePermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[] {}, MY_PERMISSIONS_REQUEST_CODE);
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[] {}, MY_PERMISSIONS_REQUEST_CODE);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Records which frame started a permission request; onRequestPermissionsResult hands it to the
     * top window and then clears it.
     */
    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }
}
