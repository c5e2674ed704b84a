package com.galnovex.sns.im.manager;

import android.content.IntentFilter;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.db.dao.ChatMessageDao;
import com.galnovex.sns.im.entity.GroupTaskUncompletedEntity;
import com.galnovex.sns.im.entity.IMRestResp;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.manager.grouptask.GroupTaskRestHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMResultUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;

import java.util.List;

/**
 * 分级消息（@我的、特别关注、群任务）的未读数统计，未读为status为0的消息
 */
public class GradeMessageManager {

    private static GradeMessageManager instance = new GradeMessageManager();

    private volatile int atNewMsgCount;
    private volatile int specialNewMsgCount;
    private volatile int groupTaskNewMsgCount;

    private GradeMessageManager() {
    }

    public static GradeMessageManager getInstance() {
        return instance;
    }

    /**
     * 消息变化时刷新的IntentFilter
     */
    public IntentFilter getRefrashIntentFilter() {
        return new IntentFilter(YYIMDBNotifier.MESSAGE_CHANGE);
    }

    /**
     * 统计三类消息的未读数，回调未读总数；群任务在服务端查询失败时记为0
     */
    public void loadData(final YYIMCallBack<Integer> callBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                atNewMsgCount = countNew(IMHelper.getAtMeChatGroupMessageInWeek());
                List<String> specialMembers = IMHelper.getSpecialMembers();
                specialNewMsgCount = countNew(IMHelper.getSpecialChatMessageInWeek(specialMembers))
                        + countNew(IMHelper.getSpecialChatGroupMessageInWeek(specialMembers));
                GroupTaskRestHandler.getUnCompleteGroupTask(new YYIMCallBack<IMRestResp<GroupTaskUncompletedEntity>>() {
                    @Override
                    public void onSuccess(IMRestResp<GroupTaskUncompletedEntity> resp) {
                        if (IMResultUtil.check(resp, true)) {
                            groupTaskNewMsgCount = countNew(ChatMessageDao.queryMessages(resp.getData().getTaskIds(), true, true, true, true));
                        } else {
                            groupTaskNewMsgCount = 0;
                        }
                        report(callBack);
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        groupTaskNewMsgCount = 0;
                        report(callBack);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        });
    }

    private void report(YYIMCallBack<Integer> callBack) {
        if (callBack != null) {
            callBack.onSuccess(atNewMsgCount + specialNewMsgCount + groupTaskNewMsgCount);
        }
    }

    private static int countNew(List<YYMessage> messages) {
        int count = 0;
        if (messages != null) {
            for (YYMessage message : messages) {
                if (message.getStatus() == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getAtNewMsgCount() {
        return atNewMsgCount;
    }

    public int getSpecialNewMsgCount() {
        return specialNewMsgCount;
    }

    public int getGroupTaskNewMsgCount() {
        return groupTaskNewMsgCount;
    }
}
