/*
 * Declares what callers may do with a chat list: append a message, reach its ActivityBridge,
 * scroll to the end and redraw.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.callback.ActivityBridge;

public interface ChatAdapterContract {

    void addMessage(BaseBean baseBean);

    ActivityBridge getListener();

    void scrollToBottom();

    void refresh();
}
