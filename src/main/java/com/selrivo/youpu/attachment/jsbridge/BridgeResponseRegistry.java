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

    private static final String PACKAGE = "com.selrivo.youpu.attachment.jsbridge.";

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
        register("NCCbindSensor", "outbridge.SensorBleBridge");
        register("NCCcollectRev", "outbridge.SensorBleBridge");
        register("NCCcollectTmp", "outbridge.SensorBleBridge");
        register("NCCcollectVib", "outbridge.SensorBleBridge");
        register("NCCconnectBle", "outbridge.SensorBleBridge");
        register("NCCdisconnectBle", "outbridge.SensorBleBridge");
        register("NCCgetBindedSensor", "outbridge.SensorBleBridge");
        register("NCCgetConnectStatus", "outbridge.SensorBleBridge");
        register("NCCregisterConnectStatusListener", "outbridge.SensorBleBridge");
        register("NCCrelease", "outbridge.SensorBleBridge");
        register("NCCsearchBleClient", "outbridge.SensorBleBridge");
        register("NCCstopCollect", "outbridge.SensorBleBridge");
        register("accessData", "handlers.AccessDataHandler");
        register("addImageWaterMark", "outbridge.ImageAddWatermarkBridge");
        register("addMail", "handlers.AddMailHandler");
        register("aesDecrypt", "outbridge.AesDecryptBridge");
        register("aesEncrypt", "outbridge.AesEncryptBridge");
        register("alert", "handlers.DialogHandler");
        register("alipayPayment", "outbridge.AlipayPaymentBridge");
        register("announceDetail", "outbridge.AnnounceDetailBridge");
        register("announceReply", "outbridge.AnnounceReplyBridge");
        register("backIntercept", "outbridge.BackInterceptBridge");
        register("batchDataCollector", "outbridge.BatchDataCollector");
        register("bindDiscussion", "handlers.BindDiscussionHandler");
        register("bindPhone", "handlers.BindPhoneBridge");
        register("bindSensor", "outbridge.SensorBleBridge");
        register("bluetoothClose", "outbridge.BluetoothCloseBridge");
        register("bluetoothConnect", "outbridge.BluetoothConnectBridge");
        register("bluetoothEnable", "outbridge.BluetoothEnableBridge");
        register("bluetoothInit", "outbridge.BluetoothInitBridge");
        register("bluetoothPrint", "outbridge.BluetoothPrintBridge");
        register("bluetoothScan", "outbridge.BluetoothScanBridge");
        register("bluetoothStatus", "outbridge.BluetoothStatusBridge");
        register("bridgeCheck", "outbridge.BridgeCheckBridge");
        register("cacheImage", "outbridge.CacheImageBridge");
        register("callContact", "handlers.CallContactHandler");
        register("callPhone", "outbridge.CallPhoneBridge");
        register("canGoBack", "outbridge.CanGoBackBridge");
        register("capsuleStyle", "outbridge.CapsuleStyleHandler");
        register("capture", "handlers.CaptureHandler");
        register("captureScreen", "outbridge.CaptureScreenHandler");
        register("castStatus", "outbridge.CastStatusBridge");
        register("chatUser", "outbridge.ChatUserBridge");
        register("chatUser2", "outbridge.ChatUserBridge2");
        register("checkInstalledApps", "handlers.AppDeviceHandler");
        register("checkPermission", "outbridge.CheckPermissionBridge");
        register("checking", "handlers.CheckingHandler");
        register("chooseAllContacts", "outbridge.SelectContactsHandler");
        register("chooseContacts", "outbridge.SelectContactsBridge");
        register("chooseDocFile", "handlers.ChooseDocFileBridge");
        register("chooseFile", "outbridge.ChooseFileBridge");
        register("chooseFileFromLibrary", "outbridge.ChooseFileFromLibraryBridge");
        register("chooseGroupContacts", "outbridge.ChooseMemberBridge");
        register("chooseImage", "outbridge.ChooseImageBridge");
        register("chooseImageToServer", "outbridge.ChooseImageToServerHandler");
        register("chooseImages", "outbridge.ChooseImageBridge");
        register("chooseLibraryFiles", "outbridge.ChooseFileFromLibraryBridge");
        register("chooseLocalFileToServer", "outbridge.UploadFileBridge");
        register("chooseLocalFiles", "outbridge.ChooseFileBridge");
        register("chooseMap", "outbridge.MapLocationPicker");
        register("chooseMember", "outbridge.ChooseMemberBridge");
        register("chooseUserOrGroupFromChat", "outbridge.ChatUserBridge2");
        register("cityPicker", "handlers.CityPickerHandler");
        register("citySelect", "outbridge.CitySelectBridge");
        register("clearStorage", "outbridge.ClearStorageBridge");
        register("closeActivity", "outbridge.CloseActivity");
        register("closeOverlay", "handlers.CloseOverlayBridgeHandler");
        register("closeWindow", "outbridge.CloseWindowBridge");
        register("closeXiaoyouChat", "outbridge.CloseXiaoyouChat");
        register("cloudAlarm", "handlers.CloudAlarmHandler");
        register("cloudAlarmStatus", "handlers.CloudAlarmStatusBridge");
        register("collectRev", "outbridge.SensorBleBridge");
        register("collectTmp", "outbridge.SensorBleBridge");
        register("collectVib", "outbridge.SensorBleBridge");
        register("composeMail", "outbridge.ComposeMailHandler");
        register("confirm", "handlers.DialogHandler");
        register("connectBle", "outbridge.SensorBleBridge");
        register("contactIds", "handlers.ContactIdsBridgeHandler");
        register("contactSelect", "handlers.ContactSelectHandler");
        register("contacts", "handlers.ContactsHandler");
        register("contactsLookup", "handlers.ContactsLookupHandler");
        register("contactsQuery", "handlers.ContactsQueryBridge");
        register("contactsSelect", "outbridge.handlers.ContactsSelectBridgeHandler");
        register("continuousShoot", "outbridge.ContinuousShootBridge");
        register("continuousShoot2", "outbridge.ContinuousShootBridge2");
        register("copyText", "handlers.CopyTextBridgeHandler");
        register("createFeedComponent", "outbridge.FeedOperateBridge");
        register("createNewSchedule", "outbridge.CreateScheduleBridge");
        register("createSchedule", "outbridge.CreateScheduleBridge");
        register("createShortcut", "outbridge.CreateShortcutBridge");
        register("createSpace", "outbridge.CreateSpaceBridge");
        register("customScan", "outbridge.CustomScanBridge");
        register("customSettings", "outbridge.CustomSettingsBridge");
        register("customization", "outbridge.CustomizationBridge");
        register("dateTimePicker", "outbridge.DateTimePickerBridge");
        register("decrypt", "handlers.EncryptHandler");
        register("decryptData", "outbridge.AesDecryptBridge");
        register("deleteFile", "handlers.DeleteFileHandler");
        register("deviceInfo", "outbridge.DeviceInfoBridge");
        register("dialog", "outbridge.DialogBridge");
        register("disconnectBle", "outbridge.SensorBleBridge");
        register("diworkOutSign", "handlers.DiworkOutSignHandler");
        register("encrypt", "handlers.EncryptHandler");
        register("encryptData", "outbridge.AesEncryptBridge");
        register("esnOutSign", "handlers.EsnOutSignHandler");
        register("executeSql", "outbridge.ExecuteSqlBridge");
        register("faceDetect", "outbridge.FaceDetectBridge");
        register("faceRecog", "handlers.FaceRecogHandler");
        register("faceRecog2", "handlers.FaceRecogHandler2");
        register("faceVerify", "outbridge.FaceVerifyBridge");
        register("feedOperate", "outbridge.FeedOperateBridge");
        register("feedSelect", "outbridge.FeedSelectBridge");
        register("fetchWorkbenchApp", "handlers.FetchWorkbenchAppHandler");
        register("fileBrowser", "handlers.LibraryFileHandler");
        register("fileDelete", "outbridge.FileDeleteBridge");
        register("fileDownload", "outbridge.FileDownloadBridge");
        register("fileOpen", "handlers.FileOpenBridge");
        register("fileStatus", "handlers.FileStatusHandler");
        register("fileUpload", "handlers.FileUploadHandler");
        register("generateSignShortcut", "handlers.ShortcutHandler");
        register("gestureSetting", "outbridge.GestureSettingHandler");
        register("getAppCode", "handlers.GetAppCodeBridge");
        register("getAppInfo", "handlers.GetAppInfoBridge");
        register("getBindedSensor", "outbridge.SensorBleBridge");
        register("getCacheData", "outbridge.GetCacheDataBridge");
        register("getCachedImage", "outbridge.GetCachedImageBridge");
        register("getComponentList", "handlers.GetComponentListBridge");
        register("getConnectStatus", "outbridge.SensorBleBridge");
        register("getDeviceInfo", "handlers.AppDeviceHandler");
        register("getDeviceUUID", "handlers.AppDeviceHandler");
        register("getHhtQrCode", "handlers.GetHhtQrCodeBridge");
        register("getImageBase64", "handlers.GetImageBase64Bridge");
        register("getImageData", "outbridge.GetImageDataBridge");
        register("getLocation", "outbridge.GetLocationBridge");
        register("getLocationInfo", "outbridge.GetLocationInfoBridge");
        register("getNetworkType", "outbridge.GetNetworkTypeBridge");
        register("getOAuthCode", "outbridge.GetOAuthCodeBridge");
        register("getQrInfo", "outbridge.GetQrInfoBridge");
        register("getStorage", "outbridge.GetStorage");
        register("getUUID", "handlers.AppDeviceHandler");
        register("getUserInfo", "handlers.GetUserInfoBridge");
        register("getWebToken", "handlers.GetWebTokenBridge");
        register("getWifiInfo", "handlers.AppDeviceHandler");
        register("groupChat", "outbridge.GroupChatBridge");
        register("groupFeed", "handlers.GroupFeedBridgeHandler");
        register("hidePreloader", "handlers.DialogHandler");
        register("hideView", "handlers.HideViewHandler");
        register("httpRequest", "outbridge.HttpRequestBridge");
        register("imageAddWatermark", "outbridge.ImageAddWatermarkBridge");
        register("imageBrowse", "handlers.ImageBrowseHandler");
        register("imageCompress", "outbridge.ImageCompressBridge");
        register("imageDownload", "handlers.ImageDownloadHandler");
        register("imagePick", "handlers.ImagePickHandler");
        register("imagePreview", "outbridge.ImagePreviewHandler");
        register("imageSelect", "handlers.ImageSelectHandler");
        register("intelligentBot", "outbridge.IntelligentBotHandler");
        register("jumpPermissionPage", "outbridge.JumpPermissionPageBridge");
        register("launchApp", "handlers.AppDeviceHandler");
        register("library", "outbridge.LibraryHandler");
        register("lifecycle", "outbridge.LifecycleBridge");
        register("livePush", "handlers.LivePushBridge");
        register("liveVideo", "handlers.LiveVideoBridge");
        register("localFile", "outbridge.LocalFileBridge");
        register("localFilePicker", "outbridge.LocalFilePicker");
        register("loginInfo", "handlers.LoginInfoBridge");
        register("mapChoose", "handlers.MapChooseHandler");
        register("mapLocation", "outbridge.MapLocationBridge");
        register("mapLocationPicker", "outbridge.MapLocationPicker");
        register("mapShow", "outbridge.MapShowBridge");
        register("markAndNavigationDestination", "outbridge.MapShowBridge");
        register("mediaPick", "handlers.MediaPickHandler");
        register("mediaStop", "outbridge.MediaStopBridge");
        register("meetingInfo", "handlers.MeetingInfoHandler");
        register("meetingInviteShare", "handlers.MeetingInviteShareHandler");
        register("meetingPassword", "handlers.MeetingPasswordHandler");
        register("multiCall", "handlers.MultiCallHandler");
        register("navBar", "handlers.NavBarHandler");
        register("navBarHeight", "outbridge.NavBarHeightBridge");
        register("navBarStyle", "outbridge.NavBarStyleHandler");
        register("navMenu", "handlers.NavMenuBridgeHandler");
        register("netTime", "handlers.NetTimeHandler");
        register("networkMode", "outbridge.NetworkModeBridge");
        register("networkStatus", "outbridge.NetworkStatusBridge");
        register("newSchedule", "outbridge.NewScheduleHandler");
        register("openApp", "outbridge.OpenApp");
        register("openAppMarket", "handlers.OpenAppMarketHandler");
        register("openAppSetting", "outbridge.OpenAppSettingBridge");
        register("openApplet", "outbridge.OpenAppletBridge");
        register("openChat", "handlers.OpenChatHandler");
        register("openChatByGroupId", "outbridge.GroupChatBridge");
        register("openChatByUserId", "outbridge.ChatUserBridge");
        register("openDocument", "outbridge.OpenDocumentHandler");
        register("openGroupFeed", "outbridge.OpenGroupFeedBridge");
        register("openLibraryFiles", "outbridge.LibraryHandler");
        register("openPlugin", "outbridge.OpenPlugin");
        register("openScanner", "outbridge.OpenScanner");
        register("openTaskComment", "handlers.OpenTaskCommentHandler");
        register("openWebBrowser", "outbridge.OpenWebBrowserHandler");
        register("orientation", "outbridge.OrientationBridge");
        register("orientation2", "outbridge.OrientationBridge2");
        register("pageQzId", "outbridge.PageQzIdBridge");
        register("pdaScan", "outbridge.PdaScanBridge");
        register("pdaScan2", "outbridge.PdaScanBridge2");
        register("pedometer", "handlers.PedometerBridge");
        register("photoUpload", "handlers.PhotoUploadHandler");
        register("pluginOpen", "handlers.PluginOpenBridge");
        register("previewDoc", "outbridge.ViewDocHandler");
        register("previewFile", "handlers.LibraryFileHandler");
        register("previewImImage", "handlers.BusinessMessageHandler");
        register("prompt", "handlers.DialogHandler");
        register("pullToRefresh", "outbridge.PullToRefreshBridge");
        register("qrScan", "outbridge.QrScanHandler");
        register("recordAudio", "outbridge.RecordAudioBridge");
        register("refreshComplete", "outbridge.RefreshCompleteBridge");
        register("registerConnectStatusListener", "outbridge.SensorBleBridge");
        register("release", "outbridge.SensorBleBridge");
        register("removeStorage", "outbridge.RemoveStorage");
        register("rfidConnect", "outbridge.RfidConnectBridge");
        register("rfidDisconnect", "outbridge.RfidDisconnectBridge");
        register("rn", "handlers.RnBridge");
        register("saveBase64Image", "outbridge.SaveBase64ImageBridge");
        register("saveRemoteImage", "outbridge.SaveRemoteImageBridge");
        register("scanApplication", "handlers.ScanApplicationBridge");
        register("scanBarcode", "outbridge.ScanBarcodeHandler");
        register("scanQr", "handlers.ScanQrHandler");
        register("scanQrCode", "outbridge.ScanQrCodeBridge");
        register("scanQrCode2", "outbridge.ScanQrCodeBridge2");
        register("scanQrConfig", "handlers.ScanQrConfigHandler");
        register("scanType", "outbridge.ScanTypeBridge");
        register("scanType2", "outbridge.ScanTypeBridge2");
        register("schedule", "handlers.ScheduleBridge");
        register("scheduleDetail", "outbridge.ScheduleDetailHandler");
        register("scheduleDetail2", "outbridge.ScheduleDetailHandler2");
        register("screenMirror", "outbridge.ScreenMirrorBridge");
        register("screenShot", "outbridge.CaptureScreenHandler");
        register("screenShotListen", "outbridge.ScreenShotListenBridge");
        register("screenshot", "handlers.ScreenshotHandler");
        register("searchBleClient", "outbridge.SensorBleBridge");
        register("selectContacts", "outbridge.SelectContactsBridge");
        register("selectDept", "outbridge.SelectDeptHandler");
        register("selectDialog", "handlers.SelectDialogHandler");
        register("selectGroup", "outbridge.SelectGroupBridge");
        register("selectMemberFromImGroup", "handlers.BusinessMessageHandler");
        register("selectMemberFromImGroupNew", "handlers.BusinessMessageHandler");
        register("selectQunzu", "handlers.SelectQunzuHandler");
        register("selectUser", "handlers.SelectUserBridge");
        register("selectUsers", "handlers.SelectUsersBridge");
        register("sendHonourPublicPacketMessage", "handlers.BusinessMessageHandler");
        register("sendHonourRainMessage", "handlers.BusinessMessageHandler");
        register("sendHonourRedPacketMessage", "handlers.BusinessMessageHandler");
        register("sendHonourSharePacketMessage", "handlers.BusinessMessageHandler");
        register("sendImage", "outbridge.SendImageHandler");
        register("sendImageMessages", "outbridge.SendImageHandler");
        register("sendMiniMail", "outbridge.ComposeMailHandler");
        register("setRefreshResult", "handlers.SetRefreshResultHandler");
        register("setStorage", "outbridge.SetStorage");
        register("shakeListener", "outbridge.ShakeListenerHandler");
        register("share", "outbridge.ShareBridge");
        register("share2", "outbridge.ShareBridge2");
        register("shareLightAppMessage", "handlers.BusinessMessageHandler");
        register("shareMenu", "handlers.ShareMenuBridgeHandler");
        register("shareSheet", "outbridge.ShareSheetBridge");
        register("showDocFiles", "handlers.LibraryFileHandler");
        register("showPreloader", "handlers.DialogHandler");
        register("showToast", "outbridge.ShowToast");
        register("singleCall", "handlers.SingleCallHandler");
        register("smileDetect", "outbridge.SmileIdentifyBridge");
        register("smileIdentify", "outbridge.SmileIdentifyBridge");
        register("smileVerify", "outbridge.SmileVerifyBridge");
        register("speechRecognize", "outbridge.SpeechRecognize");
        register("speechStop", "outbridge.SpeechStopBridge");
        register("startGroupChat", "handlers.StartGroupChatHandler");
        register("startLocationService", "outbridge.StartLocationServiceBridge");
        register("statusBarInfo", "outbridge.StatusBarInfoBridge");
        register("statusBarStyle", "outbridge.StatusBarStyleHandler");
        register("stopCollect", "outbridge.SensorBleBridge");
        register("stopLocationService", "outbridge.StopLocationServiceBridge");
        register("stopPlayback", "outbridge.StopPlaybackHandler");
        register("stopScreenMirror", "outbridge.StopScreenMirrorBridge");
        register("stopSpeechSyn", "outbridge.SpeechStopBridge");
        register("summerApp", "handlers.SummerAppBridge");
        register("taskEdit", "handlers.TaskEditBridgeHandler");
        register("taskLog", "handlers.TaskLogHandler");
        register("taskUser", "handlers.TaskUserHandler");
        register("theme", "outbridge.ThemeHandler");
        register("timeDialog", "handlers.TimeDialogBridge");
        register("titleDialog", "outbridge.TitleDialogHandler");
        register("toast", "handlers.DialogHandler");
        register("todoItemDone", "outbridge.TodoItemDoneBridge");
        register("token", "handlers.TokenHandler");
        register("uploadDocFile", "handlers.LibraryFileHandler");
        register("uploadFile", "outbridge.UploadFileBridge");
        register("userAgent", "outbridge.UserAgentBridge");
        register("userInfo", "outbridge.UserInfoHandler");
        register("userInfo2", "handlers.UserInfoHandler2");
        register("userProfile", "handlers.UserProfileHandler");
        register("userToken", "outbridge.UserTokenBridge");
        register("userToken2", "outbridge.UserTokenBridge2");
        register("verifyGesture", "outbridge.VerifyGesture");
        register("version", "outbridge.VersionBridge");
        register("vibrate", "outbridge.VibrateHandler");
        register("videoPicker", "outbridge.VideoPicker");
        register("videoPlay", "handlers.VideoPlayHandler");
        register("videoUploader", "outbridge.VideoUploader");
        register("viewDoc", "outbridge.ViewDocHandler");
        register("viewScheduleDetail", "outbridge.ScheduleDetailHandler");
        register("viewScheduleList", "outbridge.NewScheduleHandler");
        register("viewUserInfo", "handlers.UserProfileHandler");
        register("voicePlay", "outbridge.VoicePlayBridge");
        register("voiceRecognize", "outbridge.VoiceRecognizeHandler");
        register("voiceRecord", "outbridge.VoiceRecordBridge");
        register("voiceRecord2", "outbridge.VoiceRecordBridge2");
        register("voiceToText", "outbridge.SpeechRecognize");
        register("waterMark", "outbridge.WaterMarkBridge");
        register("weChatAuth", "outbridge.WeChatAuthHandler");
        register("weChatInvoice", "outbridge.WeChatInvoiceHandler");
        register("webBrowser", "handlers.WebBrowserHandler");
        register("webPage", "outbridge.WebPageBridge");
        register("workbench", "outbridge.handlers.WorkbenchBridgeHandler");
        register("wpsInstalled", "handlers.WpsInstalledHandler");
        register("wpsOpen", "handlers.WpsOpenHandler");
        register("wpsPreview", "outbridge.OpenDocumentHandler");
        register("xiaoyou", "handlers.XiaoyouBridge");
        register("xiaoyouSpeak", "outbridge.XiaoyouSpeakBridge");
    }

    private static void register(String name, HandlerFactory factory) {
        FACTORIES.put(name, factory);
    }

    /**
     * 按类名登记处理类（包名相对 jsbridge），调用时才加载：类的构造为 (callback, name) 或 (callback)，
     * 单例的处理类用静态的 getInstance(callback)
     */
    private static void register(String name, String className) {
        register(name, (cb, function) -> {
            try {
                Class<?> type = Class.forName(PACKAGE + className);
                try {
                    return (BaseJsHandler) type.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class, String.class)
                            .newInstance(cb, function);
                } catch (NoSuchMethodException e) {
                    try {
                        return (BaseJsHandler) type.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(cb);
                    } catch (NoSuchMethodException e2) {
                        return (BaseJsHandler) type.getMethod("getInstance", WVJBWebViewClient.WVJBResponseCallback.class)
                                .invoke(null, cb);
                    }
                }
            } catch (ReflectiveOperationException e) {
                EsnLogger.e(TAG, "cannot create handler " + className + " for " + function, e);
                return null;
            }
        });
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
        if (handler == null) {
            return;
        }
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

    public void registerForResult(int requestCode, BaseJsHandler handler) {
        registerHandler(requestCode, handler);
    }

    public void addActivityResultListener(int requestCode, BaseJsHandler handler) {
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
