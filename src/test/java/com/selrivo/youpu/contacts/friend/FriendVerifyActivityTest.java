package com.selrivo.youpu.contacts.friend;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.data.FriendData;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The friend request's message: the edit dialog's field and 确定 put the user's words in the request. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FriendVerifyActivityTest {

    @Test
    public void theDialogsFieldAndOkSetTheMessage() throws Exception {
        Screens.signIn("alice", "alice123");
        Bundle friend = new Bundle();
        friend.putSerializable(FriendVerifyActivity.EXTRA_FRIENDDATA, new FriendData(3002, null, null, "Bob Li", null, false, null));
        FriendVerifyActivity page = Screens.open(FriendVerifyActivity.class, new Intent().putExtra(FriendVerifyActivity.BUNDLE_FRIENDDATA, friend));
        Taps.pause();
        Taps.shown(page.findViewById(R.id.iv_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Taps.pause();
        TextView cancel = dialog.findViewById(R.id.cancel_btn);
        TextView ok = dialog.findViewById(R.id.confirm_btn);
        assertEquals("取消", cancel.getText().toString());
        assertEquals("确定", ok.getText().toString());

        ((EditText) dialog.findViewById(R.id.et_friend_produce)).setText("Hi Bob, it's Alice");
        Taps.shown(ok);
        assertEquals("Hi Bob, it's Alice", ((TextView) page.findViewById(R.id.tv_produce)).getText().toString());
    }
}
