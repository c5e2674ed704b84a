/*
 * Shows a GIF-style image entry inside a combined message list and opens a preview when it is
 * tapped. getView inflates the layout once and stores an ImageCombineHolder in the view's tag.
 * bindView reads that holder back, loads the local resource file into the image, and attaches a
 * tap handler. The tap does nothing unless the file exists locally. A sticker opens the emoticon
 * preview; anything else opens the GIF preview with the hosting activity's chat group id.
 */
package com.galnovex.sns.im.adapter.combine.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.CombineMessageActivity;
import com.galnovex.sns.im.activity.EmoticonPreviewActivity;
import com.galnovex.sns.im.activity.GifImagePreviewActivity;
import com.galnovex.sns.im.adapter.combine.BaseCombineRow;
import com.galnovex.sns.im.adapter.combine.CombineMessageEnum;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.util.common.FileUtils;

import java.io.File;

public class GifImageCombineRow extends BaseCombineRow {

    public GifImageCombineRow(Context context) {
        super(context);
    }

    @Override
    public View getView(View view, ViewGroup parent) {

        // A recycled view already carries its holder, so inflation and holder creation happen only
        // for a new view.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.combine_gif_image_item, parent, false);
            view.setTag(new ImageCombineHolder(view));
        }
        return view;
    }

    @Override
    public View bindView(View view, final YYCombineMessage yyMessage) {

        // This relies on getView having set the tag; a view with any other tag is returned without
        // being bound.
        Object object = view.getTag();
        if (object instanceof ImageCombineHolder) {
            ImageCombineHolder viewHolder = (ImageCombineHolder) object;
            if (yyMessage.getMessageContent() != null) {
                if (FileUtils.isFileExist(yyMessage.getResPath())) {
                    viewHolder.image.setImageURI(Uri.fromFile(new File(yyMessage.getResPath())));
                } else {
                    // Clearing is needed because a recycled view would otherwise keep showing the
                    // previous message's image.
                    viewHolder.image.setImageURI((Uri) null);
                }

                viewHolder.image.setOnClickListener(new AntiFastClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        // File existence is checked again at tap time rather than reusing the
                        // result from binding.
                        if (FileUtils.isFileExist(yyMessage.getResPath())) {
                            if (!openEmoticonPreViewPage(v.getContext(), yyMessage)) {
                                    // The cast requires this row's context to be a
                                    // CombineMessageActivity; any other context throws
                                    // ClassCastException.
                                    GifImagePreviewActivity.start(getContext(), yyMessage, ((CombineMessageActivity) getContext()).getChatGroupId());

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
    private boolean openEmoticonPreViewPage(Context context, YYCombineMessage yyMessage) {

        // Returns false for null content or a non-sticker, which tells the caller to fall back to
        // the GIF preview.
        if (yyMessage.getMessageContent() != null && yyMessage.getMessageContent().isSticker()) {
            Intent intent = new Intent(context, EmoticonPreviewActivity.class);
            if (FileUtils.isFileExist(yyMessage.getResPath())) {
                intent.putExtra("emoticon_album_path", yyMessage.getResPath());
            } else {
                // Without a local file, the attach id is sent under the same album path key.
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
        // The enum ordinal serves as the adapter view type, so reordering CombineMessageEnum
        // changes this value.
        return CombineMessageEnum.GIF_IMAGE.ordinal();
    }
}
