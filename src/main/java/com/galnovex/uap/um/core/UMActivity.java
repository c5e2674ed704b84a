package com.galnovex.uap.um.core;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.runtime.RTHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Host activity of the UM runtime: services run against it, hand it result and destroy listeners,
 * and show messages through it.
 */
public class UMActivity extends FragmentActivity implements IBinderGroup {
    private OnUMActivityResultListener resultListener;
    private final List<OnDestroyListener> destroyListeners = new ArrayList<>();
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final UMContext umContext = new UMContext();

    /** 页面数据：服务把结果写进调用方给出的绑定字段 */
    public UMContext getUMContext() {
        return umContext;
    }

    /** 页面数据变了，刷新控件 */
    @Override
    public void dataBinding() {
        onDatabinding();
    }

    /** 由页面数据刷新控件；宿主页面按需重写 */
    public void onDatabinding() {
    }

    /**
     * 执行页面的动作脚本（如 "onDone()"），args 为结果：交给 args 的回调对象执行
     */
    public void run(String action, UMEventArgs args) {
        UMEventArgs call = new UMEventArgs(this);
        for (String key : args.keySet()) {
            call.put(key, args.get(key));
        }
        call.put("callback", action);
        RTHelper.execCallBack(call);
    }

    /** 写页面数据并刷新控件 */
    public void setValue(String field, Object value) {
        umContext.setValue(field, value);
        dataBinding();
    }

    /** 按 id 名（布局里的 @+id/名字）或 tag 找页面上的控件；找不到时为 null */
    public View getControl(String viewId) {
        int id = getResources().getIdentifier(viewId, "id", getPackageName());
        View view = id == 0 ? null : findViewById(id);
        if (view == null && getWindow() != null) {
            view = getWindow().getDecorView().findViewWithTag(viewId);
        }
        return view;
    }

    /** 注册广播接收，页面销毁时自动注销 */
    public void registerBroadCastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    /**
     * The listener gets the next activity result (it replaces any earlier one).
     */
    public void setOnUMActivityResultListener(OnUMActivityResultListener listener) {
        this.resultListener = listener;
    }

    public void addDestroyListener(OnDestroyListener listener) {
        destroyListeners.add(listener);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultListener != null) {
            resultListener.onUMActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        for (OnDestroyListener listener : destroyListeners) {
            listener.onDestroy();
        }
        destroyListeners.clear();
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        receivers.clear();
        super.onDestroy();
    }
}
