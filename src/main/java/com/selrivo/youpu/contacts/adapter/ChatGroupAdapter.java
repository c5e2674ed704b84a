/*
 * Lists chat groups, each with an avatar, a name, a member count, an optional type label and an
 * optional extra-name line. setData copies the list, and addData and appendItems extend it, each
 * of them calling notifyDataSetChanged. getView resolves the displayed name through the
 * YYChatGroup.dynamicLoadName callback and highlights mSearchStr in it. It also labels group ids
 * starting with sgroup or traingroup and loads the avatar through an AvatarManager. The showExtra
 * flag, fixed at construction, chooses between two row layouts and turns on the extra-name field.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYChatGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组适配器
 */
public class ChatGroupAdapter extends BaseAdapter {
    /**
     * Null until setData or appendItems runs; getCount treats null as empty, while getItem expects
     * the list to be set.
     */
    private List<YYChatGroup> mItems;
    private Context mContext;

    private String mSearchStr;
    /**
     * Only the constructor sets it, so every row of one adapter uses the same layout and all
     * reused holders agree on whether extraName exists.
     */
    private boolean showExtra = false;
    private boolean mShowIndicator;
    private AvatarManager mAvatarManager;
    private int avatarRadius;
    private int grouplayout;


    public ChatGroupAdapter(Context context, String searchStr, boolean showIndicator) {
        mContext = context;
        mSearchStr = searchStr;
        mShowIndicator = showIndicator;
        avatarRadius = (int) mContext.getResources().getDimension( R.dimen.avatar_width ) / 2;
        initAvatarManager();
    }

    public ChatGroupAdapter(Context context) {
        // Defaults: no search string and the indicator shown.
        this( context, null, true );
    }
    
    public ChatGroupAdapter(Context context, boolean isShowExtra) {
        // showExtra is assigned after delegation; the delegated constructor only builds the avatar
        // manager, so no row exists yet that could see the old value.
        this( context, null, true );
        showExtra = isShowExtra;
    }

    private void initAvatarManager(){
        AvatarBuild build = new AvatarBuild(mContext);
        // Configured with setDefaultMucIcon and a radius from menu_avatar_width.
        build.setDefaultMucIcon().setAvatarRadius((int) mContext.getResources().getDimension( R.dimen.menu_avatar_width ));
        mAvatarManager = build.build();
    }

    public void setData(List<YYChatGroup> items) {
        // items must be non-null, because the ArrayList copy constructor rejects null; the copy
        // keeps later changes to the caller's list out of the rows.
        mItems = new ArrayList<YYChatGroup>( items );
        notifyDataSetChanged();
    }

    public void addData(List<YYChatGroup> items) {
        // Does nothing before setData or appendItems has created the list and ignores null input,
        // whereas appendItems creates the list when it is missing.
        if (mItems == null || items == null) {
            return;
        }
        mItems.addAll( items );
        notifyDataSetChanged();
    }

    public void appendItems(List<YYChatGroup> items) {
        if (mItems == null) {
            mItems = new ArrayList<YYChatGroup>();
        }
        // items must be non-null; a copy of it is added, not the list itself.
        mItems.addAll( new ArrayList<YYChatGroup>( items ) );
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public YYChatGroup getItem(int position) {
        // Expects mItems to be set and position to be below getCount.
        return mItems.get( position );
    }

    public List<YYChatGroup> getData() {
        return mItems;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final YYChatGroup group = getItem( position );

        final GroupViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when a new row is inflated; reused rows keep theirs, which
            // stays correct because showExtra never changes.
            if (showExtra)
            	grouplayout = R.layout.contacts_group_list_item_4;
            else
        		grouplayout = R.layout.contacts_group_list_item_1;
        	holder = new GroupViewHolder();
            convertView = LayoutInflater.from( mContext ).inflate( grouplayout, parent, false );
            holder.name = (TextView) convertView.findViewById( R.id.contacts_list_item_name );
            holder.avatar = (ImageView) convertView.findViewById( R.id.avatar );
            holder.count = (TextView) convertView.findViewById( R.id.contacts_list_item_count );
            holder.subtitle = (TextView) convertView.findViewById( R.id.text2 );
            holder.indicator = (ImageView) convertView.findViewById( R.id.indicator );
            holder.avatar.setVisibility( View.VISIBLE );
            holder.divider =  convertView.findViewById( R.id.divider );

            if (showExtra) {
            	holder.extraName = (TextView) convertView.findViewById( R.id.extra_name ); // 额外信息
            }

            convertView.setTag( holder );

        } else {
        	holder = (GroupViewHolder) convertView.getTag();
        	// Hidden first on reuse; the showExtra branch at the end shows it again only when this
        	// group has an extra name.
        	if (showExtra) {
            	holder.extraName.setVisibility(View.GONE);
            }
        }

        /**
         * 设置讨论组名称
         */
        YYChatGroup.dynamicLoadName(group.getName(), group.getChatGroupId(), new YYIMCallBack() {
            // onSuccess receives the name as a String and highlights mSearchStr in it; onError
            // leaves the name empty, and progress updates are ignored.
            @Override
            public void onSuccess(Object obj) {
                setNameText( (String) obj );
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String desc) {
                setNameText( "" );
            }

            public void setNameText(String fname) {
                Util.setSearchStr( mContext, holder.name, fname, mSearchStr );
            }
        });

        /**
         * 隐藏可能重用的结果
         */
        holder.subtitle.setVisibility( View.GONE );
        // A null or empty id leaves the label hidden; an id starting with sgroup gets the project
        // label in color_5BCCFF, one starting with traingroup gets train_group in color_1FBFA7,
        // and any other id gets none.
        String groupId = group.getId();
        
        if (!TextUtils.isEmpty( groupId )) {
	        if (groupId.startsWith("sgroup")) { // 项目组，显示项目标签
		        holder.subtitle.setVisibility( View.VISIBLE );
		        holder.subtitle.setText( mContext.getResources().getString( R.string.project ) );
		        holder.subtitle.setTextColor( mContext.getResources().getColor( R.color.color_5BCCFF ) );
	        	
	        } else if (groupId.startsWith("traingroup")) { // 培训组，显示培训标签
		        holder.subtitle.setVisibility( View.VISIBLE );
		        String trainGroup = mContext.getResources().getString( R.string.train_group );
		        holder.subtitle.setText( mContext.getResources().getString( R.string.train_group ) );
		        holder.subtitle.setTextColor( mContext.getResources().getColor( R.color.color_1FBFA7 ) );
	        }
        }

        // mShowIndicator is true for the two shorter constructors and only the three-argument
        // constructor can turn it off.
        holder.indicator.setVisibility( mShowIndicator ? View.VISIBLE : View.GONE );
        holder.count.setVisibility( View.VISIBLE );
        holder.count.setText( String.valueOf( group.getMemberCount() ) );
        // Only the last row hides its divider.
        holder.divider.setVisibility( position < getCount()-1 ? View.VISIBLE:View.GONE );

        if (showExtra) {
        	if (TextUtils.isEmpty(group.getExtraName())) {
        		holder.extraName.setVisibility(View.GONE);
        	} else {
        		holder.extraName.setVisibility(View.VISIBLE);
        		// The prefix string is joined to the extra name, and each occurrence of that name
        		// is then swapped for the search_str_color format filled with it and rendered by
        		// Html.fromHtml; String.replace acts on every occurrence, including any inside the
        		// prefix.
        		String text = mContext.getResources().getString(R.string.im_show_chat_group_extra_name) + group.getExtraName();
                text = text.replace(group.getExtraName(), mContext.getString(R.string.search_str_color, group.getExtraName()));
        		holder.extraName.setText(Html.fromHtml(text));
        	}
        }
        // Loaded last, with AvatarType.muc, after all the text fields are set.
        mAvatarManager.loadAvatarOnRoute(group, AvatarType.muc, holder.avatar);
        return convertView;
    }

    /**
     * Does not refresh; the new string applies to rows bound later, after notifyDataSetChanged or
     * scrolling.
     */
    public void setSearchStr(String searchStr) {
        mSearchStr = searchStr;
    }

    /**
     * extraName is set only when showExtra is true, so it stays null in holders of adapters built
     * without the extra field.
     */
    class GroupViewHolder {
        public TextView name, count, extraName, subtitle;
        public ImageView avatar, indicator;
        public View divider;
    }
}
