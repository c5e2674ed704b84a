/*
 * Builds the combined list of the past week's messages: group messages that mention the current
 * user, group messages from specially followed members, and one-to-one messages from those
 * members. The work runs on the shared IM thread pool. Group messages in both the mention list and
 * the special list are kept once. The merged list is then sorted by the base class rule and passed
 * to the callback, which the base class turns into a UI update.
 */
package com.galnovex.sns.im.activity.fragment.grade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;

import java.util.List;

public class GradeMessageAllFragment extends GradeMessageBaseFragment {


    @Override
    protected void setEmptyView(ViewGroup contaienr) {
        // Uses the container field set in findView, not the argument, which the base class passes
        // as null; this tab keeps the layout's own empty text.
        listView.setEmptyView(this.contaienr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grade_all_message;
    }

    @Override
    protected void findView(View view) {
        listView = (ListView) view.findViewById(R.id.all_listView);
        contaienr = (ViewGroup) view.findViewById(R.id.all_container);
    }


    @Override
    public void loadData(final YYIMCallBack<List<YYMessage>> yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> specialMembers = IMHelper.getSpecialMembers();
                //群组@我的消息
                List<YYMessage> mChatGroupMessageList = IMHelper.getAtMeChatGroupMessageInWeek();

                //群组包含特别关注成员
                List<YYMessage> chatGroupSpecialMessage = IMHelper.getSpecialChatGroupMessageInWeek(specialMembers);
                // Each mention drops at most one special-member message with the same id, so a
                // message in both lists appears once; e.g. mentions {a,b} and special {b,c} merge
                // to a,b,c.
                for (YYMessage message1 : mChatGroupMessageList) {
                    if (message1 == null)
                        continue;


                    for (YYMessage message2 : chatGroupSpecialMessage) {
                        if (message2 == null)
                            continue;

                        if (message1.get_id().equals(message2.get_id())) {
                            // Removing inside the for-each works only because the break right
                            // after leaves the iterator before it is used again.
                            chatGroupSpecialMessage.remove(message2);
                            break;
                        }
                    }
                }
                mChatGroupMessageList.addAll(chatGroupSpecialMessage);

                //特别关注或者是紧密联系人发的消息
                List<YYMessage> chatSpecialMessage = IMHelper.getSpecialChatMessageInWeek(specialMembers);
                mChatGroupMessageList.addAll(chatSpecialMessage);

                sort(mChatGroupMessageList);
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(mChatGroupMessageList);
                }
            }
        });
    }
}
