package com.galnovex.sns.im.db.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.TodoCenterDBTable;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;

import java.util.ArrayList;
import java.util.List;

public class TodoCenterDao {
    /**
     * 获取待办列表
     */
    public static List<YYTodoItem> getTodoItems(String tobName, String keyword, int doneStatus, int page, int rp) {
        List<YYTodoItem> items = new ArrayList<YYTodoItem>();
        if (!TextUtils.isEmpty(keyword)) {
            keyword = "%" + keyword + "%";
        }
        Cursor cursor = null;
        try {
            if (doneStatus == 1) {//查询已阅的待办事项需要查询已阅和以处理
                if (TextUtils.isEmpty(tobName)) {
                    if (page >= 0) {
                        if (TextUtils.isEmpty(keyword)) {
                            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and ( doneStatus =? or doneStatus=?)",
                                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(doneStatus), String.valueOf(11)}, "createTime DESC limit " + String.valueOf(page) + "," + rp);

                        } else {
                            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and ( doneStatus =? or doneStatus=?) and (title like ? or content like ?)",
                                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(doneStatus), String.valueOf(11), keyword, keyword}, "createTime DESC limit " + String.valueOf(page) + "," + rp);
                        }
                    } else {
                        if (TextUtils.isEmpty(keyword)) {
                            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and ( doneStatus =? or doneStatus=?)",
                                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(doneStatus), String.valueOf(11)}, "createTime DESC ");

                        } else {
                            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and ( doneStatus =? or doneStatus=?) and (title like ? or content like ?)",
                                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(doneStatus), String.valueOf(11), keyword, keyword}, "createTime DESC ");
                        }
                    }
                } else {
                    if (page >= 0) {
                        cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and typeName =? and ( doneStatus =? or doneStatus=?)",
                                new String[]{YYIMSessionManager.getInstance().getFullUserId(), tobName, String.valueOf(doneStatus), String.valueOf(11)}, "createTime DESC limit " + String.valueOf(page) + "," + rp);
                    } else {
                        cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and typeName =? and ( doneStatus =? or doneStatus=?)",
                                new String[]{YYIMSessionManager.getInstance().getFullUserId(), tobName, String.valueOf(doneStatus), String.valueOf(11)}, "createTime DESC ");
                    }
                }
            } else {//其他状态
                if (TextUtils.isEmpty(tobName)) {
                    if (page >= 0) {
                        if (TextUtils.isEmpty(keyword)) {
                            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and doneStatus =?",
                                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(doneStatus)}, "createTime DESC limit " + String.valueOf(page) + "," + rp);
                        } else {
                            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and doneStatus =? and (title like ? or content like ?)",
                                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(doneStatus), keyword, keyword}, "createTime DESC limit " + String.valueOf(page) + "," + rp);
                        }
                    } else {
                        if (TextUtils.isEmpty(keyword)) {
                            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and doneStatus =?",
                                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(doneStatus)}, "createTime DESC ");

                        } else {
                            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and doneStatus =? and (title like ? or content like ?)",
                                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(doneStatus), keyword, keyword}, "createTime DESC ");

                        }
                    }
                } else {
                    if (page >= 0) {
                        cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and typeName =? and doneStatus =?",
                                new String[]{YYIMSessionManager.getInstance().getFullUserId(), tobName, String.valueOf(doneStatus)}, "createTime DESC limit " + String.valueOf(page) + "," + rp);
                    } else {
                        cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "userId =? and typeName =? and doneStatus =?",
                                new String[]{YYIMSessionManager.getInstance().getFullUserId(), tobName, String.valueOf(doneStatus)}, "createTime DESC ");
                    }
                }
            }
            while (cursor.moveToNext()) {
                items.add(new YYTodoItem(cursor));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    public static int getUnReadTodo() {
        int unread = 0;
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, new String[]{"count(*)"}, "userId =? and doneStatus =? and readStatus =?",
                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(0), String.valueOf(0)}, "createTime DESC ");
            if (cursor.moveToNext()) {
                unread = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unread;
    }

    public static int getNeedTodoCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, new String[]{"count(*)"}, "userId =? and doneStatus =? ",
                    new String[]{YYIMSessionManager.getInstance().getFullUserId(), String.valueOf(0)}, "createTime DESC ");
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
