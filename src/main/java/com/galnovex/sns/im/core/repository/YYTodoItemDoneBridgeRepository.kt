/*
 * Looks up to-do rows for the signed-in user and writes their done status back through
 * YYIMDBHandler, using one shared lazy instance. Its currentTodoId marks the item whose status is
 * being changed, and clearCurrentTodoId resets it to CURRENT_TODO_NONE.
 */
package com.galnovex.sns.im.core.repository

import com.galnovex.sns.im.core.YYIMDBHandler
import com.galnovex.sns.im.core.YYIMSessionManager
import com.galnovex.sns.im.db.TodoCenterDBTable
import com.galnovex.sns.im.entity.todocenter.YYTodoItem

class YYTodoItemDoneBridgeRepository {
    //当前正在更新完成状态的待办记录的唯一id
    var currentTodoId = CURRENT_TODO_NONE

    /**
     * 根据todo_id查询待办相对象
     *
     * @param todoId 待办ID
     * @return 待办对象
     */
    fun getTodoItemById(todoId: Int): YYTodoItem? {
        val cursor = YYIMDBHandler.getInstance()
            .query(TodoCenterDBTable.CONTENT_URI, TodoCenterDBTable.ALL_COLUMNS, "todo_id=? AND userId=? ",
                    arrayOf(todoId.toString(), YYIMSessionManager.getInstance().getFullUserId()), null, true)

        // Only the first matching row is used; cursor.use closes the cursor both on the return and
        // when no row matches.
        cursor.use {
            if (cursor.moveToNext()) {
                return YYTodoItem(cursor)
            }
        }
        return null
    }

    /**
     * 更新待办完成状态
     *
     * @param todoItems 待办数据对象
     */
    fun updateDoneState(todoItems: YYTodoItem, doneStatus: Int) {
        todoItems.setDoneStatus(doneStatus)
        YYIMDBHandler.getInstance().update(TodoCenterDBTable.CONTENT_URI, todoItems.toContentValue(), "todo_id=?", arrayOf(todoItems.getId().toString()))
    }

    /**
     * 清空当前操作的待办id
     */
    fun clearCurrentTodoId() {
        currentTodoId = CURRENT_TODO_NONE
    }

    companion object {
        const val CURRENT_TODO_NONE = -1

        @JvmStatic
        val instance: YYTodoItemDoneBridgeRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            YYTodoItemDoneBridgeRepository()
        }
    }
}
