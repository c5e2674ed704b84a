/*
 * Builds and fills the list row for a micropost notification. getView inflates the row layout only
 * when no recycled view is given and stores a view holder as its tag. bindView later reads that
 * tag and fills the avatar, title, content and time from the message's source data. When the
 * message carries a notice with a template id, the built template's title, content and highlight
 * are written into that source-data object before anything is shown, so the template text takes
 * precedence over the original.
 */
package com.galnovex.sns.im.adapter.oldnotify.micropost;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.oldnotify.BaseNotifyRow;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.esnnotify.ESNNotice;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.messageTemplate.WorkNotificationMessageTemplate;
import com.galnovex.sns.im.manager.MessageTemplateManager;
import com.galnovex.sns.im.util.TimeUtil;

public class MicropostNotifyRow extends BaseNotifyRow {

    public MicropostNotifyRow(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without attaching it, which is left to the list.
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.oldnotify_item_memail, parent, false);
            // The holder tag is what bindView checks for, so a view inflated elsewhere without it
            // is never filled.
            view.setTag(new MicropostRowViewHolder(view));
        }
        return view;
    }

    @Override
    public View bindView(View convertView, YYMessage yyMessage) {
        View view = convertView;
        Object obj = view.getTag();
        // A convert view without this holder is returned untouched.
        if (obj instanceof MicropostRowViewHolder) {
            MicropostRowViewHolder holder = (MicropostRowViewHolder) obj;
            // Any exception here is caught. The title, content and time are then cleared, and the
            // view is still returned.
            try {
                ESNSrcData srcData = yyMessage.getChatContent()
                        .getEsnSrcData();
                // The author id is converted to a string for the user lookup. If no user comes
                // back, the later getName call throws and the catch below blanks the row.
                YYUser authorUser = YYIMChatManager.getInstance()
                        .queryUser(String.valueOf(srcData.getAuthorid()));

                // 加载头像
                getAvatarManager().loadAvatarOnRoute(authorUser,
                        AvatarType.user, holder.avatar);

                ESNNotice notice = yyMessage.getChatContent().getEsnNotice();
                if (notice != null) {
                    // The template path runs only for a non-empty template id; with no notice, no
                    // id or a null template, the source data's own title and content stay as they
                    // are.
                    if (!TextUtils.isEmpty(notice.getTemplateId())) {
                        WorkNotificationMessageTemplate template = MessageTemplateManager
                                .buildWorkNotificationMessage(
                                        notice.getTemplateId(),
                                        notice.getI18nData());
                        if (template != null) {
                            srcData.setTitle(template.getTitle());
                            srcData.setContent(template.getContent());

                            // An empty template highlight leaves the existing highlight in place
                            // rather than clearing it.
                            if (!TextUtils.isEmpty(template.getHightlight()))
                                srcData.setHighlight(template.getHightlight());
                        }
                    }
                }

                // The author's name plus a trailing space is the text and the name alone is the
                // highlighted part, coloured blue_normal, so the title always starts with the
                // name.
                SpannableStringBuilder ssb = ContentParser
                        .getHighLightString2(
                                authorUser.getName() + " ",
                                authorUser.getName(),
                                getContext().getResources().getColor(
                                        R.color.blue_normal));
                // The title is appended after the name only when present, so an empty title leaves
                // just the name.
                if (!TextUtils.isEmpty(srcData.getTitle())) {
                    ssb.append(srcData.getTitle());
                }

                holder.title.setText(ssb);

                // The content view is cleared when there is no content.
                if (!TextUtils.isEmpty(srcData.getContent())) {
                    SpannableStringBuilder content = ContentParser
                            .getHighLightString2(
                                    srcData.getContent(),
                                    srcData.getHighlight(),
                                    getContext().getResources().getColor(
                                            R.color.blue_normal));
                    holder.content.setText(content);
                } else {
                    holder.content.setText("");
                }
                // created is taken as seconds and scaled to milliseconds, e.g. 1500000000 becomes
                // 1500000000000.
                holder.time.setText(TimeUtil.parseTimeDetail(Long
                        .valueOf(srcData.getCreated()) * 1000L));
            } catch (Exception e) {
                holder.title.setText("");
                holder.content.setText("");
                holder.time.setText("");
            }
        }
        return view;
    }

    /**
     * Caches the row's child views once per inflated layout so each bind avoids repeated
     * findViewById lookups.
     */
    class MicropostRowViewHolder {
        public MicropostRowViewHolder(View itemView) {
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            srccontent = (TextView) itemView.findViewById(R.id.tv_src);
        }

        ImageView avatar;
        TextView title;
        TextView content;
        TextView time;
        TextView srccontent;
    }
}
