package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galnovex.sns.im.R;

/**
 * 图标按钮形式的顶部栏功能项，图标取 getFuncIcon
 */
public abstract class BaseTopImageBtnFunc extends BaseTopFunc {

    protected View funcView;
    protected ImageView imageView;

    public BaseTopImageBtnFunc(Activity activity) {
        super(activity);
    }

    public abstract int getFuncIcon();

    @Override
    public View initFuncView(LayoutInflater inflater) {
        funcView = inflater.inflate(R.layout.im_topbar_image_func, null);
        funcView.setId(getFuncId());
        imageView = (ImageView) funcView.findViewById(R.id.func_image);
        imageView.setImageResource(getFuncIcon());
        return funcView;
    }
}
