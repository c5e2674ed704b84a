/*
 * Shows a paged, pull-to-refresh list of members the current user has invited. Pull down resets
 * page to 1 and pull up advances it, and both call loadInviteList. That method sends member_id,
 * page and a count of 20 through MAsyncTask, and the reply reaches onPostExecute. On page 1
 * onPostExecute replaces the adapter's rows; on later pages it appends them. The page field ties
 * these together: a failed or empty later page steps it back by one, so the next pull up asks for
 * that page again. Tapping a row opens that member's profile by other_member_id.
 */
package com.selrivo.youpu.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.vo.InviteUserData;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.entity.avatar.IUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInviteListActivity extends MFragmentActivity2 implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private InviteListAdapter adapter;
    private PullToRefreshListView listView;
    private EmptyView emptyView;
    /**
     * The 1-based index of the last page requested. The rollbacks only run when it is above 1, so
     * it never drops below 1.
     */
    private int page = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_invite_list);
        listView = (PullToRefreshListView) findViewById(R.id.xListView);
        emptyView = (EmptyView) findViewById(R.id.empty);
        listView.setOnItemClickListener(this);
        adapter = new InviteListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        loadInviteList();
        finishRefreshDelayed();
    }

    /**
     * Ends the refresh indicator 1 ms later on a Handler for the calling thread's looper, whether
     * or not the request has finished; onPostExecute also ends it when the reply arrives.
     */
    private void finishRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes onPostExecute replace the adapter's rows instead of appending.
        page = 1;
        loadInviteList();
        finishRefreshDelayed();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page moves forward before the request. onPostExecute steps it back when this page
        // fails or comes back empty, so the next pull up asks for it again.
        page += 1;
        loadInviteList();
        finishRefreshDelayed();
    }

    public void loadInviteList() {
        Map<String, String> params = new HashMap<String, String>();
        // The empty-string concatenation turns the numeric user id into text; page and count go as
        // decimal strings, 20 rows per page.
        params.put("member_id", "" + UserInfoManager.getInstance().getMuserId());
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(20));
        // Passing this as the callback routes the reply to onPostExecute, where the interface enum
        // identifies the request.
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_INVITE_LIST, params, this);
    }

    /**
     * Only the invite-list reply is handled. An exception while parsing or updating, such as
     * malformed JSON, goes to the catch, which rolls page back like a server error and shows an
     * interface-error toast.
     */
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface interfaceEnum, String json) {
        try {
            switch (interfaceEnum) {
                case INVOKE_USER_GET_INVITE_LIST:
                    listView.onRefreshComplete();
                    Type type = new TypeToken<List<InviteUserData>>() {
                    }.getType();
                    Jmodel data = GsonUtils.getJmodel(json, type);
                    // Only the error code "0" counts as success; any other code, or null, takes
                    // the error branch.
                    if ("0".equals(data.getError_code())) {
                        List<InviteUserData> users = (List<InviteUserData>) data.getData();
                        // On page 1 an empty result shows the empty view and clears rows already
                        // in the adapter.
                        if (page == 1) {
                            if (users == null || users.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                adapter.setUsers(null);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                adapter.setUsers(users);
                            }
                        } else {
                            // For example, an empty reply to page 3 sets page back to 2, so the
                            // next pull up requests page 3 again.
                            if (users == null || users.size() == 0) {
                                page -= 1;
                            }
                            // This check looks at the rows already in the adapter, not at this
                            // reply. When the adapter is empty, the empty view shows and this
                            // page's rows are not appended.
                            if (adapter.getUsers() == null || adapter.getUsers().size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                adapter.appendUsers(users);
                            }
                        }
                    } else {
                        // A server error on page 1 leaves page at 1; on a later page it steps back
                        // so that page is retried.
                        if (page > 1) {
                            page -= 1;
                        }
                        HttpResultUtil.showErrorByTipLevel(MyInviteListActivity.this, data);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            if (page > 1) {
                page -= 1;
            }
            ToastUtil.showToast(MyInviteListActivity.this, getString(R.string.interface_error));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position minus 1 skips the header that PullToRefreshListView adds before the rows.
        // parseInt throws if other_member_id is not numeric.
        InviteUserData user = adapter.getUsers().get(position - 1);
        RedirectHelper.startUserInfo(MyInviteListActivity.this,
                Integer.parseInt(user.getOther_member_id()), false, 0, "", false);
    }

    /**
     * Backs the list with a mutable list of InviteUserData. setUsers stores the given list object
     * itself, so later appendUsers calls add into the list from the page-1 reply.
     */
    public class InviteListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<InviteUserData> users = new ArrayList<InviteUserData>();
        private AvatarManager avatarManager;

        public InviteListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            initAvatarBuilder();
        }

        private void initAvatarBuilder() {
            AvatarBuild builder = new AvatarBuild(this.context);
            // The avatar radius comes from the avatar_width dimension, with the float truncated to
            // int.
            builder.setDefaultUserIcon().
                    setAvatarRadius((int) getResources().getDimension(R.dimen.avatar_width));
            avatarManager = builder.build();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder2 viewHolder2;
            // View-holder reuse: the three child views are looked up once per inflated row, then
            // read back from the tag when Android recycles the row.
            if (view == null) {
                view = inflater.inflate(R.layout.item_invite_member, viewGroup, false);
                viewHolder2 = new ViewHolder2();
                viewHolder2.phoneView = (TextView) view.findViewById(R.id.phone);
                viewHolder2.nameView = (TextView) view.findViewById(R.id.name);
                viewHolder2.avatarView = (ImageView) view.findViewById(R.id.avatar);
                view.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) view.getTag();
            }
            final InviteUserData item = users.get(i);
            String phone = item.getMobile_phone();
            String email = item.getEmail();
            // The contact line is the phone alone, the email alone, or phone + " / " + email when
            // both exist; it stays empty when neither is set.
            String phoneAndEmail = "";
            if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
                phoneAndEmail = phone;
            } else if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
                phoneAndEmail = email;
            } else if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
                phoneAndEmail = phone + " / " + email;
            }
            viewHolder2.phoneView.setText(phoneAndEmail);
            viewHolder2.nameView.setText(item.getName());
            // An anonymous IUser adapts the row to the avatar loader, with the numeric id turned
            // into a string for getId.
            avatarManager.loadAvatarOnRoute(new IUser() {
                @Override
                public String getName() {
                    return item.getName();
                }

                @Override
                public String getId() {
                    return String.valueOf(item.getId());
                }

                @Override
                public String getIcon() {
                    return item.getAvatar();
                }
            }, AvatarType.user, viewHolder2.avatarView);
            return view;
        }

        public List<InviteUserData> getUsers() {
            return users;
        }

        /**
         * A null argument clears the current list in place instead of storing null, so the adapter
         * never holds a null list after this call.
         */
        public void setUsers(List<InviteUserData> users) {
            if (users != null) {
                this.users = users;
            } else {
                if (this.users == null) {
                    this.users = new ArrayList<InviteUserData>();
                }
                this.users.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * A null argument changes nothing and skips notifyDataSetChanged.
         */
        public void appendUsers(List<InviteUserData> users) {
            if (this.users == null) {
                this.users = new ArrayList<InviteUserData>();
            }
            if (users != null) {
                this.users.addAll(users);
                notifyDataSetChanged();
            }
        }

        /**
         * Caches one row's three views; each inflated row stores one of these as its tag.
         */
        class ViewHolder2 {
            private TextView phoneView;
            private TextView nameView;
            private ImageView avatarView;

        }
    }

}
