package com.galnovex.uap.um.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnovex.uap.um.third.ThirdControl;

/**
 * UM 页面里的图片控件
 */
public class UMImageView extends ImageView implements UMThirdControl, UMEventListener {
    protected ThirdControl mControl = new ThirdControl(this);

    public UMImageView(Context context) {
        super(context);
    }

    public UMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        mControl.init();
    }

    @Override
    public void setup() {
        mControl.setup();
    }

    @Override
    public void setProperty(String key, String value) {
        mControl.setProperty(key, value);
    }

    @Override
    public void setProperty(UMAttributeSet attrs) {
        mControl.setProperty(attrs);
    }

    @Override
    public String getProperty(String key) {
        return mControl.getProperty(key);
    }

    @Override
    public void setEvent(String name, OnEventListener listener) {
        mControl.setEvent(name, listener);
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }
}
