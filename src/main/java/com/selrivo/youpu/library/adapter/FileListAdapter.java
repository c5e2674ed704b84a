/*
 * Shows recent attachments as a list of rows. Each row has an icon picked from the adapter-wide
 * type, a name, a formatted size, a date, and a checkbox mirroring the model's status flag. The
 * MediaModel list is held by reference and read by every getter. addLatestEntry is the one method
 * that changes the list, inserting at the front and then refreshing.
 */
package com.selrivo.youpu.library.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.model.MediaModel;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;

import java.util.List;

/**
 * 文件列表
 * <p/>
 * type 文件类型 1：视频  2：语音 3：文档
 */
public class FileListAdapter extends BaseAdapter {

    // 最近附件数据源
    private List<MediaModel> mGalleryModelList = null;
    private Context mContext;
    public Fragment mFragment;
    private LayoutInflater inflater;
    private int type;
    private int itemWidth;

    /**
     * itemWidth is read in pixels from the avatar_width dimension.
     */
    public FileListAdapter(Fragment fragment, List<MediaModel> list, int type) {
        mFragment = fragment;
        this.mContext = fragment.getActivity();
        inflater = LayoutInflater.from(mContext);
        mGalleryModelList = list;
        this.type = type;
        itemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.avatar_width);
    }

    /**
     * A null model adds nothing, but the adapter still notifies, so the list redraws either way.
     */
    public void addLatestEntry(MediaModel mediaModel) {
        if (mediaModel != null) {
            mGalleryModelList.add(0, mediaModel);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGalleryModelList.size();
    }

    @Override
    public MediaModel getItem(int position) {
        return mGalleryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_file, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.pic);
            holder.checkedView = (CheckBox) convertView.findViewById(R.id.checked);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.size = (TextView) convertView.findViewById(R.id.size);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MediaModel mediaModel = mGalleryModelList.get(position);

        // The icon depends on the adapter's type rather than on each item. The exception is type
        // 3, which asks FileUtil.getFileIcon for an icon based on the item's name. Any other type
        // leaves the icon already on a recycled row.
        switch (type) {
            case 1: // video
                holder.imageView.setImageResource(R.drawable.icon_ext_video);
                break;
            case 2: // voice
                holder.imageView.setImageResource(R.drawable.icon_ext_audio);
                break;
            case 3: // file
                holder.imageView.setImageResource(FileUtil.getFileIcon(mediaModel.getName()));
                break;
        }
        // An empty or null name falls back to the title.
        holder.name.setText(TextUtils.isEmpty(mediaModel.getName()) ? mediaModel.getTitle() : mediaModel.getName());
        holder.size.setText(FileUtil.formatFileSize(mediaModel.getSize()));
        // The stored time is treated as seconds, and multiplying by 1000L turns it into
        // milliseconds in long arithmetic. For example, 1,700,000,000 becomes 1,700,000,000,000
        // without int overflow.
        holder.time.setText(DateUtil.getTimeFormat4(mediaModel.getTime() * 1000L));
        // The checkbox is set from isStatus on every bind, so a recycled row never keeps the
        // previous item's check.
        holder.checkedView.setChecked(mGalleryModelList.get(position).isStatus());

        return convertView;
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        ImageView imageView;
        CheckBox checkedView;
        TextView name;
        TextView time;
        TextView size;
    }

    /**
     * mimetype and ICON are parallel arrays, so the icon at index i belongs to the MIME type at
     * index i. For example, index 5, the OOXML spreadsheet type, pairs with the Excel icon, and
     * index 8, vnd.ms-powerpoint, pairs with the PowerPoint icon. Both arrays must keep the same
     * length and order.
     */
    private final String[] mimetype = {"text/plain", "application/pdf", "application/x-ppt",
            "application/msword", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.ms-powerpoint"};
    private final Integer[] ICON = {R.drawable.icon_ext_txt, R.drawable.icon_ext_pdf, R.drawable.icon_ext_ppt,
            R.drawable.icon_ext_word, R.drawable.icon_ext_excel, R.drawable.icon_ext_excel, R.drawable.icon_ext_word,
            R.drawable.icon_ext_ppt, R.drawable.icon_ext_ppt};
}
