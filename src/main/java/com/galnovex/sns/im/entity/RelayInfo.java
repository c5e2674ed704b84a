/*
 * Holds one group relay (solitaire): its limits, timestamps, texts, creator, group, participant
 * count and entry list. It extends the data-binding BaseObservable, so the @Bindable getters can
 * be bound from layouts. Each entry is a nested SolitaireListBean. clone returns a copy whose
 * entry list is a new ArrayList of cloned entries, so the copy's list can be changed without
 * changing the source object's list.
 */
package com.galnovex.sns.im.entity;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.galnovex.sns.im.log.YYIMLogger;

import java.util.ArrayList;
import java.util.List;

public class RelayInfo extends BaseObservable implements Cloneable {

    /**
     * Tag for log output; the nested SolitaireListBean also uses it when its clone fails.
     */
    private static final String TAG = "RelayInfo";

    private int maxLength;// 每行最大字数限制
    private boolean contentRepeatable;// 接龙文字是否可重复
    private int maxUsers;// 接龙人数限制
    private boolean userRepeatable;// 是否允许同一人多次接龙
    private long createTs;// 创建时间
    private long expireTs;// 接龙结束时间戳
    private String example;// 接龙示例
    private String title;// 接龙标题
    private String description;// 接龙描述
    private String creator;// 创建者
    private String groupId;// 接龙所属群id
    private int participantCount;// 参与接龙人数
    private List<SolitaireListBean> solitaireList;// 接龙列表

    private String solitaireId;// 接龙id

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSolitaireId() {
        return solitaireId;
    }

    public void setSolitaireId(String solitaireId) {
        this.solitaireId = solitaireId;
    }

    public long getCreateTs() {
        return createTs;
    }

    public void setCreateTs(long createTs) {
        this.createTs = createTs;
    }

    @Bindable
    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public long getExpireTs() {
        return expireTs;
    }

    public void setExpireTs(long expireTs) {
        this.expireTs = expireTs;
    }

    @Bindable
    public int getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public boolean isContentRepeatable() {
        return contentRepeatable;
    }

    public void setContentRepeatable(boolean contentRepeatable) {
        this.contentRepeatable = contentRepeatable;
    }

    public boolean isUserRepeatable() {
        return userRepeatable;
    }

    public void setUserRepeatable(boolean userRepeatable) {
        this.userRepeatable = userRepeatable;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Bindable
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Object.clone copies the scalar and String fields first, then solitaireList is rebuilt. The
     * copy always gets a fresh ArrayList, even when the source list is null or empty. Null entries
     * are skipped, so a source list [a, null, b] becomes [copy of a, copy of b], with size 2
     * instead of 3. If super.clone throws, the error is logged and null is returned, so callers
     * must handle a null result.
     */
    @Override
    public RelayInfo clone() {
        RelayInfo relayInfo = null;
        try {
            relayInfo = (RelayInfo) super.clone();
            // super.clone copied the list reference, so it is read here, before being replaced, so
            // that the loop walks the source entries while the copy gets its own list.
            List<SolitaireListBean> solitaireList = relayInfo.solitaireList;
            relayInfo.solitaireList = new ArrayList<>();
            if (solitaireList != null && solitaireList.size() > 0) {
                for (SolitaireListBean itemInfo : solitaireList) {
                    if (itemInfo == null) {
                        continue;
                    }
                    // Each entry copy comes from Object.clone, so its String fields are shared
                    // references, but setters on the copy do not change the original entry.
                    SolitaireListBean itemCopy = (SolitaireListBean) itemInfo.clone();
                    relayInfo.solitaireList.add(itemCopy);
                }
            }
        } catch (CloneNotSupportedException e) {
            YYIMLogger.e(TAG, "clone error", e);
        }
        return relayInfo;
    }

    @Bindable
    public List<SolitaireListBean> getSolitaireList() {
        return solitaireList;
    }

    public void setSolitaireList(List<SolitaireListBean> solitaireList) {
        this.solitaireList = solitaireList;
    }

    public static class SolitaireListBean extends BaseObservable implements Cloneable {
        private String id;
        private String content;
        private String creator;

        public SolitaireListBean() {
        }

        public SolitaireListBean(String id, String content, String creator) {
            this.id = id;
            this.content = content;
            this.creator = creator;
        }

        @Bindable
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Bindable
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Bindable
        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        /**
         * Fields are copied by reference through Object.clone. On CloneNotSupportedException the
         * error is logged with the outer class's tag and null is returned.
         */
        @Override
        public Object clone() {
            Object object = null;
            try {
                object = super.clone();
            } catch (CloneNotSupportedException e) {
                YYIMLogger.e(TAG, "clone error", e);
            }
            return object;
        }
    }
}
