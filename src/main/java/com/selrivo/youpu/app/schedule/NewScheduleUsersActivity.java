/*
 * Shows a schedule's chosen participants in a five-column grid followed by an add cell and, for
 * some users, a delete-mode cell. Adding opens one of two contact pickers, and either picker's
 * result replaces the selection; in delete mode a tap removes that participant. The activity and
 * its adapter share the `selectedUsers` list. Every change rebuilds the grid, retitles the nav bar
 * and posts a `ScheduleUserEvent` on EventBus with that list. Leaving through the back key or
 * `onBackPressed` returns the list under "schedule_user" with `RESULT_OK`.
 */
package com.selrivo.youpu.app.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.ScheduleUserEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.activity.ChooseMemberActivity;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.avatar.IUser;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewScheduleUsersActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, MAsyncTask.OnTaskListener {
    private String navTitle;
    private NavBar navBar;
    private ScheduleUserAdapter<UserData> userAdapter;
    ContactsSelectHelper selectHelper;
    public final int defaultIndex = 0;
    private String disguiseId;
    private String filterText;
    /**
     * Replaced in init by the "listuser" extra. The adapter is handed this same list object, so
     * the activity edits it in place and then calls `setData` to redraw.
     */
    ArrayList<UserData> selectedUsers = new ArrayList<>();
    private String scheduleId;
    /**
     * Only bit 0x10 is read. It decides whether a passed title is shown and whether the adapter
     * gets a second button cell.
     */
    private int flags = 1;
    private int senderId;
    /**
     * A value of 1 sends the add cell to `ChooseMemberActivity`; any other value uses
     * `ContactsSelectHelper`.
     */
    private int typeFrom;
    private String groupId;

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            }
        }
    };
    /**
     * Caps both picker results. The check uses the index into the returned list, so skipped null
     * or id-less entries still count toward the 100.
     */
    private final int maxCount = 100;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_schedule_users);
        navTitle = getIntent().getStringExtra("nav_title");
        selectedUsers = (ArrayList<UserData>) getIntent().getSerializableExtra("listuser");
        scheduleId = getIntent().getStringExtra("mid");
        flags = getIntent().getIntExtra("type", 1);
        // Only the first title uses this count; later titles count `selectedUsers` instead.
        int memberCount = getIntent().getIntExtra("extra_member_count",0);
        senderId = getIntent().getIntExtra("sender_id", 0);
        this.typeFrom = getIntent().getIntExtra("type_from", 0);
        groupId = getIntent().getStringExtra("group_id");
        disguiseId = getIntent().getStringExtra("disguess_id");
        navBar = findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        GridView gv_schedule_users = (GridView) findViewById(R.id.gv_schedule_users);
        // With a title extra, the title is set only when bit 0x10 is on, e.g. "Team" and count 3
        // gives "Team(3)". With no title extra, the `task_joiner` text is used whatever the flags
        // are.
        if (!TextUtils.isEmpty(navTitle)) {
               if((flags & 0x00000010) != 0){
                   navBar.setTitle(navTitle + "(" + memberCount + ")");
               }


        }else {
            navBar.setTitle(getString(R.string.task_joiner) + "(" + memberCount + ")");
        }
        // Built after `flags` and `senderId` are read, because the adapter's constructor fixes its
        // button count from them.
        userAdapter = new ScheduleUserAdapter<>(context);
        userAdapter.setData(selectedUsers);
        gv_schedule_users.setAdapter(userAdapter);
        gv_schedule_users.setOnItemClickListener(this);

    }

    /**
     * Seeds the shared contact picker with the current selection and a limit of 100, then rebuilds
     * the selection from whatever list comes back.
     */
    private void selectUsers() {
        if (selectHelper == null) {
            selectHelper = new ContactsSelectHelper();
        }
        ContactSelectInput build = ContactSelectInput.newInput();
        build.navTitle = getResources().getString(R.string.select_share);
        build.model = 1;

        build.fromType = 0;
        build.selectedDel = true;
        build.maxNum = 100;
        build.selectSourceType = 5;
        List<ISelectUser> data = new ArrayList<>();
        for (UserData selectedUser : selectedUsers) {
            data.add(selectedUser.toISelectUser());
        }
        build.initSelectDatas = data;
        selectHelper.startSelectUser(this, 5,
                0, String.valueOf(System.currentTimeMillis()),
                0, build, new ICallback() {
                    @Override
                    public void onResult(Object o) {
                        onSelected((List<ISelectUser>) o);
                    }

                    public void onSelected(List<ISelectUser> users) {
                        // The result is applied through the main handler so that the list, adapter
                        // and nav bar are changed on the UI thread.
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {

                                // A null result leaves the current selection as it was; results
                                // are applied only while `filterText` is empty.
                                if (null != users && TextUtils.isEmpty(filterText)) {

                                    try {
                                        // Cleared first, so the picker's list replaces the
                                        // selection instead of being merged into it.
                                        selectedUsers.clear();
                                        for (int i = 0; i < users.size(); i++) {
                                            ISelectUser iSelectUser = users.get(i);
                                            if (null != iSelectUser && !TextUtils.isEmpty(iSelectUser.getId())) {

                                                // With 101 returned entries, index 100 gives 101 >
                                                // 100: a toast is shown and the loop stops, keeping
                                                // the first 100 valid users.
                                                if (i + 1 > maxCount) {
                                                    ToastUtil.showShortToast(NewScheduleUsersActivity.this, R.string.app_memail_receiver_limit);
                                                    break;
                                                }
                                                UserData useData = UserData.newInstance(iSelectUser);
                                                selectedUsers.add(useData);
                                            }
                                        }
                                        userAdapter.setData(selectedUsers);
                                        navBar.setTitle("参与人(" + selectedUsers.size() + ")");
                                        EventBus.getDefault().post(new ScheduleUserEvent(selectedUsers));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        });
                    }
                });
    }

    /**
     * Opens the IM member chooser for `groupId`, or `disguiseId` when `groupId` is empty. The
     * signed-in IM user is hidden, and current participants are pre-checked by their ids as
     * strings. The result comes back to `onActivityResult` under request code 17.
     */
    public void launchChooseMember() {
        Intent intent = new Intent(this, ChooseMemberActivity.class);
        //群组ID
        intent.putExtra("EXTRA_CHAT_GROUP_ID", !TextUtils.isEmpty(groupId) ? groupId : disguiseId);
        //参数传递的token
        intent.putExtra("EXTRA_TOKEN", "honour_select_members");
        //可选的最大人数
        intent.putExtra("EXTRA_SELECTED_MAX_NUM", 100);
        List<String> hiddenUsers = new ArrayList<String>();
        //当前登录用户不能选择
        hiddenUsers.add(YYIMSessionManager.getInstance().getUserId());
        intent.putExtra("EXTRA_HIDDEN_USER", (Serializable) hiddenUsers);
        List<String> selected = new ArrayList<String>();
        //默认选定已选中的人员
        for (UserData selectedUser : selectedUsers) {
            selected.add(String.valueOf(selectedUser.getId()));
        }
        intent.putExtra("EXTRA_SELECTED_USER", (Serializable) selected);
        startActivityForResult(intent, 17);
    }


    /**
     * Grid positions run data cells 0..n-1, then the add cell at n, then the mode toggle at n+1.
     * With 4 users and two buttons there are 6 real cells padded to 10; taps on positions 6 to 9
     * are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= userAdapter.getItemCountWithButtons())
            return;
        if (position == userAdapter.getDataCount()) {// 添加联系人
            if (this.typeFrom == 1) {
                launchChooseMember();
            } else {
                selectUsers();
            }
            return;
        }
        // Reachable only when the adapter has two button cells; with one, n+1 already fails the
        // bounds check above.
        if (position == userAdapter.getDataCount() + 1) {// 切换编辑模式
            if (userAdapter.isSelecting()) {
                userAdapter.setSelecting(false);
            } else {
                userAdapter.setSelecting(true);
            }
            return;
        }
        // Non-data positions were handled above, so this lookup is expected to return a
        // participant.
        UserData listUser = (UserData) parent.getAdapter().getItem(position);
        if (listUser != null) {
            // The position is also the list index, because data cells come first and in list
            // order.
            if (userAdapter.isSelecting()) {
                // 删除
                selectedUsers.remove(position);
                userAdapter.setData(selectedUsers);
                // Unlike the picker paths, this title keeps the passed nav title when there is
                // one.
                navBar.setTitle((TextUtils.isEmpty(navTitle) ? getString(R.string.task_joiner) : navTitle) + "(" + userAdapter.getDataCount() + ")");
                EventBus.getDefault().post(new ScheduleUserEvent(selectedUsers));
            } else {
                RedirectHelper.startUserInfo(this, Integer.valueOf(listUser.getId()), false, 0, "", false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `resultCode` is not checked; any returned intent is read.
        if (requestCode == 17 && null != data) {
            if (userAdapter != null) {
                // Applies the same rebuild and 100-entry cap as the contact-picker callback,
                // reading `IUser` entries from the "selectUsers" extra.
                List<IUser> iUsers = (ArrayList<IUser>) data.getSerializableExtra("selectUsers");
                selectedUsers.clear();

                try {
                    for (int i = 0; i < iUsers.size(); i++) {
                        IUser iSelectUser = iUsers.get(i);
                        if (null != iSelectUser && !TextUtils.isEmpty(iSelectUser.getId())) {
                            if (i + 1 > maxCount) {
                                ToastUtil.showShortToast(NewScheduleUsersActivity.this, R.string.app_memail_receiver_limit);
                                break;
                            }
                            UserData useData = UserData.newInstance(iSelectUser);
                            selectedUsers.add(useData);
                        }
                    }
                    userAdapter.setData(selectedUsers);
                    navBar.setTitle("参与人(" + selectedUsers.size() + ")");
                    EventBus.getDefault().post(new ScheduleUserEvent(selectedUsers));

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Consumes the back key itself and returns the current list. The nav bar's left button goes
     * through `onBackPressed`, which does the same.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("schedule_user", selectedUsers);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("schedule_user", selectedUsers);
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }


    /**
     * Draws the participant cells followed by `extraCount` button cells. The total is padded up to
     * whole rows of `columns` blank cells.
     */
    class ScheduleUserAdapter<E extends UserData> extends BaseAdapter {

        private List<E> data;
        private final int columns = 5;
        private LayoutInflater inflater;
        private boolean selecting = false;
        /**
         * 2 when flag bit 0x10 is set or the sender is the signed-in user, otherwise 1 (add only).
         */
        private final int extraCount;

        public void setData(List<E> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public void setSelecting(boolean selecting) {
            this.selecting = selecting;
            notifyDataSetChanged();
        }

        public boolean isSelecting() {
            return selecting;
        }

        /**
         * Reads the outer activity's `flags` and `senderId`, so it must be created after init has
         * loaded them; `extraCount` is final and does not follow later changes.
         */
        public ScheduleUserAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            if ((flags & 0x00000010) != 0) {
                extraCount = 2;
            } else if (senderId == UserInfoManager.getInstance().getMuserId()) {
                extraCount = 2;
            } else {
                extraCount = 1;
            }

        }

        public int getItemCountWithButtons() {
            return (data == null ? 0 : data.size()) + extraCount;
        }

        public int getDataCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public int getCount() {
            int actualCount = getItemCountWithButtons();
            // Rounds up to a full row: 7 cells gives 7 % 5 = 2, so (1 + 1) * 5 = 10; 10 cells
            // stays 10. It is never 0, because `extraCount` is at least 1.
            return actualCount % columns > 0 ? (actualCount / columns + 1) * columns : (actualCount / columns * columns);
        }

        @Override
        public Object getItem(int position) {
            // Button and padding positions return null.
            if (data != null && (position >= 0 && position < data.size()))
                return data.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ItemHolder {
            TextView title;
            ImageView avatar;
            ImageView redIcon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            // Recycles the row view and keeps its child views in a tag holder, so later binds skip
            // `findViewById`.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.new_schedule_users_items, parent, false);
                itemHolder = new ItemHolder();
                itemHolder.title = (TextView) convertView.findViewById(R.id.title);
                itemHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                itemHolder.redIcon = (ImageView) convertView.findViewById(R.id.redicon);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            if (position < getDataCount()) {// 显示数据
                itemHolder.title.setVisibility(View.VISIBLE);
                itemHolder.avatar.setVisibility(View.VISIBLE);
                UserData userData = (UserData) getItem(position);
                if (userData != null) {
                    itemHolder.title.setText(userData.getName());
                    LoadImageUtils.getInstance().loadAvatar(userData.getName(), userData.getAvatar(), itemHolder.avatar);
                    // Opacity is set back to full on every bind of a data cell.
                    Util.setMAlpha(itemHolder.avatar, 255);

                } else {
                    itemHolder.title.setText(null);
                    Util.setMAlpha(itemHolder.avatar, 255);
                }
                // In delete mode every data cell shows the red remove icon.
                if (selecting) {
                    itemHolder.redIcon.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.redIcon.setVisibility(View.GONE);
                }

            } else {// “添加”、“删除”按钮
                // This view may have shown an avatar before being recycled; cancelling its pending
                // `ImageLoader` display keeps a late image off a button cell.
                ImageLoader.getInstance().cancelDisplayTask(itemHolder.avatar);
                // Hidden by default, so padding cells stay blank and only the button branches
                // below make views visible again.
                itemHolder.title.setVisibility(View.INVISIBLE);
                itemHolder.avatar.setVisibility(View.INVISIBLE);
                itemHolder.redIcon.setVisibility(View.GONE);
                if (position == getDataCount()) {// 添加联系人
                    itemHolder.title.setVisibility(View.VISIBLE);
                    itemHolder.title.setText("添加");
                    itemHolder.avatar.setVisibility(View.VISIBLE);
                    itemHolder.avatar.setImageResource(R.drawable.setting_add);

                } else if (position == getDataCount() + 1) {// 删除
                    // The remove button is drawn only when there is someone to remove and the same
                    // condition that gave `extraCount` 2 holds. Otherwise this cell stays blank
                    // while remaining tappable.
                    if (getDataCount() > 0 && ((flags & 0x00000010) != 0 || senderId == UserInfoManager.getInstance().getMuserId())) {
                        itemHolder.title.setVisibility(View.VISIBLE);
                        itemHolder.title.setText("删除");
                        itemHolder.avatar.setVisibility(View.VISIBLE);
                        itemHolder.avatar.setImageResource(R.drawable.setting_remove);
                    }

                }
            }
            return convertView;
        }
    }
}
