package com.selrivo.youpu.contacts.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.zxing.CaptureActivity;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite page: its entry rows show with their labels, the phone row opens the invitation by phone, and 网页导入 its notice (read whole on its ground) with the scan button, which opens the scanner. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Test
    public void thePhoneRowOpensTheInvitationByPhone() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity invite = Screens.open(InviteActivity.class, new Intent().putExtra("extra_space_id", 1001));
        assertTrue(Screens.texts(invite).toString(), Screens.texts(invite).contains(invite.getString(R.string.contacts_invite_by_phone)));
        View phone = invite.findViewById(R.id.ll_invite_phone);
        assertTrue(phone.isShown() && phone.getHeight() > 0);
        Screens.tap(phone);
        assertEquals(InvitePhoneActivity.class, Screens.follow(invite).getClass());
    }

    @Test
    public void theWebImportRowOpensItsPageWhoseButtonOpensTheScanner() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity invite = Screens.open(InviteActivity.class, new Intent().putExtra("extra_space_id", 1001));
        View web = invite.findViewById(R.id.ll_invite_web);
        assertTrue(web.isShown() && web.getHeight() > 0);
        Screens.tap(web);
        Activity page = Screens.follow(invite);
        assertEquals(InviteWebImportActivity.class, page.getClass());
        assertTrue(Screens.texts(page).toString(), Screens.texts(page).contains(page.getString(R.string.invite_web_notify)));
        TextView scan = page.findViewById(R.id.scan_login_btn);
        assertEquals(page.getString(R.string.scan_qrcode), scan.getText().toString());
        com.selrivo.youpu.app.Taps.pause();
        com.selrivo.youpu.app.Taps.shown(scan);
        assertEquals(CaptureActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWebImportNoticeReadsWholeOnItsGround() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity page = Screens.open(InviteWebImportActivity.class, new Intent());
        TextView notice = page.findViewById(R.id.invite_web_notify);
        View under = notice;
        while (!(under.getBackground() instanceof ColorDrawable)) under = (View) under.getParent();
        int ground = ((ColorDrawable) under.getBackground()).getColor();
        int span = ((Spanned) notice.getText()).getSpans(0, notice.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        assertTrue(contrast(span, ground) >= 4.5); // the coloured 18 characters
        assertTrue(contrast(notice.getCurrentTextColor(), ground) >= 4.5); // the rest
    }

    static double contrast(int a, int b) {
        float la = Color.luminance(a), lb = Color.luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }
}
