package com.galnovex.sns.im.adapter.combine.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.BaseCombineRow;
import com.galnovex.sns.im.adapter.combine.CombineMessageEnum;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.util.message.UrlUtils;

/**
 * Shared link inside a combined message; tapping opens the link in the in-app browser.
 */
public class ShareCombineRow extends BaseCombineRow {

    private final AvatarManager avatarManager;

    public ShareCombineRow(Context context) {
        super(context);
        avatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources().getDimension(R.dimen.padding_4)).build();
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.combine_share_item, parent, false);
            view.setTag(new ShareCombineHolder(view));
        }
        return view;
    }

    @Override
    public View bindView(View view, YYCombineMessage message) {
        Object object = view.getTag();
        if (object instanceof ShareCombineHolder && message.getMessageContent() != null) {
            ShareCombineHolder viewHolder = (ShareCombineHolder) object;
            final YYMessageContent content = message.getMessageContent();
            viewHolder.shareTitle.setText(content.getShareTitle());
            viewHolder.shareDesc.setText(content.getShareDesc());
            avatarManager.loadAvatarOnRoute(new ImageLoadEntity(UrlUtils.plusProtal(content.getShareImageUrl())), AvatarType.image, viewHolder.shareImage);
            viewHolder.shareContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedirectHelper.startWebBrowser(getContext(), content.getShareUrl(), false);
                }
            });
        }
        return view;
    }

    @Override
    public int getRowType() {
        return CombineMessageEnum.SHARE.ordinal();
    }
}
