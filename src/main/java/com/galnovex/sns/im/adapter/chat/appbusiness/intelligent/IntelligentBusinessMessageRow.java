/*
 * Renders a smart-schedule chat message as a ScheduleCardView and turns the card's button actions
 * into schedule operations. getView inflates the row and keeps an IntelligentBusinessViewHolder in
 * the view tag. bindView hands the message to the card along with a JsonCallback, and the "action"
 * string in the JSONObject the card sends back picks the branch. A branch may answer the card at
 * once through its ResultCallback2, or create the schedule through the API provider. It may
 * instead open a page and park the callback on ChatActivity as an IntelligentCallback so the card
 * can be answered later.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.intelligent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.IntelligentCallback;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.xy.im.callback.JsonCallback;
import com.galnovex.xy.im.callback.ResultCallback2;
import com.galnovex.xy.im.bean.CalendarAttributes;
import com.galnovex.xy.im.bean.CalendarParticipates;
import com.galnovex.xy.im.bean.CalendarPersonInfos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能日程消息
 */
public class IntelligentBusinessMessageRow extends BaseMessageRow {
    /**
     * The context must be a ChatActivity, because the confirm and card actions cast getContext()
     * to ChatActivity and to Activity.
     */
    public IntelligentBusinessMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener);
    }

    @Override
    public int getRowType() {
        // Uses the enum constant's ordinal as the row type, so reordering MessageEnum constants
        // changes the value this row reports.
        return MessageEnum.BUSINESS_INTELLIGENT_MESSAGE_ENUM.ordinal();
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The layout is inflated and the holder built only for a fresh view. A recycled
        // convertView already carries its holder in the tag, which bindView reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_intelligent_business, parent, false);
            IntelligentBusinessViewHolder viewHolder = new IntelligentBusinessViewHolder(getContext(), convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public View bindView(View convertView, final YYMessage message) {
        Object tag = convertView.getTag();
        // A view with no holder in its tag is returned as is, without binding.
        if (tag == null) {
            return convertView;
        }

        try {
            final IntelligentBusinessViewHolder intelligentBusinessViewHolder = (IntelligentBusinessViewHolder) tag;
            // The callback runs once per card action. Each branch answers, if at all, through
            // labelActionResultListener with the same jsonObject it received, usually after adding
            // code 1.
            intelligentBusinessViewHolder.scheduleLabel.bindMessage(message, new JsonCallback() {
                @Override
                public void onCallback(final JSONObject jsonObject, final ResultCallback2 labelActionResultListener) {

                    // While the adapter listener reports isShowMoreOp, every card action is
                    // ignored and the card gets no result.
                    if (null != chatAdapterOpertionListener && chatAdapterOpertionListener.isShowMoreOp()) {
                        return;
                    }


                    String action = jsonObject.optString("action");

                    // calendarInfo holds a Java object put into the JSONObject, not JSON text.
                    // Anything other than a CalendarAttributes, including a missing key, leaves
                    // calendarAttributes null.
                    Object calendarAttributesTag = jsonObject.opt("calendarInfo");
                    CalendarAttributes calendarAttributes = null;
                    if (calendarAttributesTag instanceof CalendarAttributes) {
                        calendarAttributes = (CalendarAttributes) calendarAttributesTag;
                    }

                    try {
                        // Cancel needs no work, so the card is answered at once with code 1.
                        if ("schedule_cancel".equals(action)) {
                            jsonObject.put("code", 1);
                            labelActionResultListener.onResult(jsonObject);
                        } else if ("schedule_confirm".equals(action)) {
                            /*
                             * 走创建日程接口行程创建，有问题就取后台发的卡片跳转到创建日程详情页面，由用户对日程进行确认编辑后创建
                             */
                            if (!TextUtils.isEmpty(calendarAttributes.getTopic()) && !TextUtils.isEmpty(calendarAttributes.getTime())) {
                                // When both topic and time are present, the schedule is created
                                // directly with the chat group id and no page is opened. The card
                                // is answered only from onSuccess.
                                createSchedule(calendarAttributes, message.getChatGroupId(), new YYIMSimpleCallBack() {
                                    @Override
                                    public void onSuccess(Object participantId) {

                                        try {
                                            // String.valueOf turns a null success value into the
                                            // text "null" rather than failing.
                                            jsonObject.put("fromId",String.valueOf(participantId));
                                            // qzid is read from UserInfoManager's current
                                            // instance, not from the message.
                                            jsonObject.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
                                            jsonObject.put("code", 1);
                                        } catch (JSONException e) {
                                        }

                                        // A JSONException is swallowed, so the card is still
                                        // answered with whatever fields were put before it.
                                        labelActionResultListener.onResult(jsonObject);
                                    }
                                });
                            } else {
                                ((ChatActivity) getContext()).setMessageHandleListener(new IntelligentCallback(labelActionResultListener, jsonObject));
                                // The IntelligentCallback registered just above leaves the card
                                // listener and jsonObject with ChatActivity for a later answer. A
                                // missing topic is filled with the im_meeting string before the
                                // create page opens.
                                if (TextUtils.isEmpty(calendarAttributes.getTopic())) {
                                    calendarAttributes.setTopic(ESNBaseApplication.getContext().getString(R.string.im_meeting));
                                }
                                openCreateSchedulePage(calendarAttributes, message.getChatGroupId());
                            }
                        } else if ("schedule_card".equals(action)) {
                            ((ChatActivity) getContext()).setMessageHandleListener(new IntelligentCallback(labelActionResultListener, jsonObject));
                            // This is the same hand-off as an incomplete confirm, but the topic is
                            // not defaulted here; openCreateSchedulePage sends an empty topic
                            // instead.
                            openCreateSchedulePage(calendarAttributes, message.getChatGroupId());
                        } else if ("schedule_confirm_card".equals(action)) {
                            // Viewing a confirmed card needs the business entity; without it
                            // nothing happens. from_id and qz_id are parsed with safeParseInt and
                            // passed together with the chat group id, chat type and opposite id.
                            YYAppBusinessEntity yyAppBusinessEntity = message.getChatContent().getYyAppBusinessEntity();
                            if (yyAppBusinessEntity != null) {

                                YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewScheduleDetailPage(getContext(),
                                        JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_id()),
                                        JUMPHelper.safeParseInt(yyAppBusinessEntity.getQz_id()),
                                        message.getChatGroupId(),
                                        message.getChat_type(),
                                        message.getOppoId());

                            }

                        } else if ("schedule_select_list_item".equals(action)) {
                            // selectBean must be a CalendarParticipates; any other value drops the
                            // tap with no result.
                            Object userBean = jsonObject.opt("selectBean");
                            if (userBean instanceof CalendarParticipates) {
                                openSelectSeachUserPage(getContext(), jsonObject, (CalendarParticipates) userBean, labelActionResultListener);
                            }
                        } else if ("schedule_select_confirm".equals(action)) {
                            // Confirming a selection is answered at once with code 1. Any action
                            // not matched above is ignored.
                            jsonObject.put("code", 1);
                            labelActionResultListener.onResult(jsonObject);
                        }
                    } catch (Exception e) {
                        // Any failure in a branch, such as a cast of getContext(), is printed, and
                        // the card gets no result.
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            // A failure while casting the tag or binding the card is only logged, and the view is
            // still returned.
            YYIMLogger.d("tag", e.getMessage());
        }
        return convertView;
    }

    /**
     * 打开搜索选人界面
     *
     * @param context   上下文
     * @param jsonObject   参数
     */
    private void openSelectSeachUserPage(final Context context, final JSONObject jsonObject, final CalendarParticipates calendarParticipates,
                                         final ResultCallback2 listener){
        // This timestamp string serves as the selector id. It goes into both the bundle and the
        // startSingleSelectUser registration, so the two share one key.
        final String selectorId = String.valueOf(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_selected_del", false);
        bundle.putInt("model", 65536);
        bundle.putInt("extra_scope", 0);
        bundle.putString("extra_selector_id", selectorId);
        // The participant's name is passed as the initial search string.
        bundle.putString("extra_search_str", calendarParticipates.getName());
        bundle.putInt("extra_select_source_type", 4);


        ContactsSelectHelper contactsSelectHelper = new ContactsSelectHelper();
        // The result callback is registered before the selector page is dispatched. The third
        // argument reads the clock again, so it can differ from selectorId.
        contactsSelectHelper.startSingleSelectUser(4, selectorId, String.valueOf(System.currentTimeMillis()), null, "intent.action.global_search", new ICallback<List<ISelectUser>>() {
            @Override
            public void onResult(final List<ISelectUser> data) {
                // Results are delivered on the UI thread, and only when the context is an
                // Activity. With any other context the callback does nothing.
                if(context instanceof Activity){
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Only the first selected user is used, and a null or empty list sends
                            // no result. For example, if two users come back, only data.get(0) is
                            // reported.
                            if(null != data && data.size() > 0){
                                final CalendarPersonInfos contact = new CalendarPersonInfos();
                                contact.setMemberid(data.get(0).getId());
                                contact.setAvatarUrl(data.get(0).getAvatar());
                                contact.setName(data.get(0).getName());
                                contact.setChecked(true);
                                // The department is a fixed label, not taken from the selected
                                // user.
                                contact.setDepartment("社交协同部门");

                                try {
                                    // The CalendarPersonInfos object itself goes under userBean,
                                    // in the same way selectBean arrived as an object.
                                    jsonObject.put("userBean", contact);
                                } catch (JSONException e) {
                                }

                                listener.onResult(jsonObject);
                            }
                        }
                    });
                }

            }
        });




        // Dispatches SELECT_CONTACTS with the bundle, and the jump callback starts the Intent it
        // receives from the given context.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    @Override
    public boolean isBindCommonView() {
        return false;
    }

    /**
     * 快速创建日程
     *
     * @param schedule
     * @param chatGroupId
     */
    private void createSchedule(CalendarAttributes schedule, String chatGroupId, YYIMCallBack callBack) {
        // Parses time as yyyy-MM-dd HH:mm:ss in the default time zone into epoch milliseconds. A
        // null or unparsable time is printed and leaves startTime at 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long startTime = 0L;
        try {
            startTime = simpleDateFormat.parse(schedule.getTime()).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each participant adds at most one member: the first checked one, or the only one when
        // the list holds exactly one. Null entries are skipped, and duplicates are kept.
        List<String> userList = new ArrayList<>();
        List<CalendarParticipates> participates = schedule.getParticipates();
        if (null != participates && participates.size() > 0) {
            for (CalendarParticipates participate : participates) {
                if(null == participate){
                    continue;
                }
                List<CalendarPersonInfos> infos = participate.getInfos();
                if (null != infos) {
                    for (CalendarPersonInfos member : infos) {
                        if(null == member){
                            continue;
                        }
                        // For example, infos [A unchecked, B checked] adds B, a list of [A
                        // unchecked] alone adds A, and [A unchecked, B unchecked] adds nobody.
                        if (member.isChecked() || infos.size() == 1) {
                            userList.add(member.getMemberid());
                            break;
                        }
                    }
                }
            }
        }

        // Member ids are sent as a String array and the start time stays in milliseconds, whereas
        // openCreateSchedulePage sends seconds. callBack receives the provider's outcome.
        YYIMUIProviderHandler.getInstance().getEsnApieProvider().createSchedule(context, schedule.getTopic(), startTime, userList.toArray(new String[0]), chatGroupId, callBack);
    }


    /**
     * 打开创建日程的页面
     *
     * @param schedule
     * @param chatGroupId
     */
    private void openCreateSchedulePage(CalendarAttributes schedule, String chatGroupId) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long startTime = 0L;
        try {
            // Dividing by 1000 gives seconds, and integer division drops the remainder, so 1700 ms
            // becomes 1. A parse failure leaves 0.
            startTime = simpleDateFormat.parse(schedule.getTime()).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<com.galnovex.chaoke.base.esn.vo.ScheduleUser> scheduleMember = new ArrayList<>();
        List<CalendarParticipates> participates = schedule.getParticipates();
        if (null != participates) {
            // Uses the same pick rule as createSchedule: the first checked person, or the only
            // one. Each pick becomes a ScheduleUser whose member id is parsed to an int by
            // safeParseInt.
            for (CalendarParticipates participate : participates) {
                if (null != participate.getInfos()) {
                    for (CalendarPersonInfos info : participate.getInfos()) {
                        if (info.isChecked() || participate.getInfos().size() == 1) {
                            com.galnovex.chaoke.base.esn.vo.ScheduleUser scheduleUser = new com.galnovex.chaoke.base.esn.vo.ScheduleUser();
                            scheduleUser.setName(info.getName());
                            scheduleUser.setMember_id(JUMPHelper.safeParseInt(info.getMemberid()));
                            scheduleUser.setAvatar(info.getAvatarUrl());
                            scheduleMember.add(scheduleUser);
                            break;
                        }
                    }
                }
            }
        }

        // The page is opened on getContext() cast to Activity, and a null or empty topic is sent
        // as an empty string.
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openCreateSchedulePage(((Activity) getContext()),
                TextUtils.isEmpty(schedule.getTopic()) ? "" : schedule.getTopic(),
                startTime, scheduleMember, chatGroupId, 1, 1);

    }

}
