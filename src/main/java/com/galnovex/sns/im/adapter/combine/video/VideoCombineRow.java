package com.galnovex.sns.im.adapter.combine.video;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRow;
import com.galnovex.sns.im.adapter.combine.CombineMessageEnum;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.TimeUtil;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.ToastUtil;

/**
 * Video inside a combined message. The cover comes from the local thumbnail; a tap plays the
 * downloaded file with a player app, as the chat video row does.
 */
public class VideoCombineRow extends BaseCombineRow {

    private final AvatarManager avatarManager;

    public VideoCombineRow(Context context) {
        super(context);
        avatarManager = new AvatarBuild(context).build();
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.combine_video_item, parent, false);
            view.setTag(new VideoCombineHolder(view));
        }
        return view;
    }

    @Override
    public View bindView(View view, final YYCombineMessage message) {
        Object object = view.getTag();
        if (object instanceof VideoCombineHolder && message.getMessageContent() != null) {
            VideoCombineHolder viewHolder = (VideoCombineHolder) object;
            viewHolder.videoSize.setText(FileUtils.bytes2kb(message.getMessageContent().getFileSize()));
            viewHolder.videoDuration.setText(TimeUtil.getMinAndSec(message.getMessageContent().getDuration() * 1000L));
            avatarManager.loadAvatarOnRoute(new ImageLoadEntity(message.getThumPath()), AvatarType.image, viewHolder.videoCover);
            viewHolder.videoCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a video already on disk can be played from here.
                    if (!FileUtils.isFileExist(message.getResPath())) {
                        return;
                    }
                    Intent videoIntent = IMHelper.getVideoFileIntent(message.getResPath());
                    if (videoIntent != null) {
                        try {
                            getContext().startActivity(videoIntent);
                        } catch (Exception e) {
                            ToastUtil.showShort(getContext(), getContext().getString(R.string.im_no_third_app_to_beopen));
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    public int getRowType() {
        return CombineMessageEnum.VIDEO.ordinal();
    }
}
