/*
 * Settings screen. init binds every row to one shared click listener, computes the cache size on a
 * pool thread and asks the server whether the expense row should be shown. The fetch callback
 * stores the row's URL template in youbaozhangUrl; clicking the row later fetches a code and fills
 * that template's placeholders before opening it in WebBrowserActivity. Clearing the cache deletes
 * files on a new thread and then refreshes the size label. Confirming logout clears the user,
 * returns RESULT_OK and finishes.
 */
package com.selrivo.youpu.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.convert.ResPatchUtil;
import com.selrivo.youpu.applet.data.repository.AppletCacheUtil;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.manager.UserLogoutManager;
import com.selrivo.youpu.util.MiscUtil;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.YoubaozhangBean;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.AssetsUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.activity.FontSizeActivity;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.util.XYUtil;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserSettingActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, MAsyncTask.OnTaskListener {

    /**
     * Filled from background work, always through runOnUiThread.
     */
    private TextView cacheSizeText;
    /**
     * Badge on the account row. It is hidden once that row is clicked, remembered per user under
     * the key "<userId>_click_account".
     */
    private View newFeatureView;
    private View yonMasterPointView;
    private View youbaozhangView;

    /**
     * URL template holding {{{code}}}, {{{tenantId}}} and {{{qzId}}} placeholders. It stays null
     * until fetchYoubaozhangInfo gets data back.
     */
    private String youbaozhangUrl;

    /**
     * One listener serves the nav bar and every settings row. onValidClick dispatches on the
     * clicked view's id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
                case R.id.user_mamager_rl:
                    Intent intent = new Intent(UserSettingActivity.this, UserAccountActivity.class);
                    // Request code 1; onActivityResult passes a RESULT_OK from this screen back to
                    // this activity's caller.
                    startActivityForResult(intent, 1);
                    // The flag is saved before the badge is hidden, so init keeps the badge hidden
                    // for this user on later visits.
                    SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), UserInfoManager.getInstance().getMuserId() + "_click_account", true);
                    newFeatureView.setVisibility(View.GONE);
                    break;
                case R.id.user_privacy_rl:
                    Intent privacyIntent = new Intent(UserSettingActivity.this, WebBrowserActivity.class);
                    privacyIntent.putExtra("url", UrlConsts.getPrivacyAndSecurityUrl());
                    startActivity(privacyIntent);
                    break;
                case R.id.user_new_message_remind:
                    startActivity(new Intent(UserSettingActivity.this, UserNewMessageRemindActivity.class));
                    break;
                case R.id.user_clear_cache:
                    showClearCacheDialog();
                    break;
                case R.id.about:
                    SettingAboutActivity.start(UserSettingActivity.this);
                    break;
                case R.id.user_logout_tv:
                    showLogoutDialog();
                    break;
                case R.id.QRCode:
                    Intent QRIntent = new Intent(UserSettingActivity.this, WebBrowserActivity.class);
                    QRIntent.putExtra("nav_title", getString(R.string.group_share_qrcode));
                    QRIntent.putExtra("nav_bg", getResources().getColor(R.color.nav_bg));
                    // The constant itself is passed as the page URL.
                    QRIntent.putExtra("url", ESNConstants.PREFS_KEY_QR_CODE_URL);
                    startActivity(QRIntent);
                    break;
                case R.id.rl_mult_lan_row:
                    startActivity(new Intent(UserSettingActivity.this, MultLanguageActivity.class));
                    break;
                case R.id.font_size_row:
                    startActivity(new Intent(UserSettingActivity.this, FontSizeActivity.class));
                    break;
                case R.id.rl_call_identify:
                    startActivity(new Intent(UserSettingActivity.this, CallIdentifyActivity.class));
                    break;
                case R.id.user_feed_back:
                    FeedbackActivity.start3(UserSettingActivity.this);
                    break;
                case R.id.user_recommend:
                    startActivity(new Intent(UserSettingActivity.this, RecommendActivity.class));
                    break;
                case R.id.rl_youbaozhang:
                    openYoubaozhang();
                    break;
                case R.id.rl_yonmaster_setting:
                    // 点击过后小红点消失
                    XYUtil.setWakeSettingClicked();
                    yonMasterPointView.setVisibility(View.GONE);

                    //跳转至yonmaster设置页面
                    Intent yonmasterIntent = new Intent(UserSettingActivity.this.context, YonMasterSettingActivity.class);
                    startActivity(yonmasterIntent);
                    break;
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.user_setting);
        NavBar navBar = findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);

        ((TextView) findViewById(R.id.tv_version_name)).setText("V" + Util.getVersionName(this) + ESNConstants.BUILD_CODE + MiscUtil.getBuildRevision(this));

        cacheSizeText = (TextView) findViewById(R.id.setting_cache_size);
        // Measuring directories can be slow, so it runs on the shared pool and only the label
        // update is posted back to the UI thread.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String cacheSize = calculateCacheSize();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cacheSizeText.setText(cacheSize);
                    }
                });
            }
        });

        findViewById(R.id.user_mamager_rl).setOnClickListener(clickListener);
        findViewById(R.id.user_privacy_rl).setOnClickListener(clickListener);
        newFeatureView = findViewById(R.id.tv_new_feature);
        // The badge shows only when the feature flag is on and this user has never opened the
        // account row.
        if (FingerprintHelper.shouldShowNewFeature()) {
            boolean isClickedAccount = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), UserInfoManager.getInstance().getMuserId() + "_click_account", false);
            newFeatureView.setVisibility(isClickedAccount ? View.GONE : View.VISIBLE);
        } else {
            newFeatureView.setVisibility(View.GONE);
        }

        findViewById(R.id.user_clear_cache).setOnClickListener(clickListener);
        findViewById(R.id.about).setOnClickListener(clickListener);
        findViewById(R.id.QRCode).setOnClickListener(clickListener);
        findViewById(R.id.user_logout_tv).setOnClickListener(clickListener);
        findViewById(R.id.font_size_row).setOnClickListener(clickListener);
        findViewById(R.id.rl_mult_lan_row).setOnClickListener(clickListener);
        findViewById(R.id.user_new_message_remind).setOnClickListener(clickListener);
        findViewById(R.id.rl_call_identify).setOnClickListener(clickListener);
        findViewById(R.id.user_feed_back).setOnClickListener(clickListener);
        findViewById(R.id.user_recommend).setOnClickListener(clickListener);
        findViewById(R.id.rl_yonmaster_setting).setOnClickListener(clickListener);


        RelativeLayout newVersionRl = (RelativeLayout) findViewById(R.id.new_version_rl);
        youbaozhangView = findViewById(R.id.rl_youbaozhang);
        youbaozhangView.setOnClickListener(clickListener);
        // The update row is hidden only when isCheckUpdate returns exactly 1.
        if (AssetsUtils.isCheckUpdate(this) == 1) {
            newVersionRl.setVisibility(View.GONE);
        }

        // 小红点显示
        yonMasterPointView = findViewById(R.id.v_yonmaster_setting_point);
        if (XYUtil.getYonMasterSettingClicked()) {
            yonMasterPointView.setVisibility(View.GONE);
        } else {
            yonMasterPointView.setVisibility(View.VISIBLE);
        }
        fetchYoubaozhangInfo();
    }

    /**
     * A network-only GET. A non-null response is parsed with Gson into
     * BaseObjResBean<YoubaozhangBean>. The row is shown only when the flag equals 1, e.g. 1 shows
     * it while 0 or 2 hides it. View work is posted through the main handler. Errors are ignored,
     * so the row keeps its layout visibility and the URL stays null.
     */
    private void fetchYoubaozhangInfo() {
        HttpParam httpParam = new HttpParam(UrlConsts.URL_CHECK_APPEXPENSE, null, null);
        HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                // A null result only shows a toast; neither the row nor the URL changes.
                if (result == null) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(UserSettingActivity.this, "获取友报账权限为空");
                        }
                    });
                    return;
                }
                String strResult = result.getResult();
                Type type = new TypeToken<BaseObjResBean<YoubaozhangBean>>() {
                }.getType();
                BaseObjResBean responseBean = (BaseObjResBean) GsonUtils.toObject(strResult, type);
                if (responseBean != null && responseBean.getData() != null) {
                    final YoubaozhangBean bean = (YoubaozhangBean) responseBean.getData();
                    final boolean visible = bean.getYouBaoZhang() == 1;
                    // Written inside the HTTP callback, before the visibility post, and read later
                    // by openYoubaozhang.
                    youbaozhangUrl = bean.getYouBaoZhangUrl();
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            youbaozhangView.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {

            }
        });

    }

    /**
     * Cancel just dismisses. Confirm shows a progress dialog, starts the logout manager and then
     * calls logoutAndFinish at once, which dismisses that progress dialog again before finishing.
     */
    private void showLogoutDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(UserSettingActivity.this);
        builder.setTitle(getString(R.string.logout_dialog_title));
        builder.setMessage(getString(R.string.logout_dialog_message));
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface d, int arg1) {
                if (d != null) {
                    d.dismiss();
                }
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                showProgressDialog(R.string.user_logout);
                UserLogoutManager.INSTANCE.logout(null);
                logoutAndFinish();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a progress dialog, then requests a code. handleYoubaozhangCode dismisses the progress
     * dialog as its first step, so it closes on every path.
     */
    private void openYoubaozhang() {
        showProgressDialog("");
        UserInfoApiManager.getCode(new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int resCode, Object result) {
                handleYoubaozhangCode(resCode, (Jmodel) result);
            }

            private void handleYoubaozhangCode(int resCode, Jmodel jmodel) {
                dismissProgressDialog();

                // Stops when the status check fails or no model came back.
                if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), resCode, true)
                        || null == jmodel) {
                    return;
                }
                // Only error code "0" opens the page. For example, with the template
                // "p?{{{code}}}&{{{qzId}}}", code "abc" and qzId 7, the opened URL is
                // "p?code=abc&qzId=7".
                if ("0".equals(jmodel.getError_code())) {
                    Map<String, String> map = (Map<String, String>) jmodel.getData();
                    String url = youbaozhangUrl.replace("{{{code}}}", "code=" + map.get("code")).replace("{{{tenantId}}}", "openTenantId=" + UserInfoManager.getInstance().getTenantId()).replace("{{{qzId}}}", "qzId=" + UserInfoManager.getInstance().getQzId());
                    Intent intent = new Intent(UserSettingActivity.this, WebBrowserActivity.class);
                    // SINGLE_TOP reuses a WebBrowserActivity already at the top of the task
                    // instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                // Runs for every non-null model that passed the status check, including the
                // success case.
                HttpResultUtil.showErrorByTipLevel(YouPuApplication.getContext(), jmodel);
            }
        });

    }

    /**
     * List positions: 0 edits user info, 1 checks the stored version info, 2 opens About; any
     * other position is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        switch (position) {
            case 0:
                UserInfoModifyActivity.start(this);
                break;
            case 1:
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                String newestVersion = sp.getString("newest_version", null);
                // An update dialog appears only when a newest version is stored and differs from
                // the running version name; otherwise the "already latest" dialog is shown.
                if (newestVersion != null && !newestVersion.equals(Util.getVersionName(this))) {
                    final String url = sp.getString("newest_version_url", null);
                    String snippet = sp.getString("newest_version_updesc", null);
                    String versionCode = sp.getString("newest_version_vercode", null);
                    new CustomDialog.Builder(context).setTitle(getString(R.string.latest_version) + versionCode)
                            .setGrivty(Gravity.LEFT)
                            .setMessage(snippet).setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // Opens the stored download URL through a chooser.
                            startActivity(Intent.createChooser(intent, "Open Browser"));
                        }
                    }).setNegativeButton(R.string.later_update, null).create().show();
                } else {
                    new CustomDialog.Builder(this)
                            .setTitle(getString(R.string.send_msg_hint))
                            .setMessage(getString(R.string.it_is_already_the_latest_version))
                            .setPositiveButton(android.R.string.ok, null)
                            .create()
                            .show();
                }
                break;
            case 2:
                SettingAboutActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave this activity's own result unchanged.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    /**
     * After confirmation, a new thread deletes the cache files, runs the empty hook, sets the web
     * view flag and clears the applet table, in that order. Only then does it recompute the size,
     * on the UI thread, so the label reflects what is left.
     */
    private void showClearCacheDialog() {
        new CustomDialog.Builder(this).setMessage(R.string.setting_clear_cache_tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                clearCacheFiles();
                                onCacheCleared();
                                markWebViewCacheClear();
                                AppletCacheUtil.clearTable();
                                EsnLogger.i("UserSettingActivity", "after clear cache");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cacheSizeText.setText(calculateCacheSize());
                                    }
                                });
                            }
                        }.start();
                    }
                }).setPositiveTextColor(R.color.color_fa4f52)
                .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Only sets the static flag in ESNConstants; no web view data is removed here.
     */
    private void markWebViewCacheClear() {
        ESNConstants.isClearWebViewCache = true;
    }

    private void clearCacheFiles() {
        // Passes the reserved storage root together with the getCacheDirs list, then clears the YM
        // storage cache.
        FileUtil.deleteFile(StorageUtil.getReservedStoragePath(null), getCacheDirs());
        YMStorageUtil.clearCache();
        //清除缓存后，需要清除启动图的url
        SharedPreferencesUtil.saveString(this, "launch_picture_based_qz_" + UserInfoManager.getInstance().getQzId(), "");
    }

    /**
     * Reported size is the reserved root's size minus the sizes of those listed directories that
     * exist. For example, a 50 MB root holding 10 MB and 5 MB listed directories reports 35 MB.
     * Directories that don't exist are skipped. An exception part-way through the loop keeps only
     * the sum gathered so far.
     */
    private String calculateCacheSize() {
        int excludeCacheSize = 0;
        try {
            for (String path : getCacheDirs()) {
                File dir = new File(path);
                if (dir.exists()) {
                    excludeCacheSize += FileUtil.getDirectorySize(dir);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long reservedSize = FileUtil.getDirectorySize(StorageUtil.getReservedStoragePath(null)) - excludeCacheSize;
        return FileUtil.formatFileSize(reservedSize);
    }

    /**
     * Builds a new list of four paths on each call. Deletion and size calculation both use it, so
     * they work from the same paths.
     */
    private List<String> getCacheDirs() {
        List<String> list = new ArrayList<String>();
        list.add(EmoticonManager.getInstance().getEmoticonRootPath());
        list.add(ResPatchUtil.getRootDir("door"));
        list.add(ResPatchUtil.getRootDir("respatch"));
        list.add(StorageUtil.LOG_DIR);
        return list;
    }

    /**
     * Empty hook, called on the clearing thread between file deletion and the web view flag.
     */
    private void onCacheCleared() {

    }

    /**
     * Clears the user through UserInfoManager and returns RESULT_OK, so the caller knows the user
     * logged out before this screen closes.
     */
    private void logoutAndFinish() {
        dismissProgressDialog();
        UserInfoManager.getInstance().logout();
        setResult(RESULT_OK);
        finish();
    }

}
