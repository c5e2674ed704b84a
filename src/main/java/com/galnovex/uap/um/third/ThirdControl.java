package com.galnovex.uap.um.third;

import android.content.Context;
import android.view.View;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 控件的公共部分：保存属性、把通用属性（背景、宽高、边距、隐藏 ...）设到 view 上，按名保存事件监听并派发
 */
public class ThirdControl {
    private final View view;
    private final UMAttributeSet attributes = new UMAttributeSet();
    private final Map<String, OnEventListener> events = new HashMap<>();
    private IBinder binder;

    public ThirdControl(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void init() {
    }

    /** 属性都设好后把保存的通用属性设到 view 上 */
    public void setup() {
        for (String key : attributes.keySet()) {
            UMAttributeHelper.setProperty(view, key, attributes.get(key));
        }
    }

    public void setProperty(String key, String value) {
        attributes.put(key, value);
        UMAttributeHelper.setProperty(view, key, value);
    }

    public void setProperty(UMAttributeSet attrs) {
        for (String key : attrs.keySet()) {
            setProperty(key, attrs.get(key));
        }
    }

    public String getProperty(String key) {
        return attributes.get(key);
    }

    public UMAttributeSet getAttributes() {
        return attributes;
    }

    /** 事件名不分大小写 */
    public void setEvent(String name, OnEventListener listener) {
        events.put(name.toLowerCase(Locale.ROOT), listener);
    }

    /** 派发事件；没有监听时什么也不做 */
    public void onEvent(String name, View source, UMEventArgs args) {
        OnEventListener listener = events.get(name.toLowerCase(Locale.ROOT));
        if (listener != null) {
            listener.onEvent(source, args);
        }
    }

    public IBinder getBinder(View control, Class<? extends IBinder> binderClass) {
        return getBinder(control, binderClass, false);
    }

    /**
     * 控件的数据绑定；还没有或 rebuild 为 true 时用 binderClass 以控件为参数新建一个
     */
    public IBinder getBinder(View control, Class<? extends IBinder> binderClass, boolean rebuild) {
        if (binder == null || rebuild) {
            try {
                for (java.lang.reflect.Constructor<?> c : binderClass.getConstructors()) {
                    Class<?>[] types = c.getParameterTypes();
                    if (types.length == 1 && types[0].isInstance(control)) {
                        binder = (IBinder) c.newInstance(control);
                        break;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + binderClass.getName(), e);
            }
        }
        return binder;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }

    /**
     * 页面里的路径换成文件："file://" 开头的去掉前缀；"/" 开头的为绝对路径；其余相对于应用的文件目录
     */
    public static File getFile(Context context, String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        if (path.startsWith("/")) {
            return new File(path);
        }
        return new File(context.getFilesDir(), path);
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
