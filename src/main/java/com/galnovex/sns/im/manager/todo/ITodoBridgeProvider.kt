package com.galnovex.sns.im.manager.todo

interface ITodoBridgeProvider {

    /**
     * 根据待办 id 获取随机码
     *
     * @param todoId 待办Id
     */
    fun getRandomCodeByTodoId(todoId: Int): String
}
