/*
 * Keeps the current location-report push rules and one PushScheduler per rule; a rule's list index
 * matches its scheduler's index. updatePushRules stops and replaces every scheduler, or stops
 * GetLocationService when given no rules. cancelPushRule switches one rule to recordType 0 and
 * reschedules its scheduler. startLocationService launches the service with the user's qzId and
 * recordType 4.
 */
package com.selrivo.youpu.app.convert;

import android.content.Intent;
import android.os.Build;

import com.selrivo.youpu.app.service.GetLocationService;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ClientPushRule;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.ServiceUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置上报服务类
 */

public class LocationPushManager {
    private static final String TAG = "a";

    /**
     * Holds the caller's list itself, not a copy; index i pairs with tasks index i.
     */
    public static List<ClientPushRule> rules = new ArrayList<>();

    private static List<PushScheduler> tasks = new ArrayList<>();

    public static void updatePushRules(List<ClientPushRule> clientRules){
        // Every existing scheduler is stopped before the list is cleared and refilled.
        for (PushScheduler pushScheduler : tasks) {
            pushScheduler.stop();
        }
        tasks.clear();
        if (!CollectionsUtil.isListEmpty(clientRules)) {
            rules = clientRules;
            for(int i=0;i<clientRules.size();i++){
                ClientPushRule clientRule = clientRules.get(i);
                // New rules start with recordType 1, and each scheduler gets its rule's list index
                // as request code.
                clientRule.recordType = 1;
                PushScheduler pushScheduler = new PushScheduler();
                pushScheduler.requestCode = i;
                pushScheduler.rule = clientRule;
                pushScheduler.schedule(false);
                tasks.add(pushScheduler);
            }
        } else {
            // 停止位置上报
            if(ServiceUtil.isServiceRunning(ESNBaseApplication.getContext(),GetLocationService.class)){
                try {
                    Intent stopService = new Intent(ESNBaseApplication.getContext(), GetLocationService.class);
                    ESNBaseApplication.getContext().stopService(stopService);
                } catch (Exception e) {
                    YYIMLogger.d(TAG, e);
                }
            }
            // Empties the stored list, which is the same list object the last caller passed in.
            rules.clear();
        }

    }

    public static void cancelPushRule(String taskId){
        if (!CollectionsUtil.isListEmpty(rules) && !StringUtil.isEmptyOrNull(taskId)) {
            for (int i = 0; i < rules.size(); i++) {
                ClientPushRule clientRule = rules.get(i);
                if (taskId.equals(clientRule.taskId)) {
                    clientRule.recordType = 0;
                    // Only the first rule with a matching taskId is changed. Its scheduler is
                    // found by the same index, which lines up because both lists are filled in one
                    // loop.
                    tasks.get(i).stop();
                    tasks.get(i).schedule(false);
                    break;
                }
            }
        }
    }

    /**
     * 启动上报服务
     */
    public static void startLocationService(){
        Intent intent = new Intent(ESNBaseApplication.getContext(), GetLocationService.class);
        intent.putExtra("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));
        intent.putExtra("recordType", 4);
        // From Android O, a background start needs startForegroundService, after which the service
        // must call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ESNBaseApplication.getContext().startForegroundService(intent);
        } else {
            ESNBaseApplication.getContext().startService(intent);
        }
    }
}
