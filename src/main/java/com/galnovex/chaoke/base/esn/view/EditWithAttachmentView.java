package com.galnovex.chaoke.base.esn.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.attachment.adapter.OnAttachmentDeleteListener;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.FvExtData;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor of posts, tasks and mails: a text field (with @ and # helpers and an optional character
 * counter) followed by the attachments: images, videos, voice recordings and files, each shown in
 * its own strip or list with a delete button, and an optional "shared item" card. The page reads
 * the text and the attachment lists back, and gets the multipart field groups to upload them
 * (one group per attachment: "file_upload" with the path, its "listType", plus "timeLength" for voices).
 */
public class EditWithAttachmentView extends LinearLayout {

    /** Attachment types as used by the pages (addAttachment(paths, TYPE_FILE) ...). */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_FILE = 7;
    public static final int TYPE_VOICE = 8;
    public static final int MAX_IMAGES = 9;

    public interface IChooseImage {
        void chooseImage();
    }

    public interface IEditTextNumLister {
        void onTextNumChange(int num);

        void textNumShow(int visible);
    }

    /**
     * Reacts to the @ and # helpers in the text: processAt / processTopic when one is typed,
     * atDelete / topicDelete when a mention or topic is deleted.
     */
    public interface OnContentChangeWatcher {
        void processAt();

        void processTopic();

        void atDelete(String name);

        void topicDelete(int index);
    }

    private final EditText editText;
    private final TextView numIndicator;
    private final LinearLayout shareLayout;
    private final ImageView shareImage;
    private final TextView shareTitle;
    private final TextView shareContent;
    private final LinearLayout imagesRow;
    private final LinearLayout videosRow;
    private final LinearLayout voicesList;
    private final LinearLayout filesList;
    private final LinearLayout customLayout;

    private final List<MemailFile> images = new ArrayList<>();
    private final List<MemailFile> videos = new ArrayList<>();
    private final List<MemailFile> voices = new ArrayList<>();
    private final List<MemailFile> attachments = new ArrayList<>();
    private final List<Long> voiceLengths = new ArrayList<>();
    private final List<String> deletedIds = new ArrayList<>();

    private IChooseImage iChooseImage;
    private IEditTextNumLister iEditTextNumLister;
    private OnContentChangeWatcher onContentChangeWatcher;
    private OnAttachmentDeleteListener onAttachmentDeleteListener;
    private TextWatcher contentTextChangedListener;
    private int maxLength = Integer.MAX_VALUE;
    private boolean showTextNum;
    private int deleteDialogButtonColor;
    private boolean updatingText;

    public EditWithAttachmentView(Context context) {
        this(context, null);
    }

    public EditWithAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(12);
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(4);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setTextColor(getResources().getColor(R.color.main_text_color));
        editText.setPadding(pad, pad, pad, pad);
        // a page that fixes the editor's height (the feed composer) leaves the text what the rows under it do not take
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        numIndicator = new TextView(context);
        numIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        numIndicator.setTextColor(getResources().getColor(R.color.color_ad));
        numIndicator.setGravity(Gravity.END);
        numIndicator.setPadding(pad, 0, pad, 0);
        numIndicator.setVisibility(GONE);
        addView(numIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        shareLayout = new LinearLayout(context);
        shareLayout.setOrientation(HORIZONTAL);
        shareLayout.setGravity(Gravity.CENTER_VERTICAL);
        shareLayout.setBackgroundColor(getResources().getColor(R.color.color_btn_bg));
        shareLayout.setPadding(pad, pad / 2, pad, pad / 2);
        shareImage = new ImageView(context);
        shareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shareLayout.addView(shareImage, new LayoutParams(dp(48), dp(48)));
        LinearLayout shareTexts = new LinearLayout(context);
        shareTexts.setOrientation(VERTICAL);
        shareTexts.setPadding(pad, 0, 0, 0);
        shareTitle = new TextView(context);
        shareTitle.setTextColor(getResources().getColor(R.color.main_text_color));
        shareTitle.setSingleLine(true);
        shareTexts.addView(shareTitle);
        shareContent = new TextView(context);
        shareContent.setTextColor(getResources().getColor(R.color.color_666769));
        shareContent.setMaxLines(2);
        shareContent.setEllipsize(TextUtils.TruncateAt.END);
        shareTexts.addView(shareContent);
        shareLayout.addView(shareTexts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        shareLayout.setVisibility(GONE);
        LayoutParams slp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        slp.setMargins(pad, pad / 2, pad, pad / 2);
        addView(shareLayout, slp);

        imagesRow = strip(context);
        videosRow = strip(context);
        voicesList = new LinearLayout(context);
        voicesList.setOrientation(VERTICAL);
        voicesList.setPadding(pad, 0, pad, 0);
        addView(voicesList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        filesList = new LinearLayout(context);
        filesList.setOrientation(VERTICAL);
        filesList.setPadding(pad, 0, pad, 0);
        addView(filesList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        customLayout = new LinearLayout(context);
        customLayout.setOrientation(VERTICAL);
        addView(customLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new ContentWatcher());
        refreshAll();
    }

    private LinearLayout strip(Context context) {
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setPadding(dp(12), 0, dp(12), 0);
        scroller.addView(row);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ------------------------------------------------------------------ text

    /**
     * Tells the page about typed "@" and "#", deleted mentions and topics, and the text length.
     */
    private class ContentWatcher implements TextWatcher {
        private CharSequence removed = "";
        private int removedStart;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            removed = count > 0 ? s.subSequence(start, start + count).toString() : "";
            removedStart = start;
            if (contentTextChangedListener != null) {
                contentTextChangedListener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!updatingText && onContentChangeWatcher != null) {
                if (count == 1 && before == 0) {
                    char c = s.charAt(start);
                    if (c == '@') {
                        onContentChangeWatcher.processAt();
                    } else if (c == '#') {
                        onContentChangeWatcher.processTopic();
                    }
                }
                if (before > 0 && count == 0) {
                    reportDeleted(s.toString());
                }
            }
            if (contentTextChangedListener != null) {
                contentTextChangedListener.onTextChanged(s, start, before, count);
            }
        }

        private void reportDeleted(String after) {
            String text = removed.toString().trim();
            if (text.startsWith("@") && text.length() > 1) {
                onContentChangeWatcher.atDelete(text.substring(1));
            } else if (text.startsWith("#") && text.endsWith("#") && text.length() > 2) {
                // The index is the number of topics left before the deleted one.
                String head = after.substring(0, Math.min(removedStart, after.length()));
                int hashes = head.length() - head.replace("#", "").length();
                onContentChangeWatcher.topicDelete(hashes / 2);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateTextNum();
            if (contentTextChangedListener != null) {
                contentTextChangedListener.afterTextChanged(s);
            }
        }
    }

    private void updateTextNum() {
        int length = editText.length();
        if (iEditTextNumLister != null) {
            iEditTextNumLister.onTextNumChange(length);
        }
        if (showTextNum && maxLength != Integer.MAX_VALUE) {
            numIndicator.setText(length + "/" + maxLength);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getContent() {
        return editText.getText();
    }

    public void setContent(CharSequence content) {
        updatingText = true;
        editText.setText(content);
        editText.setSelection(editText.length());
        updatingText = false;
    }

    public void setContentHint(String hint) {
        editText.setHint(hint);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        updateTextNum();
    }

    public void setTextVisibility(int visibility) {
        editText.setVisibility(visibility);
    }

    public void showTextNumIndicator(boolean show) {
        this.showTextNum = show;
        numIndicator.setVisibility(show ? VISIBLE : GONE);
        if (iEditTextNumLister != null) {
            iEditTextNumLister.textNumShow(show ? VISIBLE : GONE);
        }
        updateTextNum();
    }

    public void setiEditTextNumLister(IEditTextNumLister lister) {
        this.iEditTextNumLister = lister;
    }

    public void setOnContentChangeWatcher(OnContentChangeWatcher watcher) {
        this.onContentChangeWatcher = watcher;
    }

    public void setContentTextChangedListener(TextWatcher watcher) {
        this.contentTextChangedListener = watcher;
    }

    /**
     * Inserts text at the cursor without triggering the @ / # helpers.
     */
    public void insertTextInEditor(String text) {
        updatingText = true;
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, text);
        updatingText = false;
    }

    /**
     * Inserts text (e.g. recognised speech) at the cursor.
     */
    public void insertText(String text) {
        insertTextInEditor(text);
    }

    /**
     * Types "@" at the cursor, which asks the page to pick a person.
     */
    public void addAtString() {
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, "@");
    }

    /**
     * Types "#" at the cursor, which asks the page to pick a topic.
     */
    public void addTopicString() {
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, "#");
    }

    /**
     * Deletes the character before the cursor (the emoji keyboard's delete key).
     */
    public void deleteEditTextCharSequence() {
        int start = editText.getSelectionStart();
        if (start > 0) {
            editText.getText().delete(start - 1, start);
        }
    }

    public void scrollToBottom() {
        editText.setSelection(editText.length());
    }

    // ------------------------------------------------------------------ share card

    public void setShareInfoVisiable(int visibility) {
        shareLayout.setVisibility(visibility);
    }

    public void setShareTitle(String title) {
        shareTitle.setText(title);
    }

    public void setShareContent(CharSequence content) {
        shareContent.setText(content);
    }

    public void setShareImage(String image) {
        if (TextUtils.isEmpty(image)) {
            shareImage.setImageDrawable(null);
        } else if (image.contains("://")) {
            ImageLoader.getInstance().displayImage(image, shareImage);
        } else {
            ImageLoader.getInstance().displayImage("file://" + image, shareImage);
        }
    }

    /**
     * The shared post's author avatar as the card image.
     */
    public void setShareAvatar(FeedData feedData) {
        if (feedData != null) {
            setShareImage(feedData.getAvatar());
        }
    }

    public void addCustomViewAtLast(View view) {
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        customLayout.addView(view);
    }

    // ------------------------------------------------------------------ attachments

    public void setiChooseImage(IChooseImage iChooseImage) {
        this.iChooseImage = iChooseImage;
    }

    public void setOnAttachmentDeleteListener(OnAttachmentDeleteListener listener) {
        this.onAttachmentDeleteListener = listener;
    }

    /**
     * Colour resource of the confirm button of the "delete attachment?" dialog.
     */
    public void setDeleteDialogButtonColor(int colorRes) {
        this.deleteDialogButtonColor = colorRes;
    }

    private static MemailFile localFile(String path, String ext) {
        File file = new File(path);
        return new MemailFile(null, file.getName(), path, file.length(), ext);
    }

    private static String extOf(String path) {
        int dot = path.lastIndexOf('.');
        return dot >= 0 && dot < path.length() - 1 ? path.substring(dot + 1).toLowerCase() : "";
    }

    public void addImage(String path) {
        addImages(path, false);
    }

    public void addImages(String path, boolean isOriginal) {
        addImages(path, isOriginal, null);
    }

    /**
     * Adds one local image (photoId is its id in the gallery); ignored past MAX_IMAGES.
     */
    public void addImages(String path, boolean isOriginal, String photoId) {
        if (!TextUtils.isEmpty(path) && images.size() < MAX_IMAGES) {
            images.add(localFile(path, extOf(path)));
            refreshImages();
        }
    }

    public void addImages(String[] paths, boolean isOriginal) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path) && images.size() < MAX_IMAGES) {
                images.add(localFile(path, extOf(path)));
            }
        }
        refreshImages();
    }

    /**
     * Replaces the images with the given paths (the result of the image browser).
     */
    public void setImages(List<String> paths) {
        images.clear();
        if (paths != null) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path) && images.size() < MAX_IMAGES) {
                    images.add(localFile(path, extOf(path)));
                }
            }
        }
        refreshImages();
    }

    public void addVideos(String path) {
        if (!TextUtils.isEmpty(path)) {
            videos.add(localFile(path, extOf(path)));
            refreshVideos();
        }
    }

    /**
     * Adds videos picked from the gallery (ids are their gallery ids or durations).
     */
    public void addVideos(int[] ids, String[] paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                videos.add(localFile(path, extOf(path)));
            }
        }
        refreshVideos();
    }

    /**
     * Adds a recording (extData describes it for the server); its length is read from the file.
     */
    public void addVoice(String path, int type, FvExtData extData) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MemailFile voice = localFile(path, extOf(path));
        voice.setFvExtData(extData);
        voices.add(voice);
        voiceLengths.add(durationSeconds(path));
        refreshVoices();
    }

    private static long durationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0L : Math.round(Long.parseLong(ms) / 1000.0);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
    }

    public void addAttachment(MemailFile file) {
        if (file != null) {
            attachments.add(file);
            refreshFiles();
        }
    }

    /**
     * Adds local files of the given type (TYPE_FILE, or TYPE_IMAGE for pictures).
     */
    public void addAttachment(String[] paths, int type) {
        if (paths == null) {
            return;
        }
        if (type == TYPE_IMAGE) {
            addImages(paths, false);
            return;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                attachments.add(localFile(path, extOf(path)));
            }
        }
        refreshFiles();
    }

    /**
     * Adds one local file of the given type; TYPE_VOICE goes to the recordings.
     */
    public void addAttachment(String path, int type, FvExtData extData) {
        if (type == TYPE_VOICE) {
            addVoice(path, type, extData);
        } else if (!TextUtils.isEmpty(path)) {
            attachments.add(localFile(path, extOf(path)));
            refreshFiles();
        }
    }

    /**
     * Shows the attachments of a saved item; all of them count as uploaded.
     */
    public void setAllFiles(Files files) {
        images.clear();
        videos.clear();
        voices.clear();
        voiceLengths.clear();
        attachments.clear();
        if (files != null) {
            if (files.getImage() != null) {
                images.addAll(files.getImage());
            }
            if (files.getVideo() != null) {
                videos.addAll(files.getVideo());
            }
            if (files.getAudio() != null) {
                for (MemailFile voice : files.getAudio()) {
                    voices.add(voice);
                    voiceLengths.add(0L);
                }
            }
            if (files.getFile() != null) {
                attachments.addAll(files.getFile());
            }
        }
        refreshAll();
    }

    public List<MemailFile> getImages() {
        return images;
    }

    public List<MemailFile> getVideos() {
        return videos;
    }

    public List<MemailFile> getVoices() {
        return voices;
    }

    public List<MemailFile> getAttachments() {
        return attachments;
    }

    private static boolean isRemote(MemailFile file) {
        return file.isUploaded() || !TextUtils.isEmpty(file.getId());
    }

    /** Every attachment, in upload order: images, videos, voices, files. */
    private List<MemailFile> all() {
        List<MemailFile> list = new ArrayList<>(images);
        list.addAll(videos);
        list.addAll(voices);
        list.addAll(attachments);
        return list;
    }

    public List<MemailFile> getAttachmentsUploaded() {
        List<MemailFile> list = new ArrayList<>();
        for (MemailFile file : all()) {
            if (isRemote(file)) {
                list.add(file);
            }
        }
        return list;
    }

    public List<MemailFile> getAttachmentsNoUpload() {
        List<MemailFile> list = new ArrayList<>();
        for (MemailFile file : all()) {
            if (!isRemote(file)) {
                list.add(file);
            }
        }
        return list;
    }

    public int getAllAttachmentsCount() {
        return images.size() + videos.size() + voices.size() + attachments.size();
    }

    /**
     * Ids of already uploaded attachments the user removed, comma separated ("" when none).
     */
    public String getDeleteAttachmentIds() {
        return TextUtils.join(",", deletedIds);
    }

    /** The file and its upload type (listType: 1 image, 2 file, 3 video, 4 voice, as AddMemailActivity sends them), which the send queue uploads it as. */
    private static List<ExtraNameValuePair> group(MemailFile file, int listType) {
        List<ExtraNameValuePair> group = new ArrayList<>();
        group.add(new ExtraNameValuePair("file_upload", file.getFilepath(), file.getName()));
        group.add(new ExtraNameValuePair("listType", String.valueOf(listType)));
        return group;
    }

    private static List<List<ExtraNameValuePair>> groups(List<MemailFile> files, int listType) {
        List<List<ExtraNameValuePair>> list = new ArrayList<>();
        for (MemailFile file : files) {
            if (!isRemote(file)) {
                list.add(group(file, listType));
            }
        }
        return list;
    }

    public List<List<ExtraNameValuePair>> getImageAttachParamList() {
        return groups(images, 1);
    }

    public List<List<ExtraNameValuePair>> getVideoAttachParamList() {
        return groups(videos, 3);
    }

    public List<List<ExtraNameValuePair>> getVoiceAttachParamList() {
        List<List<ExtraNameValuePair>> list = new ArrayList<>();
        for (int i = 0; i < voices.size(); i++) {
            MemailFile voice = voices.get(i);
            if (!isRemote(voice)) {
                List<ExtraNameValuePair> group = group(voice, 4);
                group.add(new ExtraNameValuePair("timeLength", String.valueOf(voiceLengths.get(i))));
                list.add(group);
            }
        }
        return list;
    }

    public List<List<ExtraNameValuePair>> getFileAttachParamList() {
        return groups(attachments, 2);
    }

    /**
     * Upload groups of every attachment not yet on the server: images, videos, voices, files.
     */
    public List<List<ExtraNameValuePair>> getAttachParamList() {
        List<List<ExtraNameValuePair>> list = new ArrayList<>();
        list.addAll(getImageAttachParamList());
        list.addAll(getVideoAttachParamList());
        list.addAll(getVoiceAttachParamList());
        list.addAll(getFileAttachParamList());
        return list;
    }

    /**
     * Upload groups of the attachments not yet on the server (getAttachmentsNoUpload's).
     */
    public List<List<ExtraNameValuePair>> getAttachNoUploadParamList() {
        return getAttachParamList();
    }

    public void hideAllAttachmentView() {
        ((View) imagesRow.getParent()).setVisibility(GONE);
        ((View) videosRow.getParent()).setVisibility(GONE);
        voicesList.setVisibility(GONE);
        filesList.setVisibility(GONE);
    }

    public void notifyDataSetChangedImg() {
        refreshImages();
    }

    public void notifyDataSetChangedVideo() {
        refreshVideos();
    }

    // ------------------------------------------------------------------ drawing the attachments

    private void refreshAll() {
        refreshImages();
        refreshVideos();
        refreshVoices();
        refreshFiles();
    }

    private void confirmDelete(final Runnable action) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.attachment_delete_confirm_baseview)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        action.run();
                    }
                })
                .create();
        dialog.show();
        if (deleteDialogButtonColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(deleteDialogButtonColor));
        }
    }

    private void remove(final List<MemailFile> list, final MemailFile file, final int type, final View view) {
        confirmDelete(new Runnable() {
            @Override
            public void run() {
                int position = list.indexOf(file);
                if (position < 0) {
                    return;
                }
                if (list == voices) {
                    voiceLengths.remove(position);
                }
                list.remove(position);
                if (isRemote(file) && !TextUtils.isEmpty(file.getId())) {
                    deletedIds.add(file.getId());
                }
                refreshAll();
                if (onAttachmentDeleteListener != null) {
                    onAttachmentDeleteListener.onAttachmentDelete(type, position, view);
                }
            }
        });
    }

    private View thumbCell(final List<MemailFile> list, final MemailFile file, final int type) {
        int size = dp(72);
        FrameLayout cell = new FrameLayout(getContext());
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundColor(getResources().getColor(R.color.color_ccc));
        String path = TextUtils.isEmpty(file.getFilepath()) ? file.getPreview() : file.getFilepath();
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("://")) {
                ImageLoader.getInstance().displayImage(path, iv);
            } else if (type == TYPE_IMAGE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        }
        cell.addView(iv, new FrameLayout.LayoutParams(size, size));
        if (type == TYPE_VIDEO) {
            TextView play = new TextView(getContext());
            play.setText("▶");
            play.setTextColor(getResources().getColor(R.color.white));
            play.setGravity(Gravity.CENTER);
            cell.addView(play, new FrameLayout.LayoutParams(size, size));
        }
        final TextView delete = deleteButton();
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(list, file, type, v);
            }
        });
        cell.addView(delete, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.END));
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMargins(0, dp(6), dp(8), dp(6));
        cell.setLayoutParams(lp);
        return cell;
    }

    private TextView deleteButton() {
        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(getResources().getColor(R.color.white));
        delete.setBackgroundResource(R.drawable.bg_badge_baseview);
        return delete;
    }

    private void refreshImages() {
        imagesRow.removeAllViews();
        for (MemailFile image : images) {
            imagesRow.addView(thumbCell(images, image, TYPE_IMAGE));
        }
        if (iChooseImage != null && !images.isEmpty() && images.size() < MAX_IMAGES) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            add.setTextColor(getResources().getColor(R.color.color_ad));
            add.setBackgroundColor(getResources().getColor(R.color.color_btn_bg));
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iChooseImage.chooseImage();
                }
            });
            LayoutParams lp = new LayoutParams(dp(72), dp(72));
            lp.setMargins(0, dp(6), dp(8), dp(6));
            imagesRow.addView(add, lp);
        }
        ((View) imagesRow.getParent()).setVisibility(images.isEmpty() ? GONE : VISIBLE);
    }

    private void refreshVideos() {
        videosRow.removeAllViews();
        for (MemailFile video : videos) {
            videosRow.addView(thumbCell(videos, video, TYPE_VIDEO));
        }
        ((View) videosRow.getParent()).setVisibility(videos.isEmpty() ? GONE : VISIBLE);
    }

    private View fileRow(final List<MemailFile> list, final MemailFile file, final int type, String text) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(6), 0, dp(6));
        TextView name = new TextView(getContext());
        name.setText(text);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        name.setTextColor(getResources().getColor(R.color.main_text_color));
        row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView delete = deleteButton();
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(list, file, type, v);
            }
        });
        row.addView(delete, new LayoutParams(dp(24), dp(24)));
        return row;
    }

    private void refreshVoices() {
        voicesList.removeAllViews();
        for (int i = 0; i < voices.size(); i++) {
            long seconds = voiceLengths.get(i);
            String text = seconds > 0 ? "♪ " + seconds + "\"" : "♪ " + voices.get(i).getName();
            voicesList.addView(fileRow(voices, voices.get(i), TYPE_VOICE, text));
        }
        voicesList.setVisibility(voices.isEmpty() ? GONE : VISIBLE);
    }

    private void refreshFiles() {
        filesList.removeAllViews();
        for (MemailFile file : attachments) {
            filesList.addView(fileRow(attachments, file, TYPE_FILE, file.getName()));
        }
        filesList.setVisibility(attachments.isEmpty() ? GONE : VISIBLE);
    }
}
