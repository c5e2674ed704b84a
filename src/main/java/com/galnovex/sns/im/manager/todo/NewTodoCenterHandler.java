package com.galnovex.sns.im.manager.todo;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.dao.TodoCenterDao;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.BootRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewTodoCenterHandler extends PacketHandler {

    /**
     * Eagerly created; the constructor is private, so getInstance is the only way to reach it.
     */
    private static final NewTodoCenterHandler instance = new NewTodoCenterHandler();
    private final static String TAG = "NewTodoCenterHandler";
    /**
     * Created once in the constructor and shared by both cancel overloads.
     */
    private NewToDoCenterRestHandler centerRestHandler;

    private NewTodoCenterHandler() {
        centerRestHandler = new NewToDoCenterRestHandler();
    }

    public static NewTodoCenterHandler getInstance() {
        return instance;
    }


    /**
     * Wraps one id in a list so a single cancel and a batch cancel send the same request shape.
     */
    public void cancelTodoItem(String id, final YYIMCallBack<YYTodoCancel> callBack) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        centerRestHandler.cancelTodoItem(ids, callBack);
    }

    public void cancelTodoItem(List<String> ids, final YYIMCallBack<YYTodoCancel> callBack) {
        centerRestHandler.cancelTodoItem(ids, callBack);
    }


    /**
     * Arguments pass through unchanged: paging is offset plus pageSize, and sortSwitch goes on as
     * is.
     */
    public List<YYTodoItem> getTodoItems(String owner, String queryCate, int offset, int pageSize, int sortSwitch) {
        return TodoCenterDao.getTodoItems(owner, queryCate, offset, pageSize, sortSwitch);
    }

    public int getUnReadTodoNum() {
        return TodoCenterDao.getUnReadTodo();
    }

    public int getNeedTodoCount() {
        return TodoCenterDao.getNeedTodoCount();
    }

    @Override
    public void monitor() {
    }

    @Override
    public void cancelMonitor() {
    }


    public void initRequestData() {
        BootRequestManager.getInstance().addBootRequest(new BootRequestManager.IGetRequestData() {
            @Override
            public JSONObject getData() {
                JSONObject jsonObject = new JSONObject();
                // org.json's put declares a checked exception; if it is raised, the object is
                // still returned, just without ts.
                try {
                    jsonObject.put("ts", YYIMSettings.getInstance().getTodoIncrementalTs());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                YYIMLogger.i(TAG, "initRequestData getData: " + jsonObject.toString(), true);
                return jsonObject;
            }

            @Override
            public String getKey() {
                // Key under which this entry is registered with BootRequestManager.
                return "todo_center";
            }

            @Override
            public boolean isSync() {
                return true;
            }
        }, true, null);
    }
}
