package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Attachment editor of the announcement and schedule forms: a row of image thumbnails ending in an
 * "add" cell (which asks IChooseImage to pick more, up to MAX_IMAGES) and a list of file
 * attachments with their sizes. Each image and file can be removed with its "×". getImages() and
 * getAttachments() hand out the live lists. Whether images go out at original size is decided by
 * the page (the flag given to addImages is the picker's).
 */
public class AnnounceAttachmentView extends LinearLayout {

    public static final int MAX_IMAGES = 9;

    public interface IChooseImage {
        void chooseImage();
    }

    private final List<MemailFile> images = new ArrayList<>();
    private final List<MemailFile> attachments = new ArrayList<>();
    private final LinearLayout imagesRow;
    private final LinearLayout attachmentsList;
    private IChooseImage iChooseImage;
    private int textColor;
    private int textSizeSp = 14;

    public AnnounceAttachmentView(Context context) {
        this(context, null);
    }

    public AnnounceAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textColor = getResources().getColor(R.color.main_text_color);
        android.widget.HorizontalScrollView scroller = new android.widget.HorizontalScrollView(context);
        imagesRow = new LinearLayout(context);
        imagesRow.setOrientation(HORIZONTAL);
        scroller.addView(imagesRow);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        attachmentsList = new LinearLayout(context);
        attachmentsList.setOrientation(VERTICAL);
        addView(attachmentsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setiChooseImage(IChooseImage iChooseImage) {
        this.iChooseImage = iChooseImage;
    }

    /**
     * Colour and size (sp) of the attachment names.
     */
    public void setText(int color, int sizeSp) {
        this.textColor = color;
        this.textSizeSp = sizeSp;
        refresh();
    }

    public List<MemailFile> getImages() {
        return images;
    }

    public List<MemailFile> getAttachments() {
        return attachments;
    }

    public void addImage(String path) {
        addImages(path, false);
    }

    public void addImages(String path, boolean isOriginal) {
        addImages(path, isOriginal, null);
    }

    /**
     * Adds a local image picked from the gallery (photoId) or the camera; ignored past MAX_IMAGES.
     */
    public void addImages(String path, boolean isOriginal, String photoId) {
        if (TextUtils.isEmpty(path) || images.size() >= MAX_IMAGES) {
            return;
        }
        File file = new File(path);
        // A local image has no server id until it is uploaded.
        MemailFile image = new MemailFile(null, file.getName(), path, file.length(), "jpg");
        images.add(image);
        refresh();
    }

    public void addAttachment(MemailFile file) {
        if (file != null) {
            attachments.add(file);
            refresh();
        }
    }

    public void addAttachment(List<MemailFile> files) {
        if (files != null) {
            attachments.addAll(files);
            refresh();
        }
    }

    /**
     * Shows the images and files of a saved item (e.g. a schedule being edited).
     */
    public void setAllFiles(Files files) {
        images.clear();
        attachments.clear();
        if (files != null) {
            if (files.getImage() != null) {
                images.addAll(files.getImage());
            }
            if (files.getFile() != null) {
                attachments.addAll(files.getFile());
            }
        }
        refresh();
    }

    private void refresh() {
        imagesRow.removeAllViews();
        int size = dp(72);
        for (final MemailFile image : images) {
            FrameLayout cell = new FrameLayout(getContext());
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(getResources().getColor(R.color.color_ccc));
            showImage(image, iv, size);
            cell.addView(iv, new FrameLayout.LayoutParams(size, size));
            TextView remove = removeButton();
            remove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    images.remove(image);
                    refresh();
                }
            });
            cell.addView(remove, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.RIGHT));
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(0, dp(8), dp(8), dp(8));
            imagesRow.addView(cell, lp);
        }
        if (images.size() < MAX_IMAGES) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            add.setTextColor(getResources().getColor(R.color.color_ad));
            add.setBackgroundColor(getResources().getColor(R.color.color_btn_bg));
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iChooseImage != null) {
                        iChooseImage.chooseImage();
                    }
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(0, dp(8), dp(8), dp(8));
            imagesRow.addView(add, lp);
        }

        attachmentsList.removeAllViews();
        for (final MemailFile file : attachments) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, dp(6), 0, dp(6));
            TextView name = new TextView(getContext());
            name.setText(file.getName());
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            name.setTextColor(textColor);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView sizeTv = new TextView(getContext());
            sizeTv.setText(formatSize(file.getFilesize()));
            sizeTv.setTextColor(getResources().getColor(R.color.color_ad));
            sizeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            sizeTv.setPadding(dp(8), 0, dp(8), 0);
            row.addView(sizeTv);
            TextView remove = removeButton();
            remove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachments.remove(file);
                    refresh();
                }
            });
            row.addView(remove, new LayoutParams(dp(24), dp(24)));
            attachmentsList.addView(row);
        }
    }

    private TextView removeButton() {
        TextView remove = new TextView(getContext());
        remove.setText("×");
        remove.setGravity(Gravity.CENTER);
        remove.setTextColor(getResources().getColor(R.color.white));
        remove.setBackgroundResource(R.drawable.bg_badge_baseview);
        return remove;
    }

    private void showImage(MemailFile image, ImageView iv, int size) {
        String path = image.getFilepath();
        if (TextUtils.isEmpty(path)) {
            path = image.getPreview();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            ImageLoader.getInstance().displayImage(path, iv);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        }
    }

    private static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "";
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format("%.1fK", bytes / 1024f);
        }
        return String.format("%.1fM", bytes / (1024f * 1024f));
    }
}
