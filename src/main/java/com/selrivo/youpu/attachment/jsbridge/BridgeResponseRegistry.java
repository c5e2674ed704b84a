package com.selrivo.youpu.attachment.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.selrivo.youpu.attachment.BrowserContextDelegate;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.view.WebViewWrapper;
import com.selrivo.youpu.vo.h5.NavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenu;
import com.galnovex.chaoke.base.esn.attachment.AbsWebBrowserFromAPICloud;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.view.HorizontalProgressBar;
import com.galnovex.chaoke.base.esn.view.NavBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页 JS 调用的分发表：页面发来 {"function": 名称, "parameters": {...}}，
 * 按名称建出对应的处理类（BaseJsHandler 子类）处理并回复网页。
 * 处理类在页面存活期间保留，接收 onActivityResult、返回键、暂停和销毁。
 */
public class BridgeResponseRegistry {

    private static final String TAG = "BridgeResponseRegistry";

    /** 按名称建出处理类 */
    public interface HandlerFactory {
        BaseJsHandler create(WVJBWebViewClient.WVJBResponseCallback callback, String name);
    }

    private static final Map<String, HandlerFactory> FACTORIES = new HashMap<>();

    /** 老桥（jsbridge.handlers），读取整个消息，参数在 "parameters" 中 */
    public static final String[] oldBridgeNames = {
            "accessData", "addMail", "alert", "bindDiscussion", "bindPhone",
            "callContact", "capture", "checkInstalledApps", "checking", "chooseDocFile",
            "cityPicker", "closeOverlay", "cloudAlarm", "cloudAlarmStatus", "confirm",
            "contactIds", "contactSelect", "contacts", "contactsLookup", "contactsQuery",
            "copyText", "decrypt", "deleteFile", "diworkOutSign", "encrypt",
            "esnOutSign", "faceRecog", "faceRecog2", "fetchWorkbenchApp", "fileBrowser",
            "fileOpen", "fileStatus", "fileUpload", "generateSignShortcut", "getAppCode",
            "getAppInfo", "getComponentList", "getDeviceInfo", "getDeviceUUID", "getHhtQrCode",
            "getImageBase64", "getUUID", "getUserInfo", "getWebToken", "getWifiInfo",
            "groupFeed", "hidePreloader", "hideView", "imageBrowse", "imageDownload",
            "imagePick", "imageSelect", "launchApp", "livePush", "liveVideo",
            "loginInfo", "mapChoose", "mediaPick", "meetingInfo", "meetingInviteShare",
            "meetingPassword", "multiCall", "navBar", "navMenu", "netTime",
            "openAppMarket", "openChat", "openTaskComment", "pedometer", "photoUpload",
            "pluginOpen", "previewFile", "previewImImage", "prompt", "rn",
            "scanApplication", "scanQr", "scanQrConfig", "schedule", "screenshot",
            "selectDialog", "selectMemberFromImGroup", "selectMemberFromImGroupNew", "selectQunzu", "selectUser",
            "selectUsers", "sendHonourPublicPacketMessage", "sendHonourRainMessage", "sendHonourRedPacketMessage", "sendHonourSharePacketMessage",
            "setRefreshResult", "shareLightAppMessage", "shareMenu", "showDocFiles", "showPreloader",
            "singleCall", "startGroupChat", "summerApp", "taskEdit", "taskLog",
            "taskUser", "timeDialog", "toast", "token", "uploadDocFile",
            "userInfo2", "userProfile", "videoPlay", "webBrowser", "wpsInstalled",
            "wpsOpen", "xiaoyou"
    };

    /** 新桥（jsbridge.outbridge），直接读取参数 */
    public static final String[] newBridgeNames = {
            "NCCbindSensor", "NCCcollectRev", "NCCcollectTmp", "NCCcollectVib", "NCCconnectBle",
            "NCCdisconnectBle", "NCCgetBindedSensor", "NCCgetConnectStatus", "NCCregisterConnectStatusListener", "NCCrelease",
            "NCCsearchBleClient", "NCCstopCollect", "addImageWaterMark", "aesDecrypt", "aesEncrypt",
            "alipayPayment", "announceDetail", "announceReply", "backIntercept", "batchDataCollector",
            "bindSensor", "bluetoothClose", "bluetoothConnect", "bluetoothEnable", "bluetoothInit",
            "bluetoothPrint", "bluetoothScan", "bluetoothStatus", "bridgeCheck", "cacheImage",
            "callPhone", "canGoBack", "capsuleStyle", "captureScreen", "castStatus",
            "chatUser", "chatUser2", "checkPermission", "chooseAllContacts", "chooseContacts",
            "chooseFile", "chooseFileFromLibrary", "chooseGroupContacts", "chooseImage", "chooseImageToServer",
            "chooseImages", "chooseLibraryFiles", "chooseLocalFileToServer", "chooseLocalFiles", "chooseMap",
            "chooseMember", "chooseUserOrGroupFromChat", "citySelect", "clearStorage", "closeActivity",
            "closeWindow", "closeXiaoyouChat", "collectRev", "collectTmp", "collectVib",
            "composeMail", "connectBle", "contactsSelect", "continuousShoot", "continuousShoot2",
            "createFeedComponent", "createNewSchedule", "createSchedule", "createShortcut", "createSpace",
            "customScan", "customSettings", "customization", "dateTimePicker", "decryptData",
            "deviceInfo", "dialog", "disconnectBle", "encryptData", "executeSql",
            "faceDetect", "faceVerify", "feedOperate", "feedSelect", "fileDelete",
            "fileDownload", "gestureSetting", "getBindedSensor", "getCacheData", "getCachedImage",
            "getConnectStatus", "getImageData", "getLocation", "getLocationInfo", "getNetworkType",
            "getOAuthCode", "getQrInfo", "getStorage", "groupChat", "httpRequest",
            "imageAddWatermark", "imageCompress", "imagePreview", "intelligentBot", "jumpPermissionPage",
            "library", "lifecycle", "localFile", "localFilePicker", "mapLocation",
            "mapLocationPicker", "mapShow", "markAndNavigationDestination", "mediaStop", "navBarHeight",
            "navBarStyle", "networkMode", "networkStatus", "newSchedule", "openApp",
            "openAppSetting", "openApplet", "openChatByGroupId", "openChatByUserId", "openDocument",
            "openGroupFeed", "openLibraryFiles", "openPlugin", "openScanner", "openWebBrowser",
            "orientation", "orientation2", "pageQzId", "pdaScan", "pdaScan2",
            "previewDoc", "pullToRefresh", "qrScan", "recordAudio", "refreshComplete",
            "registerConnectStatusListener", "release", "removeStorage", "rfidConnect", "rfidDisconnect",
            "saveBase64Image", "saveRemoteImage", "scanBarcode", "scanQrCode", "scanQrCode2",
            "scanType", "scanType2", "scheduleDetail", "scheduleDetail2", "screenMirror",
            "screenShot", "screenShotListen", "searchBleClient", "selectContacts", "selectDept",
            "selectGroup", "sendImage", "sendImageMessages", "sendMiniMail", "setStorage",
            "shakeListener", "share", "share2", "shareSheet", "showToast",
            "smileDetect", "smileIdentify", "smileVerify", "speechRecognize", "speechStop",
            "startLocationService", "statusBarInfo", "statusBarStyle", "stopCollect", "stopLocationService",
            "stopPlayback", "stopScreenMirror", "stopSpeechSyn", "theme", "titleDialog",
            "todoItemDone", "uploadFile", "userAgent", "userInfo", "userToken",
            "userToken2", "verifyGesture", "version", "vibrate", "videoPicker",
            "videoUploader", "viewDoc", "viewScheduleDetail", "viewScheduleList", "viewUserInfo",
            "voicePlay", "voiceRecognize", "voiceRecord", "voiceRecord2", "voiceToText",
            "waterMark", "weChatAuth", "weChatInvoice", "webPage", "workbench",
            "wpsPreview", "xiaoyouSpeak"
    };

    static {
        register("NCCbindSensor", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCcollectRev", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCcollectTmp", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCcollectVib", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCconnectBle", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCdisconnectBle", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCgetBindedSensor", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCgetConnectStatus", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCregisterConnectStatusListener", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCrelease", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCsearchBleClient", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("NCCstopCollect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("accessData", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.AccessDataHandler(cb));
        register("addImageWaterMark", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ImageAddWatermarkBridge(cb));
        register("addMail", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.AddMailHandler(cb));
        register("aesDecrypt", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.AesDecryptBridge(cb));
        register("aesEncrypt", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.AesEncryptBridge(cb));
        register("alert", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.DialogHandler(cb, name));
        register("alipayPayment", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.AlipayPaymentBridge(cb));
        register("announceDetail", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.AnnounceDetailBridge(cb));
        register("announceReply", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.AnnounceReplyBridge(cb));
        register("backIntercept", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.BackInterceptBridge(cb));
        register("batchDataCollector", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.BatchDataCollector(cb));
        register("bindDiscussion", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.BindDiscussionHandler(cb));
        register("bindPhone", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.BindPhoneBridge(cb));
        register("bindSensor", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("bluetoothClose", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.BluetoothCloseBridge(cb));
        register("bluetoothConnect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.BluetoothConnectBridge(cb));
        register("bluetoothEnable", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.BluetoothEnableBridge(cb));
        register("bluetoothInit", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.BluetoothInitBridge(cb));
        register("bluetoothPrint", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.BluetoothPrintBridge(cb));
        register("bluetoothScan", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.BluetoothScanBridge(cb));
        register("bluetoothStatus", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.BluetoothStatusBridge(cb));
        register("bridgeCheck", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.BridgeCheckBridge(cb));
        register("cacheImage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CacheImageBridge(cb));
        register("callContact", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.CallContactHandler(cb));
        register("callPhone", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CallPhoneBridge(cb));
        register("canGoBack", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CanGoBackBridge(cb));
        register("capsuleStyle", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CapsuleStyleHandler(cb));
        register("capture", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.CaptureHandler(cb));
        register("captureScreen", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CaptureScreenHandler(cb));
        register("castStatus", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CastStatusBridge(cb));
        register("chatUser", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChatUserBridge(cb));
        register("chatUser2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChatUserBridge2(cb));
        register("checkInstalledApps", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.AppDeviceHandler(cb, name));
        register("checkPermission", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CheckPermissionBridge(cb));
        register("checking", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.CheckingHandler(cb));
        register("chooseAllContacts", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SelectContactsHandler(cb));
        register("chooseContacts", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SelectContactsBridge(cb));
        register("chooseDocFile", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ChooseDocFileBridge(cb));
        register("chooseFile", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseFileBridge(cb));
        register("chooseFileFromLibrary", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseFileFromLibraryBridge(cb));
        register("chooseGroupContacts", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseMemberBridge(cb));
        register("chooseImage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseImageBridge(cb));
        register("chooseImageToServer", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseImageToServerHandler(cb));
        register("chooseImages", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseImageBridge(cb));
        register("chooseLibraryFiles", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseFileFromLibraryBridge(cb));
        register("chooseLocalFileToServer", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.UploadFileBridge(cb));
        register("chooseLocalFiles", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseFileBridge(cb));
        register("chooseMap", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.MapLocationPicker(cb));
        register("chooseMember", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseMemberBridge(cb));
        register("chooseUserOrGroupFromChat", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChatUserBridge2(cb));
        register("cityPicker", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.CityPickerHandler(cb));
        register("citySelect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CitySelectBridge(cb));
        register("clearStorage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ClearStorageBridge(cb));
        register("closeActivity", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CloseActivity(cb));
        register("closeOverlay", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.CloseOverlayBridgeHandler(cb));
        register("closeWindow", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CloseWindowBridge(cb));
        register("closeXiaoyouChat", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CloseXiaoyouChat(cb));
        register("cloudAlarm", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.CloudAlarmHandler(cb));
        register("cloudAlarmStatus", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.CloudAlarmStatusBridge(cb));
        register("collectRev", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("collectTmp", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("collectVib", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("composeMail", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ComposeMailHandler(cb));
        register("confirm", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.DialogHandler(cb, name));
        register("connectBle", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("contactIds", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ContactIdsBridgeHandler(cb));
        register("contactSelect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ContactSelectHandler(cb));
        register("contacts", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ContactsHandler(cb));
        register("contactsLookup", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ContactsLookupHandler(cb));
        register("contactsQuery", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ContactsQueryBridge(cb));
        register("contactsSelect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.handlers.ContactsSelectBridgeHandler(cb));
        register("continuousShoot", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ContinuousShootBridge(cb));
        register("continuousShoot2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ContinuousShootBridge2(cb));
        register("copyText", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.CopyTextBridgeHandler(cb));
        register("createFeedComponent", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.FeedOperateBridge(cb));
        register("createNewSchedule", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CreateScheduleBridge(cb));
        register("createSchedule", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CreateScheduleBridge(cb));
        register("createShortcut", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CreateShortcutBridge(cb));
        register("createSpace", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CreateSpaceBridge(cb));
        register("customScan", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CustomScanBridge(cb));
        register("customSettings", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CustomSettingsBridge(cb));
        register("customization", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CustomizationBridge(cb));
        register("dateTimePicker", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.DateTimePickerBridge(cb));
        register("decrypt", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.EncryptHandler(cb, name));
        register("decryptData", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.AesDecryptBridge(cb));
        register("deleteFile", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.DeleteFileHandler(cb));
        register("deviceInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.DeviceInfoBridge(cb));
        register("dialog", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.DialogBridge(cb));
        register("disconnectBle", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("diworkOutSign", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.DiworkOutSignHandler(cb));
        register("encrypt", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.EncryptHandler(cb, name));
        register("encryptData", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.AesEncryptBridge(cb));
        register("esnOutSign", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.EsnOutSignHandler(cb));
        register("executeSql", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ExecuteSqlBridge(cb));
        register("faceDetect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.FaceDetectBridge(cb));
        register("faceRecog", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.FaceRecogHandler(cb));
        register("faceRecog2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.FaceRecogHandler2(cb));
        register("faceVerify", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.FaceVerifyBridge(cb));
        register("feedOperate", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.FeedOperateBridge(cb));
        register("feedSelect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.FeedSelectBridge(cb));
        register("fetchWorkbenchApp", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.FetchWorkbenchAppHandler(cb));
        register("fileBrowser", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.LibraryFileHandler(cb, name));
        register("fileDelete", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.FileDeleteBridge(cb));
        register("fileDownload", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.FileDownloadBridge(cb));
        register("fileOpen", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.FileOpenBridge(cb));
        register("fileStatus", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.FileStatusHandler(cb));
        register("fileUpload", (cb, name) -> com.selrivo.youpu.attachment.jsbridge.handlers.FileUploadHandler.getInstance(cb));
        register("generateSignShortcut", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ShortcutHandler(cb, name));
        register("gestureSetting", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GestureSettingHandler(cb));
        register("getAppCode", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.GetAppCodeBridge(cb));
        register("getAppInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.GetAppInfoBridge(cb));
        register("getBindedSensor", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("getCacheData", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GetCacheDataBridge(cb));
        register("getCachedImage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GetCachedImageBridge(cb));
        register("getComponentList", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.GetComponentListBridge(cb));
        register("getConnectStatus", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("getDeviceInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.AppDeviceHandler(cb, name));
        register("getDeviceUUID", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.AppDeviceHandler(cb, name));
        register("getHhtQrCode", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.GetHhtQrCodeBridge(cb));
        register("getImageBase64", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.GetImageBase64Bridge(cb));
        register("getImageData", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GetImageDataBridge(cb));
        register("getLocation", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GetLocationBridge(cb));
        register("getLocationInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GetLocationInfoBridge(cb));
        register("getNetworkType", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GetNetworkTypeBridge(cb));
        register("getOAuthCode", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GetOAuthCodeBridge(cb));
        register("getQrInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GetQrInfoBridge(cb));
        register("getStorage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GetStorage(cb));
        register("getUUID", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.AppDeviceHandler(cb, name));
        register("getUserInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.GetUserInfoBridge(cb));
        register("getWebToken", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.GetWebTokenBridge(cb));
        register("getWifiInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.AppDeviceHandler(cb, name));
        register("groupChat", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GroupChatBridge(cb));
        register("groupFeed", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.GroupFeedBridgeHandler(cb));
        register("hidePreloader", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.DialogHandler(cb, name));
        register("hideView", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.HideViewHandler(cb));
        register("httpRequest", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.HttpRequestBridge(cb));
        register("imageAddWatermark", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ImageAddWatermarkBridge(cb));
        register("imageBrowse", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ImageBrowseHandler(cb));
        register("imageCompress", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ImageCompressBridge(cb));
        register("imageDownload", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ImageDownloadHandler(cb));
        register("imagePick", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ImagePickHandler(cb));
        register("imagePreview", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ImagePreviewHandler(cb));
        register("imageSelect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ImageSelectHandler(cb));
        register("intelligentBot", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.IntelligentBotHandler(cb));
        register("jumpPermissionPage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.JumpPermissionPageBridge(cb));
        register("launchApp", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.AppDeviceHandler(cb, name));
        register("library", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.LibraryHandler(cb));
        register("lifecycle", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.LifecycleBridge(cb));
        register("livePush", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.LivePushBridge(cb));
        register("liveVideo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.LiveVideoBridge(cb));
        register("localFile", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.LocalFileBridge(cb));
        register("localFilePicker", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.LocalFilePicker(cb));
        register("loginInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.LoginInfoBridge(cb));
        register("mapChoose", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.MapChooseHandler(cb));
        register("mapLocation", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.MapLocationBridge(cb));
        register("mapLocationPicker", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.MapLocationPicker(cb));
        register("mapShow", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.MapShowBridge(cb));
        register("markAndNavigationDestination", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.MapShowBridge(cb));
        register("mediaPick", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.MediaPickHandler(cb));
        register("mediaStop", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.MediaStopBridge(cb));
        register("meetingInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.MeetingInfoHandler(cb));
        register("meetingInviteShare", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.MeetingInviteShareHandler(cb));
        register("meetingPassword", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.MeetingPasswordHandler(cb));
        register("multiCall", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.MultiCallHandler(cb));
        register("navBar", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.NavBarHandler(cb));
        register("navBarHeight", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.NavBarHeightBridge(cb));
        register("navBarStyle", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.NavBarStyleHandler(cb));
        register("navMenu", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.NavMenuBridgeHandler(cb));
        register("netTime", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.NetTimeHandler(cb));
        register("networkMode", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.NetworkModeBridge(cb));
        register("networkStatus", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.NetworkStatusBridge(cb));
        register("newSchedule", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.NewScheduleHandler(cb));
        register("openApp", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OpenApp(cb));
        register("openAppMarket", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.OpenAppMarketHandler(cb));
        register("openAppSetting", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OpenAppSettingBridge(cb));
        register("openApplet", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OpenAppletBridge(cb));
        register("openChat", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.OpenChatHandler(cb));
        register("openChatByGroupId", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.GroupChatBridge(cb));
        register("openChatByUserId", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ChatUserBridge(cb));
        register("openDocument", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OpenDocumentHandler(cb));
        register("openGroupFeed", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OpenGroupFeedBridge(cb));
        register("openLibraryFiles", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.LibraryHandler(cb));
        register("openPlugin", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OpenPlugin(cb));
        register("openScanner", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OpenScanner(cb));
        register("openTaskComment", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.OpenTaskCommentHandler(cb));
        register("openWebBrowser", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OpenWebBrowserHandler(cb));
        register("orientation", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OrientationBridge(cb));
        register("orientation2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OrientationBridge2(cb));
        register("pageQzId", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.PageQzIdBridge(cb));
        register("pdaScan", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.PdaScanBridge(cb));
        register("pdaScan2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.PdaScanBridge2(cb));
        register("pedometer", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.PedometerBridge(cb));
        register("photoUpload", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.PhotoUploadHandler(cb));
        register("pluginOpen", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.PluginOpenBridge(cb));
        register("previewDoc", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ViewDocHandler(cb));
        register("previewFile", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.LibraryFileHandler(cb, name));
        register("previewImImage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.BusinessMessageHandler(cb, name));
        register("prompt", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.DialogHandler(cb, name));
        register("pullToRefresh", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.PullToRefreshBridge(cb));
        register("qrScan", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.QrScanHandler(cb));
        register("recordAudio", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.RecordAudioBridge(cb));
        register("refreshComplete", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.RefreshCompleteBridge(cb));
        register("registerConnectStatusListener", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("release", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("removeStorage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.RemoveStorage(cb));
        register("rfidConnect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.RfidConnectBridge(cb));
        register("rfidDisconnect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.RfidDisconnectBridge(cb));
        register("rn", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.RnBridge(cb));
        register("saveBase64Image", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SaveBase64ImageBridge(cb));
        register("saveRemoteImage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SaveRemoteImageBridge(cb));
        register("scanApplication", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ScanApplicationBridge(cb));
        register("scanBarcode", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ScanBarcodeHandler(cb));
        register("scanQr", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ScanQrHandler(cb));
        register("scanQrCode", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ScanQrCodeBridge(cb));
        register("scanQrCode2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ScanQrCodeBridge2(cb));
        register("scanQrConfig", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ScanQrConfigHandler(cb));
        register("scanType", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ScanTypeBridge(cb));
        register("scanType2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ScanTypeBridge2(cb));
        register("schedule", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ScheduleBridge(cb));
        register("scheduleDetail", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ScheduleDetailHandler(cb));
        register("scheduleDetail2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ScheduleDetailHandler2(cb));
        register("screenMirror", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ScreenMirrorBridge(cb));
        register("screenShot", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.CaptureScreenHandler(cb));
        register("screenShotListen", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ScreenShotListenBridge(cb));
        register("screenshot", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ScreenshotHandler(cb));
        register("searchBleClient", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("selectContacts", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SelectContactsBridge(cb));
        register("selectDept", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SelectDeptHandler(cb));
        register("selectDialog", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.SelectDialogHandler(cb));
        register("selectGroup", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SelectGroupBridge(cb));
        register("selectMemberFromImGroup", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.BusinessMessageHandler(cb, name));
        register("selectMemberFromImGroupNew", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.BusinessMessageHandler(cb, name));
        register("selectQunzu", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.SelectQunzuHandler(cb));
        register("selectUser", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.SelectUserBridge(cb));
        register("selectUsers", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.SelectUsersBridge(cb));
        register("sendHonourPublicPacketMessage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.BusinessMessageHandler(cb, name));
        register("sendHonourRainMessage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.BusinessMessageHandler(cb, name));
        register("sendHonourRedPacketMessage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.BusinessMessageHandler(cb, name));
        register("sendHonourSharePacketMessage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.BusinessMessageHandler(cb, name));
        register("sendImage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SendImageHandler(cb));
        register("sendImageMessages", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SendImageHandler(cb));
        register("sendMiniMail", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ComposeMailHandler(cb));
        register("setRefreshResult", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.SetRefreshResultHandler(cb));
        register("setStorage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SetStorage(cb));
        register("shakeListener", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ShakeListenerHandler(cb));
        register("share", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ShareBridge(cb));
        register("share2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ShareBridge2(cb));
        register("shareLightAppMessage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.BusinessMessageHandler(cb, name));
        register("shareMenu", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.ShareMenuBridgeHandler(cb));
        register("shareSheet", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ShareSheetBridge(cb));
        register("showDocFiles", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.LibraryFileHandler(cb, name));
        register("showPreloader", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.DialogHandler(cb, name));
        register("showToast", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ShowToast(cb));
        register("singleCall", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.SingleCallHandler(cb));
        register("smileDetect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SmileIdentifyBridge(cb));
        register("smileIdentify", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SmileIdentifyBridge(cb));
        register("smileVerify", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SmileVerifyBridge(cb));
        register("speechRecognize", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SpeechRecognize(cb));
        register("speechStop", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SpeechStopBridge(cb));
        register("startGroupChat", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.StartGroupChatHandler(cb));
        register("startLocationService", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.StartLocationServiceBridge(cb));
        register("statusBarInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.StatusBarInfoBridge(cb));
        register("statusBarStyle", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.StatusBarStyleHandler(cb));
        register("stopCollect", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SensorBleBridge(cb, name));
        register("stopLocationService", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.StopLocationServiceBridge(cb));
        register("stopPlayback", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.StopPlaybackHandler(cb));
        register("stopScreenMirror", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.StopScreenMirrorBridge(cb));
        register("stopSpeechSyn", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SpeechStopBridge(cb));
        register("summerApp", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.SummerAppBridge(cb));
        register("taskEdit", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.TaskEditBridgeHandler(cb));
        register("taskLog", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.TaskLogHandler(cb));
        register("taskUser", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.TaskUserHandler(cb));
        register("theme", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ThemeHandler(cb));
        register("timeDialog", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.TimeDialogBridge(cb));
        register("titleDialog", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.TitleDialogHandler(cb));
        register("toast", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.DialogHandler(cb, name));
        register("todoItemDone", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.TodoItemDoneBridge(cb));
        register("token", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.TokenHandler(cb));
        register("uploadDocFile", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.LibraryFileHandler(cb, name));
        register("uploadFile", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.UploadFileBridge(cb));
        register("userAgent", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.UserAgentBridge(cb));
        register("userInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.UserInfoHandler(cb));
        register("userInfo2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.UserInfoHandler2(cb));
        register("userProfile", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.UserProfileHandler(cb));
        register("userToken", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.UserTokenBridge(cb));
        register("userToken2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.UserTokenBridge2(cb));
        register("verifyGesture", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.VerifyGesture(cb));
        register("version", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.VersionBridge(cb));
        register("vibrate", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.VibrateHandler(cb));
        register("videoPicker", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.VideoPicker(cb));
        register("videoPlay", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.VideoPlayHandler(cb));
        register("videoUploader", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.VideoUploader(cb));
        register("viewDoc", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ViewDocHandler(cb));
        register("viewScheduleDetail", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.ScheduleDetailHandler(cb));
        register("viewScheduleList", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.NewScheduleHandler(cb));
        register("viewUserInfo", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.UserProfileHandler(cb));
        register("voicePlay", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.VoicePlayBridge(cb));
        register("voiceRecognize", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.VoiceRecognizeHandler(cb));
        register("voiceRecord", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.VoiceRecordBridge(cb));
        register("voiceRecord2", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.VoiceRecordBridge2(cb));
        register("voiceToText", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.SpeechRecognize(cb));
        register("waterMark", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.WaterMarkBridge(cb));
        register("weChatAuth", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.WeChatAuthHandler(cb));
        register("weChatInvoice", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.WeChatInvoiceHandler(cb));
        register("webBrowser", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.WebBrowserHandler(cb));
        register("webPage", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.WebPageBridge(cb));
        register("workbench", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.handlers.WorkbenchBridgeHandler(cb));
        register("wpsInstalled", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.WpsInstalledHandler(cb));
        register("wpsOpen", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.WpsOpenHandler(cb));
        register("wpsPreview", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.OpenDocumentHandler(cb));
        register("xiaoyou", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.handlers.XiaoyouBridge(cb));
        register("xiaoyouSpeak", (cb, name) -> new com.selrivo.youpu.attachment.jsbridge.outbridge.XiaoyouSpeakBridge(cb));
    }

    private static void register(String name, HandlerFactory factory) {
        FACTORIES.put(name, factory);
    }

    public static boolean isSupported(String name) {
        return FACTORIES.containsKey(name);
    }

    private WebViewWrapper.BridgeWebViewClient client;
    private WebBrowserView host;
    /** 每个名称最近一次调用的处理类 */
    private final Map<String, BaseJsHandler> liveHandlers = new LinkedHashMap<>();
    /** 按 requestCode 等待界面结果的处理类 */
    private final SparseArray<BaseJsHandler> resultHandlers = new SparseArray<>();
    /** 上传任务等异步结果（Jmodel.id）对应的网页回调 */
    private final SparseArray<WVJBWebViewClient.WVJBResponseCallback> callbacks = new SparseArray<>();

    public BridgeResponseRegistry() {
    }

    public void bind(WebViewWrapper.BridgeWebViewClient client, WebBrowserView host) {
        this.client = client;
        this.host = host;
    }

    public WebViewWrapper.BridgeWebViewClient getClient() {
        return client;
    }

    public WebBrowserView getHost() {
        return host;
    }

    /**
     * 处理网页的一次调用。url 为发起调用的页面地址（仅记入日志）。
     */
    public void dispatch(String url, WebBrowserView view, JSONObject message, WVJBWebViewClient.WVJBResponseCallback callback) {
        if (message == null) {
            return;
        }
        String name = message.optString("function");
        EsnLogger.i(TAG, String.format("dispatch %s from %s", name, url));
        execute(name, view != null ? view : host, buildData(message), callback);
    }

    /**
     * APICloud 容器内网页（QZone 模块）的调用：宿主 Activity 来自 APICloud，其余交给绑定的宿主
     */
    public void executeFunctionFromAPICloud(String name, AbsWebBrowserFromAPICloud context, JSONObject param,
                                            WVJBWebViewClient.WVJBResponseCallback callback) {
        WebBrowserView view = new BrowserContextDelegate(context, host != null ? host : new ApiCloudHost(context));
        view.setExtra("API_CLOUD_URL", context.getUrl());
        view.setExtra("YOU_ZONE_TO_API_CLOUD_CALLBACK", context.getYouZoneToAPICloudCallback());
        JSONObject message = new JSONObject();
        try {
            message.put("function", name);
            message.put("parameters", param);
        } catch (JSONException e) {
            EsnLogger.e(TAG, e.getMessage(), e);
        }
        execute(name, view, buildData(message), callback);
    }

    private void execute(String name, WebBrowserView view, JSONObject data, WVJBWebViewClient.WVJBResponseCallback callback) {
        HandlerFactory factory = FACTORIES.get(name);
        if (factory == null) {
            EsnLogger.e(TAG, "unsupported function: " + name);
            if (callback != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("error_code", "404");
                    result.put("error_description", "function " + name + " not supported");
                } catch (JSONException e) {
                    EsnLogger.e(TAG, e.getMessage(), e);
                }
                callback.callback(result.toString());
            }
            return;
        }
        BaseJsHandler handler = factory.create(callback, name);
        liveHandlers.put(name, handler);
        handler.handle(view, data);
    }

    /**
     * 交给处理类的数据：参数对象的各字段，另带原消息的 "function" 和 "parameters"，
     * 老桥读 "parameters"，新桥直接读字段
     */
    private static JSONObject buildData(JSONObject message) {
        JSONObject data = new JSONObject();
        Object parameters = message.opt("parameters");
        try {
            if (parameters instanceof JSONObject) {
                JSONObject params = (JSONObject) parameters;
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    data.put(key, params.opt(key));
                }
            }
            data.put("function", message.optString("function"));
            if (parameters != null) {
                data.put("parameters", parameters);
            }
        } catch (JSONException e) {
            EsnLogger.e(TAG, e.getMessage(), e);
        }
        return data;
    }

    public void registerHandler(int requestCode, BaseJsHandler handler) {
        resultHandlers.put(requestCode, handler);
    }

    public void addActivityResultHandler(int requestCode, BaseJsHandler handler) {
        registerHandler(requestCode, handler);
    }

    public void registerActivityResultHandler(int requestCode, BaseJsHandler handler) {
        registerHandler(requestCode, handler);
    }

    public void addUploadCallback(int id, WVJBWebViewClient.WVJBResponseCallback callback) {
        callbacks.put(id, callback);
    }

    public WVJBWebViewClient.WVJBResponseCallback getCallback(int id) {
        return callbacks.get(id);
    }

    public void removeCallback(int id) {
        callbacks.remove(id);
    }

    /** 有处理类登记了该 requestCode 时只交给它，否则交给所有存活的处理类 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseJsHandler handler = resultHandlers.get(requestCode);
        if (handler != null) {
            resultHandlers.remove(requestCode);
            handler.onActivityResult(requestCode, resultCode, data);
            return;
        }
        for (BaseJsHandler h : new ArrayList<>(liveHandlers.values())) {
            h.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 有处理类拦下返回键（全屏播放等）时返回 true */
    public boolean onBackPressed() {
        boolean blocked = false;
        for (BaseJsHandler h : new ArrayList<>(liveHandlers.values())) {
            if (h.isBlocking()) {
                blocked = true;
            }
        }
        return blocked;
    }

    public void onPause() {
        for (BaseJsHandler h : new ArrayList<>(liveHandlers.values())) {
            h.reset();
        }
    }

    public void destroy() {
        List<BaseJsHandler> handlers = new ArrayList<>(liveHandlers.values());
        liveHandlers.clear();
        resultHandlers.clear();
        callbacks.clear();
        for (BaseJsHandler h : handlers) {
            h.release();
        }
    }

    /**
     * 没有绑定网页宿主时 APICloud 调用所用的宿主：只有 Activity 和参数
     */
    private static class ApiCloudHost implements WebBrowserView {
        private final AbsWebBrowserFromAPICloud context;
        private final Map<String, Object> params = new HashMap<>();

        ApiCloudHost(AbsWebBrowserFromAPICloud context) {
            this.context = context;
        }

        @Override
        public Activity getHostActivity() {
            return context.getActivity();
        }

        @Override
        public Fragment getHostFragment() {
            return null;
        }

        @Override
        public Context getContext() {
            return context.getActivity();
        }

        @Override
        public WebView getWebView() {
            return null;
        }

        @Override
        public FrameLayout getContainer() {
            return null;
        }

        @Override
        public PullToRefreshWebView getPullToRefreshWebView() {
            return null;
        }

        @Override
        public BridgeResponseRegistry getJsBridge() {
            return null;
        }

        @Override
        public void setJsBridge(BridgeResponseRegistry bridge) {
        }

        @Override
        public WebViewWrapper.BridgeWebViewClient getMenuProvider() {
            return null;
        }

        @Override
        public <T> void setExtra(String key, T value) {
            params.put(key, value);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getParam(String key) {
            return (T) params.get(key);
        }

        @Override
        public void putParam(String key, String value) {
            params.put(key, value);
        }

        @Override
        public void reload() {
        }

        @Override
        public boolean isResumed() {
            return context.getActivity() != null && !context.getActivity().isFinishing();
        }

        @Override
        public boolean isNavHidden() {
            return true;
        }

        @Override
        public void setPullToRefreshEnabled(boolean enabled) {
        }

        @Override
        public int getStatusBarStyle() {
            return 0;
        }

        @Override
        public NavBar getNavBar() {
            return null;
        }

        @Override
        public HorizontalProgressBar getProgressBar() {
            return null;
        }

        @Override
        public NavMenu getNavMenu() {
            return null;
        }

        @Override
        public void setNavMenu(NavMenu navMenu) {
        }

        @Override
        public void setNewNavMenu(NewNavMenu newNavMenu) {
        }

        @Override
        public boolean canGoBack2() {
            return false;
        }

        @Override
        public boolean isPageLoaded() {
            return true;
        }

        @Override
        public void setProgressVisible(boolean visible) {
        }

        @Override
        public boolean isHorizontal() {
            return false;
        }

        @Override
        public void setNavBarHidden(boolean hidden) {
        }

        @Override
        public void loadUrl2(String url) {
        }

        @Override
        public void setHeaders(Map<String, String> headers) {
        }

        @Override
        public void setReadyListener(com.selrivo.youpu.attachment.jsbridge.outbridge.NetworkModeBridge.ReadyListener listener) {
        }
    }
}
