/*
 * Runs a daily attendance sign-in screen. After a login flag and the location and camera
 * permissions are confirmed, it fetches a session token, then uses that token to request the
 * work-shift settings and today's records. Every server reply comes back through onResult2, which
 * branches on the request method. The shift JSON is cached in the "sign_order" preferences, and
 * applyWorkShift uses it to decide whether the device is in range, either by matching a Wi-Fi MAC
 * prefix or by finding a location fix inside a configured circle. Tapping the sign area then
 * either posts an AES-encrypted sign-in or opens a web punch page.
 */
package com.selrivo.youpu.app.checking;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.checking.adapter.SignListAdapter2;
import com.selrivo.youpu.app.checking.bean.SignListBean;
import com.selrivo.youpu.app.checking.bean.SignMainUserInfo;
import com.selrivo.youpu.app.checking.custom.view.SharePopupWindow;
import com.selrivo.youpu.app.checking.custom.view.SignResultDialog;
import com.selrivo.youpu.app.checking.files.ShakeDetector;
import com.selrivo.youpu.app.checking.http.SignAsync;
import com.selrivo.youpu.app.diworkchecking.response.ResponseBean;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.view.SupportRecyclerView;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.WindowScreenUtils;
import com.galnovex.chaoke.base.esn.vo.h5.ShareData;
import com.galnovex.email.utils.ToastUtils;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for view clicks, record-list item clicks and SignAsync replies, so each
 * request made here reports back to onResult2 on this same instance.
 */
@Deprecated
public class SignMainActivity extends CheckingBaseActivity implements View.OnClickListener, SignListAdapter2.OnItemClickListener, SignAsync.SignCallback {
    /**
     * Page URLs are built once from SignAsync.getSignUrl() when the class loads, and the token
     * query is appended at click time in onClick and onItemClick.
     */
    private static String ATTENDANCE_URL = SignAsync.getSignUrl() + "distupindex.html#/OutsideAttendance?";
    private static String ATTENDANCE_DETAIL_URL = SignAsync.getSignUrl() + "distupindex.html#/OutsideAttendanceDetail?";

    /**
     * Used only as the share link that the result dialog's share button puts into ShareData.
     */
    private static String BASE_URL = SignAsync.getSignUrl() + "";
    /**
     * Key passed to AESUtil.aesEncode in submitSign, which encrypts the whole sign-in JSON
     * payload.
     */
    private static String AES_KEY = "AES_KEY_16_BYTES";  //Aes Key
    /**
     * Request code for the web punch page; onActivityResult refreshes the records for any request
     * code, so this value only labels that launch.
     */
    private static int REQUEST_CODE_PUNCH = 1;
    /**
     * Empty until a successful WEB_LOGIN reply; locate ignores location fixes while it is empty,
     * and every request and page URL carries it.
     */
    private String token = "";
    private Timer timer;
    /**
     * Chooses between a full list load and a top-insert refresh when records arrive; loadRecords
     * sets it back to true when the list came back empty.
     */
    private boolean firstLoad = true;
    private String signQueryUrl = SignAsync.getSignUrl() + "";
    private SharedPreferences defaultPrefs;
    /**
     * Holds the cached workShift JSON and its updateTime; the updateTime is sent as lastUpdateTime
     * when the shift is requested again.
     */
    private SharedPreferences signOrderPrefs;
    /**
     * Both ids are read from the cached shift in applyWorkShift and go into the sign-in payload,
     * so they stay null until a shift has been applied.
     */
    private String accountId;
    private String memberId;
    /**
     * Set by applyWorkShift, either through a Wi-Fi match or a location inside a work-address
     * circle, and read by onClick to choose between a direct sign-in and the web punch page.
     */
    private boolean inRange = false;
    /**
     * Lets onResume skip the range check on the first resume, because at that point the shift is
     * only applied after the server reply arrives.
     */
    private boolean firstResume = true;
    private String addressName;

    private LinearLayout timerBackground;
    private RelativeLayout backView;
    private TextView timeView, weekView, dateView;
    private TextView qzView;
    private TextView signQueryView;
    private SupportRecyclerView recyclerView;
    private RelativeLayout parentLayout;
    private ImageView signIcon;
    private ObjectAnimator iconAnimator;
    private ObjectAnimator locationAnimator;
    private RelativeLayout signTypeLayout;
    private TextView showTypeView;
    private ImageView locationPointIcon;
    private AMapLocator locator;
    private AMapLocationClientOption locationOption;
    /**
     * Location update interval in milliseconds, passed to the shared AMap option.
     */
    private static int LOCATION_INTERVAL = 500;

    private ShakeDetector shakeDetector;
    private SignListAdapter2 adapter;
    private SignMainUserInfo userInfo;
    /**
     * Thirty percent of the sign area's measured height, set in onWindowFocusChanged; it is the
     * resting downward offset that playSignAnimation moves away from and back to.
     */
    private float headerOffset;
    /**
     * Duration in milliseconds of the grow-and-rise step; the return step takes half of it.
     */
    private static int ANIMATION_DURATION = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_main_2);
        // Preferences must be loaded before isLoggedIn reads them.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Without the login flag the screen opens the login page and closes; the return skips view
        // and permission setup entirely.
        if (!isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            ToastUtil.showShortToast(this, "");
            finish();
            return;
        }
        WindowScreenUtils.fitsWindows(this, getWindow()
                .getDecorView().findViewById(android.R.id.content));

        // Opened through the application context, so the cached shift is shared beyond this
        // activity instance.
        signOrderPrefs = YouPuApplication.getContext().getSharedPreferences("sign_order", Context.MODE_PRIVATE);
        // Views must exist before checkPermissionsAndInit, because loadDateInfo writes into them
        // once every permission is held.
        initView();
        checkPermissionsAndInit();
    }

    /**
     * A missing "islogin" flag counts as logged out.
     */
    private boolean isLoggedIn() {
        return defaultPrefs.getBoolean("islogin", false);
    }

    /**
     * Asks for coarse location, fine location and camera one at a time, returning after each
     * request. onRequestPermissionsResult calls back in on each grant, so the chain advances one
     * permission per round until all are held. Below API 23 it goes straight to the token fetch.
     */
    private void checkPermissionsAndInit() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(YouPuApplication.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                return;
            }

            if (ContextCompat.checkSelfPermission(YouPuApplication.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return;
            }
            if (ContextCompat.checkSelfPermission(YouPuApplication.getContext(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
                return;
            }
        }
        // The token request goes out first; the date labels are filled straight away, without
        // waiting for the reply.
        fetchToken();
        loadDateInfo();
    }

    /*
     * 初始化UI,事件监听，数据的默认加载
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView() {
        super.initView();
        timerBackground = (LinearLayout) findViewById(R.id.rl_timer_bg);
        backView = (RelativeLayout) findViewById(R.id.back);
        timeView = (TextView) findViewById(R.id.tv_time);
        weekView = (TextView) findViewById(R.id.tv_week);
        signTypeLayout = (RelativeLayout) findViewById(R.id.rl_sign_type);
        showTypeView = (TextView) findViewById(R.id.tv_show_type);
        signQueryView = (TextView) findViewById(R.id.tv_signQuery);
        dateView = (TextView) findViewById(R.id.tv_date);
        qzView = (TextView) findViewById(R.id.tv_showQz);

        recyclerView = (SupportRecyclerView) findViewById(R.id.rv_signList);
        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        // The sign area stays unclickable until applyWorkShift finds the range or a sign-in reply
        // arrives.
        parentLayout.setEnabled(false);
        signIcon = (ImageView) findViewById(R.id.iv_sign);
        locationPointIcon = (ImageView) findViewById(R.id.iv_locationPoint);

        setClickListeners(new View[]{backView, signQueryView, parentLayout}, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Long add and move animations make the first record that refreshRecordsTop inserts
        // visibly slide in.
        DefaultItemAnimator dia = new DefaultItemAnimator();
        dia.setAddDuration(1000L);
        dia.setMoveDuration(1000L);
        recyclerView.setItemAnimator(dia);
        adapter = new SignListAdapter2(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        WindowScreenUtils.immersivelayout(timerBackground, this);
    }

    /**
     * 初始化时间信息
     */
    private void loadDateInfo() {
        updateBackground();
        String week = DateUtil.getWeekDayOfDate(new Date());
        weekView.setText(week);

        String date = DateUtil.getTimeMMdd(System.currentTimeMillis());
        dateView.setText(date);

        String qz = UserInfoManager.getInstance().getQzName();
        qzView.setText(qz);

    }


    /**
     * Creates a new Timer on each resume, because onPause cancels the previous one and a cancelled
     * Timer cannot be scheduled again. It fires at once and then every 60 000 ms.
     */
    private void startClock() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view update is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeView.setText(DateUtil.getTimeFormat5(System.currentTimeMillis()));
                    }
                });
            }
        }, 0, 60 * 1000);
    }

    /**
     * Requests the attendance records with the token and the current time as a "yyyy-MM-dd
     * HH:mm:ss" string; the reply is handled by the RECORDS branch of onResult2.
     */
    private void fetchRecords() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("signTime", DateUtil.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
        SignAsync.sign("GET", SignAsync.RequestInterface.ATTENTANCE, SignAsync.RequestMethod.RECORDS, params, null, this);
    }

    /**
     * The progress dialog shown here is dismissed only in the successful WEB_LOGIN branch of
     * onResult2.
     */
    private void fetchToken() {
        showProgressDialog(getResources().getString(R.string.get_token));
        Map<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("memberId", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        bodyParams.put("", String.valueOf(UserInfoManager.getInstance().getQzId()));
        SignAsync.sign("POST", SignAsync.RequestInterface.INDEX, SignAsync.RequestMethod.WEB_LOGIN, null, bodyParams, this);
    }

    private void startLocating() {
        // Disabling the sign area keeps repeated taps from starting overlapping sign-ins;
        // onResult2 enables it again when the ENCRYPT_SIGN_IN reply comes in.
        parentLayout.setEnabled(false);
        locate();
    }

    private void locate() {
        // its own locator: the field's one, set up by applyWorkShift, only checks the range
        final AMapLocator signLocator = new AMapLocator();
        signLocator.init(this, createLocationOption(), new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A fix that arrives before the token is ignored without stopping the locator, so
                // a later fix can still submit once the token is set.
                if (StringUtil.isEmptyOrNull(token)) {
                    ToastUtil.showShortToast(SignMainActivity.this, getResources().getString(R.string.get_token));
                    return;
                }
                // The locator is stopped before submitting, so a single accepted fix leads to a
                // single sign-in request.
                signLocator.stop();
                // The converted pair is read as [latitude, longitude], matching the parameter
                // order of submitSign.
                double[] geo = AMapLocator.convertCoordinate(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                submitSign(geo[0], geo[1], aMapLocation.getAddress());
            }
        });
        signLocator.start();
    }

    /**
     * Builds a JSON payload from the position, Wi-Fi data, ids and time, and encrypts its string
     * form with AES_KEY. The result is sent as the encryptedAttentance body field, with the token
     * as a query parameter. If any step throws, the exception is printed and no request is sent.
     */
    private void submitSign(double latitude, double longitude, String address) {
        try {
            JSONObject params = new JSONObject();
            params.put("longitude", String.valueOf(longitude));  //经度
            params.put("latitude", String.valueOf(latitude));  //纬度
            if (!StringUtil.isEmptyOrNull(address)) {
                params.put("address", address);    //具体地址
            } else {
                params.put("address", address);
            }
            params.put("wifiMac", DeviceInfoUtils.getWifiMacAddress(this));  //当前wifimac地址
            params.put("wifiName", DeviceInfoUtils.getWifiName(this));        //当前wifiname
            params.put("accountId", accountId);             //账套id
            params.put("", memberId);            //员工id
            // Sent as epoch milliseconds, unlike the formatted date string that fetchRecords
            // sends.
            params.put("signTime", System.currentTimeMillis());            //签到时间
            params.put("imei", DeviceInfoUtils.getMacAddress(this));       //当前打卡手机唯一标识
            String encryptedStr = AESUtil.aesEncode(AES_KEY, params.toString());

            Map<String, String> bodyParams = new HashMap<>();
            bodyParams.put("encryptedAttentance", encryptedStr);
            Map<String, String> params2 = new HashMap<>();
            params2.put("token", token);
            SignAsync.sign("POST", SignAsync.RequestInterface.ATTENTANCE, SignAsync.RequestMethod.ENCRYPT_SIGN_IN, params2, bodyParams, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件触发监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.parent:
                // In range, the tap animates the sign area and signs in from a fresh location fix.
                // Out of range, it opens the web punch page, whose return triggers a records
                // refresh.
                if (inRange) {
                    playSignAnimation();
                    startLocating();
                } else {
                    // The token is URL-decoded before it is appended to the page URL.
                    openWebPage("", new StringBuffer(ATTENDANCE_URL).append("token=").append(URLDecoder.decode(token)).toString(), REQUEST_CODE_PUNCH);
                }
                break;
            case R.id.tv_signQuery:
                openWebPage("", new StringBuffer(signQueryUrl).append("token=").append(URLDecoder.decode(token)).toString(), 0);
                break;

        }
    }

    /**
     * Launched for a result so that onActivityResult refreshes the records whenever the page
     * closes.
     */
    private void openWebPage(String title, String url, int requestCode) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("nav_title", title);
        intent.putExtra("url", url);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 根据不同时段切换不同背景图片
     */
    private void updateBackground() {
        int background = R.drawable.sign_night;
        int timeHour = DateUtil.getHourOfDay();
        if (timeHour > 5 && timeHour < 13) {
            background = R.drawable.sign_morning;
        } else if (timeHour >= 13 && timeHour < 18) {
            background = R.drawable.sign_afternoon;
        }
        timerBackground.setBackgroundResource(background);
    }

    @Override
    public void onStart(SignAsync.RequestMethod type) {

    }


    @Override
    public void onResult2(SignAsync.RequestMethod type, ResponseBean baseResponse) {
        // This runs before any parsing, so even a null or failed sign-in reply makes the sign area
        // clickable again.
        if (SignAsync.RequestMethod.ENCRYPT_SIGN_IN == type) {
            parentLayout.setEnabled(true);
        }
        try {
            if (null != baseResponse && !TextUtils.isEmpty(baseResponse.getResult())) {
                JSONObject resultData = new JSONObject(baseResponse.getResult());
                // A missing "code" defaults to 1, so it is treated as a failure.
                if (resultData.optInt("code", 1) == 0) {
                    if (SignAsync.RequestMethod.WEB_LOGIN == type) {
                        dismissProgressDialog();
                        token = resultData.getString("data");
                        // A token is used only while the record list is still empty and the token
                        // is non-empty. The literal string "null" (what org.json getString gives
                        // for a JSON null) closes the screen, and so does any other case.
                        if (adapter.getItemCount() == 0 && !StringUtil.isEmptyOrNull(token)) {
                            if ("null".equals(token)) {
                                ToastUtils.showLong(this, "");
                                finish();
                            } else {
                                // The shift and records requests both depend on the token just
                                // stored.
                                fetchWorkShift(token);
                                fetchRecords();
                            }
                        } else {
                            ToastUtils.showLong(this, "");
                            finish();
                        }
                    } else if (SignAsync.RequestMethod.ENCRYPT_SIGN_IN == type) {
                        // After a successful sign-in the device vibrates for 500 ms, the records
                        // are refreshed, and a result dialog appears only when the server sent a
                        // message.
                        Util.vibrate(500);
                        //签到成功，刷新考勤记录
                        fetchRecords();

                        JSONObject dataInfo = resultData.getJSONObject("data");
                        String message = dataInfo.optString("message");
                        if (!StringUtil.isEmptyOrNull(message)) {
                            showSignResult(message, dataInfo.optInt("score"));
                        }
                    } else if (SignAsync.RequestMethod.RECORDS == type) {
                        JSONObject dataInfo = resultData.getJSONObject("data");
                        // The first non-empty load fills the list; later replies go through the
                        // top-insert refresh.
                        if (firstLoad) {
                            loadRecords(dataInfo);
                        } else {
                            refreshRecordsTop(dataInfo);
                        }
                    } else if (SignAsync.RequestMethod.USER_INFO == type) {
                        JSONObject dataInfo = resultData.getJSONObject("data");
                        userInfo = new Gson().fromJson(dataInfo.toString(), SignMainUserInfo.class);
                    } else if (type == SignAsync.RequestMethod.GET_WORK_SHIFT) {
                        // A workShift of "null" means no shift, which clears the label. An empty
                        // string leaves the cache untouched, so applyWorkShift works from the
                        // previously cached shift.
                        String workShift = resultData.getJSONObject("data").getString("workShift");
                        if (!"null".equals(workShift)) {
                            JSONObject obj = null;
                            if (!StringUtil.isEmptyOrNull(workShift.toString())) {
                                obj = new JSONObject(workShift);
                                // The updateTime is stored so the next fetchWorkShift can send it
                                // as lastUpdateTime.
                                signOrderPrefs.edit().putString("updateTime", obj.optString("updateTime")).commit();
                                signOrderPrefs.edit().putString("workShift", workShift).commit();
                            }
                            applyWorkShift();
                        } else {
                            showTypeView.setText("");
                        }
                    }
                } else {
                    // A failure shows the server's "msg". A failed token request also closes the
                    // screen, since every later request needs the token.
                    ToastUtil.showShortToast(this, resultData.getString("msg"));
                    if (SignAsync.RequestMethod.WEB_LOGIN == type) {
                        finish();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached shift and first tries a Wi-Fi match: if any configured wifiMac starts with
     * the first 14 characters of the current MAC, the device is in range, the Wi-Fi name is shown
     * and no location is needed. Otherwise it starts a locator that checks the next fix against
     * each work-address circle.
     */
    private void applyWorkShift() {//需要获取最新数据后才 调用
        String workShift = signOrderPrefs.getString("workShift", "");
        JSONObject obj = null;
        try {
            if (!StringUtil.isEmptyOrNull(workShift)) {
                obj = new JSONObject(workShift);
            }

            if (obj != null) {
                accountId = obj.optString("accountId");
                memberId = obj.optString("");

                JSONArray jsonArray = obj.optJSONArray("workWifis");
                String wifiMacAddress = DeviceInfoUtils.getWifiMacAddress(this);
                if (!StringUtil.isEmptyOrNull(wifiMacAddress) && wifiMacAddress.length() >= 13) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataInfo = jsonArray.getJSONObject(i);
                        String configuredMac = dataInfo.optString("wifiMac");
                        // For example, a current MAC of "aa:bb:cc:dd:ee:ff" yields the prefix
                        // "aa:bb:cc:dd:ee", so a configured "aa:bb:cc:dd:ee:01" would match.
                        if (configuredMac.startsWith(wifiMacAddress.substring(0, 14))) {
                            inRange = true;
                            showTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_icon_location_green, 0, 0, 0);
                            showTypeView.setText(dataInfo.optString("wifiName"));
                            parentLayout.setEnabled(true);
                            // Returning here skips the location check completely once Wi-Fi has
                            // put the device in range.
                            return;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a cached shift there is nothing to check against, so the sign area stays
        // disabled.
        if (obj == null) {
            return;
        }
        // The locator is created only once and reused on later resumes; its listener keeps the
        // shift object from the call that created it.
        if (locator == null) {
            locator = new AMapLocator();
            final JSONObject jsonObject = obj;
            locator.init(this, createLocationOption(), new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    try {
                        JSONArray array = jsonObject.getJSONArray("workAddress");
                        String addressName = "";
                        // Walks the addresses in order, and the first circle that contains the fix
                        // wins. Each address whose circle misses clears inRange and the icon until
                        // a later one matches.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String logitudes = jsonObject.optString("longitude");//中心点经度
                            String latitudes = jsonObject.optString("latitude");//中心点纬度
                            String scopeLength = jsonObject.optString("addressRange");//考勤范围
                            LatLng center = new LatLng(Double.valueOf(latitudes), Double.valueOf(logitudes));
                            boolean isInRange = false;
                            // the shift's addresses are AMap (GCJ-02) positions, as the fix is: no Baidu offset here
                            double[] geo = {aMapLocation.getLatitude(), aMapLocation.getLongitude()};
                            if (geo != null) {
                                LatLng point = new LatLng(geo[0], geo[1]);
                                // addressRange is parsed as an integer radius for the circle test
                                // around the address centre.
                                isInRange = AMapLocator.isInCircle(center, Integer.parseInt(scopeLength), point);
                            } else {
                                isInRange = false;
                            }

                            if (isInRange) {
                                //范围内
                                SignMainActivity.this.addressName = jsonObject.optString("name");
                                addressName = SignMainActivity.this.addressName;
                                inRange = true;
                                showTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_icon_location_green, 0, 0, 0);
                                break;
                            } else {
                                inRange = false;
                                showTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                        }


                        // The label shows the matched address name, or an empty string when none
                        // matched. The locator then stops after this single fix, and the sign area
                        // is enabled either way.
                        showTypeView.setText(addressName);
                        locator.stop();
                        parentLayout.setEnabled(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        locator.start();
    }

    @NonNull
    private AMapLocationClientOption createLocationOption() {
        if (locationOption == null) {
            locationOption = new AmapLocationOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setLocationCacheEnable(false);
            locationOption.setInterval(LOCATION_INTERVAL);
        }
        return locationOption;
    }

    private void fetchWorkShift(String token) {
        showTypeView.setText("");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // Sends the cached updateTime, or "0" when no shift has been cached yet.
        params.put("lastUpdateTime", signOrderPrefs.getString("updateTime", "0"));
        SignAsync.sign("GET", SignAsync.RequestInterface.SIGN_CONFIG, SignAsync.RequestMethod.GET_WORK_SHIFT, params, null, this);
    }

    /**
     * Scrolls to the top, empties the list and inserts only the newest record, so the item
     * animator shows it arriving. After 200 ms the full list replaces it.
     */
    private void refreshRecordsTop(JSONObject dataInfo) throws JSONException {
        JSONArray jsonArray = dataInfo.getJSONArray("attentanceList");
        Type type = new TypeToken<List<SignListBean>>() {
        }.getType();
        final List<SignListBean> signRecords = new Gson().fromJson(jsonArray.toString(), type);
        recyclerView.smoothScrollToPosition(0);
        adapter.clearData();
        adapter.addData(signRecords.get(0), 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setData(signRecords);
            }
        }, 200);
    }

    /**
     * firstLoad is cleared before parsing and set back only when the list is empty, so an empty
     * first reply makes the next reply do a full load again.
     */
    private void loadRecords(JSONObject dataInfo) throws JSONException {
        firstLoad = false;
        adapter.getData().clear();
        JSONArray jsonArray = dataInfo.getJSONArray("attentanceList");
        Type type = new TypeToken<List<SignListBean>>() {
        }.getType();
        List<SignListBean> signRecords = new Gson().fromJson(jsonArray.toString(), type);
        if (signRecords != null && signRecords.size() > 0) {
            adapter.setData(signRecords);
        } else {
            firstLoad = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            headerOffset = parentLayout.getMeasuredHeight() * 0.3f;
            parentLayout.setTranslationY(headerOffset);
            signTypeLayout.setTranslationY(headerOffset);
            showTypeView.setTranslationY(-DensityUtils.dipTopx(this, 4.0f));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void playSignAnimation() {
        float ty = headerOffset * 0.1f;
        ViewPropertyAnimator yPC = parentLayout.animate().translationY(-ty).scaleX(1.2f).scaleY(1.2f).setDuration(ANIMATION_DURATION);
        yPC.withEndAction(new Runnable() {
            @Override
            public void run() {
                parentLayout.animate().translationY(headerOffset).scaleX(1.0f).scaleY(1.0f).setDuration(ANIMATION_DURATION / 2).start();
            }
        });
        yPC.start();
    }

    /**
     * Both animators loop forever, reversing every 500 ms; they are recreated on each resume and
     * ended in onPause.
     */
    private void startIconAnimations() {
        iconAnimator = ObjectAnimator.ofFloat(signIcon, "translationY", 0.0f, 50.0f).setDuration(500);
        iconAnimator.setRepeatCount(ValueAnimator.INFINITE);
        iconAnimator.setRepeatMode(ValueAnimator.REVERSE);
        iconAnimator.start();
        locationAnimator = ObjectAnimator.ofFloat(locationPointIcon, "alpha", 0.5f, 1.0f).setDuration(500);
        locationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        locationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        locationAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shake detector is registered only when one exists, and unregistered in onPause under
        // the same condition.
        if (shakeDetector != null) {
            shakeDetector.register();
        }
        startClock();
        startIconAnimations();
        // On later resumes, such as returning from a web page, the range check is rerun against
        // the cached shift.
        if (!firstResume) {
            applyWorkShift();
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shakeDetector != null) {
            shakeDetector.unregister();
        }
        timer.cancel();
        if (iconAnimator != null) {
            iconAnimator.end();
        }
        if (locationAnimator != null) {
            locationAnimator.end();
        }
        if (locator != null) {
            locator.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermissionsAndInit();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iconAnimator != null) {
            iconAnimator.cancel();
        }
        if (locationAnimator != null) {
            locationAnimator.cancel();
        }
        if (locator != null) {
            locator.destroy();
        }
        timer = null;
    }

    @Override
    public void onItemClick(int p, View view, SignListBean dataBean) {
        // Opens the detail page with the decoded token followed by the tapped record's attendance
        // id.
        openWebPage("", new StringBuffer(ATTENDANCE_DETAIL_URL).append("token=").append(URLDecoder.decode(token)).append("").append(dataBean.getAttendanceId()).toString(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷新考勤记录
        fetchRecords();
    }

    /**
     * Shows the sign-in result with the score in the title. The share button builds ShareData from
     * the message and BASE_URL, dims the window to 0.4 while the popup is open, and restores full
     * opacity when it is dismissed.
     */
    private void showSignResult(final String content, int score) {

        new SignResultDialog.SignResultDialogBuilder(this)
                .setTitle("" + score + "")
                .setMessage(content)
                .setScore(score)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.showShortToast(SignMainActivity.this, "");
                        ShareData shareData = new ShareData();
                        shareData.setContent(content);
                        shareData.setTitle("");
                        shareData.setImgUrl("");
                        shareData.setUrl(SignMainActivity.BASE_URL);
                        SharePopupWindow shareDialog = new SharePopupWindow(SignMainActivity.this, SignMainActivity.this, shareData);
                        shareDialog.setBackgroundDrawable(new BitmapDrawable());
                        shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setWindowAlpha(1.f);
                            }
                        });
                        setWindowAlpha(0.4f);
                        shareDialog.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                    }
                })
                .create()
                .show();
    }


    /**
     * Changes the alpha of the whole activity window through its layout params.
     */
    public void setWindowAlpha(float alpha) {// alpha 为透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
