/*
 * Static helpers for the IM client that build and normalise ids of the form
 * user.appkey.etpkey@server, with group and "pubaccount" server prefixes. They classify ids by
 * prefix or domain, build download URLs and local cache paths, and format times and durations.
 * They also turn a YYMessage into a protocol packet, tag work notifications with an app key, and
 * read and refresh a cached latest to-do item. Most methods read the app key, enterprise key and
 * server names from the chat manager's settings or YYIMSettings, and the user id from the session
 * manager, so those singletons must be set up first. The to-do helpers share one CacheUtil entry
 * keyed "last_todo_item" plus the session user id.
 */
package com.galnovex.sns.im.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.MD5Util;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.jump.util.StringUtils;

public class JUMPHelper {

    /**
     * 格式化
     *
     * @param jid
     * @param serName
     * @return
     */
    public static String uniteJidAndServer(String jid, String serName) {

        // Either part empty yields null, so every produce*Jid method below returns null when the
        // configured IM server name is empty.
        if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(serName)) {
            return null;
        }

        return jid + "@" + serName;
    }

    /***************************************************
     * 判断当前会话是否是群组会话
     *************************************************/
    public static boolean isGroupChat(String userId) {
        // The prefix test below pairs with produceGroupJidFromCustomer, which builds group servers
        // as "<prefix>.<imServer>", so ids made there are classed as group chats.
        String domain = StringUtils.parseServer(userId);
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        return domain.startsWith(YYIMChatManager.getInstance().getYmSettings().getChatGroupDomainPrefix());
    }

    /**
     * 判断用户是否是自己
     *
     * @param curId 当前用户id
     */
    public static boolean isOwn(String curId) {

        if (TextUtils.isEmpty(curId)) {
            return false;
        }

        // The bare name of curId is compared case-sensitively with this session id; a resource
        // such as "/android" is dropped first, so other devices of the same user also count as
        // own.
        String ownerId = YYIMSessionManager.getInstance().getUserId();


        return (StringUtils.parseBareName(curId).equals(ownerId));
    }

    //判断是符互通消息
    public static boolean isSystemChat(String curId) {
        // Two forms match: the exact id "IM", or any id whose bare name is "admin" whatever its
        // server; isMultiPushSystemChat matches only the second.
        return "IM".equalsIgnoreCase(curId) || "admin".equalsIgnoreCase(StringUtils.parseBareName(curId));
    }

    /**
     * 判断是否是 工作通知 聊天类型
     */
    public static boolean isWorkNotify(String id) {
        return "notify_app".equalsIgnoreCase(id);
    }

    /**
     * 判断是否是 警报通知 聊天类型
     */
    public static boolean isAlertNotify(String id) {
        return "notify_alarm".equalsIgnoreCase(id);
    }

    /**
     * 判断是否是多推聊天类型
     *
     * @param curId 当前用户id
     */
    //判断多推消息
    public static boolean isMultiPushSystemChat(String curId) {
        return "admin".equalsIgnoreCase(StringUtils.parseBareName(curId));
    }

    /***************************************************
     * 获取文件完整下载路径
     *************************************************/
    public static String getFullFilePath(String attachId) {

        // Empty or null ids give "" rather than null, so callers can concatenate the result
        // directly.
        if (TextUtils.isEmpty(attachId)) {
            return "";
        }

        // Ids that already carry a scheme are returned untouched; only plain attachment ids get
        // the server, enterprise key and app key prepended.
        if (isAbsoluteUrl(attachId)) {
            return attachId;
        }

        String etpCode = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
        String appKey = YYIMChatManager.getInstance().getYmSettings().getAppKey();

        String url = YYIMChatManager.getInstance().getYmSettings().getDownloadFileServer() + "/" + etpCode + "/" +
                appKey + "/" + "download";

        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("?attachId=");
        stringBuilder.append(attachId);

        return stringBuilder.toString();
    }

    /**
     * Builds the same base URL as getFullFilePath, then adds the token, the current user's full id
     * as downloader and the media type, e.g.
     * "...download?attachId=A&token=T&downloader=bob.ak.ep&mediaType=2".
     */
    public static String getFullFileUrl(String attachId, String attachToken, int mediaType) {
        if (TextUtils.isEmpty(attachId)) {
            return "";
        }

        if (isAbsoluteUrl(attachId)) {
            return attachId;
        }

        String etpCode = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
        String appKey = YYIMChatManager.getInstance().getYmSettings().getAppKey();

        String url = YYIMChatManager.getInstance().getYmSettings().getDownloadFileServer() + "/" + etpCode + "/" + appKey + "/" + "download";

        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("?attachId=");
        stringBuilder.append(attachId);
        stringBuilder.append("&token=");
        stringBuilder.append(attachToken);
        stringBuilder.append("&downloader=");
        stringBuilder.append(getFullId(YYIMSessionManager.getInstance().getUserId()));
        stringBuilder.append("&mediaType=");
        stringBuilder.append(mediaType);
        return stringBuilder.toString();
    }

    public static boolean isAbsoluteUrl(String attachId) {


        if (TextUtils.isEmpty(attachId)) {
            return false;
        }

        if (attachId.startsWith("http://")) {
            return true;
        }

        if (attachId.startsWith("https://")) {
            return true;
        }

        if (attachId.startsWith("file://")) {
            return true;
        }

        if (attachId.startsWith("ftp://")) {
            return true;
        }

        return false;
    }


    /**
     * 当前时间
     **/
    public static String getTime(long time) {
        // A new SimpleDateFormat is made on each call, so these formatters can be called from any
        // thread without sharing state.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm",
                Locale.getDefault());
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 时间和分
     *
     * @param time
     * @return
     */
    public static String getHourAndMin(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm",
                Locale.getDefault());
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 月 日
     *
     * @param time
     * @return
     */
    public static String getMonthAndDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd",
                Locale.getDefault());
        Date date = new Date(time);
        return format.format(date);
    }


    /**
     * 时间处理函数
     *
     * @param time
     * @return
     */
    public static String getChatTime(long time) {
        // The day gap is the difference of day-of-month numbers only, not of whole dates.
        String text = "";
        SimpleDateFormat format = new SimpleDateFormat("dd",
                Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        Date smsdate = new Date(time);
        int cur = Integer.parseInt(format.format(date));
        int chat = Integer.parseInt(format.format(smsdate));

        // Example: now on the 10th and a message on the 9th gives 1, "昨天 HH:mm". Now on the 3rd
        // and a message on the 31st gives -28, which falls to the month-day default. The same day
        // number in an earlier month gives 0.
        int gap = cur - chat;
        switch (gap) {
            case 0:
                text = "今天 " + getHourAndMin(time);
                break;
            case 1:
                text = "昨天 " + getHourAndMin(time);
                break;
            case 2:
                text = "前天 " + getHourAndMin(time);
                break;
            default:
                text = getMonthAndDay(time);
                break;
        }
        return text;
    }

    //判断应用是否在前台运行
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The local flag carries the opposite meaning, true meaning background, and each return
        // negates it; the method returns true when this app is in front.
        boolean isForeground = false;
        // Above API 20 the process list is scanned; older releases read the package of the top
        // task instead.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (null != appProcesses) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Only the first process at foreground importance is inspected. The app counts
                    // as in front when its own package appears in that process's package list.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        String[] pkgs = appProcess.pkgList;
                        isForeground = true;
                        for (String pkg : pkgs) {
                            if (pkg.equalsIgnoreCase(context.getPackageName())) {
                                isForeground = false;
                            }
                        }
                        // 只检查第一个前台进程
                        return !isForeground;
                    }
                }
            }
            // 没有前台进程时视为处于后台
            isForeground = true;
        } else {
            // Assumes at least one running task; an empty list would throw here.
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo ar = rti.get(0);
            String packageName = ar.topActivity.getPackageName();
            //锁屏的时候,包名=com.android.systemui 没有处理,直接处于后台
            isForeground = !packageName.equalsIgnoreCase(context.getPackageName());
        }
        return !isForeground;
    }

    //判断当前是否正在通话
    public static boolean isCallBusy() {
        TelephonyManager telManager = (TelephonyManager) YYIMChat.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both differ from idle, so an incoming unanswered call also counts
        // as busy.
        if (telManager.getCallState() != telManager.CALL_STATE_IDLE) {
            return true;
        }
        return false;
    }

    //获取当前的activity 类名
    public static String getTopActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        String clsName = runningTaskInfos.get(0).topActivity.getClassName(); // 完整名字
        return clsName;
    }

    public static String getAppName(Context ctx) {
        // Finds this process by pid, then treats its process name as a package name to look up the
        // label. A lookup failure is swallowed and the loop continues; null comes back when
        // nothing matches.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        PackageManager pm = ctx.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                try {
                    ApplicationInfo packageInfo = pm.getApplicationInfo(process.processName,
                            PackageManager.GET_META_DATA);
                    String appName = (String) pm.getApplicationLabel(packageInfo);
                    return appName;
                } catch (Exception exception) {
                }
            }
        }
        return null;
    }

    /**
     * @param customerId
     * @return
     * @Title: produceJidFromCustomer
     * @Description: 利用客户id生成jid
     */
    public static String produceJidFromCustomer(String customerId) {
        YYIMSettings config = YYIMChatManager.getInstance().getYmSettings();
        // Example: customerId "u1", app key "ak", enterprise key "ep" and server S give
        // "u1.ak.ep@S".
        String user = customerId + "." + config.getAppKey() + "."
                + config.getEtpKey();
        return JUMPHelper.uniteJidAndServer(user, config.getImServerName());
    }

    public static String produceGroupJidFromCustomer(String customerId) {
        YYIMSettings config = YYIMChatManager.getInstance().getYmSettings();
        String user = customerId + "." + config.getAppKey() + "."
                + config.getEtpKey();
        // Same user part as produceJidFromCustomer, but the server gains the group prefix:
        // "g1.ak.ep@<prefix>.S".
        return JUMPHelper.uniteJidAndServer(user,
                config.getChatGroupDomainPrefix() + "." + config.getImServerName());
    }

    /**
     * 处理用户id,保证jid完整
     *
     * @param userId
     * @return
     */

    public static String processUserId(String userId) {
        // Ids that already have a name and a server are kept; anything else is treated as a bare
        // customer id and completed. A null id gives a null result from uniteJidAndServer only if
        // the settings values are empty; otherwise "null.ak.ep@S".
        if (isFullJid(userId)) {
            return userId;
        }
        return produceJidFromCustomer(userId);

    }

    /**
     * 获取完成的群jid
     * -处理user.appkey.etpKey
     *
     * @param chatGroupId
     * @return
     */
    public static String processChatGroupId(String chatGroupId) {
        if (isFullJid(chatGroupId)) {
            return chatGroupId;
        }
        return produceGroupJidFromCustomer(chatGroupId);
    }


    public static boolean isFullJid(String userId) {
        // True only when StringUtils yields a non-empty name and a non-empty server for the id.
        return StringUtils.parseName(userId).length() > 0 && StringUtils.parseServer(userId).length() > 0;
    }

    /**
     * jid user.appkey.etpkey
     * 解析userId
     *
     * @param jid
     * @return
     */
    public static String parseName(String jid) {
        if (jid == null) {
            return null;
        }
        //user.appkey.etpkey
        int atIndex = jid.lastIndexOf("@");
        if (atIndex <= 0) {
            return (jid);
        } else {
            return (jid.substring(0, atIndex));
        }
    }

    /*

    获取完整Id
     */


    public static String getFullId(String origin) {

        if (origin == null) {
            return null;
        }

        //user.appkey.etpkey
        YYIMSettings config = YYIMChatManager.getInstance().getYmSettings();
        String appKey = config.getAppKey();
        String etp = config.getEtpKey();
        String detail = appKey + "." + etp;
        // The match is case-sensitive on origin. When the app and enterprise keys are already
        // present, only the lowercased text before the last "@" is kept, dropping the server and
        // any resource after it.
        if (origin.contains(detail)) {
            return parseName(origin).toLowerCase(Locale.getDefault());
        } else {
            String zuanyuan = StringUtils.parseResource(origin);
            if (TextUtils.isEmpty(zuanyuan)) {
                // No resource: the keys are appended and the whole id lowercased, e.g. "Bob" gives
                // "bob.ak.ep".
                return (origin + "." + detail).toLowerCase(Locale.getDefault());
            } else {

                //匿名资源忽略拼接
                if (isAnonymousId(origin)) {
                    // Anonymous ids keep their resource and case untouched; processAnonyousUser
                    // handles them elsewhere.
                    return origin;
                }

                //bare  user.appkeky.xxx
                String bare = StringUtils.parseBareAddress(origin);
                //user.appkey.dome/zuanyuan
                String result = (bare + "." + detail).toLowerCase(Locale.getDefault()) + "/" + zuanyuan;
                return result;
            }
        }

    }

    public static String getFullWithServerId(String userId, String chatType) {
        // Any chat type other than group or public account, including null, is completed as a
        // single-user id.
        if (TextUtils.equals(chatType, "groupchat")) {
            return processChatGroupId(userId);
        } else if (TextUtils.equals(chatType, "pubaccountchat")) {
            return processPubAccountId(userId);
        } else {
            return processUserId(userId);
        }
    }

    /**
     * 获取原始Id
     * -获取user.appkey.etp
     *
     * @param origin
     * @return
     */
    public static String getBareId(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return origin;
        }

        // Takes everything before the first "." in lowercase, e.g. "Bob.ak.ep@S" gives "bob". With
        // no dot, or a dot at index 0, the whole id is lowercased.
        int inx = origin.indexOf(".");
        if (inx > 0) {
            return origin.substring(0, inx).toLowerCase(Locale.getDefault());
        } else {
            return origin.toLowerCase(Locale.getDefault());
        }
    }


    /*
    判断匿名
     */

    public static boolean isAnonymousId(String userId) {
        String resource = StringUtils.parseResource(userId);
        // Case-sensitive: a resource of "anonymous" is not treated as anonymous.
        return "ANONYMOUS".equals(resource);
    }

    /**
     * 处理匿名用户
     *          1.高级用户群：community.appkey.etpkey
     *          2.普通用户群：sns.appkey.etpkey
     *          3.系统账号群：system_customer.appkey.etpkey
     *id：user.appkey.zuanyuan/ANONYMOUS
     */
    public static String processAnonyousUser(String userId) {
        if (isAnonymousId(userId)) {
            // Keeps the text before the first "/", joins it with the IM server and re-adds the
            // resource, e.g. "u.ak.x/ANONYMOUS" gives "u.ak.x@S/ANONYMOUS". Ids that are not
            // anonymous, or whose slash is at index 0, come back unchanged.
            int inx = userId.indexOf("/");
            if (inx > 0) {
                YYIMSettings config = YYIMChatManager.getInstance().getYmSettings();
                String imServer = config.getImServerName();
                //user.appkey
                String prefix = uniteJidAndServer(userId.subSequence(0, inx).toString(), imServer);
                //user.appkey/ANONYMOUS
                return prefix + "/ANONYMOUS";
            }
        }
        return userId;

    }

    /*
    解析客户端类型
     */

    public static int parseClient(String clientRes) {
        // Checks run in this order on substrings, so "android_pc" gives 0. "desktop" must match
        // exactly, while "pc" matches anywhere. Unknown values also give 0, and clientRes must not
        // be null.
        if (clientRes.contains("android")) {
            return 0;
        } else if (clientRes.contains("ios")) {
            return 1;
        } else if (clientRes.contains("web")) {
            return 2;
        } else if (clientRes.contains("pc") || clientRes.equals("desktop")) {
            return 3;
        } else {
            return 0;
        }

    }

    /**
     * 处理订阅号
     * pubaccount.msgaccount.appkey.etpkey.imservernale
     *
     * @param chatId
     * @return
     */
    public static String processPubAccountId(String chatId) {
        // Same completion rule as processUserId, but the server becomes "pubaccount.<imServer>",
        // which is what isPubAccountJid tests for.
        if (isFullJid(chatId)) {
            return chatId;
        }
        return producePubAccountJidFromCustomer(chatId);
    }


    public static String producePubAccountJidFromCustomer(String customerId) {
        YYIMSettings config = YYIMChatManager.getInstance().getYmSettings();
        String user = customerId + "." + config.getAppKey() + "."
                + config.getEtpKey();
        return uniteJidAndServer(user, "pubaccount" + "." + config.getImServerName());
    }


    public static String produceJid(String customerId, String chatTye) {
        // chatTye must not be null. Unlike the group and public-account branches, the "chat" and
        // fallback paths keep an id that is already a full JID instead of rebuilding it.
        if (chatTye.equals("pubaccountchat")) {
            return producePubAccountJidFromCustomer(customerId);
        }

        if (chatTye.equals("groupchat")) {
            return produceGroupJidFromCustomer(customerId);
        }
        if (chatTye.equals("chat")) {
            return processUserId(customerId);
        }

        return processUserId(customerId);
    }

    public static boolean isPubAccountJid(String jid) {

        if(TextUtils.isEmpty(jid)){
            return false;
        }
        String serverName = StringUtils.parseServer(jid);
        // This is a substring test on the server part, so any domain containing "pubaccount"
        // matches.
        return serverName.contains("pubaccount");

    }


    public static boolean isPubaccountId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        return userId.startsWith("msgaccount")
                || userId.startsWith("appaccount")
                || userId.startsWith("pubaccount");
    }
    
    

    /**
     * 根据秒数获取时间  00:00
     *
     * @param seconds 秒数 （单位：秒）
     * @return
     */
    public static String getTimeFromSec(long seconds) {
        // Example: 75 gives "01:15"; 3725 gives 62 minutes, so hour 1, minute 2, second 5 and
        // "01:02:05". Hours are zero-padded only below 10, so 100 hours prints three digits.
        long minutes = seconds / 60;
        if (minutes < 60) {
            long second = seconds % 60;
            return (minutes < 10 ? "0" + minutes : minutes) + ":" + (second < 10 ? "0" + second : second);
        } else {
            long hour = minutes / 60;
            long minute = minutes % 60;
            long second = seconds % 60;
            String result = (hour < 10 ? "0" + hour : hour)
                    + ":" + (minute < 10 ? "0" + minute : minute)
                    + ":" + (second < 10 ? "0" + second : second);
            return result;
        }

    }


    /**
     * 网盘拥有者
     * @param ownerType
     * @return
     */
    public static String getCloudDiskOwner(String ownerType) {
        // Inverse of getOwnerConstant. The enterprise owner maps to "ak.ep", the personal owner to
        // "", and any other value is treated as a group id and completed to a full group JID.
        if("cloud_disk_pub_owner".equals(ownerType)){
            //网盘企业拥有者
            YYIMSettings config = YYIMChatManager.getInstance().getYmSettings();
            return config.getAppKey()+"."+config.getEtpKey();
        }else if("cloud_disk_person_owner".equals(ownerType)){
            //个人网盘拥有者,当前mx上传群拥有者的空字符串
            return "";
        }else{
            //群ID
            return processChatGroupId(ownerType);
        }
    }

    /**
     * 网盘 拥有者常量
     * @param ownerId 拥有者ID
     * @return
     */
    public static String getOwnerConstant(String ownerId) {
        YYIMSettings config = YYIMChatManager.getInstance().getYmSettings();
        String etpOwner = config.getAppKey()+"."+config.getEtpKey();
        // ownerId must not be null. The enterprise check runs before the empty check, and a group
        // JID is reduced back to its lowercased first segment. For example, "g1" goes to
        // "g1.ak.ep@<prefix>.S" in getCloudDiskOwner and returns here as "g1".
        if(ownerId.equals(etpOwner)){
            //当前拥有者为企业
            return "cloud_disk_pub_owner";
        }else if(TextUtils.isEmpty(ownerId)){
            //当前拥有者为个人
            return "cloud_disk_person_owner";
        }else{
            //当前拥有者为群
            return getBareId(ownerId);
        }
    }

    /*生成模拟消息msgId前最标签*/
    public static String getPreTag() {
        try{
            // Produces "ep_ak_<package>_"; any failure while reading settings is printed and
            // yields "".
            return YYIMSettings.getInstance().getEtpKey()+"_"+YYIMSettings.getInstance().getAppKey()+"_"+getPacketId()+"_";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /*获取当前应用包名*/
    public static String getPacketId() {
        Context context = YYIMChat.getInstance().getAppContext();
        if(context != null && context.getApplicationInfo() != null){
            return context.getApplicationInfo().packageName;
        }

        return "";
    }

    /*获取距离系统当前时间的小时数*/
    public static int getTimeFromNowInHour(long time){

        Date oldDate = new Date(time);
        Date nowDate = new Date(System.currentTimeMillis());

        long diff = nowDate.getTime() - oldDate.getTime();
        // The division is truncated toward zero: 5,400,000 ms (1.5 h) gives 1, and a time in the
        // future gives a negative count.
        return (int) (diff * 1.0 / (3600 * 1000));
    }

    /**
     * 合并成MessagePacket
     *
     * @param message
     * @return
     */

    public static AbstractMessagePacket combineToMessagePacket(YYMessage message) {

        String toId;

        // The target id is completed according to the kind of chat. For single chats the anonymous
        // check comes first, then messages to oneself, then public accounts.
        if (message.isGroupChat()) {
            toId = processChatGroupId(message.getToId());
        } else {
            if (isAnonymousId(message.getToId())) {
                toId = processAnonyousUser(message.getToId());
            } else if (isOwn(message.getToId())) {
                // For a message to one's own account, the bare id is completed and the original
                // resource re-attached, so the packet can address one specific device of the same
                // user.
                String bare = processUserId(StringUtils.parseBareName(message.getToId()));
                String zyName = StringUtils.parseResource(message.getToId());
                if (!TextUtils.isEmpty(zyName)) {
                    toId = bare + "/" + zyName;
                } else {
                    toId = bare;
                }
            } else if ("pubaccountchat".equals(message.getChat_type())) {
                toId = JUMPHelper.processPubAccountId(message.getToId());
            } else {
                toId = processUserId(message.getToId());
            }
        }

        String fromId;

        // The sender is completed the same way as a single-chat target, keeping the anonymous form
        // when the resource is ANONYMOUS.
        if (isAnonymousId(message.getFromId())) {
            fromId = processAnonyousUser(message.getFromId());
        } else {
            fromId = processUserId(message.getFromId());
        }

        AbstractMessagePacket messagePacket;

        // A string switch on the chat type: a null chat type throws NullPointerException here.
        switch (message.getChat_type()) {
            case "groupchat":
                messagePacket = new MUCMessagePacket(toId, AbstractMessagePacket.ContentType.valueOf(message.getType().intValue()), message.getMessage());

                Set<String> mentionMem = new HashSet<>();
                // 0 means no mentions, 1 means everyone is mentioned, 2 means the listed members
                // are.
                int mentionType = 0;

                List<String> sourceAtUserList = message.getChatContent().getAtUser();
                if (sourceAtUserList != null && sourceAtUserList.size() > 0) {

                    for (String at : message.getChatContent().getAtUser()) {
                        // "im_atall" ends the loop and sets type 1. Members seen before it stay in
                        // the set, so ["u1","im_atall"] gives type 1 with {u1}.
                        if (at.equals("im_atall")) {
                            //被艾特
                            mentionType = 1;
                            break;
                        } else {
                            //被艾特成员
                            mentionMem.add(at);
                            mentionType = 2;
                        }
                    }

                }

                ((MUCMessagePacket) messagePacket).setStatMem(mentionMem);
                ((MUCMessagePacket) messagePacket).setStatRead(mentionType);
                break;

            case "pubaccountchat":
                // Group packets carry only the target, while public-account and single-chat
                // packets also carry the completed sender.
                messagePacket = new PubAccountMessagePacket(fromId, toId, AbstractMessagePacket.ContentType.valueOf(message.getType().intValue()), message.getMessage(), true);
                break;

            default:
                messagePacket = new MessagePacket(fromId, toId, AbstractMessagePacket.ContentType.valueOf(message.getType().intValue()), message.getMessage(), !message.isGroupChat());

                break;
        }

        // A stored pid replaces the packet's own id, so a resent message keeps the same id.
        if (!TextUtils.isEmpty(message.getPid())) {
            messagePacket.setId(message.getPid());
        }

        //setTypeId
        int messageType = message.getCusContentType() > 0 ? message.getCusContentType() : message.getType().intValue();
        messagePacket.setTypeId(YYIMSettings.getInstance().getMessageTypeId(messageType));

        return messagePacket;
    }

    /**
     * 给Message设置scope
     *
     * @param message
     */
    public static void setMessageAppKey(YYMessage message) {

        // Reset first so that only work notifications with source data end up with a key; every
        // other message keeps "".
        message.setAppKey("");

        //根据消息出入方向来获取对方的ID(工作通知)
        String identify = message.getDirection().intValue() == 1 ? message.getToId() : message.getFromId();
        if (message.getChat_type().equals("pubaccountchat") && identify.equals("notify_app")) {
            ESNSrcData src = message.getChatContent().getEsnSrcData();

            if(src == null){
                return;
            }

            // The dynamic check runs first, so a type-0 notice whose detail is a dynamic kind gets
            // -110, not -100.
            if (isDynamicDetailType(message)) {//动态播报
                message.setAppKey(buildAppKey(src.getQz_id(), -110));
            } else if (isOtherType(message)) {//其他通知
                message.setAppKey(buildAppKey(src.getQz_id(), -100));
            } else {
                // Regular notices use the mapped source type as app id, e.g. type 135 with qz_id
                // 42 gives "20067_42".
                message.setAppKey(buildAppKey(src.getQz_id(), getAppType(src.getType())));
            }
        }
    }

    /**
     * ESNSrcData处理
     *
     * @param appId
     * @param tenantId
     * @return
     */
    public static String buildAppKey(int tenantId, int appId) {
        // The parameter order is (tenantId, appId), but the output puts appId first:
        // buildAppKey(42, -110) gives "-110_42".
        return appId + "_" + tenantId;
    }

    public static int getAppId(String appKey) {
        try {
            // Reads the part before the first underscore, so "-110_42" gives -110. A null key
            // throws, which is caught and gives -1; a non-numeric part also gives -1.
            return safeParseInt(appKey.split("_")[0]);
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * 是否是动态播报的类型
     *
     * @param message 消息体
     * @return
     */
    public static boolean isDynamicDetailType(YYMessage message) {

        ESNSrcData esnSrcData = message.getChatContent().getEsnSrcData();

        if (esnSrcData == null) {
            return false;
        }

        if ("speech_add".equals(esnSrcData.getType_detail())
                || "share_speech".equals(esnSrcData.getType_detail())
                || "speech_reply_quan".equals(esnSrcData.getType_detail())
                || "reply_reply_quan".equals(esnSrcData.getType_detail())
                || "speech_like".equals(esnSrcData.getType_detail())
                || "speech_save".equals(esnSrcData.getType_detail())
                || "vote_add".equals(esnSrcData.getType_detail())
                || "vote_join".equals(esnSrcData.getType_detail())
                || "reply_praise".equals(esnSrcData.getType_detail())
                || "speech_reply".equals(esnSrcData.getType_detail())
                || "reply_reply".equals(esnSrcData.getType_detail())) {
            return true;
        }
        return false;
    }

    /**
     * 是否是其他类型的通知
     *
     * @param messageEntity
     * @return
     */
    public static boolean isOtherType(YYMessage messageEntity) {
        ESNSrcData data = messageEntity.getChatContent().getEsnSrcData();
        if (data == null) {
            return false;
        }
        // A source type of 0 counts as "other" before the detail kinds are checked.
        if (data.getType() == 0) {
            return true;
        }

        if ("group_apply".equals(data.getType_detail())
                || "group_join".equals(data.getType_detail())//加入群通知
                || "group_invite".equals(data.getType_detail())//邀请

                || "group_admin_join".equals(data.getType_detail())
                || "group_person_accept".equals(data.getType_detail())
                || "group_person_refuse".equals(data.getType_detail())
                || "group_owner_trans".equals(data.getType_detail())
                || "group_exit".equals(data.getType_detail())//退出群

                || "group_invite_apply".equals(data.getType_detail())
                || "group_invite_apply_noop".equals(data.getType_detail())
                || "group_invite_refuse".equals(data.getType_detail())//邀请拒绝
                || "diary_group".equals(data.getType_detail())//日志通知
                || "group_new_apply".equals(data.getType_detail())
                || "group_invited_wait".equals(data.getType_detail())

                || "member_follow".equals(data.getType_detail())
                || "group_person_accept".equals(data.getType_detail())
                || "group_person_refuse".equals(data.getType_detail())


                || "qz_apply".equals(data.getType_detail())
                || "qz_apply_new".equals(data.getType_detail())
                || "qz_apply_del".equals(data.getType_detail())
                || "qz_join".equals(data.getType_detail())
                || "qz_invite".equals(data.getType_detail())
                || "tag_request_approve_notice".equals(data.getType_detail())
                || "qz_role_join".equals(data.getType_detail())
                || "group_person_delete".equals(data.getType_detail())
                || "group_delete".equals(data.getType_detail())) {
            return true;
        }

        return false;
    }


    /*
    构建另外一种道图组id
    通过QZID
     */

    public static String buildImGroupIdWithQz(int groupId, int qzId) {
        // Example: groupId 3, qzId 7 give "group_7_3", from which getQzid reads 7 (index 1) and
        // getTeamId reads 3 (index 2).
        return "group_" + qzId + "_" + groupId;
    }

    public static int getTeamId(String imGroupId) {
        try {
            // Fewer than three underscore parts, or an empty id, gives -1 instead of an index
            // error.
            if (!TextUtils.isEmpty(imGroupId) && imGroupId.split("_").length >= 3) {
                return safeParseInt(imGroupId.split("_")[2]);
            }
        } catch (Exception e) {

        }
        return -1;
    }

    public static int getQzid(String imGroupId) {
        try {
            // A null id or too few parts throws, which is caught and gives -1.
            return safeParseInt(imGroupId.split("_")[1]);
        } catch (Exception e) {
            return -1;
        }

    }

    public static int safeParseInt(String numberString) {

        try {
            // -1 marks any parse failure, so a real value of -1 cannot be told apart from an
            // error.
            return Integer.parseInt(numberString);
        } catch (Exception e) {
            return -1;
        }
    }

    public static long safeParseLong(String numberString) {

        try {
            return Long.parseLong(numberString);
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean safeParseBoolean(Object booleanString) {
        try {
            // A null target throws on toString(), which is caught and gives false; only "true", in
            // any case, gives true.
            return Boolean.parseBoolean(booleanString.toString());
        } catch (Exception e) {
            return false;
        }
    }

    public static String safeParseString(Object target) {
        if (target == null) {
            return "";
        }

        return target.toString();
    }


    public static List<String> safeParseList(Object target) {
        try {
            // Generic types are erased, so the cast fails only for non-List values, which give an
            // empty list. A List with non-String elements passes, and a null target returns null.
            return (List<String>) target;

        } catch (Exception e) {
            return new ArrayList<>();
        }

    }


    public static int safeGetListSize(Collection collection) {

        if (collection == null) {
            return 0;
        }
        return collection.size();
    }

    public static String buildIMDGroupId(String dgroupId, String from) {

        // Produces "dgroup_<dgroupId>_<from>"; the two readers below split on underscores, so
        // parts containing "_" shift their indexes.
        return "dgroup_" + dgroupId + "_" + from;
    }

    public static String getDGroupFromType(String imid) {

        // Needs at least three underscore parts or throws ArrayIndexOutOfBoundsException.
        return imid.split("_")[2];

    }

    public static String getDGroupFromId(String imid) {

        // Needs at least four underscore parts or throws ArrayIndexOutOfBoundsException.
        return imid.split("_")[3];

    }

    public static String getSgroupSence(String imid) {

        // Team groups are checked first; ids starting with "sgroup" do not start with "group", so
        // the two never overlap.
        if (isTeamChatGroup(imid)) {
            return "team";
        }

        if (!isSenceGroup(imid)) {
            return "";
        }

        // Example: "sgroup_a_meeting_9" gives the scene "meeting", and getSgroupApplyId gives "9".
        return imid.split("_").length > 2 ? imid.split("_")[2] : "";
    }

    public static String getSgroupApplyId(String sgroupId) {
        if (!isSenceGroup(sgroupId)) {
            return "";
        }

        return sgroupId.split("_").length > 3 ? sgroupId.split("_")[3] : "";
    }

    public static boolean isSenceGroup(String sgroupId) {

        if (TextUtils.isEmpty(sgroupId)) {
            return false;
        }
        boolean start = sgroupId.startsWith("sgroup");
        // A scene group needs the "sgroup" prefix and at least four underscore-separated parts;
        // "sgroup_a_b" is not one.
        boolean len = (sgroupId.split("_").length) > 3;

        return start && len;
    }

    public static boolean isNormalGroup(String sgroupId) {
        if (TextUtils.isEmpty(sgroupId)) {
            return false;
        }

        // Any id without an underscore counts as a normal group, so plain user ids also match.
        if (!sgroupId.contains("_")) {
            return true;
        }

        return false;
    }

    public static boolean isTeamChatGroup(String sgroupId) {

        if (TextUtils.isEmpty(sgroupId)) {
            return false;
        }

        // This is a prefix test only, so "groupXYZ" without underscores also counts, while
        // "jgroup" and "traingroup" ids do not.
        return sgroupId.startsWith("group");
    }

    public static boolean isDealChatGroup(String imId) {

        if (TextUtils.isEmpty(imId)) {
            return false;
        }

        return imId.startsWith("jgroup");
    }

    public static boolean isTrainGroup(String imId) {

        if (TextUtils.isEmpty(imId)) {
            return false;
        }

        return imId.startsWith("traingroup");
    }


    public static boolean isSmartGuidePubAccount(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        return userId.startsWith("smartguide");
    }

    /**
     * //判断是否是一小时之内
     *
     * @param time
     * @return
     */
    public static boolean isDateInOneDay(long time) {
        Date oldDate = new Date(time);
        Date nowDate = new Date(System.currentTimeMillis());
        long diff = nowDate.getTime() - oldDate.getTime();
        // Times in the future are rejected; a time exactly 60 minutes back still counts.
        if (diff < 0) {
            return false;
        }
        // Example: 3,570,000 ms is 59.5 minutes, which is 60 or less, so true; 3,660,000 ms is 61
        // minutes, so false.
        double minutesDiffDouble = diff * 1.0 / (1000 * 60);

        if (minutesDiffDouble <= 60) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是智能消息
     *
     * @param messageContent
     * @return
     */
    public static boolean isIntelligentMessage(YYMessageContent messageContent) {
        String explian = messageContent.getExtend();
        try {
            // The extend field must be a JSON object containing the key; invalid JSON gives false.
            if (new JSONObject(explian).has("intelligentAnalysisResult")) {
                return true;
            }
        } catch (JSONException e) {
            return false;
        }

        return false;
    }


    /**
     * 是否是图灵消息
     *
     * @param message
     * @return
     */
    public static boolean isBotChatMessage(YYMessage message) {
        if (message == null) {
            return false;
        }

        // getBareId lowercases the first dot segment of the sender, so the comparison ignores case
        // and any app or server suffix.
        return "xiaoyou_ai_bot_pre".equals(JUMPHelper.getBareId(message.getFromId()));
    }


    public static String toString(List<String> s) {
        if (s == null) {
            return "null";
        }
        // The output quotes each element, e.g. ["a","b"] gives "['a', 'b']"; null gives "null" and
        // an empty list "[]".
        int iMax = s.size() - 1;
        if (iMax == -1) {
            return "[]";
        }

        StringBuilder b = new StringBuilder();
        b.append('[');
        // The loop has no condition; it ends by returning after the last index has been appended.
        for (int i = 0; ; i++) {
            b.append("'");
            b.append(s.get(i));
            b.append("'");
            if (i == iMax) {
                return b.append(']').toString();
            }
            b.append(", ");
        }
    }

    /*
    判断是否允许加载
     */

    public static boolean shouldLoadPubAccount(String curId) {
        // curId must not be null, because getBareId returns null for it and equals would then
        // throw.
        String id = JUMPHelper.getBareId(curId);
        if (id.equals("notify_app")
                || id.equals("notify_alarm")
                || id.equals("notify_vmail")) {
            return false;
        }

        return true;
    }


    /*
    过滤异常
     */

    public static String getExceptionMsg(Throwable e, String defaultMsg) {

        // Null or empty messages fall back to defaultMsg; e must not be null.
        if (!TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        return defaultMsg;
    }

    /*
    格式化缓存tag
     */

    public static String getTagByUserMark(String tag) {
        // Appending the session user id keeps cache keys separate per logged-in account.
        return tag + "_" + YYIMSessionManager.getInstance().getUserId();
    }

    /*
    根据id存在文件
    根据mediatyp存放在不同的文件目录
    externalFilePath()/file/cache/mediaTyPE
     */

    public static String getLocalPathByAttachId(String userId, String attachId, int mediaType, String oriPath,int downloadMark) {
        File file = YMStorageUtil.getCachePath(mediaType,userId);
        // oriPath is used as the extension, and the MD5 of attachId makes the same attachment and
        // mark always map to the same path.
        String fileName = MD5Util.encodeByMD5(attachId) + "." + oriPath;

        //区分缩略图与原图, 根据 downloadMark 进行文件后缀区分
        if (downloadMark == MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal()){ //下载原图
            fileName = FileUtils.appendFileName(fileName, "_original");
        }else if(downloadMark == MessageResDownloadTask.DownloadMark.DOWNLOAD_THRUMB.ordinal()){ //下载缩略图
            fileName = FileUtils.appendFileName(fileName, "_thrumb");
        }else if(downloadMark == MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()){ //下载缩略图
            // Video thumbnails ignore oriPath and are always stored under a ".jpg" name.
            fileName = FileUtils.appendFileName(MD5Util.encodeByMD5(attachId) + ".jpg", "_video_thrumb");
        }
        return new File(file,fileName).getPath();
    }

    /*
    根据二进制拷贝文件
     */

    public static String copyChatFile(String userId, int mediaType, String filePath) {
        try{
            if (YMStorageUtil.isFileExist(filePath)) {
                File symbolicFile = new File(filePath);
                // The target keeps the source file name inside the per-user, per-media-type cache
                // directory.
                File chatFile = new File(YMStorageUtil.getCachePath(mediaType,userId), symbolicFile.getName());
                //判断是否要copy文件
                if (!symbolicFile.getPath().equals(chatFile.getPath())) {
                    FileUtils.copyFile(filePath, chatFile.getPath());
                }
                return chatFile.getPath();
            } else {
                // A missing source or any copy failure gives "", so callers must test for an empty
                // path.
                return "";
            }
        }catch (Exception e){

        }

        return "";
    }

    /*
    是否是gif
     */
    public static boolean isGif(String fileType) {

        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        // Only all-lowercase or all-uppercase endings match, so "x.Gif" is not a GIF.
        return fileType.endsWith("gif") || fileType.endsWith("GIF");
    }


    /*
    是否是gif 而且长度超过500KB
     */
    public static boolean isBigGif(String fileType, long lengthInBtye) {

        // 512000 bytes is 500 × 1024. isBigGif and isNotBigGif split GIFs at this size, and both
        // return false for other types.
        return isGif(fileType) && lengthInBtye > 512000L;
    }

    public static boolean isNotBigGif(String fileType, long lengthInBtye) {

        return isGif(fileType) && lengthInBtye <= 512000L;
    }

    /*
       获得本地待阅item的缓存
        */
    public static YYTodoItem safeGetTodoCache(int todoCount, int todoVersion) {
        YYTodoItem todoItem;

        // Until the last to-do has been initialised, a positive count reads straight from the
        // database. Afterwards the per-user cache is tried first and the database is used only on
        // a miss with a positive count.
        if (!YYIMSettings.getInstance().getEvenInitLastTodo() && todoCount > 0) {
            todoItem = ToDoCenterHandler.getInstance().getLastTodoItemFromDb(todoCount, todoVersion);
        } else {

            Object cached = CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).
                    getAsObject("last_todo_item" + YYIMSessionManager.getInstance().getUserId());

            if (cached != null) {
                todoItem = (YYTodoItem) cached;
            } else {
                //适应特定的逻辑
                if (todoCount > 0) {
                    todoItem = ToDoCenterHandler.getInstance().getLastTodoItemFromDb(todoCount, todoVersion);
                } else {
                    todoItem = null;
                }

            }
        }


        return todoItem;
    }


    /*
    更新最新item的缓存
     */
    @Deprecated
    public static YYTodoItem updateLastTodoItem(YYTodoItem curTodoItem, int todoCount, int todoVersion) {
        YYTodoItem todoItem = safeGetTodoCache(todoCount, todoVersion);
        // A present item with done status 0 updates the cache. It replaces a missing cached item,
        // or is copied into the cached one when it was created later.
        if (curTodoItem == null ? false : curTodoItem.getDoneStatus() == 0) {
            if (todoItem == null) {
                todoItem = curTodoItem;
            } else if (todoItem.getCreateTime() < curTodoItem.getCreateTime()) {
                todoItem.setTodo(curTodoItem);
            }
        } else {
            // For a finished current item the latest item is reloaded from the database; with no
            // current item the cached one is kept.
            todoItem = (curTodoItem != null ? ToDoCenterHandler.getInstance().getLastTodoItemFromDb(todoCount, todoVersion) : todoItem);
        }

        if (todoItem != null) {
            // Negative counts leave the stored extend values untouched, so -1 can be passed to
            // skip an update.
            if (todoCount >= 0) {
                todoItem.setExtendValue("todoCount", todoCount);
            }

            if (todoVersion >= 0) {
                todoItem.setExtendValue("newCount", todoVersion);
            }
        }

        //更新缓存
        CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).
                put("last_todo_item" + YYIMSessionManager.getInstance().getUserId(), todoItem);

        return todoItem;
    }


    /**
     * Only updates an existing cache entry; with nothing cached the count is dropped.
     */
    public static void updateTodoNewCount(int todoCount) {

        Object cached = CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).
                getAsObject("last_todo_item" + YYIMSessionManager.getInstance().getUserId());

        if (cached != null) {
            YYTodoItem todoItem = (YYTodoItem) cached;

            todoItem.setExtendValue("newCount", todoCount);

            //更新缓存
            CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).
                    put("last_todo_item" + YYIMSessionManager.getInstance().getUserId(), todoItem);

        }
    }


    public static int getAppType(int appType) {
        // Source types 135 and 51 are remapped to 20067 and 50; every other type is returned as
        // is.
        if (appType == 135) {
            appType = 20067;
        } else if (appType == 51) {
            appType = 50;
        }

        return appType;
    }

}
