package com.galnovex.email.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.email.bean.MailAttachmentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a mail, one MailAttachmentItemView per attachment. Child type 1 is the
 * reading view (rows can be tapped); 2 is the writing view, where each row can be removed.
 */
public class MailAttachmentlistView extends LinearLayout {

    public interface OnItemOnClickListener {
        void itemOnClickListener(MailAttachmentItemView mailAttachmentItemView, int position);
    }

    private final List<MailAttachmentModel> datas = new ArrayList<>();
    private int childType = 1;
    private OnItemOnClickListener onItemOnClickListener;

    public MailAttachmentlistView(Context context) {
        this(context, null);
    }

    public MailAttachmentlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setChileType(int childType) {
        this.childType = childType;
    }

    public void setOnItemOnClickListener(OnItemOnClickListener listener) {
        this.onItemOnClickListener = listener;
    }

    public MailAttachmentItemView addAttachment(final MailAttachmentModel model) {
        final MailAttachmentItemView item = new MailAttachmentItemView(getContext(), model, childType == 2);
        datas.add(model);
        addView(item);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOnClickListener != null) {
                    onItemOnClickListener.itemOnClickListener(item, datas.indexOf(model));
                }
            }
        });
        if (item.iv_delete != null) {
            item.iv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.remove(model);
                    removeView(item);
                }
            });
        }
        return item;
    }

    /**
     * True when an attachment with the same local path is already listed.
     */
    public boolean contains(MailAttachmentModel model) {
        for (MailAttachmentModel data : datas) {
            if (data.getFilePath() != null && data.getFilePath().equals(model.getFilePath())) {
                return true;
            }
        }
        return false;
    }

    public List<MailAttachmentModel> getAttachmentDatas() {
        return datas;
    }

    public ArrayList<String> getAllAttachmentPath() {
        ArrayList<String> paths = new ArrayList<>();
        for (MailAttachmentModel data : datas) {
            paths.add(data.getFilePath());
        }
        return paths;
    }

    /**
     * 附件总大小（KB）
     */
    public long getAttachmentSize() {
        long size = 0;
        for (MailAttachmentModel data : datas) {
            size += data.getFileSize();
        }
        return size;
    }

    public void clear() {
        datas.clear();
        removeAllViews();
    }
}
