/*
 * Reads and writes sign-in state in SharedPreferences files and CacheManager entries, most of them
 * scoped by user id and qzId, where a qzId of 0 means the current qzId from UserInfoManager.
 * Today's sign records are kept in two stores: an older CacheManager list of LocalSignData and a
 * newer JSON array in the temp-records prefs. Both stores are gated by a date stamp in the
 * yzone_sign prefs, and getSignRecords merges them. Offline sign-ins are encrypted and
 * comma-joined, while offline sign-outs are kept as a JSON array. Each offline getter merges the
 * matching older CacheManager entry with the newer prefs value, and each clear method blanks both.
 */
package com.selrivo.youpu.app.checking3.sign;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.checking.bean.SignListBean;
import com.selrivo.youpu.app.checking.bean.SignRecords;
import com.selrivo.youpu.app.checking3.bean.LocalSignData;
import com.selrivo.youpu.vo.SignRemindBean;
import com.selrivo.youpu.vo.SignWork;
import com.selrivo.youpu.vo.SignWorkShift;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.CacheManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignCacheUtil {

    /**
     * Built once when the class loads, from the user id at that moment; it does not follow a later
     * change of user.
     */
    public static final String remindTimeSpName = UserInfoManager.getInstance().getMuserId() + "_sp_name_sign_remind_time";

    /**
     * Key of the older CacheManager entry; for example user 12, qzId 0 and current qzId 34 give
     * "12_34_esn_offline_sign_in_data".
     */
    private static String offlineSignInDataKey(int qzId) {
        return String.valueOf(UserInfoManager.getInstance().getMuserId()) + "_" + (qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId) + "_esn_offline_sign_in_data";
    }

    private static String offlineOutSignDataKey(int qzId) {
        return UserInfoManager.getInstance().getMuserId() + "_" + (qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId) + "_esn_offline_out_sign_data";
    }

    private static String localSignInRecordsKey(int qzId) {
        return UserInfoManager.getInstance().getMuserId() + "_" + (qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId) + "_esn_local_signin_records";
    }

    /**
     * 获取<MuserId>_<QzId>_yzone_sign SP
     */
    private static SharedPreferences getYzoneSignPrefs(int qzId) {
        // This file holds the remind settings, the temp-records date stamp and the values of the
        // generic putSign and getSign methods.
        String key = UserInfoManager.getInstance().getMuserId() + "_" + (qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId) + "_yzone_sign";
        return YouPuApplication.getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSignListPrefs(int qzId) {
        String key = UserInfoManager.getInstance().getMuserId() + "_" + (qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId) + "_signlist";
        return YouPuApplication.getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * 获取离线签到签退缓存文件
     *
     * @param qzId
     * @return
     */
    private static SharedPreferences getSignOfflineCachePrefs(int qzId) {
        String spName = UserInfoManager.getInstance().getMuserId() + "_" + (qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId) + "_esn_sign_offline_cache";
        return YouPuApplication.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 获取临时签到记录缓存文件
     *
     * @param qzId
     * @return
     */
    private static SharedPreferences getSignTempRecordsPrefs(int qzId) {
        String spName = UserInfoManager.getInstance().getMuserId() + "_" + (qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId) + "_esn_sign_temp_records_cache";
        return YouPuApplication.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }


    public static void saveWorkDate(String work) {
        // The "sign" file is not scoped by user or qzId, so the work date and the notification
        // switch are shared across accounts on the device.
        YouPuApplication.getContext().getSharedPreferences("sign", Context.MODE_PRIVATE).edit().putString("work_date", work).apply();
    }

    public static String getWorkDate() {
        return YouPuApplication.getContext().getSharedPreferences("sign", Context.MODE_PRIVATE).getString("work_date", "");
    }

    public static boolean hasSignNotificationSetting() {
        return YouPuApplication.getContext().getSharedPreferences("sign", Context.MODE_PRIVATE).contains("sign_notification");
    }

    public static boolean isSignNotificationEnabled() {
        // Reads true when the switch was never stored; hasSignNotificationSetting tells that case
        // apart.
        return YouPuApplication.getContext().getSharedPreferences("sign", Context.MODE_PRIVATE).getBoolean("sign_notification", true);
    }

    public static void clearSignNotificationSetting() {
        YouPuApplication.getContext().getSharedPreferences("sign", Context.MODE_PRIVATE).edit().remove("sign_notification").apply();
    }

    public static SignWork getSignWork() {
        // Parses the work_date JSON that saveWorkDate stores.
        return GsonUtils.toObject(YouPuApplication.getContext().getSharedPreferences("sign", Context.MODE_PRIVATE).getString("work_date", ""), SignWork.class);
    }

    public static SignWorkShift getWorkShift() {

        SignWork signWork = getSignWork();
        if (signWork != null) {
            return signWork.getWorkShift();
        }

        return null;
    }

    /**
     * 保存当天签到或签退的时间用于刷新考勤小人状态。
     *
     * @param qzId
     * @param timeStamp
     */
    public static void saveTodaySignTime(int qzId, long timeStamp) {
        SharedPreferences signTimePrefs = getSignListPrefs(qzId);
        // Clear and put are queued as two apply edits in order, so the file ends up holding only
        // today's entry, keyed by today's date string.
        signTimePrefs.edit().clear().apply();
        signTimePrefs.edit().putLong(DateUtil.getDateFormat2(System.currentTimeMillis()), timeStamp).apply();
    }

    /**
     * 获取当天签到或签退的时间用于刷新考勤小人状态
     *
     * @param qzId
     * @return
     */
    public static long getTodaySignTime(int qzId) {
        SharedPreferences signTimePrefs = getSignListPrefs(qzId);
        // Returns 0 when nothing was saved today, because a key from another day no longer
        // matches.
        return signTimePrefs.getLong(DateUtil.getDateFormat2(System.currentTimeMillis()), 0);
    }


    /**
     * 保存闹铃提醒时间的方法
     * 使用 context 的SharedPreferences
     *
     * @param qzId
     * @param type 0:上班签到提醒，1：下班签到提醒
     * @param bean 提醒时间
     */
    public static void saveSignRemind(int qzId, int type, SignRemindBean bean) {

        // Type 0 selects the on-duty key and any other value selects the off-duty key.
        getYzoneSignPrefs(qzId).edit().putString(type == 0 ? "on_duty_remind" : "off_duty_remind", GsonUtils.toJson(bean)).apply();
    }

    /**
     * 获取闹铃提醒时间的方法
     * 使用 context 的SharedPreferences
     *
     * @param qzId
     * @param type 0:上班签到提醒，1：下班签到提醒
     * @return SignRemindBean 提醒时间
     */
    public static SignRemindBean getSignRemind(int qzId, int type) {

        String remindString = getYzoneSignPrefs(qzId).getString(type == 0 ? "on_duty_remind" : "off_duty_remind", "");
        return GsonUtils.toObject(remindString, SignRemindBean.class);

    }

    public static boolean isSignRemindEnabled(int qzId, int type) {

        SignRemindBean remindBean = getSignRemind(qzId, type);

        if (remindBean == null) {
            return false;
        }

        // Only noticeswitch 1 counts as on; a missing bean reads as off.
        return remindBean.getNoticeswitch() == 1 ? true : false;
    }

    /**
     * 保存签到数据
     *
     * @param signData
     */
    public static void saveSignRecordForShow(int qzId, SignListBean signData) {
        EsnLogger.i("Sign", "~~~~saveEverySignDataForShow signData:" + signData, true);
        // 本地没有签到data数据，返回
        if (null == signData) {
            return;
        }

        try {
            // 1.读取缓存
            String eSignListStr = getTempRecordString(qzId, "local_sign_records", "");
            // The stored array is read, extended by one object and written back whole, with no
            // duplicate check.
            JSONArray tempSignDatas = new JSONArray();
            if (!TextUtils.isEmpty(eSignListStr)) {
                tempSignDatas = new JSONArray(eSignListStr);
            }
            // 2.重新构造签到数据，包括当前时间信息等
            JSONObject newSignData = JsonUtil.getJsonObject(signData);
            // 3.添加新的数据到缓存
            tempSignDatas.put(newSignData);
            // 4.重新保存缓存
            putTempRecordString(qzId, "local_sign_records", tempSignDatas.toString());
            // The date stamp is set to today on every save, which makes the stored array pass the
            // date gate in getTempSignRecordsJson; entries from earlier days that are still in it
            // are removed by the isToday filter in buildSignRecordsFromCache.
            putSignLong(qzId, "temp_signin_records_date", DateUtil.getToday());

        } catch (JSONException e) {
        }
    }

    /**
     * 获取本地签到数据,供考勤还有通知小人等使用
     */
    public static String getLocalSignRecordsCache(int qzId) {
        // A missing date stamp defaults to today, so an unstamped cache counts as current, while a
        // stamp from another day hides the cache.
        long cacheDay = getSignLong(qzId, "temp_signin_records_date", DateUtil.getToday());
        if (cacheDay != DateUtil.getToday()) {
            return "";
        }
        return CacheManager.readCache(localSignInRecordsKey(qzId));
    }

    /**
     * 获取缓存中临时的签到信息
     *
     * @param qzId
     * @return 存储的签到对象SignListBean的json数组
     */
    public static String getTempSignRecordsJson(int qzId) {
        // Applies the same date gate as getLocalSignRecordsCache, but to the newer prefs array.
        long cacheDay = getSignLong(qzId, "temp_signin_records_date", DateUtil.getToday());
        if (cacheDay != DateUtil.getToday()) {
            return "";
        }

        return getTempRecordString(qzId, "local_sign_records", "");
    }

    public static void clearExpiredTempRecords(int qzId) {
        //1 过滤掉缓存中非今天的数据
        long today = DateUtil.getToday();
        long cacheDay = SignCacheUtil.getSignLong(qzId, "temp_signin_records_date", today);
        // When the stamp is from another day, both record stores are emptied and the stamp is
        // reset, so the next save starts a fresh array.
        if (cacheDay != today) {
            CacheManager.writeToCache(localSignInRecordsKey(qzId), "");
            putTempRecordString(qzId, "local_sign_records", "");
            SignCacheUtil.putSignLong(qzId, "temp_signin_records_date", DateUtil.getToday());
        }
    }

    /**
     * 从老版本缓存组装签到记录
     */
    public static List<SignListBean> buildSignRecordsFromLegacyCache(int qzId) {
        // 1 从缓存中读取老版本缓存记录
        String cache = getLocalSignRecordsCache(qzId);
        if (TextUtils.isEmpty(cache)) {
            return null;
        }

        EsnLogger.i("Sign", "~~~~buildSignRecordFormCacheOld cache:" + cache, true);
        // 2 解析老版本缓存数据
        List<LocalSignData> localDatas = JSON.parseArray(cache, LocalSignData.class);
        if (localDatas.size() == 0) {
            return null;
        }

        // 3 组装记录
        List<SignListBean> signRecords = new ArrayList<>(localDatas.size());

        for (LocalSignData localData : localDatas) {
            if (null == localData) {
                continue;
            }

            // Type 0 entries hold a serialized SignListBean, kept only when it was signed today;
            // entries of other types are skipped.
            if (localData.getType() == 0) {// 0：代表定点考勤
                SignListBean signData = GsonUtils.toObject(localData.getSignData(), SignListBean.class);
                if (null != signData && DateUtil.isToday(signData.getSignTime())) {
                    signRecords.add(signData);
                }

            } else if (localData.getType() == 1) {// 1：代表是外出考勤
                // Type 1 entries are outside attendance: only attendanceTime and legWorkAddress
                // are taken, and the record is marked attendance type 2.
                SignListBean signData = new SignListBean();
                String attendanceTimeStr = JsonUtil.getFieldStringValue(localData.getSignData(), "attendanceTime");
                if (TextUtils.isEmpty(attendanceTimeStr)) {
                    continue;
                }
                // A non-numeric attendanceTime makes Long.parseLong throw NumberFormatException
                // out of this method.
                long attendanceTime = Long.parseLong(attendanceTimeStr);
                if (!DateUtil.isToday(attendanceTime)) {
                    continue;
                }
                signData.setSignTime(attendanceTime);
                signData.setAddress(JsonUtil.getFieldStringValue(localData.getSignData(), "legWorkAddress"));
                signData.setAttendanceType(2);
                signRecords.add(signData);
            }
        }

        return signRecords;
    }

    /**
     * 从新版本缓存组装签到记录
     */
    public static List<SignListBean> buildSignRecordsFromCache(int qzId) {
        // 1 从缓存中读取新版本缓存记录
        String cache = getTempSignRecordsJson(qzId);
        if (TextUtils.isEmpty(cache)) {
            return null;
        }

        EsnLogger.i("Sign", "~~~~buildSignRecordFormCacheNew cache:" + cache, true);
        // 2 解析新版本缓存数据
        List<SignListBean> signDatas = JSON.parseArray(cache, SignListBean.class);
        if (signDatas == null || signDatas.size() == 0) {
            return null;
        }

        // 3 过滤掉非今天签到的
        List<SignListBean> signRecords = new ArrayList<>(signDatas.size());
        // Entries from earlier days can remain in the array (see saveSignRecordForShow), so they
        // are filtered out here.
        for (SignListBean signData : signDatas) {
            if (signData != null && DateUtil.isToday(signData.getSignTime())) {
                signRecords.add(signData);
            }
        }

        return signRecords;
    }

    /**
     * 获取签到记录
     */
    public static SignRecords getSignRecords(int qzId) {
        //1 从旧缓存中组装签到记录
        List<SignListBean> signData1 = buildSignRecordsFromLegacyCache(qzId);

        //2 从新缓存组装签到记录
        List<SignListBean> signData2 = buildSignRecordsFromCache(qzId);

        //3 将新老缓存的记录组装成列表
        List<SignListBean> signDatas = new ArrayList<>();
        // Legacy records go first and newer ones after, and the reverse then puts the most
        // recently saved record first; for example legacy [A] and new [B, C] come out as [C, B,
        // A].
        if (signData1 != null && signData1.size() > 0) {// 老版本缓存签到数据加入到里面
            signDatas.addAll(signData1);
        }
        if (signData2 != null && signData2.size() > 0) {// 新版本缓存签到数据加入到里面
            signDatas.addAll(signData2);
        }

        //4 将记录逆向
        Collections.reverse(signDatas);


        //5 封装
        SignRecords signRecord = new SignRecords();
        // Code 0 is set even when the list is empty.
        signRecord.setCode(0);
        SignRecords.Data data = new SignRecords.Data();
        data.setAttentanceList(signDatas);
        signRecord.setData(data);

        return signRecord;
    }

    /**
     * 保存离线签到数据（加密后追加到缓存）
     *
     * @param jsonData
     */
    public static void saveOfflineSignIn(int qzId, String jsonData) {

        // Empty payloads are ignored.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }

        String oldData = getOfflineCacheString(qzId, "offline_signin_data", "");
        // Each payload is encrypted on its own, and entries are joined by commas with no enclosing
        // brackets.
        String data = AESUtil.aesEncode("YOUR-AES-KEY-016", jsonData);
        if (!TextUtils.isEmpty(oldData)) {
            oldData = new StringBuffer(oldData).append(",").append(data).toString();
        } else {// 没有旧数据时，使用当前的数据。
            oldData = data;
        }
        putOfflineCacheString(qzId, "offline_signin_data", oldData);
    }

    /*合并旧缓存与新缓存中的离线签到数据*/
    public static String getSignInOfflineCache(int qzId) {
        // Legacy entries come first, then the newer ones, with a comma added only when both are
        // present.
        String oldCache = CacheManager.readCache(offlineSignInDataKey(qzId));
        StringBuffer sumCache = new StringBuffer();
        if (!TextUtils.isEmpty(oldCache)) {
            sumCache.append(oldCache);
        }

        String newCache = getOfflineCacheString(qzId, "offline_signin_data", "");
        if (!TextUtils.isEmpty(newCache)) {
            if (sumCache.length() > 0)
                sumCache.append(",");
            sumCache.append(newCache);
        }

        MLog.i("Sign", "********getSignInOfflineCache"
                + " oldCache=" + oldCache
                + " *****newCache=" + newCache
                + " *****sumCache=" + sumCache.toString());

        return sumCache.toString();
    }

    /*清空签到数据缓存*/
    public static void clearSignInOfflineCache(int qzId) {
        // Both the legacy entry and the prefs value are blanked, since getSignInOfflineCache reads
        // from both.
        CacheManager.writeToCache(offlineSignInDataKey(qzId), "");
        putOfflineCacheString(qzId, "offline_signin_data", "");
    }

    /*保存签退数据*/
    public static void saveOfflineSignOut(int qzId, String jsonData) throws JSONException {
        // Throws JSONException, writing nothing, if the stored value or jsonData is not valid
        // JSON; otherwise the new object is appended to the stored array.
        JSONArray jsonArray = new JSONArray();

        String oldData = getOfflineCacheString(qzId, "offline_signout_data", "");
        if (!TextUtils.isEmpty(oldData)) {
            jsonArray = new JSONArray(oldData);
        }

        jsonArray.put(new JSONObject(jsonData));
        putOfflineCacheString(qzId, "offline_signout_data", jsonArray.toString());
    }

    /*
    * 合并旧缓存与新缓存中的离线签退数据
    * */
    public static String getOutSignOfflineCache(int qzId) {
        try {

            String savedArray = CacheManager.readCache(offlineOutSignDataKey(qzId));
            // An empty source is passed to mergeJSONArray as null, and any parse error makes the
            // method return an empty string.
            JSONArray oldJsonArray = TextUtils.isEmpty(savedArray) ? null : new JSONArray(savedArray);

            String newCache = getOfflineCacheString(qzId, "offline_signout_data", "");
            JSONArray newJsonArray = TextUtils.isEmpty(newCache) ? null : new JSONArray(newCache);

            JSONArray jsonArray = JsonUtil.mergeJSONArray(oldJsonArray, newJsonArray);

            MLog.i("Sign", "********getOutSignOfflineCache"
                    + " oldJsonArray=" + (oldJsonArray == null ? "" : oldJsonArray.toString())
                    + " *****newJsonArray=" + (newJsonArray == null ? "" : newJsonArray.toString())
                    + " *****jsonArray=" + (jsonArray == null ? "" : jsonArray.toString()));

            return jsonArray == null ? "" : jsonArray.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /*清空签退数据缓存*/
    public static void clearOutSignOfflineCache(int qzId) {
        CacheManager.writeToCache(offlineOutSignDataKey(qzId), "");
        putOfflineCacheString(qzId, "offline_signout_data", "");
    }

    /*保存离线数据-String*/
    public static void putOfflineCacheString(int qzId, String key, String data) {
        // commit writes synchronously before returning, as putTempRecordString and putSignLong
        // also do; putSignString uses apply and writes in the background.
        getSignOfflineCachePrefs(qzId).edit().putString(key, data).commit();
    }

    /*获取离线数据-String*/
    public static String getOfflineCacheString(int qzId, String key, String defValue) {
        return getSignOfflineCachePrefs(qzId).getString(key, defValue);
    }

    /*保存临时签到记录缓存*/
    public static void putTempRecordString(int qzId, String key, String data) {
        getSignTempRecordsPrefs(qzId).edit().putString(key, data).commit();
    }

    /*获取临时签到记录缓存*/
    public static String getTempRecordString(int qzId, String key, String defValue) {
        return getSignTempRecordsPrefs(qzId).getString(key, defValue);
    }

    /**
     * 保存签到信息-String
     */
    public static void putSignString(int qzId, String key, String value) {
        getYzoneSignPrefs(qzId).edit().putString(key, value).apply();
    }

    /**
     * 读取签到信息-String
     */
    public static String getSignString(int qzId, String key, String defValue) {
        return getYzoneSignPrefs(qzId).getString(key, defValue);
    }

    /**
     * 保存签到信息-Long
     */
    public static void putSignLong(int qzId, String key, long value) {
        getYzoneSignPrefs(qzId).edit().putLong(key, value).commit();
    }

    /**
     * 读取签到信息-Long
     */
    public static Long getSignLong(int qzId, String key, long defValue) {
        // Returns a boxed Long; callers assign it to a long, so the date stamps are compared by
        // value.
        return getYzoneSignPrefs(qzId).getLong(key, defValue);
    }

    public static void setConnectTime(int value) {
        SharedPreferencesUtil.saveInt(ESNBaseApplication.getContext(), "esn_connect_time", value);
    }

    public static int getConnectTime() {
        // Returns 5 when no value was ever stored.
        return SharedPreferencesUtil.getInt(ESNBaseApplication.getContext(), "esn_connect_time", 5);
    }

    /**
     * 获取网络请求失败时用于重连的时间；为连接时间+5秒（默认为10秒）
     */
    public static int getRetryConnectTime() {
        return getConnectTime() + 5;
    }
}
