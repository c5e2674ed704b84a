/*
 * Runs the attendance check-in home screen. onCreate builds a one-shot location option and asks
 * UserInfoManager for the user's job number. Only when a non-empty one arrives does the handler
 * build the views, show the date, start shake detection, load the first page of the sign-in rank
 * and check for pending approvals. A sign-in, started by tapping the sign image or by shaking,
 * asks for location permission, takes one AMap fix, converts its coordinates and sends them to
 * CheckingApi. A reply refreshes the rank list. The canSign field keeps shakes from starting a
 * second sign-in while one is running.
 */
package com.selrivo.youpu.app.checking;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.adapter.SignRecordAdapter;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.SignBean;
import com.selrivo.youpu.app.checking.bean.SignRankBean;
import com.selrivo.youpu.app.checking.files.ShakeDetector;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestApprovlePendding;
import com.selrivo.youpu.app.checking.http.request.RequestSignIn;
import com.selrivo.youpu.app.checking.http.request.RequestSignRegisterRank;
import com.selrivo.youpu.app.checking.http.response.ResponseGetApprovPendding;
import com.selrivo.youpu.app.checking.http.response.ResponseSignIn;
import com.selrivo.youpu.app.checking.http.response.ResponseSignRegisterRank;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;
import com.galnovex.email.utils.ToastUtils;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

public class CheckingMainActivity extends CheckingBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView signImage;
    private TextView dateText;
    private ImageView noneImage;
    private TextView weekText;

    // 签到榜单
    private SignRankBean rankBean;
    // 当前数据的大小
    private int curSize = 0;
    // 要请求数据的大小
    private int requestSize = 20;
    // 摇动时播放的声音
    private MediaPlayer player;

    private ListView recordList;
    private SignRecordAdapter adapter;

    private ShakeDetector presenter;
    private TextViewPlus outCheckinText;
    private AMapLocator locationHelper;
    private AMapLocationClientOption locationOption;
    /**
     * Request code for the field sign-in screen; onActivityResult uses it to decide when to reload
     * the rank.
     */
    private static int outCheckingRequestCode = 1;

    private String appId;
    private TextView checkinCenterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_main);
        appId = getIntent().getStringExtra("extra_app_id");

        initLocationOption();
        loadUid();
    }

    // init views
    @Override
    public void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        signImage = findViewById(R.id.iv_sign);
        noneImage = findViewById(R.id.iv_none);
        dateText = findViewById(R.id.tv_date);
        weekText = findViewById(R.id.tv_week);
        recordList = findViewById(R.id.lv_checking_record);
        outCheckinText = findViewById(R.id.tv_out_checkin);
        checkinCenterText = findViewById(R.id.tv_checking_center);

        setOnClickListeners(new View[]{signImage, checkinCenterText, outCheckinText}, this);

        updateBackground();

        // The footer is added before the adapter is set in showRankList. This makes the footer row
        // the last position, which onItemClick filters out by comparing against the data size.
        View footView = LayoutInflater.from(this).inflate(R.layout.checkin_list_foot_view, null);
        recordList.addFooterView(footView);
        recordList.setOnItemClickListener(this);

        updateSignState(true);
    }

    /**
     * Caching is off and a single fix is asked for, so each sign-in gets a fresh position and the
     * client does not keep locating.
     */
    private void initLocationOption() {
        locationOption = new AmapLocationOption();
        locationOption.setLocationCacheEnable(false);
        locationOption.setOnceLocation(true);
    }

    /**
     * update sign state view
     */
    private void updateSignState(boolean isNullRank) {
        if(isNullRank){
            // 暂无签到记录
            signImage.setImageResource(R.drawable.btn_sign_none);
            noneImage.setVisibility(View.VISIBLE);
        } else {
            // 已有签到记录
            signImage.setImageResource(R.drawable.checkin_btn_sign);
            noneImage.setVisibility(View.GONE);
        }
    }

    private void updateBackground() {
        // update background
        int hour = DateUtil.getHourOfDay();
        int resId;
        if (hour <= 5 || hour >= 18) {
            resId = R.drawable.checkin_bg_night;
        } else if (hour < 13) {
            resId = R.drawable.checkin_bg_morning;
        } else {
            resId = R.drawable.checkin_bg_noon;
        }
        findViewById(R.id.rl_timer_bg).setBackgroundResource(resId);
    }

    @Override
    protected void onResume() {
        // presenter is still null until the user id has loaded, so before that nothing is
        // registered; the handler registers it itself after creating it.
        super.onResume();
        if (null != presenter)
            presenter.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != presenter)
            presenter.unregister();
        // Also stops any location request still running, so a fix does not arrive while the screen
        // is in the background.
        stopLocation();
    }

    private void updateDate() {
        // update date and week
        Date date = new Date();
        dateText.setText("  " + DateUtil.getStringTrendDate(date));
        weekText.setText(DateUtil.getWeekDayOfDate(date));
    }

    private void initPresenter() {
        // The player must exist before the listener runs, because onShake only starts a sign-in
        // when the player exists and is not already playing.
        player = createPlayer();
        canSign = true;
        presenter = new ShakeDetector(this);
        presenter.setShakeListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                // Allows only one shake sign-in at a time. canSign goes false here and is set back
                // to true when signCallback gets an answer or the permission or location step fails.
                if (canSign) {
                    canSign = false;
                    // If the sound is missing or still playing, the flag is restored at once and
                    // the shake is ignored.
                    if (player != null && !player.isPlaying()) {
                        player.start();
                        Util.vibrate(500);
                        checkPermissionAndSign();
                    } else {
                        canSign = true;
                    }
                }
            }
        });
    }

    private void initRank() {
        // The request below reads the curSize and requestSize fields directly.
        rankBean = new SignRankBean();
        curSize = 0;
        rankBean.setCurSize(curSize);
        rankBean.setRequestSize(requestSize);
        rankBean.setUid(CheckinUserInfo.getUid());
        requestRank();
    }

    private void requestRank() {
        // The dialog is closed by rankCallback, in each of its branches.
        showProgressDialog("");
        RequestSignRegisterRank request = new RequestSignRegisterRank();
        request.setUid(CheckinUserInfo.getUid());
        request.setRandom("");
        request.setVersion(Util.getVersionName(this));
        request.setCurSize(curSize);
        request.setRequestSize(requestSize);
        CheckingApi.getInstance().requestSignRegisterRank(request, rankCallback);
    }

    private ResponseCallback<ResponseSignRegisterRank> rankCallback = new ResponseCallback<ResponseSignRegisterRank>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(ResponseSignRegisterRank rank) {
            dismissProgressDialog();
            if (rank == null) {
                ToastUtil.showShort(CheckingMainActivity.this, "获取信息失败");
            } else if (!rank.isResponseOK()) {
                ToastUtil.showShort(CheckingMainActivity.this, "无法获得当前位置，请确认网络是否开启");
            } else if (rank.flag != 0) {
                ToastUtil.showShort(CheckingMainActivity.this, rank.getResMessage());
            } else {
                ArrayList<SignBean> dataList = rank.getCurDataList();
                showRankList(dataList);
            }
        }
    };

    private void showRankList(ArrayList<SignBean> tmpList) {
        // A null list is treated like an empty one, so the screen falls back to the "no records"
        // state.
        if (null == tmpList) {
            tmpList = new ArrayList<>();
        }
        if (tmpList.size() == 0) {
            updateSignState(true);
        } else {
            updateSignState(false);
        }
        // A new adapter is made for each reply, so the list always shows only the latest page and
        // does not add to the old one.
        adapter = new SignRecordAdapter(tmpList, this);
        recordList.setAdapter(adapter);
    }

    public MediaPlayer createPlayer() {
        // MediaPlayer.create returns null when it cannot load the sound. The call below then
        // throws, the catch swallows it and null is returned, which onShake checks for.
        MediaPlayer mplayer = MediaPlayer.create(this, R.raw.shake_sound_male);
        try {
            mplayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mplayer;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the sign image calls checkPermissionAndSign directly, without the canSign check
        // that the shake path uses.
        if (id == R.id.tv_checking_center) {
            startActivity(new Intent(this, CheckingCenterActivity.class));
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.iv_sign) {
            checkPermissionAndSign();
        } else if (id == R.id.tv_out_checkin) {
            // 外勤签到
            Intent intent = new Intent(this, OutCheckingLocationActivity.class);
            // The result code is not checked: any return from that screen reloads the rank.
            startActivityForResult(intent, outCheckingRequestCode);
        }
    }

    private void checkPermissionAndSign() {
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        // The sign-in goes ahead if either the fine or the coarse location permission is granted.
        // If none is granted, canSign is restored so shaking works again.
        this.requestPermission(17, permissions, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                if (null == grantedPermissions || grantedPermissions.length == 0) {
                    ToastUtil.showShort(CheckingMainActivity.this, getString(R.string.locate_fail));
                    canSign = true;
                } else {
                    startLocation();
                }
            }
        });
    }

    @Override
    public String getPermissionMessage(int requestCode, String permissionName) {
        // The same explanation text is returned for every request code and permission.
        return getResources().getString(R.string.checkin_permission_message);
    }

    private void startLocation() {
        // The locator and its listener are made once and reused; later sign-ins only call start
        // again on the same instance.
        if (null == locationHelper) {
            locationHelper = new AMapLocator();
            locationHelper.init(this, locationOption, new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // An error code of 0 means the fix succeeded; anything else, or no location at
                    // all, restores canSign and shows a failure message.
                    if (null == location || location.getErrorCode() != 0) {
                        ToastUtil.showShort(CheckingMainActivity.this, getString(R.string.locate_fail));
                        canSign = true;
                    } else {
                        // Stops the client right after the first good fix, so that one shake or
                        // tap sends one sign-in request.
                        stopLocation();
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        // The result is read as latitude at index 0 and longitude at index 1. When
                        // the conversion returns null, no request is sent.
                        double[] coord = AMapLocator.convertCoordinate(latitude, longitude);
                        if (coord != null) {
                            signIn(coord[0], coord[1]);
                        }
                    }
                }
            });
        }
        locationHelper.start();
    }

    private void stopLocation() {
        if (locationHelper == null) {
            return;
        }
        locationHelper.stop();
    }

    private void signIn(double latitude, double longitude) {
        // A coordinate of exactly 0 on either axis is treated as no position, and nothing is sent.
        if (latitude == 0 || longitude == 0) {
            ToastUtil.showShort(this, "获取定位失败");
            return;
        }
        RequestSignIn request = new RequestSignIn();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));

        String mac = DeviceInfoUtils.getMacAddress(this);
        request.setMac(mac);

        request.setRandom("");
        request.setLatitude(latitude + "");
        request.setLongitude(longitude + "");

        CheckingApi.getInstance().requestSignIn(request, signCallback);
    }

    private ResponseCallback<ResponseSignIn> signCallback = new ResponseCallback<ResponseSignIn>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(ResponseSignIn response) {
            dismissProgressDialog();
            if (response == null) {
                ToastUtil.showShort(CheckingMainActivity.this, "签到失败");
                canSign = true;
                return;
            } else if (response.isResponseOK()) {
                response.getFeedback();
                ToastUtil.showShort(CheckingMainActivity.this, response.getResMessage());
                // Reloads the first rank page so that the new sign-in shows in the list.
                requestRank();

                // 签到返回的ID 供数据收集
                DataCollectionManager.getInstance().collectionData(appId, "add", response.getRegidterID());
            } else {
                ToastUtil.showShort(CheckingMainActivity.this, response.getResMessage());
            }
            canSign = true;
        }
    };

    /**
     * The user id arrives in an asynchronous callback. Posting message 200 to this handler runs
     * the view setup on the main thread, because the handler is built while the activity is
     * constructed there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                initViews();
                updateDate();
                initPresenter();
                initRank();
                // Shakes are enabled only after the presenter and player have been created just
                // above.
                canSign = true;
                if (null != presenter)
                    presenter.register();
                requestApprovalPending();
            }
        }
    };

    /**
     * request the pendding approve
     */
    private void requestApprovalPending() {
        RequestApprovlePendding request = new RequestApprovlePendding();
        request.setUid(CheckinUserInfo.getUid());
        request.setVersion(Util.getVersionName(this));
        request.setRandom("");
        CheckingApi.getInstance().requestApprovalPending(request, pendingCallback);
    }

    private ResponseCallback<ResponseGetApprovPendding> pendingCallback = new ResponseCallback<ResponseGetApprovPendding>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(ResponseGetApprovPendding response) {
            // The badge on the sign-in center entry is shown only when the server lists at least
            // one pending approval.
            if (response == null) {
                ToastUtil.showShort(CheckingMainActivity.this, "获取信息失败");
            } else if (response.getAppBeanList().size() > 0) {
                // 展示外勤审批badge
                findViewById(R.id.checking_badge).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.checking_badge).setVisibility(View.GONE);
            }
        }
    };

    /**
     * true when a shake may start a new sign-in. onShake clears it, and the permission, location
     * and sign-in callbacks set it back.
     */
    private boolean canSign;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks on the footer row, whose position equals the data size, and clicks made
        // before any rank has loaded.
        if(null == adapter || null == adapter.getDataList() || adapter.getDataList().size() <= position){
            return;
        }
        try {
            SignBean bean = (SignBean) adapter.getDataList().get(position);
            // Only records with sign type 1, the field sign-ins, open a detail screen, which gets
            // the record's sign id as "actid". Other rows do nothing.
            if(bean.getSignType() == 1){
                 Intent intent = new Intent(this, OutCheckingDetailActivity.class);
                 intent.putExtra("actid", bean.getSignId());
                 startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == outCheckingRequestCode){
            requestRank();
        }
    }

    /**
     * Always returns an empty string. The real id goes through the callback into CheckinUserInfo,
     * and only a non-empty id starts the screen setup.
     */
    private String loadUid() {
        UserInfoManager.getInstance().getJobNumber(new ResultCallback() {
            @Override
            public void onResult(int code, Object result) {
                String uid = (String) result;
                handleUid(code, uid);
            }

            public void handleUid(int code, String uid) {
                MLog.i("TAG", "uid=" + uid);
                // The raw value is stored first and replaced by its trimmed form only when it is
                // not empty. An empty id closes the screen after a message.
                CheckinUserInfo.setUid(uid);
                if (StringUtil.isEmptyOrNull(uid)) {
                    ToastUtils.showLong(CheckingMainActivity.this, "加载失败，请重试！");
                    finish();
                } else {
                    CheckinUserInfo.setUid(uid.trim());
                    handler.sendEmptyMessage(200);
                }
            }
        });
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the locator and the sound player. The player is set to null so the shake check
        // sees that it is gone.
        if (locationHelper != null) {
            locationHelper.destroy();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
