/*
 * Feeds an expandable list in which each group is one type-detail record from the response bean
 * and each child is one of that record's tel entries. setData swaps in the list without notifying,
 * so the caller must call notifyDataSetChanged afterwards. Group headers are SegmentTitleView
 * instances built in code, and a header is hidden whenever its group has no children. Child rows
 * are inflated once and reused through a TelViewHolder kept in the view tag. The count and child
 * lookups return zero or null when the list, a record or its tel list is null, or when a position
 * is past the end.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.vo.CommonTelRespBean;
import com.galnovex.chaoke.base.esn.view.SegmentTitleView;

import java.util.List;

public class AdCommonTelAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, not copied, and null until setData is called; the accessors that read it
     * treat null as an empty list.
     */
    private List<CommonTelRespBean.DataBean.TypeDetailBean> mTypeDetailBeanList;
    private final Context mContext;
    private final LayoutInflater mInflater;

    public AdCommonTelAdapter(Context context ) {
        mContext = context;
        mInflater = LayoutInflater.from( mContext );
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so an attached list view keeps
     * showing its old rows until the caller notifies it.
     */
    public void setData(List<CommonTelRespBean.DataBean.TypeDetailBean> typeDetailBeans){
        mTypeDetailBeanList = typeDetailBeans;
    }


    @Override
    public int getGroupCount() {
        if (mTypeDetailBeanList == null){
            return 0;
        }
        return mTypeDetailBeanList.size();
    }

    /**
     * Stops at the first null link (list, record, tel list) or at an out-of-range group and
     * returns 0; getGroupView relies on that 0 to hide empty groups.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (mTypeDetailBeanList == null){
            return 0;
        }

        if (groupPosition >= mTypeDetailBeanList.size()){
            return 0;
        }

        CommonTelRespBean.DataBean.TypeDetailBean typeDetailBean = mTypeDetailBeanList.get(groupPosition);
        if ( typeDetailBean == null ){
            return 0;
        }

        List<CommonTelRespBean.DataBean.TypeDetailBean.TelBean> telBeanList = typeDetailBean.getTels();
        if ( telBeanList == null ){
            return 0;
        }

        return telBeanList.size();
    }

    /**
     * groupPosition must be below getGroupCount, because only a null list is turned into null
     * here, not an out-of-range position.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (mTypeDetailBeanList == null){
            return null;
        }
        return mTypeDetailBeanList.get( groupPosition );
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mTypeDetailBeanList == null){
            return null;
        }

        if (groupPosition >= mTypeDetailBeanList.size()){
            return null;
        }

        CommonTelRespBean.DataBean.TypeDetailBean typeDetailBean = mTypeDetailBeanList.get(groupPosition);
        if ( typeDetailBean == null ){
            return null;
        }

        List<CommonTelRespBean.DataBean.TypeDetailBean.TelBean> telBeanList = typeDetailBean.getTels();
        if ( telBeanList == null ){
            return null;
        }

        if (childPosition >= telBeanList.size()){
            return null;
        }
        return telBeanList.get( childPosition );
    }

    /**
     * Ids are plain positions and hasStableIds is false, so ids are only unique within one level.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids restart at 0 in every group, so child 2 of group 0 and child 2 of group 1 both get
     * id 2.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers are built in code rather than inflated, so there is no holder and a reused view
        // is cast straight back to SegmentTitleView.
        if (convertView == null) {
            convertView = new SegmentTitleView(mContext);
        }
        // A group with a null or empty tels list keeps its slot but collapses to GONE; VISIBLE is
        // set again for the other case because a recycled header may have been hidden earlier.
        if (getChildrenCount( groupPosition )<=0){
            convertView.setVisibility( View.GONE );
            return convertView;
        }else {
            convertView.setVisibility( View.VISIBLE );
        }
        SegmentTitleView segmentTitleView = (SegmentTitleView) convertView;

        CommonTelRespBean.DataBean.TypeDetailBean group = (CommonTelRespBean.DataBean.TypeDetailBean)getGroup( groupPosition );

        if (group != null) {
            segmentTitleView.setTitle( group.getTypeName() );
        } else {
            segmentTitleView.setTitle( null );
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // child may be null, and in that case no field of the row is filled.
        CommonTelRespBean.DataBean.TypeDetailBean.TelBean child = (CommonTelRespBean.DataBean.TypeDetailBean.TelBean) getChild(groupPosition,childPosition);

        TelViewHolder holder ;

        if (convertView == null){
            holder = new TelViewHolder();
            // attachToRoot is false because the list view attaches the row itself; the parent is
            // passed only so the layout params are resolved.
            convertView = mInflater.inflate( R.layout.contacts_item_common_tel, parent, false );
            holder.deptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tel = (TextView) convertView.findViewById(R.id.tv_tel);
            holder.email = (TextView) convertView.findViewById(R.id.tv_email);
            holder.callIcon = (ImageView) convertView.findViewById(R.id.iv_call);

            convertView.setTag( holder );
        }else {
            // On reuse all four text fields are hidden first, so each one below shows only if the
            // current entry has a value; a freshly inflated row keeps the layout's own visibility.
            holder = (TelViewHolder) convertView.getTag();
            holder.deptName.setVisibility( View.GONE );
            holder.userName.setVisibility( View.GONE );
            holder.tel.setVisibility( View.GONE );
            holder.email.setVisibility( View.GONE );
        }

        // TextUtils.isEmpty is true for both null and empty strings, so either leaves the matching
        // field hidden.
        if (child != null) {
            //部门名称
            if (!TextUtils.isEmpty(child.getServiceName())){
                holder.deptName.setVisibility( View.VISIBLE );
                holder.deptName.setText( child.getServiceName() );
            }

            //人员姓名
            if (!TextUtils.isEmpty(child.getName())){
                holder.userName.setVisibility( View.VISIBLE );
                holder.userName.setText( child.getName() );
            }

            //电话
            if (!TextUtils.isEmpty(child.getPhone())){
                holder.tel.setVisibility( View.VISIBLE );
                holder.tel.setText( child.getPhone() );
            }

            //电子邮箱地址
            if (!TextUtils.isEmpty(child.getEmail())){
                holder.email.setVisibility( View.VISIBLE );
                holder.email.setText( child.getEmail() );
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events from the expandable list view.
        return true;
    }

    /**
     * Caches the row's views in its tag so that a reused row skips findViewById.
     */
    static class TelViewHolder {
        TextView deptName;
        TextView userName;
        TextView tel;
        TextView email;
        ImageView callIcon;
    }
}
