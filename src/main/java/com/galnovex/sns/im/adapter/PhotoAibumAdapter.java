package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.album.YYPhotoAlbum;

import java.util.List;

/**
 * 相册列表：每个相册显示封面、名称与数量，当前所选相册打勾
 */
public class PhotoAibumAdapter extends BaseAdapter {

    private List<YYPhotoAlbum> aibumList;
    private final Context context;

    public PhotoAibumAdapter(List<YYPhotoAlbum> aibumList, Context context) {
        this.aibumList = aibumList;
        this.context = context;
    }

    public void setAibumList(List<YYPhotoAlbum> aibumList) {
        this.aibumList = aibumList;
    }

    @Override
    public int getCount() {
        return aibumList == null ? 0 : aibumList.size();
    }

    @Override
    public YYPhotoAlbum getItem(int position) {
        return aibumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_aibum_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.aibum_cover);
            holder.name = (TextView) convertView.findViewById(R.id.aibum_name);
            holder.count = (TextView) convertView.findViewById(R.id.aibum_count);
            holder.choice = convertView.findViewById(R.id.aibum_choice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YYPhotoAlbum album = getItem(position);
        holder.name.setText(album.getName());
        holder.count.setText(context.getString(R.string.im_album_count,
                album.getPhotoList() == null ? 0 : album.getPhotoList().size()));
        holder.choice.setVisibility(album.isCurrentChoice() ? View.VISIBLE : View.INVISIBLE);
        Glide.with(context).load(album.getBitmap()).centerCrop()
                .placeholder(R.drawable.icon_default_image).into(holder.cover);
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
        View choice;
    }
}
