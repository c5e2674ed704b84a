/*
 * Lists the phone-book type records as TitleRowView rows and marks the row whose id equals
 * mSelectedId with the contacts_icon_right drawable. Neither setter refreshes the view, so the
 * caller sets the groups and the selected id and then calls notifyDataSetChanged.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.vo.CommonTelRespBean;
import com.galnovex.chaoke.base.esn.view.TitleRowView;

import java.util.List;

public class AdCommonTelGroupAdapter extends BaseAdapter {

    private List<CommonTelRespBean.DataBean.TypeBean> mGroups;
    private final Context mContext;
    /**
     * Defaults to 0, so until setSelectedId is called a type whose id is 0 is drawn as selected.
     */
    private int mSelectedId;

    public AdCommonTelGroupAdapter(Context context) {
        mContext = context;
    }

    public void setGroups(List<CommonTelRespBean.DataBean.TypeBean> groups){
        mGroups = groups;
    }


    @Override
    public int getCount() {
        if (mGroups == null){
            return 0;
        }
        return mGroups.size();
    }

    @Override
    public CommonTelRespBean.DataBean.TypeBean getItem(int position) {
        if (mGroups == null){
            return null;
        }

        // Negative and past-the-end positions give null instead of throwing, and getView then
        // draws an empty row.
        if (position < 0 || position >= mGroups.size()){
            return null;
        }

        return mGroups.get( position );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleRowView rowView;
        if (convertView == null) {
            rowView = new TitleRowView( mContext );
            convertView = rowView;
        } else {
            rowView = (TitleRowView) convertView;
        }

        CommonTelRespBean.DataBean.TypeBean group = getItem( position );

        // Every property is reset here as well, because the row may have been recycled from a
        // filled one.
        if (null == group) {
            rowView.getLeftImageView().setVisibility( View.GONE );
            rowView.setTitle( null );
            rowView.setSubtitle( null );
            rowView.setBottomLineVisible( true );
            rowView.setRightIcon( 0 );
            return convertView;
        }

        rowView.getLeftImageView().setVisibility( View.GONE );
        rowView.setTitle( group.getName() );
        rowView.setSubtitle( null );
        rowView.setBottomLineVisible( true );

        if (mSelectedId == group.getId()) {
            rowView.setRightIcon( R.drawable.contacts_icon_right );
        } else {
            rowView.setRightIcon( 0 );
        }

        // Replaces the line setting made above, so only the last row hides its bottom line; with 4
        // types, rows 0 to 2 show it and row 3 does not.
        rowView.setBottomLineVisible( (position < getCount() - 1) );

        return convertView;
    }

    public int getSelectedId() {
        return mSelectedId;
    }

    /**
     * Does not refresh the list; notifyDataSetChanged is needed before the icon moves to the new
     * row.
     */
    public void setSelectedId(int selectedId) {
        mSelectedId = selectedId;
    }
}
