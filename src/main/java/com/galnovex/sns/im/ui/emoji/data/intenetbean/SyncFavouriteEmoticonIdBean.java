/*
 * Plain data holder for collection id strings, an update flag and a long nextTs value.
 */
package com.galnovex.sns.im.ui.emoji.data.intenetbean;

import java.util.List;

public class SyncFavouriteEmoticonIdBean {
    public boolean hasUpdate;
    public List<String> collectionIds;
    public long nextTs;
}
