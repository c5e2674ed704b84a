package com.galnovex.sns.im.core.manager.todocenter;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.deliver.DeliverHandler;
import com.galnovex.sns.im.entity.todocenter.YYToDoList;
import com.galnovex.sns.im.entity.todocenter.YYTodoHistory;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.entity.todocenter.YYTodoReadedResult;
import com.galnovex.sns.im.entity.todocenter.YYTodoType;
import com.galnovex.sns.im.util.CacheUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToDoCenterHandler extends PacketHandler {

    private final static String TAG = ToDoCenterHandler.class.getSimpleName();

    /**
     * Eagerly built singleton; the private constructor creates the single rest handler that every
     * request in this class goes through.
     */
    public static final ToDoCenterHandler instance = new ToDoCenterHandler();

    private ToDoCenterRestHandler centerRestHandler;

    private ToDoCenterHandler() {
        centerRestHandler = new ToDoCenterRestHandler();
    }

    public static ToDoCenterHandler getInstance() {
        return instance;
    }

    /**
     * Used as the type name and as both Chinese i18n labels of the synthetic first tab that
     * getTodoTypesWithAll prepends.
     */
    public static final String TODO_TYPE_KEY_ALL = "全部";

    /**
     * Requests changes since the timestamp stored in YYIMSettings. Only onSuccess is overridden,
     * so this method adds no error handling of its own and reports nothing to any caller.
     */
    public void getTodoIncrementalData() {
        centerRestHandler.getTodoIncrementalData(YYIMSettings.getInstance().getTodoIncrementalTs(), new YYIMSimpleCallBack<YYToDoList>() {
            @Override
            public void onSuccess(final YYToDoList object) {
                // Runs on the thread that delivers the HTTP result, not on the pool. The data is
                // stored before the tab refresh starts, so the tabs are always fetched after the
                // new items are written.
                YYIMChatDBUtil.processTodoIncrementalData(object);
                //刷新标签
                getTodoType(new YYIMSimpleCallBack<YYTodoType>() {
                    @Override
                    public void onSuccess(YYTodoType object) {
                        updateTab(object);
                    }
                });
            }
        });
    }

    /**
     * A null response or a null result leaves the previously cached tabs untouched. The cast
     * requires the runtime list to implement Serializable, or a ClassCastException is thrown.
     */
    public void updateTab(YYTodoType object) {
        if (object != null && object.getResult() != null) {
            CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).put(JUMPHelper.getTagByUserMark("todo_tabs"), (Serializable) object.getResult());
        }
    }

    /**
     * Same cache write as the other overload, for callers that already hold the list.
     */
    public void updateTab(List<YYTodoType.ResultBean> object) {
        if (object != null) {
            CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).put(JUMPHelper.getTagByUserMark("todo_tabs"), (Serializable) object);
        }
    }

    /**
     * Static pass-through that writes one incremental result bean into the local to-do table.
     */
    public static void updateIncremental(YYToDoList.ResultBean object) {
        YYIMChatDBUtil.batchUpdateOrInsertTodoData(object);
    }

    /**
     * 获取待办历史数据
     *
     * @param beforeTs     获取多少时间点之前的数据
     * @param pageSize     分页大小
     * @param todoState    待办状态
     * @param yyimCallBack 回调
     */
    public void getTodoHistoryData(final long beforeTs, final int pageSize, final int todoState, final YYIMCallBack<YYTodoHistory> yyimCallBack) {
        centerRestHandler.getTodoHistoryData(beforeTs, pageSize, todoState, new YYIMSimpleCallBack<YYTodoHistory>() {
            @Override
            public void onSuccess(final YYTodoHistory object) {
                // The database write and the caller's onSuccess both run on a pool thread, in that
                // order, so the callback sees the rows already stored. Errors are relayed without
                // switching threads.
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        YYIMChatDBUtil.batchUpdateOrInsertTodoData(object);
                        if (yyimCallBack != null)
                            yyimCallBack.onSuccess(object);
                    }
                });
            }

            @Override
            public void onError(final int code, final String msg) {
                if (yyimCallBack != null)
                    yyimCallBack.onError(code, msg);
            }
        });
    }

    /**
     * Success and errors are relayed to yyimCallBack, and the result is not cached here.
     */
    public void getTodoType(final YYIMCallBack<YYTodoType> yyimCallBack) {
        centerRestHandler.getTodoType(new YYIMSimpleCallBack<YYTodoType>() {
            @Override
            public void onSuccess(YYTodoType object) {
                if (yyimCallBack != null)
                    yyimCallBack.onSuccess(object);
            }

            @Override
            public void onError(final int code, final String msg) {
                if (yyimCallBack != null)
                    yyimCallBack.onError(code, msg);
            }
        });
    }

    /**
     * 直接从底层获取最新的标签数，有缓存，可以避免直接网络请求
     * 如需要多语言的翻译，使用getTodoTypesWithAll接口
     */
    public List<YYTodoType.ResultBean> getTodoTypes() {
        // Reads the same key that updateTab writes, so it returns whatever tabs were last cached,
        // or null if none were.
        Object cached = (Object) CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).getAsObject(JUMPHelper.getTagByUserMark("todo_tabs"));
        if (cached == null)
            return null;
        else
            return (List<YYTodoType.ResultBean>) cached;
    }

    public List<YYTodoType.ResultBean> getTodoTypesWithAll() {
        // When nothing is cached, a new list is used, and the result then holds only the "All"
        // tab. The result is never null and its first element is always the synthetic tab.
        List<YYTodoType.ResultBean> resultsBeanList = getInstance().getTodoTypes();
        if (resultsBeanList == null) {
            resultsBeanList = new ArrayList<>();
        }
        //加入全部的选项卡
        YYTodoType.ResultBean allTodoItemTab = new YYTodoType.ResultBean();
        allTodoItemTab.setTypeName(TODO_TYPE_KEY_ALL);
        YYTodoType.ResultBean.I18nBean i18nBean = new YYTodoType.ResultBean.I18nBean();
        i18nBean.setZhTW(TODO_TYPE_KEY_ALL);
        i18nBean.setEnUS("All");
        i18nBean.setZhCN(TODO_TYPE_KEY_ALL);
        allTodoItemTab.setI18n(i18nBean);
        // Inserted at index 0 directly into the list returned from the cache reader.
        resultsBeanList.add(0, allTodoItemTab);
        return resultsBeanList;
    }


    /**
     * 分页获取Todo数据
     *
     * @param begin 开始数量
     * @param end   结束数量
     */
    public List<YYTodoItem> getTodoItems(String todoType, int begin, int end, int mustRead) {
        return YYIMChatDBUtil.getTodoItems(todoType, begin, end, mustRead);
    }

    public YYTodoItem getLastTodoItemFromDb(int todoCount, int newCount) {
        // Takes the first row the database returns for an empty type, begin 0, end -1 and mustRead
        // 0. An empty or null result returns a blank YYTodoItem, never null.
        List<YYTodoItem> lists = getTodoItems("", 0, -1, 0);
        if (lists != null && lists.size() > 0) {
            YYTodoItem item = lists.get(0);
            if (newCount > 0)
                item.setExtendValue("newCount", newCount);
            if (todoCount > 0)
                item.setExtendValue("todoCount", todoCount < lists.size() ? lists.size() : todoCount);
            return item;
        } else {
            return new YYTodoItem();
        }
    }

    public YYTodoItem getLastTodoItem(int mustRead) {
        return YYIMChatDBUtil.getLastTodoItems(mustRead);
    }

    public List<YYTodoItem> getTodoItemsByKey(String key, int mustRead) {
        return YYIMChatDBUtil.getTodoItems(key, mustRead);
    }


    /**
     * 将所有未读待办更新为已读待办
     *
     * @param yyimCallBack 回调，待办已读格式
     */
    public void sendTodoReaded(final YYIMCallBack<YYTodoReadedResult> yyimCallBack) {
        // Runs on a pool thread. If the table has no newest item, or that item was already read,
        // nothing is sent and yyimCallBack is never called.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYTodoItem itemMaxTs = YYIMChatDBUtil.getTodoOfMaxTs();
                if (itemMaxTs != null) {
                    // Marks items up to the newest createTime as read locally before any server
                    // call. itemMaxTs was fetched earlier, so the readState checked next still
                    // holds its value from before this update.
                    YYIMChatDBUtil.batchUpdateTodoReadStates(itemMaxTs.getCreateTime(), true);
                    if (itemMaxTs.getReadState() == 0) {
                        centerRestHandler.sendTodoReaded(itemMaxTs.getCreateTime(), yyimCallBack);
                    }
                }
            }
        });
    }

    /**
     * 单条待办消息，点击即已读
     *
     * @param mtodoItem 待办格式
     */
    public void sendItemTodoReaded(final YYTodoItem mtodoItem, String token) {
        // Server first, local second: the row is marked read only after the PUT succeeds. The
        // empty onError leaves the local item unread and reports nothing.
        centerRestHandler.signOneReaded(mtodoItem.getQzId(), mtodoItem.getAppId(), mtodoItem.getUserId(), mtodoItem.getBusinessKey(), token, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(final String object) {
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mtodoItem != null) {
                            YYIMChatDBUtil.updateTodoItemToRead(mtodoItem);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * 从设置界面进入待办时，更新未读待办数量
     */
    private void updateTodoTabs() {
        // Fetches the tab list from the server and overwrites the cached tabs; a failure leaves
        // the cache as it was.
        getTodoType(new YYIMSimpleCallBack<YYTodoType>() {
            @Override
            public void onSuccess(final YYTodoType object) {
                updateTab(object);
            }
        });
    }

    /**
     * 增量更新待办
     *
     * @param tenantId 租户id
     * @param token    数据
     */
    public void getTodoIncrementalDataNew(String tenantId, String token, final YYIMCallBack<Boolean> yyimCallBack) {
        // tenantId is passed through as the record id in the request URL. The database update runs
        // on the pool thread, and true is reported only after it finishes. Request failures are
        // forwarded to yyimCallBack.
        centerRestHandler.getTodoIncrementalDataNew(tenantId, YYIMSettings.getInstance().getTodoIncrementalTs(), token, new YYIMSimpleCallBack<YYToDoList>() {
            @Override
            public void onSuccess(final YYToDoList object) {
                // The incremental result is processed off the delivering thread, as in
                // getTodoHistoryData.
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        YYIMChatDBUtil.processTodoIncrementalData(object);
                        if (yyimCallBack != null)
                            yyimCallBack.onSuccess(true);
                    }
                });
            }

            @Override
            public void onError(final int code, final String msg) {
                if (yyimCallBack != null)
                    yyimCallBack.onError(code, msg);
            }
        });
    }

    /**
     * 设置待办免打扰情况：todoNodisturb ：true/false[免打扰/非免打扰]
     */
    public void setTodoMute(final boolean isChecked, final YYIMCallBack yyimCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("todoNodisturb", String.valueOf(isChecked));
        DeliverHandler.getInstance().setUserProfile(map, new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // The local mute flag changes only after the server accepts the profile update, so
                // on error local and server state stay as they were. Progress events are ignored.
                YYIMSettings.getInstance().setTodoNodisturb(isChecked);
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(object);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {
            }
        });
    }

    /**
     * Both monitor hooks are empty, so this handler registers and removes nothing.
     */
    @Override
    public void monitor() {

    }

    @Override
    public void cancelMonitor() {

    }
}
