/*
 * Builds one list row per ContactsListData entry, showing its name, its description and an avatar
 * that is loaded according to the scene string given at construction. ContactsListCard calls
 * setItems to swap between a shortened and a full list, and the list view then redraws from the
 * new list.
 */
package com.galnovex.ai.xiaoyoulibrary.card.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean.ContactsListData;
import com.galnovex.ai.xiaoyoulibrary.ui.RoundImageView;
import com.galnovex.ai.xiaoyoulibrary.util.AvatarLoader;

import java.util.List;

public class ContactsAdapter2 extends BaseAdapter {
    private Context context;
    private List<ContactsListData> items;
    private LayoutInflater inflater = null;
    /**
     * Only the values "contacts" and "app" trigger avatar loading; for any other value the icon
     * keeps whatever the row layout gives it.
     */
    private String scene;

    public ContactsAdapter2(Context context, String scene,List<ContactsListData> items) {
        this.items = items;
        this.context = context;
        this.scene = scene;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the passed list by reference, and notifyDataSetChanged makes the list view call
     * getCount and getView again against it.
     */
    public void setItems(List<ContactsListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow the current list and change when setItems
        // swaps it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call with no parent, and convertView is not consulted.
        View contactsItemView = inflater.inflate(AppResources.LayoutRes2.robot_contacts_list_item, null);
        RoundImageView icon = contactsItemView.findViewById(AppResources.IdRes2.contacts_list_item_icon);
        TextView title = contactsItemView.findViewById(AppResources.IdRes2.contacts_list_item_title);
        TextView iconName = contactsItemView.findViewById(AppResources.IdRes2.member_icon_name);
        TextView content = contactsItemView.findViewById(AppResources.IdRes2.contacts_list_item_desc);
        String imageUrl = items.get(position).getImage();
        String nameStr = items.get(position).getName();
        String descContent = items.get(position).getDescribe();
        title.setText(nameStr);
        content.setText(descContent);
        // In the "contacts" scene the name and the name text view also go to
        // AvatarLoader.showAvatar along with the image URL.
        if("contacts".equals(scene)){
            AvatarLoader.showAvatar(context, imageUrl, nameStr, icon, iconName);
        }else if("app".equals(scene)){
            // In the "app" scene the image URL is loaded with the value 9 and the app default icon
            // drawable, and iconName is not set.
            AvatarLoader.loadAvatar(context,imageUrl,icon,9,AppResources.DrawableRes2.robot_app_list_default_icon);
        }
        return contactsItemView;
    }
}
