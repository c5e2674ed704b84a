package com.selrivo.youpu.app.announce;

import android.content.Context;
import android.content.Intent;

/**
 * 从消息、H5 和公告列表打开的公告详情，即 AnnounceDetailActivity（extras：announce_id、qz_id）
 */
public class AnnounceDetail2Activity extends AnnounceDetailActivity {

    public static void startDetail(Context context, int announceId, String qzId) {
        Intent intent = new Intent(context, AnnounceDetail2Activity.class);
        intent.putExtra("announce_id", announceId);
        intent.putExtra("qz_id", qzId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
