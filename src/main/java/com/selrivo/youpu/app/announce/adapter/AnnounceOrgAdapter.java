/*
 * Feeds a list with one row per organisation, showing its name and painting the row whose org id
 * equals selectedOrgId in a highlight colour. The caller hands over data with setOrgs and the
 * highlighted id with setSelectedOrgId. Neither setter calls notifyDataSetChanged, so the caller
 * has to trigger the redraw. Rows reuse the contacts_list_item_3 layout; getView hides the parts
 * that organisation rows do not use and caches the looked-up views in an OrgViewHolder kept as the
 * row's tag.
 */
package com.selrivo.youpu.app.announce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.AnnounceListOrg;

import java.util.List;

public class AnnounceOrgAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private List<AnnounceListOrg> orgs;
    /**
     * Id matched against each row's org id in getView. It must be non-null before a row with data
     * is drawn, because getView calls equals on it directly.
     */
    private String selectedOrgId;

    public void setSelectedOrgId(String selectedOrgId) {
        this.selectedOrgId = selectedOrgId;
    }

    private AvatarManager avatarManager;

    public AnnounceOrgAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // The avatar radius is the contact_detail_avatar_width dimension, truncated to whole
        // pixels by the int cast.
        avatarManager = new AvatarBuild(context)
                .setAvatarRadius((int) context.getResources().getDimension(R.dimen.contact_detail_avatar_width)).build();
    }

    public void setOrgs(List<AnnounceListOrg> orgs) {
        this.orgs = orgs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list before setOrgs is
        // called.
        return orgs == null ? 0 : orgs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list is set; a position past the end still goes to List.get.
        return orgs == null ? null : orgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrgViewHolder holder;
        // Settings that are the same for every org row are applied once, when a row view is first
        // inflated, and recycled views keep them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_list_item_3, parent, false);
            holder = OrgViewHolder.bind(convertView);
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.shortDivider.setVisibility(View.VISIBLE);
            holder.leftLine.setVisibility(View.GONE);
            holder.userName.setMaxWidth(Util.dip2px(context, 200.0f));
            convertView.setTag(holder);
        } else {
            holder = (OrgViewHolder) convertView.getTag();

        }
        // The colour is reset on every bind, so a recycled row whose item is null does not keep
        // the highlight of the organisation it showed before.
        holder.userName.setTextColor(context.getResources().getColor(R.color.main_text_color));
        AnnounceListOrg o = (AnnounceListOrg) getItem(position);
        if (o != null) {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.userName.setText(o.getOrgName());
            // The highlight depends on an exact string match of the org id; every other row gets
            // the normal colour, which overrides the reset above.
            if (selectedOrgId.equals(o.getOrgId())){
                holder.userName.setTextColor(context.getResources().getColor(com.galnovex.chaoke.base.esn.R.color.color_FF5E5E));
            }else{
                holder.userName.setTextColor(context.getResources().getColor(com.galnovex.chaoke.base.esn.R.color.color_26));

            }
        }

        // These widgets of the shared contact layout are hidden on every bind, so recycled rows
        // never show a leader tag, right button, subtitle or short divider.
        holder.leaderTag.setVisibility(View.GONE);
        holder.rightButton.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
        holder.shortDivider.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the child views of one row so findViewById runs only once per inflated view.
     */
    static class OrgViewHolder {
        ImageView avatar;
        TextView leaderTag;
        TextView adminTag;
        TextView userName;
        TextView subtitle;
        Button rightButton;
        View shortDivider;
        View dividerTop;
        RelativeLayout leftLine;
        View leftLineBottom;

        /**
         * Each child is looked up by its id in the inflated row; the casts assume the layout
         * declares those views with these widget types.
         */
        public static OrgViewHolder bind(View view) {
            OrgViewHolder holder = new OrgViewHolder();
            holder.dividerTop = view.findViewById(R.id.v_top_divider);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.userName = (TextView) view.findViewById(R.id.user_name);
            holder.leaderTag = (TextView) view.findViewById(R.id.tv_leader);
            holder.adminTag = (TextView) view.findViewById(R.id.is_admin);
            holder.subtitle = (TextView) view.findViewById(R.id.text2);
            holder.rightButton = (Button) view.findViewById(R.id.btn_right_3);
            holder.shortDivider = view.findViewById(R.id.v_divider_short);
            holder.leftLine = (RelativeLayout) view.findViewById(R.id.rl_left_line);
            holder.leftLineBottom = view.findViewById(R.id.v_left_line_bottom);
            return holder;
        }
    }

}
