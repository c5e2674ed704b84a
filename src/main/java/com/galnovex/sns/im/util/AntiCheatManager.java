/*
 * Keeps an in-memory set of member ids marked as cheating and mirrors it in a per-user preference
 * entry, stored as a JSON array under "get_anti_cheat_list" plus the current user id. init reloads
 * the set from that entry on a pool thread. The add and remove methods each read the stored array,
 * change it, write it back through Gson, update the in-memory set and broadcast a
 * "cheat_member_list_change" intent. init's task and the three mutators all lock the manager
 * instance, so a reload and an edit never interleave. Syncing and remote deletion are handed to
 * CheatReportPresenter.
 */
package com.galnovex.sns.im.util;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.presenter.CheatReportPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AntiCheatManager {

    /**
     * getCheatMemberList hands out this same set object rather than a copy. init clears and
     * refills it in place, so holders of that reference see later loads and edits.
     */
    private volatile Set<String> mList = new HashSet<>();

    private AntiCheatManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when InnerClass is first loaded, on the first getInstance
     * call, and JVM class initialization makes that construction happen once.
     */
    private static class InnerClass {
        private static AntiCheatManager INSTANCE = new AntiCheatManager();
    }

    public static AntiCheatManager getInstance() {
        return InnerClass.INSTANCE;
    }

    /**
     * Loading is asynchronous, so the set may still be empty or stale right after init returns.
     * The key is built when the task runs, so it uses whichever user id is current at that moment.
     */
    public void init() {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AntiCheatManager.this) {
                    try {
                        // Clearing first drops ids loaded under a previous user's key. If parsing
                        // then throws, the set is left empty.
                        mList.clear();
                        String json = YYIMPreferenceConfig.getInstance().getString("get_anti_cheat_list" + UserInfoManager.getInstance().getMuserId(), "");
                        // Ids go into a temporary list and are added in one step, so mList is only
                        // filled once the whole array has parsed.
                        List<String> stringList = new ArrayList<>();
                        if (!TextUtils.isEmpty(json)) {
                            JSONArray arry = JSON.parseArray(json);
                            for (int i = 0; i < arry.size(); i++) {
                                stringList.add(arry.getString(i));
                            }
                        }
                        mList.addAll(stringList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public Set<String> getCheatMemberList() {
        return mList;
    }

    /**
     * 添加单个作弊员工id
     */
    public synchronized void addCheatMember(String jid) {
        //添加到缓存
        try {
            // The stored array is read, changed and written back. Collecting it into a HashSet
            // means a jid that is already stored is written once, not twice.
            String json = YYIMPreferenceConfig.getInstance().getString("get_anti_cheat_list" + UserInfoManager.getInstance().getMuserId(), "");
            Set<String> set = new HashSet<>();
            if (!TextUtils.isEmpty(json)) {
                JSONArray arry = JSON.parseArray(json);
                for (int i = 0; i < arry.size(); i++) {
                    set.add(arry.getString(i));
                }
            }
            set.add(jid);
            String cheatList = GsonUtils.toJson(set);
            YYIMPreferenceConfig.getInstance().setString("get_anti_cheat_list" + UserInfoManager.getInstance().getMuserId(), cheatList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The in-memory set and the broadcast are updated after the try block, so they happen even
        // when reading or writing storage threw.
        mList.add(jid);
        Intent intent = new Intent("cheat_member_list_change");
        // Only single adds put the id in the "cheat_member_id" extra. The batch broadcast below
        // sends none, so receivers must cope with the extra being absent.
        intent.putExtra("cheat_member_id", jid);
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }

    /**
     * 添加多个作弊者id
     */
    public synchronized void addCheatMembers(List<String> list) {
        //添加到缓存
        try {
            String json = YYIMPreferenceConfig.getInstance().getString("get_anti_cheat_list" + UserInfoManager.getInstance().getMuserId(), "");
            Set<String> set = new HashSet<>();
            if (!TextUtils.isEmpty(json)) {
                JSONArray arry = JSON.parseArray(json);
                for (int i = 0; i < arry.size(); i++) {
                    set.add(arry.getString(i));
                }
            }
            set.addAll(list);
            String cheatList = GsonUtils.toJson(set);
            YYIMPreferenceConfig.getInstance().setString("get_anti_cheat_list" + UserInfoManager.getInstance().getMuserId(), cheatList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mList.addAll(list);
        Intent intent = new Intent("cheat_member_list_change");
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }


    public synchronized void removeCheatMember(String jid) {
        try {
            // The id is removed from the stored list rather than storing mList, so stored ids
            // that init has not loaded yet are kept.
            mList.remove(jid);
            String json = YYIMPreferenceConfig.getInstance().getString("get_anti_cheat_list" + UserInfoManager.getInstance().getMuserId(), "");
            Set<String> set = new HashSet<>();
            if (!TextUtils.isEmpty(json)) {
                JSONArray arry = JSON.parseArray(json);
                for (int i = 0; i < arry.size(); i++) {
                    set.add(arry.getString(i));
                }
            }
            set.remove(jid);
            String cheatList = GsonUtils.toJson(set);
            YYIMPreferenceConfig.getInstance().setString("get_anti_cheat_list" + UserInfoManager.getInstance().getMuserId(), cheatList);
            // Unlike the add methods, this broadcast sits inside the try, so it is skipped when
            // the storage step throws. mList has already lost the id by then.
            Intent intent = new Intent("cheat_member_list_change");
            YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步作弊名单
     */
    public void syncCheatList() {
        // Only forwards to CheatReportPresenter.getCheatList; this method itself touches neither
        // mList nor the stored entry.
        CheatReportPresenter.getCheatList();
    }

    /**
     * 重新标注员工
     *
     * @param memberId 员工id
     */
    public void deleteCheatMember(String memberId) {
        // Local removal (memory, storage, broadcast) finishes first. The presenter call follows,
        // and the local result does not depend on its outcome.
        removeCheatMember(memberId);//移除被标注员工
        CheatReportPresenter.deleteCheatMember(memberId);
    }


}
