/*
 * Supplies the rows of the picked-contacts grid. updateUsers wraps each ISelectUser as a USER row
 * and appends one REMOVE tile when there is at least one user. getView draws users with avatar and
 * name and draws ADD or REMOVE tiles with fixed icons, passing tile taps to the
 * MemberActionListener. The selectMode flag, toggled from outside, shows delete badges and turns a
 * tap on a user into a removeUser call on the presenter; otherwise the tap opens that user's
 * profile.
 */
package com.selrivo.youpu.app.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public class VoteScopeContactsAdapter extends BaseAdapter {

    /**
     * The current rows, replaced whole by setItems and never edited in place.
     */
    private List<IUserInfo> items = new ArrayList<>();
    private MemberActionListener listener;
    /**
     * When true, user rows show a delete badge and a tap removes that user.
     */
    private boolean selectMode;
    /**
     * Receives removeUser calls in select mode; it is set through setPresenter.
     */
    private VoteScopeContract.Presenter itemClickListener;

    public MemberActionListener getListener() {
        return listener;
    }

    public void setItemClickListener(MemberActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A null list is ignored and the old rows stay. Otherwise the given list is used as it is and
     * the grid redraws at once.
     */
    public void setItems(List<IUserInfo> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }


    /**
     * Three users give four rows: the three wrapped users, then one REMOVE tile. Zero or null
     * users give zero rows, so no remove button shows.
     */
    public void updateUsers(List<ISelectUser> users) {
        List<IUserInfo> list = new ArrayList<>();
        if (users != null) {
            for (ISelectUser user : users) {
                list.add(toUserInfo(user));
            }
        }

        if (list.size() > 0) {
            // The tile has no id, name or avatar; only its data type is used when drawing it.
            list.add(new IUserInfo() {
                @Override
                public MType getType() {
                    return null;
                }

                @Override
                public String getId() {
                    return null;
                }

                @Override
                public String getName() {
                    return null;
                }

                @Override
                public String getAvatar() {
                    return null;
                }

                @Override
                public DataType getDataType() {
                    return DataType.REMOVE;
                }
            });
        }
        setItems(list);
    }

    /**
     * The wrapper stores the user and reads id, name and avatar from it each time they are asked
     * for.
     */
    private IUserInfo toUserInfo(final ISelectUser user) {
        return new IUserInfo() {
            @Override
            public MType getType() {
                return null;
            }

            @Override
            public String getId() {
                return user.getId();
            }

            @Override
            public String getName() {
                return user.getName();
            }

            @Override
            public String getAvatar() {
                return user.getAvatar();
            }

            @Override
            public DataType getDataType() {
                return DataType.USER;
            }
        };
    }

    @Override
    public int getViewTypeCount() {
        // Gives one view type per Type constant, so recycled views are reused only for rows of the
        // same kind.
        return Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // ADD maps to invite, REMOVE maps to kick, and everything else, including USER, maps to
        // user.
        if (items.get(position).getDataType() == IUserInfo.DataType.ADD) {
            return Type.invite.ordinal();
        } else if(items.get(position).getDataType() == IUserInfo.DataType.REMOVE){
            return Type.kick.ordinal();
        } else {
            return Type.user.ordinal();
        }
    }

    private enum Type {
        invite,
        kick,
        user
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private final Context context;
    private final AvatarManager avatarManager;

    public VoteScopeContactsAdapter(Context context) {
        this.context = context;
        AvatarBuild avatarBuild = new AvatarBuild(context);
        // The avatar radius comes from a dimension resource, truncated to whole pixels by the int
        // cast.
        avatarBuild.setAvatarRadius(((int) context.getResources().getDimension(
                R.dimen.chatgroup_info_grid_image_size))).setDefaultMucIcon();
        this.avatarManager = avatarBuild.build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only newly inflated views get a holder; reused views already carry one in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vote_scope_contacts_grid_item, null);
            ViewHolder2  holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        }

        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        final IUserInfo  item = items.get(position);
        if (item.getDataType() == IUserInfo.DataType.ADD) {
            holder.avatarIv.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_chatgroup_info_add_member));
            // Listeners are set again on every bind, because a reused view may still hold another
            // row's listener.
            holder.avatarIv.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    if (getListener() != null) {
                        getListener().onAddClick();
                    }
                }
            });
            holder.nameTv.setText("");
        } else if (item.getDataType() == IUserInfo.DataType.REMOVE) {
            holder.avatarIv.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_chatgroup_info_minus_member));
            holder.avatarIv.setOnClickListener(new AntiFastClickListener() {
                @Override
                public void onValidClick(View v) {
                    if (getListener() != null) {
                        getListener().onRemoveClick();
                    }
                }
            });
            holder.nameTv.setText("");
        } else {
            avatarManager.loadAvatar(item.getName(), item.getAvatar(), holder.avatarIv);
            holder.nameTv.setText(item.getName());
            holder.avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectMode is read when the tile is tapped, not when it is bound, so a mode
                    // change applies to the next tap even before the grid redraws.
                    if (selectMode) {
                        if (itemClickListener != null) {
                            itemClickListener.removeUser(item.getId());
                        }
                    } else {
                        RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(item.getId()));
                    }
                }
            });
        }

        // The badge shows only on USER rows in select mode. It is set to GONE in every other case,
        // so reused views never keep a stale badge.
        if (selectMode && item.getDataType() == IUserInfo.DataType.USER) {
            holder.deleteIv.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIv.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Does not redraw; callers follow this with notifyDataSetChanged.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;

    }

    public boolean isSelectMode() {
        return selectMode;
    }


    private class ViewHolder2 {
        ImageView avatarIv;
        ImageView deleteIv;
        TextView nameTv;

        public ViewHolder2(View view) {
            this.avatarIv = (ImageView) view.findViewById(R.id.avatar_iv);
            this.nameTv = (TextView) view.findViewById(R.id.name_tv);
            this.deleteIv = (ImageView) view.findViewById(R.id.del_iv);
        }
    }

    public interface IUserInfo extends ISelectUser {

        public enum DataType {
            USER,
            ADD,
            REMOVE
        }

        DataType getDataType();
    }

    /**
     * 删除和邀请按钮点击监听
     */
    public interface MemberActionListener {
        /**
         * 邀请成员
         */
        void onAddClick();

        /**
         * 删除成员
         */
        void onRemoveClick();
    }

    /**
     * The presenter is stored in the itemClickListener field and used only for removeUser calls in
     * select mode.
     */
    public void setPresenter(VoteScopeContract.Presenter itemClickListener) {
        this.itemClickListener =  itemClickListener;
    }

}
