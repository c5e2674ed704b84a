/*
 * Decides whether an incoming chat message or to-do item should alert the user, then posts a
 * system notification and may play a sound or vibrate. notifyChatMsg and notifyTodo apply the
 * global push switch, the daily no-disturb window, silence mode and per-conversation settings.
 * When their flag named isForeground is true, sendNotification or sendTodoNotification builds the
 * text and notification id and hands off to send. Separately, notifyOnNewMsg rings or vibrates if
 * the user's notify setting allows. An optional listener from the settings can supply the title,
 * text, icons and tap intent, with built-in fallbacks. The single instance keeps posted ids, the
 * last alert time and a reused MediaPlayer.
 */
package com.galnovex.sns.im.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.messageTemplate.WorkNotificationMessageTemplate;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.NotificationAdapterUtil;
import com.galnovex.sns.im.util.message.YYMessageNotifyListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 新消息提醒
 */
public class YYIMNotifier {
    private static final String TAG = "YYIMNotifier";
    /**
     * Fallback texts used by getString when no resource string exists for a key; each caller picks
     * an entry by a fixed index, for example 17 for the generic new-message line and 18 for the
     * to-do prefix.
     */
    private static final String[] NOTIFY_MESSAGE = new String[]{
            "发来一段文字",
            "[图片]",
            "[语音]",
            "[文件]",
            "[位置]",
            "#1个联系人发来#2条消息",
            "[多图文消息]",
            "[单图文消息]",
            "[分享消息]",
            "[视频聊天消息]",
            "[自定义消息]",
            "[红包]",
            "[小视频]",
            "[视频]",
            "[荣耀红包]",
            "[聊天记录]",
            "[金豆雨]",
            "您收到了一条新消息",
            "待办通知",
            "[应用]",
    };

    /**
     * Created eagerly when the class loads, so the constructor needs YYIMChat to already have an
     * app context and YYIMChatManager to have settings at that point.
     */
    private static YYIMNotifier instance = new YYIMNotifier();

    /**
     * Read once in the constructor; a listener set in the settings later is not seen by this
     * instance. Every get* wrapper below checks it for null.
     */
    private YYMessageNotifyListener messageNotifyListener;

    /**
     * Fixed id that cancelDefaultNotification removes; the preview paths cancel it before posting
     * their own per-sender or per-item notifications.
     */
    private int DEFAULT_REQUEST_CODE = 6292872;

    /**
     * Every id passed to send is recorded here so cancelNotificaton can later remove all
     * notifications this class posted.
     */
    private Set<Integer> requestCodes = new HashSet<Integer>();

    /**
     * Instance initializers, including the null defaults declared further down, run before this
     * body, so the values assigned here are the ones that remain.
     */
    private YYIMNotifier() {
        appContext = YYIMChat.getInstance().getAppContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        messageNotifyListener = YYIMChatManager.getInstance().getYmSettings().getMessageNotifyListener();
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);

        // The app's display label becomes the default notification title when neither the listener
        // nor the preview logic provides one.
        appName = (String) appContext.getApplicationInfo().loadLabel(appContext.getPackageManager());
        packageName = appContext.getPackageName();
    }

    /**
     * The instance already exists from class loading, so the lock only serializes callers and
     * never creates anything.
     */
    public static synchronized YYIMNotifier getInstance() {
        return instance;
    }

    /**
     * Time in milliseconds of the last sound or vibration; notifyOnNewMsg uses it to suppress
     * alerts that arrive less than five seconds apart.
     */
    private long lastNotifiyTime;
    /**
     * Created lazily by notifyOnNewMsg and reused for each ring; release frees it and sets it back
     * to null.
     */
    private MediaPlayer ringtone = null;
    private Vibrator vibrator = null;
    private Context appContext;
    private NotificationManager notificationManager;
    private String packageName;
    private String appName;


    /**
     * Runs the to-do gates in order: push switch, no-disturb window, then the to-do no-disturb
     * setting. Any one of them returns before anything is shown or played.
     */
    public synchronized void notifyTodo(YYTodoItem todoItem) {

        // Remind is false whenever push messages are turned off, regardless of the remind setting;
        // otherwise it follows isMessageRemind.
        boolean remind = YYIMChatManager.getInstance().getYmSettings().isNoPushMessage() ? false : (YYIMSettings.getInstance().isMessageRemind() ? true : false);

        // Despite its name, this is true when isAppRunningForeground reports false, so the
        // notification below is posted only in that case.
        boolean isForeground = !JUMPHelper.isAppRunningForeground(appContext);

        boolean noDisturb = false;

        // The time window counts only when the no-interruption feature is switched on; with it
        // off, noDisturb stays false.
        if (YYIMSettings.getInstance().isNoInterrption()) {
            if (isInNoDisturbTime()) { //如果此时间段设置了消息免打扰
                noDisturb = true;
            }
        }

        if (!remind) {
            return;
        }

        if (noDisturb) {
            return;
        }

        boolean silenceMode = false;
        if (YYIMSettings.getInstance().isTodoNodisturb()) {
            silenceMode = true;
        }

        if (silenceMode) {
            return;
        }

        // Only the visual notification depends on this flag; the sound and vibration step below
        // runs in both cases.
        if (isForeground) {
            YYIMLogger.d(TAG, "send notification!");
            sendTodoNotification(todoItem);
        }

        // The sound or vibration decision for a to-do is keyed to the logged-in user's own id,
        // unlike chat messages, which use the conversation partner.
        String userId = YYIMSessionManager.getInstance().getUserId();

        if (YYIMChatManager.getInstance().isUserMessageNotify(userId)) {
            notifyOnNewMsg();
        }

    }


    /**
     * A message alerts when its content level is above zero, or when every gate passes: remind on,
     * outside the no-disturb window, not silenced, and the matching conversation not muted. Two
     * checks return before that test, even for high-level messages.
     */
    public synchronized void notifyChatMsg(YYMessage message) {

        boolean remind = YYIMChatManager.getInstance().getYmSettings().isNoPushMessage() ? false : (YYIMSettings.getInstance().isMessageRemind() ? true : false);

        boolean isGroupMsg = message.isGroupChat();
        // Group mute is looked up by the sender id. An @ mention clears it just below, so a muted
        // group still alerts for mentions.
        boolean groupMsgDisturb = YYIMChatManager.getInstance().IsChatGroupMsgNoDistub(message.getFromId());
        //高等级消息，@消息，例外
        YYMessageContent mc = message.getChatContent();
        // A null chat content counts as level zero and gets no override.
        boolean highLevel = mc != null && mc.getLevel() > 0;
        if (message.isAT()) {
            groupMsgDisturb = false;
        }

        // The single-chat mute is passed into isSilenceMode as well, so it affects both the direct
        // check and the silence result.
        boolean singleMsgDisturb = YYIMChatManager.getInstance().IsChatMsgNoDistub(message.getFromId());

        boolean isForeground = !JUMPHelper.isAppRunningForeground(appContext);

        // Computed before the return checks below, so it is evaluated even for messages that are
        // dropped afterwards.
        boolean silenceMode = isSilenceMode(message, singleMsgDisturb);

        boolean noDisturb = false;

        if (YYIMSettings.getInstance().isNoInterrption()) {
            if (isInNoDisturbTime()) { //如果此时间段设置了消息免打扰
                noDisturb = true;
            }
        }

        if (message != null) {
            // Messages whose bare sender id equals this fixed bot id never produce any alert,
            // whatever their level.
            if ("xiaoyou_ai_bot_pre".equals(JUMPHelper.getBareId(message.getFromId()))) {
                return;
            }
        }
        // Public account messages are dropped when the account is flagged no-remind. This runs
        // before the level check, so a high level does not override it.
        if (message.isPubAccountChat()) {
            YYPubAccount pubAccount = YYIMChatManager.getInstance().queryPubAccount(message.getFromId()); //查询公众号
            //公众号设置了免提醒则不通知
            if (pubAccount != null && pubAccount.isNoRemind()) {
                return;
            }
        }

        //高等级消息总是提醒，其余受总开关、免打扰时间段、静默模式和会话免打扰控制
        if (highLevel || (remind && !noDisturb && !silenceMode
                && ((!isGroupMsg && !singleMsgDisturb) || (isGroupMsg && !groupMsgDisturb)))) {
            //如果应用在后台,发送通知
            if (isForeground) {
                YYIMLogger.d(TAG, "send notification!");
                sendNotification(message);
            }

            // Direction 0 picks the sender as the conversation partner, and any other value picks
            // the recipient. That partner's notify setting controls sound and vibration.
            String userId = message.getDirection() == 0 ? message.getFromId() : message.getToId();

            if (YYIMChatManager.getInstance().isUserMessageNotify(userId)) {
                notifyOnNewMsg();
            }
        }
    }

    /**
     * 免打扰时间段
     *
     * @return
     */
    private boolean isInNoDisturbTime() {
        // Start is inclusive and end is exclusive. For example, with 22:00 to 07:00, 23:10 and
        // 06:59 are inside, while 07:00 is outside.
        boolean inNoDisturb = false;

        int sh = YYIMSettings.getInstance().getNoInterrptionStartTimeH();
        int sm = YYIMSettings.getInstance().getNoInterrptionStartTimeM();

        int eh = YYIMSettings.getInstance().getNoInterrptionEndTimeH();
        int em = YYIMSettings.getInstance().getNoInterrptionEndTimeM();

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // Equal start and end is treated as the whole day being inside the window, not as an empty
        // window.
        if (sh == eh && sm == em) {//免打扰时间段不设置
            inNoDisturb = true;
        } else if (sh > eh || (sh == eh && sm > em)) {//跨越0点

            // True when the current time is at or after the start: any later hour, or the start
            // hour with the minute reached.
            if (hour >= sh && (hour != sh || minute >= sm)) {
                inNoDisturb = true;
            } else if (hour <= eh && (hour != eh || minute < em)) {
                inNoDisturb = true;
            }
        } else if (sh < eh || (sh == eh && sm < em)) { //指定时间段内
            // First marks the time inside if it is at or after the start, then clears the flag if
            // it is at or after the end. Example: 09:30 to 12:00 gives 10:00 inside and 12:00
            // outside.
            if (hour > sh || (hour == sh && minute >= sm)) {
                inNoDisturb = true;
            }

            if (!(hour < eh || (hour == eh && minute < em))) {
                inNoDisturb = false;
            }
        }

        return inNoDisturb;
    }

    /**
     * Returns true only when h3:m3 lies strictly between h1:m1 and h2:m2. With 08:00, 18:00, 12:30
     * the result is true; with 12:30 as the first argument it is false.
     */
    private boolean compileTime(int h1, int m1, int h2, int m2, int h3, int m3) {
        if (h1 >= h3 && (h1 != h3 || m1 >= m3)) {//h1<h3||(h1=h3,m1<m3)
            return false;
        }
        if (h2 <= h3 && (h2 != h3 || m2 <= m3)) {//h2>h3||(h2=h3,m2>m3)
            return false;
        }
        return true;
    }

    /**
     * 判断是否群聊，是否静默模式
     *
     * @param message
     * @return
     */
    private boolean isSilenceMode(YYMessage message, boolean singleChatNoDistrub) {

        boolean singleChatNoDistrub2 = singleChatNoDistrub;

        boolean nodisturb = YYIMSettings.getInstance().isSilenceMode();
        String chat_type = message.getChat_type();
        // A group message that mentions the user is never silenced.
        if (chat_type.equals("groupchat") && message.isAT()) {
            //群聊@不受静默影响
            nodisturb = false;
        } else if (chat_type.equals("chat") && !singleChatNoDistrub2) {
            //如果是个人聊天，个人免打扰不开启，不免打扰
            nodisturb = false;
        } else if (IMFollowManger.getInstance().isFollowed(message.getOppoId())) {
            //特别关注取消免打扰
            nodisturb = false;
        } else if (JUMPHelper.isSmartGuidePubAccount(message.getChatGroupId())) {
            //智能引导类公众号取消免打扰
            nodisturb = false;
        }

        return nodisturb;
    }


    /**
     * With preview on, the text is the to-do prefix plus the item content and the id is the item
     * id, so re-posting the same item replaces its notification. Without preview, the generic text
     * is used with an id hashed from the current time, so each call posts a new one.
     */
    private void sendTodoNotification(YYTodoItem todoItem) {
        try {
            CharSequence contentTitle = appName;
            CharSequence contentText = null;
            int requestCode = 0;
            int icon2;
            Intent notifiIntent;

            if (YYIMChatManager.getInstance().getYmSettings().isNewmsgPreview()) {
                //消息预览前缀
                todoItem = YYIMResource.getInstance().buildTodoMessage(todoItem);
                // For example, if the resource is missing the prefix falls back to the fixed to-do
                // entry followed by a colon and space.
                String preString = getString("im_notification_todo", NOTIFY_MESSAGE[18]) + ": ";
                contentText = preString + todoItem.getContent();
                requestCode = todoItem.getId();

                requestCodes.add(requestCode);
                cancelDefaultNotification();
                // Only Xiaomi devices pass the unread count on for the launcher badge; other
                // devices get 0, which skips the badge recount.
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    icon2 = YYIMResource.getInstance().getUnreadCount();
                } else {
                    icon2 = 0;
                }
            } else {

                contentText = getString("im_notification_receive_new_msg", NOTIFY_MESSAGE[17]);
                requestCode = getRequestCode(String.valueOf(System.currentTimeMillis()));
                requestCodes.add(requestCode);
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    icon2 = YYIMResource.getInstance().getUnreadCount();
                } else {
                    icon2 = 0;
                }
            }

            // A null intent from the listener, or no listener, falls back to launching the app's
            // main entry.
            notifiIntent = getNotifiIntent(todoItem);

            if (notifiIntent == null) {
                notifiIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            }

            send(contentTitle, contentText, requestCode, notifiIntent, icon2);
        } catch (Exception e) {
            YYIMLogger.d(e.getMessage());
        }
    }

    /**
     * Builds and posts one notification. The request code serves as both the PendingIntent request
     * code and the notification id, so a repeated code replaces the earlier notification and, with
     * FLAG_UPDATE_CURRENT, updates its intent extras.
     */
    private void send(CharSequence contentTitle, CharSequence contentText, int requestCode,
                      Intent notifiIntent, int icon2) {
        try {
            NotificationCompat.Builder builder;
            builder = NotificationAdapterUtil.getBuilder(appContext);
            // The small icon and its level come from the listener when present, otherwise from the
            // app icon and level 0.
            builder.setSmallIcon(getIcon(), getIconLevel()).
                    setWhen(System.currentTimeMillis()).setAutoCancel(true);
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, requestCode, notifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setTicker(contentText);
            builder.setContentIntent(pendingIntent);
            Bitmap notifiLargeIcon = getLargeIcon();
            if (notifiLargeIcon != null) {
                builder.setLargeIcon(notifiLargeIcon);
            }
            Notification notification = builder.build();

            //小米桌面角标
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                // Must run after build, because it writes the badge count into the built
                // notification object through reflection.
                setXiaomiNotification(notification, appContext, icon2, requestCode);
            }
            notificationManager.notify(requestCode, notification);
        } catch (Exception e) {
            YYIMLogger.d(e.getMessage());
        }
    }

    /**
     * Sets the badge count on the MIUI extra object that the notification holds. For a positive
     * count on API 23 and above, the count is recomputed so the badges of all this app's active
     * notifications add up to the unread total.
     */
    private synchronized void setXiaomiNotification(Notification notification, Context context, int count, int notificationId) {
        try {
            if (count > 0) {
                int unreadCount = YYIMResource.getInstance().getUnreadCount();
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Only this app's active notifications are returned, and the package check
                    // below filters the same way again.
                    StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
                    int length = activeNotifications.length;
                    boolean foundNoti = false;
                    int realNum = -1;
                    int notificationsNum = 0;
                    int bj = 0;
                    // Reads each active notification's message count through reflection, sums
                    // them, and keeps the count of the one with the same id that is about to be
                    // replaced.
                    for (StatusBarNotification notification2 : activeNotifications) {
                        if (TextUtils.equals(context.getPackageName(), notification2.getPackageName())) {
                            foundNoti = true;
                            Notification notification3 = notification2.getNotification();
                            Field field = notification3.getClass().getDeclaredField(
                                    "extraNotification");
                            Object extraNotification = field.get(notification3);
                            Field countField = extraNotification.getClass().getDeclaredField("messageCount");
                            countField.setAccessible(true);
                            int messageCount = (Integer) countField.get(extraNotification);
                            if (notification2.getId() == notificationId) {
                                bj = 1;
                                realNum = messageCount;
                            }
                            notificationsNum += messageCount;
                        }
                    }
                    if (!foundNoti)
                        count = unreadCount;//没有通知栏
                    if (bj == 1) {
                        // Example: with 10 unread and active counts of 3 (same id) and 4, this
                        // gives 10 - 7 + 3 = 6, so after replacement the badges show 4 + 6 = 10.
                        count = unreadCount - notificationsNum + realNum;
                    }
                    // Example: with 10 unread and an active sum of 7 under other ids, the new
                    // notification carries 3.
                    if (bj == 0)
                        count = unreadCount - notificationsNum;
                    // Applied only on this model when exactly three notifications are active,
                    // after the counts above.
                    if (length == 3 && Build.MODEL.equalsIgnoreCase("MI 8")) {
                        //MI 8 机型额外减一
                        count--;
                    }

                }
            }


            // Reached for every count, including zero or less, which is written as passed in
            // without a recount.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class)
                    .invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds title and text from the message, then posts it. With preview on, the id is a hash of
     * the sender id, so each sender keeps one notification that is replaced on each new message.
     * With preview off, the id comes from the current time.
     */
    private void sendNotification(YYMessage message) {
        try {
            // The listener's title is used when it gives one; preview of a one-to-one chat may
            // overwrite it with the sender's name.
            CharSequence notifyTitle = getNotifiTitle(message);
            String notifyMsg = "";

            String pubName = "";
            // Set when no sender or account name can be found. The text then becomes the generic
            // new-message line at the end, so unnamed senders never show content.
            boolean nopub = false;

            int icon2;

            Intent notifiIntent;
            int requestCode;
            if (YYIMChatManager.getInstance().getYmSettings().isNewmsgPreview()) {//消息预览
                // 消息预览处理 start
                if (message.isGroupChat()) { //群聊*
                    // In groups the speaker is looked up by the opposite id, and the prefix is
                    // their name plus a colon. The listener may join it with the group nickname.
                    YYUser from = YYIMChatManager.getInstance().queryUser(message.getOppoId());
                    if (from != null && !TextUtils.isEmpty(from.getName())) {
                        pubName = from.getName() + ":";
                        if (message.getChatGroupId() != null) {
                            YYChatGroupMember groupMember = ChatGroupRepository.getInstance().getChatGroupMemberById(message.getChatGroupId(), from.getUserId());
                            if (groupMember != null && messageNotifyListener != null) {
                                String displayName = messageNotifyListener.joinNameWithNickName(from.getName(), groupMember.getNickName());
                                pubName = displayName + ":";
                            }
                        }
                    } else {
                        nopub = true;
                    }

                } else if (message.isSystemChat()) {//系统通知*
                    pubName = "系统消息" + ":";
                } else if (message.isPubAccountChat()) {//公众号
                    // 公众号
                    YYPubAccount pubAccount = YYIMChatManager.getInstance().queryPubAccount(message.getFromId()); //查询公众号
                    // These three fixed account ids use resource names, with the account's own
                    // name as the fallback; any other account uses its name when it is not empty.
                    if (pubAccount != null && TextUtils.equals(pubAccount.getAccountId(), "notify_app")) {
                        pubName = getString("im_app_pubaccount_name", pubAccount.getName()) + ":";
                    } else if (pubAccount != null && TextUtils.equals(pubAccount.getAccountId(), "notify_alarm")) {
                        pubName = getString("title_alarm_notice", pubAccount.getName()) + ":";
                    } else if (pubAccount != null && TextUtils.equals(pubAccount.getAccountId(), "notify_vmail")) {
                        pubName = getString("im_vmail_pubaccount_name", pubAccount.getName()) + ":";
                    } else if (pubAccount != null && !TextUtils.isEmpty(pubAccount.getName())) {
                        pubName = pubAccount.getName() + ":";
                    } else {
                        nopub = true;
                    }
                } else {//其他个人聊天*

                    YYUser from = YYIMChatManager.getInstance().queryUser(message.getFromId());
                    if (from != null && !TextUtils.isEmpty(from.getName())) {
                        // For one-to-one chats the sender's name becomes the title and pubName
                        // stays empty, so the text carries no name prefix.
                        notifyTitle = from.getName();
                    } else {
                        nopub = true;
                    }
                }

                if (TextUtils.isEmpty(notifyTitle)) {
                    notifyTitle = appName;
                }

                // A non-empty text from the listener replaces the type-based text below entirely,
                // including the name prefix.
                notifyMsg = getNotifiMessage(message);

                if (TextUtils.isEmpty(notifyMsg)) {//为空时按消息类型生成预览

                    notifyMsg = pubName;
                    int type = message.getType();
                    // The numeric message type selects a short label appended after the name
                    // prefix; unknown types leave only the prefix.
                    switch (type) {
                        case 2: //文字消息
                            //判断 AppBusinessEntity 中 extendType 的类型，不同的类型处理不同的消息预览
                            YYAppBusinessEntity yyAppBusinessEntity = message.getChatContent().getYyAppBusinessEntity();
                            // The business extend type is tested in a fixed order; a template id
                            // is used only when none of these types matched.
                            if (yyAppBusinessEntity != null && !TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type()) && yyAppBusinessEntity.getExtend_type().equals("honourMessage")) {
                                notifyMsg = notifyMsg + getString("recent_honour_redpackage", NOTIFY_MESSAGE[14]);
                            } else if (yyAppBusinessEntity != null && !TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type()) && yyAppBusinessEntity.getExtend_type().equals("honourRainMessage")) {
                                notifyMsg = notifyMsg + getString("recent_honour_rain", NOTIFY_MESSAGE[16]);
                            } else if (yyAppBusinessEntity != null && !TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type()) && yyAppBusinessEntity.getExtend_type().equals("honourPublicMessage")) {
                                // Wraps the sending name in brackets, so a sender named Team is
                                // shown as [Team].
                                notifyMsg = notifyMsg + genSummary(yyAppBusinessEntity.getFrom_name());
                            } else if (yyAppBusinessEntity != null && !TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type()) && yyAppBusinessEntity.getExtend_type().equals("miniProgramMessage")) {
                                notifyMsg = notifyMsg
                                        + getString("app", NOTIFY_MESSAGE[19])
                                        + yyAppBusinessEntity.getTitle();
                            } else if (yyAppBusinessEntity != null && !TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type()) && yyAppBusinessEntity.getExtend_type().equals("honourShareMessage")) {
                                notifyMsg = notifyMsg + genSummary(yyAppBusinessEntity.getFrom_name());
                            } else if (yyAppBusinessEntity != null && !TextUtils.isEmpty(yyAppBusinessEntity.getTemplateId())) {
                                boolean bool = false;
                                WorkNotificationMessageTemplate workNotificationMessage = YYIMResource.getInstance().
                                        buildWorkNotificationMessage(yyAppBusinessEntity.getTemplateId(), yyAppBusinessEntity.getI18nData());
                                // Uses the template's digest when one is built, and otherwise
                                // falls back to the raw message text.
                                if (workNotificationMessage != null && !TextUtils.isEmpty(workNotificationMessage.getDigest())) {
                                    bool = true;
                                    notifyMsg = notifyMsg + workNotificationMessage.getDigest();
                                }
                                if (!bool) {
                                    notifyMsg = notifyMsg + (message.getChatContent().getMessage());
                                }
                            } else {
                                notifyMsg = notifyMsg + (message.getChatContent().getMessage());
                            }
                            break;
                        case 8: //图片
                            notifyMsg = notifyMsg + getString("chat_type_picture", NOTIFY_MESSAGE[1]);
                            break;
                        case 128: //语音
                            notifyMsg = notifyMsg + getString("chat_type_voice", NOTIFY_MESSAGE[2]);
                            break;
                        case 4: //其他
                            notifyMsg = notifyMsg + getString("chat_type_other", NOTIFY_MESSAGE[3]);
                            break;
                        case 64: //地图
                            notifyMsg = notifyMsg + getString("chat_type_gps", NOTIFY_MESSAGE[4]);
                            break;
                        case 32: //多图文
                            List<YYMessagePubContent> mpcList = new ArrayList<YYMessagePubContent>();
                            // Copies the pub contents and appends the title of the first item
                            // marked to show its cover picture; if none is marked, nothing is
                            // added.
                            mpcList.addAll(message.getChatContent().getPubContentMap());
                            for (YYMessagePubContent pubContent : mpcList) {
                                if (pubContent.isShowCoverPic()) {
                                    notifyMsg = notifyMsg + pubContent.getTitle();
                                    break;
                                }
                            }
                            break;
                        case 16://单图文
                            notifyMsg = notifyMsg + message.getChatContent().getMessagePubContent().getTitle();
                            break;
                        case 256://分享消息
                            notifyMsg = notifyMsg + getString("im_notification_share_msg", NOTIFY_MESSAGE[8]);
                            break;
                        case 2048://视频消息
                            notifyMsg = notifyMsg + getString("im_notification_video_chat_msg", NOTIFY_MESSAGE[9]);
                            break;
                        case 512: //自定义消息
                            notifyMsg = notifyMsg + getString("im_notification_custom_msg", NOTIFY_MESSAGE[10]);
                            break;
                        case 9: //红包
                            notifyMsg = notifyMsg + getString("recent_redpackage", NOTIFY_MESSAGE[11]);
                            if (message.getChatContent() != null && message.getChatContent().getYyRedPacketEntity() != null) {
                                notifyMsg = notifyMsg + message.getChatContent().getYyRedPacketEntity().getMessage();
                            }
                            break;
                        case 10: //小视频 & 视频
                            // One type code covers both kinds; the content's video flag chooses
                            // between the video label and the short-video label.
                            if (message.getChatContent().isVideo()) {
                                notifyMsg = notifyMsg + getString("chat_type_video", NOTIFY_MESSAGE[13]);
                            } else {
                                notifyMsg = notifyMsg + getString("recent_micvideo", NOTIFY_MESSAGE[12]);
                            }
                            break;
                        case 15://聊天合并转发消息
                            notifyMsg = notifyMsg + getString("im_combine_mark", NOTIFY_MESSAGE[15]);
                            break;
                        default:
                            break;
                    }
                }

                // Hashing the sender id keeps the id stable across messages from the same sender.
                // Example: "abc" hashes to 96354.
                requestCode = getRequestCode(message.getFromId());
                requestCodes.add(requestCode);
                // Removes any notification under the fixed default id before this per-sender one
                // is posted.
                cancelDefaultNotification();
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    icon2 = YYIMResource.getInstance().getUnreadCount();
                } else {
                    icon2 = 0;
                }
                // 消息预览处理 end
            } else { // 非消息预览
                if (TextUtils.isEmpty(notifyTitle)) {
                    notifyTitle = appName;
                }
                notifyMsg = getString("im_notification_receive_new_msg", NOTIFY_MESSAGE[17]);
                requestCode = getRequestCode(String.valueOf(System.currentTimeMillis()));
                requestCodes.add(requestCode);
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    icon2 = YYIMResource.getInstance().getUnreadCount();
                } else {
                    icon2 = 0;
                }
            }

            notifiIntent = getNotifiIntent(message);
            if (notifiIntent == null) {
                notifiIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            }

            // Messages that belong to a folded public account pass 0 as the badge count, so they
            // do not trigger the Xiaomi recount.
            boolean unshowTotal = YYIMChatDBUtil.isFoldPubAccountMsg(message.getPid());

            CharSequence content = nopub ? getString("im_notification_receive_new_msg", NOTIFY_MESSAGE[17]) : notifyMsg;

            send(notifyTitle, content, requestCode, notifiIntent, unshowTotal ? 0 : icon2);
        } catch (Exception e) {
            YYIMLogger.d(e.getMessage());
        }

    }

    /**
     * Looks up a localized string by key and returns the given fallback when the lookup is null or
     * empty.
     */
    private String getString(String key, String defaultString) {
        String val = YYIMResource.getInstance().getString(key);
        if (TextUtils.isEmpty(val)) {
            val = defaultString;
        }
        return val;
    }

    /**
     * Returns the listener's icon level, or 0 when there is no listener or it throws.
     */
    private int getIconLevel() {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationIconLevel();
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }

        return 0;
    }

    /**
     * A listener icon of 0, an exception, or no listener all fall back to the application's own
     * icon.
     */
    private int getIcon() {
        if (messageNotifyListener != null) {
            try {
                int icon = messageNotifyListener.getNotificationIcon();
                return icon == 0 ? appContext.getApplicationInfo().icon : icon;
            } catch (Exception e) {
                YYIMLogger.d(e);
                return appContext.getApplicationInfo().icon;
            }
        } else {
            return appContext.getApplicationInfo().icon;
        }
    }

    /**
     * A null result means no large icon is set on the notification.
     */
    private Bitmap getLargeIcon() {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationLargeIcon();
            } catch (Exception e) {
                YYIMLogger.d(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * These wrappers return the listener's value, or null when there is no listener or its call
     * throws. Callers treat null as a cue to use their own default.
     */
    private String getNotifiTitle(YYMessage message) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationTitle(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the listener's total text for the given count and total, or null when there is no
     * listener or it throws.
     */
    private String getNotifiTotal(YYMessage message, int count, int total) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationTotal(message, count, total);
            } catch (Exception e) {
                YYIMLogger.d(e);
                return null;
            }
        } else {
            return null;
        }
    }

    private String getNotifiMessage(YYMessage message) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationMessage(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The tap target for a chat notification; null sends callers to the app's launch intent.
     */
    private Intent getNotifiIntent(YYMessage message) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationResponse(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The tap target for a to-do notification, resolved by the listener's overload for to-do
     * items.
     */
    private Intent getNotifiIntent(YYTodoItem msg) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationResponse(msg);
            } catch (Exception e) {
                YYIMLogger.d(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * handle the notification msg according to settings
     */
    @SuppressLint("MissingPermission")
    public void notifyOnNewMsg() {
        // Plays at most one alert per five seconds. The timestamp is updated before the ringer
        // mode and settings are checked, so a call that ends up silent still starts a new quiet
        // period.
        try {
            //避免短时间内出现大量提示音
            if ((System.currentTimeMillis() - lastNotifiyTime) < 5 * 1000) {
                return;
            }
            lastNotifiyTime = System.currentTimeMillis();

            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

            boolean vibrate = false;
            boolean ring = false;
            // Silent disables both outputs and vibrate mode allows only vibration. Normal and any
            // unknown mode allow both, and each still needs its own user setting.
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT: {
                    vibrate = false;
                    ring = false;
                    break;
                }
                case AudioManager.RINGER_MODE_VIBRATE: {
                    vibrate = true;
                    ring = false;
                    break;
                }
                case AudioManager.RINGER_MODE_NORMAL: {
                    vibrate = true;
                    ring = true;
                    break;
                }
                default: {
                    ring = true;
                    vibrate = true;
                    break;
                }
            }

            if (vibrate && YYIMChatManager.getInstance().getYmSettings().isNewmsgVibration()) {
                // 声音振动
                vibrator.vibrate(500);
            }

            // Reuses one player. Stop is called if it is playing, then reset returns it to idle,
            // which is needed before a new data source can be set.
            if (ring && YYIMChatManager.getInstance().getYmSettings().isNewmsgRingmode()) {
                if (ringtone == null) {
                    ringtone = new MediaPlayer();
                }
                if (ringtone.isPlaying()) {
                    ringtone.stop();
                }
                // A null custom ring falls back to the system notification sound; if that is also
                // null, nothing plays.
                Uri ringUri = YYIMChatManager.getInstance().getYmSettings().getNewmsgRingUri();
                if (ringUri == null) {
                    ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                if (ringUri == null) {
                    YYIMLogger.d(TAG, "cant get ringtone");
                    return;
                }
                ringtone.reset();
                ringtone.setAudioStreamType(AudioManager.STREAM_RING);
                ringtone.setDataSource(appContext, ringUri);
                // Prepares synchronously before start, so a bad or unreadable URI throws here and
                // is only logged.
                ringtone.prepare();
                ringtone.start();
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }
    }

    /**
     * Cancels every id recorded by the send paths, whether or not that notification is still
     * showing.
     */
    synchronized void cancelNotificaton() {
        if (notificationManager != null) {
            for (int requestCode : requestCodes) {
                notificationManager.cancel(requestCode);
            }
        }
    }

    /**
     * Frees the player. Setting it to null lets the next ring create a fresh instance instead of
     * touching a released one.
     */
    public void release() {
        if (ringtone != null) {
            ringtone.release();
            ringtone = null;
        }
    }

    void cancelDefaultNotification() {
        notificationManager.cancel(DEFAULT_REQUEST_CODE);
    }

    /**
     * Notification ids come from String.hashCode, so they can be negative and two different
     * strings can map to the same id.
     */
    private int getRequestCode(String str) {
        return str.hashCode();
    }

    private String genSummary(String fromName) {
        return "[" + fromName + "]";
    }

}
