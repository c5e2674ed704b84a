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
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * Personal card inside a combined message; a tap opens the carded user's profile (from_id).
 */
public class CardCombineRow extends BaseCombineRow {

    private final AvatarManager avatarManager;

    public CardCombineRow(Context context) {
        super(context);
        avatarManager = new AvatarBuild(context).setDefaultUserIcon().build();
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.combine_card_item, parent, false);
            view.setTag(new BusinessCombineHolder(view));
        }
        return view;
    }

    @Override
    public View bindView(View view, final YYCombineMessage message) {
        Object object = view.getTag();
        if (object instanceof BusinessCombineHolder && message.getMessageContent() != null
                && message.getMessageContent().getYyAppBusinessEntity() != null) {
            BusinessCombineHolder viewHolder = (BusinessCombineHolder) object;
            final YYAppBusinessEntity businessEntity = message.getMessageContent().getYyAppBusinessEntity();
            viewHolder.businessTitle.setText(businessEntity.getTitle());
            viewHolder.businessContent.setText(R.string.recent_card);
            avatarManager.loadAvatarOnRoute(new IUser() {
                @Override
                public String getName() {
                    return businessEntity.getContent();
                }

                @Override
                public String getId() {
                    return businessEntity.getFrom_id();
                }

                @Override
                public String getIcon() {
                    return businessEntity.getIcon();
                }
            }, AvatarType.user, viewHolder.businessIcon);
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedirectHelper.startUserInfo(getContext(), JUMPHelper.safeParseInt(businessEntity.getFrom_id()));
                }
            });
        }
        return view;
    }

    @Override
    public int getRowType() {
        return CombineMessageEnum.CARD.ordinal();
    }
}
