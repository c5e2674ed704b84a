package com.galnovex.sns.im.activity.fragment;

import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.entity.IUserSelectListener;

/**
 * 选人页面中各个人员列表 Fragment 的基类。
 * 宿主通过 setUserSelectListener 接管选中状态，setSelect 打开多选，setCustomClick 改为点击即回调宿主。
 */
public abstract class UserFragment extends BaseFragment {

    private IUserSelectListener userSelectListener;
    /** 是否多选模式 */
    private boolean select;
    /** 是否单击直接回调宿主 */
    private boolean customClick;

    public IUserSelectListener getUserSelectListener() {
        return userSelectListener;
    }

    public void setUserSelectListener(IUserSelectListener userSelectListener) {
        this.userSelectListener = userSelectListener;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCustomClick() {
        return customClick;
    }

    public void setCustomClick(boolean customClick) {
        this.customClick = customClick;
    }

    /**
     * 宿主的选中数据变化后调用，刷新列表
     */
    public abstract void dataChanged();
}
