/*
 * Lists group files, showing each file's name, time and size, uploader, and an icon chosen from
 * the file name. setData replaces the list and addData appends to it. Both refresh the view,
 * except when addData receives null.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageFileAdapter extends BaseAdapter {

    /**
     * Protected so subclasses can reach the rows directly. setData may swap it for the caller's
     * own list object.
     */
    protected List<YYChatGroupMedias.Media> mDatas = new ArrayList<>();
    private Context context;

    public MessageFileAdapter(Context ctx) {
        this.context = ctx;
    }

    public List<YYChatGroupMedias.Media> getData() {
        return mDatas;
    }

    /**
     * A null argument empties the current list in place. Because lists are stored by reference,
     * the list object that was handed in earlier is cleared too.
     */
    public void setData(List<YYChatGroupMedias.Media> datas) {
        if (datas != null) {
            mDatas = datas;
        } else {
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument changes nothing and triggers no refresh. An empty list still triggers a
     * refresh.
     */
    public void addData(List<YYChatGroupMedias.Media> data) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        if (data != null) {
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        ViewHold view;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row gets the grid's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.file_item, group, false);
            view = new ViewHold();
            convertView.setTag(view);
        } else {
            view = (ViewHold) convertView.getTag();
        }

        YYChatGroupMedias.Media mediaBean = mDatas.get(position);

        // The view lookups run on every bind, including for recycled rows.
        view.titleTv = (TextView) convertView.findViewById(R.id.file_title);// 标题
        view.dateTV = (TextView) convertView.findViewById(R.id.file_date);// 时间
        view.authorTv = (TextView) convertView.findViewById(R.id.file_author);// 作者
        view.fileIV = (ImageView) convertView.findViewById(R.id.file_icon);
        view.fileLL = (LinearLayout) convertView.findViewById(R.id.file_item);

        view.titleTv.setText(mediaBean.getFileName()); // 标题

        // The time text and the formatted size are joined by two spaces, for example a timestamp
        // followed by "  " and then the size string.
        String time = TimeUtil.parseTimeFully(mediaBean.getTs()) + "  " + FileUtil.formatFileSize(mediaBean.getFileSize());// 时间
        view.dateTV.setText(time);
        // The creator's name is looked up through YYIMChatManager.queryUser, and Html.fromHtml
        // renders the label in grey and the name in dark grey.
        view.authorTv.setText(Html.fromHtml("<font color=\"#b7c0c7\">来自</><font color=\"#292f33\">" + YYIMChatManager.getInstance().queryUser(mediaBean.getCreator()).getName() + "</>"));
        view.fileIV.setImageDrawable(context.getResources().getDrawable(FileUtil.getFileIcon(mediaBean.getFileName())));

        return convertView;
    }

    private class ViewHold {
        public TextView titleTv;
        public LinearLayout fileLL;
        public TextView dateTV;
        public TextView authorTv;
        public ImageView fileIV;
    }
}
