/*
 * Lists the locally stored public accounts and keeps the list current while the fragment is
 * resumed. initView binds the views and calls init, which sets up the empty view with a search
 * button, the adapter, and tap and long-press handlers. onResume reloads the list on a worker
 * thread and registers a receiver for PUB_ACCOUNT_CHANGE broadcasts, each of which reloads it
 * again. onPause unregisters that receiver, so the two calls must stay paired. A tap opens the
 * account's chat, and a long press on a subscribed account offers to remove it.
 */
package com.galnovex.sns.im.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.MultiSearchActivity;
import com.galnovex.sns.im.adapter.PubAccountAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.List;

public class PubAccountFragment extends BaseFragment {

    private ListView listView;
    private View emptyView;
    private TextView emptyMsg;
    private View emptyBtn;

    private PubAccountAdapter adapter;
    /**
     * One receiver instance is reused for every resume and pause, so register and unregister
     * always act on the same object.
     */
    private PubAccountReceiver receiver = new PubAccountReceiver();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pub_account;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView) {
        listView = (ListView) rootView.findViewById(R.id.pub_account_list);
        emptyView = rootView.findViewById(R.id.list_empty_view);
        emptyMsg = (TextView) rootView.findViewById(R.id.empty_msg);
        emptyBtn = rootView.findViewById(R.id.empty_search_btn);
        init();
    }

    private void init() {
        emptyMsg.setText(getResources().getString(R.string.empty_pubaccount));
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getFragmentActivity(), MultiSearchActivity.class);
                // The SEARCH_INTENT value 2 is passed to MultiSearchActivity as it stands.
                intent.putExtra("SEARCH_INTENT", 2);
                getFragmentActivity().startActivity(intent);
            }
        });
        // The list shows emptyView whenever the adapter reports no items.
        listView.setEmptyView(emptyView);
        adapter = new PubAccountAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChatPage(adapter.getItem(position).getAccountId());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final YYPubAccount account = adapter.getItem(position);
                // Only subscribed accounts get the removal dialog. Returning true consumes every
                // long press, so no item click follows it.
                if (account.isSubscribeAccount()) {
                    unfollowPubAccountDialog(account.getAccountId(), account.getName());
                }
                return true;
            }
        });
    }

    private void unfollowPubAccountDialog(final String accountId, String accountName) {
        new CustomDialog.Builder(getFragmentActivity())
                .setTitle(R.string.delete)
                .setMessage(getResources().getString(R.string.unfollow_pub_account_text, accountName))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Success shows nothing here; only a failure shows a toast.
                        YYIMChatManager.getInstance().removePubAccount(accountId, new YYIMCallBack() {
                            @Override
                            public void onSuccess(Object obj) {

                            }

                            @Override
                            public void onError(int errcode, String errmsg) {
                                getFragmentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(getFragmentActivity(),getString(R.string.im_cancel_follor_error));
                                    }
                                });

                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    /**
     * Opens ChatActivity with the account id as the chat group id and pubaccountchat as the chat
     * type.
     */
    private void openChatPage(String accountId) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", accountId);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", "pubaccountchat");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateList();
        // The receiver is registered on the host activity and lives only from resume to pause.
        getActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.PUB_ACCOUNT_CHANGE));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must match the registration in onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
    }

    private void updateList() {
        // Each call starts a new plain thread. Several broadcasts close together can run several
        // queries, and the last result to reach the UI thread is what the list shows.
        new Thread() {
            @Override
            public void run() {
                // The query runs off the UI thread. The result is handed to the adapter on
                // the UI thread.
                final List<YYPubAccount> list = YYIMChatManager.getInstance().queryPubAccounts();
                final Activity activity = getActivity();
                // getActivity returns null once the fragment is detached; the query result is then
                // dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setPubAccountList(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private class PubAccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast triggers a full reload; the intent's contents are not read.
            updateList();
        }
    }
}
