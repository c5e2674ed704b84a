/*
 * Reads and writes group tasks through ORMLite. Every query and write is filtered on user_id with
 * the session's raw user id. Queries match user_id plus muc_id or task_id, log and swallow
 * SQLException, and return null for empty input or on failure. Deletes and status updates go
 * through BaseSqLiteOpenHelper's column-and-value helpers and return their counts.
 */
package com.galnovex.sns.im.db.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.log.YYIMLogger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * 群任务表
 *
 */
public class GroupTaskDao extends BaseOrmLiteDao {
    /**
     * Log tag passed to YYIMLogger with each caught SQLException.
     */
    private static final String TAG = "GroupTaskDao";


    /**
     * 查询群组的全部任务
     *
     * @param mucId
     * @return
     */
    public static List<GroupTask> queryAll(String mucId) {
        // Returns null, not an empty list, for an empty muc id or a failed query. Otherwise tasks
        // come back newest ts first, since orderBy with false sorts descending.
        if (TextUtils.isEmpty(mucId)) return null;
        Dao<GroupTask, String> dao;
        List<GroupTask> tasks = null;
        try {
            dao = BaseSqLiteOpenHelper.getInstance().getDao(GroupTask.class);
            QueryBuilder<GroupTask, String> queryBuilder = dao.queryBuilder();
            // user_id takes the raw session user id here, not the full id used in the message
            // table.
            queryBuilder.where().eq("user_id", YYIMSessionManager.getInstance().getUserId())
                    .and().eq("muc_id", mucId);
            queryBuilder.orderBy("ts", false);
            PreparedQuery<GroupTask> pq = queryBuilder.prepare();
            tasks = dao.query(pq);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "queryAll", e);
            return tasks;
        }

        return tasks;
    }


    /**
     * 删除群组下全部任务
     *
     * @param mucId
     * @return
     */
    public static int delete(String mucId) {
        // Removes all of this group's tasks for the current user. The helper takes alternating
        // column names and values.
        return BaseSqLiteOpenHelper.getInstance().delete(GroupTask.class,
                "user_id", YYIMSessionManager.getInstance().getUserId(),
                "muc_id", mucId);
    }


    /**
     * 查询群组的未完成任务(按配置时间由近及远排序)
     *
     * @param mucId
     * @return
     */
    public static List<GroupTask> queryNotFinishedTasks(String mucId) {
        if (TextUtils.isEmpty(mucId)) return null;
        Dao<GroupTask, String> dao;
        List<GroupTask> tasks = null;
        try {
            dao = BaseSqLiteOpenHelper.getInstance().getDao(GroupTask.class);
            QueryBuilder<GroupTask, String> queryBuilder = dao.queryBuilder();
            // Only status 2 is left out; every other status counts as not finished.
            queryBuilder.where().eq("user_id", YYIMSessionManager.getInstance().getUserId())
                    .and().eq("muc_id", mucId)
                    .and().ne("status", 2);
            /* 任务按配置时间，由近及远排序 */
            queryBuilder.orderBy("ts", false);
            PreparedQuery<GroupTask> pq = queryBuilder.prepare();
            tasks = dao.query(pq);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "queryNotFinishedTasks", e);
            return tasks;
        }

        return tasks;
    }


    /**
     * 查询群任务
     *
     * @param taskId
     * @return
     */
    public static GroupTask query(String taskId) {
        // Returns the current user's first task with this task_id, or null for an empty id, no
        // match, or a SQLException.
        if (TextUtils.isEmpty(taskId)) return null;
        GroupTask task = null;
        Dao<GroupTask, String> dao;
        try {
            dao = BaseSqLiteOpenHelper.getInstance().getDao(GroupTask.class);
            QueryBuilder<GroupTask, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("user_id", YYIMSessionManager.getInstance().getUserId())
                    .and().eq("task_id", taskId);
            PreparedQuery<GroupTask> pq = queryBuilder.prepare();
            task = dao.queryForFirst(pq);
        } catch (SQLException e) {
            YYIMLogger.e(TAG, "query", e);
            return task;
        }

        return task;
    }


    /**
     * 更新群任务
     *
     * @param taskId 任务id
     * @param status   状态
     * @return
     */
    public static int updateStatus(String taskId, int status) {
        // Changes only status; the where map limits it to this task id and the current user.
        // Unlike the queries, an empty task id is not turned away here.
        HashMap<String, Object> updateColumns = new HashMap<>();
        updateColumns.put("status", status);
        HashMap<String, Object> whereColumns = new HashMap<>();
        whereColumns.put("task_id", taskId);
        whereColumns.put("user_id", YYIMSessionManager.getInstance().getUserId());
        return BaseSqLiteOpenHelper.getInstance().update(GroupTask.class, updateColumns, whereColumns);
    }
    
    /**
     * 删除群组下指定任务
     *
     * @param taskId
     * @return
     */
	public static int deleteTask(String taskId) {
		// Deletes one task for the current user and returns the helper's count.
		return BaseSqLiteOpenHelper.getInstance().delete(GroupTask.class,
				"user_id", YYIMSessionManager.getInstance().getUserId(),
				"task_id", taskId);
	}
}
