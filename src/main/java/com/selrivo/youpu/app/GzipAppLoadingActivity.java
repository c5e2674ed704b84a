/*
 * Fetches the newest build of a gzip-packaged web app, downloads and unpacks it, then opens its
 * home page in WebBrowserActivity and closes itself. init calls readIntentExtras before
 * loadLatestApp, and the intent extras supply the parameters. The chain runs through nested
 * callbacks: AppHttpManager reports the latest resource, GzipAppPatchUtil downloads the zip while
 * the progress bar updates, then unzips and registers it and yields a path for buildFileUrl. Every
 * failure after the metadata step re-enters loadLatestApp, which the loads counter bounds, and the
 * destroyed flag stops work once the activity is gone.
 */
package com.selrivo.youpu.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.FileInfo;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.OnProgressUpdateListener;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.convert.GzipAppPatchUtil;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.HorizontalProgressBar;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.app.LatestGzipAppRes;

import java.io.File;

/**
 * 加载Gzip包应用
 */
public class GzipAppLoadingActivity extends MFragmentActivity2 implements View.OnClickListener {
    private NavBar navBar;
    private HorizontalProgressBar progressBar;
    private String appId;
    private String resourceId;
    private String version;
    private String applicationCode;
    private String qzId;
    private String homepage;
    private String title;
    private boolean navShow;
    /**
     * Set in onDestroy and checked before each attempt and before opening the page, since the
     * async callbacks can return after the activity is destroyed.
     */
    private boolean destroyed;//页面是否被销毁
    private boolean extraFlag;
    private int loads;//加载次数, 失败后只重新加载一次

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gzipapp_loading);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(this);
        progressBar = (HorizontalProgressBar) findViewById(R.id.progress_bar);
        //提取intent的数据
        readIntentExtras();
        //加载最新版本的Gzip包应用
        loadLatestApp();
    }

    private void loadLatestApp() {
        if (destroyed) {
            return;
        }
        // The post-increment compares the old value: calls with loads 0 and 1 proceed, the third
        // call sees 2 and finishes the activity, so one initial attempt plus one retry are made.
        if (loads++ > 1) {
            finish();
            return;
        }
        // The latest resource is looked up by resourceId, version and applicationCode; the result
        // arrives as a JSON string in onResult.
        AppHttpManager.getInstance()
                .fetchLatestResource(resourceId, version, applicationCode,
                        new ExecCallback(){

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onResult(int resultType, Object resultObject) {
                        String result = (String) resultObject;
                        Jmodel jmModel = GsonUtils.getJmodel(result, LatestGzipAppRes.class);
                        // An unparseable response or any error_code other than "0" closes the page
                        // without retrying.
                        if (jmModel != null && jmModel.getError_code().equals("0")) {
                            //获取最新的app数据
                            final LatestGzipAppRes latestApp = (LatestGzipAppRes) jmModel.getData();
                            //开始下载zip包
                            GzipAppPatchUtil.startPatchDownload(latestApp.getZipDetailUrl(), resourceId,
                                    qzId, latestApp.getId(), new OnProgressUpdateListener() {
                                        @Override
                                        public void onProgressUpdate(DownLoadData downLoadData, FileInfo fileInfo, long currentBytes, long fileSize) {
                                            // The fraction is computed in double to avoid integer
                                            // division; e.g. 512 of 2048 bytes gives 0.25 and a
                                            // progress of 25.
                                            double processRate = 1.0*currentBytes/fileSize;
                                            progressBar.setProgress((int)(processRate*100));
                                        }

                            }, new DownloadCallback() {
                                @Override
                                public void onDownloadSucc(FileInfo fileInfo, File file) {
                                    //解压zip包和注册补丁
                                    GzipAppPatchUtil.unzipAndRegisterPatch(latestApp.getId(),
                                            resourceId, qzId, file, homepage, latestApp.getVersion(),
                                            new ResultCallback() {

                                                @Override
                                                public void onResult(int resultType, Object resultObject) {
                                                    // Success requires resultType 1 and a non-empty
                                                    // result string, which is passed to buildFileUrl
                                                    // with appId and homepage; anything else counts as a
                                                    // failure and retries.
                                                    if (resultType == 1 && !TextUtils.isEmpty((String) resultObject)) {
                                                        if (destroyed) {
                                                            return;
                                                        }
                                                        String fileUrl = GzipAppPatchUtil.buildFileUrl(appId, (String) resultObject, homepage, false);
                                                        openWebPage(fileUrl, title);
                                                        // The resource key is saved after openWebPage;
                                                        // finish only schedules closing, so this line still
                                                        // runs.
                                                        GzipAppPatchUtil.saveResourceKey(appId, resourceId, qzId);
                                                    } else {
                                                        //失败的话reload
                                                        loadLatestApp();
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onDownloadFailed(FileInfo fileInfo, int errorCode, String errorMessage) {
                                    //失败的话reload
                                    loadLatestApp();
                                }
                            });


                        } else {
                            finish();
                        }
                    }
        });
    }

    /**
     * 打开web页面
     * @param url
     * @param navTitle
     */
    private void openWebPage(String url, String navTitle) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("nav_title", navTitle);
        // extra_nav_hidden is the inverse of navShow, which defaults to true, so the browser's nav
        // bar is shown unless the intent says otherwise.
        if (navShow) {
            intent.putExtra("extra_nav_hidden", false);
        } else {
            intent.putExtra("extra_nav_hidden", true);
        }
        startActivity(intent);
        // Passing 0 for both animations disables the transition; finish then removes this loading
        // page so back does not return to it.
        overridePendingTransition(0, 0);
        finish();
    }


    /**
     * 提取intent的数据
     */
    private void readIntentExtras() {
        // Extras are read with lowercase keys; a missing string extra leaves its field null.
        appId = getIntent().getStringExtra("appid");
        resourceId = getIntent().getStringExtra("resourceid");
        version = getIntent().getStringExtra("version");
        applicationCode = getIntent().getStringExtra("applicationcode");
        qzId = getIntent().getStringExtra("qzid");
        homepage = getIntent().getStringExtra("homepage");
        title = getIntent().getStringExtra("title");
        navShow = getIntent().getBooleanExtra("navshow", true);
        extraFlag = getIntent().getBooleanExtra("", false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_left_bt) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Set before the superclass teardown; callbacks that return later check it and stop.
        destroyed = true;
        super.onDestroy();
    }
}
