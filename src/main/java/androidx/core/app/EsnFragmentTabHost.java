package androidx.core.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

import java.lang.reflect.Field;
import java.util.List;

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

    /**
     * FragmentTabHost keeps its own record of each tab added, which TabHost's clearAllTabs leaves: tabs added
     * afresh (the server's bottom bar) would meet the old records and leave the current tab's fragment detached.
     */
    @Override
    public void clearAllTabs() {
        super.clearAllTabs();
        try {
            Field tabs = FragmentTabHost.class.getDeclaredField("mTabs");
            tabs.setAccessible(true);
            ((List<?>) tabs.get(this)).clear();
            Field lastTab = FragmentTabHost.class.getDeclaredField("mLastTab");
            lastTab.setAccessible(true);
            lastTab.set(this, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onAttachedListener != null) {
            onAttachedListener.onAttached();
        }
    }
}
