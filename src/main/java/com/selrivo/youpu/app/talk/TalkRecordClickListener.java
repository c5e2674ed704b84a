package com.selrivo.youpu.app.talk;

import com.galnovex.chaoke.base.esn.vo.TalkRecord;

/**
 * 通话记录列表中呼叫按钮的点击回调
 */
public interface TalkRecordClickListener {

    /**
     * @param record   被点击的通话记录
     * @param position 记录在列表中的位置
     */
    void onRecordCallClick(TalkRecord record, int position);
}
