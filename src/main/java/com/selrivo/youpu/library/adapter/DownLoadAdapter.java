/*
 * Lists download tasks mixed with section header rows, using two view types. Items whose
 * DownLoadData reports isHeader are bound as a header with a pause/resume-all button; the rest
 * become file rows with a type icon, name, time, size and a round progress control. Clicks are
 * forwarded through onDownListener and onDeleteListener, each carrying the position that getView
 * stored as the clicked view's tag. The constructor holds the list as given, while setList copies
 * it; getCount, getItem and getItemViewType all read it with null and range guards.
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

import com.galderel.http.download.DownLoadData;
import com.selrivo.youpu.library.R;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.zhy.view.RoundProgressBarWidthNumber;

import java.util.ArrayList;
import java.util.List;

public class DownLoadAdapter extends BaseAdapter {

    private Context mContext;
    private List<DownLoadData> list;
    private LayoutInflater inflater;

    public DownLoadAdapter() {
    }

    /**
     * Keeps the caller's list object, so later changes to it appear on the next refresh.
     */
    public DownLoadAdapter(List<DownLoadData> list, Context context) {
        this.list = list;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    private onDeleteListener listener;

    public void setOnDeleteListener(onDeleteListener listener) {
        this.listener = listener;
    }

    private onDownListener downListener;

    public void setOnDownistener(onDownListener listener) {
        this.downListener = listener;
    }

    private onSelectListener selectListener;

    public void setOnSelectistener(onSelectListener listener) {
        this.selectListener = listener;
    }

    public List<DownLoadData> getList() {
        return list;
    }

    /**
     * A null argument yields an empty list, and any other list is copied, so later edits to the
     * caller's list do not reach the adapter. Nothing is notified here.
     */
    public void setList(List<DownLoadData> list) {
        if (list == null) {
            this.list = new ArrayList<DownLoadData>();
        } else {
            this.list = new ArrayList<DownLoadData>(list);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DownLoadData getItem(int position) {
        // Returns null for a missing list or for a position outside 0..size-1. getView relies on
        // this to skip binding, and the header code uses it to probe row 1 even when the list has
        // one entry.
        return (list == null || position < 0 || list.size() <= position) ? null
                : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two recycling pools, matching getItemViewType: 0 for headers and 1 for file rows.
        return 2;
    }

    @Override
    public synchronized int getItemViewType(int position) {
        // Any position with no backing item counts as a file row (type 1), including every
        // position when the list is null or empty.
        if (list != null && list.size() > 0 && list.size() > position) {
            return list.get(position).isHeader() ? 0 : 1;
        }
        return 1;
    }

    /**
     * Caches a file row's views on its tag so recycled rows skip the lookups; delete is the view
     * whose click reports a deletion.
     */
    class ViewHolder {
        public ImageView pic;
        public TextView name;
        public TextView time;
        public TextView size;
        public CheckBox checkBox;
        public TextView creator;
        public ImageView arrow;
        private TextView delete;
        public RoundProgressBarWidthNumber progress;
    }

    /**
     * Caches the header's label and its all-downloads button.
     */
    class HeaderHolder {
        public TextView header;
        public TextView download;
    }

    /**
     * This one field holds the header most recently inflated or rebound. The header click handler
     * changes the label of the clicked view itself.
     */
    HeaderHolder headerHolder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new view takes its layout from the position's view type. A recycled view is told apart
        // by the class of its tag, since the list view hands back only views of the matching type.
        if (convertView == null) {
            if (getItemViewType(position) == 1) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ESNBaseApplication.getContext())
                        .inflate(R.layout.item_list_download, null);

                holder.pic = (ImageView) convertView.findViewById(R.id.pic);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checked);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.size = (TextView) convertView.findViewById(R.id.size);
                holder.delete = (TextView) convertView.findViewById(R.id.delete);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                holder.creator = (TextView) convertView.findViewById(R.id.creator);
                holder.progress = (RoundProgressBarWidthNumber) convertView
                        .findViewById(R.id.progress);

                convertView.setTag(holder);
            } else {
                headerHolder = new HeaderHolder();
                convertView = LayoutInflater.from(ESNBaseApplication.getContext())
                        .inflate(R.layout.item_down_header, null);
                headerHolder.download = (TextView) convertView
                        .findViewById(R.id.download);
                headerHolder.header = (TextView) convertView
                        .findViewById(R.id.header);
                convertView.setTag(headerHolder);
            }
        } else {
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                headerHolder = (HeaderHolder) convertView.getTag();
            }
        }

        final DownLoadData file = getItem(position);
        // With no item there is nothing to bind, and the view is returned as inflated or recycled,
        // with its old contents.
        if (file == null) {
            return convertView;
        }
        if (getItemViewType(position) == 0) {
            // The header at position 0 hides its download-all button only when row 1 is unfinished
            // and has a non-empty file name. Headers at other positions always hide it. At
            // position 0 the button is first made visible again.
            if (position == 0) {
                headerHolder.download.setVisibility(View.VISIBLE);
                DownLoadData file1 = getItem(1);
                if (file1 != null) {
                    if (file1.getProgress() < 100) {
                        if (file1.getFilename() != null && !TextUtils.isEmpty(file1.getFilename()) && headerHolder.download != null)
                            headerHolder.download.setVisibility(View.GONE);
                    }
                }

            } else {
                headerHolder.download.setVisibility(View.GONE);
            }

            // The position is stored on the button so the shared listener can read which header
            // was tapped. The tag holds an Integer and is parsed back through its string form.
            headerHolder.download.setTag(position);
            headerHolder.download
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int position = Integer.parseInt(String.valueOf(v
                                    .getTag()));
                            // The listener first gets true for the all-downloads button. The
                            // button then switches to the resume string when its current text
                            // equals the fixed pause-all label, and to the pause string otherwise.
                            downListener.onClick(true, position);

                            if ("全部暂停下载".equals(((TextView) v)
                                    .getText())) {
                                ((TextView) v)
                                        .setText(R.string.all_download_resume);
                            } else {
                                ((TextView) v)
                                        .setText(R.string.all_download_pause);
                            }
                        }
                    });

            headerHolder.header.setText(file.getHeader());
        } else {
            if (file.isShow()) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                if (holder != null && holder.checkBox != null) {

                    holder.checkBox.setVisibility(View.GONE);
                }
            }
            // Unfinished downloads show "done/total", both formatted by FileUtil.formatFileSize,
            // and make the progress control visible only for type 1. At progress 100 or more, only
            // the total size shows and the control is hidden.
            holder.progress.setProgress(file.getProgress());
            if (file.getProgress() < 100) {
                holder.size.setText(FileUtil.formatFileSize(file
                        .getCompeleteSize()) + "/" + FileUtil.formatFileSize(file.getSize()));
                if (file.getType() == 1) {
                    holder.progress.setVisibility(View.VISIBLE);
                }

            } else {
                holder.size.setText(FileUtil.formatFileSize(file.getSize()));
                holder.progress.setVisibility(View.GONE);
            }

            holder.arrow.setVisibility(View.GONE);
            // Tapping the progress control sends false with the row position, marking a single-row
            // action rather than the all-downloads one.
            holder.progress.setTag(position);
            holder.progress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(String.valueOf(v.getTag()));
                    downListener.onClick(false, position);

                }
            });
            // A paused item shows the download icon as the control's background; a running one
            // shows the pause icon.
            if (file.isPause()) {
                holder.progress.setBackgroundResource(R.drawable.icon_download);
            } else {
                holder.progress.setBackgroundResource(R.drawable.icon_pause);
            }
            holder.checkBox.setChecked(file.isChecked());
            holder.checkBox.setTag(position);
            // The extension is the text after the last dot. With no dot, lastIndexOf gives -1, so
            // the whole name is used; for example, "notes" stays "notes".
            String extension = file.getFilename().substring(
                    file.getFilename().lastIndexOf(".") + 1);
            // Branches are tried in order, and each also matches on getExtflag, so the first hit
            // wins. For example, "deck.pptx" with extflag 0 still gets ICON[0], because the first
            // test matches the flag. If nothing matches, the image already on a recycled row
            // stays.
            if ("doc".equals(extension) || "docx".equals(extension)
                    || "wps".equals(extension) || "dps".equals(extension)
                    || "wpt".equals(extension) || file.getExtflag() == 0) {
                holder.pic.setImageResource(ESNConstants.ICON[0]);
                holder.pic.setBackgroundDrawable(null);
            } else if ("pot".equals(extension) || "potx".equals(extension)
                    || "ppt".equals(extension) || "pptx".equals(extension)
                    || "dpt".equals(extension) || "pps".equals(extension)
                    || "ppsx".equals(extension) || file.getExtflag() == 1) {
                holder.pic.setImageResource(ESNConstants.ICON[1]);
                holder.pic.setBackgroundDrawable(null);
            } else if ("xls".equals(extension) || "xlsx".equals(extension)
                    || file.getExtflag() == 2) {
                holder.pic.setImageResource(ESNConstants.ICON[2]);
                holder.pic.setBackgroundDrawable(null);
            } else if ("txt".equals(extension) || file.getExtflag() == 3) {
                holder.pic.setImageResource(ESNConstants.ICON[3]);
                holder.pic.setBackgroundDrawable(null);
            } else if ("pdf".equals(extension) || file.getExtflag() == 4) {
                holder.pic.setImageResource(ESNConstants.ICON[4]);
                holder.pic.setBackgroundDrawable(null);
            } else if ("rar".equals(extension) || "zip".equals(extension)
                    || file.getExtflag() == 5) {
                holder.pic.setImageResource(ESNConstants.ICON[5]);
                holder.pic.setBackgroundDrawable(null);
            } else if ("avi".equals(extension) || "rmvb".equals(extension)
                    || "rm".equals(extension) || "asf".equals(extension)
                    || "divx".equals(extension) || "mpg".equals(extension)
                    || "mpeg".equals(extension) || "mpe".equals(extension)
                    || "wmv".equals(extension) || "mp4".equals(extension)
                    || "mkv".equals(extension) || "vob".equals(extension)
                    || "flv".equals(extension) || file.getExtflag() == 6) {
                holder.pic.setImageResource(ESNConstants.ICON[6]);
                holder.pic.setBackgroundDrawable(null);
            } else if ("jpg".equals(extension) || "jpeg".equals(extension)
                    || "bmp".equals(extension) || "psd".equals(extension)
                    || "divx".equals(extension) || "gif".equals(extension)
                    || "png".equals(extension) || "tiff".equals(extension)
                    || file.getExtflag() == 7) {
                holder.pic.setImageResource(ESNConstants.ICON[7]);
                holder.pic.setBackgroundDrawable(null);
            } else if ("mp3".equals(extension) || "wav".equals(extension)
                    || "wma".equals(extension) || file.getExtflag() == 8) {
                holder.pic.setImageResource(ESNConstants.ICON[8]);
                holder.pic.setBackgroundDrawable(null);
            }
            holder.name.setText(file.getFilename());
            holder.time.setText(DateUtil.getTimeFormat4(file.getTime()));
            holder.delete.setTag(position);
            holder.creator.setVisibility(View.GONE);
            // A delete tap reports the tagged position to onDeleteListener.
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(String.valueOf(v.getTag()));
                    listener.onClick(position);
                }
            });
            // The background shape follows the row's place among all rows, headers included. A
            // lone row gets all corners rounded, the first row the top half and the last the
            // bottom half; the rest are plain white. With 5 rows, row 0 is top, row 4 is bottom
            // and rows 1 to 3 are white.
            if (getCount() == 1) {
                convertView
                        .setBackgroundResource(R.drawable.layout_list_corner);
            } else if (getCount() > 1) {
                if (position == 0) {
                    convertView
                            .setBackgroundResource(R.drawable.layout_list_top_half_corner);
                } else if (position == getCount() - 1) {
                    convertView
                            .setBackgroundResource(R.drawable.layout_list_bottom_half_corner);
                } else {
                    convertView.setBackgroundResource(R.color.white);
                }
            }
        }
        return convertView;
    }

    /**
     * Receives the position of the row whose delete view was clicked.
     */
    public interface onDeleteListener {
        void onClick(int position);
    }

    /**
     * Carries a position together with a check state.
     */
    public interface onSelectListener {
        void onClick(int position, boolean isCheck);
    }

    /**
     * flag is true for a header's all-downloads button and false for one row's progress control;
     * position is the tapped header or row.
     */
    public interface onDownListener {
        void onClick(boolean flag, int position);
    }

}
