package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;

/**
 * 文字按钮形式的顶部栏功能项，文字取 getFuncText，未覆写时取 getFuncTextRes 的字符串
 */
public abstract class BaseTopTextViewFunc extends BaseTopFunc {

    protected View funcView;
    protected TextView textView;

    public BaseTopTextViewFunc(Activity activity) {
        super(activity);
    }

    protected int getFuncTextRes() {
        return 0;
    }

    protected String getFuncText() {
        return getFuncTextRes() == 0 ? "" : getActivity().getString(getFuncTextRes());
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public View initFuncView(LayoutInflater inflater) {
        funcView = inflater.inflate(R.layout.im_topbar_text_func, null);
        funcView.setId(getFuncId());
        textView = (TextView) funcView.findViewById(R.id.func_text);
        textView.setText(getFuncText());
        return funcView;
    }
}
