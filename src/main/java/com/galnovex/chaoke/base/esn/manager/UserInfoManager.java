/*
 * Keeps the logged-in user's session state in a lazily created singleton backed by the default
 * SharedPreferences. LoginInfo is read from "login_info" when the instance is built, and each
 * setter that calls updateLoginInfo writes the whole object back as JSON; the other setters change
 * memory only. The user profile, qz list, session code, socket code and login time sit in fields
 * and are loaded from their preference keys on first read. Job numbers and invite permissions are
 * cached per "muid_qzId" key and filled by asynchronous requests that report through
 * ResultCallback. logout wipes the stored login data and drops the instance, so the next
 * getInstance starts from preferences again.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.GlobalQzSettingRespBean;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.data.UserActiveData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.helper.RequestHelper;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.inject.UserInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ShortcutBadgerUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.AnnouncePermission;
import com.galnovex.chaoke.base.esn.vo.CustomizationConfig;
import com.galnovex.chaoke.base.esn.vo.InvitePermissionRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.QrcodeConfiguredParams;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.SwitchQz;
import com.galnovex.chaoke.base.esn.vo.User;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.manager.BootRequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {
    /**
     * Returned by getCurrentQzProductLine when there is no current Quanzi or its product line code
     * is empty.
     */
    public static final String DEFAULT_PRODUCTLINE = "diwork";
    /**
     * Key under which setInitRequestData registers its boot request with BootRequestManager.
     */
    public static final String YHT = "yht";
    /**
     * JSON field name genInitRequestData uses to send the stored yht access token version.
     */
    public static final String GET_YHTTOKEN_VERSION = "get_yhttoken_version";

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance; clearInstance sets it back to null on logout.
     */
    private static volatile UserInfoManager INSTANCE;

    private static final String TAG = "UserInfoManager";

    /**
     * Held only in memory through setToken; unlike the access token in mLoginInfo it is never
     * written to preferences.
     */
    private String       token;
    /**
     * Profile cache; getUserInfo reloads it whenever it is null or its muid differs from the
     * current muid.
     */
    private UserData           mUserData;
    /**
     * Loaded from "sesscode" on read while empty, and written there by setSessionCode.
     */
    private String             mSessionCode;
    /**
     * Loaded from "im_socket_code" on read while empty, and written there by setSocketCode.
     */
    private String             mSocketCode;
    /**
     * Null until getQzList or a setQzList overload fills it; getQzList loads it from "qz_info".
     */
    private List<QuanziData>   mQzs;
    /**
     * Zero means not yet loaded; getLoginTime then reads "login_time".
     */
    private long               mLoginTime;
    /**
     * Set by the constructor to the stored value or to an empty LoginInfo; setLoginInfo replaces
     * it with whatever it is given.
     */
    private LoginInfo          mLoginInfo;

    /**
     * Memory only; it is never persisted.
     */
    private boolean            multiLoginStatus;

    /**
     * Keys come from getUserInQzKey, such as "42_7"; every read and write synchronizes on the map
     * itself.
     */
    private final Map<String, String> mJobNumberMap; // 工号Map
    /**
     * Holds Permission.YES or Permission.NO per getUserInQzKey(qzId) key; guarded by synchronizing
     * on the map.
     */
    private final Map<String, Integer> mHasInvitePermissionMap; // 是否存在邀请权限Map

    /**
     * -1 means no qunzu id has been set; the value is not persisted.
     */
    private int qunzuId=-1;//用于标记当前群组功能的群组ID
    private String announceOrgId = ""; // 公告的组织 ID

    // 资料库的部门 ID
    private String libraryOrgId = "0";
    private AnnouncePermission announcePermission; //用于标记公告权限
    private CustomizationConfig mCustomizationConfig; //定制化配置项
    private GlobalQzSettingRespBean.Result globalQzSetting; // 全局群组配置

    // 二维码配置参数
    private QrcodeConfiguredParams qrcodeConfiguredParams;

    private UserInfoManager() {
        // An absent "login_info" is passed to toObject as null; whenever toObject yields null, the
        // next lines put an empty LoginInfo in its place.
        mLoginInfo = GsonUtils.toObject(PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).getString("login_info", null), LoginInfo.class);
        if (mLoginInfo == null) {
            mLoginInfo = new LoginInfo();
        }
        mJobNumberMap = new HashMap<>();
        mHasInvitePermissionMap = new HashMap<>();
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from both creating one.
     */
    public static UserInfoManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UserInfoManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserInfoManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * With save false only memory changes; the new value reaches preferences at the next
     * updateLoginInfo call.
     */
    public void setLoginInfo(LoginInfo loginInfo, boolean save){
        this.mLoginInfo = loginInfo;
        if(save){
            updateLoginInfo();
        }
    }

    public LoginInfo getLoginInfo() {
        return this.mLoginInfo;
    }

    public String getQzName(){
        // The stored name wins; the list is searched only when it is empty.
        String name = mLoginInfo.getQzName();
        if(TextUtils.isEmpty(name)){
            // Reads mQzs directly rather than getQzList, so a list held only in preferences is not
            // consulted here.
            if(mQzs != null){
                // The loop does not break, so with duplicate ids the last match is the name
                // returned and persisted.
                for(QuanziData qz : mQzs){
                    if(qz.getId() == getQzId()){
                        name = qz.getShortName();
                        // 存LoginInfo
                        setQzName(name);
                    }
                }
            }
        }
        return name;
    }

    public void setQzName(String name){
        mLoginInfo.setQzName(name);
        updateLoginInfo();
    }

    /**
     * 更新当前登录身份的群组简称
     */
    public void updateQzNameAsync(){
        // Runs on the shared pool because getQzList may read and parse the "qz_info" preference.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateQzName();
            }
        });
    }

    private void updateQzName(){
        // Unlike getQzName, this goes through getQzList and so loads the stored list when mQzs is
        // null.
        List<QuanziData> qzList =getQzList();

        QuanziData qzData=null;
        if(qzList!=null && qzList.size()>0){

            for(QuanziData temQzData:qzList){
                if(temQzData.getId()==getQzId()){
                    qzData=temQzData;
                    break;
                }
            }
        }
        // When no entry matches the current qz id the stored name is left unchanged.
        if(qzData!=null){
            setQzName(qzData.getShortName());
        }
    }

    public String getAccessToken(){
        return mLoginInfo.getAccessToken();
    }

    public String getYhtAccessTokenVersion() {
        // Returns an empty string when there is no login info.
        return mLoginInfo == null ? "" : mLoginInfo.getYhtAccessTokenVersion();
    }

    public boolean isAdmin(){
        return mLoginInfo.isAdmin();
    }

    public boolean isOuterSpace(){
        // Only a qz_state of exactly "1" counts; null or any other value gives false.
        return "1".equals(mLoginInfo.getQz_state());
    }

    public boolean isQzQcShow(){
        return mLoginInfo.isQzQcShow();
    }

    public void setIsQzQcShow(boolean isShow) {
        // Memory only; persisted at the next updateLoginInfo.
        mLoginInfo.setQzQcShow(isShow);
    }

    public GlobalQzSettingRespBean.Result getGlobalQzSetting() {
        return globalQzSetting;
    }

    public void setGlobalQzSetting(GlobalQzSettingRespBean.Result globalQzSetting) {
        this.globalQzSetting = globalQzSetting;
    }

    /**
     * 获取指定群组ID的完整配置
     * @return QzSetting 或者 null
     */
    public GlobalQzSettingRespBean.QzSetting getQzSetting(String qzKey) {
        // Returns null in three cases: no global setting loaded, an empty per-qz map, or no entry
        // for qzKey.
        GlobalQzSettingRespBean.Result mSetting = getGlobalQzSetting();
        if (mSetting == null) {
            return null;
        }

        Map<String, GlobalQzSettingRespBean.QzSetting> qzSetting = mSetting.getQzSetting();
        if (qzSetting == null || qzSetting.size() == 0) {
            return null;
        }

        return qzSetting.get(qzKey);
    }

    /**
     * 获取文件模块配置
     * @return 1-文件去JAVA  0-文件去ESN
     */
    public int getFileSetting(String qzKey) {
        GlobalQzSettingRespBean.QzSetting setting = getQzSetting(qzKey);
        // Falls back to 1 when the qz has no setting or no file setting; for example, before any
        // global setting is loaded this gives 1 and isLibraryUseJava reports true.
        return setting == null || setting.getFileSetting() == null ? 1 : setting.getFileSetting().getUseJava();
    }

    public int getContactsSetting(String qzKey) {
        GlobalQzSettingRespBean.QzSetting setting = getQzSetting(qzKey);
        // The fallback here is 0, unlike getFileSetting's 1.
        return setting == null || setting.getBaseSetting() == null ? 0 : setting.getBaseSetting().getUseJavaContacts();
    }

    public String getLoginEmail() {
        // Returns null when there is no login info.
        return mLoginInfo == null ? null : mLoginInfo.email();
    }
    public void setIsAdmin(boolean isAdmin){
        mLoginInfo.setAdmin(isAdmin);
        updateLoginInfo();

    }

    /**
     * @return 获取到多群组加入的用户ID
     */
    public int getMuserId(){
        // -1 when there is no login info; isLoginInfoValid treats any muid at or below zero as
        // invalid.
        if(mLoginInfo==null){
            return -1;
        }
        return mLoginInfo.getMuid();
    }

    /**
     * 已废弃，请使用getMuserId
     */
    @Deprecated
    public int getUserId(){
        return mLoginInfo.getUserId();
    }

    public String getUserName(){
        return getUserInfo().getName();
    }

    public String getAvatar(){
        // Uses only the first avatar entry. For example, "p/a.thumb.jpg" becomes "p/a.middle.jpg"
        // and "p/abc" becomes "p/abc.middle.jpg"; an empty value is returned unchanged. replace
        // swaps every occurrence of "thumb.jpg".
        String avatar = getUserInfo().getAvatars()[0];
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.endsWith("thumb.jpg")) {
                avatar = avatar.replace("thumb.jpg", "middle.jpg");
            } else {
                avatar += ".middle.jpg";
            }
        }
        return avatar;
    }
    public String getLoginName(){
        return mLoginInfo.getName();
    }

    public boolean isSummerSpace() {
        // Arrays.binarySearch gives a meaningful answer only if SUMMER_CAMP is sorted ascending; a
        // non-negative index means the current qz id is in it.
        return Arrays.binarySearch(ESNConstants.SUMMER_CAMP, getQzId()) >= 0;
    }

    public int getQzId(){
        if(mLoginInfo==null){
            return -1;
        }
        return mLoginInfo.getQzId();
    }

    public String getTenantId(){
        return mLoginInfo == null ? "" : mLoginInfo.getTenantId();
    }

    /**
     * 判断是否是当前qzid
     */
    public boolean isCurrentQz(String qzId){

        // Compares as strings, so "7" matches qz id 7 but "07" does not; a null or empty argument
        // gives false.
        return StringUtil.isNotEmptyOrNull(qzId) && qzId.equals(getQzId()+"");
    }

    public String getCurrentQzProductLine(){
        // The product line comes from QzCacheManager's current Quanzi, not from mLoginInfo.
        Quanzi quanzi = QzCacheManager.getInstance().getCurrentQz();
        if (quanzi == null) {
           return DEFAULT_PRODUCTLINE;
        } else {
            return TextUtils.isEmpty(quanzi.getProductLineCode()) ? DEFAULT_PRODUCTLINE : quanzi.getProductLineCode();
        }
    }

    public void setQzId(int id){
        // The DatabaseManager instance is reset every time the qz id is set, before the new id is
        // stored and persisted.
        DatabaseManager.clearInstance();
        mLoginInfo.setQzId(id);
        updateLoginInfo();
    }

    public void setTenantId(String tenantId) {
        mLoginInfo.setTenantId(tenantId);
        updateLoginInfo();
    }

    public int getLeftDay(){
        return mLoginInfo.getLeftDay();
    }

    public void setLeftDay(int leftDay) {
        mLoginInfo.setLeftDay(leftDay);
        updateLoginInfo();
    }

    public boolean isLoginInfoValid(){
        // Requires a qz id of zero or more and a muid above zero; a qz id of 0 passes while a muid
        // of 0 fails.
        if(null==mLoginInfo){
            return false;
        }
        if(mLoginInfo.getQzId()<0){
            return false;
        }
        if(mLoginInfo.getMuid()<=0){
            return false;
        }
        return true;
    }

    public boolean isExpire() {
        // Reads the flag written by setLeftAlter and by both switchSpaceAndSaveUserInfo overloads.
        return mLoginInfo.isLeftDayAlter();
    }

    public void setLeftAlter(int leftAlter) {
        mLoginInfo.setLeftDayAlter(leftAlter);
        updateLoginInfo();
    }

    /**
     * Each persisting setter ends here and the whole LoginInfo is serialized each time; apply
     * updates the in-memory preferences at once and writes to disk in the background.
     */
    public void updateLoginInfo(){
        PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance())
                .edit()
                .putString("login_info", GsonUtils.toJson(mLoginInfo))
                .apply();
    }

    public String getLoginInfoFromPreference(){
        SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
        // Gives an empty string both when nothing was ever stored and after logout has cleared the
        // key.
        return pref.getString("login_info","");
    }

    public UserData getUserInfo(){
        // A change of qz alone does not trigger a reload while the muid stays the same.
        if(mUserData==null||(mUserData.getMuid()!=getMuserId())){
            SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
            // Per-user-per-qz key; for example, muid 42 in qz 7 reads "user_info_42_7".
            String userInfo = pref.getString("user_info_"+getMuserId()+"_"+getQzId(), null);
            if (TextUtils.isEmpty(userInfo)) {
                //没有当前用户在当前群组的缓存时，使用通用的用户信息
                userInfo = pref.getString("user_info", new JSONObject().toString());
            }
            try {
                mUserData = UserData.newInstance(userInfo);
            } catch (JSONException e) {
                // On a parse failure mUserData keeps its earlier value, which may still be null.
                e.printStackTrace();
            }
        }
        return mUserData;
    }

    /**
     * The field changes at once, but the write to preferences happens later on the pool thread.
     */
    public void setUserInfo(UserData userData){
        mUserData=userData;
        updateUserInfo();
    }

    public void updateUserInfo(){
        updateUserInfo(mUserData);
    }

    private void updateUserInfo(final UserData userData){
        // The write runs on the pool with commit; getQzId is read when the task runs, so the
        // per-qz key uses the qz current at that moment rather than at the call.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String user = userData.toString();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("user_info", user);
                // Written under both keys so getUserInfo finds the exact entry and, for a user and
                // qz pair not yet cached, falls back to the most recent profile.
                editor.putString("user_info_"+userData.getMuid()+"_"+getQzId(), user);
                editor.commit();
            }
        });
    }

    public String getUserInQzKey() {
        // For example, muid 42 in qz 7 gives "42_7".
        return getUserInfo().getMuid() + "_" + getQzId();
    }

    private String getUserInQzKey(int qzId) {
        // A qzId of zero or below means the current qz; for example, qzId 0 with current qz 7 and
        // muid 42 gives "42_7".
        return getUserInfo().getMuid() + "_" + (qzId <= 0 ? getQzId() : qzId);
    }

    public void getJobNumber(final ResultCallback<String> jobNumberCallback) {
        if (jobNumberCallback == null) return;

        synchronized (mJobNumberMap) {
            // A cache hit reports result code 1 at once, even when the cached job number is null,
            // and makes no request.
            if (mJobNumberMap.containsKey(getUserInQzKey())) {
                jobNumberCallback.onResult(1, mJobNumberMap.get(getUserInQzKey()));
                return;
            }
        }
        // On a miss the profile is fetched; code 1 means the job number was found and 4 means the
        // request or its data failed.
        getMyInfo(new ResultCallback<String>() {
            @Override
            public void onResult(int errorType, String result) {
                Jmodel<User> jmodel = GsonUtils.getJmodel(result, User.class);
                if (RequestHelper.isOK(jmodel)) {
                    User user = jmodel.getData();
                    if(user==null){
                        jobNumberCallback.onResult(4, null);
                        return;
                    }
                    synchronized (mJobNumberMap) {
                        // The key is computed again when the response arrives, so the entry lands
                        // under whichever qz is current then.
                        mJobNumberMap.put(getUserInQzKey(), user.getJobNumber());
                    }
                    jobNumberCallback.onResult(1, user.getJobNumber());
                } else {
                    jobNumberCallback.onResult(4, null);
                }
            }
        });
    }

    public void getMyInfo(final ResultCallback<String> callback) {
        if (callback == null) return;

        MAsyncTask.OnTaskListener listener = new MAsyncTask.OnTaskListener() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface method) {
            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface method, String result) {
                // Always reports code 1 with the raw response; callers such as getJobNumber decide
                // success by parsing it.
                callback.onResult(1, result);
            }
        };
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_MY_MEMEBER_INFO_NEW,null , listener);
    }


    public void setQzList(JSONArray qzs){
        List<QuanziData> data = new ArrayList<>();
        // A null or empty array leaves the list empty, and "qz_info" then gets an empty string or
        // "[]".
        if(qzs!=null&&qzs.length()!=0){
            for(int i=0;i<qzs.length();i++){
                // optJSONObject gives null for entries that are not objects, and that null is
                // passed to QuanziData as is.
                QuanziData qz = new QuanziData(qzs.optJSONObject(i));
                data.add(qz);
                if(qz.getId() == getQzId()){
                    // Every entry whose id matches the current qz writes its short name, so the
                    // last match wins.
                    setQzName(qz.getShortName());
                }
            }
        }
        mQzs = data;
        PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance())
                .edit()
                .putString("qz_info", qzs!=null?qzs.toString():"" )
                .apply();
    }

    public List<QuanziData> getQzList(){
        // Once loaded, mQzs is never null from here on; an absent or empty preference yields an
        // empty list.
        if(mQzs == null){
            SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
            String qzInfo = pref.getString("qz_info", null);
            List<QuanziData> data = new ArrayList<>();
            if(qzInfo!=null&&!TextUtils.isEmpty(qzInfo)){
                try {
                    JSONArray array = new JSONArray(qzInfo);
                    for(int i=0;i<array.length();i++){
                        data.add(new QuanziData(array.optJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // Entries parsed before the malformed part stay in the list and are cached.
                    e.printStackTrace();
                }
            }
            mQzs = data;
        }
        return mQzs;
    }
    public void setQzList(List<QuanziData> qzs){
        mQzs = qzs;
        // The list is iterated directly, so it must not be null.
        for(QuanziData qz : qzs){
            if(qz.getId() == getQzId()){
                setQzName(qz.getShortName());
            }
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Saved with Gson from whatever mQzs holds when the task runs, whereas getQzList
                // reads the same key with org.json into QuanziData.
                PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance())
                        .edit()
                        .putString("qz_info", GsonUtils.toJson(mQzs))
                        .commit();
            }
        });
    }

    public void updateCurrentQzName(List<Quanzi> qzs){
        if(qzs==null||qzs.size()==0){
            return;
        }
        for(Quanzi quanzi : qzs){
            // Stops at the first matching id; with no match nothing changes.
            if(quanzi.getQzId() == getQzId()){
                setQzName(quanzi.getShortName());
                break;
            }
        }
    }
    public String getSessionCode(){
        // An empty code counts as not loaded, so the preference is read again on every call until
        // a non-empty value is found.
        if(TextUtils.isEmpty(mSessionCode)){
            mSessionCode = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance())
                    .getString("sesscode", null);
        }
        return mSessionCode;
    }
    public void setSessionCode(String sessionCode){
        mSessionCode = sessionCode;
        // commit writes synchronously, so the code is on disk before this returns.
        PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance())
                .edit()
                .putString("sesscode", sessionCode)
                .commit();
    }

    public String getSocketCode(){
        if(TextUtils.isEmpty(mSocketCode)){
            mSocketCode = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance())
                    .getString("im_socket_code", null);
        }
        return mSocketCode;
    }
    public void setSocketCode(String socketCode){
        mSocketCode = socketCode;
        PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance())
                .edit()
                .putString("im_socket_code", socketCode)
                .commit();
    }

    public long getLoginTime(){
        // Reading zero from preferences as well keeps the field at zero, so the lookup repeats on
        // each call.
        if(mLoginTime == 0){
            SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
            mLoginTime = pref.getLong("login_time", 0);
        }
        return mLoginTime;
    }
    public void updateLoginTime(){
        // Wall-clock milliseconds, stored synchronously with commit.
        mLoginTime = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance())
                .edit()
                .putLong("login_time", mLoginTime)
                .commit();
    }


    /**
     * Only logout calls this; the next getInstance builds a fresh manager, which reads the
     * now-empty "login_info" and starts with an empty LoginInfo.
     */
    private void clearInstance() {
        INSTANCE = null;
    }

    public void requestUserActiveInfo(int qzId, int userId, final MAsyncTask.NewOnTaskListener listener) {
        Map<String, String> args = new HashMap<>();
        args.put("qz_id", String.valueOf(qzId));
        args.put("member_id", String.valueOf(userId));
        // Sends qz_id and member_id; the response is parsed into UserActiveData and handed to
        // listener.
        NewRequestModel reqModel = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_MY_ACTIVE_INFO, args, 4);
        CommonDataParser modelParser = new CommonDataParser(UserActiveData.class);
        MAsyncTask.doGet(reqModel, modelParser, listener);
    }

    public void setUserAvatar(String newAvatar){
        // Stores the avatar in LoginInfo and persists it; getAvatar reads UserData instead, not
        // this value.
        mLoginInfo.setAvatar(newAvatar);
        updateLoginInfo();
    }

    public int getQunzuId() {
        return qunzuId;
    }
    public void setQunzuId(int qunzuId) {
         this.qunzuId=qunzuId;
    }


    /**
     * 获取用户在当前群组中的用户角色
     */
    public String getQzUserRole() {
        // An empty string when there is no login info.
        return mLoginInfo != null ? mLoginInfo.getQz_user_type() : "";
    }

    /**
     * 设置用户在当前群组中的用户角色
     */
    public void setQzUserRole(String qz_user_type) {
        // Memory only; the role reaches preferences only when a later updateLoginInfo writes the
        // whole LoginInfo.
        mLoginInfo.setQz_user_type(qz_user_type);
    }

    /**
     * 设置当前群组的经销商模块角色
     */
    public void setDealerModuleRole(int dealer_module_role_control) {
        // Memory only, like setQzUserRole.
        mLoginInfo.setDealer_module_role_control(dealer_module_role_control);
    }

    /**
     * 获取当前群组的经销商模块角色
     */
    public int getDealerModuleRole() {
        // Returns 0 when there is no login info, so canSendEmail then finds no bits set.
        return mLoginInfo != null ? mLoginInfo.getDealer_module_role_control() : 0;
    }

    /**
     * 当前是否是经销商空间
     */
    public boolean isDealerSpace() {
        // Any role other than "0", such as "1" or "2", counts as a dealer space.
        return !"0".equals(getQzUserRole());
    }

    /**
     * 当前是否是经销商空间管理员
     */
    public boolean isDealerSpaceAdmin() {
        return "1".equals(getQzUserRole());
    }

    /**
     * 当前是否是经销商空间经销商
     */
    public boolean isDealerSpaceDealer() {
        return "2".equals(getQzUserRole());
    }

    /**
     * 当前是否有发送经销商模块邮件权限
     */
    public boolean canSendEmail() {
        // Users who are not dealers are always allowed; dealers need bit 4 (value 16). For
        // example, 18 (binary 10010) gives 18 & 16 = 16, so true; 15 gives 0, so false.
        if (!isDealerSpaceDealer()) return true;
        return (getDealerModuleRole() & (1 << 4)) != 0;
    }

    /**
     * 根据切换群组返回的数据更新缓存
     */
    public void switchSpaceAndSaveUserInfo(JSONObject object) {
        // optInt yields 0 for missing keys, so a missing isadmin means not admin. The three
        // setters at the top persist; the last four change memory only, so role and integration
        // flags reach preferences at the next updateLoginInfo.
        setIsAdmin(object.optInt("isadmin") > 0);
        setLeftAlter(object.optInt("leftDayAlter"));
        setLeftDay(object.optInt("leftDay"));
        setIsQzQcShow(object.optInt("qzQcShow") > 0);
        setQzUserRole(object.optString("qz_user_type"));
        // The integration flags default to 1 when the keys are absent.
        setOnIntegrated3rd(object.optInt("isOnIntegrated", 1));
        setJoinOnIntegratedQz(object.optInt("isJoinIntegratedQz", 1));
    }

    /**
     * 切换群组后更新缓存数据
     */
    public void switchSpaceAndSaveUserInfo(Quanzi quanzi, SwitchQz switchQz) {
        // Sets every field directly on LoginInfo and persists once at the end instead of once per
        // setter.
        if (getLoginInfo() == null) {
            return;
        }
        getLoginInfo().setQzId(quanzi.getQzId());
        getLoginInfo().setTenantId(quanzi.getTenantId());
        getLoginInfo().setQzName(quanzi.getShortName());
        // parseInt throws NumberFormatException on a non-numeric id or pattern; fields already set
        // stay changed in memory but are not saved.
        getLoginInfo().setQz_instance_id(Integer.parseInt(switchQz.getQz_instance_id()));
        getLoginInfo().setQz_state(switchQz.getQz_state());
        getLoginInfo().setPattern(Integer.parseInt(switchQz.getPattern()));
        getLoginInfo().setIsOnCloudAccount(switchQz.getIsOnCloudAccount());
        getLoginInfo().setIsOnFeedType(switchQz.getIsOnFeedType());
        getLoginInfo().setAdmin(switchQz.getIsadmin() > 0);
        getLoginInfo().setLeftDayAlter(switchQz.getLeftDayAlter());
        getLoginInfo().setLeftDay(switchQz.getLeftDay());
        getLoginInfo().setQzQcShow(switchQz.getQzQcShow() > 0);
        getLoginInfo().setQz_user_type(String.valueOf(switchQz.getQz_user_type()));
        getLoginInfo().setIsOnIntegrated(switchQz.getIsOnIntegrated());
        getLoginInfo().setIsJoinIntegratedQz(switchQz.getIsJoinIntegratedQz());
        getLoginInfo().setDiworkType(switchQz.getDiworkType());
        getLoginInfo().setYhtAccessTokenVersion(switchQz.getYhtAccessTokenVersion());
        updateLoginInfo();
    }

    public boolean getMultiLoginStatus() {
        return multiLoginStatus;
    }

    public void setMultiLoginStatus(boolean multiLoginStatus) {
        this.multiLoginStatus = multiLoginStatus;
    }

    /**
     * Result values passed to getHasInvitePermission's callback.
     */
    public static class Permission {
        /** 未知 */
        public static final int UNKNOWN = 0;
        /** 允许/有权限 */
        public static final int YES = 1;
        /** 不允许/无权限 */
        public static final int NO = 2;
    }

    /**
     * 查询邀请访客权限
     */
    public void getHasInvitePermission(final int qzId, ResultCallback<Integer> permissionCallback) {
        if (permissionCallback == null) return;
        // Copied into hasCacheFinal below because the anonymous callback can only capture
        // effectively final locals.
        boolean hasCache = false;
        synchronized (mHasInvitePermissionMap) {
            // A cache hit answers at once, but the request below still runs to refresh the cache.
            if (mHasInvitePermissionMap.containsKey(getUserInQzKey(qzId))) {
                permissionCallback.onResult(1, mHasInvitePermissionMap.get(getUserInQzKey(qzId)));
                hasCache = true;
            }
        }

        final boolean hasCacheFinal = hasCache;
        requestInvitePermission(qzId, new ResultCallback<InvitePermissionRespBean>() {
            @Override
            public void onResult(int errorType, InvitePermissionRespBean bean) {
                // Success needs code 1, a parsed bean, error code 0 and data; only a hasPower of
                // exactly "1" gives YES, and anything else gives NO.
                if (errorType == 1 && bean != null && bean.getErrorCode() == 0 && bean.getData() != null) {
                    if (StringUtil.equals("1", bean.getData().getHasPower())) {
                        synchronized (mHasInvitePermissionMap) {
                            mHasInvitePermissionMap.put(getUserInQzKey(qzId), Permission.YES);
                        }
                        // The caller hears only once: from the cache if there was a hit, otherwise
                        // from this response.
                        if (!hasCacheFinal) {
                            permissionCallback.onResult(1, Permission.YES);
                        }
                    } else {
                        synchronized (mHasInvitePermissionMap) {
                            mHasInvitePermissionMap.put(getUserInQzKey(qzId), Permission.NO);
                        }
                        if (!hasCacheFinal) {
                            permissionCallback.onResult(1, Permission.NO);
                        }
                    }
                } else {
                    // A failure leaves any cached value untouched and reports the original error
                    // code with UNKNOWN.
                    if (!hasCacheFinal) {
                        permissionCallback.onResult(errorType, Permission.UNKNOWN);
                    }
                }
            }
        });
    }

    /**
     * Memory only; persisted at the next updateLoginInfo.
     */
    public void setOnIntegrated3rd(int isOnIntegrated) {
        mLoginInfo.setIsOnIntegrated(isOnIntegrated);
    }

    /**
     * Memory only; persisted at the next updateLoginInfo.
     */
    public void setJoinOnIntegratedQz(int isJoinIntegratedQz) {
        mLoginInfo.setIsJoinIntegratedQz(isJoinIntegratedQz);
    }

    /**
     * 是否加入整合第三方群组
     */
    public boolean isJoinOnIntegratedQz() {
        return mLoginInfo.isJoinIntegratedQz();
    }

    /**
     * 是否对接第三方
     */
    public boolean isOnIntegrated3rd() {
        return mLoginInfo.isOnIntegrated();
    }

    public void requestInvitePermission(final int qzId, final ResultCallback<InvitePermissionRespBean> callback) {
        if (callback == null) return;

        Map args = new HashMap<>();
        // The isAdmin argument is "1" or "0", taken from QzCacheManager for the requested qz
        // rather than from mLoginInfo.
        args.put("isAdmin", "" + (QzCacheManager.getInstance().isQzAdmin(qzId) ? 1 : 0));
        args.put("qz_id", String.valueOf(qzId));
        HttpParam param = new HttpParam(UrlConsts.HAS_INVITE_PERMISSION, args, null);
        HttpManager.doGetAsync(param, new IHttpCallback() {
            @Override
            public void onSuccess(String response, Object tag) {
                // If the response does not parse, a null bean is delivered with code 1, and
                // getHasInvitePermission treats that as UNKNOWN.
                final InvitePermissionRespBean invitePermissionRespBean = GsonUtils.toObject(response, InvitePermissionRespBean.class);
                // Both outcomes are posted to the main handler, so the callback runs on the main
                // thread.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(1, invitePermissionRespBean);
                    }
                });
            }

            @Override
            public void onError(final HttpException exception, Object tag) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(exception.getErrorCode(), null);
                    }
                });
            }
        });

    }

    /**
     * 是否是云帐户
     */
    public boolean isOnCloudAccount(){
        // Only a value of exactly 1 counts; no login info gives false.
        return getLoginInfo() != null && getLoginInfo().getIsOnCloudAccount() == 1;
    }

    public boolean isOnFeedType(){
        // Same check as hasTypeInQz below.
        return getLoginInfo() != null && getLoginInfo().getIsOnFeedType() == 1;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 是否是 diwork 群组（diworkType 非 0）
     * */
    public boolean isDiworkQz() {
        // Any non-zero diworkType counts; no login info gives false.
        return getLoginInfo() != null && getLoginInfo().getDiworkType() != 0;
    }

    public void logout(){
        // Order: clear the badge, commit the logged-out flag, clear stored login data and
        // password, notify injected handlers, reset the database singletons, then drop this
        // instance. Anyone still holding the old instance keeps its in-memory fields.
        ShortcutBadgerUtil.updateBadgeCount(0);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("islogin", false);
        editor.commit();
        PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).edit().putString("login_info", "").putString("key_login_password", "").apply();
        UserInjectManager.getInstance().onLogout();
        DatabaseManager.clearInstance();
        FeedInfo.clear();
        AppDb.clearInstance();
        AppPluginDb.clearInstance();
        clearInstance();
    }

    public boolean hasTypeInQz() {
        return getLoginInfo() != null && getLoginInfo().getIsOnFeedType() == 1;
    }



    public String getAnnounceOrgId() {
        return announceOrgId;
    }

    public void setAnnounceOrgId(String announceOrgId) {
        this.announceOrgId = announceOrgId;
    }

    public String getLibraryOrgId() {
        return libraryOrgId;
    }

    public void setLibraryOrgId(String libraryOrgId) {
        this.libraryOrgId = libraryOrgId;
    }

    public AnnouncePermission getAnnouncePermission() {
        return announcePermission;
    }

    public void setAnnouncePermission(AnnouncePermission announcePermission) {
        this.announcePermission = announcePermission;
    }

    public CustomizationConfig getmCustomizationConfig() {
        return mCustomizationConfig;
    }

    public void setmCustomizationConfig(CustomizationConfig mCustomizationConfig) {
        this.mCustomizationConfig = mCustomizationConfig;
    }

    /**
     * 资料库是否使用java服务
     * @return true 使用Java服务
     */
    public boolean isLibraryUseJava() {
        // With no setting for the current qz, getFileSetting's default of 1 makes this true.
        return getFileSetting(String.valueOf(getInstance().getQzId())) != 0;
    }

    /**
     * Android客户端是否支持复制沟通
     * 控制群组成员是否可以互相复制文件
     */
    @SuppressWarnings("all")
    public boolean getIMAndroidSendFileWithCopyOperation() {
         // false until a global setting with a global section has been loaded.
         return globalQzSetting != null && globalQzSetting.getGlobalSetting() != null
                 ? globalQzSetting.getGlobalSetting().getIMAndroidSendFileWithCopyOperation() : false;
    }

    public boolean getUseHuaweiScanLibrary() {
        // false until a global setting with a global section has been loaded.
        return globalQzSetting != null && globalQzSetting.getGlobalSetting() != null
                ? globalQzSetting.getGlobalSetting().getAndroidUseHuaweiScanLibrary() : false;
    }

    /*
    注册启动请求，用于同步 yht access token 版本
     */
    public void setInitRequestData() {
        // BootRequestManager calls getData to build this part of the boot request and hands the
        // reply's businessObj to onEvent.
        BootRequestManager.getInstance().addBootRequest(new BootRequestManager.IGetRequestData() {
            @Override
            public JSONObject getData() {
                return genInitRequestData();
            }

            @Override
            public String getKey() {
                return YHT;
            }
        }, false, new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> param) {
                if (param != null && param.get("businessObj") != null) {
                    // businessObj is cast to a fastjson JSONObject; a value of any other type
                    // would throw ClassCastException here.
                    processPush((com.alibaba.fastjson.JSONObject) param.get("businessObj"));
                }
            }
        });
    }

    private JSONObject genInitRequestData() {
        // Gives {} when no version is stored, otherwise {"get_yhttoken_version": version}.
        JSONObject jsonObject = new JSONObject();
        String accessTokenVersion = mLoginInfo == null ? "" : mLoginInfo.getYhtAccessTokenVersion();
        if (TextUtils.isEmpty(accessTokenVersion)) {
            return jsonObject;
        }
        try {
            jsonObject.put(GET_YHTTOKEN_VERSION, accessTokenVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Logged before and after, so the second log line appears only when a version was actually
     * saved.
     */
    private void processPush(com.alibaba.fastjson.JSONObject jsonObject) {
        EsnLogger.i(TAG, String.format("processPush jsonObject=%s", jsonObject));

        if (jsonObject == null || mLoginInfo == null) {
            return;
        }

        // 记录推送的 token 版本
        String accessTokenVersion = jsonObject.getString("yht_access_token_version");
        // A reply without a version leaves the stored one unchanged.
        if (TextUtils.isEmpty(accessTokenVersion)) {
            return;
        }
        mLoginInfo.setYhtAccessTokenVersion(accessTokenVersion);
        updateLoginInfo();
        EsnLogger.i(TAG, String.format("processPush saved jsonObject=%s", jsonObject));
    }

    /**
     * 传入参数是否等于当前用户ID
     */
    public boolean isMe(int userId) {
        // Compares with the muid, not the deprecated user id; with no login info, getMuserId gives
        // -1, so only -1 would match.
        return userId == getMuserId();
    }
}
