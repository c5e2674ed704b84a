/*
 * Shared base for the message tabs. After the subclass finds its list view and empty container,
 * this class creates an adapter for the tab's GradeType, loads data and registers a broadcast
 * receiver whose every broadcast reloads. Subclasses supply loadData, which runs off the main
 * thread and reports through the callback. load then switches to the UI thread, shows the empty
 * view when nothing came back and hands the list to the adapter. Tapping a row opens the chat for
 * that message.
 */
package com.galnovex.sns.im.activity.fragment.grade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.adapter.grade.GradeMessageAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息聚合Fragment基类
 */
public abstract class GradeMessageBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GradeMessageAdapter adapter;
    private MessageReceiver receiver = new MessageReceiver();
    protected ListView listView;
    protected ViewGroup contaienr;

    /**
     * 消息类型
     */
    public enum GradeType {
        Default,//默认普通类型
        GroupTask//任务类型
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        // findView must run first: the adapter is attached to listView, which the subclass assigns
        // there.
        findView(view);
        adapter = new GradeMessageAdapter(getContext(), getGradeType());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        load();
        //receiver
        getFragmentActivity().registerReceiver(this.receiver, getRefrashIntentFilter());
    }

    /**
     * 获取刷新的IntentFilter
     * @return
     */
    protected IntentFilter getRefrashIntentFilter() {
        return new IntentFilter(YYIMDBNotifier.MESSAGE_CHANGE);
    }

    protected void sort(List<YYMessage> list) {
        Collections.sort(list, new Comparator<YYMessage>() {
            @Override
            public int compare(YYMessage lhs, YYMessage rhs) {
                // Messages with status 0 come before all others, and each group is ordered newest
                // date first; e.g. (status 0, date 5), (1, 9), (0, 7) sort to dates 7, 5, 9. All
                // non-zero statuses rank alike.
                if (lhs.getStatus() == 0) {
                    if (rhs.getStatus() == 0) {
                        return lhs.getDate() < rhs.getDate() ? 1 : (lhs.getDate() > rhs.getDate() ? -1 : 0);
                    }
                    return -1;
                }

                if (rhs.getStatus() == 0) {
                    return 1;
                }
                return lhs.getDate() < rhs.getDate() ? 1 : (lhs.getDate() > rhs.getDate() ? -1 : 0);
            }
        });
    }

    private class MessageReceiver extends BroadcastReceiver {
        public MessageReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            load();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //receiver
        getFragmentActivity().unregisterReceiver(this.receiver);
    }

    public void load() {
        loadData(new YYIMSimpleCallBack<List<YYMessage>>() {
            @Override
            public void onSuccess(final List<YYMessage> object) {
                super.onSuccess(object);

                // The callback arrives on a worker thread; if the fragment has no activity any
                // more, the result is dropped.
                if (getFragmentActivity() == null) {
                    return;
                }
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result shows the empty view only while the fragment is
                        // added, yet the adapter still receives the list, null included.
                        if (object == null || object.size() == 0) {
                            if (isAdded()) {
                                setEmptyView(null);
                            }
                        }
                        adapter.setList(object);
                    }
                });
            }
        });
    }

    protected abstract void findView(View view);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        YYMessage message = adapter.getList().get(position);
        // One-to-one chats (chat type "chat") pass -1 instead of the message date as the fourth
        // argument.
        ChatActivity.start(getFragmentActivity(), message.getChatGroupId(), message.getChat_type(), TextUtils.equals(message.getChat_type(), "chat") ? -1L : message.getDate(), 1);
    }

    protected void setEmptyView(ViewGroup contaienr) {

    }

    protected GradeType getGradeType() {
        return GradeType.Default;
    }

    /**
     * 加载数据
     * @param yyimCallBack
     */
    public abstract void loadData(final YYIMCallBack<List<YYMessage>> yyimCallBack);


}
