package com.galnovex.email.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.email.bean.MailAttachmentModel;

/**
 * One attachment row: icon (a thumbnail for images and videos), file name and size, and in edit
 * mode a delete button.
 */
public class MailAttachmentItemView extends LinearLayout {

    public ImageView iv_icon;
    public TextView tv_name;
    public TextView tv_size;
    public ImageView iv_delete;

    private final MailAttachmentModel data;

    public MailAttachmentItemView(Context context, MailAttachmentModel data, boolean deletable) {
        super(context);
        this.data = data;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);

        iv_icon = new ImageView(context);
        iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_icon.setImageResource(android.R.drawable.ic_menu_save);
        int iconSize = (int) (40 * density);
        addView(iv_icon, new LayoutParams(iconSize, iconSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        LayoutParams textsLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textsLp.leftMargin = padding;
        tv_name = new TextView(context);
        tv_name.setSingleLine(true);
        tv_name.setTextColor(Color.parseColor("#333333"));
        tv_name.setText(data.getFileName());
        tv_size = new TextView(context);
        tv_size.setTextColor(Color.parseColor("#999999"));
        tv_size.setText(formatSize(data.getFileSize()));
        texts.addView(tv_name);
        texts.addView(tv_size);
        addView(texts, textsLp);

        if (deletable) {
            iv_delete = new ImageView(context);
            iv_delete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            addView(iv_delete, new LayoutParams(iconSize, iconSize));
        }
    }

    public MailAttachmentModel getData() {
        return data;
    }

    /**
     * KB below 1024, otherwise MB with one decimal, e.g. 1536 gives "1.5M".
     */
    private static String formatSize(long kb) {
        if (kb < 1024) {
            return kb + "K";
        }
        return String.format(java.util.Locale.getDefault(), "%.1fM", kb / 1024f);
    }
}
