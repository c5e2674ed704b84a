package com.galnovex.sns.im.adapter.chat.appbusiness.app;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** App-business cards in a chat: a row recycled from a business card shows a live card's icon. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AppBusinessMessageRowTest {

    @Test
    public void aRecycledRowShowsTheLiveCardsIcon() {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AppBusinessLeftMessageRow row = new AppBusinessLeftMessageRow(chat, null);
        View view = row.getView(null, new FrameLayout(chat));
        row.bindView(view, card("businessMessage"));
        row.bindView(view, card("liveMessage"));
        assertEquals(View.VISIBLE, ((AppBusinessViewHolder) view.getTag()).appIcon.getVisibility());
    }

    private static YYMessage card(String type) {
        YYAppBusinessEntity entity = new YYAppBusinessEntity();
        entity.setExtend_type(type);
        entity.setTitle("周会");
        YYMessageContent content = new YYMessageContent();
        content.setExtend("{}");
        content.setYyAppBusinessEntity(entity);
        YYMessage message = new YYMessage();
        message.setChatContent(content);
        return message;
    }
}
