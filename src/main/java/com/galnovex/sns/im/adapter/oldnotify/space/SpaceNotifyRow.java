/*
 * Builds and fills the list row for a space notification, a row that can carry an operate button.
 * getView inflates the layout once per recycled view and tags it with a holder; bindView fills
 * avatar, title, content and time from the message's source data and decides whether the button
 * shows. A click on the button sends a space-apply acceptance through ESNApiHandler, and the
 * result is reported with a toast or an error tip. Any exception during binding is caught and the
 * view is returned as far as it was filled.
 */
package com.galnovex.sns.im.adapter.oldnotify.space;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.notify.NoticeUtil;
import com.galnovex.sns.im.adapter.oldnotify.BaseNotifyRow;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.util.TimeUtil;

public class SpaceNotifyRow extends BaseNotifyRow {

    public SpaceNotifyRow(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.oldnotify_item_with_operate, parent, false);
            // bindView fills only views carrying this holder tag; others are returned unchanged.
            view.setTag(new SpaceRowViewHolder(view));
        }
        return view;
    }

    @Override
    public View bindView(View convertView, final YYMessage yyMessage) {
        View view = convertView;
        Object obj = view.getTag();
        if (obj instanceof SpaceRowViewHolder) {
            SpaceRowViewHolder holder = (SpaceRowViewHolder) obj;
            try {
                // Declared final because the click listener created below reads it after bindView
                // returns.
                final ESNSrcData srcData = yyMessage.getChatContent()
                        .getEsnSrcData();
                YYUser authorUser = YYIMChatManager.getInstance()
                        .queryUser(String.valueOf(srcData.getAuthorid()));

                // 加载头像
                getAvatarManager().loadAvatarOnRoute(authorUser,
                        AvatarType.user, holder.avatar);

                // Unlike the content, the title is shown as is, without the author's name in
                // front.
                holder.title.setText(srcData.getTitle());
                // The author's name is prefixed only when there is content; both parts use
                // app_text_black. With content the row reads as the name, a space, then the
                // content with its highlight.
                if (!TextUtils.isEmpty(srcData.getContent())) {
                    SpannableStringBuilder ssb = ContentParser
                            .getHighLightString2(
                                    authorUser.getName() + " ",
                                    authorUser.getName(),
                                    getContext().getResources().getColor(
                                            R.color.app_text_black));
                    
                    SpannableStringBuilder ssbContent = ContentParser.getHighLightString2(
                            srcData.getContent(), srcData.getHighlight(),
                            getContext().getResources().getColor(
                                    R.color.app_text_black));
                    
                    ssb.append(ssbContent);
                    holder.content.setText(ssb);
                } else {
                    holder.content.setText("");
                }

                holder.time.setText(TimeUtil.parseTimeDetail(Long
                        .valueOf(srcData.getCreated()) * 1000L));
                
                final boolean showOprate = NoticeUtil.showOperateButton(srcData.getType_detail());
                // The button needs both an operable detail type and a pending state of exactly 0;
                // any other state hides it.
                if(showOprate&&yyMessage.getPendingeState()==0){
                    holder.operate.setVisibility(View.VISIBLE);
                }else{
                    holder.operate.setVisibility(View.GONE);
                }
                
                // The listener is replaced on every bind, so a recycled row's button always acts
                // on the current message's source data.
                holder.operate.setOnClickListener(new AntiFastClickListener() {
                    
                    @Override
                    protected void onValidClick(View paramView) {
                        // Only QZ_APPLY_NEW triggers the request; other detail types that show the
                        // button do nothing on click.
                        if (ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(
                                srcData.getType_detail())) {
                            acceptSpaceApply(srcData, yyMessage.getPid());
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
        return view;
    }

    private void acceptSpaceApply(ESNSrcData srcData, String pid) {
        // Sends the source's from_id and the author id. A success shows the im_agree_success
        // toast, and the Jmodel passed to onCallback goes to HttpResultUtil to show an error by
        // its tip level.
        ESNApiHandler.getInstacne().acceptSpaceApply(srcData.getFrom_id(), srcData.getAuthorid(), new YYResultCallBack() {
            
            @Override
            public void onSuccess(Object result) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.im_agree_success));
            }
            
            @Override
            public void onPreExecute() {
                
            }
            
            @Override
            public void onCallback(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(getContext(), jmodel);
            }
        });
    }

    /**
     * Caches the row's child views, including the operate button, once per inflated layout.
     */
    class SpaceRowViewHolder {
        public SpaceRowViewHolder(View itemView) {
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            operate = (TextView) itemView.findViewById(R.id.tv_operate);
        }

        ImageView avatar;
        TextView title;
        TextView content;
        TextView time;
        TextView operate;
    }
}
