/*
 * Shows an image entry inside a combined message list, for both still images and GIFs, and routes
 * taps to the matching preview. The constructor builds one AvatarManager that loads images in
 * ARGB_8888. bindView loads the resource path through that manager, toggles the GIF badge, and
 * sets a tap handler. The handler first tries the emoticon preview for stickers. Failing that, and
 * only if the local file exists, it opens the GIF preview or the scrolling image viewer. The
 * scrolling viewer receives the thumbnail's on-screen bounds.
 */
package com.galnovex.sns.im.adapter.combine.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.CombineImageScrollActivity;
import com.galnovex.sns.im.activity.CombineMessageActivity;
import com.galnovex.sns.im.activity.EmoticonPreviewActivity;
import com.galnovex.sns.im.activity.GifImagePreviewActivity;
import com.galnovex.sns.im.adapter.combine.BaseCombineRow;
import com.galnovex.sns.im.adapter.combine.CombineMessageEnum;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;

public class ImageCombineRow extends BaseCombineRow {
    /**
     * Built once per row instance and reused for every bind of this row type.
     */
    private final AvatarManager avatarManager;

    public ImageCombineRow(Context context) {
        super(context);
        avatarManager = new AvatarBuild(context).setRgbMode(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public View getView(View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.combine_image_item, parent, false);
            view.setTag(new ImageCombineHolder(view));
        }
        return view;
    }

    @Override
    public View bindView(View view, final YYCombineMessage yyMessage) {

        Object object = view.getTag();
        if (object instanceof ImageCombineHolder) {
            ImageCombineHolder viewHolder = (ImageCombineHolder) object;
            if (yyMessage.getMessageContent() != null) {
                // The load is requested even when the resource file is absent.
                avatarManager.loadAvatarOnRoute(new ImageLoadEntity(yyMessage.getResPath()), AvatarType.image, viewHolder.image);
                // gifMark may be null, in which case the badge is skipped; otherwise it shows only
                // when JUMPHelper.isGif accepts the file extension.
                if (viewHolder.gifMark != null) {
                    viewHolder.gifMark.setVisibility(JUMPHelper.isGif(yyMessage.getMessageContent().getFileExtension()) ? View.VISIBLE : View.GONE);
                }

                viewHolder.image.setOnClickListener(new AntiFastClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        // This listener is set only when content is non-null, which meets
                        // openEmoticonPreViewPage's unchecked need for content. A true result
                        // means the emoticon preview has started and nothing else should happen.
                        if(openEmoticonPreViewPage(yyMessage)){
                            return;
                        }
                        if (FileUtils.isFileExist(yyMessage.getResPath())) {
                            YYMessageContent yyMessageContent = yyMessage.getMessageContent();
                            String chatGroupId = ((CombineMessageActivity)getContext()).getChatGroupId();
                            if(JUMPHelper.isGif(yyMessageContent.getFileExtension())){
                                //大图时改用本地原图，没有则置空
                                String thumbPath = yyMessage.getResPath();
                                // Files of 512000 bytes or more look for the original download. A
                                // 600000-byte GIF builds its path from the group id, attach id,
                                // type, extension and the DOWNLOAD_ORIGINAL mark. If no file
                                // exists there, the path becomes empty; a smaller GIF keeps the
                                // thumbnail path.
                                if (yyMessageContent.getFileSize() >= 512000L) {
                                    String orgPath = JUMPHelper.getLocalPathByAttachId(chatGroupId, yyMessageContent.getAttachId(),
                                        yyMessageContent.getType(), yyMessageContent.getFileExtension(), MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal());
                                    yyMessage.setResPath(!FileUtils.isFileExist(orgPath) ? "" : orgPath);
                                }
                                // The preview receives the message while its path is temporarily
                                // swapped.
                                GifImagePreviewActivity.start(getContext(), yyMessage, chatGroupId);
                                // The thumbnail path is restored right after start returns, so the
                                // message the list holds keeps it for later binds.
                                yyMessage.setResPath(thumbPath);
                            }else{
                                // The window position and measured size give the viewer the
                                // thumbnail's rectangle, for example 200×150 at (40, 600).
                                final int[] location = new int[2];
                                viewHolder.image.getLocationInWindow(location);
                                int height = viewHolder.image.getMeasuredHeight();
                                int width = viewHolder.image.getMeasuredWidth();

                                Intent intent3 = new Intent(getContext(), CombineImageScrollActivity.class);
                                // The viewer gets the message's pid and id under the keys
                                // "chat_pid" and "curid".
                                intent3.putExtra("chat_pid", yyMessage.getPid());
                                intent3.putExtra("curid", yyMessage.getId());
                                intent3.putExtra("extra_click_image_height", height);
                                intent3.putExtra("extra_click_image_width", width);
                                intent3.putExtra("extra_click_image_left", location[0]);
                                intent3.putExtra("extra_click_image_top", location[1]);
                                intent3.putExtra("extra_click_image_finish", false);
                                intent3.putExtra("extra_click_image_pull_dismiss", true);
                                // The scale type is passed as its enum ordinal, an int.
                                intent3.putExtra("extra_click_image_scale_type", ImageView.ScaleType.CENTER_CROP.ordinal());
                                getContext().startActivity(intent3);
                            }
                        }
                    }
                });

            }
        }
        return view;
    }

    /**
     * 打开预览 ，返回true说明是 组合消息中的是表情
     */
    private boolean openEmoticonPreViewPage(YYCombineMessage yyMessage) {

        // No null check on content here; the caller guarantees it is non-null.
        if (yyMessage.getMessageContent().isSticker()) {
            Intent intent = new Intent(context, EmoticonPreviewActivity.class);
            if (FileUtils.isFileExist(yyMessage.getResPath())) {
                // A local GIF sends its file path as the local path and its attach id as the album
                // path. Another local file goes in the album path, and a missing file falls back
                // to the attach id.
                if(TextUtils.equals(FileUtil.getFileType(yyMessage.getResPath()).toLowerCase(), "gif")){
                    intent.putExtra("emoticon_local_path", yyMessage.getResPath());
                    intent.putExtra("emoticon_album_path", yyMessage.getMessageContent().getAttachId());
                }else{
                    intent.putExtra("emoticon_album_path", yyMessage.getResPath());
                }
            } else {
                intent.putExtra("emoticon_album_path", yyMessage.getMessageContent().getAttachId());
            }
            intent.putExtra("emoticon_album_id", yyMessage.getMessageContent().getAlbumId());
            intent.putExtra("emoticon_name", yyMessage.getMessageContent().getStickerName());
            context.startActivity(intent);
            return true;
        }
        return false;
    }
    @Override
    public int getRowType() {
        // The IMAGE ordinal is the adapter view type and must differ from the other rows' types.
        return CombineMessageEnum.IMAGE.ordinal();
    }
}
