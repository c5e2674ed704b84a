/*
 * Hosts a React Native screen whose bundle asset and module name arrive as intent extras, building
 * its own ReactInstanceManager and forwarding lifecycle, back and key events to it. Native
 * features that JavaScript relies on (contact picking, location, camera permission, photo upload
 * and card scanning) start activities or background work, then report back by emitting named
 * device events through sendEvent. Upload parameters build up in uploadRequests until uploadFiles
 * hands them to the job manager as one job. Any Jmodel posted on EventBus is forwarded to
 * JavaScript and resets the queue and photoPath. Card scanning posts a Base64 image over HTTP on a
 * worker thread and needs apiUrl and accessToken to be set first.
 */
package com.selrivo.youpu.rn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import cn.qiuxiang.react.amap3d.AMap3DPackage;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage;
import com.reactnativecommunity.androidprogressbar.RNCProgressBarPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.geolocation.GeolocationPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.picker.RNCPickerPackage;
import com.reactnativecommunity.progressview.RNCProgressViewPackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.slider.ReactSliderPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.selrivo.youpu.AppReactPackage;
import com.selrivo.youpu.R;
import com.selrivo.youpu.util.ContactHelper;
import com.selrivo.youpu.vo.ScanCardBean;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.jobs.UploadFileJob;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.util.Base64Utils;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.ContactUser;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkAlreadyExistException;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkIsEmptyExistException;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.TooMuchWorkHeadException;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.sns.im.util.common.DensityUtils;

import de.greenrobot.event.EventBus;

import fr.bamlab.rnimageresizer.ImageResizerPackage;
import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import me.hauvo.thumbnail.RNThumbnailPackage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactnative.camera.RNCameraPackage;
import org.reactnative.maskedview.RNCMaskedViewPackage;
import org.wonday.pdf.RCTPdfView;

/**
 * Implements DefaultHardwareBackBtnHandler so the React instance can hand back presses it does not
 * consume to the platform default.
 */
public class RnActivity extends MFragmentActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Request codes are matched by equality in onActivityResult, so every value must stay
     * distinct; the map picker uses the literal 1 rather than a constant.
     */
    private static final int REQUEST_CHOOSE_CONTACT = 2;
    private static final int REQUEST_ACCESS_FINE_LOCATION = 17;
    private static final int REQUEST_ACCESS_CAMERA = 18;
    private static final int REQUEST_CHOOSE_PICTURE = 37120;
    private static final int REQUEST_TAKE_PHOTO = 37121;
    private static final int REQUEST_SCAN_CARD = 37127;
    private static final int REQUEST_TAKE_PHOTO_FOR_CARD = 37126;
    /**
     * Stays null when onCreate finishes early, which is why the lifecycle overrides check it
     * before forwarding.
     */
    private ReactInstanceManager reactInstanceManager;
    private String bundleName;
    private String moduleName;
    /**
     * Created on the first startLocation call and reused afterwards; its listener stops it after
     * each callback.
     */
    private AMapLocator locationHelper;
    private AMapLocationClientOption locationOption;
    /**
     * Both apiUrl and accessToken are set by callers before card scanning; scanCardAsync sends an
     * error event instead of a request while either is empty.
     */
    private String apiUrl;
    private String accessToken;
    /**
     * Path of the camera output file, set before the camera is launched; the two photo branches in
     * onActivityResult do nothing while it is null or empty, and onEventMainThread resets it to
     * empty.
     */
    private String photoPath = null;
    /**
     * Each entry holds the form parameters for one file. The whole list is sent as one job and
     * then emptied.
     */
    private List<List<ExtraNameValuePair>> uploadRequests = new ArrayList<>();

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Native libraries have to be loaded before the root view or instance manager uses them;
        // false is SoLoader's flag for not using native exopackage.
        SoLoader.init(this, false);

        ReactRootView reactRootView = new ReactRootView(this);

        setContentView(reactRootView);

        Intent intent = getIntent();
        String bundleAssetName = intent.getStringExtra("react_bundle_asset_name");
        // An asset name such as "home" becomes "home.bundle"; a missing or empty extra leaves
        // bundleName null, so the check below finishes the activity.
        bundleName = TextUtils.isEmpty(bundleAssetName) ? null : bundleAssetName + ".bundle";
        moduleName = intent.getStringExtra("react_module_name");
        Bundle bundleExtra = intent.getBundleExtra("react_bundle_extra");

        // Both names are required; otherwise the activity closes without creating a React instance
        // or registering with EventBus.
        if (!TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(moduleName)) {
            ((RnTinkerApplication)getApplication()).mBundleName = bundleName;
            // Matches the list in RnTinkerApplication's host; any native module the JavaScript
            // bundle calls must be registered here, and AppReactPackage is added separately in the
            // builder. The false passed to CodePush is its debug-mode flag.
            List<ReactPackage> packages = new ArrayList<>(Arrays.asList(
                    new MainReactPackage(),
                    new ARTPackage(),
                    new AsyncStoragePackage(),
                    new CameraRollPackage(),
                    new ClipboardPackage(),
                    new RNDateTimePickerPackage(),
                    new GeolocationPackage(),
                    new RNCMaskedViewPackage(),
                    new RNCPickerPackage(),
                    new ReactSliderPackage(),
                    new RNCViewPagerPackage(),
                    new NetInfoPackage(),
                    new RNCProgressBarPackage(),
                    new RNCProgressViewPackage(),
                    new AMap3DPackage(),
                    new CodePush(
                            this.getResources().getString(R.string.CodePushDeploymentKey),
                            getApplicationContext(),
                            false
                    ),
                    new RNGestureHandlerPackage(),
                    new ReanimatedPackage(),
                    new SafeAreaContextPackage(),
                    new RNScreensPackage(),
                    new VectorIconsPackage(),
                    new RNCWebViewPackage(),
                    new RNCameraPackage(),
                    new ImageResizerPackage(),
                    new RCTPdfView(),
                    new RNPermissionsPackage(),
                    new PickerViewPackage(),
                    new RNThumbnailPackage(),
                    new ReactVideoPackage(),
                    new RNViewShotPackage(),
                    new RNFetchBlobPackage()
            ));
            // The asset bundle is the fallback, while CodePush.getJSBundleFile supplies the path
            // of an installed update when one exists. Developer support is on only for debuggable
            // builds, and BEFORE_CREATE lets the first onResume move the instance into the resumed
            // state.
            reactInstanceManager = ReactInstanceManager.builder()
                    .setApplication(getApplication())
                    .setBundleAssetName(bundleName)
                    .setJSMainModulePath("index")
                    .addPackages(packages).addPackage(new AppReactPackage())
                    .setJSBundleFile(CodePush.getJSBundleFile(bundleName))
                    .setUseDeveloperSupport((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                    .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                    .build();
            // Starts loading the bundle and mounts moduleName with bundleExtra as its initial
            // props.
            reactRootView.startReactApplication(reactInstanceManager, moduleName, bundleExtra);
            // Registration is what lets onEventMainThread receive Jmodel events; onDestroy
            // unregisters.
            EventBus.getDefault().register(this);
        } else {
            finish();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super directly, because this class's own onBackPressed would send the press back
        // into React.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (reactInstanceManager != null) {
            // React needs pause and resume to track whether its host is in the foreground; passing
            // this activity as the handler lets unhandled back presses reach
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactInstanceManager != null) {
            // The instance belongs to this activity, not to the application's host, so it is torn
            // down together with the activity.
            reactInstanceManager.onHostDestroy();
            reactInstanceManager.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            // React first offers the press to JavaScript and calls invokeDefaultOnBackPressed only
            // if nothing there consumes it.
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu or volume-down key opens the React Native developer menu
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (reactInstanceManager != null) {
                reactInstanceManager.showDevOptionsDialog();
                return true;
            }
        }
        // Without a React instance the key falls through to default handling.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the map picker. A successful result without data still emits the map event,
        // but with a fixed string instead of JSON.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK)
            {

                if (data == null) {
                    sendEvent("Esn_Choose_Map_Result_Notification", "choose map data found");
                    return;
                } else {

                    String addrStr = data.getStringExtra("addrstr");
                    // Missing coordinates default to -1.
                    double latitude = data.getDoubleExtra("latitude", -1);
                    double longitude = data.getDoubleExtra("longitude", -1);
                    String subAddress = data.getStringExtra("subAddress");
                    JSONObject obj = new JSONObject();

                    try {
                        obj.put("address", addrStr);
                        obj.put("subAddress", subAddress);
                        obj.put("latitude", latitude);
                        obj.put("longitude", longitude);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The payload arrives in JavaScript as a JSON string, for example
                    // {"address":"A","subAddress":"B","latitude":39.9,"longitude":116.4}.
                    sendEvent("Esn_Choose_Map_Result_Notification", obj.toString());
                }
            }
        } else if(requestCode == REQUEST_CHOOSE_PICTURE)
        {
            // The result code is not checked here; any intent with an "all_path" array queues one
            // upload entry per path.
            if (data != null ) {
                String[] stringArrayExtra = data.getStringArrayExtra("all_path");
                for (String p : stringArrayExtra) {
                    // Each path becomes an entry of two pairs, file_upload and listType "1";
                    // picking three images adds three entries, which go out in one job.
                    List<ExtraNameValuePair> params = new ArrayList<ExtraNameValuePair>();
                    params.add(new ExtraNameValuePair("file_upload", p));
                    params.add(new ExtraNameValuePair("listType", "1"));
                    uploadRequests.add(params);
                }
                if (uploadRequests != null && uploadRequests.size() > 0) {
                    // The queued entries are uploaded together.
                    uploadFiles();
                }
            }
        } else if(requestCode == REQUEST_TAKE_PHOTO)
        {
            if(resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(photoPath))
            {
                // The photo is decoded using the screen size and passed to compressAndGenImage
                // with the same path. A compression failure only shows a toast, and the entry
                // below is still queued with photoPath.
                Bitmap smallBitmapForPath = BitmapUtils.getSmallBitmapForPath(this, photoPath, DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this));
                try {
                    BitmapUtils.compressAndGenImage(smallBitmapForPath, photoPath, Integer.MAX_VALUE);
                } catch (IOException e) {
                    ToastUtil.showShortToast(this, context.getResources().getString(R.string.app_picture_zip_failed));
                    e.printStackTrace();
                }
                List<ExtraNameValuePair> params = new ArrayList<ExtraNameValuePair>();
                params.add(new ExtraNameValuePair("file_upload", photoPath));
                params.add(new ExtraNameValuePair("listType", "1"));
                uploadRequests.add(params);

                if (uploadRequests != null && uploadRequests.size() > 0) {
                    uploadFiles();
                }
                String[] paths = new String[]{photoPath};
                // Scanning registers the new photo with the media store so other apps can find it.
                MediaScannerConnection.scanFile(this, paths, null, null);
            }
        } else if(requestCode == REQUEST_CHOOSE_CONTACT)
        {
            // Every outcome emits Esn_Get_One_Contact_Info_Notification. Success carries error
            // code "0" and the ContactUser; a null intent, URI or queried contact gives "-1" with
            // a description.
            Jmodel jmodel = new Jmodel();
            if(data == null)
            {
                jmodel.setError_code("-1");
                jmodel.setError_description("获取联系人intent为空");
            } else {
                Uri uri = data.getData();
                if(uri == null)
                {
                    jmodel.setError_code("-1");
                    jmodel.setError_description("获取联系人uri为空");
                } else {
                    ContactUser contact = ContactHelper.queryContact(uri);
                    if(contact == null ) {
                        jmodel.setError_code("-1");
                        jmodel.setError_description("获取联系人信息为空");
                    } else {
                        jmodel.setError_code("0");
                        jmodel.setData(contact);
                    }
                }
            }
            sendEvent("Esn_Get_One_Contact_Info_Notification", jmodel.toJson());
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK)
            {

                if (data == null) {
                    sendEvent("Esn_Choose_Map_Result_Notification", "choose map data found");
                } else {

                    String addrStr = data.getStringExtra("addrstr");
                    double latitude = data.getDoubleExtra("latitude", -1);
                    double longitude = data.getDoubleExtra("longitude", -1);
                    String subAddress = data.getStringExtra("subAddress");
                    JSONObject obj = new JSONObject();

                    try {
                        obj.put("address", addrStr);
                        obj.put("subAddress", subAddress);
                        obj.put("latitude", latitude);
                        obj.put("longitude", longitude);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendEvent("Esn_Choose_Map_Result_Notification", obj.toString());
                }
            }
        } else if(requestCode == REQUEST_SCAN_CARD)
        {
            // Only the first path of "all_path" is scanned; a missing or empty array sends no
            // event.
            if (data != null ) {
                String[] stringArrayExtra = data.getStringArrayExtra("all_path");
                if (stringArrayExtra != null && stringArrayExtra.length > 0) {
                    // This local shadows the photoPath field, which is left unchanged.
                    String photoPath = stringArrayExtra[0];
                    scanCardAsync(photoPath);
                }
            }
        } else if(requestCode == REQUEST_TAKE_PHOTO_FOR_CARD)
        {
            // Same compression and media scan as REQUEST_TAKE_PHOTO, but the file goes to card
            // scanning instead of the upload queue.
            if(resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(photoPath))
            {
            Bitmap smallBitmapForPath = BitmapUtils.getSmallBitmapForPath(this, photoPath, DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this));
            try {
                BitmapUtils.compressAndGenImage(smallBitmapForPath, photoPath, Integer.MAX_VALUE);
            } catch (IOException e) {
                ToastUtil.showShortToast(this, context.getResources().getString(R.string.app_picture_zip_failed));
                e.printStackTrace();
            }

            String[] paths = new String[]{photoPath};
            MediaScannerConnection.scanFile(this, paths, null, null);
            scanCardAsync(photoPath);
        }
    }
}

    /**
     * The full queue is serialized to JSON as one UploadFileJob. The list is emptied once the job
     * is queued.
     */
    private void uploadFiles() {
        JobManagerWrapper.getInstance().getJobManager().addJobInBackground(new UploadFileJob(GsonUtils.toJson(uploadRequests)));
        // Clearing right after queueing keeps the next call from sending these entries again; the
        // job holds its own JSON copy.
        uploadRequests.clear();
    }

    /**
     * Returns null when Base64 encoding or the request throws. The exception is only printed, so
     * the caller sees null data rather than an error code.
     */
    private ScanCardBean scanCardFile(String path, String apiUrl, String accessToken) {
        ScanCardBean result = null;
        try {
            String encodeFile = Base64Utils.encodeFile(path);
            ScanCardBean scanCardBean = requestScanCard(apiUrl, accessToken, encodeFile);
            result = scanCardBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The result's code is always the HTTP status. The body is read only for 200, so any other
     * status returns a bean that has just the code set.
     */
    public ScanCardBean requestScanCard(String apiUrl, String accessToken, String param)
            throws Exception {
        ScanCardBean result = new ScanCardBean();
        URL url = new URL(apiUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST"); // 设置成POST方式
        connection.setRequestProperty("accesstoken", accessToken);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        connection.connect();
        OutputStream out = connection.getOutputStream();
        // Base64 text contains '+', '/' and '=', which must be URL-encoded in a form body. After
        // encoding the body is plain ASCII, so getBytes with the default charset yields the same
        // bytes.
        String s = "image=" + URLEncoder.encode(param, "UTF-8");
        out.write(s.getBytes());
        out.flush();
        out.close();
        byte[] byteTmp = new byte[2048];
        try {
            int responseCode = connection.getResponseCode();
            result.setCode(responseCode);
            if (responseCode == 200) { // 说明成功
                InputStream in = connection.getInputStream();
                // 将读取的内容保存至ByteArrayOutputStream中
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int len = 0;
                try {
                    // Copies the response in 2048-byte chunks until read returns -1.
                    while ((len = in.read(byteTmp)) != -1) {
                        byteArrayOutputStream.write(byteTmp, 0, len);
                    }
                } finally {
                    in.close();
                }
                byteArrayOutputStream.close();
                // toString decodes the bytes with the platform default charset.
                result.setResult(byteArrayOutputStream.toString());
            }
        } finally {
            // disconnect runs even when reading fails; the exception then passes up to
            // scanCardFile.
            connection.disconnect();
        }
        return result;
    }

    /**
     * Network I/O must stay off the main thread, so the request runs as a single WORK_THREAD task
     * and sendEvent is called from that worker. If WorkManager throws one of the three exceptions,
     * it is only printed and no event is sent.
     */
    private void scanCardAsync(final String path) {
        try {
            WorkManager.getInstance()
                    .beginWith(WorkType.WORK_THREAD, new ITask() {
                        @Override
                        public WorkData run(WorkData workData) {
                            Jmodel jmodel = new Jmodel();
                            // With either credential empty, the event carries error code "-1" and
                            // no request is made.
                            if (!TextUtils.isEmpty(apiUrl) && !TextUtils.isEmpty(accessToken)) {
                                ScanCardBean scanCardBean = scanCardFile(path, apiUrl, accessToken);
                                // No error code is set on this path. Data may be null if
                                // scanCardFile failed, or a bean whose code is the HTTP status.
                                jmodel.setData(scanCardBean);
                            } else {
                                jmodel.setError_code("-1");
                                jmodel.setError_description("入参为空 " + apiUrl + accessToken);
                            }
                            sendEvent("Esn_Scan_Card_Notification", GsonUtils.toJson(jmodel));
                            return workData;
                        }
                    })
                    .enqueue();
        } catch (FirstWorkAlreadyExistException e) {
            e.printStackTrace();
        } catch (FirstWorkIsEmptyExistException e) {
            e.printStackTrace();
        } catch (TooMuchWorkHeadException e) {
            e.printStackTrace();
        }
    }

    /**
     * The chosen contact comes back in onActivityResult under REQUEST_CHOOSE_CONTACT.
     */
    public void pickContact() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        startActivityForResult(intent, REQUEST_CHOOSE_CONTACT);
    }

    public void requestLocationPermission() {
        // Location starts if either permission was granted, so coarse alone is enough; if neither
        // was granted, an error is sent on the location event.
        requestPermission(REQUEST_ACCESS_FINE_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] success, String[] fail) {
                if (success != null && success.length > 0) {
                    startLocation();
                } else {
                    Jmodel jmodel = new Jmodel();
                    jmodel.setError_code("-1");
                    jmodel.setError_description("没有权限");
                    sendEvent("Esn_Get_Current_Location_Notification", jmodel.toJson());
                }
            }
        });
    }

    public void requestCameraPermission() {
        // Only reports the outcome on Esn_Get_Picture_Permission_Notification; it does not open
        // the camera itself.
        requestPermission(REQUEST_ACCESS_CAMERA, new String[]{
                        Manifest.permission.CAMERA
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.RECORD_AUDIO},
                new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] success, String[] fail) {
                        Jmodel jmodel = new Jmodel();
                        // Success means camera plus at least one other of the four permissions
                        // was granted. The event is sent either
                        // way, and on success the Jmodel has no error fields set.
                        if (success == null || success.length < 2
                                || !Arrays.asList(success).contains(Manifest.permission.CAMERA)) {
                            jmodel.setError_code("-1");
                            jmodel.setError_description("没有权限");
                        }
                        sendEvent("Esn_Get_Picture_Permission_Notification", jmodel.toJson());
                    }
                });
    }

    /**
     * One locator is kept. Its listener sends one event per callback and then stops the locator,
     * so a later call here starts it again for another fix.
     */
    private void startLocation() {
        if (locationHelper == null) {
            locationHelper = new AMapLocator();
            locationHelper.init(this, createLocationOption(), new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Jmodel jmodel = new Jmodel();
                    // In AMap an error code of 0 means success; the data map then carries address,
                    // latitude and longitude.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        String address = aMapLocation.getAddress();
                        double lat = aMapLocation.getLatitude();
                        double lon = aMapLocation.getLongitude();
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("address", address);
                        data.put("latitude", lat);
                        data.put("longitude", lon);
                        jmodel.setError_code("0");
                        jmodel.setData(data);
                    } else {
                        jmodel.setError_code("-1");
                        jmodel.setError_description("定位失败");
                    }
                    sendEvent("Esn_Get_Current_Location_Notification", jmodel.toJson());
                    if (locationHelper != null) {
                        locationHelper.stop();
                    }
                }
            });
        }
        locationHelper.start();
    }

    @NonNull
    private AMapLocationClientOption createLocationOption() {
        // Built once and cached: high-accuracy mode with the location cache turned off, so a fix
        // is not served from a cached position.
        if (locationOption == null) {
            locationOption = new AmapLocationOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setLocationCacheEnable(false);
        }
        return locationOption;
    }


    /**
     * EventBus calls this on the main thread for every Jmodel posted while the activity is
     * registered. Clearing drops any entries still queued, and the empty photoPath makes later
     * camera results be ignored until setPhotoPath runs again.
     */
    public void onEventMainThread(Jmodel jmodel) {
        sendEvent("Esn_Get_Camera_Photo_Info_Notification", GsonUtils.toJson(jmodel));
        uploadRequests.clear();
        photoPath = "";
    }

    /**
     * moduleName here is the bundle asset name and reactModuleName the registered JavaScript
     * component, matching the extras onCreate reads. A null context returns without doing
     * anything, and appId is added only when authorize is true.
     */
    public static void start(Context context, String moduleName, String reactModuleName, Bundle params, boolean authorize, String appId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RnActivity.class);
        intent.putExtra("react_bundle_asset_name", moduleName);
        intent.putExtra("react_module_name", reactModuleName);
        intent.putExtra("react_bundle_extra", params);
        if (authorize) {
            intent.putExtra("diwork_license_validate_appid", appId);
        }
        // On Android 6.0 and later, without overlay permission the overlay settings screen opens
        // instead and this activity is not started, so the caller has to call start again. Any
        // failure to open settings is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            try {
                context.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + context.getPackageName())));
            } catch (Exception e) {
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Emits through RCTDeviceEventEmitter, so JavaScript listeners receive params as a string. The
     * React context must already be loaded, because getCurrentReactContext is dereferenced
     * directly.
     */
    public void sendEvent(String eventName, String params) {
        reactInstanceManager.getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
