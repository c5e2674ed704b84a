package com.galnovex.ai.xiaoyoulibrary.label;

import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;

/**
 * A message view: getView supplies the View, and bind fills it from a message.
 */
public interface LabelView{
    View getView();
    void bind(MessageBean message, JsonResultListener listener);
}
