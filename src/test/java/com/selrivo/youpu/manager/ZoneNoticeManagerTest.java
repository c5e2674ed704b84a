package com.selrivo.youpu.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** A Youzone push notice without a noticeType is passed over, as an unknown type is. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ZoneNoticeManagerTest {

    @Test
    public void aNoticeWithoutATypeIsIgnored() {
        Map<String, Object> notice = new HashMap<>();
        notice.put("title", "日程提醒");
        ZoneNoticeManager.dispatchNotice(notice);
    }
}
