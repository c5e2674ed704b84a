/*
 * Keeps, for each chat partner, the highest session version received without a gap, so versions
 * are applied in order even when they arrive out of order. Each pushed message is handled as a
 * task on IMThreadPoolExecutor. The stored version is read from and written to YYIMSettings.
 * Versions that arrive past a gap wait in a sorted per-partner list. When the missing next version
 * arrives, the stored value moves forward across the pending versions that are now contiguous.
 */
package com.galnovex.sns.im.core.manager.message;

import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 保证消息版本号顺序处理
 */
public class MessageVersionManager {

    public static final MessageVersionManager instance = new MessageVersionManager();

    /**
     * 用户 --> 未准备好的消息版本号 映射关系
     */
    private Map<String, ArrayList<Long>> messageVersionArrayMap = new HashMap<>();

    private MessageVersionManager() {
    }

    public static MessageVersionManager getInstance() {
        return instance;
    }

    public void pushMessageAndCheckVersion(final YYMessage message) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String id;
                    // Direction 0 keys the entry by the sender and any other direction by the
                    // recipient, so incoming and outgoing messages of one conversation share a
                    // single version.
                    if (message.getDirection().equals(0)) {
                        id = message.getFromId();
                    } else {
                        id = message.getToId();
                    }
                    long oldVersion = YYIMSettings.getInstance().getChatVersion(id);

                    ArrayList<Long> noReadyList = messageVersionArrayMap.get(id);
                    if (noReadyList == null) {
                        noReadyList = new ArrayList<Long>();
                    }
                    // With nothing stored yet, the message's version becomes the baseline and the
                    // pending list is left as it is.
                    if (oldVersion <= 0) {// 尚无记录的版本号
                        YYIMSettings.getInstance().setChatVersion(id, message.getSessionVersion());
                        YYIMLogger.d("processMessageVersion", "old version = 0 , version:"+message.getSessionVersion());
                    } else {
                        // A version at or below the stored one cannot advance it; it only prunes
                        // pending entries lower than the stored version.
                        if (message.getSessionVersion() <= oldVersion) {
                            while (noReadyList.size() > 0 && noReadyList.get(0) < oldVersion) {
                                noReadyList.remove(0);// 清理之前的准备消息
                            }
                        } else {

                            // Example: stored 5, message 6, pending [7, 9]. 7 is one past 6 and is
                            // consumed; 9 is two past 7 and stops the loop. So 7 is stored and [9]
                            // stays pending.
                            if (message.getSessionVersion() - oldVersion == 1) {// 正常的
                                long version = message.getSessionVersion();
                                while (noReadyList.size() > 0) {
                                    long next = noReadyList.get(0);
                                    if (next - version > 1) {// 找到下一个不连续的
                                        break;
                                    }
                                    noReadyList.remove(0);
                                    version = next;
                                }
                                YYIMSettings.getInstance().setChatVersion(id, version);
                                YYIMLogger.d("processMessageVersion", "version:"+version);
                            } else {
                                // A gap, such as stored 5 and message 8, parks the version; the
                                // list is kept ascending so the loop above can consume it from the
                                // front.
                                noReadyList.add(message.getSessionVersion());
                                Collections.sort(noReadyList, new Comparator<Long>() {
                                    @Override
                                    public int compare(Long lhs, Long rhs) {
                                        return lhs < rhs ? -1 : 1;
                                    }
                                });
                            }
                        }
                    }

                    // Written back every time because a newly created list is not yet in the map.
                    messageVersionArrayMap.put(id, noReadyList);
                } catch (Exception e) {
                    // Exceptions are only logged, so a failed update is not retried.
                    YYIMLogger.d("processMessageVersion", "version update failed: " + e);
                }
            }
        });
    }
}
