/*
 * Holds the IM client's settings and server endpoints in one process-wide object that is created
 * when the class loads. Most methods are thin wrappers over the YYIMPreferenceConfig key-value
 * store. Many keys end in the current user id from YYIMSessionManager, so each account keeps its
 * own values; other keys are shared by every account on the device. App and enterprise keys come
 * from manifest meta-data and can be overridden in memory, and they feed account ids, message type
 * ids and vendor-key storage keys. Endpoint getters return URL templates whose %s and %d slots
 * callers fill.
 */
package com.galnovex.sns.im.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.manager.worknotify.AlertNotifyManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.MetaReader;
import com.galnovex.sns.im.util.YMDeviceUtil;
import com.galnovex.sns.im.util.message.YYMessageNotifyListener;

/**
 * IM配置
 * 
 */
public class YYIMSettings {

  /**
   * Created eagerly during class initialization, so the constructor runs the first time any member
   * of this class is touched. YYIMChat must already hold an application context by then, because
   * the constructor reads meta-data through it. There is exactly one instance per process, and
   * getInstance always returns that same object.
   */
  private static YYIMSettings settings = new YYIMSettings();

  /*
   * AppID
   */
  private String mAppID;

  /*
   * 企业ID
   */
  private String mEtpKey;

  /**
   * 自定义etpID 以etpId优先
   */
  private String mCustomEtpKey;

  /**
   * 自定义appID,以appId优先
   */
  private String mCustomAppID;

  /**
   * Held in memory only, and each call to setMessageNotifyListener replaces it. It starts as null,
   * so code reading getMessageNotifyListener must handle the case where no listener has been
   * registered.
   */
  private YYMessageNotifyListener messageNotifyListener;

  /**
   * Fills the fallback app and enterprise keys from the application's manifest meta-data. They are
   * read once here and never refreshed, so a manifest change takes effect only in a new process.
   * getAppKey and getEtpKey fall back to these values only when no non-empty custom key has been
   * set.
   */
  private YYIMSettings() {
    Context mContext = YYIMChat.getInstance().getAppContext();
    mAppID = MetaReader.readMetaData(mContext, "com.galnovex.sns.im.appid");
    mEtpKey = MetaReader.readMetaData(mContext, "com.galnovex.sns.im.etpid");
  }

  public static YYIMSettings getInstance() {
    return settings;
  }

  /**
   * Builds a qualified id as account.appKey.etpKey from the effective keys, so a custom key set
   * earlier changes the result. For example, account alice with app key a1 and enterprise key e1
   * yields alice.a1.e1. If the account or either key is null or empty, the input is returned
   * unchanged, so callers may receive a bare id. The method is package-private, so only classes in
   * this package can call it.
   */
  String getFullAccount(String account) {
    if (TextUtils.isEmpty(getEtpKey()) || TextUtils.isEmpty(getAppKey()) || TextUtils.isEmpty(account)) {
      return account;
    }
    return account + "." + getAppKey() + "." + getEtpKey();
  }

  // ============================== 来消息铃声的路径
  public Uri getNewmsgRingUri() {
    // The ring URI is stored per account, under a key ending in the current user id, so switching
    // the session user makes this read another account's value. When nothing is stored, the
    // default empty string is mapped to null rather than to an empty Uri, so callers must treat
    // null as meaning no custom ring.
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    String ringStr = YYIMPreferenceConfig.getInstance().getString(
        "NEWMSG_RINGURI_" + currentAccount, "");
    if (TextUtils.isEmpty(ringStr)) {
      return null;
    } else {
      return Uri.parse(ringStr);
    }
  }

  /**
   * Stores the string as given, with no validation; getNewmsgRingUri parses it later, and an empty
   * string written here reads back as null. Call this only after the session user is set, because
   * the key is built from the current user id at call time.
   */
  public void setNewmsgRingUri(String ringStr) {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setString("NEWMSG_RINGURI_" + currentAccount,
        ringStr);
  }

  // ////////////// Application配置信息/私有

  public int getAppVersion() {
    // Shared by every account on the device, unlike the per-user notification keys. It returns -1
    // when no version has ever been stored, which lets callers tell a first run apart from a
    // stored version 0.
    return YYIMPreferenceConfig.getInstance().getInt("APP_VERSION", -1);
  }

  public void setAppVersion(int version) {
    YYIMPreferenceConfig.getInstance().setInt("APP_VERSION", version);
  }

  // ============================== 是否接收消息推送
  public boolean isNoPushMessage() {
    // Per-account flag that defaults to false, so a fresh account receives pushes until this is
    // set. If the session user id is null, Java string concatenation puts the text null into the
    // key, and that one value is then shared by every call made without a user.
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    return YYIMPreferenceConfig.getInstance().getBoolean(
        "NEWMSG_NO_PUSH_" + currentAccount, false);
  }

  public void setNoPushMessage(boolean b) {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setBoolean("NEWMSG_NO_PUSH_" + currentAccount,
        b);
  }

  // ============================== 是否提示新消息
  public void setMessageRemind(boolean b) {
    // Reminder flag keyed per account. Its getter defaults to true, so reminders stay on until the
    // user turns them off.
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setBoolean("NEWMSG_REMIND_" + currentAccount,
        b);
  }

  /**
   * Returns true when nothing has been stored for the current account.
   */
  public boolean isMessageRemind() {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    return YYIMPreferenceConfig.getInstance().getBoolean(
        "NEWMSG_REMIND_" + currentAccount, true);
  }

  // ============================== 静音模式
  public void setSilenceMode(boolean b) {
    // Stores the silence-mode choice for the current account only. isSilenceMode reads the same
    // key and, when it is unset, falls back to a constant from YYIMConfigConstants rather than a
    // literal.
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setBoolean("SILENCE_MODE_" + currentAccount, b);
  }

  public boolean isSilenceMode() {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    return YYIMPreferenceConfig
        .getInstance()
        .getBoolean("SILENCE_MODE_" + currentAccount,
            YYIMConfigConstants.DEFAULT_SILENCE_MODE);
  }

  // ============================== 是否新消息震动
  public boolean isNewmsgVibration() {
    // Vibration for new messages defaults to on, and setNewmsgVibration writes the same
    // per-account key.
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    return YYIMPreferenceConfig.getInstance().getBoolean(
        "NEWMSG_VIBRATION_" + currentAccount, true);
  }

  public boolean isNoInterrption() {
    // Do-not-disturb switch for the current account, off by default. The window it governs comes
    // from the four start and end getters below, which default to 23:00 and 07:00. An untouched
    // window therefore crosses midnight, and its start hour is larger than its end hour.
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    return YYIMPreferenceConfig.getInstance().getBoolean(
        "NEWMSG_ITERRUPTION_" + currentAccount, false);
  }

  /**
   * Writes only the on/off switch. The window bounds are stored under separate keys and keep their
   * previous values.
   */
  public void setNoInterrption(boolean b) {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setBoolean(
        "NEWMSG_ITERRUPTION_" + currentAccount, b);
  }

  /**
   * Returns the stored start hour, or 23 when none is stored. The setter keeps any value it writes
   * within 0 to 23.
   */
  public int getNoInterrptionStartTimeH() {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    return YYIMPreferenceConfig.getInstance().getInt(
        "NEWMSG_ITERRUPTION_START_TIME_H_" + currentAccount, 23);
  }

  public void setNoInterrptionStartTimeH(int time) {
    // Out-of-range hours are dropped silently, with no error or log, and the previous value stays.
    // For example, 24 or -1 leaves the stored hour unchanged, while 0 and 23 are accepted.
    if (time < 0 || time > 23) {
      return;
    }
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setInt(
        "NEWMSG_ITERRUPTION_START_TIME_H_" + currentAccount, time);
  }

  /**
   * Minute at which the do-not-disturb window starts; it is 0 when unset, so the default window
   * starts exactly on the hour.
   */
  public int getNoInterrptionStartTimeM() {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    return YYIMPreferenceConfig.getInstance().getInt(
        "NEWMSG_ITERRUPTION_START_TIME_M_" + currentAccount, 0);
  }

  public void setNoInterrptionStartTimeM(int time) {
    // Only minutes 0 through 59 are stored; 60 is rejected rather than rolled over into the next
    // hour.
    if (time < 0 || time > 59) {
      return;
    }
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setInt(
        "NEWMSG_ITERRUPTION_START_TIME_M_" + currentAccount, time);
  }

  public int getNoInterrptionEndTimeH() {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    // End hour defaults to 7. Together with the default start of 23, and both minutes at 0, this
    // gives an overnight window of eight hours.
    return YYIMPreferenceConfig.getInstance().getInt(
        "NEWMSG_ITERRUPTION_END_TIME_H_" + currentAccount, 7);
  }

  public void setNoInterrptionEndTimeH(int time) {
    // Same range rule as the start hour: any value outside 0 to 23 returns early without writing.
    if (time < 0 || time > 23) {
      return;
    }
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setInt(
        "NEWMSG_ITERRUPTION_END_TIME_H_" + currentAccount, time);
  }

  public int getNoInterrptionEndTimeM() {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    // End minute defaults to 0, so the default window ends at exactly 07:00.
    return YYIMPreferenceConfig.getInstance().getInt(
        "NEWMSG_ITERRUPTION_END_TIME_M_" + currentAccount, 0);
  }

  public void setNoInterrptionEndTimeM(int time) {
    // Rejects minutes outside 0 to 59 without any feedback. Callers that need to know whether the
    // write happened must validate the value first.
    if (time < 0 || time > 59) {
      return;
    }
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setInt(
        "NEWMSG_ITERRUPTION_END_TIME_M_" + currentAccount, time);
  }

  /**
   * Writes the key read by isNewmsgVibration; setting it for one account leaves other accounts
   * unchanged.
   */
  public void setNewmsgVibration(boolean b) {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setBoolean(
        "NEWMSG_VIBRATION_" + currentAccount, b);
  }

  // todo设置免打扰
  public void setTodoNodisturb(boolean disturb) {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setBoolean(
        "NEWMSG_TODONODISTURB_" + currentAccount, disturb);
  }

  // 是否是代办免打扰
  public boolean isTodoNodisturb() {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    return YYIMPreferenceConfig.getInstance().getBoolean(
        "NEWMSG_TODONODISTURB_" + currentAccount, false);
  }

  // 设置代办是否增量拉取
  public void setTodoIncrementalPull(boolean pull) {
    // The key comes from getTodoIncrementalPullKey and is built at call time, so the value follows
    // whichever user is in session when the call is made.
    YYIMPreferenceConfig.getInstance().setBoolean(
            getTodoIncrementalPullKey(), pull);
  }

  // 代办是否增量拉取
  public boolean isTodoIncrementalPull() {
    // Defaults to true, so incremental pulling is assumed until it is switched off for the
    // account.
    return YYIMPreferenceConfig.getInstance().getBoolean(
            getTodoIncrementalPullKey(), true);
  }

  private String getTodoIncrementalPullKey() {
    return String.format("%s_%s", "TODO_INCREMENTAL_PULL", YYIMSessionManager.getInstance().getUserId());
  }
  // ============================== 新消息响铃（震动）模式
  public boolean isNewmsgRingmode() {
    // Ring mode defaults to true for each account, and setNewmsgRingmode writes the same key.
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    return YYIMPreferenceConfig.getInstance().getBoolean(
        "SETTING_RINGMODE_" + currentAccount, true);
  }

  public void setNewmsgRingmode(boolean b) {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setBoolean("SETTING_RINGMODE_" + currentAccount,
        b);
  }

  // ============================== app设置新消息预览模式，true为预览模式
  public boolean isNewmsgPreview() {
    // Preview of new message content is on by default for each account.
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    return YYIMPreferenceConfig.getInstance().getBoolean(
        "NEWMSG_PREVIEW_" + currentAccount, true);
  }

  public void setNewmsgPreview(boolean b) {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setBoolean("NEWMSG_PREVIEW_" + currentAccount,
        b);
  }

  /**
   * 设置自定义AppID、EtpID
   */
  public void setCustomAppAndEtpkey(String key) {
    // The argument is split on a literal dot; split takes a regular expression, and an unescaped
    // dot would match any character. With input a1.e1, the custom app key becomes a1 and the
    // custom enterprise key e1. Extra segments, as in a1.e1.x, are ignored, and input with no dot
    // leaves both custom keys untouched. The argument must not be null, since split is called on
    // it directly.
    String arr[] = key.split("\\.");
    if (arr.length >= 2) {
      this.setCustomAppkey(arr[0]);
      this.setCustomEtpkey(arr[1]);
    }
  }

  /**
   * 设置自定义etpId 以etpid优先
   */
  public void setCustomEtpkey(String key) {
    // Custom keys live only in this object's fields and are never written to preferences. They
    // last until the process ends and must be set again after a restart. A null or empty value
    // makes getEtpKey fall back to the meta-data key.
    this.mCustomEtpKey = key;
  }

  /**
   * 得到自定义etpId
   */
  public String getCustomEtpkey() {
    return this.mCustomEtpKey;
  }

  /**
   * 设置自定义appId 以appId优先
   */
  public void setCustomAppkey(String key) {
    // Like the enterprise key, this is kept in memory only. Setting null or an empty string
    // restores the meta-data app id as the effective key returned by getAppKey.
    this.mCustomAppID = key;
  }

  /**
   * 得到自定义AppId
   */
  public String getCustomAppkey() {
    return this.mCustomAppID;
  }

  public void setAccountIdentify(String identify) {
    // Account, app and company identifiers are stored device-wide, without a user suffix, and read
    // back as the empty string when never set.
    YYIMPreferenceConfig.getInstance().setString("ACCOUNT_IDENTIFY", identify);
  }

  public String getAccountIdentify() {
    return YYIMPreferenceConfig.getInstance().getString("ACCOUNT_IDENTIFY", "");
  }

  // ============================== app标识
  public void setAppIdentify(String identify) {
    YYIMPreferenceConfig.getInstance().setString("APP_IDENTIFY", identify);
  }

  public String getAppIdentify() {
    return YYIMPreferenceConfig.getInstance().getString("APP_IDENTIFY", "");
  }

  // ============================== 公司标识
  public void setCompanyIdentifer(String identifer) {
    YYIMPreferenceConfig.getInstance().setString("COMPANY_IDENTIFER", identifer);
  }

  public String getCompanyIdentifer() {
    return YYIMPreferenceConfig.getInstance().getString("COMPANY_IDENTIFER", "");
  }

  // ============================== applicationKEY临时配置
  public void setAppkeyTemp(String appkey) {
    // Temporary app key stored apart from the effective key; getAppKey never reads it when
    // choosing the effective key.
    YYIMPreferenceConfig.getInstance().setString("APPKEY_TEMP", appkey);
  }

  public String getAppkeyTemp() {
    return YYIMPreferenceConfig.getInstance().getString("APPKEY_TEMP", "");
  }

  // =============================私有企业ID
  public String getEtpKey() {
    // Returns the effective enterprise key: the custom key when it is non-empty, otherwise the
    // meta-data value read at construction, which is null if the manifest lacks that entry.
    // getFullAccount, setMessageTypeId and the RTC vendor-key storage key all depend on this
    // result.
    String etpKey = getCustomEtpkey();
    if (!TextUtils.isEmpty(etpKey)) {
      return etpKey;
    }
    return mEtpKey;
  }

  // =============================私有applicationKEY
  public String getAppKey() {
    // Returns the effective app key by the same rule: a non-empty custom key wins, otherwise the
    // meta-data app id. Because this is evaluated on every call, setting a custom key takes effect
    // at once for every qualified id built afterwards.
    String appKey = getCustomAppkey();
    if (!TextUtils.isEmpty(appKey)) {
      return appKey;
    }
    return mAppID;
  }

  // =============================短链接服务端口
  public int getServletPort() {
    // Ports default to 80 and 443 when unset. Nothing in this class builds them into the URLs it
    // returns.
    return YYIMPreferenceConfig.getInstance().getInt("SERVLET_PORT", 80);
  }

  public int getSSLShortServletPort() {
    return YYIMPreferenceConfig.getInstance().getInt("SSL_SERVLET_PORT", 443);
  }

  // ================================= 判断客户端登录之后，是否加载过好友列表
  public boolean getRosterLoadedInCustomer() {
    // The loaded-in-customer flags for roster, token, chat groups, users and group members are
    // shared device-wide rather than per account. Code that switches users has to reset them
    // itself if a fresh load is wanted.
    return YYIMPreferenceConfig.getInstance().getBoolean("ROSTER_LOADED_IN_CUSTOMER",
        false);
  }

  public void setRosterLoadedInCustomer(boolean isAlready) {
    YYIMPreferenceConfig.getInstance().setBoolean("ROSTER_LOADED_IN_CUSTOMER", isAlready);
  }

  // ================================= 判断客户端是否更新Token
  public void setTokenLoadedInCustomer(boolean isTOKEN) {
    // Token flag, with the same device-wide scope as the other loaded flags.
    YYIMPreferenceConfig.getInstance().setBoolean("TOKEN_LOADED_IN_CUSTOMER", isTOKEN);
  }

  public boolean getTokenLoadedInCustomer() {
    return YYIMPreferenceConfig.getInstance().getBoolean("TOKEN_LOADED_IN_CUSTOMER",
        false);
  }

  // ================================= 判断客户端登录之后，是否加载过群组列表
  public boolean getChatGroupLoadedInCustomer() {
    return YYIMPreferenceConfig.getInstance().getBoolean("CHATGROUP_LOADED_IN_CUSTOMER",
        false);
  }

  public void setChatGroupLoadedInCustomer(boolean isAlready) {
    YYIMPreferenceConfig.getInstance().setBoolean("CHATGROUP_LOADED_IN_CUSTOMER",
        isAlready);
  }

  // ================================= 判断客户端登录之后，是否加载过用户资料
  public boolean getUserLoadedInCustomer() {
    return YYIMPreferenceConfig.getInstance().getBoolean("USER_LOADED_IN_CUSTOMER", false);
  }

  public void setUserLoadedInCustomer(boolean isAlready) {
    YYIMPreferenceConfig.getInstance().setBoolean("USER_LOADED_IN_CUSTOMER", isAlready);
  }

  // ================================= 得到userid和peerid下的单人聊天背景
  public String getPersonalChatBackground(String userid, String peerid) {
    // Chat backgrounds are keyed by both the user id and the peer id passed in, not by the session
    // user, so the caller chooses the account. Null is returned when nothing is stored, rather
    // than an empty string.
    String result = YYIMPreferenceConfig.getInstance().getString(
        "SINGLE_CHAT_BACKGROUND_" + userid + "_" + peerid, null);
    return result;
  }

  public void setPersonalChatBackground(String userid, String peerid, String url) {
    YYIMPreferenceConfig.getInstance().setString(
        "SINGLE_CHAT_BACKGROUND_" + userid + "_" + peerid, url);
  }

  // ================================= 判断客户端登录之后，是否加载过群成员
  public boolean getChatGroupMemberLoadedInCustomer() {
    return YYIMPreferenceConfig.getInstance().getBoolean("MEMBER_LOADED_IN_CUSTOMER",
        false);
  }

  public void setChatGroupMemberLoadedInCustomer(boolean isAlready) {
    YYIMPreferenceConfig.getInstance().setBoolean("MEMBER_LOADED_IN_CUSTOMER", isAlready);
  }

  // ============================== 域名
  public String getImServer() {
    // Server host, API host and port are read as strings with built-in defaults. The port is kept
    // as text, so callers must parse it before using it as a number.
    return YYIMPreferenceConfig.getInstance().getString("IM_SERVER", "xmpp.chat-service.example");
  }

  // ============================== 域名
  public String getImServerName() {
    // API host name read as a plain string. It is separate from IM_SHORT_SERVER, which is the host
    // getFullPath uses.
    return YYIMPreferenceConfig.getInstance().getString("IM_SERVER_NAME", "api.chat-service.example");
  }

  // ============================== 端口
  public String getImServerPort() {
    return YYIMPreferenceConfig.getInstance().getString("IM_SERVER_PORT", "5227");
  }

  private String getFullPath(String path) {
    if (JUMPHelper.isAbsoluteUrl(path)) {
      return path;
    } else {
      StringBuilder builder = new StringBuilder();
      builder.append(getIMShortScheme()).append("://");
      builder.append(getIMShortServer()).append(path);
      return builder.toString();
    }
  }

  // ============================== 文件服务url
  public String getFileServer() {
    // The stored override goes through getFullPath, so it may be either a full URL or a path
    // beginning with a slash.
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("FILE_SERVER",
        "/sysadmin/rest/resource"));
  }

  // ============================== 文件上传URL
  public String getUploadFileServer() {
    // Unlike getFullPath, this always puts the scheme in front and never checks for an absolute
    // URL. The stored value must therefore be a host followed by a path, without any scheme.
    StringBuilder builder = new StringBuilder();
    builder.append(getIMShortScheme()).append("://");
    builder.append(YYIMPreferenceConfig.getInstance().getString("UPLOAD_FILE_SERVER",
        "upload.chat-service.example/sysadmin/rest/resource"));
    return builder.toString();
  }

  // ============================== 文件下载URL
  public String getDownloadFileServer() {
    // Same rule as the upload URL: the scheme is always prepended, so the stored text must start
    // with the host.
    StringBuilder builder = new StringBuilder();
    builder.append(getIMShortScheme()).append("://");
    builder.append(YYIMPreferenceConfig.getInstance().getString("DOWNLOAD_FILE_SERVER",
        "download.chat-service.example/sysadmin/rest/resource"));
    return builder.toString();
  }

  // ============================== 聊天室域名前缀
  public String getChatGroupDomainPrefix() {
    // Prefix used for chat group domains; it defaults to conference when unset.
    return YYIMPreferenceConfig.getInstance().getString("CHATGROUP_DOMAIN_PREFIX",
        "conference");
  }

  // ================== 消息状态回执监听
  public YYMessageNotifyListener getMessageNotifyListener() {
    return messageNotifyListener;
  }

  public void setMessageNotifyListener(YYMessageNotifyListener messageNotifyListener) {
    this.messageNotifyListener = messageNotifyListener;
  }

  public void setAutoAcceptRosterInvite(boolean auto) {
    // Auto-accept and auto-refuse roster flags are separate device-wide keys, both false by
    // default. Nothing here stops both from being true at once, so the code reading them decides
    // which one takes effect.
    YYIMPreferenceConfig.getInstance().setBoolean("AUTO_ACCEPT_ROSTER",
        auto);
  }

  public boolean getAutoAcceptRosterInvite() {
    return YYIMPreferenceConfig.getInstance().getBoolean("AUTO_ACCEPT_ROSTER",
        false);
  }

  public void setAutoRefuseRosterInvite(boolean auto) {
    YYIMPreferenceConfig.getInstance().setBoolean("AUTO_REFUSE_ROSTER",
        auto);
  }

  public boolean getAutoRefuseRosterInvite() {
    return YYIMPreferenceConfig.getInstance().getBoolean("AUTO_REFUSE_ROSTER",
        false);
  }

  // ============================== 修改密码URL
  public String getModifyPasswordServlet() {
    // Endpoint getters from here on share one pattern: a stored override or a default path is
    // passed through getFullPath. Any %s and %d slots are left for callers, who must supply
    // exactly as many String.format arguments, in the order the path expects.
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
        "MODIFY_PASSWORD_SERVLET", "/sysadmin/rest/user"));
  }

  // ============================== 消息版本号
  public String getMessageVersionServer() {
    // Message version endpoint. A stored full URL bypasses the short server host entirely.
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
        "MESSAGE_VERSION_SERVER", "/sysadmin/rest/version"));
  }

  // ============================== 群组消息版本号
  public String getGroupMessageVersionServer() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
        "GROUP_MESSAGE_VERSION_SERVER", "/sysadmin/rest/user/muc/version"));
  }

  // 缓存消息的发布版本号
  public long getMessageVersion() {
    // Message version is kept per account and reads -1 when no version has been cached, so callers
    // can tell a first sync apart. setMessageVersion overwrites the stored value without
    // comparing.
    return YYIMPreferenceConfig.getInstance().getLong(
        "MESSAGE_VERSION_" + YYIMSessionManager.getInstance().getUserId(), -1L);
  }

  public void setMessageVersion(long version) {
    String currentAccount = YYIMSessionManager.getInstance().getUserId();
    YYIMPreferenceConfig.getInstance().setLong("MESSAGE_VERSION_" + currentAccount,
        version);
  }

  // 保存云盘管理员
  public void setCloudDiskPublicManagerMark(int type, String account) {
    // Stores the integer type as given. isCloudDiskPublicManager treats only the value 1 as
    // manager, so any other type written here reads back as not a manager.
    String fullaccount = JUMPHelper.getFullId(account);
    YYIMPreferenceConfig.getInstance().setInt(
        "CLOUD_DISK_PUBLIC_MANAGER_" + fullaccount, type);
  }

  // 判断是否云盘管理员
  public boolean isCloudDiskPublicManager(String account) {
    // Returns true only for a stored 1. The default 0 and any other integer, such as 2, give
    // false.
    String fullaccount = JUMPHelper.getFullId(account);
    int result = YYIMPreferenceConfig.getInstance().getInt(
        "CLOUD_DISK_PUBLIC_MANAGER_" + fullaccount, 0);
    if (result == 1) {
      return true;
    }
    return false;
  }

  public void setIsOneWayRosterRelationship(boolean isOneWay) {
    // One-way roster relationship flag, shared device-wide and false by default.
    YYIMPreferenceConfig.getInstance().setBoolean("ONE_WAY_RELATIONSHIP", isOneWay);
  }

  public boolean isOneWayRosterRelationship() {
    return YYIMPreferenceConfig.getInstance().getBoolean("ONE_WAY_RELATIONSHIP", false);
  }

  public int getSLLSocketPort() {
    // The SSL socket port defaults to 5223, and isSLLConnect defaults to true, so SSL is on until
    // turned off.
    return YYIMPreferenceConfig.getInstance().getInt("IM_SSL_SERVER_PORT", 5223);
  }

  public boolean isSLLConnect() {
    return YYIMPreferenceConfig.getInstance().getBoolean("IS_SLL_CONNECT", true);
  }

  public void setConferenceUrl(String url) {
    YYIMPreferenceConfig.getInstance().setString("CONFERENCE_URL", url);
  }

  public String getConferenceUrl() {
    // Returned as stored, or as the built-in default, without getFullPath, so any value set
    // through setConferenceUrl must be a complete URL.
    return YYIMPreferenceConfig.getInstance().getString(
        "CONFERENCE_URL",
        "https://conference.telecom-service.example/httpIntf/createConference.do");
  }

  public String getIMConferenceUrl() {
    // Unlike getConferenceUrl, a relative value here is resolved against the short server by
    // getFullPath.
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
        "IM_CONFERENCE_URL", "/sysadmin/rest/user/voip/make"));
  }

  /**
   * 群组的最大时间戳
   */
  public long getGroupMaxTs(String groupId) {
    // The group id is normalized with JUMPHelper.getFullId before the key is built, so the setter
    // and getter address the same entry for a given group. The value -1 means no timestamp has
    // been stored yet.
    groupId = JUMPHelper.getFullId(groupId);
    return YYIMPreferenceConfig.getInstance()
            .getLong("GALNOVEX_IM_GROUP_MAX_TS2_" + groupId, -1L);
  }

  /**
   * 设置最新的时间
   *
   * @param latest
   */
  public void setGroupMaxTs(long latest, String groupId) {
    // Only a larger value is stored, which keeps the stored timestamp from ever decreasing. With
    // 100 stored, passing 90 or 100 changes nothing, while 120 replaces it. Because the default is
    // -1, the first call with 0 or more always stores.
    groupId = JUMPHelper.getFullId(groupId);
    if (latest > getGroupMaxTs(groupId)) {
      YYIMPreferenceConfig.getInstance()
              .setLong("GALNOVEX_IM_GROUP_MAX_TS2_" + groupId, latest);
    }
  }

  /**
   * 是否按照version加载群组列表
   */
  public boolean isLoadChatGroupByVersion() {
    // Defaults to true, so group lists load by version unless this is switched off. The flag is
    // shared by all accounts.
    return YYIMPreferenceConfig.getInstance().getBoolean(
            "GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION", true);
  }

  /**
   * 设置是否按照版本号请求群组列表
   */
  public void setLoadChatGroupByVersion(boolean b) {
    YYIMPreferenceConfig.getInstance().setBoolean(
            "GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION", b);
  }

  public boolean isEnableMessageSync() {
    // The default comes from YYIMConfigConstants, and enableMessageSync writes the same key.
    return YYIMPreferenceConfig.getInstance().getBoolean(
            "GALNOVEX_IM_ENABLE_MESSAGE_SYNC",
            YYIMConfigConstants.GALNOVEX_IM_DEFAULT_ENABLE_MESSAGE_SYNC);
  }

  public void enableMessageSync(boolean messageSync) {
    YYIMPreferenceConfig.getInstance().setBoolean(
            "GALNOVEX_IM_ENABLE_MESSAGE_SYNC", messageSync);
  }

  public String getRtcVendorKeyUrl() {
    // The template can be overridden through setRtcVendorkeyUrl, which stores the raw string. A
    // relative value stored there still gets the scheme and host added when it is read.
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "RTC_VENDOR_KEY_URL", "/sysadmin/rest/user/phosvraccount/%s/%s/%s/vendorkey"));
  }

  public void setRtcVendorkeyUrl(String url) {
    YYIMPreferenceConfig.getInstance().setString("RTC_VENDOR_KEY_URL", url);
  }

  public void setRtcVendorKey(String key, String account) {
    // The storage key joins the account, the effective app key, the effective enterprise key and a
    // suffix, with no separators. For account u, app a and enterprise e, the key is
    // uaeRTC_VENDOR_KEY. Changing the custom keys therefore makes vendor keys stored earlier
    // unreachable through getRtcVendorKey.
    YYIMPreferenceConfig.getInstance().setString(account + getAppKey() + getEtpKey() + "RTC_VENDOR_KEY", key);
  }

  public String getRtcVendorKey(String account) {
    // Returns the empty string when no key is stored for this account under the current app and
    // enterprise keys.
    return YYIMPreferenceConfig.getInstance().getString(account + getAppKey() + getEtpKey() + "RTC_VENDOR_KEY", "");
  }

  public String getCreateQrCodeUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GALNOVEX_IM_CREATE_QRCODE", "/sysadmin/rest/user/%s/%s/qrcode/group"));
  }

  public String getQrcodeInfoUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GALNOVEX_IM_QRCODE_INFO", "/sysadmin/rest/user/%s/%s/qrcode/group/info"));
  }

  public String getNetMeetinRecoredUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "NET_MEETING_RECORED", "/sysadmin/rest/user/%s/%s/netconference/%s"));
  }

  public String getDelNetMeetingRecoredUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "DELETE_NET_MEETING_RECORED", "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record"));
  }

  public String getNetMeetinRecoredDetailUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "NET_MEETING_RECORED_DETAIL", "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record/info"));
  }

  public String getCancelNetMeetinReservationUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "CANCEL_NET_MEETING_RESERVATION", "/sysadmin/rest/user/%s/%s/netconference/reservation/%s"));
  }

  public String getDelNetMeetingMemberReservationUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "DELETE_NET_MEETING_MEMBER_RESERVATION", "/sysadmin/rest/user/%s/%s/netconference/reservation/%s/members"));
  }

  public String getInviteNetMeetingMemberReservationUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "INVITE_NET_MEETING_MEMBER_RESERVATION", "/sysadmin/rest/user/%s/%s/netconference/reservation/members"));
  }


  public String getCreateNetMeetingReservationUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "CREATE_NET_MEETING_RESERVATION", "/sysadmin/rest/user/%s/%s/netconference/reservation"));
  }

  public String getIMShortServer() {
    // Host that getFullPath puts in front of every relative endpoint; changing this preference
    // redirects all of them at once.
    return YYIMPreferenceConfig.getInstance().getString("IM_SHORT_SERVER",
            "api.chat-service.example");
  }

  public String getIMShortScheme() {
    // Scheme placed before :// by getFullPath, getViewMessageFileUrl and the upload and download
    // URLs.
    return YYIMPreferenceConfig.getInstance().getString("IM_SHORT_SCHEME",
            "https");
  }

  public boolean isVoipOnCalenderEnable() {
    return YYIMPreferenceConfig.getInstance().getBoolean(
            "VOIP_ON_CALENDER_ENABLE",
            YYIMConfigConstants.DEFAULT_VOIP_ON_CALENDER_ENABLE);
  }

  public void setVoipOnCalenderEnable(boolean enable) {
    YYIMPreferenceConfig.getInstance()
            .setBoolean("VOIP_ON_CALENDER_ENABLE", enable);
  }

  public String getChatGroupMembersByTsUrl() {
    // Getters whose defaults come from YYIMConfigConstants behave the same way as those with
    // literal defaults; the default path text is defined in that class.
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "CHAT_GROUP_MEMBERS_BY_TS", "/sysadmin/rest/user/%s/%s/rooms/%s/%s/version/members"));
  }

  public String getChatGroupMediasUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("CHAT_GROUP_MEDIAS",
            "/sysadmin/rest/user/%s/%s/shareattachment/room/attachment/%s/%s"));
  }

  public String getChatGroupMediasSearchUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "CHAT_GROUP_MEDIAS_SEARCH", YYIMConfigConstants.DEFAULT_CHAT_GROUP_MEDIAS_SEARCH));
  }

  public String getChatMediasUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("CHAT_MEDIAS",
            YYIMConfigConstants.DEFAULT_CHAT_MEDIAS));
  }

  public String getChatMediasSearchUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("CHAT_MEDIAS_SEARCH",
            YYIMConfigConstants.DEFAULT_CHAT_MEDIAS_SEARCH));
  }

  public String getUserTagUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("SET_USER_TAG",
            YYIMConfigConstants.DEFAULT_SET_USER_TAG));
  }

  public String getRosterTagUrl() {
    // This getter, and the public account tag and menu getters below, take the preference key name
    // itself from YYIMConfigConstants as well as the default.
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(YYIMConfigConstants.SET_ROSTER_TAG,
            YYIMConfigConstants.DEFAULT_SET_ROSTER_TAG));
  }

  public String getPubAccountTagUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            YYIMConfigConstants.SET_PUBACCOUNT_TAG, YYIMConfigConstants.DEFAULT_SET_PUBACCOUNT_TAG));
  }

  public String getPubAccountMenuUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            YYIMConfigConstants.GET_PUBACCOUNT_TAG_MENU, YYIMConfigConstants.DEFAULT_GET_PUBACCOUNT_TAG_MENU));
  }

  public String getPubAccountMenuEventUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            YYIMConfigConstants.GET_PUBACCOUNT_TAG_MENU_EVENT, YYIMConfigConstants.DEFAULT_GET_PUBACCOUNT_TAG_MENU_EVENT));
  }

  public String getMessageDigestUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GET_MESSSAGE_DIGEST", "/sysadmin/rest/user/%s/%s/%s/contactsmessage/digest"));
  }

  public String getChatGroupMessageHistoryUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GET_CHAT_GROUP_MESSAGE_HISTORY", "/sysadmin/rest/user/%s/%s/%s/msghistory/groupchat/%s/version/%s/%s"));
  }

  public String getPubAccountMessageHistoryUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GET_PUBACCOUNT_MESSAGE_HISTORY", "/sysadmin/rest/user/%s/%s/%s/msghistory/pubaccount/%s/version/%s/%s"));
  }

  public String getUserMessageHistoryUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GET_USER_MESSAGE_HISTORY", "/sysadmin/rest/user/%s/%s/%s/msghistory/user/%s/version/%s/%s"));
  }

  public String getLoadRecentChatUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GET_LOAD_RECENTCHAT_URL", "/sysadmin/rest/user/%s/%s/%s/contactsmessage/digests"));
  }

  public String getUserProfileUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GET_USER_PROFILE", "/sysadmin/rest/user/%s/%s/%s/profile"));
  }

  public String getSetUserMessageMuteUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "SET_USER_MESSAGE_MUTE", "/sysadmin/rest/user/%s/%s/%s/profile/mute"));
  }

  public String getSetUserMessagePushUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "SET_USER_MESSAGE_PUSH", "/sysadmin/rest/user/%s/%s/%s/profile/stick"));
  }

  public String getGroupMessageRevokeUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GROUP_MESSAGE_REVOKE", "/sysadmin/rest/user/%s/%s/revokeservice/groupmessage/%s"));
  }

  public String getGroupMessageRevokeNoLimitUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GROUP_MESSAGE_REVOKE_NO_LIMIT", "/sysadmin/rest/user/%s/%s/revokeservice/%s/groupmessage/%s"));
  }

  public String getGroupMucBannedUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GROUP_MUC_BANNED", "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s"));
  }

  public String getGroupMucBannedWhiteListUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GROUP_MUC_BANNED_WHITE_LIST", "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s/whiteList"));
  }

  public String getTeamMucSizeUpdateApplyStateUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GROUP_MUC_BANNED_WHITE_LIST", "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s/whiteList"));
  }

  public String getGroupMucBannedBlackListUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GROUP_MUC_BANNED_BLACK_LIST", "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s/blackList"));
  }

  public String getMessageRevokeUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "MESSAGE_REVOKE", "/sysadmin/rest/user/%s/%s/revokeservice/personalmessage/%s"));
  }

  /**
   * Digest flags are keyed by the account passed in, appended with no separator. Need-load
   * defaults to true while has-loaded defaults to false, so a new account starts as needing a
   * digest that has not yet been loaded.
   */
  public boolean getUserNeedLoadDigest(String account) {
    return YYIMPreferenceConfig.getInstance().getBoolean(
            "USER_LOAD_DIGEST" + account, true);
  }

  public void setUserNeedLoadDigest(String account, boolean load) {
    YYIMPreferenceConfig.getInstance().setBoolean(
            "USER_LOAD_DIGEST" + account, load);
  }

  public boolean getUserHasLoadDigest(String account) {
    return YYIMPreferenceConfig.getInstance().getBoolean(
            "USER_HAS_LOAD_DIGEST" + account, false);
  }

  public void setUserHasLoadDigest(String account, boolean hasLoad) {
    YYIMPreferenceConfig.getInstance().setBoolean(
            "USER_HAS_LOAD_DIGEST" + account, hasLoad);
  }
  public String getViewMessageFileUrl() {
    String url = YYIMPreferenceConfig.getInstance().getString(
            "VIEW_MESSAGE_FILE", "/sysadmin/document/transform/resource/html");
    // Applies the getFullPath rule inline: an absolute stored value is returned as is; otherwise
    // the scheme, :// and the short server host are put in front of the path.
    if (JUMPHelper.isAbsoluteUrl(url)) {
      return url;
    } else {
      return getIMShortScheme() + "://" + getIMShortServer() + url;
    }
  }

  public void setUserViewedSubsribed(String account, String pubAccountId, boolean hasView) {
    // Subscription-view keys join the account and the public account id with no separator. The
    // subscription flag defaults to false, while the group assistant flag defaults to true.
    YYIMPreferenceConfig.getInstance().setBoolean(
            "USER_VIEWED_SUBSRIBED" + account + pubAccountId, hasView);
  }

  public void setUserViewedGroupAssistant(String account, boolean bView) {
    YYIMPreferenceConfig.getInstance().setBoolean(
            "USER_VIEWED_GROUP_ASSISTANT" + account, bView);
  }

  public boolean getUserViewedSubsribed(String account, String pubAccountId) {
    return YYIMPreferenceConfig.getInstance().getBoolean(
            "USER_VIEWED_SUBSRIBED" + account + pubAccountId, false);
  }

  public boolean getUserViewedGroupAssistant(String account) {
    return YYIMPreferenceConfig.getInstance().getBoolean(
            "USER_VIEWED_GROUP_ASSISTANT" + account, true);
  }

  public String getPubaccountInfoUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "PUBACCOUNT_INFO_URL", "/sysadmin/rest/user/%s/%s/%s/%s/pubaccount/info"));
  }

  public String getEsnSpaceTokenUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString
            ("ESN_SPACE_TOKEN_URL", "/sysadmin/rest/stellar/upesn/%s/%s/%s/%s/token"));
  }

  public String getChatGroupListBatchUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "CHAT_GROUP_LIST_BATCH_URL", "/sysadmin/rest/user/%s/%s/%s/room/items/batch"));
  }

  public String getChatGroupListUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "CHAT_GROUP_LIST_URL", "/sysadmin/rest/user/%s/%s/%s/room/increment"));
  }

  public String getNoPushStatusUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "CHAT_NO_PUSH_STATUS_URL", "/sysadmin/rest/user/%s/%s/%s/profile/push"));
  }

  public long getUserLoadRecentChatTs(String account) {
    // The recent chat load timestamp is keyed by the account passed in and defaults to -1. The
    // setter overwrites it without comparing, unlike setLoadPubaccountTs.
    return YYIMPreferenceConfig.getInstance().getLong(
            "USER_LOAD_RECENTCHAT_TS" + account, -1L);
  }

  public void setUserLoadRecentChatTs(String account, long ts) {
    YYIMPreferenceConfig.getInstance().setLong(
            "USER_LOAD_RECENTCHAT_TS" + account, ts);
  }

  public String getLoadPubaccountListUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "LOAD_PUBACCOUNT_LIST_URL", "/sysadmin/rest/user/%s/%s/pubaccount/%s/contacts/items"));
  }

  public void setESNPubaccountUrl(String url) {
    YYIMPreferenceConfig.getInstance().setString("ESN_PUBACCOUNT_URL", url);
  }

  public void setESNUrl(String url) {
    YYIMPreferenceConfig.getInstance().setString("ESN_SERVER_URL", url);
  }

  /**
   * Defaults to the empty string, so URLs built from it, such as getUnionRemoteSearchUrl, stay
   * relative until a base is stored.
   */
  public String getESNUrl() {
    return YYIMPreferenceConfig.getInstance().getString("ESN_SERVER_URL", "");
  }

  public String getESNPubaccountUrl() {
    return YYIMPreferenceConfig.getInstance().getString(
            "ESN_PUBACCOUNT_URL", "https://accounts.cloud-service.example");
  }

  public String getServerTimeUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "GET_SERVER_TIME_URL", "/sysadmin/rest/system/time"));
  }

  public void setServerDiffLoacalTime(long timegap) {
    // The server-to-local time difference is device-wide and 0 when unset, so adding it to local
    // time leaves local time unchanged before the first sync.
    YYIMPreferenceConfig.getInstance().setLong("SERVLET_TIME", timegap);
  }

  public long getServerDiffLoacalTime() {
    return YYIMPreferenceConfig.getInstance().getLong("SERVLET_TIME", 0L);
  }

  public String getSenceInfoUrl() {
    // Built directly on getESNPubaccountUrl, without getFullPath. The appended path starts with a
    // slash, so the public account base must not end with one; the %s slot is left for the caller.
    return getESNPubaccountUrl() + "/upesnpub/rest/imscene/%s";
  }

  public String getEsnH5Token() {
    return getESNPubaccountUrl() + "/upesnpub/rest/api/msgToTask/url";
  }

  public String getSubESNPubaccountUrl(String pubId) {
    return getESNPubaccountUrl() + "/upesnpub/rest/v1/im/pubaccount/subscription/" + pubId;
  }

  public String getRedPacketNotifyUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "REDPACKET_NOTIFY", "/sysadmin/rest/user/%s/%s/luckymoney/msg"));
  }

  public String getDocViewUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
            "DOC_VIEW_URL", "/sysadmin/rest/%s/%s/doc/view"));
  }

  public String getRemoveRecentChatUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString(
        "REMOVE_RECENT_CHAT_URL", "/sysadmin/rest/user/%s/%s/%s/contacts/%s/%s"));
  }

  public String getSetHMSDeviceTokenUrl(){
    // This token URL can be overridden through preferences. The three vendor variants below use
    // fixed paths only, each still resolved through getFullPath.
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("SET_HMS_DEVICE_TOKEN_URL", "/sysadmin/rest/user/%s/%s/%s/android/huawei"));
  }

  public String getSetMzPushDeviceTokenUrl(){
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/android/meizu");
  }

  public String getSetOppoPushDeviceTokenUrl(){
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/android/oppo");
  }

  public String getSetVivoPushDeviceTokenUrl(){
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/android/vivo");
  }

  public String getSetUserProfileUrl(){
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_SET_USERPROFILE_URL", "/sysadmin/rest/user/%s/%s/%s/userprofile"));
  }

  public String getEditChatGroupAnnouncementUrl(){
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL", "/sysadmin/rest/user/%s/%s/%s/rooms/%s/announcement"));
  }

  public String getSetNoInterrptionUrl(){
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_SET_NO_INTERRPTION_URL", "/sysadmin/rest/user/%s/%s/%s/profile/nodisturbance"));
  }

  public String getOnlineClientListUrl(){
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_ONLINE_CLIENT_LIST_URL","/sysadmin/rest/user/%s/%s/%s/onlineClient/count"));
  }

  public String getKickOnlineClientUrl(){
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_KICK_ONLINE_CLIENT_URL","/sysadmin/rest/user/%s/%s/%s/onlineClient/kickout/%s"));
  }

  public String getParseUrlInfoUrl(){
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_PARSE_URL_INFO_URL","/sysadmin/rest/user/%s/%s/assistant/webpage/information"));
  }

  public String getGroupAssistantUrl(){
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_GROUP_ASSISTANT_URL","/sysadmin/rest/user/%s/%s/%s/profile/groupassistant"));
  }

  public String getChatGroupQrcodeUrl() {
    // Appends a query to the base from getShortQrcodeUrl, leaving qrid as %s. A question mark is
    // always added, so the base must carry no query of its own.
    return getShortQrcodeUrl() + "?upesntype=joinImGroup&qrid=%s";
  }

  public String getTeamQrcodeUrl() {
    return getShortQrcodeUrl() + "?upesntype=joinTeam&qrid=%s";
  }

  public String getSilenceModeUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_SILENCE_MODE_URL","/sysadmin/rest/user/%s/%s/%s/profile/silencemode"));
  }

  public String getDelRecentChatUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_DEL_RECENTCHAT_URL","/sysadmin/rest/user/%s/%s/%s/contacts"));
  }

  public String getChatGroupSafeModeUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_CHATGROUP_SAFEMODE_URL","/sysadmin/rest/user/%s/%s/%s/rooms/%s/safeModel"));
  }

  public String getChatGroupPrivateModeUrl() {
    // Fixed path with no preference override.
    return getFullPath("/sysadmin/rest/user/%s/%s/roomsetting/%s/%s/private");
  }


  public String getChatGroupDelAdminUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_CHATGROUP_DEL_ADMIN_URL","/sysadmin/rest/user/%s/%s/%s/rooms/%s/administrator/cancel"));
  }

  public String getChatGroupOpAtallUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_CHATGROUP_OPENCLOSE_ATALL_URL","/sysadmin/rest/user/%s/%s/%s/mucmemberatall/%s"));
  }

  public String getChatGroupAddAdminUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_CHATGROUP_ADD_ADMIN_URL","/sysadmin/rest/user/%s/%s/%s/rooms/%s/administrator/assignment"));
  }

  /**
   * Chat version is keyed by the group id followed directly by the current user id, and defaults
   * to 0 rather than -1.
   */
  public long getChatVersion(String chatGroupId){
      String account = YYIMSessionManager.getInstance().getUserId();
      return YYIMPreferenceConfig.getInstance().getLong("GET_CHATVERSION" + chatGroupId + account,0L);
  }

  public void setChatVersion(String chatGroupId,long chatVersion){
      String account = YYIMSessionManager.getInstance().getUserId();
      // Logs every update; the logger's last argument is true only when the version being stored
      // is 0. The value is written even when it is lower than the one already stored.
      YYIMLogger.i("YYIMSetting",String.format("更新SP中chatVersion , chatGroupId=%s,chatVersion=%s",chatGroupId,String.valueOf(chatVersion)),(chatVersion == 0));
      YYIMPreferenceConfig.getInstance().setLong("GET_CHATVERSION" + chatGroupId + account,chatVersion);
  }

  public void setInitChatVersion(boolean isInit){
      // Device-wide flag, false until it is set.
      YYIMPreferenceConfig.getInstance().setBoolean("SET_INIT_CHAT_VERSION",isInit);
  }

  public boolean isInitChatVersion(){
      return YYIMPreferenceConfig.getInstance().getBoolean("SET_INIT_CHAT_VERSION",false);
  }

  public String getActiveChatGroupsUrl(){
      return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_ACTIVE_CHATGROUPS_URL","/sysadmin/rest/user/%s/%s/%s/rooms/activeRooms"));
  }

  public long getActiveLoadTs() {
      String account = YYIMSessionManager.getInstance().getUserId();
      // Active group load timestamp per account; 0 when never set.
      return YYIMPreferenceConfig.getInstance().getLong("GET_ACTIVE_CHATGROUPS_LOAD_TS" + account,0L);
  }

  public void setActiveLoadTs(long ts) {
      String account = YYIMSessionManager.getInstance().getUserId();
      YYIMPreferenceConfig.getInstance().setLong("GET_ACTIVE_CHATGROUPS_LOAD_TS" + account,ts);
  }

  public boolean isChatGroupAlreadyLoadAllMembers(String chatGroupId) {
      String account = YYIMSessionManager.getInstance().getUserId();
      // The per-group member flag reuses the active-groups prefix but appends the group id before
      // the user id, so it is stored under a different key from getActiveLoadTs. For group g and
      // user u, the key ends in gu.
      return YYIMPreferenceConfig.getInstance().getBoolean("GET_ACTIVE_CHATGROUPS_LOAD_TS" + chatGroupId + account,false);
  }

  public void setChatGroupAlreadyLoadAllMembers(String chatGroupId,boolean already) {
      String account = YYIMSessionManager.getInstance().getUserId();
      YYIMPreferenceConfig.getInstance().setBoolean("GET_ACTIVE_CHATGROUPS_LOAD_TS" + chatGroupId + account,already);

  }

  public void setShortQrcodeUrl(String url) {
    YYIMPreferenceConfig.getInstance().setString("QRCODE_URL", url);
  }

  public String getShortQrcodeUrl() {
    // Short QR code base, returned as stored without getFullPath.
    return YYIMPreferenceConfig.getInstance().getString("QRCODE_URL", "https://qr.cloud-service.example/a");
  }

  public long getLoadPubaccountTs() {
    String account = YYIMSessionManager.getInstance().getUserId();
    // Public account load timestamp per account; -1 when unset.
    return YYIMPreferenceConfig.getInstance().getLong("GET_LOAD_PUBACCOUNT_TS" + account, -1L);
  }

  public void setLoadPubaccountTs(long ts) {
    // Stores only a strictly larger timestamp: with 500 stored, 400 and 500 are ignored, while 600
    // is saved. The first store succeeds for any value of 0 or more, because the default is -1.
    if (ts > this.getLoadPubaccountTs()) {
      //仅当新的大于老的才保存
      String account = YYIMSessionManager.getInstance().getUserId();
      YYIMPreferenceConfig.getInstance().setLong("GET_LOAD_PUBACCOUNT_TS" + account, ts);
    }
  }

  public String getMucReadStateUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_MUC_READ_STATE_URL", "/sysadmin/rest/user/%s/%s/%s/rooms/msgStatRead/%s"));
  }

  public String getMucReadMembersUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_MUC_READ_MEMBERS_URL", "/sysadmin/rest/user/%s/%s/%s/rooms/msgStatRead/%s/readMem/%s"));
  }

  public String getTodoShortUrl() {
    return YYIMPreferenceConfig.getInstance().getString("GET_TODO_SHORT_URL", "https://accounts.cloud-service.example");
  }

  public String getWorkNotifyServer() {
    // Empty by default, so every work-notify, trajectory and video call URL built from it is a
    // bare relative path until setWorkNotifyServer stores a base.
    return YYIMPreferenceConfig.getInstance().getString("GET_WORK_NOTIFY_SERVER", "");
  }

  public void setWorkNotifyServer(String url) {
    // Stores the base as given. getWorkNotifyFullPath adds no separator, so the value should not
    // end with a slash.
    YYIMPreferenceConfig.getInstance().setString("GET_WORK_NOTIFY_SERVER", url);
  }

  private String getWorkNotifyFullPath(String path) {
    // Absolute paths pass through unchanged. Otherwise the stored work-notify base is prefixed
    // with no separator, so with base b the path /x becomes b/x, and with the default empty base
    // it stays /x. No scheme is added here, so the base must include one.
    if (JUMPHelper.isAbsoluteUrl(path)) {
      return path;
    } else {
      return getWorkNotifyServer() + path;
    }
  }

  private String getTodoFullPath(String path) {
    if (JUMPHelper.isAbsoluteUrl(path)) {
      return path;
    } else {
      return getTodoShortUrl() + path;
    }
  }

  public String getTodoIncrementalDataUrl() {
    return getTodoFullPath(YYIMPreferenceConfig.getInstance().getString("GET_TODO_DATA_BY_TS", "/todocenter/user/todo/incremental/items"));
  }

  public String getTodoIncrementalDataUrlNew() {
    return getTodoFullPath(YYIMPreferenceConfig.getInstance().getString("GET_TODO_DATA_BY_TS_NEW", "/todocenter/rest/v2/client/items/%s/incremental/%s"));
  }

  public String getTodoHistoryDataUrl() {
    return getTodoFullPath(YYIMPreferenceConfig.getInstance().getString("GET_TODO_HISTORY_DATA", "/todocenter/user/todo/items"));
  }

  public String getTodoTypeUrl() {
    return getTodoFullPath(YYIMPreferenceConfig.getInstance().getString("GET_TODO_TYPE", "/todocenter/rest/user/todo/types/i18n"));
  }

  public String getTodoReadedUrl() {
    return getTodoFullPath(YYIMPreferenceConfig.getInstance().getString("GET_TODO_READED", "/todocenter/user/todo/read/latest"));
  }

  public String signOneReadedUrl() {
    return getTodoFullPath(YYIMPreferenceConfig.getInstance().getString("GET_TODO_SIGN_ONE_READED", "/todocenter/rest/v2/client/items/%s/%s/%s/%s/read"));
  }

  public long getTodoIncrementalTs() {
    return YYIMPreferenceConfig.getInstance().getLong("GET_TODO_INCREMENTAL_TS" + YYIMSessionManager.getInstance().getUserId(), 0L);
  }

  public void setTodoIncrementalTs(long ts) {
    // Overwrites the stored value without comparing.
    YYIMPreferenceConfig.getInstance().setLong("GET_TODO_INCREMENTAL_TS" + YYIMSessionManager.getInstance().getUserId(), ts);
  }

  public void setWorkNotifyStatusTs(long ts) {
    YYIMPreferenceConfig.getInstance().setLong("TODO_STATUS_TS" + YYIMSessionManager.getInstance().getUserId(), ts);
  }

  public long getWorkNotifyStatusTs() {
    return YYIMPreferenceConfig.getInstance().getLong("TODO_STATUS_TS" + YYIMSessionManager.getInstance().getUserId(), -1L);
  }

  public void setWorkNotifyDataTs(long ts) {
    YYIMPreferenceConfig.getInstance().setLong("TODO_DATA_TS" + YYIMSessionManager.getInstance().getUserId(), ts);
  }

  public long getWorkNotifyDataTs() {
    return YYIMPreferenceConfig.getInstance().getLong("TODO_DATA_TS" + YYIMSessionManager.getInstance().getUserId(), -1L);
  }

  public void setAlarmStatusTs(long ts) {
    YYIMPreferenceConfig.getInstance().setLong("ALARM_STATUS_TS" + YYIMSessionManager.getInstance().getUserId(), ts);
  }

  public long getAlarmStatusTs() {
    return YYIMPreferenceConfig.getInstance().getLong("ALARM_STATUS_TS" + YYIMSessionManager.getInstance().getUserId(), -1L);
  }

  public void setAlarmDataTs(long ts) {
    YYIMPreferenceConfig.getInstance().setLong("ALARM_DATA_TS" + YYIMSessionManager.getInstance().getUserId(), ts);
  }

  public long getAlarmDataTs() {
    return YYIMPreferenceConfig.getInstance().getLong("ALARM_DATA_TS" + YYIMSessionManager.getInstance().getUserId(), -1L);
  }

  public String getUploadExceptionUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("UPLOAD_EXCEPTION_URL", "/sysadmin/rest/user/%s/%s/%s/feedback"));
  }

  public String getIntelligentAbleUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_ABLE_URL", "/sysadmin/rest/user/%s/%s/%s/profile/intelligentable"));
  }

  public String getIntelligentWordsUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_WORDS_URL", "/sysadmin/rest/user/%s/%s/%s/intelligent/words"));
  }

  public String getIntelligentFinishUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_FINISH_URL", "/sysadmin/rest/user/%s/%s/%s/intelligent/context"));
  }

  public String getMultiterminalsDevicesUrl() {
    // Fixed path that cannot be overridden through preferences.
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/multiterminals/devices/%s");
  }

  public String getIntelligentItemAbleUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_ITEM_ABLE_URL", "/sysadmin/rest/user/%s/%s/%s/profile/intelligentItems"));
  }

  public String getMultiTerminalsListUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_MULTI_TERMINALS_LIST_URL", "/sysadmin/rest/user/%s/%s/%s/multiterminals/devices"));
  }

  public String getMultiTerminalsCommandUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_MULTI_TERMINALS_COMMAND_URL", "/sysadmin/rest/user/%s/%s/%s/multiterminals/command"));
  }

  public boolean getEvenInitLastTodo() {
    // Per-account flag, false until the first initialization is recorded.
    return YYIMPreferenceConfig.getInstance().getBoolean("EVEN_INIT_LASTTODO" + YYIMSessionManager.getInstance().getUserId(), false);
  }

  public void setEvenInitLastTodo(boolean init) {
    YYIMPreferenceConfig.getInstance().setBoolean("EVEN_INIT_LASTTODO" + YYIMSessionManager.getInstance().getUserId(), init);
  }

  public String getMessageTypeId(int messageType) {
    // Message type ids are device-wide, keyed by the numeric type, and read back as the empty
    // string when unset.
    return YYIMPreferenceConfig.getInstance().getString("MESSAGE_TYPE_ID" + messageType, "");
  }

  public void setMessageTypeId(int messageType, String id) {
    // Stores the id qualified as id.appKey.etpKey, using the effective keys at write time, so the
    // getter returns the qualified form. For id t1, app a and enterprise e, the stored text is
    // t1.a.e.
    YYIMPreferenceConfig.getInstance().setString("MESSAGE_TYPE_ID" + messageType, id + "." + getAppKey() + "." + getEtpKey());
  }

  public String getDeviceResource() {
    // The default resource depends on YMDeviceUtil.isPad for the app context, but a value written
    // through setDeviceResource is returned on both device types.
    if (YMDeviceUtil.isPad(YYIMChat.getInstance().getAppContext())) {
      return YYIMPreferenceConfig.getInstance().getString("DEVICE_RES", "pad-v3.5");
    }
    return YYIMPreferenceConfig.getInstance().getString("DEVICE_RES", "android-v3.5");
  }

  public void setDeviceResource(String deviceRes) {
    // Appends the -v3.5 suffix itself, so callers pass only the base name; passing pad stores
    // pad-v3.5.
    YYIMPreferenceConfig.getInstance().setString("DEVICE_RES", deviceRes + "-v3.5");
  }

  public String getWebPagePreviewInfoUrl(String etpkey, String appKey, String userid, String url) {
    // The arguments are formatted into the path before getFullPath runs, and the url argument is
    // inserted exactly as given, without any encoding.
    return getFullPath(String.format("/sysadmin/rest/user/%s/%s/%s/webpreview?url=%s", etpkey, appKey, userid, url));
  }

  public String getSetLanguageUrl(String etpkey, String appKey, String userid) {
    return getFullPath(String.format("/sysadmin/rest/user/%s/%s/%s/language", etpkey, appKey, userid));
  }

  // 获取已加载的表情包列表
  public String getLoadedEmoticonListUrl(String domain, String host) {
    // Emoticon URLs join the host to a path that has no leading slash, so host must end with one.
    // For host h/ and domain d this gives h/rest/v1/client/emoticon/album/d/list/available. These
    // methods bypass getFullPath and the stored scheme.
    return host + String.format("rest/v1/client/emoticon/album/%s/list/available", domain);
  }

  public String getFavouriteEmoticonListUrl(String domain, String host) {
    return host + String.format("rest/v1/client/emoticon/collection/%s/list", domain);
  }

  public String addFavouriteEmoticonUrl(String domain, String host) {
    return host + String.format("rest/v1/client/emoticon/collection/%s/insert", domain);
  }

  public String deleteFavouriteEmoticonUrl(String domain, String host) {
    return host + String.format("rest/v1/client/emoticon/collection/%s", domain);
  }

  public String addOthersFavouriteEmoticonUrl(String domain, String emoticonId, String host) {
    return host + String.format("rest/v1/client/emoticon/collection/%s/%s", domain, emoticonId);
  }

  public String getFavouriteEmoticonIdListUrl(String domain, long emoticonId, String host) {
    // The long id fills a %s slot, which String.format renders as its decimal text.
    return host + String.format("rest/v1/client/emoticon/collection/%s/list/id/verify/%s", domain, emoticonId);
  }

  public String getEmoticonListUrl(String domain, String host) {
    return host + String.format("rest/v1/client/emoticon/collection/%s/list/package", domain);
  }

  public String getCouldLoadedEmoticonListUrl(String domain, String host) {
    return host + String.format("rest/v1/client/emoticon/album/%s/list", domain);
  }

  public String getCouldUseEmoticonList(String domain, long emoticonId, String host) {
    return host + String.format("rest/v1/client/emoticon/album/%s/list/id/verify/%s", domain, emoticonId);
  }

  public String getHasDownloadedEmoticonList(String domain, String host) {
    return host + String.format("rest/v1/client/emoticon/album/%s/list/download", domain);
  }

  public String getEmoticonSetDetailList(String domain, String paramsId, String language, String host) {
    return host + String.format("rest/v1/client/emoticon/album/%s/%s/info?language=%s", domain, paramsId, language);
  }

  public String getMarkEmoticonetAsDownload(String domain, String paramsId, String host) {
    return host + String.format("rest/v1/client/emoticon/album/%s/%s/download", domain, paramsId);
  }

  public String deleteEmoticonetSet(String domain, String paramsId, String host) {
    return host + String.format("rest/v1/client/emoticon/album/%s/%s/delete", domain, paramsId);
  }

  public String uploadEmoticonSortList(String domain, String host) {
    return host + String.format("rest/v1/client/emoticon/album/%s/list/sort", domain);
  }

  public String getUploadReportUrl(String domainId, String host) {
    // Report, trust and anti-fraud URLs follow the same base-plus-relative-path rule as the
    // emoticon URLs, with patch/ before rest. The base is the last parameter in the report and
    // trust methods but the first in the anti-fraud pair.
    return host + String.format("patch/rest/v1/tip/offs/%s", domainId);
  }

  public String getNewTrustUrl(String domain, String url) {
    return url + String.format("patch/rest/v1/trust/relationship/%s", domain);
  }

  public String getCheatMemberListtUrl(String url, String domain) {
    return url + String.format("patch/rest/v1/im/anti/fraud/%s/member/list", domain);
  }

  public String getDeleteCheatMember(String url, String domain, String accountDomain) {
    return url + String.format("patch/rest/v1/im/anti/fraud/%s/member/%s", domain, accountDomain);
  }

  public void setAuxiliaryDevice(boolean isAuxiliaryDevice) {
    // Auxiliary device flag, device-wide and false by default.
    YYIMPreferenceConfig.getInstance().setBoolean("isAuxiliaryDevice", isAuxiliaryDevice);
  }

  public boolean getAuxiliaryDevice() {
    return YYIMPreferenceConfig.getInstance().getBoolean("isAuxiliaryDevice", false);
  }

  public String getPhoneModel() {
    // Falls back to Build.MODEL when no model has been stored, so a value set through
    // setPhoneModel replaces the real device model for every later read.
    return YYIMPreferenceConfig.getInstance().getString("_phone_modle", Build.MODEL);
  }

  public void setPhoneModel(String phoneModel) {
    YYIMPreferenceConfig.getInstance().setString("_phone_modle", phoneModel);
  }

  public String getDeviceName() {
    return YYIMPreferenceConfig.getInstance().getString("DEVICE-NAME", "");
  }

  public void setDeviceName(String deviceName) {
    YYIMPreferenceConfig.getInstance().setString("DEVICE-NAME", deviceName);
  }

  public String getMulBingUsesListUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("GET_MULTI_BINDUSERS_LIST_URL", "/sysadmin/rest/user/%s/%s/%s/multiterminals/devices/%s/bindingUses"));
  }

  public void setIsFirstOpenVisitGuide(String uuid,boolean isfirst){
    // The first-open guide flag is keyed by the uuid passed in and defaults to true.
    YYIMPreferenceConfig.getInstance().setBoolean("is_first_open_visit_guide-"+uuid, isfirst);
  }

  public boolean isFirstOpenVisitGuide(String uuid){
    return YYIMPreferenceConfig.getInstance().getBoolean("is_first_open_visit_guide-"+uuid, true);
  }

  public String getWorkNotifyHistoryUrl(long ts) {
    // The current user id and the timestamp are formatted in before the path is resolved; the long
    // parameter meets %d's need for an integral value.
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/status/%s/history/timestamp/after/%d", YYIMSessionManager.getInstance().getUserId(), ts));
  }

  public String getAlertNotifyHistoryUrl(long ts) {
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/alarm/status/%s/history/timestamp/after/%d", YYIMSessionManager.getInstance().getUserId(), ts));
  }

  public boolean isLoadedAllWorkNotify() {
    // Loaded-all flags for work and alert notifications are per account and false by default.
    return YYIMPreferenceConfig.getInstance().getBoolean("is_loaded_all_work_notify_" + YYIMSessionManager.getInstance().getUserId(), false);
  }

  public void setLoadedAllWorkNotify(boolean isLoadedAll) {
    YYIMPreferenceConfig.getInstance().setBoolean("is_loaded_all_work_notify_" + YYIMSessionManager.getInstance().getUserId(), isLoadedAll);
  }

  public boolean isLoadedAllAlertNotify() {
    return YYIMPreferenceConfig.getInstance().getBoolean("is_loaded_all_alert_notify_" + YYIMSessionManager.getInstance().getUserId(), false);
  }

  public void setLoadedAllAlertNotify(boolean isLoadedAll) {
    YYIMPreferenceConfig.getInstance().setBoolean("is_loaded_all_alert_notify_" + YYIMSessionManager.getInstance().getUserId(), isLoadedAll);
  }

  public String getWorkNotifyAllReadUrl() {
    // The read, unread, version and incremental URLs each embed the current user id at call time,
    // so they must be built after the session user is known.
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/status/%s/batch/all/read", YYIMSessionManager.getInstance().getUserId()));
  }

  public String getWorkNotifyAllReadByAppUrl() {
    // Contains no user id, unlike the other work-notify status URLs.
    return getWorkNotifyFullPath("/work-notify-support/rest/v1/notify/status/batch/app/read");
  }

  public String getWorkNotifyReadUrl() {
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/status/%s/read", YYIMSessionManager.getInstance().getUserId()));
  }

  public String getWorkNotifyUnreadUrl() {
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/status/%s/unread", YYIMSessionManager.getInstance().getUserId()));
  }

  public String getWorkNotifyHistoryVersionUrl() {
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/status/%s/history/version", YYIMSessionManager.getInstance().getUserId()));
  }

  public String getWorkNotifyIncrementalUrl() {
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/status/mobile/%s/incremental", YYIMSessionManager.getInstance().getUserId()));
  }

  public String getAlertNotifyAllReadUrl() {
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/alarm/status/%s/batch/all/read", YYIMSessionManager.getInstance().getUserId()));
  }

  @Deprecated
  public String getAlertNotifyAllReadByAppUrl() {
    return getWorkNotifyFullPath("/work-notify-support/rest/v1/notify/status/batch/app/read");
  }

  public String getAlertNotifyReadUrl() {
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/alarm/status/%s/read", YYIMSessionManager.getInstance().getUserId()));
  }

  public String getAlertNotifyUnreadUrl() {
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/alarm/status/%s/unread", YYIMSessionManager.getInstance().getUserId()));
  }

  public String getAlertNotifyHistoryVersionUrl() {
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/alarm/status/%s/history/version", YYIMSessionManager.getInstance().getUserId()));
  }

  public String getAlertNotifyIncrementalUrl() {
    return getWorkNotifyFullPath(String.format("/work-notify-support/rest/v1/notify/alarm/status/mobile/%s/incremental", YYIMSessionManager.getInstance().getUserId()));
  }

  public long getAlertNotifyIncrementalTs() {
    return YYIMPreferenceConfig.getInstance().getLong("alert_notify_incremental_ts_" + YYIMSessionManager.getInstance().getUserId(), 0L);
  }

  public void setAlertNotifyIncrementalTs(long ts) {
    YYIMPreferenceConfig.getInstance().setLong("alert_notify_incremental_ts_" + YYIMSessionManager.getInstance().getUserId(), ts);
  }

  public int getAlertNotifyUnreadCount() {
    // Returns the stored count only while AlertNotifyManager reports an alert message, and 0
    // otherwise, whatever is stored. The stored value is not cleared by this, only hidden.
    if (AlertNotifyManager.getInstance().hasAlertMessage()) {
      return YYIMPreferenceConfig.getInstance().getInt("alert_notify_unread_count_" + YYIMSessionManager.getInstance().getUserId(), 0);
    } else {
      return 0;
    }
  }

  public void setAlertNotifyUnreadCount(int unreadCount) {
    // Stored even when no alert messages exist; it becomes visible through
    // getAlertNotifyUnreadCount only once the manager reports one.
    YYIMPreferenceConfig.getInstance().setInt("alert_notify_unread_count_" + YYIMSessionManager.getInstance().getUserId(), unreadCount);
  }

  public long getWorkNotifyIncrementalTs() {
    return YYIMPreferenceConfig.getInstance().getLong("work_notify_incremental_ts_" + YYIMSessionManager.getInstance().getUserId(), 0L);
  }

  public void setWorkNotifyIncrementalTs(long ts) {
    YYIMPreferenceConfig.getInstance().setLong("work_notify_incremental_ts_" + YYIMSessionManager.getInstance().getUserId(), ts);
  }

  public int getWorkNotifyUnreadCount() {
    // Same gating as the alert count: WorkNotifyManager must report a work-notify message,
    // otherwise 0 is returned while the stored count stays as it is.
    if (WorkNotifyManager.getInstance().hasWorkNotifyMessage()) {
      return YYIMPreferenceConfig.getInstance().getInt("work_notify_unread_count_" + YYIMSessionManager.getInstance().getUserId(), 0);
    } else {
      return 0;
    }
  }

  public void setWorkNotifyUnreadCount(int unreadCount) {
    YYIMPreferenceConfig.getInstance().setInt("work_notify_unread_count_" + YYIMSessionManager.getInstance().getUserId(), unreadCount);
  }

  public String getSetGroupChatBackGround(String mucId) {
    // Takes the enterprise and app keys from the settings object that YYIMChatManager returns, not
    // from this instance's fields. The group id goes into the fourth slot, after those keys and
    // the user id.
    return getFullPath(String.format("/sysadmin/rest/user/%s/%s/%s/rooms/%s/background", YYIMChatManager.getInstance().getYmSettings().getEtpKey(), YYIMChatManager.getInstance().getYmSettings().getAppKey(), YYIMSessionManager.getInstance().getUserId(), mucId));
  }

  public String getIntelligentPassThroughInfoUrl() {
    return getFullPath(YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_PASS_THROUGH_INFO_URL", "/sysadmin/rest/user/%s/%s/%s/intelligent/passThroughInfo"));
  }

  public String getSetSingleChatBackGround() {
    // Fills every slot itself with the enterprise key, app key and current user id, so callers use
    // the result directly, without further formatting.
    return getFullPath(String.format("/sysadmin/rest/user/%s/%s/%s/userprofile/background", YYIMChatManager.getInstance().getYmSettings().getEtpKey(),
            YYIMChatManager.getInstance().getYmSettings().getAppKey(),
            YYIMSessionManager.getInstance().getUserId()));
  }

  public String getChatGroupInfoUrl() {
    // Leaves five %s slots for the caller: three in the path and two in the query string.
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/room/info?membersLimit=%s&mucId=%s");
  }

  public String getSetChatGroupNiceNameUrl(String chatGroupId) {
    // The chat group id fills the fourth slot, after the enterprise key, the app key and the user
    // id.
    return getFullPath(String.format("/sysadmin/rest/user/%s/%s/%s/room/%s/nickname", YYIMChatManager.getInstance().getYmSettings().getEtpKey(),
            YYIMChatManager.getInstance().getYmSettings().getAppKey(),
            YYIMSessionManager.getInstance().getUserId(), chatGroupId));
  }

  public String getUnionRemoteSearchUrl() {
    // Joined to the ESN URL with no slash, so that base must end with one. With the default empty
    // base, the result is a relative path.
    return getESNUrl() + "rest/Multiple/searchListApi";
  }

  /**
   * 客户端定位的上报
   */
  public String getClientPushUrl() {
    // Trajectory URLs append their paths to the work-notify base directly, without
    // getWorkNotifyFullPath.
    return getWorkNotifyServer() + "/work-trajectory/rest/v1/client/tplus/user/position";
  }

  //获取规则
  public String getClientPushRule() {
    return getWorkNotifyServer() + "/work-trajectory/rest/v1/client/user/rule";
  }

  public String getClientPushAddRule() {
    return getWorkNotifyServer() + "/work-trajectory/rest/v1/management/tplus/rule/setting";
  }

  /**
   * 视频聊天心跳包表示独占占用
   * @param callId 视频聊天记录唯一标识
   * @param senderAccount
   * @return
   */
  public String getSendVideoChatKeepPacket(String callId,String senderAccount){
    // The base URL is joined into the format pattern itself before String.format runs, so the
    // stored base must contain no percent sign. The two %s slots take the call id and the account,
    // in that order.
    return String.format(getWorkNotifyServer() + "/upesnlive/rest/v1/client/video/call/%s/keep/%s",callId,senderAccount);
  }

  /**
   * 发起视频聊天
   * @param callId 视频聊天记录唯一标识
   * @param senderAccount
   * @return
   */
  public String getVideoChatRequest(String callId,String senderAccount){
    // Same pattern as the keep-alive URL: the base is part of the pattern, and the call id comes
    // before the account.
    return String.format(getWorkNotifyServer() + "/upesnlive/rest/v1/client/video/call/%s/create/%s",callId,senderAccount);
  }

  /**
   * 接收者拒绝视频聊天
   * @param callId
   * @param receiverAccount
   * @return
   */
  public String getRejectVideChat(String callId,String receiverAccount){
    return String.format(getWorkNotifyServer() + "/upesnlive/rest/v1/client/video/call/%s/reject/%s",callId,receiverAccount);
  }

  public String getReceiveVideoChat(String callId,String receiverAccount){
    return String.format(getWorkNotifyServer() + "/upesnlive/rest/v1/client/video/call/%s/received/%s",callId,receiverAccount);
  }

  /**
   * 发起方取消视频聊天
   * @param callId
   * @param senderAccount
   * @return
   */
  public String getSenderCancelVideoChat(String callId,String senderAccount) {
    return String.format(getWorkNotifyServer() + "/upesnlive/rest/v1/client/video/call/%s/cancel/%s", callId, senderAccount);
  }

  /**
   * 接收方告知发起方，自己占线中
   */
  public String getVideoChatReceiverBusy(String callId,String receiverAccount){
    return String.format(getWorkNotifyServer() + "/upesnlive/rest/v1/client/video/call/%s/busy/%s",callId,receiverAccount);

  }
  /**
   * 接收方告知发起方，对方未接受
   */
  public String gteVideoChatUnreceived(String callId){
    return String.format(getWorkNotifyServer() + "/upesnlive/rest/v1/client/video/call/%s/unreceived",callId);
  }

  /**
   * 判断视频聊天是否有效
   * @param callId
   * @param access
   * @return
   */
  public String getVideoChatStatus(String callId,String access){
    // The call id and the access value fill the two slots, in that order.
    return String.format(getWorkNotifyServer() + "/upesnlive/rest/v1/client/video/call/%s/%s/status",callId,access);
  }

  public String getStartMultiChatUrl(String callId){
    return String.format(getWorkNotifyServer() + "/upesnlive/rest/v1/client/video/call/%s/multi/create",callId);
  }

  public String getZhuMuUserInfoUrl(int userId,int orgId){
    // Both integer ids are converted with String.valueOf before being formatted into the two %s
    // slots.
    return String.format(getWorkNotifyServer() + "/upesnlive/rest/mobile/zhumu/sync/user/%s/%s", String.valueOf(userId), String.valueOf(orgId));
  }

  public String getBootRequestEvent(){
    // Event-sending URL built on the work-notify base without any formatting.
    return getWorkNotifyServer() + "/work-notify-support/rest/v1/event/send";
  }

  public String getSolitaireInfoUrl() {
    // The groupId and solitaireId query parameters are left as %s slots, after the three path
    // slots.
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/group/solitaire?groupId=%s&solitaireId=%s");
  }

  public String getCreateSolitaireUrl() {
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/group/solitaire");
  }

  public String getJoinSolitaireUrl() {
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/group/solitaire/rows");
  }

  public String getCreateGroupTaskUrl() {
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/room/task");
  }

  public String getCancelGroupTaskUrl() {
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/room/task/%s?mucId=%s");
  }

  public String getCompleteGroupTaskUrl() {
    // The task id and group id go into the query string, after the three path slots.
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/room/task/complete?taskId=%s&mucId=%s");
  }

  public String getCompleteGroupTaskUsersUrl() {
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/room/task/completeUser?taskId=%s&mucId=%s");
  }

  public String getCompleteGroupTaskIncrementUsersUrl() {
    // Mixes %s and %d: the last slot needs an integral timestamp, and passing a string there makes
    // String.format throw.
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/room/task/completeUser/increment?mucId=%s&ts=%d");
  }

  public String getUncompleteGroupTaskUrl() {
    return getFullPath("/sysadmin/rest/user/%s/%s/%s/room/task/unCompleteTask");
  }

  public void setGroupTaskFirstUse(boolean isFirstUse){
    // First-use flags for group tasks and group apps are per account, through formatted keys, and
    // default to true.
    YYIMPreferenceConfig.getInstance().setBoolean(getGroupTaskFirstUseKey(),isFirstUse);
  }

  public boolean isGroupTaskFirstUse(){
    return YYIMPreferenceConfig.getInstance().getBoolean(getGroupTaskFirstUseKey(),true);
  }

  private String getGroupTaskFirstUseKey(){
    // For user u, the key is GROUP_TASK_FIRST_USE_u; String.format renders a null id as the text
    // null.
    return String.format("%s_%s", "GROUP_TASK_FIRST_USE",YYIMSessionManager.getInstance().getUserId());
  }

  public void setGroupAppFirstUse(boolean isFirstUse){
    YYIMPreferenceConfig.getInstance().setBoolean(getGroupAppFirstUseKey(),isFirstUse);
  }

  public boolean isGroupAppFirstUse(){
    return YYIMPreferenceConfig.getInstance().getBoolean(getGroupAppFirstUseKey(),true);
  }

  private String getGroupAppFirstUseKey(){
    return String.format("%s_%s", "GROUP_APP_FIRST_USE",YYIMSessionManager.getInstance().getUserId());
  }
}
