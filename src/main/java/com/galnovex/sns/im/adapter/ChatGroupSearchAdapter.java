/*
 * Lists group-chat search results, highlighting the search key in each group name. Each row shows
 * "joined" text for groups the user belongs to, or a join button otherwise. Pressing join calls
 * YYIMChatManager.joinChatGroup. Its callbacks are posted to the UI thread of the hosting
 * Activity, where the row is marked and the list refreshed, or a toast reports the error. The key
 * and the result list are set from outside, and neither setter refreshes the list by itself.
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

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.common.YMStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群聊结果适配器
 */
public class ChatGroupSearchAdapter extends BaseAdapter {

    private Context context;
    private String key;
    /**
     * Holds the reference passed to setSearchValueList without copying it. getCount, getItem and
     * getView all read this same list.
     */
    private List<YYChatGroup> searchValueList = new ArrayList<YYChatGroup>();
    private LayoutInflater inflater;

    /**
     * The Context is later cast to Activity inside the join callbacks, so it must be an Activity.
     */
    public ChatGroupSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setKey(String key) {
        // Used only when a row is next bound. The caller must call notifyDataSetChanged to
        // re-highlight rows already shown.
        this.key = key;
    }

    public void setSearchValueList(List<YYChatGroup> searchValueList) {
        // A null list would make getCount fail, because no null check is made here or there.
        this.searchValueList = searchValueList;
    }

    public void clearSearchValueList() {
        // Clears the list object given to setSearchValueList itself, so the caller's list is
        // emptied too. No refresh is triggered.
        this.searchValueList.clear();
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
    public View getView(int position, View converView, ViewGroup parent) {
        final YYChatGroup result = searchValueList.get(position);
        ViewHolder holder = null;
        if (converView == null) {
            holder = new ViewHolder();
            converView = inflater.inflate(R.layout.pub_account_search_list_item, parent, false);
            holder.iconView = (ImageView) converView.findViewById(R.id.pub_account_search_icon);
            holder.nameText = (TextView) converView.findViewById(R.id.pub_account_search_name);
            holder.resultText = (TextView) converView.findViewById(R.id.pub_account_search_result);
            holder.acceptBtn = (Button) converView.findViewById(R.id.pub_account_search_accept);
            // The holder is stored under a resource-id key instead of the plain tag, so it is read
            // back with the same key.
            converView.setTag(R.string.HOLDER_TAG_VIEW_HOLDER, holder);
        } else {
            holder = (ViewHolder) converView.getTag(R.string.HOLDER_TAG_VIEW_HOLDER);
        }
        // initStyle builds the styled name from the group name, the search key and the highlight
        // color.
        SpannableStringBuilder builder_name = YMStringUtils.initStyle(result.getName(),
                key, context.getResources().getColor(R.color.search_result_key));
        holder.nameText.setText(builder_name);
        holder.iconView.setImageResource(R.drawable.contact_groupchat);
        // The button listener is attached only in the not-joined branch. In the joined branch the
        // button is hidden, so a listener left from a recycled row cannot be tapped.
        if (result.isJoined()) {
            holder.acceptBtn.setVisibility(View.GONE);
            holder.resultText.setVisibility(View.VISIBLE);
            holder.resultText.setText(R.string.im_joined);
        } else {
            holder.acceptBtn.setVisibility(View.VISIBLE);
            holder.resultText.setVisibility(View.GONE);
            holder.acceptBtn.setText(R.string.im_join);
            holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The join result arrives through a callback. Both outcomes are moved onto the
                    // Activity's UI thread before touching the adapter or showing a toast.
                    YYIMChatManager.getInstance().joinChatGroup(result.getChatGroupId(), new YYIMCallBack() {
                        @Override
                        public void onSuccess(Object arg) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Setting state 1 and calling notifyDataSetChanged rebinds the
                                    // list, so getView reads isJoined again for this group.
                                    result.setState(1);
                                    notifyDataSetChanged();
                                    ToastUtil.showShort(context, context.getString(R.string.im_send_success));
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode, String detail) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An error code of 0 shows the generic join-failure string.
                                    // Any other code shows the detail text supplied by the
                                    // callback.
                                    if (errorCode == 0) {
                                        ToastUtil.showShort(context, context.getString(R.string.im_join_error));
                                    } else {
                                        ToastUtil.showShort(context, detail);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                }
            });
        }
        return converView;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView resultText;
        Button acceptBtn;
    }
}
