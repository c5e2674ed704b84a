/*
 * Plain data holder with public fields for a total count and a list of emoticon sets.
 */
package com.galnovex.sns.im.ui.emoji.data.intenetbean;

import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;

import java.util.List;

public class DownloadedEmotiocnsResult {
    public int total;
    public List<EmoticonSetEntity> emoticonAlbumList;
}
