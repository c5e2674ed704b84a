/*
 * The contract a photo picker host fulfils: it owns the selected media items, the single-select
 * and original-quality flags and the video choice, and it swaps in PhotoFragment screens under a
 * tag.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.sns.im.activity.fragment.PhotoFragment;

import java.util.List;

public interface IPhotoSeclectListener {
    public List<YYMediaItem> getselectItems();

    public boolean isSelected(YYMediaItem mediaItem);

    public void selectedChanged(YYMediaItem mediaItem);

    public boolean isOriginal();

    public void originalChanged();

    public boolean isSingleSelect();

    public void setSelectVideo(boolean select);

    void changeFragment(PhotoFragment photoFragment, String supertag);
}
