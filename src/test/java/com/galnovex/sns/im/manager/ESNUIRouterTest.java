package com.galnovex.sns.im.manager;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.selrivo.youpu.vo.h5.ScanQrCodeBean;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tapping a work notice: ESNUIRouter opens the page of the notice's type. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ESNUIRouterTest {

    @Test
    public void orderNoticeOpensItsDetailPage() throws Exception {
        ImSignedIn.as("alice", "alice123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ESNSrcData src = new ESNSrcData();
        src.setType_detail(ESNNoticeDetailEnum.U_ORDER.getValue());
        src.setDetail_url("http://127.0.0.1/uorder/detail?id=9");
        YYMessageContent content = new YYMessageContent();
        content.setEsnSrcData(src);
        YYMessage notice = new YYMessage();
        notice.setChatContent(content);

        ESNUIRouter.getInstance().viewPageOnRoute(host, notice);

        Intent opened = shadowOf(host).getNextStartedActivity();
        // the app's web page host (IMManager.viewEsnWebPage) takes the link
        assertEquals("com.selrivo.youpu.scan.WWCaptureActivity", opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/uorder/detail?id=9", ((ScanQrCodeBean) opened.getSerializableExtra("scan_info")).getUrl());
    }
}
