/*
 * Caches the child views of a file favorite row so FileFavoriteAdapter can fill them on every bind
 * without repeating findViewById lookups; one holder is created per inflated row and kept in the
 * row's tag.
 */
package com.selrivo.youpu.fav.adapter.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteViewHolder;

public class FileViewHolder extends FavoriteViewHolder{

    public ImageView fileIcon;
    public ImageView fileShareIcon;
    public TextView fileName;
    public TextView fileSize;
    /**
     * The view that receives the row's click listener in FileFavoriteAdapter.
     */
    public View container;

    public FileViewHolder(View view) {
        super(view);
        fileIcon = (ImageView)view.findViewById(R.id.file_icon);
        fileShareIcon = (ImageView)view.findViewById(R.id.file_share_icon);
        fileName = (TextView)view.findViewById(R.id.file_name);
        fileSize = (TextView)view.findViewById(R.id.file_size);
        container = view.findViewById(R.id.container);
    }
}
