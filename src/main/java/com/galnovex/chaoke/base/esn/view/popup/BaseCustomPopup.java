package com.galnovex.chaoke.base.esn.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * Base of the app's PopupWindow helpers. A subclass sets its layout and options in
 * initAttributes (setContentView, setFocusAndOutsideEnable, setBackgroundDimEnable ...), finds its
 * views in initViews, and the popup is built by createPopup(). With dimming on, the Activity
 * behind is darkened by dimValue while the popup shows.
 */
public abstract class BaseCustomPopup<T extends BaseCustomPopup> implements PopupWindow.OnDismissListener {

    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;
    private float dimValue = 0.7f;
    private ColorDrawable dimDrawable;
    private PopupWindow.OnDismissListener onDismissListener;

    protected BaseCustomPopup(Context context) {
        this.context = context;
    }

    /**
     * Layout and options; called first by createPopup.
     */
    protected abstract void initAttributes();

    /**
     * Finds and sets up the views of the inflated layout.
     */
    protected abstract void initViews(View view);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setContentView(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        return self();
    }

    public T setWidth(int width) {
        this.width = width;
        return self();
    }

    public T setHeight(int height) {
        this.height = height;
        return self();
    }

    /**
     * Whether the popup takes focus and closes on touches outside it.
     */
    public T setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        return self();
    }

    public T setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
        return self();
    }

    public T setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return self();
    }

    public T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
        return self();
    }

    public T createPopup() {
        initAttributes();
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setOnDismissListener(this);
        initViews(contentView);
        setPopupWindowListener();
        return self();
    }

    /**
     * 视图建好后为其设置点击等监听，子类按需重写
     */
    protected void setPopupWindowListener() {
    }

    public Context getContext() {
        return context;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public View getContentView() {
        return contentView;
    }

    public View getView(int viewId) {
        return contentView == null ? null : contentView.findViewById(viewId);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow == null) {
            createPopup();
        }
        applyDim();
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        if (popupWindow == null) {
            createPopup();
        }
        applyDim();
        popupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private ViewGroup dimParent() {
        if (context instanceof Activity) {
            return (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        }
        return null;
    }

    private void applyDim() {
        ViewGroup parent = backgroundDimEnable ? dimParent() : null;
        if (parent == null) {
            return;
        }
        dimDrawable = new ColorDrawable(Color.BLACK);
        dimDrawable.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        dimDrawable.setAlpha((int) (255 * dimValue));
        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.add(dimDrawable);
    }

    @Override
    public void onDismiss() {
        ViewGroup parent = dimParent();
        if (parent != null && dimDrawable != null) {
            parent.getOverlay().remove(dimDrawable);
            dimDrawable = null;
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
