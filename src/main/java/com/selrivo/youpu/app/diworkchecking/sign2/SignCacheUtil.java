/*
 * Keeps the attendance flow's check-in state on the device for each user and qz id: shift data,
 * reminders, mode flags, today's temporary check-in records and queued offline check-ins, where a
 * qz id of 0 means the logged-in one. On devices below Android Q, temporary records and offline
 * data go first to a file in the sign directory, encrypted through AESUtil. They fall back to a
 * SharedPreferences file when that write fails, and on Q or later they always go there. Readers
 * merge the CacheManager entry, the preferences and the file. A day stamp in the sign preferences
 * lets readers ignore records that are not from today, and each clear method blanks the stores of
 * one kind.
 */
package com.selrivo.youpu.app.diworkchecking.sign2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.checking3.bean.LocalSignData;
import com.selrivo.youpu.app.diworkchecking.bean.DFlowSignItem;
import com.selrivo.youpu.app.diworkchecking.bean.DSignRecords;
import com.selrivo.youpu.vo.SignRemindBean;
import com.selrivo.youpu.vo.SignWork;
import com.selrivo.youpu.vo.SignWorkShift;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.CacheManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignCacheUtil {


    /***
     *  打卡相关sp
     * @param qzId
     * @return
     */
    private static SharedPreferences getSignPrefs(int qzId) {
        // A qzId of 0 falls back to the logged-in one, so with user "u1" logged into 7 the file is
        // named "u1_7_diwork_sign". The generic save and get helpers near the end all read and
        // write this file.
        int loginQzId = qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId;
        String key = UserInfoManager.getInstance().getMuserId() + "_" + loginQzId + "_diwork_sign";
        return YouPuApplication.getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }


    private static SharedPreferences getOfflineCachePrefs(int qzId) {
        int loginQzId = qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId;
        // This separate file holds queued offline check-ins under offline_signin_data and
        // offline_signout_data, used when the file write is skipped or fails.
        String key = UserInfoManager.getInstance().getMuserId() + "_" + loginQzId + "_diwork_sign_offline_cache";
        return YouPuApplication.getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getTempRecordsPrefs(int qzId) {
        int loginQzId = qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId;
        // This file holds today's temporary records under local_sign_records as plain JSON array
        // text, the fallback for the encrypted file.
        String key = UserInfoManager.getInstance().getMuserId() + "_" + loginQzId + "_diwork_sign_temp_records_cache";
        return YouPuApplication.getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }


    private static SharedPreferences getSignTimePrefs(int qzId) {
        int loginQzId = qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId;
        // This file holds a single entry keyed by today's date string, because saveSignTime clears
        // it before each write.
        String key = UserInfoManager.getInstance().getMuserId() + "_" + loginQzId + "_diwork_sign_time";
        return YouPuApplication.getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * This outdoor suffix names the CacheManager entry and, with ".txt" appended, the file.
     */
    private static final String signTempCacheKeyFormat = "_diwork_offline_out_sign_data";

    /***
     *  获取外勤离线打卡数据key
     * @param qzId
     * @return
     */
    public static String getOfflineOutSignDataKey(int qzId) {
        // For example, user "u1" with qz 7 gives "u1_7_diwork_offline_out_sign_data".
        int loginQzId = qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId;
        return UserInfoManager.getInstance().getMuserId() + "_" + loginQzId + signTempCacheKeyFormat;
    }

    /**
     * This in-office suffix is used the same way as the outdoor one: as the CacheManager key and,
     * with ".txt", as the file name.
     */
    private static final String inSignTempCacheKeyFormat = "_diwork_offline_sign_in_data";

    /***
     *  获取内勤离线打卡数据key
     * @param qzId
     * @return
     */
    public static String getOfflineSignInDataKey(int qzId) {
        int loginQzId = qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId;
        return UserInfoManager.getInstance().getMuserId() + "_" + loginQzId + inSignTempCacheKeyFormat;
    }

    /***
     *   临时打卡数据记录
     */
    public final static String LOCAL_SIGN_RECORDS_KEY = "diwork_local_signin_records";


    /***
     *   临时打卡数据记录key
     * @param qzId
     * @return
     */
    public static String getLocalSignInRecordsKey(int qzId) {
        // The key is used by getTempSignRecords as the CacheManager key and, with ".txt" appended,
        // as the file name that saveTempSignRecord writes.
        int loginQzId = qzId == 0 ? UserInfoManager.getInstance().getQzId() : qzId;
        return UserInfoManager.getInstance().getMuserId() + "_" + loginQzId + "_" + LOCAL_SIGN_RECORDS_KEY;
    }

    /***
     * 班次 上下班时间
     * @param qzId
     * @param workDate
     */
    public static void saveWorkDate(int qzId, String workDate) {
        saveString(qzId, "diwork_work_date", workDate);
    }


    /***
     * 班次 上下班时间
     * @param qzId
     */
    public static SignWork getWorkDate(int qzId) {
        // The text is parsed with GsonUtils, and getWorkShift treats a null result as no shift.
        String workDate = getString2(qzId, "diwork_work_date", "");
        return GsonUtils.toObject(workDate, SignWork.class);
    }

    /***
     *  获取班次
     * @param qzId
     * @return
     */
    public static SignWorkShift getWorkShift(int qzId) {
        SignWork signWork = getWorkDate(qzId);
        if (signWork != null) {
            return signWork.getWorkShift();
        }
        return null;
    }


    /***
     *  保存当天的签到时间（只保留当天）
     * @param qzId
     * @param time
     */
    public static void saveSignTime(int qzId, long time) {
        // Clearing first drops entries from earlier days, so only today's key remains. Both
        // applies go to the same preferences instance in call order.
        getSignTimePrefs(qzId).edit().clear().apply();
        getSignTimePrefs(qzId).edit().putLong(DateUtil.getDateFormat2(System.currentTimeMillis()), time).apply();
    }


    /***
     *  获取当天的签到时间
     * @param qzId
     */
    public static long getSignTime(int qzId) {
        // This returns 0 when nothing was saved today, including after midnight, since the key
        // changes with the date.
        return getSignTimePrefs(qzId).getLong(DateUtil.getDateFormat2(System.currentTimeMillis()), 0);
    }


    /***
     * 缓存提醒
     * @param qzId
     * @param type
     * @param signRemind
     */
    public static void saveRemind(int qzId, int type, SignRemindBean signRemind) {
        // Type 0 selects the on-duty reminder; any other value selects the off-duty one.
        String remind = type == 0 ? "diwork_on_duty_remind" : "diwork_off_duty_remind";
        String json = GsonUtils.toJson(signRemind);
        saveString(qzId, remind, json);
    }

    /***
     *  获取提醒
     * @param qzId
     * @param type
     * @return
     */
    public static SignRemindBean getRemind(int qzId, int type) {
        String remind = type == 0 ? "diwork_on_duty_remind" : "diwork_off_duty_remind";
        String signRemind = getString2(qzId, remind, "");
        return GsonUtils.toObject(signRemind, SignRemindBean.class);
    }

    /***
     *  是否开启提醒
     * @param qzId
     * @param type
     * @return
     */
    public static boolean isRemindEnabled(int qzId, int type) {
        SignRemindBean remind = getRemind(qzId, type);
        // A missing reminder counts as disabled, and only a noticeswitch of 1 enables it.
        if (remind == null) return false;
        return remind.getNoticeswitch() == 1;
    }

    /***
     * 保存是否基本模式
     * @param qzId
     * @param basic
     */
    public static void saveBasicFlag(int qzId, boolean basic) {
        saveBoolean(qzId, "is_basic", basic);
    }

    /***
     *  是否基本模式
     * @param qzId
     * @return
     */
    public static boolean isBasic(int qzId) {
        return getBoolean2(qzId, "is_basic", false);
    }


    /***
     * 是否允许摇一摇打卡
     * @param qzId
     * @param allowShakeSign
     */
    public static void saveAllowShakeSign(int qzId, boolean allowShakeSign) {
        saveBoolean(qzId, "allow_shake_sign", allowShakeSign);
    }


    /***
     * 摇一摇打卡开关
     * @return
     */
    public static boolean isAllowShakeSign(int qzId) {
        // This defaults to true, so shaking is allowed until a false is saved.
        return getBoolean2(qzId, "allow_shake_sign", true);
    }

    /***
     *  保存私有化链接
     * @param qzId
     * @param privateUrl
     */
    public static void savePrivateUrl(int qzId, String privateUrl) {
        saveString(qzId, "private_url", privateUrl);
    }

    /***
     *  获取私有化链接
     * @param qzId
     * @return
     */
    public static String getPrivateUrl(int qzId) {
        return getString2(qzId, "private_url", "");
    }

    /***
     *  是否私有化
     * @return
     */
    public static boolean hasPrivateUrl(int qzId) {
        // Any non-empty saved URL counts as private; the default is empty.
        return !TextUtils.isEmpty(getPrivateUrl(qzId));
    }

    /***
     *   是否ucg
     * @param qzId
     * @return
     */
    public static boolean isUcg(int qzId) {
        // This reads false when the flag was never saved.
        return getBoolean2(qzId, "is_ucg", false);
    }

    /***
     *  保存临时打卡记录，优先写入sd卡，失败时写入sp
     * @param qzId
     * @param entity
     */
    public static void saveTempSignRecord(int qzId, DFlowSignItem entity) {
        EsnLogger.i("Sign2", "保存临时打卡列表数据:" + entity, true);
        // The log line runs before the null check, so a null entity is logged and then ignored.
        if (entity == null) {
            return;
        }
        // Below Android Q the record goes to the encrypted file. On Q and later, or when the file
        // write returns false or throws, it falls through to the preferences.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boolean save = false;
            try {
                String recordsKey = getLocalSignInRecordsKey(qzId);
                recordsKey = new StringBuilder(recordsKey).append(".txt").toString();
                File file = new File(StorageUtil.DIWORK_SIGN_DIR, recordsKey);
                // readDecryptedFile returns "" for a missing or undecryptable file, and in that
                // case a fresh array is started.
                String recordsData = readDecryptedFile(file);
                JSONArray jsonArray = new JSONArray();
                if (!TextUtils.isEmpty(recordsData)) {
                    // Entries whose signTime is not today are dropped before the append. For
                    // example, a file with one record from yesterday and one from today ends with
                    // two of today's records after the put.
                    jsonArray = parseAndPruneRecords(recordsData);
                }
                jsonArray.put(JsonUtil.getJsonObject(entity));
                EsnLogger.i("Sign2", "保存临时打卡列表数据到sd卡,file:" + file + " 数据:" + jsonArray.toString(), true);
                // The whole array is re-encrypted and rewritten on each call.
                save = FileUtils.writeFile(file, encryptData(jsonArray.toString()));
            } catch (Exception e) {
                e.printStackTrace();
                EsnLogger.i("Sign2", "保存临时打卡列表数据到sd卡失败，e:" + e.toString(), true);
            }
            if (save) {
                // The date stamp tells readers that the stored records belong to today.
                saveLong(qzId, "temp_sign_records_date", DateUtil.getToday());
                return;
            }
        }
        String recordsData = getTempRecordsPrefs(qzId).getString("local_sign_records", "");
        JSONArray jsonArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(recordsData)) {
                jsonArray = parseAndPruneRecords(recordsData);
            }
            jsonArray.put(JsonUtil.getJsonObject(entity));
            EsnLogger.i("Sign2", "临时打卡列表数据写入sp中:" + jsonArray.toString(), true);
            // commit writes synchronously, so the records are stored before the date stamp is
            // saved.
            getTempRecordsPrefs(qzId).edit().putString("local_sign_records", jsonArray.toString()).commit();
            saveLong(qzId, "temp_sign_records_date", DateUtil.getToday());

        } catch (Exception e) {
            e.printStackTrace();
            EsnLogger.i("Sign2", "临时打卡列表数据写入sp中失败，e:" + e.toString(), true);
        }

    }

    public static String getTempSignRecords(int qzId) {
        // A missing stamp defaults to today, so unstamped data is still returned. A stamp from
        // another day returns empty.
        long date = getLong2(qzId, "temp_sign_records_date", DateUtil.getToday());
        if (date != DateUtil.getToday()) {
            return "";
        }
        // This reads the CacheManager entry under the records key; buildSignRecordsFromCacheOld
        // parses this text as LocalSignData.
        return CacheManager.readCache(getLocalSignInRecordsKey(qzId));
    }

    public static String getTempSignRecordsJson(int qzId) {
        long date = getLong2(qzId, "temp_sign_records_date", DateUtil.getToday());
        if (date != DateUtil.getToday()) {
            return "";
        }
        try {
            String recordsData = getTempRecordsPrefs(qzId).getString("local_sign_records", "");
            // Each source becomes null when empty, and mergeJSONArray takes the preference records
            // first and then the file's.
            JSONArray jsonArrayPrefs = !TextUtils.isEmpty(recordsData) ? new JSONArray(recordsData) : null;
            String data = "";
            try {
                String key = getLocalSignInRecordsKey(qzId);
                key = new StringBuilder(key).append(".txt").toString();
                // File problems are only logged here, so the preference records are still
                // returned.
                data = readDecryptedFile(new File(StorageUtil.DIWORK_SIGN_DIR, key));
            } catch (Exception e) {
                EsnLogger.i("Sign2", "sd卡读取临时打卡列表数据异常，e" + e, true);
            }
            JSONArray jsonArrayData = !TextUtils.isEmpty(data) ? new JSONArray(data) : null;
            JSONArray jsonArray = JsonUtil.mergeJSONArray(jsonArrayPrefs, jsonArrayData);
            EsnLogger.i("Sign2", "读取临时打卡列表数据, sd卡数据：" + data + " sp中数据：" + recordsData, true);
            // If either source is not JSON array text, the exception is caught below and the
            // method returns "".
            return jsonArray != null ? jsonArray.toString() : "";

        } catch (Exception e) {
            EsnLogger.i("Sign2", "读取临时打卡列表数据失败：" + e.toString(), true);
        }
        return "";
    }


    public static void clearExpiredTempRecords(int qzId) {
        EsnLogger.i("Sign2", "清空过期的临时打卡记录", true);
        // A missing stamp defaults to today, so nothing is cleared until a stamp from another day
        // exists.
        long today = DateUtil.getToday();
        long date = SignCacheUtil.getLong2(qzId, "temp_sign_records_date", today);
        if (date != today) {
            // This blanks all three stores: the CacheManager entry, the file (up to three delete
            // attempts) and the preferences. It then stamps today so the check does not clear
            // again until the next day.
            CacheManager.writeToCache(getLocalSignInRecordsKey(qzId), "");
            String key = getLocalSignInRecordsKey(qzId);
            key = new StringBuilder(key).append(".txt").toString();
            File file = new File(StorageUtil.DIWORK_SIGN_DIR, key);
            boolean delete = deleteFileWithRetry(file);
            EsnLogger.i("Sign2", "清空过期的临时打卡记录,删除sd卡文件:" + file + " delete:" + delete, true);
            getTempRecordsPrefs(qzId).edit().putString("local_sign_records", "").commit();
            saveLong(qzId, "temp_sign_records_date", DateUtil.getToday());
        }
    }

    public static List<DFlowSignItem> buildSignRecordsFromCacheOld(int qzId) {
        ArrayList<DFlowSignItem> list = null;
        String signRecordData = getTempSignRecords(qzId);
        // This returns null, not an empty list, when there is no data; getSignRecords checks for
        // null.
        if (TextUtils.isEmpty(signRecordData)) {
            return list;
        }
        EsnLogger.i("Sign2", "buildSignRecordFormCacheOld.....:" + signRecordData, true);
        // fastjson parses the text as an array, and text that is not an array throws out of this
        // method.
        List<LocalSignData> localSignDatas = JSON.parseArray(signRecordData, LocalSignData.class);
        if (localSignDatas.size() == 0) {
            return list;
        }
        List<DFlowSignItem> signItems = new ArrayList<>(localSignDatas.size());
        DFlowSignItem signItem;
        for (LocalSignData localSignData : localSignDatas) {
            if (localSignData == null) {
                continue;
            }
            // Type 0 is in-office and 1 is outdoor; records of any other type are skipped.
            if (localSignData.getType() == 0) {
                //内勤打卡（wifi或地点）
                signItem = new DFlowSignItem();
                signItem.setSignTime(JsonUtil.getFieldLongValue(localSignData.getSignData(), "signTime", 0));
                if (!DateUtil.isToday(signItem.getSignTime())) {
                    continue;
                }
                String wifiName = JsonUtil.getFieldStringValue(localSignData.getSignData(), "wifiName");
                // A record without wifiName is a place check-in and gets attendance type 0.
                // Otherwise the wifi name becomes the address and the type is 1.
                if (TextUtils.isEmpty(wifiName)) {
                    signItem.setAddress(JsonUtil.getFieldStringValue(localSignData.getSignData(), "placeName"));
                    signItem.setAttendanceType(0);
                } else {
                    signItem.setAddress(wifiName);
                    signItem.setAttendanceType(1);
                }
                signItems.add(signItem);
            } else if (localSignData.getType() == 1) {
                //外勤打卡
                signItem = new DFlowSignItem();
                String attendanceTimeValue = JsonUtil.getFieldStringValue(localSignData.getSignData(), "attendanceTime");
                // attendanceTime is stored as text, so empty values are skipped and the rest are
                // parsed as a long. A non-numeric value throws out of the method.
                if (TextUtils.isEmpty(attendanceTimeValue)) {
                    continue;
                }
                long attendanceTime = Long.parseLong(attendanceTimeValue);
                if (!DateUtil.isToday(attendanceTime)) {
                    continue;
                }
                signItem.setSignTime(attendanceTime);
                signItem.setAddress(JsonUtil.getFieldStringValue(localSignData.getSignData(), "legWorkAddress"));
                // Outdoor records get attendance type 2.
                signItem.setAttendanceType(2);
                signItems.add(signItem);
            }
        }
        return signItems;
    }

    private static List<DFlowSignItem> buildSignRecordsFromCacheNew(int qzId) {
        ArrayList<DFlowSignItem> list = null;
        String signRecordData = SignCacheUtil.getTempSignRecordsJson(qzId);
        // This returns null for empty text or an empty parse result.
        if (TextUtils.isEmpty(signRecordData)) {
            return list;
        }
        EsnLogger.i("Sign2", "buildSignRecordFormCacheNew....." + signRecordData, true);
        List<DFlowSignItem> signItems = JSON.parseArray(signRecordData, DFlowSignItem.class);
        if (signItems == null || signItems.size() == 0) {
            return list;
        }
        List<DFlowSignItem> records = new ArrayList<>(signItems.size());
        for (DFlowSignItem signItem : signItems) {
            if (signItem == null) {
                continue;
            }
            // Only records whose signTime falls today are kept, because stored arrays are pruned
            // only when the next record is saved.
            if (DateUtil.isToday(signItem.getSignTime())) {
                records.add(signItem);
            }
        }

        return records;
    }

    public static DSignRecords getSignRecords(int qzId) {
        //旧格式缓存中的打卡记录
        List<DFlowSignItem> oldRecords = buildSignRecordsFromCacheOld(qzId);
        //新格式缓存中的打卡记录
        List<DFlowSignItem> newRecords = buildSignRecordsFromCacheNew(qzId);
        // Old-format records are added first, but the sort below orders the merged list by
        // signTime, earliest first.
        List<DFlowSignItem> records = new ArrayList<>();
        if (oldRecords != null && oldRecords.size() > 0) {
            records.addAll(oldRecords);
        }
        if (newRecords != null && newRecords.size() > 0) {
            records.addAll(newRecords);
        }

        Collections.sort(records, new Comparator<DFlowSignItem>() {
            @Override
            public int compare(DFlowSignItem t1, DFlowSignItem t2) {
                return (int) (t1.getSignTime() - t2.getSignTime());
            }
        });

        // The list is wrapped as code 0 with data.today.attendList. The inner Data and DayBean
        // instances must be created through their outer instances.
        DSignRecords signRecordsList = new DSignRecords();
        signRecordsList.setCode(0);
        DSignRecords.Data data = signRecordsList.new Data();
        DSignRecords.Data.DayBean dayBean = data.new DayBean();
        dayBean.setAttendList(records);
        data.setToday(dayBean);
        signRecordsList.setData(data);

        return signRecordsList;
    }

    /***
     * 保存内勤离线打卡数据
     * @param qzId
     * @param content
     */
    public static void saveOfflineSignIn(int qzId, String content) {
        EsnLogger.i("Sign2", "写内勤离线打卡数据:" + content, true);
        // Empty content is ignored, and no store is touched.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The content is encrypted once up front, so both branches store comma-joined ciphertext
        // chunks.
        String secretValue = encryptData(content);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            try {
                String key = getOfflineSignInDataKey(qzId);
                key = new StringBuilder(key).append(".txt").toString();
                File file = new File(StorageUtil.DIWORK_SIGN_DIR, key);
                // The file is read raw, without decryption, because it holds comma-joined
                // ciphertext. For example, an existing "A" plus a new chunk "B" becomes "A,B".
                StringBuilder data = FileUtils.readFile(file);
                String cacheData = "";
                if (data != null) {
                    cacheData = data.toString();
                }
                if (!TextUtils.isEmpty(cacheData)) {
                    cacheData = new StringBuilder(cacheData).append(",").append(secretValue).toString();
                    secretValue = cacheData;
                }
                EsnLogger.i("Sign2", "保存离线内勤数据到sd卡,文件：" + file + " 数据:" + secretValue, true);
                boolean save;
                // If this returns false, the method falls through to the preferences with
                // secretValue, which by then already includes the file's earlier chunks.
                save = FileUtils.writeFile(file, secretValue);
                if (save) {
                    return;
                }

            } catch (Exception e) {
                EsnLogger.i("Sign2", "保存离线内勤数据到sd卡异常，e" + e, true);
            }
        }

        String signCache = getOfflineCachePrefs(qzId).getString("offline_signin_data", "");
        if (!TextUtils.isEmpty(signCache)) {
            // The new chunk is appended with a comma, the same way as in the file branch.
            signCache = new StringBuffer(signCache).append(",").append(secretValue).toString();
            secretValue = signCache;
        }
        EsnLogger.i("Sign2", "保存离线内勤数据到sp中,数据:" + secretValue, true);
        getOfflineCachePrefs(qzId).edit().putString("offline_signin_data", secretValue).commit();

    }


    /***
     *  获取内勤离线打卡数据
     * @return
     */
    public static String getOfflineSignInData(int qzId) {
        // Three sources are joined in order: CacheManager, preferences, then file, with a comma
        // only between non-empty parts. For example, an empty cache, preferences "A" and file
        // "B,C" give "A,B,C".
        String cacheData = CacheManager.readCache(getOfflineSignInDataKey(qzId));
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(cacheData)) {
            builder.append(cacheData);
        }
        String cacheData2 = getOfflineCachePrefs(qzId).getString("offline_signin_data", "");
        if (!TextUtils.isEmpty(cacheData2)) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(cacheData2);
        }
        String data = "";
        try {
            String key = getOfflineSignInDataKey(qzId);
            key = new StringBuilder(key).append(".txt").toString();
            // The file is read without decryption, matching the comma-joined ciphertext that
            // saveOfflineSignIn writes.
            StringBuilder file = FileUtils.readFile(new File(StorageUtil.DIWORK_SIGN_DIR, key));
            if (file != null) {
                data = file.toString();
            }
        } catch (Exception e) {
            EsnLogger.i("Sign2", "sd卡读取离线内勤数据异常，e" + e, true);
        }
        if (!TextUtils.isEmpty(data)) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(data);
        }

        EsnLogger.i("Sign2", "获取离线内勤数据，cachemanager:" + cacheData + " sd卡数据：" + data + " sp数据：" + cacheData2, true);
        return builder.toString();
    }

    /***
     *  清空内勤离线
     */
    public static void clearOfflineSignIn(int qzId) {
        EsnLogger.i("Sign2", "清空内勤离线缓存", true);
        // The CacheManager entry and the preferences are cleared on every version, but the file is
        // deleted only below Android Q, the only case where it is written.
        CacheManager.writeToCache(getOfflineSignInDataKey(qzId), "");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String key = getOfflineSignInDataKey(qzId);
            key = new StringBuilder(key).append(".txt").toString();
            EsnLogger.i("Sign2", "清空内勤离线打卡数据，删除sd卡文件，delete" + deleteFileWithRetry(new File(StorageUtil.DIWORK_SIGN_DIR, key)), true);
        }
        getOfflineCachePrefs(qzId).edit().putString("offline_signin_data", "").commit();
    }

    /***
     * 保存外勤离线打卡数据
     * @param qzId
     * @param content
     */
    public static void saveOfflineSignOut(int qzId, String content) {
        // There is no empty check, so content must be JSON object text. Otherwise new JSONObject
        // throws in both branches and nothing is stored.
        EsnLogger.i("Sign2", "写离线外勤数据:" + content, true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                String key = getOfflineOutSignDataKey(qzId);
                key = new StringBuilder(key).append(".txt").toString();
                File file = new File(StorageUtil.DIWORK_SIGN_DIR, key);
                // Unlike the in-office data, this file holds a single encrypted JSON array that is
                // decrypted and extended on each call.
                String cacheData = readDecryptedFile(file);

                JSONArray jsonArray = new JSONArray();
                if (!TextUtils.isEmpty(cacheData)) {
                    // Decrypted text that is not a JSON array throws here, which sends the record
                    // to the preferences.
                    jsonArray = new JSONArray(cacheData);
                }

                jsonArray.put(new JSONObject(content));
                EsnLogger.i("Sign2", "保存离线外勤数据到sd卡, 数据:" + jsonArray.toString(), true);
                boolean save;
                // The full array is re-encrypted and rewritten on each call.
                save = FileUtils.writeFile(file, encryptData(jsonArray.toString()));
                if (save) {
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                EsnLogger.i("Sign2", "保存离线外勤数据到sd卡失败，e:" + e.toString(), true);
            }
        }
        String cacheData = getOfflineCachePrefs(qzId).getString("offline_signout_data", "");
        JSONArray jsonArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(cacheData)) {
                jsonArray = new JSONArray(cacheData);
            }
            jsonArray.put(new JSONObject(content));
            EsnLogger.i("Sign2", "离线外勤数据写入sp中:" + jsonArray.toString(), true);
            // The preferences copy is kept as plain JSON array text.
            getOfflineCachePrefs(qzId).edit().putString("offline_signout_data", jsonArray.toString()).commit();

        } catch (Exception e) {
            e.printStackTrace();
            EsnLogger.i("Sign2", "保存离线外勤数据到sp中失败，e:" + e.toString(), true);
        }

    }

    /***
     * 获取缓存的离线外勤打卡数据
     * @return
     */
    public static String getOfflineSignOutData(int qzId) {
        try {
            // The arrays from CacheManager, the preferences and the decrypted file are merged in
            // that order. If any source is not JSON array text, the whole call returns "".
            String cacheData = CacheManager.readCache(getOfflineOutSignDataKey(qzId));
            JSONArray jsonArray0 = !TextUtils.isEmpty(cacheData) ? new JSONArray(cacheData) : null;
            String cacheData2 = getOfflineCachePrefs(qzId).getString("offline_signout_data", "");
            JSONArray jsonArray1 = !TextUtils.isEmpty(cacheData2) ? new JSONArray(cacheData2) : null;
            JSONArray mergedArray = JsonUtil.mergeJSONArray(jsonArray0, jsonArray1);
            String key = getOfflineOutSignDataKey(qzId);
            key = new StringBuilder(key).append(".txt").toString();
            // readDecryptedFile deletes a file it cannot decrypt, so that file's records are
            // dropped from this result and from later reads.
            String cacheData3 = readDecryptedFile(new File(StorageUtil.DIWORK_SIGN_DIR, key));
            jsonArray1 = !TextUtils.isEmpty(cacheData3) ? new JSONArray(cacheData3) : null;
            JSONArray jsonArray = JsonUtil.mergeJSONArray(mergedArray, jsonArray1);
            EsnLogger.i("Sign2", "获取离线外勤数据, cacheManager数据:" + (jsonArray0 != null ? jsonArray0.toString() : "") + "  sd卡数据：" + cacheData3 + " sp中数据：" + cacheData2, true);
            return jsonArray != null ? jsonArray.toString() : "";
        } catch (Exception e) {
            EsnLogger.i("Sign2", "获取离线外勤数据失败：" + e.toString(), true);
        }
        return "";
    }

    /***
     *  清空离线外勤数据
     */
    public static void clearOfflineSignOut(int qzId) {
        EsnLogger.i("Sign2", "清空外勤离线缓存", true);
        // The file is deleted on every Android version, unlike in clearOfflineSignIn.
        CacheManager.writeToCache(getOfflineOutSignDataKey(qzId), "");
        String key = getOfflineOutSignDataKey(qzId);
        key = new StringBuilder(key).append(".txt").toString();
        EsnLogger.i("Sign2", "清空外勤离线打卡数据,删除sd卡文件，delete" + deleteFileWithRetry(new File(StorageUtil.DIWORK_SIGN_DIR, key)), true);
        getOfflineCachePrefs(qzId).edit().putString("offline_signout_data", "").commit();

    }

    public static void saveString(int qzId, String key, String value) {
        // apply writes to disk in the background, but the value is visible at once to readers of
        // the same preferences.
        getSignPrefs(qzId).edit().putString(key, value).apply();
    }

    public static String getString2(int qzId, String key, String defaultValue) {
        return getSignPrefs(qzId).getString(key, defaultValue);
    }

    public static void saveBoolean(int qzId, String key, boolean value) {
        getSignPrefs(qzId).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(int qzId, String key, boolean defaultValue) {
        return getSignPrefs(qzId).getBoolean(key, defaultValue);
    }

    public static void saveLong(int qzId, String key, long value) {
        // This setter uses commit, unlike the others, so the value is on disk when the call
        // returns.
        getSignPrefs(qzId).edit().putLong(key, value).commit();
    }

    /**
     * This returns a boxed Long; callers compare it with a long, so it unboxes.
     */
    public static Long getLong2(int qzId, String key, long defaultValue) {
        return getSignPrefs(qzId).getLong(key, defaultValue);
    }


    /***
     *  保存连接时间
     * @param seconds
     */
    public static void saveConnectTime(int seconds) {
        // The value is stored in app-wide preferences, not per user or qz id.
        SharedPreferencesUtil.saveInt(ESNBaseApplication.getContext(), "diwork_connect_time", seconds);
    }

    /***
     *  获取连接时间，默认5
     * @return
     */
    public static int getConnectTime() {
        // Without a saved value this returns 5.
        return SharedPreferencesUtil.getInt(ESNBaseApplication.getContext(), "diwork_connect_time", 5);
    }

    /***
     * 获取连接时间上限（连接时间加5）
     * @return
     */
    public static int getConnectTimeLimit() {
        // With the default of 5, the limit is 10.
        return getConnectTime() + 5;
    }


    /***
     *  加密离线打卡数据
     * @param data
     * @return
     */
    private static String encryptData(String data) {
        // encryptData and decryptData pass the same key literal to AESUtil, so text written by one
        // decodes through the other.
        return AESUtil.aesEncode("AES_KEY_16_BYTES", data);
    }

    /***
     * 解密离线打卡数据
     * @param data
     * @return
     */
    private static String decryptData(String data) {
        return AESUtil.aesDecode("AES_KEY_16_BYTES", data);

    }

    private static boolean deleteFileWithRetry(File file) {
        boolean delete = false;
        int retryCount = 0;
        // This tries at most three deletes and returns the last result, which is false if all
        // three fail.
        while (retryCount < 3) {
            delete = FileUtils.deleteFile(file);
            if (delete) {
                break;
            }
            retryCount++;
        }
        return delete;
    }

    /***
     *  读取并解密sd卡文件，解密失败时删除该文件
     * @param file
     * @return
     */
    public static String readDecryptedFile(File file) {
        String data = "";
        try {
            EsnLogger.i("Sign2", "读取sd卡文件：" + file, true);
            StringBuilder content = FileUtils.readFile(file);
            // A missing or empty file returns "" and is not deleted.
            if (content != null && !TextUtils.isEmpty(content.toString())) {
                int retryCount = 0;
                // Decryption is tried up to three times, stopping at the first non-empty result.
                while (retryCount < 3) {
                    data = decryptData(content.toString());
                    if (!TextUtils.isEmpty(data)) {
                        break;
                    }
                    retryCount++;
                }

                if (TextUtils.isEmpty(data)) {
                    // A file that cannot be decrypted is deleted, so the next save starts a new
                    // array instead of failing on it.
                    boolean delete = deleteFileWithRetry(file);
                    EsnLogger.i("Sign2", "读取sd卡文件,解密失败的数据" + content.toString() + "删除sd卡文件，delete" + delete, true);
                }
            }

        } catch (Exception e) {
            // Any exception is logged, and whatever was decoded so far is returned, usually "".
            EsnLogger.i("Sign2", "读取sd卡文件异常，e" + e, true);
        }
        return data;
    }

    /***
     *  解析打卡记录，并移除非当天的记录
     * @param s
     * @return
     */
    private static JSONArray parseAndPruneRecords(String s) throws JSONException {
        // Text that is not a JSON array throws JSONException to the caller's catch block.
        JSONArray jsonArray = new JSONArray(s);
        List<DFlowSignItem> signItems = JSON.parseArray(s, DFlowSignItem.class);
        if (signItems == null || signItems.size() == 0) {
            // When there is nothing to prune, the original org.json array is returned unchanged.
            return jsonArray;
        }
        List<DFlowSignItem> deleteItems = new ArrayList<>();
        for (DFlowSignItem signItem : signItems) {
            if (signItem == null) {
                continue;
            }
            if (!DateUtil.isToday(signItem.getSignTime())) {
                deleteItems.add(signItem);
            }
        }

        if (deleteItems.size() > 0) {
            // removeAll receives the instances collected above, so exactly those items leave the
            // list.
            signItems.removeAll(deleteItems);
            // org.json cannot wrap plain beans, so serialize the remaining items first
            jsonArray = new JSONArray(JSON.toJSONString(signItems));
        }
        return jsonArray;
    }

}
