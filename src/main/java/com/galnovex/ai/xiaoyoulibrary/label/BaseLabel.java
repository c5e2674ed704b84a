/*
 * Base for message labels that builds its view lazily and only once: getView calls the subclass's
 * createView on first use and caches the result. bind stores the message and then passes that
 * cached view to renderView. A null Activity is rejected at construction with an Error.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.app.Activity;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;

public abstract class BaseLabel implements LabelView {

    protected MessageBean message = null;
    protected View view = null;
    protected Activity activity;
    public BaseLabel(Activity activity){
        if(activity == null) throw new Error("ctx is null");
        this.activity = activity;
    }

    @Override
    public void bind(MessageBean message, JsonResultListener listener){
        this.message = message;
        renderView(getView(), message, listener);
    }

    @Override
    public View getView() {
        if (view == null) view = createView();
        return view;
    }

    public abstract View createView();

    /**
     * 根据Message绘制View
     */
    public abstract void renderView(View view, MessageBean message, JsonResultListener listener);

}
