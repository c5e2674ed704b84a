/*
 * Extends the intelligent result entity with a list of further result entities, the schedule or
 * meeting matches kept beside its own fields; the list is null until set.
 */
package com.galnovex.sns.im.entity.message;

import java.util.List;

public class YYIntelligentHotWordEntity extends YYIntelligentResultEntity {

    private List<YYIntelligentResultEntity> hotwordEntities;    /** 当前匹配度较高的日程或者会议信息 */

    public List<YYIntelligentResultEntity> getHotwordEntities() {
        return hotwordEntities;
    }

    public void setHotwordEntities(List<YYIntelligentResultEntity> hotwordEntities) {
        this.hotwordEntities = hotwordEntities;
    }
}
