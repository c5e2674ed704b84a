/*
 * Exposes a React Native native module that lets JavaScript reach device and app features: maps
 * and navigation, photo, video, file and business-card capture, speech-to-text, phone contacts,
 * user and device info, file preview, social sharing and media file handling. Most methods parse a
 * JSON string from JavaScript, then start an activity, call a helper or manager, or request
 * permissions on the current activity. Many results come back as Jmodel JSON passed to a one-shot
 * Callback; speech results are instead emitted as a device event. Some flows (camera, gallery,
 * scan card, contact picking, location) only launch work, and rely on the current activity being
 * an RnActivity or MFragmentActivity that handles the result. The share dialog, the speech
 * recognizer and the current share data are kept in fields and reused across calls.
 */
package com.selrivo.youpu.rn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Keep;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.contacts.vo.MemberCardRespBean;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.library.LibraryContentActivity;
import com.selrivo.youpu.util.ContactHelper;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.util.CameraHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.attachment.MoreOptionClickListener;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.manager.PhoneContactManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.GPSUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.PmCloudsFileUtils;
import com.galnovex.chaoke.base.esn.util.PmCloudsImgUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.ContactUser;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.ShareData;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.widget.SocialShareDialog;
import com.galnovex.sns.im.util.SystemTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrmCloudModule extends ReactContextBaseJavaModule {

    /**
     * Log tag used when the default QR code request fails.
     */
    public static final String TAG = "CrmCloudModule";
    /**
     * Created lazily on the UI thread by speechToText and cleared after the first recognized
     * result, so each recognized phrase ends a session.
     */
    private VoiceRecognize mVoiceRecognize;
    /**
     * Built on the first showShareDialog call and rebuilt only when the current activity changes;
     * its click listener reads shareData, not a copy.
     */
    protected SocialShareDialog shareDialog;
    /**
     * Replaced on every showShareDialog call, so a reused dialog always shares the data from the
     * latest JavaScript request.
     */
    private ShareData shareData;
    /**
     * CLICK_ICON, CLICK_NAME and CLICK_TYPE are the map keys of each share dialog item; the click
     * handler reads CLICK_TYPE back to pick the target.
     */
    public static final String CLICK_ICON = "chat_extend_icon";
    public static final String CLICK_NAME = "chat_extend_name";
    public static final String CLICK_TYPE = "chat_extend_type";

    public CrmCloudModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "EsnCrmCloud";
    }

    @ReactMethod
    public void getEsnCode(final Callback callback) {
        // Only onPostExecute does work, so the callback fires once, after the request completes.
        AppHttpManager.getInstance().getDefaultQrCode(new MAsyncTask.OnTaskListener() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage task, ESNConstants.RequestInterface intf) {

            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage task, ESNConstants.RequestInterface intf, String result) {
                // Parses the response with the data part typed as Map<String, String>, which is
                // why the cast below works.
                Jmodel jmodel = GsonUtils.getJmodel(result, new TypeToken<Map<String, String>>() {
                }.getType());
                // Only error code "0" counts as success; then the "code" entry is passed back, or
                // null if the map has no such key.
                if (jmodel != null && "0".equals(jmodel.getError_code())) {
                    Map<String, String> d = (Map<String, String>) jmodel.getData();
                    String code = d.get("code");
                    callback.invoke(code);
                } else {
                    // Any failure, including an unparseable response, yields an empty string, so
                    // JavaScript always gets exactly one string or null argument.
                    callback.invoke("");
                    if (jmodel != null) {
                        MLog.e(TAG, "get code error error_code: " + jmodel.getError_code() + " error_des: " + jmodel.getError_description());
                    }
                }
            }
        });
    }

    //选择地图
    @ReactMethod
    public void chooseMap() {
        // Without a foreground activity there is nothing to start the picker from, so the call is
        // dropped.
        if (getCurrentActivity() == null) return;
        Bundle bundle = new Bundle();
        // Passes option_mode 65536 to whatever handles the CHOOSE_MAP dispatch.
        bundle.putInt("option_mode", 65536);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.CHOOSE_MAP, getReactApplicationContext(), bundle, new IJumpCallBack() {
          @Override
          public void onJump(Intent intent) {
            // Request code 1; the chosen location is delivered to the current activity's
            // onActivityResult, not to this module.
            getCurrentActivity().startActivityForResult(intent, 1);
          }
        });
    }

    //跳转地图
    @ReactMethod
    public void showMap(String content) {
        Bundle bundle = new Bundle();
        JSONObject object = null;
        try {
            // The content is parsed only to validate it; invalid JSON aborts silently, and valid
            // JSON is re-serialized into the bundle.
            object = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        bundle.putString("content", object.toString());

        DispatchManager.getInstance().dispatchEvent(DispatchAction.SHOW_MAP, getReactApplicationContext(), bundle, new IJumpCallBack() {
          @Override
          public void onJump(Intent intent) {
            getCurrentActivity().startActivity(intent);
          }
        });
    }

    //是否安装高德、百度地图
    @ReactMethod
    public void getMapApps(final Callback callback) {
        // Builds a Jmodel with error code "0" whose data holds 0/1 flags for each map app's
        // package.
        Jmodel jmodel = new Jmodel();
        jmodel.setError_code("0");
        Map<String, Integer> param = new HashMap<>();
        // hasApple is always 0 on this platform.
        param.put("hasApple", 0);
        if (SystemTool.isAvilible(getReactApplicationContext(), "com.autonavi.minimap")) {
            param.put("hasGaoDe", 1);
        } else {
            param.put("hasGaoDe", 0);
        }
        if (SystemTool.isAvilible(getReactApplicationContext(), "com.baidu.BaiduMap")) {
            param.put("hasBaiDu", 1);
        } else {
            param.put("hasBaiDu", 0);
        }
        jmodel.setData(param);
        // Example: with only com.autonavi.minimap installed, data is {hasApple:0, hasGaoDe:1,
        // hasBaiDu:0}.
        callback.invoke(GsonUtils.toJson(jmodel));
    }

    //导航跳转
    @ReactMethod
    public void beginNavigate(String param) {
        try {
            JSONObject object = new JSONObject(param);
            // A missing useApp reads as 0 and falls to the default branch, which does nothing;
            // missing coordinates read as NaN.
            int useApp = object.optInt("useApp");
            double longitude = object.optDouble("longitude");
            double latitude = object.optDouble("latitude");
            String address = object.optString("address");
            // 1 routes with the app whose package is com.autonavi.minimap and 2 with
            // com.baidu.BaiduMap; when the chosen app is absent, its app store page opens instead.
            switch (useApp) {
                case 1:
                    if (SystemTool.isAvilible(getReactApplicationContext(), "com.autonavi.minimap")) {//传入指定应用包名 到高德地图
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The address and coordinates are concatenated into the URI unescaped,
                        // with dlat and dlon taken straight from the JSON.
                        Uri uri = Uri.parse("androidamap://route?sourceApplication='友空间'&dname=" + address + "&dlat="
                                + latitude + "&dlon=" + longitude + "&dev=0&t=2");
                        intent.setData(uri);
                        getCurrentActivity().startActivity(intent);
                    } else {
                        SystemTool.openAppStore(getCurrentActivity(), "com.autonavi.minimap");
                    }
                    break;
                case 2:
                    if (SystemTool.isAvilible(getReactApplicationContext(), "com.baidu.BaiduMap")) {//传入指定应用包名  到百度地图
                        Intent intent = new Intent();
                        // The input coordinates are converted by GPSUtil.gcj02_To_Bd09 before use,
                        // and the two results go into destination in the order the converter
                        // returns them.
                        double[] bd09l = GPSUtil.gcj02_To_Bd09(latitude, longitude);
                        intent.setData(Uri.parse("baidumap://map/direction?" + "destination="
                                + bd09l[0] + "," + bd09l[1] + "&mode=driving"));
                        getCurrentActivity().startActivity(intent);
                    } else {
                        SystemTool.openAppStore(getCurrentActivity(), "com.baidu.BaiduMap");
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; no navigation starts and JavaScript gets no signal.
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void chooseOrCameraPhoto(String param) {
        try {
            JSONObject object = new JSONObject(param);
            // Missing keys read as 0; maxselectnum 0 means no limit is passed to the gallery, and
            // an unknown type does nothing in selectAttachment.
            int type = object.optInt("type");
            int frontOrRear = object.optInt("frontOrRear");
            int maxSelectNum = object.optInt("maxselectnum");
            selectAttachment(type, frontOrRear, maxSelectNum, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void scanCard(String param) {
        try {
            JSONObject object = new JSONObject(param);
            int type = object.optInt("type");
            int frontOrRear = object.optInt("frontOrRear");
            // getString and getJSONObject throw on missing keys, so a request without scanCardUrl
            // or param ends in the catch and no picker opens.
            String scanCardUrl = object.getString("scanCardUrl");
            String accesstoken = object.getJSONObject("param").optString("accesstoken");
            ((RnActivity) getCurrentActivity()).setApiUrl(scanCardUrl);
            ((RnActivity) getCurrentActivity()).setAccessToken(accesstoken);
            // The URL and token are stored on the RnActivity before the picker starts, so the
            // result handler finds them; card scans always select a single image and need the
            // activity to be an RnActivity.
            selectAttachment(type, frontOrRear, 1, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the capture route by type: 1 gallery, 2 video, 3 file, 4 camera; the request code
     * tells the activity's result handler whether the result is for a card scan.
     */
    private void selectAttachment(int type, int frontOrRear, int maxSelectNum, boolean isScanCard) {
        MoreOptionClickListener moreOptionClickListener = new MoreOptionClickListener(getCurrentActivity(), 0);
        switch (type) {
            case 1:
                Intent pickerIntent = new Intent(getCurrentActivity(), CustomGalleryActivity.class);
                pickerIntent.setAction("action_multiple_pick");
                // A zero limit adds no extra, leaving the gallery at its own default.
                if (maxSelectNum != 0) {
                    pickerIntent.putExtra("maxselectnum", maxSelectNum);
                }
                if (isScanCard) {
                    // 37127 marks a gallery pick for card scanning and 37120 an ordinary pick.
                    getCurrentActivity().startActivityForResult(pickerIntent, 37127);
                } else {
                    getCurrentActivity().startActivityForResult(pickerIntent, 37120);
                }
                break;
            case 2:
                moreOptionClickListener.onAddVideo();
                break;
            case 3:
                moreOptionClickListener.onAddFile();
                break;
            case 4:
                try {
                    // Creates an empty .jpg with a 16-character generated name prefix in the app's
                    // external pictures directory as the camera's output target.
                    File photoFile = File.createTempFile(Util.createFileName(16), ".jpg", getCurrentActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    String mPhotoPath = photoFile.getAbsolutePath();
                    if (TextUtils.isEmpty(mPhotoPath)) {
                        return;
                    }
                    ((RnActivity) getCurrentActivity()).setPhotoPath(mPhotoPath);
                    int requestCode;
                    if (isScanCard) {
                        // 37126 marks a camera shot for card scanning and 37121 an ordinary one.
                        requestCode = 37126;
                    } else {
                        requestCode = 37121;
                    }
                    // frontOrRear 0 goes through ToolsPagerView.checkPersimission; any other value
                    // opens the camera directly through CameraHelper.
                    if (frontOrRear == 0) {
                        ToolsPagerView.checkPersimission(getCurrentActivity(), photoFile, frontOrRear, requestCode);
                    } else {
                        CameraHelper.openCamera(getCurrentActivity(), photoFile, frontOrRear, requestCode);
                    }
                } catch (IOException e) {
                    // If the temp file cannot be created, the camera is not opened and JavaScript
                    // is not told.
                    e.printStackTrace();
                }
                break;
        }
    }

    //语音识别
    @ReactMethod
    public void speechToText() {
        // Only an MFragmentActivity can request permissions here; on any other activity the call
        // does nothing.
        if(getCurrentActivity() instanceof MFragmentActivity){
            MFragmentActivity mactivity  = (MFragmentActivity) getCurrentActivity();
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            mactivity.requestPermission(1, permissions, new PermissionCallBack() {
                @Override
                public void permissionResult(String[] grants, String[] denieds) {
                    // Any granted permission counts, since only RECORD_AUDIO is requested.
                    if(grants != null && grants.length > 0){
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 初始化语音识别
                                if (mVoiceRecognize == null) {
                                    mVoiceRecognize = new VoiceRecognize((Activity) getCurrentActivity());
                                    mVoiceRecognize.setOnRecognizeListener(new VoiceRecognize.VoiceRecognizeListener() {
                                        @Override
                                        public void onRecognize(String result) {
                                            // Wraps the text as {error_code:"0", data:{text}} in
                                            // the same Jmodel shape the callbacks use.
                                            Jmodel jmodel = new Jmodel();
                                            jmodel.setError_code("0");
                                            Map<String, String> param = new HashMap<>();
                                            param.put("text", result);
                                            jmodel.setData(param);
                                            mVoiceRecognize.stopRecognize();
                                            // Clearing the field after stopping makes the next
                                            // speechToText call build a fresh recognizer and
                                            // listener.
                                            mVoiceRecognize = null;
                                            // Sent as an event rather than a callback, so
                                            // JavaScript must listen for this event name to get
                                            // the text.
                                            sendBroadcastToRn("Esn_SpeechToText_Result_Notification", jmodel.toJson());
                                        }
                                    });
                                }
                                mVoiceRecognize.startRecognize();
                            }
                        });
                    }
                }
            });
        }
    }

    //获取用户userinfo
    @ReactMethod
    public void getEsnUserInfo(int userId, final Callback callback) {
        ContactsInjectManager.getInstance().getEsnUserInfo(userId, new ExecCallback<BaseObjResBean<MemberCardRespBean>>() {
            @Override
            public void onPreExecute() {
                // empty
            }

            @Override
            public void onResult(int statusCode, BaseObjResBean<MemberCardRespBean> result) {
                handleUserInfo(statusCode, result);
            }

            public void handleUserInfo(int statusCode, BaseObjResBean<MemberCardRespBean> result) {
                // If the status check fails, the callback is never invoked, so JavaScript waits
                // without a reply.
                if (ResponseHelper.checkStatusAndResponse(getReactApplicationContext(), statusCode, result)) {
                    Jmodel j_model = new Jmodel();
                    MemberCardRespBean respBean = result.getData();
                    // A successful response without data shows a toast and returns error code "-1"
                    // with a description.
                    if (respBean == null) {
                        ToastUtil.showShortToast(getReactApplicationContext(), R.string.contacts_no_contacts_info);
                        j_model.setError_code("-1");
                        j_model.setError_description("无数据");
                        callback.invoke(j_model.toJson());
                        return;
                    }
                    j_model.setError_code("0");
                    j_model.setData(respBean);
                    callback.invoke(j_model.toJson());
                }
            }
        });
    }

    //查看user名片
    @ReactMethod
    public void enterUserInfo(int userId) {
        // Opens the user card with fixed default values for the remaining options.
        RedirectHelper.startUserInfo(getReactApplicationContext(), userId,
                false, 0, "", false);
    }

    @ReactMethod
    public void getCurrentLocation() {
        // Location results are handled by the RnActivity; on other activities the call does
        // nothing.
        if (getCurrentActivity() instanceof RnActivity) {
            ((RnActivity) getCurrentActivity()).requestLocationPermission();
        }
    }

    @ReactMethod
    public void getPicturePermission() {
        // On non-RnActivity activities this is a no-op.
        if (getCurrentActivity() instanceof RnActivity) {
            ((RnActivity) getCurrentActivity()).requestCameraPermission();
        }
    }

    @ReactMethod
    public void addAddressBook(final String param) {
        if(getCurrentActivity() instanceof MFragmentActivity){
            MFragmentActivity mactivity  = (MFragmentActivity) getCurrentActivity();
            String[] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
            mactivity.requestPermission(0, permissions, new PermissionCallBack() {
                @Override
                public void permissionResult(String[] grants, String[] denieds) {
                    // Both READ_CONTACTS and WRITE_CONTACTS must be granted; a partial grant skips
                    // the insert.
                    if(grants != null && grants.length == 2){
                        // The JSON is mapped onto ContactUser; if parsing yields null, nothing is
                        // inserted and JavaScript is not told.
                        ContactUser contact = GsonUtils.toObject(param, ContactUser.class);
                        if (contact != null) {
                            ContactHelper.insertContact(getCurrentActivity(), contact);
                        }
                    }
                }
            });
        }
    }

    @ReactMethod
    public void getAddressBookInfo(final Callback callback) {
        if(getCurrentActivity() instanceof MFragmentActivity){
            MFragmentActivity mactivity  = (MFragmentActivity) getCurrentActivity();
            String[] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
            mactivity.requestPermission(0, permissions, new PermissionCallBack() {
                @Override
                public void permissionResult(String[] grants, String[] denieds) {
                    // The callback only fires when both contact permissions are granted; otherwise
                    // it is never invoked.
                    if(grants != null && grants.length == 2){
                        // Returns every phone contact in the data list of a Jmodel with error code
                        // "0".
                        List<ContactUser> list = PhoneContactManager.getInstance().getAllContacts();
                        Jmodel j_model = new Jmodel();
                        j_model.setError_code("0");
                        j_model.setData(list);
                        callback.invoke(j_model.toJson());
                    }
                }
            });
        }
    }

    @ReactMethod
    public void getOneContact() {
        if(getCurrentActivity() instanceof MFragmentActivity){
            MFragmentActivity mactivity  = (MFragmentActivity) getCurrentActivity();
            String[] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
            mactivity.requestPermission(0, permissions, new PermissionCallBack() {
                @Override
                public void permissionResult(String[] grants, String[] denieds) {
                    // The picked contact is returned through RnActivity, which this line requires
                    // the activity to be.
                    if(grants != null && grants.length == 2){
                        ((RnActivity) getCurrentActivity()).pickContact();
                    }
                }
            });
        }
    }

    //获得设备信息
    @ReactMethod
    public void getDeviceInfo(final Callback callback) {
        Jmodel jmodel = new Jmodel();
        jmodel.setError_code("0");
        Map<String, Object> param = new HashMap<>();
        // Returns osVersion, manufacturer, productName and uuid inside a Jmodel with error code
        // "0".
        param.put("osVersion", DeviceInfoUtils.getOSVersion());
        param.put("manufacturer", DeviceInfoUtils.getManufacturer());
        param.put("productName", DeviceInfoUtils.getProductName());
        param.put("uuid", Util.getDeviceId(getReactApplicationContext()));
        jmodel.setData(param);
        callback.invoke(jmodel.toJson());
    }

    //获得app配置信息
    @ReactMethod
    public void getEsnAppInfo(final Callback callback) {
        Jmodel jmodel = new Jmodel();
        jmodel.setError_code("0");
        Map<String, Object> param = new HashMap<>();
        param.put("access_token", UserInfoManager.getInstance().getAccessToken());
        param.put("vercode", ESNConstants.VERCODE);
        // qz_id and muid are concatenated with an empty string so JavaScript receives them as
        // strings.
        param.put("qz_id", "" + UserInfoManager.getInstance().getQzId());
        param.put("muid", "" + UserInfoManager.getInstance().getMuserId());
        jmodel.setData(param);
        callback.invoke(jmodel.toJson());
    }

    @ReactMethod
    public void privewFile(String param) {
        // A null param is ignored rather than causing a JSONException.
        if (param == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(param);
            String fid = json.optString("fid");
            int fromType = json.optInt("from_type");
            // qz_id defaults to the current user's value when the JSON omits it.
            int qz_id = json.optInt("qz_id", UserInfoManager.getInstance().getQzId());
            String fileName = json.optString("filename");
            int downloadAuthority = json.optInt("need_download");
            // Without a file id there is nothing to preview, so the call ends silently.
            if (TextUtils.isEmpty(fid)) {
                return;
            }
            // The filename decides which overload is used; an empty name uses the variant without
            // a name.
            if(TextUtils.isEmpty(fileName)){
                LibraryContentActivity.startLibraryContentActivity(getCurrentActivity(), fid,
                        fromType, qz_id, downloadAuthority);
            } else {
                LibraryContentActivity.startLibraryContentActivity(getCurrentActivity(), fid,
                        fromType, qz_id, fileName, downloadAuthority);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void showShareDialogue(String param) {
        // React methods do not run on the main thread, so dialog work is posted to the main
        // handler.
        YouPuApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showShareDialog(param);
            }
        });
    }

    private void showShareDialog(String param){
        JSONObject obj = null;
        try {
            // Invalid JSON returns before shareData is replaced, so an existing dialog keeps its
            // previous data.
            obj = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Missing fields become empty strings through optString.
        shareData = new ShareData();
        shareData.setContent(obj.optString("content"));
        shareData.setTitle(obj.optString("title"));
        shareData.setImgUrl(obj.optString("imgUrl"));
        shareData.setUrl(obj.optString("url"));

        final Activity activity = getCurrentActivity();
        if (activity == null) return;
        // The dialog and its item list are created on the first call and reused afterwards. It
        // is rebuilt when the current activity differs from the one it was created for.
        if (shareDialog == null || shareDialog.getOwnerActivity() != activity) {
            shareDialog = new SocialShareDialog(activity, com.galnovex.sns.im.R.style.action_sheet);
            shareDialog.setOwnerActivity(activity);
            shareDialog.setTitle(activity.getResources().getString(com.galnovex.sns.im.R.string.im_share_to));
            // Builds five items in fixed order: workmate, esn, weixin, weixinCircle and qq.
            List<Map<String, Object>> lstImageItem = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put(CLICK_TYPE, SocialShareDialog.ShareEnum.workmate);
            map.put(CLICK_ICON, com.galnovex.sns.im.R.drawable.social_share_workmate);
            map.put(CLICK_NAME, activity.getResources().getString(com.galnovex.sns.im.R.string.im_share_workmate));
            lstImageItem.add(map);
            map = new HashMap<>();
            map.put(CLICK_TYPE, SocialShareDialog.ShareEnum.esn);
            map.put(CLICK_ICON, com.galnovex.sns.im.R.drawable.social_share_esn);
            map.put(CLICK_NAME, activity.getResources().getString(com.galnovex.sns.im.R.string.im_share_esn));
            lstImageItem.add(map);
            map = new HashMap<>();
            map.put(CLICK_TYPE, SocialShareDialog.ShareEnum.weixin);
            map.put(CLICK_ICON, com.galnovex.sns.im.R.drawable.social_share_weixin);
            map.put(CLICK_NAME, activity.getResources().getString(com.galnovex.sns.im.R.string.im_share_weixin));
            lstImageItem.add(map);
            map = new HashMap<>();
            map.put(CLICK_TYPE, SocialShareDialog.ShareEnum.weixinCircle);
            map.put(CLICK_ICON, com.galnovex.sns.im.R.drawable.social_share_weixin_circle);
            map.put(CLICK_NAME, activity.getResources().getString(com.galnovex.sns.im.R.string.im_share_weixin_circle));
            lstImageItem.add(map);
            map = new HashMap<>();
            map.put(CLICK_TYPE, SocialShareDialog.ShareEnum.qq);
            map.put(CLICK_ICON, com.galnovex.sns.im.R.drawable.social_share_qq);
            map.put(CLICK_NAME, activity.getResources().getString(com.galnovex.sns.im.R.string.qq));
            lstImageItem.add(map);
            shareDialog.setLstImageItem(lstImageItem);
            shareDialog.setOnItemClickedListener(new SocialShareDialog.OnSocialClickedListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Reads the tapped item's map back from the adapter, then dispatches on its
                    // CLICK_TYPE value.
                    Map<String, Object> tempMap = (Map<String, Object>) parent.getAdapter().getItem(position);
                    SocialShareDialog.ShareEnum social = (SocialShareDialog.ShareEnum) tempMap.get(CLICK_TYPE);
                    switch (social) {
                        case workmate:
                            shareToWorkMate(shareData);
                            break;
                        case esn:
                            shareToEsn(shareData);
                            break;
                        case weixin:
                            shareToWeixin(shareData);
                            break;
                        case weixinCircle:
                            shareToWeixinCircle(shareData);
                            break;
                        case qq:
                            shareToQQ(shareData);
                            break;
                    }
                    // Dismisses the dialog after any target is chosen.
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            // init runs after the item list and listener are set.
            shareDialog.init();
        }
        // A dialog already on screen is left as is; only its shareData changes.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }


    private void shareToWeixinCircle(ShareData data) {
        data.setContent(data.getContent());
        data.setTitle(data.getTitle());
        data.setUrl(data.getUrl());
        data.setImgUrl(data.getImgUrl());
        // Share type "4" is used for the WEIXIN_CIRCLE target, while the weixin and qq methods use
        // "3".
        data.setShare_type("4");
        SocialShareUtil.openShareNoImg(getCurrentActivity(), data, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void shareToWeixin(ShareData data) {
        data.setContent(data.getContent());
        data.setTitle(data.getTitle());
        data.setUrl(data.getUrl());
        data.setImgUrl(data.getImgUrl());
        data.setShare_type("3");
        SocialShareUtil.openShareNoImg(getCurrentActivity(), data, SHARE_MEDIA.WEIXIN);
    }

    private void shareToQQ(ShareData data){
        data.setContent(data.getContent());
        data.setTitle(data.getTitle());
        data.setUrl(data.getUrl());
        data.setImgUrl(data.getImgUrl());
        data.setShare_type("3");
        SocialShareUtil.openShareNoImg(getCurrentActivity(), data, SHARE_MEDIA.QQ);
    }

    private void shareToWorkMate(ShareData data) {

        Intent intent = new Intent(getCurrentActivity(), ShareActivity.class);
        Bundle bundle = new Bundle();
        // The entity is passed as a Serializable under WEB_PUBACCOUNT_MARK with SHARE_MARK 7.
        bundle.putSerializable("WEB_PUBACCOUNT_MARK", new YYAppBusinessEntity(getShareEntity(data)));
        bundle.putInt("SHARE_MARK", 7);
        intent.putExtras(bundle);
        // Request code 4; any result arrives at the current activity, not here.
        getCurrentActivity().startActivityForResult(intent, 4);
    }

    private void shareToEsn(ShareData data) {
        YYAppBusinessEntity entity = new YYAppBusinessEntity(getShareEntity(data));
        // Uses the entity's title, content, icon and url, all built by getShareEntity from the
        // share data.
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().shareToFeed(getCurrentActivity(), entity.getTitle(), entity.getContent(), entity.getIcon(), entity.getUrl());
    }

    /**
     * Maps share data onto a message: url becomes the content source URL, content the digest and
     * imgUrl the cover thumbnail id, with extend set to "shareMessage" and the cover shown.
     */
    private YYMessagePubContent getShareEntity(ShareData data){
      YYMessagePubContent mcontent = new YYMessagePubContent();
      mcontent.setTitle(data.getTitle());
      mcontent.setContentSourceUrl(data.getUrl());
      mcontent.setExtend("shareMessage");
      mcontent.setDigest(data.getContent());
      mcontent.setShowCoverPic(true);
      mcontent.setCoverThumbId(data.getImgUrl());
      return mcontent;
    }

    @ReactMethod
    public void toast(String msg) {
        ToastUtil.showToast(getReactApplicationContext(), msg);
    }

    @ReactMethod
    public void finishRnActivity() {
        // Does nothing when no activity is in front.
        try {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                activity.finish();
            }
        } catch (Exception e) {
            // Any failure during finish is rethrown as a JavaScript-facing exception carrying the
            // original message.
            throw new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage());
        }
    }

    @ReactMethod
    @Keep
    public void saveFile(String src, Callback callback) {
        // Copies the source file into a newly created image URI; on success the source is deleted
        // and the new URI returned.
        Uri srcUri = Uri.parse(src);
        Uri destUri = PmCloudsImgUtils.createImageUri(getReactApplicationContext());
        String srcPath = PmCloudsFileUtils.getRealFilePath(getReactApplicationContext(), srcUri);
        String destPath = PmCloudsFileUtils.getRealFilePath(getReactApplicationContext(), destUri);
        // If either path cannot be resolved or the copy fails, the callback gets the original src
        // unchanged.
        if (srcPath != null && destPath != null) {
            if (PmCloudsFileUtils.copyFile(srcPath, destPath)) {
                PmCloudsFileUtils.deleteUri(getReactApplicationContext(), srcUri);
                callback.invoke(destUri.toString());
                return;
            }
        }
        callback.invoke(src);
    }

    @ReactMethod
    @Keep
    public void getVideoFileUri(Callback callback) {
        // Creates a URI for a new video file and passes it back as a string.
        String uriString = PmCloudsImgUtils.createVideoUri(getReactApplicationContext());
        if (uriString != null) {
            callback.invoke(uriString);
            return;
        }
        // The cast makes invoke receive one null argument instead of a null varargs array.
        callback.invoke((Object) null);
    }

    @ReactMethod
    @Keep
    public void deleteVideoFile(String fileUri, Callback callback) {
        Uri uri = Uri.parse(fileUri);
        if (uri != null) {
            // The callback gets true once deleteUri has been called; no result from it is read.
            PmCloudsFileUtils.deleteUri(getReactApplicationContext(), uri);
            callback.invoke(true);
            return;
        }
        callback.invoke(false);
    }

    @ReactMethod
    @Keep
    public void deleteFile(String fileUri, Callback callback) {
        Uri uri = Uri.parse(fileUri);
        if (uri != null) {
            // Same flow as deleteVideoFile: deleteUri is called, then true is returned.
            PmCloudsFileUtils.deleteUri(getReactApplicationContext(), uri);
            callback.invoke(true);
            return;
        }
        callback.invoke(false);
    }

    private void sendBroadcastToRn(String event, String result) {
        // Emits through RCTDeviceEventEmitter; JavaScript receives the result string in listeners
        // registered for the event name.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, result);
    }
}
