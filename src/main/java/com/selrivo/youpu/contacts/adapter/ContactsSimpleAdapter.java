/*
 * Renders contact rows. Each row gets an avatar URL, the name highlighted against the search text,
 * an optional chat button and a divider on every row but the last; UserData rows also show work
 * status and department. showFollow then selects one of two layouts: a follow-level icon, or a
 * detailed block with a leader tag, post, organisation or friend label and doc name, plus a
 * forward arrow. Constructor options come from ContactsSelectDatas, and with null data both flags
 * keep their defaults.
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
import com.galnovex.chaoke.base.esn.data.SubjectData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;

/**
 * @功能描述:用户类型Adapter
 */
public class ContactsSimpleAdapter<E extends SubjectData> extends ContactsAdapter<E> {

    /**
     * true-显示关注状态图标
     */
    protected boolean showFollow = false;

    private AvatarManager mAvatarManager;

    /**
     * The department name is shown only when this is true and the user has one. It stays false
     * unless ContactsSelectDatas enables it.
     */
    private boolean showUserDeptname;

    public ContactsSimpleAdapter(Context context, ContactsSelectDatas data) {
        super(context, R.layout.contacts_list_item);
        // A null value skips both flags; this is how the one-argument constructor builds the
        // adapter.
        if (data != null) {
            mToChat = data.isToChat();
            showUserDeptname = data.isShowUserDeptName();
        }
        initAvatarManager(context);
    }

    public ContactsSimpleAdapter(Context context) {
        this(context, null);
    }

    private void initAvatarManager(Context context) {
        mAvatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width)).build();
    }

    @Override
    public void convert(ViewHolder holder, final E data, int position) {
        String avatar = null;
        // With two or more avatars, the second entry is used as is. With exactly one, a size
        // suffix is appended unless one of the three known suffixes is already present: "a/u1"
        // becomes "a/u1.middle.jpg", while "a/u1.big.jpg" is left alone. A null or empty array
        // passes a null URL to the avatar loader.
        String[] avators = data.getAvatars();
        if (null != avators) {
            if (avators.length > 1) {
                avatar = avators[1];
            } else if (avators.length == 1) {
                avatar = avators[0];
                if (!TextUtils.isEmpty(avatar) && !avatar.endsWith(".thumb.jpg") && !avatar.endsWith(".middle.jpg") && !avatar.endsWith(".big.jpg")) {
                    avatar += ".middle.jpg";
                }
            }
        }
        mAvatarManager.loadAvatar(data.getName(), avatar, (ImageView) holder.getView(R.id.avatar));
        // mSearchStr is passed so that the matching part of the name can be marked in the view.
        Util.setSearchStr(mContext, (TextView) holder.getView(R.id.user_name), data.getName(), mSearchStr);
        // The follow icon is reset to visible on each bind; the non-follow branch hides it again
        // for UserData rows.
        holder.setVisibility(R.id.follow_img, View.VISIBLE);
        if (mToChat) {
            // The listener is replaced on each bind so that it captures this row's item. The chat
            // target is the user's muid as a decimal string.
            holder.getView(R.id.to_chat).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RedirectHelper.startChat(mContext, Integer.toString(((UserData) data).getMuid()), "chat", -1L, 0);
                }
            });
            holder.getView(R.id.to_chat).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.to_chat).setVisibility(View.GONE);
        }
        // Every row but the last gets a divider: with getCount() 5, positions 0 to 3 show it and
        // position 4 hides it.
        if (position < getCount() - 1) {
            holder.setVisibility(R.id.divider, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.divider, View.GONE);
        }
        // 设置状态
        if (data instanceof UserData) {
            // Rows that are not UserData leave rl_status as it was.
            if (!TextUtils.isEmpty(((UserData) data).getWorkStatus())) {
                holder.setVisibility(R.id.rl_status, View.VISIBLE);
                holder.setText(R.id.tv_status, ((UserData) data).getWorkStatus());

            } else {
                holder.setVisibility(R.id.rl_status, View.GONE);
            }
        }
        if (showFollow) {
            if (data instanceof UserData) {
                //设置部门名字
                holder.setText(R.id.tv_dept_name,((UserData) data).getDeptName());
                // The department name is hidden when it is empty or showUserDeptname is false; the
                // else branch applies the same rule written the other way round.
                holder.getView(R.id.tv_dept_name).setVisibility(TextUtils.isEmpty(((UserData) data).getDeptName()) ||!showUserDeptname? View.GONE : View.VISIBLE);
                int follow = ((UserData) data).getFollow();
                // Levels 1 and 2 have their own icons; 3, 4 and every other value, including 0,
                // fall back to follow3.
                switch (follow) {
                    case 1:
                        holder.setImageResource(R.id.follow_img, R.drawable.follow1);
                        break;
                    case 2:
                        holder.setImageResource(R.id.follow_img, R.drawable.follow2);
                        break;
                    case 3:
                    case 4:
                        holder.setImageResource(R.id.follow_img, R.drawable.follow3);
                        break;
                    default:
                        holder.setImageResource(R.id.follow_img, R.drawable.follow3);
                        break;
                }
            }
        } else {
            if (data instanceof UserData) {
                //设置部门名字
                holder.setText(R.id.tv_dept_name,((UserData) data).getDeptName());
                holder.getView(R.id.tv_dept_name).setVisibility(!TextUtils.isEmpty(((UserData) data).getDeptName()) && showUserDeptname? View.VISIBLE : View.GONE);

                // For UserData rows in this branch, the follow icon stays hidden even though its
                // image is set to nav_forward below. Non-UserData rows keep it visible with that
                // arrow.
                holder.getView(R.id.follow_img).setVisibility(View.GONE);

                //设置是否领导
                if (((UserData) data).isDeptLeader()) {
                    holder.getView(R.id.tv_leader).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.tv_leader).setVisibility(View.GONE);
                }

                //设置职位职务
                String postDuty ;
                // Prefers the position duty name and falls back to the position name when the duty
                // name is empty or null.
                if (StringUtil.isNotEmptyOrNull(((UserData) data).getPositionDutyName()))
                    postDuty = ((UserData) data).getPositionDutyName();
                else
                    postDuty = ((UserData) data).getPositionName();

                final TextView postTV = (TextView) holder.getView(R.id.tv_post);
                if (!TextUtils.isEmpty(postDuty)) {
                    postTV.setText(postDuty);
                    postTV.setVisibility(View.VISIBLE);
                    holder.setVisibility(R.id.tv_middle_row_3, View.GONE);
                    holder.setVisibility(R.id.tv_doc_name, View.GONE);
                } else {
                    // The org, friend label and doc name views are only set when there is no post
                    // text. When a post is shown, these views are hidden.
                    postTV.setVisibility(View.GONE);
    
                    //设置机构
                    String orgName = ((UserData) data).getOrgName();
                    final TextView orgTV = (TextView) holder.getView(R.id.tv_middle_row_3);
                    // The organisation name wins. Otherwise, an added friend is labelled special
                    // follow when SpecialFollowManager follows their muid and my friend if not,
                    // while non-friends hide the line.
                    if (!TextUtils.isEmpty(orgName)) {
                        orgTV.setText(orgName);
                        orgTV.setVisibility(View.VISIBLE);
                    } else {
                        if (((UserData) data).isAddedFriend()) {
                            if (SpecialFollowManager.getInstance().isFollowed(String.valueOf(((UserData) data).getMuid()))) {
                                orgTV.setText(mContext.getResources().getString(R.string.address_title_special_follow));
                            } else {
                                orgTV.setText(mContext.getResources().getString(R.string.contacts_my_friend));
                            }
                            orgTV.setVisibility(View.VISIBLE);
                        } else {
                            orgTV.setVisibility(View.GONE);
                        }
                    }
    
                    // The doc name line is shown only when the name is non-empty.
                    String mainPartnerDepartmentsName = ((UserData) data).getDocName();
                    final TextView mainPartnerDepartmentsNameTV = (TextView) holder.getView(R.id.tv_doc_name);
                    if (!TextUtils.isEmpty(mainPartnerDepartmentsName)) {
                        mainPartnerDepartmentsNameTV.setText(mainPartnerDepartmentsName);
                        mainPartnerDepartmentsNameTV.setVisibility(View.VISIBLE);
                    } else {
                        mainPartnerDepartmentsNameTV.setVisibility(View.GONE);
                    }
                }
            }
            holder.setImageResource(R.id.follow_img, R.drawable.nav_forward);
        }
    }
}
