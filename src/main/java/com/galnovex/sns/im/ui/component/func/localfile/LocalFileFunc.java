package com.galnovex.sns.im.ui.component.func.localfile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

/**
 * One entry (icon and name) of the local file category list. The view is built once and reused
 * unless a refresh is asked for; a tap calls onclick.
 */
public abstract class LocalFileFunc {

    private final Activity activity;

    private View funcView;

    public LocalFileFunc(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract void onclick();

    public abstract int getFuncIcon();

    public abstract int getFuncId();

    public abstract int getFuncName();

    public View initFuncView(boolean refresh, Object... params) {
        if (funcView == null || refresh) {
            funcView = LayoutInflater.from(activity).inflate(R.layout.im_local_file_func_item, null);
            funcView.setId(getFuncId());
            ((ImageView) funcView.findViewById(R.id.func_icon)).setImageResource(getFuncIcon());
            ((TextView) funcView.findViewById(R.id.func_name)).setText(getFuncName());
            funcView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick();
                }
            });
        }
        return funcView;
    }
}
