/*
 * Shows only the past week's group messages that mention the current user, loaded on the IM thread
 * pool, sorted by the base rule and handed to the callback.
 */
package com.galnovex.sns.im.activity.fragment.grade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;

import java.util.List;

public class GradeMessageAtMeFragment extends GradeMessageBaseFragment {

    @Override
    protected void setEmptyView(ViewGroup contaienr) {
        // getString needs an attached activity, so a detached fragment skips setting up the empty
        // view.
        if (getActivity() == null){
            return;
        }

        ((TextView) this.contaienr.findViewById(R.id.empty_text)).setText(getString(R.string.im_no_message_at_me));
        listView.setEmptyView(this.contaienr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grade_at_message;
    }

    @Override
    protected void findView(View view) {
        listView = (ListView) view.findViewById(R.id.at_listView);
        contaienr = (ViewGroup) view.findViewById(R.id.at_container);
    }

    @Override
    public void loadData(final YYIMCallBack<List<YYMessage>> yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<YYMessage> mAtChatGroupMessageList = IMHelper.getAtMeChatGroupMessageInWeek();
                // Sorting runs on the worker thread, so the list is already ordered when the base
                // class gives it to the adapter on the UI thread.
                sort(mAtChatGroupMessageList);
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(mAtChatGroupMessageList);
                }
            }
        });
    }
}
