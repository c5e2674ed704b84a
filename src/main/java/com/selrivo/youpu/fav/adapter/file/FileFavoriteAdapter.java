/*
 * Renders a favorited file message as a list row. createView inflates the file layout once and
 * stores a FileViewHolder in the view's tag; bindView reads that tag back to fill the name, size,
 * type icon and share badge from the favorite's message content. Tapping the row's container opens
 * the document through FileMessageManager, using the chat id and a file id taken from the
 * favorite's content. bindView expects a view from createView: a view without a FileViewHolder tag
 * is left untouched.
 */
package com.selrivo.youpu.fav.adapter.file;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteRowRenderer;
import com.selrivo.youpu.fav.entity.YYFavoriteExtra;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.sns.im.manager.FileMessageManager;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.YMStringUtils;

public class FileFavoriteAdapter extends FavoriteRowRenderer {

    public FileFavoriteAdapter(Context context){
        super(context);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.favorite_file_item, parent, false);
            view.setTag(new FileViewHolder(view));
        }
        return view;
    }

    @Override
    public void bindView(View view, final YYFavoriteList.Favorite favorite) {
        Object tag = view.getTag();
        if (tag instanceof FileViewHolder) {
            FileViewHolder viewHolder = (FileViewHolder) tag;
            final YYFavoriteExtra extra = favorite.getFavoriteExtra();
            // When the favorite has no extra or no message content, no text, icon or click
            // listener is set here.
            if (extra != null && extra.getMessageContent() != null) {
                // The file name, the inherited keyword and a blue color are passed to
                // YMStringUtils.initStyle, and its styled result is what the row shows.
                viewHolder.fileName.setText(YMStringUtils.initStyle(extra.getMessageContent().getFileName(), keyword, getContext().getResources().getColor(com.galnovex.sns.im.R.color.blue_normal)));
                viewHolder.fileSize.setText(FileUtils.bytes2kb(extra.getMessageContent().getFileSize()));
                viewHolder.fileIcon
                        .setImageResource(FileUtil.getFileIcon(extra.getMessageContent().getFileExtension()));

                // The badge is set in both branches because a recycled row may still show it from
                // an earlier shared file.
                if (!TextUtils.isEmpty(extra.getMessageContent().getFileShareCode())) {// 如果是共享文件
                    viewHolder.fileShareIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.fileShareIcon.setVisibility(View.GONE);
                }

                viewHolder.container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The file id is derived from the extra's content string by
                        // YYFavoriteExtra.getContentPath, not from the message content object.
                        String fileId = YYFavoriteExtra.getContentPath(extra.getContent());
                        String chatId = extra.getChatId();
                        FileMessageManager.openViewDoc(getContext(),
                                chatId, fileId, "", false, extra.getMessageContent());
                    }
                });
            }
        }
    }
}
