/*
 * Adapter that shows a list of search results. Each item is given its view type from the ordinal
 * of its result type, and getView asks SearchItemManager first to create or reuse the view for
 * that type and then to bind the item. updateUI replaces the list with a copy, stores the search
 * key and refreshes the list. One AvatarManager, built in the constructor with a radius taken from
 * the search avatar size and a default user icon, is shared by all rows.
 */
package com.galnovex.sns.im.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.SearchItemManager;
import com.galnovex.sns.im.adapter.search.viewholder.BaseSearchViewHolder;
import com.galnovex.sns.im.entity.SearchValue;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
   
    /**
     * Starts empty, so getCount is 0 until the first updateUI.
     */
    private List<SearchValue> mSearchResultList = new ArrayList<SearchValue>();
    
    private Context context;
    
    private String key;
    
    private boolean mIsShowRosterIcon;
    
    private AvatarManager avatarManager;
    
    public SearchResultAdapter(Context context,boolean isShowRosterIcon){
        this.context = context;
        mIsShowRosterIcon = isShowRosterIcon;
        // The key starts as "" instead of null.
        key = "";
        
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarBuild.setAvatarRadius( (int) context.getResources().getDimension(R.dimen.search_item_avatar_size))
                .setDefaultUserIcon();
        avatarManager = avatarBuild.build();
    }
    
    public void updateUI(final List<SearchValue> valueList,String key){
        // A null list is ignored, which keeps the current results and key.
        if(valueList == null)
            return;
        // A null or empty key is stored as "".
        if(TextUtils.isEmpty(key))
            key = "";
        this.key = key;
        // Copying means later changes to the caller's list are not seen until the next updateUI.
        mSearchResultList = new ArrayList<SearchValue>(valueList);
        notifyDataSetChanged();
    }
    
    
    /**
     * Stores the key as given, null included, and does not refresh; rows pick it up at their next
     * getView.
     */
    public void setKey(String key){
        this.key = key;
    }
    
    public String getKey(){
        return key;
    }

    @Override
    public int getCount() {
        return mSearchResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchResultList.get(position);
    }
    
    @Override
    public int getViewTypeCount() {
        // One view type per enum constant (27), so every ordinal from 0 to 26 returned by
        // getItemViewType is below this count.
        return SearchResultTypeEnum.values().length;
    }
    
    @Override
    public int getItemViewType(int position) {
        int type = SearchResultTypeEnum.USER.ordinal();
        
        // Out-of-range positions fall back to USER's ordinal, 0.
        if(position < 0 || mSearchResultList == null || position >= mSearchResultList.size()){
            return type;
        }
        if(mSearchResultList != null){
            type = mSearchResultList.get(position).getSearchResultType().ordinal();
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position past the list gets a freshly inflated separator line view with no recycling.
        if(position >= mSearchResultList.size()){
            return LayoutInflater.from(context).inflate(R.layout.line, null);
        }
        
        SearchResultTypeEnum type = mSearchResultList.get(position).getSearchResultType();
        
        View view = SearchItemManager.getView(context,type, convertView);
        // The item is bound only when the view's tag is a BaseSearchViewHolder; otherwise the
        // view, possibly null, is returned unbound.
        if(view != null && view.getTag() != null && view.getTag() instanceof BaseSearchViewHolder){
            
            SearchItemManager.loadData(position, mSearchResultList.get(position), view, mSearchResultList.size(), context, avatarManager, mIsShowRosterIcon, key);
            
        }
        return view;
    }
    

    @Override
    public long getItemId(int position) {
        return position;
    }

}
