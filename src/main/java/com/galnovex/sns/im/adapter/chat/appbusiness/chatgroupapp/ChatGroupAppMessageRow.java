/*
 * Renders a group app message as a title followed by one line per key/value pair, each line with a
 * colored dot. The pairs come from a localized message template when the entity has a template id
 * and i18n data, and otherwise from the showTextArray field of the entity's custom data. Titles
 * are measured so that every line's title column gets the same width. A tap on the container opens
 * a schedule page, an applet or a resolved web URL, depending on the entity, and records click and
 * view events. Subclasses supply the layout, the row type and the two text colors.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.chatgroupapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.messageTemplate.KeyValueMessageTemplate;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.MessageTemplateManager;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群应用消息
 *
 */
public abstract class ChatGroupAppMessageRow extends BaseMessageRow {
    /**
     * Dot drawables picked in turn by the JSON object's position, wrapping after four.
     */
    int[] images = new int[]{R.drawable.img_circle_green , R.drawable.img_circle_yellow , R.drawable.img_circle_red , R.drawable.img_circle_blue};

    protected abstract int getRowTitleColor();

    protected abstract int getRowContentColor();

    public ChatGroupAppMessageRow(Context context, ChatAdapterOpertionListener opertionListener) {
        super(context, opertionListener);
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        Object tag = view.getTag();
        if (tag != null) {
            try {
                final ChatGroupAppViewHolder viewHolder = (ChatGroupAppViewHolder) tag;
                // Group app messages are never offered for sharing.
                setCanShare(false ,viewHolder);
                final YYAppBusinessEntity appBusinessEntity = yyMessage.getChatContent().getYyAppBusinessEntity();
                String templateId = appBusinessEntity.getTemplateId();
                HashMap<String, String> i18nData = appBusinessEntity.getI18nData();
                JSONArray customJsonArray = null;

                // Template route: when a template is built, its array replaces the custom data,
                // and its title replaces the entity title only if it is non-empty.
                if (!TextUtils.isEmpty(templateId) && i18nData != null) {
                    KeyValueMessageTemplate keyValueTemplate = MessageTemplateManager.buildKeyValueJsonString(templateId, i18nData);
                    if (keyValueTemplate != null) {
                        customJsonArray = keyValueTemplate.getJsonArray();
                        if (!TextUtils.isEmpty(keyValueTemplate.getTitle())) {
                            appBusinessEntity.setTitle(keyValueTemplate.getTitle());
                        }
                    }
                }
                // Fallback used when there is no template id, no i18n data, no template built, or
                // the template gave no array.
                if (customJsonArray == null) {
                    JSONObject customDataJson = appBusinessEntity.getCustomDataJson();
                    if (customDataJson != null) {
                        customJsonArray = customDataJson.optJSONArray("showTextArray");
                    }
                }
                // Cleared first because a recycled view still holds the lines from its previous
                // message.
                viewHolder.contentContainerLl.removeAllViews();
                int maxTitleWidth = 0;
                List<TextView> tvList = new ArrayList<>();

                //动态生成
                if (customJsonArray != null) {
                    JSONObject itemJsonObject = null;
                    String titleKey = null;
                    String contentValue = null;
                    int index = 0;
                    // index grows once per JSON object, not once per key, so every key of the same
                    // object gets the same dot; for example, the sixth object has index 5 and 5 %
                    // 4 = 1, so it uses the second drawable.
                    for (int i = 0; i < customJsonArray.length(); i++, index++) {
                        View itemView = null;
                        itemJsonObject = customJsonArray.optJSONObject(i);
                        Iterator<String> iterator = itemJsonObject.keys();

                        // Each key in an object becomes its own line, so an object with three keys
                        // adds three lines.
                        while (iterator.hasNext()){
                            titleKey = iterator.next();
                            itemView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_chat_group_content_row,
                                    viewHolder.contentContainerLl, false);

                            TextView tvLineTitle = itemView.findViewById(R.id.tv_line_title);
                            tvLineTitle.setTextColor(getRowTitleColor());
                            tvLineTitle.setText(titleKey);

                            // measure(0, 0) passes an UNSPECIFIED spec, so the measured width is
                            // the text's natural width, which is then used to track the widest
                            // title.
                            tvLineTitle.measure(0, 0);
                            if (maxTitleWidth <= tvLineTitle.getMeasuredWidth()) {
                                maxTitleWidth = tvLineTitle.getMeasuredWidth();
                            }
                            tvList.add(tvLineTitle);

                            TextView tvLineContent = itemView.findViewById(R.id.tv_line_content);
                            tvLineContent.setTextColor(getRowContentColor());
                            contentValue = itemJsonObject.optString(titleKey);
                            tvLineContent.setText(contentValue);

                            ImageView ivCircle = itemView.findViewById(R.id.iv_circle);
                            ivCircle.setImageResource(images[index % images.length]);

                            viewHolder.contentContainerLl.addView(itemView);
                        }
                    }
                }

                //统一各行标题的宽度
                for (TextView ltView : tvList) {
                    // Giving every title the widest measured width lines up the value column
                    // across all lines; when the array is empty or missing, the list is empty and
                    // nothing changes.
                    ltView.getLayoutParams().width = maxTitleWidth;
                }

                // Set after the template step so that a template title, when present, is the one
                // shown.
                viewHolder.title.setText(appBusinessEntity.getTitle());

                viewHolder.conatiner.setOnClickListener(new AntiFastClickListener() {

                    @Override
                    protected void onValidClick(View v) {
                        // Nothing opens and nothing is recorded unless onInterceptChildTouchEvent
                        // returns true for this message.
                        if (onInterceptChildTouchEvent(yyMessage, false)) {
                            // A from type equal to "25" opens the schedule detail page using the
                            // parsed from and group ids together with the chat's group, type and
                            // peer ids.
                            if (String.valueOf(25).equals(appBusinessEntity.getFrom_type())) {
                                YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewScheduleDetailPage(getContext()
                                        ,JUMPHelper.safeParseInt(appBusinessEntity.getFrom_id()),JUMPHelper.safeParseInt(appBusinessEntity.getQz_id())
                                        ,yyMessage.getChatGroupId(),yyMessage.getChat_type(),yyMessage.getOppoId());
                            } else {
                                // Otherwise an applet URL takes precedence over a plain URL, and
                                // when neither is set no page opens, although the events below are
                                // still recorded.
                                if (!TextUtils.isEmpty(appBusinessEntity.getMiniProgramUrl())) {
                                    YYIMUIProviderHandler.getInstance().getEsnApieProvider().openApplet(appBusinessEntity.getFrom_type(),
                                            appBusinessEntity.getQz_id(), appBusinessEntity.getMiniProgramUrl(), appBusinessEntity.getCustomData());
                                } else if (!TextUtils.isEmpty(appBusinessEntity.getUrl())) {
                                    // The plain URL is resolved asynchronously: on success the
                                    // returned string is opened in the business web view, and on
                                    // failure the error text is shown as a toast.
                                    ESNUIRouter.getInstance().getThridAppUrl(IMHelper.getQzid(appBusinessEntity.getQz_id()), appBusinessEntity.getUrl(), yyMessage.getChatGroupId(),
                                            yyMessage.getChat_type(), new YYIMCallBack<String>() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebView(getContext() ,"" , s , null);
                                                }

                                                @Override
                                                public void onError(int i, String s) {
                                                    ToastUtil.showShortToast(getContext(), s);
                                                }

                                                @Override
                                                public void onProgress(int i, String s) {

                                                }
                                            });
                                }
                            }
                            //收集数据
                            DataCollectionManager.getInstance().batchCollectionData(appBusinessEntity.getFrom_type(), "click", appBusinessEntity.getFrom_id(), "message|chat_message");
                            // A click and a view event are both recorded, whichever branch above
                            // was taken.
                            DataCollectionManager.getInstance().batchCollectionData(appBusinessEntity.getFrom_type(), "view", appBusinessEntity.getFrom_id(), "message|chat_message");
                        }
                    }
                });

            } catch (Exception e) {
                // Any exception during binding is only printed, so the view is returned with
                // whatever was bound before the failure.
                e.printStackTrace();
            }
        }
        return view;
    }
}
