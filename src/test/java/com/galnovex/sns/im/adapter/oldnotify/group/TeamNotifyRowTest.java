package com.galnovex.sns.im.adapter.oldnotify.group;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Team notices: a row recycled for a notice without source data keeps nothing of the last one. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TeamNotifyRowTest {

    @Test
    public void aRecycledRowForANoticeWithoutSourceDataIsCleared() {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TeamNotifyRow row = new TeamNotifyRow(list);
        View view = row.getView(null, new FrameLayout(list));
        ESNSrcData apply = new ESNSrcData();
        apply.setType_detail("group_apply");
        apply.setTitle("入群申请");
        apply.setCreated("1500000000");
        row.bindView(view, notice(apply));
        row.bindView(view, notice(null));
        assertEquals("", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.tv_operate).getVisibility());
    }

    private static YYMessage notice(ESNSrcData srcData) {
        YYMessageContent content = new YYMessageContent();
        content.setEsnSrcData(srcData);
        YYMessage message = new YYMessage();
        message.setChatContent(content);
        message.setPid("7");
        return message;
    }
}
