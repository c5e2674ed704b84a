/*
 * Plain data holder carrying one emoticon set entity together with a list of album id strings.
 */
package com.galnovex.sns.im.ui.emoji.data.intenetbean;

import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;

import java.util.List;

public class MarkDownloadedResultBean {

    public EmoticonSetEntity emoticonAlbumInfo;
    public List<String> albumIdList;
}
