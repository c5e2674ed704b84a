/*
 * Binds a question message: a list of suggested questions, a more link, and an optional
 * leave-a-message row parsed from a hints string. A tap on a question first sends a feedback
 * pass-through with the chosen text, when the model data carries a feedback option, then opens the
 * question's url in a web view or sends the question as chat text. fitListHeight sets the list's
 * height to the sum of its rows. The context given at construction must be an XYAIChatActivityNew
 * for feedback to work.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.adapter.TopQuestionAdapter;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.activity.YrcQuestionActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.FeedbackOption;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionBean;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionListData;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.util.PassThroughUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QuestionItemBase extends BaseChatItem {
    /**
     * Construction context, cast to XYAIChatActivityNew when feedback reads the chat data, and
     * also passed to the list adapter and the leave plugin.
     */
    private Context context9;
    private int lastPosition = -1;
    public QuestionItemBase(Context context) {
        super(context);
        context9 = context;
    }

    @Override
    public void bind(ChatViewHolder holder, final  BaseBean bean) {
        if (holder instanceof QuestionViewHolder) {
            final QuestionBean questionBean = getQuestionBean(bean);
            final QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
            final List<QuestionListData> listData = questionBean.getShowData().getListData();
            if (listData != null && listData.size() > 0) {
                final TopQuestionAdapter adapter = new TopQuestionAdapter(context9, listData);
                viewHolder.questionList.setAdapter(adapter);
                viewHolder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // Feedback is sent before navigation, and only when the model data has a
                        // feedback option.
                        QuestionListData data = listData.get(position);
                            FeedbackOption feedbackOption = questionBean.getModelData().getFeedbackOption();
                            if(feedbackOption != null){
                                String chatlogcol = feedbackOption.getChatlogcol();
                                String contextid = feedbackOption.getContextid();
                                sendFeedback(chatlogcol, contextid, data.getQuestion());
                            }
                        String question = data.getQuestion();
                        String url = data.getUrl();
                        // A row with a url opens it in XYWebViewActivity; otherwise the view's
                        // context must be XYAIChatActivityNew, which sends the question text as a
                        // new chat message.
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(view.getContext(), XYWebViewActivity.class);
                            intent.putExtra("url", url);
                            view.getContext().startActivity(intent);
                        } else {
                            ((XYAIChatActivityNew) view.getContext()).sendText(question);
                        }
                    }
                });
                // The more link shows only for more than three questions, so four rows show it and
                // three hide it; it opens YrcQuestionActivity with the whole bean as an extra.
                if(listData.size()>3){
                    viewHolder.moreQuestion.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.moreQuestion.setVisibility(View.GONE);
                }
                viewHolder.moreQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), YrcQuestionActivity.class);
                        intent.putExtra("data",questionBean);
                        v.getContext().startActivity(intent);
                    }
                });
                fitListHeight(adapter, viewHolder.questionList);
            } else {
                // An empty or missing list clears the adapter and handlers, so a reused holder
                // shows no rows or links from an earlier message.
                viewHolder.questionList.setAdapter(null);
                viewHolder.questionList.setOnItemClickListener(null);
                viewHolder.moreQuestion.setVisibility(View.GONE);
                viewHolder.moreQuestion.setOnClickListener(null);
            }

            String hints = questionBean.getShowData().getHints();
            // hints is split by its first [ ] and ( ) pairs. For "Leave note[tap to
            // write](sceneA)" the button reads "Leave note", the words read "tap to write", and
            // sceneA is passed to the yrc_leave plugin when the words are tapped.
            if(!TextUtils.isEmpty(hints) && hasHintMarkers(hints)){
                viewHolder.leaveLayout.setVisibility(View.VISIBLE);
                int endIndex = hints.indexOf("[");
                final String buttonText = hints.substring(0, endIndex);
                int startIndex = hints.indexOf("[")+1;
                int endIndex1 = hints.indexOf("]");
                final String leaveHint = hints.substring(startIndex, endIndex1);
                int startIndex2 = hints.indexOf("(")+1;
                int endIndex2 = hints.indexOf(")");
                final String leaveScene = hints.substring(startIndex2, endIndex2);
                viewHolder.leaveButton.setText(buttonText);
                viewHolder.leaveWords.setText(leaveHint);
                viewHolder.leaveWords.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through the static listener on XYAIChatActivityNew and passes no
                        // callback.
                        XYAIChatActivityNew.activityResultListener.invokePlugin(context9,"yrc_leave",leaveScene,null);
                    }
                });
            }else {
                viewHolder.leaveLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires both bracket pairs in order, so the substring calls in bind never get a negative or
     * reversed range; "a]b[c](d)" fails because its first ] comes before its first [.
     */
    private static boolean hasHintMarkers(String hints) {
        int open = hints.indexOf("[");
        int paren = hints.indexOf("(");
        return open >= 0 && hints.indexOf("]") > open && paren >= 0 && hints.indexOf(")") > paren;
    }

    /**
     * Builds a feedback request carrying the chosen question, the feedback option's chatlogcol and
     * contextid, and the appcode and tenantid read from the activity's chat data, then sends it
     * with PassThroughUtils without a callback.
     */
    private void sendFeedback(String chatlogcol, String contextid, String chooseQuestion) {
        JSONObject chatData = ((XYAIChatActivityNew)context9).getChatData();
        String appCode = chatData.optString("appcode");
        String tenantId = chatData.optString("tenantid");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bot_chat_url", "/robot/chatrobot/feedback/question");
            jsonObject.put("appcode", appCode);
            jsonObject.put("tenantid", tenantId);
            jsonObject.put("chatlogcol", chatlogcol);
            jsonObject.put("contextid", contextid);
            jsonObject.put("choosequestion", chooseQuestion);
            jsonObject.put("level", "custom");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PassThroughUtils.sendPassThrough(appCode, tenantId, jsonObject, null);
    }

    /**
     * Measures every row unconstrained and sets the list height to their sum plus one divider
     * between each pair: three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
     */
    public void fitListHeight(TopQuestionAdapter adapter, ListView listView){
        if(adapter==null){
            return;
        }
        int totalHeight = 0;
        for(int i=0; i<adapter.getCount(); i++){
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int numOfSpace = adapter.getCount()-1;
        params.height = totalHeight + (listView.getDividerHeight()*(numOfSpace));
        listView.setLayoutParams(params);
    }

    /**
     * Reuses the bean cached on the message, parses the raw message only when none is stored, and
     * stores the bean back for later binds.
     */
    private QuestionBean getQuestionBean(BaseBean data) {
        QuestionBean questionBean = (QuestionBean) data.getMessageBean();
        if (questionBean == null) {
            questionBean = parseQuestionBean(data);
        }
        data.setMessageBean(questionBean);
        return questionBean;
    }

    private static QuestionBean parseQuestionBean(BaseBean data) {
        return new Gson().fromJson(data.getMessage().toString(), QuestionBean.class);
    }
}
