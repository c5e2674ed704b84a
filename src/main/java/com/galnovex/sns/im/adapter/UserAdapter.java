package com.galnovex.sns.im.adapter;

import android.widget.BaseAdapter;

import com.galnovex.sns.im.entity.IUserSelectBaseListener;
import com.galnovex.sns.im.entity.avatar.IUser;

/**
 * Base of the people lists used by the member pickers. Selection questions (selected, already a
 * member, checked change, tap) are passed on to the page's IUserSelectBaseListener; without a
 * listener nothing is selected and changes are refused.
 */
public abstract class UserAdapter extends BaseAdapter {

    /** 是否是删除人员模式 */
    private final boolean delete;

    /** 是否显示选择框 */
    private boolean select;

    /** 不选择时点击人员是否交给监听处理 */
    private boolean customClick;

    private IUserSelectBaseListener userSelectListener;

    public UserAdapter(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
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

    public IUserSelectBaseListener getUserSelectListener() {
        return userSelectListener;
    }

    public void setUserSelectListener(IUserSelectBaseListener userSelectListener) {
        this.userSelectListener = userSelectListener;
    }

    /**
     * @return 监听是否接受了这次变更
     */
    public boolean selectChange(IUser user, boolean isSelect) {
        return userSelectListener != null && userSelectListener.selectChange(user, isSelect);
    }

    public boolean isUserSelected(String userId) {
        return userSelectListener != null && userSelectListener.isUserSelected(userId);
    }

    public boolean isAlreadyExistsMembers(String userId) {
        return userSelectListener != null && userSelectListener.isAlreadyExistsMembers(userId);
    }

    public void onUserclick(IUser user) {
        if (userSelectListener != null) {
            userSelectListener.onUserclick(user);
        }
    }
}
