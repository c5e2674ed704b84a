package androidx.core.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * 主界面底部的 TabHost：FragmentTabHost，挂到窗口上时另外通知 OnAttachedListener。
 */
public class EsnFragmentTabHost extends FragmentTabHost {

    public interface OnAttachedListener {
        void onAttached();
    }

    private OnAttachedListener onAttachedListener;

    public EsnFragmentTabHost(Context context) {
        super(context);
    }

    public EsnFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAttachedListener(OnAttachedListener listener) {
        this.onAttachedListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onAttachedListener != null) {
            onAttachedListener.onAttached();
        }
    }
}
