package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The team join request to-do: its text names the applicant, and a tap on the name opens the applicant's profile. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GroupTodoDetailActivityTest {

    @Test
    public void aTapOnTheApplicantsNameOpensTheirProfile() throws Exception {
        ImSignedIn.as("alice", "alice123");
        // carol asks to join alice's reading club, as IMHelper.jumpToTodoDetail opens it
        YYTodoItem request = new YYTodoItem();
        request.setTitle("Join request");
        request.setInnerType("joinGroup");
        request.setContent("Carol Zhang asks to join Reading club");
        request.setBusinessData("{\"highlight\":\"Carol Zhang\",\"applyMemberId\":\"3003\",\"groupId\":\"9002\",\"memberId\":\"3003\",\"qzId\":\"1001\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupTodoDetailActivity.class)
                .putExtra(GroupTodoDetailActivity.EXTRA_TODO_ITEM, request);
        GroupTodoDetailActivity todo = Robolectric.buildActivity(GroupTodoDetailActivity.class, open).setup().get();

        TextView text = todo.findViewById(R.id.tv_content);
        ClickableSpan[] name = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, name.length);
        name[0].onClick(text);

        Intent profile = shadowOf(todo).getNextStartedActivity();
        assertEquals("com.selrivo.youpu.user.UserInfoActivity", profile.getComponent().getClassName());
        assertEquals(3003, profile.getIntExtra(Consts.UserInfo.EXTRA_MEMBER_ID, 0));
    }
}
