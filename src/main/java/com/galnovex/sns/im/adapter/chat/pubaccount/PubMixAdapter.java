/*
 * A list adapter over public-account article entries for the mixed row's embedded list, showing
 * each entry's cover thumbnail and title. It keeps the list reference it was given and returns it
 * from getList, so a click handler can index the same entries the rows show.
 */
package com.galnovex.sns.im.adapter.chat.pubaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.List;

public class PubMixAdapter extends BaseAdapter{
    List<YYMessagePubContent> list;
    YYMessage message;
    Context context;
    private AvatarManager avatarManager;

    /**
     * Stores the given references as they are and builds its own AvatarManager for the row images.
     */
    public PubMixAdapter(YYMessage yyMessage,List<YYMessagePubContent> list,Context context){
        this.list = list;
        this.message = yyMessage;
        this.context = context;
        avatarManager = new AvatarBuild(context).build();
    }

    public List<YYMessagePubContent> getList(){
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the entries' order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; with no holder, both child views are
        // looked up on every call.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.mixed_pubaccount_item, parent,false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.mixed_icon);
        // The image is loaded on every call, so a recycled row shows the thumbnail for its new
        // position.
        avatarManager.loadAvatarOnRoute(new
                ImageLoadEntity(JUMPHelper.getFullFilePath(list.get(position).getCoverThumbId())),
                AvatarType.image, icon);
        TextView digstText = (TextView) convertView.findViewById(R.id.mixed_digst);
        digstText.setText(list.get(position).getTitle());
        return convertView;
    }
}
