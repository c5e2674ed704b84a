/*
 * Feeds a grid of group members that can end with an add tile and a delete tile, depending on
 * which list is shown and on the level. The constructor's type chooses the list kind (TYPE_ADMIN,
 * TYPE_MEMBER or TYPE_ALL), and setData supplies the members and level. getCount works out how
 * many tiles to show and, as a side effect, stores the matching MODE_* value in mode.
 * getItemViewType treats the first position past the members as the add tile and the next one as
 * the delete tile. getView draws those three cases and marks the member whose id equals creatorId.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    /**
     * Two constant families share values. TYPE_ADMIN, TYPE_MEMBER and TYPE_ALL (0, 1, 2) choose
     * the list kind, while TYPE_USER, TYPE_ADD and TYPE_DELETE (0, 1, 2) are view types. A check
     * of this.type == TYPE_USER therefore means the admin list.
     */
    public static final int TYPE_ADMIN = 0;
    public static final int TYPE_MEMBER = 1;
    public static final int TYPE_USER = 0;
    /**
     * Matches the three view types 0..2 returned by getItemViewType.
     */
    private static final int TYPE_MAX_COUNT = 3;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_ALL = 2;

    private List<UserData> users = new ArrayList<UserData>();

    private Context context;
    private int type;
    private int creatorId;
    /**
     * getCount treats only level 2 specially in the admin list and only level 1 in the member
     * list.
     */
    private int level = 1;
    /**
     * 管理员可以编辑
     */
    public static final int MODE_ADMIN_BOTH = 0;
    /**
     * 管理员可以添加，不可以删除
     */
    public static final int MODE_ADMIN_ADD = 1;
    /**
     * 管理员既不能添加，也不能删除
     */
    public static final int MODE_ADMIN_NONE = 2;
    /**
     * 普通成员可以编辑
     */
    public static final int MODE_MEMBER_BOTH = 3;
    /**
     * 普通成员可以添加，不能删除
     */
    public static final int MODE_MEMBER_ADD = 4;
    /**
     * 所有人员，不能添加，不能删除
     */
    public static final int MODE_SHOW_ALL_USER = 5;
    /**
     * 要显示的模式, 初始为-1, MODE_ADMIN_BOTH......
     */
    private int mode = -1;
    private AvatarManager avatarManager;

    public GroupMemberAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        AvatarBuild ava = new AvatarBuild(context);
        ava.setDefaultUserIcon().setAvatarRadius((int) context.getResources().getDimension(R.dimen.group_avatar_width));
        avatarManager = ava.build();
    }

    public List<UserData> getData() {
        return users;
    }

    public void setData(List<UserData> users) {
        // Equality is checked both ways with containsAll, so order and duplicate counts are
        // ignored: replacing [A, B] with [B, A] does not refresh the grid.
        boolean same = (users != null && users
                .containsAll(this.users) && this.users
                .containsAll(users));
        if (same) return;
        // A null list triggers a redraw but keeps the previous members.
        if (users == null) {
            notifyDataSetChanged();
            return;
        }
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * 用来设置权限
     *
     */
    public void setData(List<UserData> users, int level) {
        boolean userSame = (users != null && users.containsAll(this.users) && this.users.containsAll(users));
        boolean groupLevelSame = (this.level == level);
        if (userSame && groupLevelSame) {
            return;
        }
        // The level is stored even when users is null, so a level change arriving with a null list
        // still takes effect on the redraw.
        if (!groupLevelSame) this.level = level;
        if (!userSame) {
            if (users == null) {
                notifyDataSetChanged();
                return;
            }
            this.users = users;
        }
        notifyDataSetChanged();
    }


    public void setCreatorId(int id) {
        UserData oldCreator = null;
        this.creatorId = id;
        // Only in the admin list is the creator moved to the front, e.g. [A, B, C] with C as
        // creator becomes [C, A, B]. An id of 0 never matches. The move changes the list held in
        // users, which is the list passed to setData.
        if (this.type == TYPE_USER) {
            for (UserData user : users) {
                if (id != 0 && user.getMuid() == id) {
                    oldCreator = user;
                    break;
                }
            }
            if (oldCreator != null) {
                users.remove(oldCreator);
                users.add(0, oldCreator);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: the admin list at level 2 with 3 members gives 5 tiles (members, add, delete)
        // and MODE_ADMIN_BOTH. With 1 member the delete tile is dropped, giving 2 tiles and
        // MODE_ADMIN_ADD. Any other level shows members only.
        int count = users.size();
        if (this.type == TYPE_USER) {
            if (level == 2) {
                if (users.size() > 1) {
                    count = users.size() + 2;
                    mode = MODE_ADMIN_BOTH;
                } else {
                    count = users.size() + 1;
                    mode = MODE_ADMIN_ADD;
                }
            } else {
                mode = MODE_ADMIN_NONE;
                count = users.size();
            }
        } else if (this.type == TYPE_MEMBER) {
            // In the member list, level 1 can only add. Other levels also get the delete tile when
            // at least one member exists.
            if (level == 1) {
                mode = MODE_MEMBER_ADD;
                count = users.size() + 1;
            } else {
                if (users.size() > 0) {
                    mode = MODE_MEMBER_BOTH;
                    count = users.size() + 2;
                } else {
                    mode = MODE_MEMBER_ADD;
                    count = users.size() + 1;
                }
            }
        } else {
            // TYPE_ALL 只显示全部
            mode = MODE_SHOW_ALL_USER;
            count = users.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below users.size() have an item; the add and delete tiles are not backed
        // by the list.
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // These positions only exist when getCount added the extra tiles, so in MODE_ADMIN_NONE
        // and MODE_SHOW_ALL_USER every visible position is a member.
        if (position == users.size()) {
            return TYPE_ADD;
        } else if (position == users.size() + 1) {
            return TYPE_DELETE;
        } else {
            return TYPE_USER;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // All three tile types share this layout. A recycled cell may come from another type,
            // so each case below sets its avatar, title, colour and creator logo again.
            convertView = View.inflate(context, R.layout.group_info_grid_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.chatgroup_info_grid_item_text);
            holder.avatar = (ImageView) convertView.findViewById(R.id.chatgroup_info_grid_item_icon);
            holder.creatorLogo = (ImageView) convertView.findViewById(R.id.iv_creator_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_USER:
                UserData user = users.get(position);
                boolean isNonnull = (user != null);
                // The creator logo is shown only on the member whose muid equals creatorId.
                holder.creatorLogo.setVisibility(((isNonnull & user.getMuid() == creatorId)) ?
                        View.VISIBLE : View.GONE);
                holder.title.setTextColor(context.getResources().getColor(R.color.main_text_color));
                holder.title.setText(user.getName());
                avatarManager.loadAvatar(user.getName(), user.getAvatar(), holder.avatar);
                break;
            case TYPE_ADD:
                holder.avatar.setImageResource(R.drawable.selector_chatgroup_info_add_member);
                // The label reads group_admin_add only in MODE_ADMIN_ADD and MODE_ADMIN_BOTH,
                // which getCount sets.
                holder.title.setText(context.getString((mode != MODE_ADMIN_ADD &&
                        mode != MODE_ADMIN_BOTH) ?
                        R.string.group_member_add : R.string.group_admin_add));
                holder.title.setTextColor(this.context.getResources().getColor(R.color.color_9e));
                holder.creatorLogo.setVisibility(View.GONE);
                break;
            case TYPE_DELETE:
                // Cancels any avatar load still pending for the member this recycled cell last
                // showed, so that load cannot replace the minus icon.
                ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
                holder.avatar.setImageResource(R.drawable.selector_chatgroup_info_minus_member);
                holder.title.setText(context.getString(R.string.group_member_del));
                holder.title.setTextColor(this.context.getResources().getColor(R.color.color_9e));
                holder.creatorLogo.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView title;
        ImageView creatorLogo;
    }

    public int getMode() {
        // Stays -1 until getCount has run; after that it holds the MODE_* chosen by the latest
        // getCount call.
        return mode;
    }

}
