/*
 * Renders UserData rows for a contact picker and mirrors the shared selection state held in
 * selectDatas. setData sorts the caller's list by pname ignoring case, while setDataWithoutSort
 * keeps the given order. convert binds a full row and writes the selection flag back onto the
 * UserData, while updateView refreshes only the select icon of a row that is already bound. Each
 * row is keyed by its id as a string, or by its email when the id is negative, and every selection
 * check uses that key.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.biz.SpecialFollowManager;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.entity.YYRoster;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * 用户可以选人的adapter
 */
public class UserSelectableAdapter extends ContactsSelectableAdapter<UserData> {
    private boolean showUserDeptName;
    private int mBizType;

    public static final int TYPE_CALL = 1;

    /**
     * Built once in the constructor, before any convert call, and reused for every avatar.
     */
    private AvatarManager mAvatarManager;

    public UserSelectableAdapter(Context context, ContactsSelectDatas selectDatas) {
        // bizType 0 is BizType.ONLY_NAME, which matches no case in convert's switch.
        this(context, selectDatas, 0);
    }

    public UserSelectableAdapter(Context context, ContactsSelectDatas selectDatas, int bizType) {
        super(context, R.layout.contacts_select_item, selectDatas);
        // selectDatas must be non-null because it is dereferenced immediately.
        showUserDeptName = selectDatas.isShowUserDeptName();
        initAvatarManager(context);
        this.mBizType = bizType;
    }

    private void initAvatarManager(Context context) {
        // The radius is the avatar_width dimension in pixels, truncated to int.
        mAvatarManager = new AvatarBuild(context)
                .setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width)).build();
    }

    @Override
    public void setData(List<UserData> data) {
        // A null list skips sorting but still reaches super.setData. Otherwise the list is sorted
        // in place, and a null pname throws NullPointerException.
        if (data != null) {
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

    /**
     * Passes the list straight through, so rows keep the caller's order.
     */
    public void setDataWithoutSort(List<UserData> data) {
        super.setData(data);
    }

    @Override
    public void updateView(String item, View convertView) {
        // Relies on the ViewHolder that was stored as convertView's tag when the row was bound.
        // Unlike convert, this path does not check isItemCanDel, so any selected item shows
        // icon_selected here.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        DarkModeUtil.setNotForceDarkAllowed(holder.getView(R.id.select_btn));
        if (selectDatas.isItemSelect(item)) {
            holder.setImageResource(R.id.select_btn, R.drawable.icon_selected);
        } else {
            holder.setImageResource(R.id.select_btn, R.drawable.icon_wait_select);
        }
    }

    @Override
    public void convert(ViewHolder holder, UserData data, int position) {
        holder.getView(R.id.divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        String item = String.valueOf(data.getId() < 0 ? data.getEmail() : data.getId());
        // Each bind copies the current selection onto the data object.
        data.setIs_selected(selectDatas.isItemSelect(item));
        View selectBtn = holder.getView(R.id.select_btn);
        // In single-select mode the check button is hidden entirely.
        if (!selectDatas.isMultiSelect()) {
            selectBtn.setVisibility(View.GONE);
        } else {
            selectBtn.setVisibility(View.VISIBLE);
            DarkModeUtil.setNotForceDarkAllowed(holder.getView(R.id.select_btn));
            if (selectDatas.isItemSelect(item)) {
                // A selected item that cannot be removed shows the gray icon, marking it as fixed
                // in the selection.
                if (selectDatas.isItemCanDel(item)) {
                    holder.setImageResource(R.id.select_btn, R.drawable.icon_selected);
                } else {
                    holder.setImageResource(R.id.select_btn, R.drawable.icon_gray_selected);
                }
            } else {
                holder.setImageResource(R.id.select_btn, R.drawable.icon_wait_select);
            }
        }
        if (data.isDeptLeader()) {
            holder.getView(R.id.tv_leader).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_leader).setVisibility(View.GONE);
        }
        Util.setSearchStr(mContext, (TextView) holder.getView(R.id.user_name), data.getName(), mSearchStr);

        // ".../a.thumb.jpg" becomes ".../a.middle.jpg", and ".../a" becomes ".../a.middle.jpg".
        // Empty or null URLs pass through unchanged.
        String avatarUrl = data.getAvatars()[0];
        if(!TextUtils.isEmpty(avatarUrl)) {
            if(avatarUrl.endsWith("thumb.jpg")) {
                avatarUrl = avatarUrl.replace("thumb.jpg","middle.jpg");
            } else {
                avatarUrl = avatarUrl + ".middle.jpg";
            }
        }
        mAvatarManager.loadAvatar(data.getName(), avatarUrl, (ImageView) holder.getView(R.id.avatar));
        holder.setVisibility(R.id.avatar, View.VISIBLE);

        // 设置用户信息中的状态信息
        if (!TextUtils.isEmpty(data.getWorkStatus())) {
            holder.setVisibility(R.id.rl_status, View.VISIBLE);
            holder.setText(R.id.tv_status, data.getWorkStatus());
        } else {
            holder.setVisibility(R.id.rl_status, View.GONE);
        }

        String docName = data.getDocName();
        TextView mDocName = (TextView) holder.getView(R.id.tv_doc_name);
        // The doc name row shows only when the value is non-empty.
        if (!TextUtils.isEmpty(docName)) {
            mDocName.setText(docName);
            mDocName.setVisibility(View.VISIBLE);
        } else {
            mDocName.setVisibility(View.GONE);
        }

        String positionName = data.getPositionName();
        TextView mPosition = (TextView) holder.getView(R.id.tv_post);
        // A position name takes over the secondary line, so the department and third row are
        // hidden.
        if (!TextUtils.isEmpty(positionName)) {
            mPosition.setText(positionName);
            mPosition.setVisibility(View.VISIBLE);
            holder.setVisibility(R.id.tv_dept_name, View.GONE);
            holder.setVisibility(R.id.tv_middle_row_3, View.GONE);
        } else {
            // The department, company and org lines are updated only when there is no position
            // name. Otherwise those views are hidden.
            mPosition.setVisibility(View.GONE);


            // Under ONLY_NAME no case matches, so tv_dept_name and tv_middle_row_3 keep whatever
            // visibility the reused view already had.
            switch (mBizType) {
                case BizType.COMPANY: {
                    holder.setText(R.id.tv_dept_name, data.getDeptName());
                    holder.setVisibility(R.id.tv_dept_name, showUserDeptName && !TextUtils.isEmpty(data.getDeptName()) ? View.VISIBLE : View.GONE);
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
                    // The roster lookup runs before the follow check, so it happens even for
                    // followed users. Here a friend means a roster entry with a non-empty roster
                    // id.
                    YYRoster yyRoster = YYIMRosterManager.getInstance().getRosterById("" + data.getMuid());
                    // 首先判断是否特别关注
                    if (SpecialFollowManager.getInstance().isFollowed("" + data.getMuid())) {
                        holder.setText(R.id.tv_middle_row_3, mContext.getString(R.string.address_title_special_follow)); // 特别关注
                        holder.setVisibility(R.id.tv_middle_row_3, View.VISIBLE);
                        holder.setVisibility(R.id.tv_dept_name, View.GONE);
                    }
                    // 如果不是，判断是否是好友
                    else if (yyRoster != null && !TextUtils.isEmpty(yyRoster.getRosterId())) {
                        holder.setText(R.id.tv_middle_row_3, mContext.getString(R.string.contacts_my_friend)); // 我的好友
                        holder.setVisibility(R.id.tv_middle_row_3, View.VISIBLE);
                        holder.setVisibility(R.id.tv_dept_name, View.GONE);
                    } else {
                        holder.setText(R.id.tv_dept_name, data.getDeptName());
                        // The department line shows only when showUserDeptName is set and the name
                        // is non-empty. The text is set either way.
                        holder.setVisibility(R.id.tv_dept_name, showUserDeptName && !TextUtils.isEmpty(data.getDeptName()) ? View.VISIBLE : View.GONE);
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
            }
        }
    }

    /**
     * Only affects rows bound after this call. Rows already on screen change only when they are
     * rebound.
     */
    public void setBizType(int mBizType) {
        this.mBizType = mBizType;
    }

    /**
     * These values are what callers pass as bizType.
     */
    public static class BizType {
        public static final int ONLY_NAME = 0;
        public static final int COMPANY = 1;
        public static final int ORG = 2;
    }
}
