package com.galnovex.sns.im.ui.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号聊天页底部菜单：一级菜单平分一行，有二级菜单的项点击后在其上方弹出二级菜单列表
 */
public class ActionMenu extends LinearLayout {

    public interface MenuEvent {
        void onSecondLevelItemClick(int firstMenuIndex, int secondMenuIndex, ActionMenuItem actionMenuItem);

        void onFirstLevelItemClick(int firstMenuIndex, ActionMenuItem actionMenuItem);

        /** 每个菜单项的视图建好后调用（一级项与二级项） */
        void onAddView(int firstMenuIndex, YYPubAccountMenu.MenuBean menuBean, ActionMenuItem actionMenuItem);
    }

    private final List<MenuEvent> menuEvents = new ArrayList<>();
    private PopupWindow subMenuWindow;

    public ActionMenu(Context context) {
        this(context, null);
    }

    public ActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addMenuEventListener(MenuEvent menuEvent) {
        if (menuEvent != null && !menuEvents.contains(menuEvent)) {
            menuEvents.add(menuEvent);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setYyPubAccountMenu(YYPubAccountMenu menu) {
        removeAllViews();
        dismissSubMenu();
        if (menu == null || menu.getMenu() == null) {
            return;
        }
        List<YYPubAccountMenu.MenuBean> firstMenus = menu.getMenu();
        for (int i = 0; i < firstMenus.size(); i++) {
            final int firstIndex = i;
            final YYPubAccountMenu.MenuBean bean = firstMenus.get(i);
            final ActionMenuItem item = new ActionMenuItem(getContext());
            item.setTitleText(bean.getName());
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
                addView(divider, new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(item, lp);
            final boolean hasSub = bean.getMenuItem() != null && !bean.getMenuItem().isEmpty();
            final LinearLayout subList = hasSub ? buildSubMenu(firstIndex, bean.getMenuItem()) : null;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasSub) {
                        showSubMenu(item, subList);
                    } else {
                        dismissSubMenu();
                        for (MenuEvent event : menuEvents) {
                            event.onFirstLevelItemClick(firstIndex, item);
                        }
                    }
                }
            });
            for (MenuEvent event : menuEvents) {
                event.onAddView(firstIndex, bean, item);
            }
        }
    }

    private LinearLayout buildSubMenu(final int firstIndex, List<YYPubAccountMenu.MenuBean> subMenus) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int j = 0; j < subMenus.size(); j++) {
            final int secondIndex = j;
            final ActionMenuItem subItem = new ActionMenuItem(getContext());
            subItem.setTitleText(subMenus.get(j).getName());
            subItem.setPadding(dp(12), 0, dp(12), 0);
            list.addView(subItem, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            subItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSubMenu();
                    for (MenuEvent event : menuEvents) {
                        event.onSecondLevelItemClick(firstIndex, secondIndex, subItem);
                    }
                }
            });
            for (MenuEvent event : menuEvents) {
                event.onAddView(firstIndex, subMenus.get(j), subItem);
            }
        }
        return list;
    }

    private void showSubMenu(View anchor, LinearLayout subList) {
        dismissSubMenu();
        if (subList.getParent() instanceof ViewGroup) {
            ((ViewGroup) subList.getParent()).removeView(subList);
        }
        int width = Math.max(anchor.getWidth(), dp(100));
        subMenuWindow = new PopupWindow(subList, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        subMenuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        subMenuWindow.setOutsideTouchable(true);
        subList.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        // 显示在菜单项上方
        subMenuWindow.showAsDropDown(anchor, (anchor.getWidth() - width) / 2,
                -(anchor.getHeight() + subList.getMeasuredHeight() + dp(6)));
    }

    private void dismissSubMenu() {
        if (subMenuWindow != null && subMenuWindow.isShowing()) {
            subMenuWindow.dismiss();
        }
        subMenuWindow = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissSubMenu();
        super.onDetachedFromWindow();
    }
}
