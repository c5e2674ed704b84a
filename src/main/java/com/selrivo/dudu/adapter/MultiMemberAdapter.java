/*
 * Backs a grid of call participants. setMembers copies the given members and appends two action
 * cells, an invite cell (item type 1) and a delete-toggle cell (item type 2), so the grid always
 * ends with those two after the first call. getView picks a layout by item type: participant cells
 * show avatar, name, a call-state overlay and, in delete mode, a remove button, while action cells
 * show a single icon. Taps are forwarded to the OnMemberActionListener, except the delete cell,
 * which flips the shared deleteMode flag and redraws every cell.
 */
package com.selrivo.dudu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.dudu.AppResources;
import com.selrivo.dudu.bean.CallUser;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;

import java.util.ArrayList;
import java.util.List;

public class MultiMemberAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds the real members followed by the two synthetic action entries once setMembers has run;
     * before that it is empty and getCount returns 0.
     */
    private List<CallUser> members;
    /**
     * Shared by every participant cell; when true each one shows its remove button.
     */
    private boolean deleteMode = false;
    private OnMemberActionListener listener;
    /**
     * Built once in the constructor and reused for every cell, so all avatars share the same
     * corner radius and default group icon.
     */
    private final AvatarManager avatarManager;

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Edit mode is the delete mode, in which member cells show their remove button.
     */
    public boolean isEditMode() {
        return deleteMode;
    }

    /**
     * Leaves delete mode without redrawing; the caller refreshes the grid.
     */
    public void exitEditMode() {
        deleteMode = false;
    }

    public MultiMemberAdapter(Context context) {
        members = new ArrayList<>();
        this.context = context;

        AvatarBuild avatarBuild = new AvatarBuild(context);
        // The dimension is a float in pixels; the cast truncates it to a whole-pixel radius.
        avatarBuild.setAvatarRadius((int) context.getResources().getDimension(AppResources.DimenRes.dimen_50))
                .setDefaultMucIcon();
        avatarManager = avatarBuild.build();
    }

    public OnMemberActionListener getListener() {
        return listener;
    }

    public void setOnMemberActionListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    public void setMembers(List<CallUser> members) {
        // A null list is ignored: the previous contents stay and no redraw happens. Example: three
        // members give a count of 5, with invite at position 3 and delete at position 4.
        if (members != null) {
            // The entries are copied into the adapter's own list, so the caller's list is not
            // kept.
            this.members.clear();
            this.members.addAll(members);

            // trailing "invite" and "delete" action items
            CallUser invite = new CallUser();
            invite.setItemType(1);
            this.members.add(invite);

            CallUser delete = new CallUser();
            delete.setItemType(2);
            this.members.add(delete);

            notifyDataSetChanged();
        }
    }

    public void toggleDeleteMode() {
        // Redraws so every participant cell shows or hides its remove button at once.
        deleteMode = !deleteMode;

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.dudu_calling_grid_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled convertView keeps the visibility from its last position, so all overlays are
        // hidden first and each branch re-shows only what it needs.
        holder.deleteView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
        holder.stateView.setVisibility(View.GONE);
        holder.bannedView.setVisibility(View.GONE);
        final CallUser member = members.get(position);
        // Item type 1 is the invite cell: the avatar is hidden and the option icon reports
        // onAddMemberClick.
        if (member.getItemType() == 1) {
            holder.coverView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
            holder.bannedView.setVisibility(View.GONE);
            holder.avatarLayout.setVisibility(View.GONE);

            holder.optView.setVisibility(View.VISIBLE);
            holder.optView.setImageDrawable(context.getResources().getDrawable(AppResources.DrawableRes2.call_invite));
            holder.optView.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    if (getListener() != null) {
                        getListener().onAddMemberClick();
                    }
                }
            });
            holder.nameView.setText(context.getResources().getText(AppResources.StringRes.dudu_call_invite));
        } else if (member.getItemType() == 2) {
            holder.coverView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
            holder.bannedView.setVisibility(View.GONE);
            holder.avatarLayout.setVisibility(View.GONE);

            holder.optView.setVisibility(View.VISIBLE);
            holder.optView.setImageDrawable(context.getResources().getDrawable(AppResources.DrawableRes2.call_delete));
            holder.optView.setOnClickListener(new AntiFastClickListener() {
                @Override
                public void onValidClick(View v) {
                    toggleDeleteMode();
                }
            });
            holder.nameView.setText(context.getResources().getText(AppResources.StringRes.delete));
        } else {
            holder.avatarLayout.setVisibility(View.VISIBLE);
            holder.optView.setVisibility(View.GONE);
            // With a member id the avatar is loaded from name and avatar; without one the default
            // avatar and the phone number are shown.
            if (!TextUtils.isEmpty(member.getMemberId())) {
                avatarManager.loadAvatar(member.getName(), member.getAvatar(), holder.avatarView);

                // The login muid is compared as a string with the member id; for example muid 42
                // and member id "42" render "Alice(me)".
                int cuid = UserInfoManager.getInstance().getLoginInfo().getMuid();
                if (member.getMemberId().equals(String.valueOf(cuid))) {
                    String text = member.getName() + "(" + context.getResources().getText(AppResources.StringRes.me) + ")";
                    holder.nameView.setText(text);
                } else {
                    holder.nameView.setText(member.getName());
                }
            } else {
                holder.avatarView.setImageDrawable(context.getResources().getDrawable(AppResources.DrawableRes2.avatar_default));
                holder.nameView.setText(member.getNumber());
            }

            // An empty call state leaves the overlays hidden from the reset. A banned member in
            // any state, or an unrecognised state, falls to the last branch, which shows the cover
            // and banned icon.
            if (!TextUtils.isEmpty(member.getCallState())) {
                if (member.getCallState().equals("INVITE") && !member.isBanned()) {
                    holder.coverView.setVisibility(View.VISIBLE);
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.bannedView.setVisibility(View.GONE);
                    holder.stateView.setText(context.getResources().getText(AppResources.StringRes.dudu_calling_new));
                } else if (member.getCallState().equals("ANSWERED") && !member.isBanned()) {
                    holder.coverView.setVisibility(View.GONE);
                    holder.stateView.setVisibility(View.GONE);
                    holder.bannedView.setVisibility(View.GONE);
                } else if (member.getCallState().equals("FAILED") && !member.isBanned()) {
                    holder.coverView.setVisibility(View.VISIBLE);
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.bannedView.setVisibility(View.GONE);
                    holder.stateView.setText(context.getResources().getText(AppResources.StringRes.dudu_call_fail));
                } else if (member.getCallState().equals("DISCONNECTED") && !member.isBanned()) {
                    holder.coverView.setVisibility(View.VISIBLE);
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.bannedView.setVisibility(View.GONE);
                    holder.stateView.setText(context.getResources().getText(AppResources.StringRes.dudu_call_end));
                } else {
                    holder.coverView.setVisibility(View.VISIBLE);
                    holder.stateView.setVisibility(View.GONE);
                    holder.bannedView.setVisibility(View.VISIBLE);
                }
            }

            // Only participant cells reach this; action cells keep the remove button hidden from
            // the reset.
            if (deleteMode) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }

            // Listeners are set on every bind so the captured member and position belong to this
            // cell and not to the one a recycled view last showed.
            holder.deleteView.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    if (getListener() != null) {
                        getListener().onMemberRemoveClick(member, position);
                    }
                }
            });

            // Tapping the avatar area reports a ban action for this member.
            holder.avatarLayout.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    if (getListener() != null) {
                        getListener().onMemberBanClick(member, position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the child views of one grid cell so getView does not look them up on each bind.
     */
    private class ViewHolder {
        RelativeLayout avatarLayout;
        ImageView avatarView;
        TextView nameView;
        View deleteView;
        View coverView;
        TextView stateView;
        ImageView bannedView;
        ImageView optView;

        public ViewHolder(View view) {
            avatarLayout = (RelativeLayout) view.findViewById(AppResources.IdRes2.fl_avatar);
            avatarView = (ImageView) view.findViewById(AppResources.IdRes2.iv_calling_avatar);
            nameView = (TextView) view.findViewById(AppResources.IdRes2.tv_calling_name);
            deleteView = view.findViewById(AppResources.IdRes2.iv_delete);
            coverView = view.findViewById(AppResources.IdRes2.iv_cover_layer);
            stateView = (TextView) view.findViewById(AppResources.IdRes2.tv_calling_state);
            bannedView = (ImageView) view.findViewById(AppResources.IdRes2.iv_banned);
            optView = (ImageView) view.findViewById(AppResources.IdRes2.iv_opt);
        }
    }

    /**
     * Positions passed here index the adapter's combined list, in which the two action entries sit
     * at the end.
     */
    public interface OnMemberActionListener {
        void onAddMemberClick();

        void onMemberRemoveClick(CallUser member, int position);

        void onMemberBanClick(CallUser member, int position);
    }
}
