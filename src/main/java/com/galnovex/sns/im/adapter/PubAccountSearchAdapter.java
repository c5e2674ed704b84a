/*
 * Shows public account search results, highlighting the search key inside each name and offering a
 * follow button for accounts not yet followed. Each bind picks between the follow button and a
 * result label by isFollowed. Tapping follow calls followPubAccount; back on the UI thread it
 * either sets state 1 on the result and refreshes, or shows an error toast. The context must be an
 * Activity because both callbacks cast it to post to the UI thread.
 */
package com.galnovex.sns.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.common.YMStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共号搜索结果适配器
 */
public class PubAccountSearchAdapter  extends BaseAdapter{

    private Context context;
    private List<YYPubAccount> searchValueList = new ArrayList<>();
    private LayoutInflater inflater;
    private AvatarManager avatarManager;
    /**
     * Search text to highlight in each name; getView reads it on every bind, so a new key shows
     * after the next refresh.
     */
    private String key;

    public PubAccountSearchAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);

        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarBuild.setDefaultPubaccountIcon().setAvatarRadius((int) context.getResources().getDimension(R.dimen.list_height));
        avatarManager = avatarBuild.build();
    }

    public void setKey(String key){
        this.key=key;
    }

    /**
     * Keeps the caller's list object rather than a copy.
     */
    public void setSearchValueList(List<YYPubAccount> searchList){
        this.searchValueList = searchList;
    }

    /**
     * Clears in place, so the list last passed to setSearchValueList is emptied too; the caller
     * must still notify the list.
     */
    public void clearSearchValueList(){
        searchValueList.clear();
    }

    @Override
    public int getCount() {
        return searchValueList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchValueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final YYPubAccount result = searchValueList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pub_account_search_list_item, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.pub_account_search_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.pub_account_search_name);
            holder.resultText = (TextView)convertView.findViewById(R.id.pub_account_search_result);
            holder.acceptBtn = (Button)convertView.findViewById(R.id.pub_account_search_accept);
            convertView.setTag(R.string.HOLDER_TAG_VIEW_HOLDER, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.HOLDER_TAG_VIEW_HOLDER);
        }

        // Matches of key in the account name are colored with search_result_key.
        SpannableStringBuilder ssb = YMStringUtils.initStyle(result.getName(), key, context.getResources().getColor(R.color.search_result_key));
        holder.nameText.setText(ssb);
        avatarManager.loadAvatarOnRoute(result, AvatarType.pubaccount, holder.iconView);
        if(!result.isFollowed()){
            holder.acceptBtn.setVisibility(View.VISIBLE);
            holder.resultText.setVisibility(View.GONE);

            // A new listener is attached on each bind so a recycled button always follows the
            // account now shown in this row.
            holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both callbacks post their work through runOnUiThread before touching the
                    // adapter or showing a toast.
                    YYIMChatManager.getInstance().followPubAccount(result.getAccountId(), new YYIMCallBack() {
                        @Override
                        public void onProgress(int progress, String msg) {

                        }

                        @Override
                        public void onSuccess(Object object) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Updates the result in place and calls notifyDataSetChanged,
                                    // so getView runs again and redraws the row from the new
                                    // state.
                                    result.setState(1);
                                    notifyDataSetChanged();
                                    ToastUtil.showShort(context, context.getString(R.string.im_follow_sucess));
                                }
                            });

                        }

                        @Override
                        public void onError(int code, String msg) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShort(context, context.getString(R.string.im_follow_error));
                                }
                            });

                        }
                    });
                }
            });
        }else{
            // The followed branch leaves the old click listener on the button, but the button is
            // hidden, so it cannot be tapped.
            holder.resultText.setVisibility(View.VISIBLE);
            holder.acceptBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView resultText;
        Button acceptBtn;
    }
}
