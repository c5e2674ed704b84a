/*
 * Renders UserData rows for an indexed contact list. setData can sort the caller's list by pname
 * before passing it to the superclass. convert fills each row with a divider, an admin badge, an
 * avatar, an optional chat button, a highlighted name, a third row chosen by mBizType and friend
 * status, and the work status. The constructor reads sort, mToChat, mShowDeptName and mBizType,
 * and these values shape every later convert call.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.biz.FriendManager;
import com.selrivo.youpu.contacts.biz.SpecialFollowManager;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * 用户单列表的指针排序adapter
 */
public class UserIndexableAdapter extends ContactsIndexableAdapter<UserData> {
    /**
     * When true, setData sorts the list it is given in place, so the caller's list order changes
     * too.
     */
    private boolean sort = false;
    private boolean mShowDeptName;
    private int mBizType;

    /**
     * <p>
     * 构造方法
     * <p>
     *
     * @param context
     * @param sort 数据是否需要排序
     */
    public UserIndexableAdapter(Context context, ContactsSelectDatas selectDatas, int showType, boolean sort) {
        super(context, R.layout.contacts_list_item);
        this.sort = sort;
        // The two-argument constructor passes null here, so mToChat keeps its inherited value and
        // mShowDeptName stays false.
        if (null != selectDatas) {
            mToChat = selectDatas.isToChat();
            mShowDeptName = selectDatas.isShowUserDeptName();
        }
        this.mBizType = showType;
    }

    /**
     * <p>
     * 构造方法
     * <p>
     *
     * @param context
     * @param sort 数据是否需要排序
     */
    public UserIndexableAdapter(Context context, boolean sort) {
        // A showType of 0 is BizType.ONLY_NAME.
        this(context, null, 0, sort);
    }

    @Override
    public void setData(List<UserData> data) {
        // A null list returns before super.setData, so the adapter keeps whatever data it already
        // had.
        if (null == data) {
            return;
        }
        if (sort) {
            // compareToIgnoreCase puts "bob" before "Carl". "Anna" and "anna" compare equal, and
            // Collections.sort is stable, so they keep their input order. A null pname throws
            // NullPointerException.
            Collections.sort(data, new Comparator<UserData>() {

                @Override
                public int compare(UserData lh, UserData rh) {
                    return compareByPname(lh, rh);
                }

                public int compareByPname(UserData lh, UserData rh) {
                    return lh.getPname().compareToIgnoreCase(rh.getPname());
                }
            });
        }
        super.setData(data);
    }

    @Override
    public void convert(ViewHolder holder, UserData data, int position) {
        // Only the last row (position == getCount() - 1) hides its divider.
        holder.getView(R.id.divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        // The badge shows only for the exact string "1". A null is_admin gives false rather than
        // throwing.
        holder.getView(R.id.is_admin).setVisibility("1".equals(data.getIs_admin()) ? View.VISIBLE : View.GONE);

        // Requires getAvatars() to return at least one element; only the first entry is used.
        String avatarUrl = data.getAvatars()[0];
        if(!TextUtils.isEmpty(avatarUrl)) {
            // ".../a.thumb.jpg" becomes ".../a.middle.jpg", and ".../a" becomes
            // ".../a.middle.jpg". replace rewrites every occurrence of "thumb.jpg". An empty or
            // null URL is passed on unchanged.
            if(avatarUrl.endsWith("thumb.jpg")) {
                avatarUrl = avatarUrl.replace("thumb.jpg","middle.jpg");
            } else {
                avatarUrl = avatarUrl + ".middle.jpg";
            }
        }
        
        if (mToChat) {
            // The listener is set again on every bind, so a reused view opens chat for the row's
            // current muid.
            holder.getView(R.id.to_chat).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RedirectHelper.startChat(mContext, Integer.toString(data.getMuid()), "chat", -1L, 0);
                }
            });
            holder.getView(R.id.to_chat).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.to_chat).setVisibility(View.GONE);
        }

        LoadImageUtils.getInstance().loadAvatar(data.getName(), avatarUrl,(ImageView) holder.getView(R.id.avatar));
        holder.setVisibility(R.id.avatar, View.VISIBLE);

        // Highlights mSearchStr inside the name.
        Util.setSearchStr(mContext, (TextView) holder.getView(R.id.user_name), data.getName(), mSearchStr);
        // ONLY_NAME (0) falls to the default case, which hides the third row and leaves the
        // department view untouched.
        switch (mBizType) {
            case BizType.COMPANY: {
                holder.setText(R.id.tv_dept_name, data.getDeptName());
                // The department line shows only when mShowDeptName is set and the name is
                // non-empty. The text is set either way.
                holder.setVisibility(R.id.tv_dept_name, mShowDeptName && !TextUtils.isEmpty(data.getDeptName()) ? View.VISIBLE : View.GONE);
                String company = data.getCompany();
                if (TextUtils.isEmpty(company)) {
                    holder.setVisibility(R.id.tv_middle_row_3, View.GONE);
                } else {
                    holder.setText(R.id.tv_middle_row_3, company);
                    holder.setVisibility(R.id.tv_middle_row_3, View.VISIBLE);
                }
            }
            break;
            case BizType.ORG: {
                // 首先判断是否特别关注
                if (SpecialFollowManager.getInstance().isFollowed("" + data.getMuid())) {
                    holder.setText(R.id.tv_middle_row_3, mContext.getString(R.string.address_title_special_follow)); // 特别关注
                    holder.setVisibility(R.id.tv_middle_row_3, View.VISIBLE);
                    holder.setVisibility(R.id.tv_dept_name, View.GONE);
                }
                // 如果不是，判断是否是好友
                else if (FriendManager.getInstance().isFriend("" + data.getMuid())) {
                    holder.setText(R.id.tv_middle_row_3, mContext.getString(R.string.contacts_my_friend)); // 我的好友
                    holder.setVisibility(R.id.tv_middle_row_3, View.VISIBLE);
                    holder.setVisibility(R.id.tv_dept_name, View.GONE);
                } else {
                    holder.setText(R.id.tv_dept_name, data.getDeptName());
                    holder.setVisibility(R.id.tv_dept_name, mShowDeptName && !TextUtils.isEmpty(data.getDeptName()) ? View.VISIBLE : View.GONE);
                    String orgName = data.getOrgName();
                    if (TextUtils.isEmpty(orgName)) {
                        holder.setVisibility(R.id.tv_middle_row_3, View.GONE);
                    } else {
                        holder.setText(R.id.tv_middle_row_3, orgName);
                        holder.setVisibility(R.id.tv_middle_row_3, View.VISIBLE);
                    }
                }
            }
            break;
            default:
                holder.setVisibility(R.id.tv_middle_row_3, View.GONE);
                break;
        }
        // 已添加为好友
        if (data.isAddedFriend()) {
            // 首先判断是否特别关注
            if (SpecialFollowManager.getInstance().isFollowed(String.valueOf(data.getMuid()))) {
                // This runs after the switch, so for added friends it overwrites the third row and
                // hides the department under every BizType, including ONLY_NAME.
                holder.setText(R.id.tv_middle_row_3, mContext.getString(R.string.address_title_special_follow)); // 特别关注
                holder.setVisibility(R.id.tv_middle_row_3, View.VISIBLE);
                holder.setVisibility(R.id.tv_dept_name, View.GONE);
            } else {
                holder.setText(R.id.tv_middle_row_3, mContext.getString(R.string.contacts_my_friend)); // 我的好友
                holder.setVisibility(R.id.tv_middle_row_3, View.VISIBLE);
                holder.setVisibility(R.id.tv_dept_name, View.GONE);
            }
        }

        // 设置用户信息中的状态信息
        if (!TextUtils.isEmpty(data.getWorkStatus())) {
            // Both branches set visibility, so a reused row never keeps a previous user's status.
            holder.setVisibility(R.id.rl_status, View.VISIBLE);
            holder.setText(R.id.tv_status, data.getWorkStatus());
        } else {
            holder.setVisibility(R.id.rl_status, View.GONE);
        }
    }

    /**
     * These values are what callers pass as showType.
     */
    public static class BizType {
        public static final int ONLY_NAME = 0;
        public static final int COMPANY = 1;
        public static final int ORG = 2;
    }
}
