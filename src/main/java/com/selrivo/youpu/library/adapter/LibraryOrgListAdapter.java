/*
 * Binds a list of library organizations to rows inflated from a shared contact-row layout, showing
 * each organization's name and coloring the one whose id equals currentOrgId differently from the
 * rest. Callers pass the list with setData and the current id with setCurrentOrgId. getCount and
 * getItem read the same list, and getView reuses each row's ViewHolder through the view tag.
 * setData does not call notifyDataSetChanged, so the caller must refresh the list after replacing
 * the data.
 */
package com.selrivo.youpu.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.LibraryOrgList;

import java.util.List;

public class LibraryOrgListAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The list is held by reference, not copied. While it is null the adapter reports zero rows
     * and getItem returns null.
     */
    private List<LibraryOrgList.LibraryOrg> mOrgSpaceRespBeanList;
    private AvatarManager mAvatarManager;

    /**
     * getView calls equals on this field for every row that has data, so it has to be set before
     * the list draws any such row.
     */
    private String currentOrgId;

    public String getCurrentOrgId() {
        return currentOrgId;
    }

    public void setCurrentOrgId(String currentOrgId) {
        this.currentOrgId = currentOrgId;
    }

    public LibraryOrgListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // getDimension returns pixels as a float, and the cast truncates it to an int for the
        // avatar radius.
        int defaultRadius = (int) mContext.getResources().getDimension(R.dimen.dimen_60);
        mAvatarManager = new AvatarBuild(context).setAvatarRadius(defaultRadius).build();
    }

    public void setData(List<LibraryOrgList.LibraryOrg> respBeanList) {
        mOrgSpaceRespBeanList = respBeanList;
    }

    @Override
    public int getCount() {
        return mOrgSpaceRespBeanList == null ? 0 : mOrgSpaceRespBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrgSpaceRespBeanList == null ? null : mOrgSpaceRespBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever the list order or content changes.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Only a freshly inflated row gets these one-time visibility and width tweaks. Recycled
        // rows keep them and just fetch their holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contacts_list_item_3, viewGroup, false);
            viewHolder = ViewHolder.getViewHolder(convertView);
            viewHolder.vTopDivider.setVisibility(View.VISIBLE);
            viewHolder.vDividerShort.setVisibility(View.VISIBLE);
            viewHolder.rlLeftLine.setVisibility(View.GONE);
            viewHolder.tvTitle.setMaxWidth(Util.dip2px(mContext, 200f));  //更改标题限定最大宽带值
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The title color is reset on every bind so a recycled row never keeps the color of the
        // organization it showed before. A null item leaves this default in place.
        viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_text_color));

        LibraryOrgList.LibraryOrg bean = (LibraryOrgList.LibraryOrg) getItem(i);
        if (bean != null) {
            viewHolder.ivAvatar.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText(bean.getName());
            // This is an exact, case-sensitive string match. Only the matching row gets
            // color_FF5E5E, and every other row gets color_26.
            if (currentOrgId.equals(bean.getId())) {
                viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(com.galnovex.chaoke.base.esn.R.color.color_FF5E5E));
            } else {
                viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(com.galnovex.chaoke.base.esn.R.color.color_26));
            }
        }
        // These extra widgets of the shared layout are hidden on every bind, including the short
        // divider made visible at inflation. Each row ends up showing only the avatar slot and the
        // title.
        viewHolder.tvMyDept.setVisibility(View.GONE);
        viewHolder.btnInvite.setVisibility(View.GONE);
        viewHolder.tvLabel.setVisibility(View.GONE);
        viewHolder.vDividerShort.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {


        View vTopDivider;
        public ImageView ivAvatar;
        public TextView tvTitle;

        public View vLeftLineBottom;
        public RelativeLayout rlLeftLine;

        public TextView tvMyDept;
        public TextView tvOuter;
        public TextView tvLabel;
        public Button btnInvite;
        public View vDividerShort;

        /**
         * Looks up each child by id once per inflated row. The views getView touches are used
         * without null checks, so the layout must contain them.
         */
        public static ViewHolder getViewHolder(View convertView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.vTopDivider = convertView.findViewById(R.id.v_top_divider);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.tvMyDept = (TextView) convertView.findViewById(R.id.tv_leader);
            viewHolder.tvOuter = (TextView) convertView.findViewById(R.id.is_admin);
            viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.text2);
            viewHolder.btnInvite = (Button) convertView.findViewById(R.id.btn_right_3);
            viewHolder.vDividerShort = convertView.findViewById(R.id.v_divider_short);
            viewHolder.rlLeftLine = convertView.findViewById(R.id.rl_left_line);
            viewHolder.vLeftLineBottom = convertView.findViewById(R.id.v_left_line_bottom);
            return viewHolder;
        }
    }
}
