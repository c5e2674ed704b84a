/*
 * Renders group, space, tag and system notification rows, which may carry an action button.
 * getView inflates the layout once and stores a holder in its tag. bindView fills the avatar,
 * title, content and time, then shows and labels the button according to the notification's detail
 * type and pending state. A button click dispatches on the same detail type to a request handled
 * by GroupHandler or ESNApiHandler. Results come back through YYResultCallBack, where errors are
 * shown through HttpResultUtil and some successes raise a toast. Any failure while binding clears
 * the row and hides the button.
 */
package com.galnovex.sns.im.adapter.oldnotify.group;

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
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.oldnotify.BaseNotifyRow;
import com.galnovex.sns.im.adapter.oldnotify.NoticeUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.util.TimeUtil;

public class TeamNotifyRow extends BaseNotifyRow {
    public TeamNotifyRow(Context context) {
        super(context);

    }


    @Override
    public View getView(View convertView, ViewGroup parent) {
        //没有使用提供的convertView，重新创建转换视图
        if (convertView == null) {
            // Inflates the layout that includes the operate button, reused by both team and system
            // categories.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.oldnotify_item_with_operate, parent, false);
            TeamRowViewHolder viewHolder = new TeamRowViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public View bindView(View convertView, final YYMessage yyMessage) {
        Object tag = convertView.getTag();
        // Binds only views created by this row type, recognised by their holder tag.
        if (tag instanceof TeamRowViewHolder) {
            TeamRowViewHolder rowViewHolder = (TeamRowViewHolder) tag;
            try {
                final ESNSrcData esnSrcData = yyMessage.getChatContent().getEsnSrcData();
                YYUser contactsModel = YYIMChatManager.getInstance().queryUser(String.valueOf(esnSrcData.getAuthorid()));
                // An author whose id is "0" is treated as the system: it gets a fixed icon, and
                // below its name is not put in front of the content.
                if (contactsModel.getId().equals("0")) {
                    rowViewHolder.avatar.setImageResource(R.drawable.icon_notice_system);
                } else {
                    getAvatarManager().loadAvatarOnRoute(contactsModel, AvatarType.user, rowViewHolder.avatar);
                }
                // The title is set as-is, without any highlight.
                rowViewHolder.title.setText(esnSrcData.getTitle());

                if (!TextUtils.isEmpty(esnSrcData.getContent())) {
                    SpannableStringBuilder highLightString2 = null;
                    if (contactsModel.getId().equals("0")) {//系统通知不拼接作者名
                        highLightString2 = ContentParser.getHighLightString2(esnSrcData.getContent(), esnSrcData.getHighlight(), getContext().getResources().getColor(R.color.app_text_black));
                    } else {
                        // For a normal author, the content reads as the author name and a space,
                        // followed by the content with its highlight text coloured app_text_black.
                        highLightString2 = ContentParser.getHighLightString2(contactsModel.getName() + " ", contactsModel.getName(), getContext().getResources().getColor(R.color.app_text_black));
                        highLightString2.append(ContentParser.getHighLightString2(esnSrcData.getContent(), esnSrcData.getHighlight(), getContext().getResources().getColor(R.color.app_text_black)));
                    }

                    rowViewHolder.content.setText(highLightString2);
                } else {
                    rowViewHolder.content.setText("");
                }
                // Scales created from seconds to milliseconds. A non-numeric value throws and goes
                // to the catch, which clears the row.
                rowViewHolder.time.setText(TimeUtil.parseTimeDetail(Long.valueOf(esnSrcData.getCreated()) * 1000));

                // The && is evaluated before the ?:. The button is visible only when the detail
                // type is one that NoticeUtil accepts and the message's pending state is 0;
                // otherwise it is GONE.
                rowViewHolder.operate.setVisibility(NoticeUtil.showOperateButton(esnSrcData.getType_detail()) &&
                        yyMessage.getPendingeState() == 0 ? View.VISIBLE : View.GONE);
                // A new listener is set on every bind, so a recycled button always acts on the
                // message now bound rather than on an earlier one.
                rowViewHolder.operate.setOnClickListener(new AntiFastClickListener(1000, false) {
                    @Override
                    protected void onValidClick(View v) {
                        if (ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(esnSrcData.getType_detail())) {
                            acceptGroupInvite(esnSrcData, yyMessage.getPid());
                        } else if (ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(esnSrcData.getType_detail())) {
                            // For a plain group apply, the applicant is the notification's author.
                            acceptGroupApply(esnSrcData, yyMessage.getPid(), esnSrcData.getAuthorid());
                        } else if (ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(esnSrcData.getType_detail())) {
                            // For a new-style group apply, the applicant is the invited member id
                            // taken from the nested source data.
                            acceptGroupApply(esnSrcData, yyMessage.getPid(), esnSrcData.getSrcData().getInvited_member_id());
                        } else if (ESNNoticeDetailEnum.TAG_REQUEST_APPROVE_NOTICE.getValue().equals(esnSrcData.getType_detail())) {
                            acceptTagApprove(esnSrcData, yyMessage.getPid());
                        } else if (ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(esnSrcData.getType_detail())) {
                            acceptSpaceApply(esnSrcData, yyMessage.getPid());
                        }
                    }
                });

                // Labels the button to match the action: join for an invite, agree for the three
                // apply kinds, and approve for tag approval.
                if (ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(esnSrcData.getType_detail())) {
                    rowViewHolder.operate.setText(R.string.notify_join);
                } else if (ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(esnSrcData.getType_detail())
                        || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(esnSrcData.getType_detail())
                        || ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(esnSrcData.getType_detail())) {
                    rowViewHolder.operate.setText(R.string.notify_agree);
                } else if (ESNNoticeDetailEnum.TAG_REQUEST_APPROVE_NOTICE.getValue().equals(esnSrcData.getType_detail())) {
                    rowViewHolder.operate.setText(R.string.approve);
                }
            } catch (Exception e) {
                rowViewHolder.avatar.setImageDrawable(null);
                rowViewHolder.title.setText("");
                rowViewHolder.content.setText("");
                rowViewHolder.time.setText("");
                // Hides the button on failure so a broken row offers no action.
                rowViewHolder.operate.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class TeamRowViewHolder {
        ImageView avatar;
        TextView title;
        TextView content;
        TextView time;
        TextView operate;

        public TeamRowViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.avatar);
            title = (TextView) view.findViewById(R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
            time = (TextView) view.findViewById(R.id.tv_time);
            operate = (TextView) view.findViewById(R.id.tv_operate);
        }
    }


    /**
     * Accepts a group invite using the message pid, the source's from_id and its qz_id. Errors are
     * shown by tip level, and nothing further happens on success.
     */
    private void acceptGroupInvite(final ESNSrcData esnSrcData, String pid) {
        GroupHandler.getInstance().acceptGroupInvite(pid, esnSrcData.getFrom_id(), esnSrcData.getQz_id(), new YYResultCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onCallback(Jmodel error) {
                HttpResultUtil.showErrorByTipLevel(getContext(), error);
            }

            @Override
            public void onSuccess(Object obj) {
            }
        });
    }

    /**
     * Approves a group application using from_id, qz_id and the given applicant id. Errors are
     * shown by tip level, and nothing further happens on success.
     */
    private void acceptGroupApply(final ESNSrcData esnSrcData, String pid, int userId) {
        GroupHandler.getInstance().acceptGroupApply(esnSrcData.getFrom_id(), esnSrcData.getQz_id(), userId, new YYResultCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onCallback(Jmodel error) {
                HttpResultUtil.showErrorByTipLevel(getContext(), error);
            }

            @Override
            public void onSuccess(Object obj) {
            }
        });
    }

    private void acceptTagApprove(final ESNSrcData request, String pid) {
        // Sends the message pid together with the whole source data. Success shows the approval
        // toast, and errors are shown by tip level.
        ESNApiHandler.getInstacne().acceptTagApprove(pid, request, new YYResultCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onCallback(Jmodel error) {
                HttpResultUtil.showErrorByTipLevel(getContext(), error);
            }

            @Override
            public void onSuccess(Object obj) {
                UtlsTools.showShortToast(getContext(), getContext().getString(R.string.im_approval_success));
            }
        });
    }

    /**
     * 同意空间申请
     *
     * @param request
     */
    private void acceptSpaceApply(final ESNSrcData request, String pid) {
        // Approves a space application using the source's from_id and author id. Success shows the
        // agree toast, and errors are shown by tip level.
        ESNApiHandler.getInstacne().acceptSpaceApply(request.getFrom_id(), request.getAuthorid(), new YYResultCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onCallback(Jmodel error) {
                HttpResultUtil.showErrorByTipLevel(getContext(), error);
            }

            @Override
            public void onSuccess(Object obj) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.im_agree_success));
            }
        });
    }
}
