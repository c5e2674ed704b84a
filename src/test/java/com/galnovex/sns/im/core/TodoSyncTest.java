package com.galnovex.sns.im.core;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.entity.todocenter.YYToDoList;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The to-do sync: the to-dos the server sends are stored read or unread as its unread count says. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TodoSyncTest {

    @Test
    public void aTodoSyncedWithNothingUnreadIsStoredRead() throws Exception {
        ImSignedIn.as("alice", "alice123");
        YYToDoList.ResultBean.ItemsBean todo = new YYToDoList.ResultBean.ItemsBean();
        todo.setId(90001);
        todo.setTitle("Approve leave");
        todo.setCreateTime(System.currentTimeMillis());
        YYToDoList.ResultBean result = new YYToDoList.ResultBean();
        result.setItems(Collections.singletonList(todo));
        result.setUnReadCount(0);

        YYIMChatDBUtil.batchUpdateOrInsertTodoData(result);

        YYTodoItem stored = null;
        for (YYTodoItem item : YYIMChatDBUtil.getTodoItems("Approve leave", 0)) {
            if (item.getId() == 90001) {
                stored = item;
            }
        }
        assertEquals(YYTodoItem.READ_STATE_READED, stored.getReadState());
    }
}
