/*
 * Plain data holder for two id lists, an update flag and a long nextTs value.
 */
package com.galnovex.sns.im.ui.emoji.data.intenetbean;

import java.util.List;

public class SyncEmoticonListBean {
    public List<String> defaultIdList;
    public List<String> albumIdList;
    public boolean hasUpdate;
    public long nextTs;
}
