/*
 * Shows the past week's messages from specially followed members, one-to-one and group messages
 * together, loaded and sorted by the base rule on the IM thread pool. When the list is empty, the
 * container shows an underlined link that opens the follow-recommendation web page supplied by the
 * UI provider.
 */
package com.galnovex.sns.im.activity.fragment.grade;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;

import java.util.List;

public class GradeMessageSpecialFragment extends GradeMessageBaseFragment implements View.OnClickListener {


    @Override
    protected void setEmptyView(ViewGroup contaienr) {
        // Underlines the link and registers this fragment as its click handler each time the empty
        // view is set up.
        TextView linkText = ((TextView) this.contaienr.findViewById(R.id.link));
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkText.setOnClickListener(this);
        listView.setEmptyView(this.contaienr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grade_special_message;
    }

    @Override
    protected void findView(View view) {
        listView = (ListView) view.findViewById(R.id.special_listView);
        contaienr = (ViewGroup) view.findViewById(R.id.special_container);
    }

    @Override
    public void loadData(final YYIMCallBack<List<YYMessage>> yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> specialMembers = IMHelper.getSpecialMembers();
                //特别关注或者是紧密联系人发的消息
                List<YYMessage> mChatMessageList = IMHelper.getSpecialChatMessageInWeek(specialMembers);

                // The group messages are appended after the one-to-one messages as returned; the
                // final order comes only from the sort that follows.
                mChatMessageList.addAll(IMHelper.getSpecialChatGroupMessageInWeek(specialMembers));

                sort(mChatMessageList);
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(mChatMessageList);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The link is the only view wired to this listener, through setEmptyView.
        if (v.getId() == R.id.link) {
            //进入关注推荐的页面
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(getFragmentActivity(), YYIMUIProviderHandler.getInstance().getEsnApieProvider().getFollowEmptyUrl(), 0, 0);
        }
    }
}
