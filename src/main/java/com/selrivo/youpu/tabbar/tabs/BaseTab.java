/*
 * The base for every bottom-bar tab. The constructor inflates the subclass layout and looks up the
 * title and icon views by the ids the subclass returns. bind then attaches a TabItemData whose
 * title, icon URL or resource ids drive the checked and unchecked looks. Icons come from the URL
 * when one is given; otherwise they come from a resource, tinted with the skin's main color when
 * checked.
 */
package com.selrivo.youpu.tabbar.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.tabbar.data.TabItemData;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.skinchange.bean.SkinColor;

public abstract class BaseTab {
    protected View rootView;
    protected TextView titleView;
    protected ImageView iconView;
    private TabItemData tabItemData;

    /**
     * getLayoutRes, getTitleId and getIconId run here, before subclass field initializers, so
     * overrides must not read subclass fields. Inflating with a null parent leaves the layout
     * root's layout_ parameters unused until the view is added to a container.
     */
    public BaseTab(Context context) {
        rootView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        titleView = findTitleView();
        iconView = findIconView();
    }

    public View getView() {
        return rootView;
    }

    public TextView findTitleView() {
        return (TextView)rootView.findViewById(getTitleId());
    }

    public ImageView findIconView() {
        return (ImageView)rootView.findViewById(getIconId());
    }

    /**
     * The default id of -1 is View.NO_ID, for which findViewById returns null, so tabs that do not
     * override getIndicatorId have no indicator view.
     */
    public View findIndicatorView() {
        return rootView.findViewById(getIndicatorId());
    }

    public void updateIcon(boolean checked) {
        if (tabItemData == null) {
            return;
        }
        if (!StringUtil.isEmptyOrNull(tabItemData.getIconUrl(checked))) {
            ImageLoaderUtil.displayTabIcon(ESNBaseApplication.getContext(), iconView, tabItemData.getIconUrl(checked));
        } else {
            if (checked) {
                Drawable nd = SkinManager.getInstance().tintDrawable(ESNBaseApplication.getContext().getResources().getDrawable(tabItemData.getIconResId(true)), SkinColor.MAIN_COLOR);
                iconView.setImageDrawable(nd);
            } else {
                iconView.setImageResource(tabItemData.getIconResId(false));
            }
        }
    }

    public void updateTextColor(boolean checked) {
        if (checked) {
            SkinManager.getInstance().applyColorToView(titleView, SkinColor.MAIN_COLOR);
        } else {
            titleView.setTextColor(ESNBaseApplication.getContext().getResources().getColor(R.color.tab_text_bg));
        }
    }

    /**
     * This reads tabItemData without a null check, so it must only run after bind. An empty title
     * keeps the layout's text.
     */
    public void updateTitle() {
        if (!StringUtil.isEmptyOrNull(tabItemData.getTitle())) {
            titleView.setText(tabItemData.getTitle());
        }
    }

    public void bind(TabItemData itemData) {
        tabItemData = itemData;
        updateTitle();
    }

    public TabItemData getData() {
        return tabItemData;
    }

    protected abstract int getLayoutRes();

    public abstract int getTitleId();

    public abstract int getIconId();

    public int getIndicatorId() {
        return -1;
    }
}
