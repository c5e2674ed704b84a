package com.galnovex.sns.im.adapter.combine.business;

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
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.message.YYCombineMessage;

/**
 * App business message (share, scheme, light app or url message) inside a combined message. A
 * tap opens the entity's url in the in-app browser.
 */
public class BusinessCombineRow extends BaseCombineRow {

    private final AvatarManager avatarManager;

    public BusinessCombineRow(Context context) {
        super(context);
        avatarManager = new AvatarBuild(context).setAvatarRadius((int) context.getResources().getDimension(R.dimen.padding_4)).build();
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.combine_business_item, parent, false);
            view.setTag(new BusinessCombineHolder(view));
        }
        return view;
    }

    @Override
    public View bindView(View view, YYCombineMessage message) {
        Object object = view.getTag();
        if (object instanceof BusinessCombineHolder && message.getMessageContent() != null
                && message.getMessageContent().getYyAppBusinessEntity() != null) {
            BusinessCombineHolder viewHolder = (BusinessCombineHolder) object;
            final YYAppBusinessEntity businessEntity = message.getMessageContent().getYyAppBusinessEntity();
            viewHolder.businessTitle.setText(businessEntity.getTitle());
            viewHolder.businessContent.setText(businessEntity.getContent());
            avatarManager.loadAvatarOnRoute(new ImageLoadEntity(businessEntity.getIcon()), AvatarType.image, viewHolder.businessIcon);
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedirectHelper.startWebBrowser(getContext(), businessEntity.getUrl(), false);
                }
            });
        }
        return view;
    }

    @Override
    public int getRowType() {
        return CombineMessageEnum.BUSINESS.ordinal();
    }
}
