/*
 * Plain data holder pairing a list of emoticon entities with a long size value and a URL string.
 */
package com.galnovex.sns.im.ui.emoji.data.intenetbean;

import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;

import java.util.List;

public class EmoticonPacketBean {
    public List<EmoticonEntity> collectionList;
    public long size;
    public String url;
}
