package com.galnovex.sns.im.adapter.chat.appbusiness;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;

/**
 * 业务消息卡片（extend_type 为荣誉、荣誉红包雨、荣誉公示、荣誉分享、企业升级等）：
 * 显示业务消息的图标、标题与内容，底部为类别文字；点击在业务网页中打开其 url。
 * 左右两侧只差布局与行类型，由子类给出。
 */
public abstract class BusinessCardMessageRow extends BaseMessageRow {

    private final boolean right;
    private final int labelResId;
    private final int rowType;
    private final AvatarManager avatarManager;

    protected BusinessCardMessageRow(Context context, ChatAdapterOpertionListener listener, boolean right,
                                     int labelResId, int rowType) {
        super(context, listener);
        this.right = right;
        this.labelResId = labelResId;
        this.rowType = rowType;
        avatarManager = new AvatarBuild(context).setAvatarRadius(0).build();
    }

    @Override
    public int getRowType() {
        return rowType;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    right ? R.layout.chat_item_right_card_imui : R.layout.chat_item_left_card_imui, parent, false);
            BusinessCardViewHolder holder = new BusinessCardViewHolder(convertView);
            if (right) {
                holder.initRightView(convertView);
            } else {
                holder.initProgressView(convertView);
            }
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        Object tag = view.getTag();
        if (!(tag instanceof BusinessCardViewHolder)) {
            return view;
        }
        BusinessCardViewHolder holder = (BusinessCardViewHolder) tag;
        final YYAppBusinessEntity entity = yyMessage.getChatContent().getYyAppBusinessEntity();
        if (entity == null) {
            return view;
        }
        holder.title.setText(entity.getTitle());
        holder.content.setText(entity.getContent());
        holder.label.setText(labelResId);
        if (TextUtils.isEmpty(entity.getIcon())) {
            holder.icon.setImageResource(R.drawable.link_default);
        } else {
            avatarManager.loadAvatarOnRoute(new ImageLoadEntity(entity.getIcon()), AvatarType.image, holder.icon);
        }
        holder.container.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (onInterceptChildTouchEvent(yyMessage, true) && !TextUtils.isEmpty(entity.getUrl())) {
                    YYIMUIProviderHandler.getInstance().getEsnPageProvider()
                            .openBusinessWebView(getContext(), "", entity.getUrl(), entity);
                }
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onInterceptChildTouchEvent(yyMessage, false)) {
                    showOpMessageDialog(yyMessage, v);
                }
                return true;
            }
        });
        return view;
    }
}
