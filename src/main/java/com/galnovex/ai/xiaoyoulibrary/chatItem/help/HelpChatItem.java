/*
 * Shows a help card in the chat: bind reads the message's "helpItem" JSON array and puts it into
 * the holder's list through a HelpAdapter, which draws one row per entry with an icon, a title and
 * a description. Tapping a row whose entry has a non-empty "children" array hands that row's
 * title, icon URL and children to the chat activity's sendCard. The item's context is shared by
 * the adapter's inflater, the icon loader and the click handler.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.util.AvatarLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：帮助组件的item
 */

public class HelpChatItem extends BaseChatItem {
    /**
     * Kept for the row inflater, the icon loading and the click handler, which casts it to
     * XYAIChatActivityNew.
     */
    private Context context;

    public HelpChatItem(Context context) {
        super(context);
        this.context = context;

    }
    //用于和数据进行绑定
    @Override
    public void bind(ChatViewHolder holder, BaseBean bean) {
        // A null bean leaves the holder exactly as it was.
        if (bean == null) {
            return;
        }
        if (holder instanceof HelpViewHolder) {
            HelpViewHolder helpHolder = (HelpViewHolder) holder;
            // Each entry is expected to be an object with "icon", "content" and "description",
            // plus an optional "children" array.
            JSONArray array = bean.getMessage().optJSONArray("helpItem");
            if (array != null && array.length() > 0) {
                // A fresh adapter is built on every bind, so rows always reflect the bean being
                // bound now.
                setAdapter(helpHolder, new HelpAdapter(array));
            }
        }
    }

    private void setAdapter(HelpViewHolder holder, HelpAdapter adapter) {
        holder.list.setAdapter(adapter);
    }

    private void loadIcon(String url, ImageView view) {
        // Loads the row icon through AvatarLoader with the item's context, passing 8 and the logo
        // drawable along with the URL and target view.
        AvatarLoader.loadAvatar(context, url, view, 8, AppResources.DrawableRes.logo);
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        // Inflated with the parent only for layout parameters; attaching is left to the list that
        // hosts the item.
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes2.xy_chat_help_layout_new, viewGroup, false);
    }

    /**
     * Adapts the JSON array to list rows: the count is the array length and each row's id is
     * simply its position.
     */
    private class HelpAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private JSONArray items;

        public HelpAdapter(JSONArray array) {
            this.items = array;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int i) {
            // optJSONObject gives null, not an exception, for an entry that is not an object.
            return items.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final HelpItemHolder holder;
            // A new row view is inflated once and its child views are cached in a HelpItemHolder
            // tag; recycled views reuse that holder.
            if (view == null) {
                holder = new HelpItemHolder();
                view = inflater.inflate(AppResources.LayoutRes2.xy_help_list_item, null);
                holder.icon = (ImageView) view.findViewById(AppResources.IdRes2.help_item_image);
                holder.title = (TextView) view.findViewById(AppResources.IdRes2.help_item_title);
                holder.description = (TextView) view.findViewById(AppResources.IdRes2.help_item_des);
                view.setTag(holder);
            } else {
                holder = (HelpItemHolder) view.getTag();
            }
            JSONObject object = items.optJSONObject(position);
            // optString means missing keys do not throw.
            final String iconUrl = object.optString("icon");
            final  String title = object.optString("content");
            String des = object.optString("description");
            loadIcon(iconUrl, holder.icon);
            holder.title.setText(title);
            holder.description.setText(des);
            // A new listener is set on each getView, capturing this row's position, title and icon
            // URL, so a recycled view always acts for the row it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Children are read again at click time; nothing is sent when the array is
                    // absent or empty.
                    JSONArray array = items.optJSONObject(position).optJSONArray("children");
                    if (array != null && array.length() > 0) {
                        ((XYAIChatActivityNew) context).sendCard(title, iconUrl, array);
                    }

                }
            });
            return view;
        }
    }

    /**
     * Caches the icon, title and description views of one row so getView avoids repeated
     * findViewById calls.
     */
    class HelpItemHolder {
        ImageView icon;
        TextView title;
        TextView description;
    }
}
