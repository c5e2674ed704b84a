/*
 * Shows the sender, recipients or copy recipients of one mail as a grid, and lets the user add or
 * remove them. init reads the intent extras, takes the starting list from MemberCache and hands it
 * to MemberGridAdapter. The adapter puts optional add and delete cells ahead of the member cells
 * and pads the grid to full rows. Taps go through onItemClick: member cells open details or, in
 * delete mode, call removeMember, and the add cell opens the contact picker, whose choice
 * addMembers sends to the server. Any successful remove, or an add that changes the count, updates
 * the adapter's list, refreshes the title and stores the list as the "users" result extra.
 */
package com.galnovex.chaoke.micromail.ui;

import android.content.Context;
import android.content.DialogInterface;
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
import com.selrivo.youpu.micromail.biz.groupmember.MemberCache;
import com.selrivo.youpu.micromail.biz.groupmember.MemberJoinApi;
import com.selrivo.youpu.micromail.biz.groupmember.ResultCallback2;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Member;
import com.galnovex.chaoke.micromail.R;
import com.galnovex.chaoke.micromail.helper.MemberDetailLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MemailUsersActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private MemberGridAdapter<Member> memberAdapter;
    private NavBar navBar;
    private int navBgColor;
    private String title;
    private String mailId;
    /**
     * True when msg_secret is non-zero; a secret mail gets a read-only grid with no add or delete
     * cells.
     */
    private boolean secret;
    private ContactsSelectHelper selectHelper;
    private int extraMemberCount;
    /**
     * Id of the mail's sender, read from sender_id. The adapter compares it with the current user
     * to decide whether the delete cell appears, and member cells never show the content-unread
     * label for this id.
     */
    private int senderId;
    /**
     * Serves as the sender case label in updateTitle; it stays a compile-time constant, so the
     * switch can use it.
     */
    public final int senderType = 0;

    private int type = 1;// 0 发送人，1 接受人，2 抄送人

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_memail_users);
        getWindow().setBackgroundDrawable(null);
        // -1 marks a missing nav_bg extra; any other value is applied below as a background
        // resource id.
        navBgColor = getIntent().getIntExtra("nav_bg", -1);
        title = getIntent().getStringExtra("nav_title");
        mailId = getIntent().getStringExtra("mid");
        secret = (getIntent().getIntExtra("msg_secret", 0) != 0);
        // type must be set before loadMembers runs, because the cache lookup uses it.
        type = getIntent().getIntExtra("type", 1);
        List<Member> members = loadMembers();
        extraMemberCount = getIntent().getIntExtra("extra_member_count", 0);
        // senderId has to be read before the adapter is built, because the adapter constructor
        // fixes addOffset from it.
        senderId = getIntent().getIntExtra("sender_id", 0);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        gridView = (GridView) findViewById(R.id.gv_memail_users);
        // Sets the title from type first, and a non-empty nav_title extra then overrides it.
        // Example: type 1 with 3 members gives the addressee string followed by (3).
        updateTitle(members.size());

        if (!TextUtils.isEmpty(title)) {
            navBar.setTitle(title);
        }
        if (-1 != navBgColor) {
            navBar.setBackgroundResource(navBgColor);
        }
        // Secret mails get a non-editable adapter, so addOffset is 0 and only member cells appear.
        memberAdapter = new MemberGridAdapter<Member>(context, !secret);
        memberAdapter.setMembers(members);
        gridView.setAdapter(memberAdapter);
        gridView.setOnItemClickListener(this);
    }


    private List<Member> loadMembers() {
        // A null from the cache becomes an empty list, so the title shows (0) and the grid starts
        // with only action cells.
        List<Member> members = MemberCache.getInstance().getMembers(type, mailId);
        if (members == null) {
            members = new ArrayList<>();
        }
        return members;
    }

    private void updateTitle(int total) {
        // Types other than 0, 1 and 2 leave the title unchanged; the sender title has no count.
        switch (type) {
            case senderType:
                navBar.setTitle(getResources().getString(R.string.memail_sender));
                break;
            case 1:
                navBar.setTitle(getResources().getString(R.string.addressee) + "(" + total + ")");
                break;
            case 2:
                navBar.setTitle(getResources().getString(R.string.memail_copyer) + "(" + total + ")");
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View itemView, int position, long arg3) {
        // Positions at or past getSlotCount are padding cells that fill out the last row, so taps
        // on them are ignored.
        if (position >= memberAdapter.getSlotCount()) {
            return;
        }
        // Type 3 inside the slot range is the delete position when no members remain; it falls to
        // default and does nothing.
        switch (memberAdapter.getItemViewType(position)) {
            case 0:
                Member member = (Member) arg0.getAdapter().getItem(position);
                if (memberAdapter.isDeleteMode()) {
                    removeMember(member, position);
                } else {
                    if (member.isOutSide()) {
                        // Outside members get a dialog with their name and the not_esn_user text
                        // instead of the detail screen.
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setMessage(member.getName() + "\n" + getResources().getString(R.string.not_esn_user));
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Member ids are strings, and Integer.valueOf throws NumberFormatException
                        // on a non-numeric one.
                        MemberDetailLauncher.launch(this, qz_id, Integer.valueOf(member.getMember_id()));
                    }
                }
                break;
            case 1:
                openContactPicker();
                break;
            case 2:
                // Toggling redraws the grid so member cells show or hide their red icon; after
                // that, member taps remove instead of opening details.
                if (memberAdapter.isDeleteMode()) {
                    memberAdapter.setDeleteMode(false);
                } else {
                    memberAdapter.setDeleteMode(true);
                }
                break;
            default:
                break;
        }
    }

    private void openContactPicker() {
        if (selectHelper == null) {
            selectHelper = new ContactsSelectHelper();
        }
        ArrayList<Member> existUsers = (ArrayList<Member>) memberAdapter.getMembers();

        // The current members are converted to picker entries and passed as the picker's
        // initSelectDatas.
        ArrayList<ISelectUser> initSelectDatas = new ArrayList<ISelectUser>();
        try {
            for (int i = 0; i < existUsers.size(); i++) {
                Member member = existUsers.get(i);
                UserData ud = UserData.newInstance(Integer.parseInt(member.getMember_id()), member.getMobile(), member.getName(), member.getAvatar());
                initSelectDatas.add(ud.toISelectUser());
            }
        } catch (JSONException e) {
        }
        ContactSelectInput input = ContactSelectInput.newInput();
        input.navColor = getResources().getColor(R.color.nav_bg_memail);
        input.model = 1;
        input.fromType = 0;
        input.selectedDel = false;
        input.initSelectDatas = initSelectDatas;
        input.selectSourceType = 5;
        selectHelper.startSelectUser(this, 5, qz_id, String.valueOf(System.currentTimeMillis()), 3, input, new ICallback() {

            @Override
            public void onResult(Object entry) {
                onSelectedUsers((List<ISelectUser>) entry);
            }

            public void onSelectedUsers(List<ISelectUser> selectedUsers) {
                // A null or empty selection sends nothing to the server.
                if (selectedUsers != null && selectedUsers.size() != 0) {
                    StringBuilder users_mem_id = new StringBuilder();
                    StringBuilder users_out_id = new StringBuilder();
                    try {
                        for (int j = 0; j < selectedUsers.size(); j++) {
                            ISelectUser selectUser = selectedUsers.get(j);
                            // Ids above zero go into the member string and ids of zero or below
                            // into the outside string, each comma-separated. Example: ids 12, -3
                            // and 45 give "12,45" and "-3".
                            if (Integer.parseInt(selectUser.getId()) > 0) {
                                if (users_mem_id.length() > 0) {
                                    users_mem_id.append(",");
                                }
                                users_mem_id.append(selectUser.getId());
                            } else {
                                if (users_out_id.length() > 0) {
                                    users_out_id.append(",");
                                }
                                users_out_id.append(selectUser.getId());
                            }
                        }
                        addMembers(users_mem_id, users_out_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    private void addMembers(StringBuilder users_mem_id, StringBuilder users_out_id) {
        // On success, retList replaces the adapter's list, so it is treated as the full member
        // list after the add.
        MemberJoinApi.addJoinUsers(qz_id, users_mem_id.toString(), users_out_id.toString(),
            null, mailId, type, new ResultCallback2<List<Member>>() {
                @Override
                public void onSuccess(List<Member> retList) {
                    // The grid changes only when the returned size differs from the current count.
                    // A same-size result leaves everything as it was, with no result set and no
                    // toast.
                    if (retList != null && retList.size() != memberAdapter.getMemberCount()) {
                        memberAdapter.setMembers(retList);
                        updateTitle(retList.size());
                        Intent backIntent = new Intent();
                        // The whole current list goes back as the "users" extra. The Serializable
                        // cast needs the list and its Member objects to be serializable at
                        // runtime.
                        backIntent.putExtra("users", (Serializable) memberAdapter.getMembers());
                        setResult(RESULT_OK, backIntent);
                        if (retList != null && retList.size() > 0) {
                            // Example: 4 returned members set the right text to 4 followed by the
                            // person string.
                            navBar.setRightText(retList.size() + getResources().getString(R.string.person));
                        }
                        ToastUtil.showToast(context, getResources().getString(R.string.add_success));
                    }
                }

                @Override
                public void onFailure(Jmodel jsonModel) {
                    HttpResultUtil.showErrorByTipLevel(context, jsonModel);
                }

            });
    }

    private void removeMember(final Member member, final int position) {
        // position is the grid position, so it includes the addOffset action cells ahead of the
        // members.
        MemberJoinApi.removeJoinUsers(member, qz_id, position, mailId,
            new ResultCallback2<String>() {

                @Override
                public void onSuccess(String retObj) {
                    // The local list changes only after the server confirms; on failure the grid
                    // stays as it was and an error is shown.
                    memberAdapter.removeMember(member);
                    updateTitle(memberAdapter.getMemberCount());
                    Intent backIntent = new Intent();
                    backIntent.putExtra("users", (Serializable) memberAdapter.getMembers());
                    // When the last member goes, the right text is cleared.
                    if (memberAdapter.getMemberCount() > 0) {
                        navBar.setRightText(memberAdapter.getMemberCount()
                                + getResources().getString(R.string.person));
                    } else {
                        navBar.setRightText("");
                    }
                    setResult(RESULT_OK, backIntent);
                }

                @Override
                public void onFailure(Jmodel jsonModel) {
                    HttpResultUtil.showErrorByTipLevel(MemailUsersActivity.this, jsonModel);
                }

            });
    }

    /**
     * Lays out action cells and members in a fixed five-column grid. Positions 0 to addOffset-1
     * are action cells, the next getMemberCount positions are members, and the rest, up to
     * getCount, are blank padding.
     */
    class MemberGridAdapter<E extends Member> extends BaseAdapter {

        /**
         * Number of action cells before the first member: 0 when not editable, 1 for the add cell
         * alone, and 2 when the current user is the sender, so a delete cell follows the add cell.
         */
        private final int addOffset;
        private final int columns = 5;
        private List<E> members;
        private LayoutInflater inflater;
        private boolean editable = false;
        private boolean deleteMode = false;

        public MemberGridAdapter(Context ctx, boolean editable) {
            inflater = LayoutInflater.from(ctx);
            this.editable = editable;
            if (editable) {
                if (senderId == UserInfoManager.getInstance().getMuserId()) {//只有发送人才可以删除成员
                    addOffset = 2;
                } else {
                    addOffset =1;
                }

            } else {
                addOffset = 0;
            }
        }

        /**
         * Keeps the given list itself, not a copy, so removeMember edits that same list object.
         */
        public void setMembers(List<E> list) {
            this.members = list;
            notifyDataSetChanged();
        }

        public List<E> getMembers() {
            return this.members;
        }

        /**
         * Redraws so every member cell picks up the new red icon state.
         */
        public void setDeleteMode(boolean deleteMode) {
            this.deleteMode = deleteMode;
            notifyDataSetChanged();
        }

        /**
         * List.remove(Object) removes the first element equal to member; with no match the list is
         * unchanged, but the grid still redraws.
         */
        public void removeMember(Member member) {
            members.remove(member);
            notifyDataSetChanged();
        }

        public boolean isDeleteMode() {
            return this.deleteMode;
        }

        /**
         * Counts action cells plus members without padding; onItemClick and getItemViewType use it
         * as the bound for real cells.
         */
        public int getSlotCount() {
            return (null == members ? 0 : members.size()) + addOffset;
        }

        public int getMemberCount() {
            return null == members ? 0 : members.size();
        }

        @Override
        public int getCount() {
            // Rounds the slot count up to whole rows. Example: 7 members with addOffset 2 give 9
            // slots, zoom 1 and mod 4, so 2 rows and 10 cells. With 0 slots the grid has 0 cells.
            int total = (null == members ? 0 : members.size()) + addOffset;
            int zoom = total / columns;
            int mod = total % columns;
            return (mod > 0 ? zoom + 1 : zoom) * columns;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for a member, 1 for add, 2 for delete and 3 for blank. With addOffset 1
            // the sender test fails, so position 1 is already a member cell.
            if (position < getSlotCount()) {
                if (editable) {
                    if (position == 0) {
                        return 1;// 添加
                    } else if (senderId == UserInfoManager.getInstance().getMuserId() && position == 1) {
                        // With no members left, the delete position is drawn blank, so delete mode
                        // can't be toggled on an empty grid.
                        return getMemberCount() > 0 ? 2 : 3;// 删除
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                return 3;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must cover types 0 to 3 so the grid reuses views only between cells of the same
            // type.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // Valid only for member positions; an action position gives a negative index and a
            // padding position an index past the end.
            return members.get(position - addOffset);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ItemViewHolder h;
            // Views are inflated once and reused through the holder in the tag, so each case below
            // resets the properties another cell type may have changed.
            if (null == v) {
                v = inflater.inflate(R.layout.app_memail_users_items, parent, false);
                h = new ItemViewHolder();
                h.title = (TextView) v.findViewById(R.id.title);
                h.avatar = (ImageView) v.findViewById(R.id.avatar);
                h.redIcon = (ImageView) v.findViewById(R.id.redicon);
                h.noReadLabel = (TextView) v.findViewById(R.id.iv_memail_noread);
                v.setTag(h);
            } else {
                h = (ItemViewHolder) v.getTag();
            }
            switch (getItemViewType(position)) {
                case 0:// 显示用户
                    h.avatar.setAlpha(0);
                    h.title.setVisibility(View.VISIBLE);
                    h.avatar.setVisibility(View.VISIBLE);
                    Member member = (Member) getItem(position);
                    h.title.setText(member.getName());
                    // The content-unread label takes priority over the reply-unread one and is
                    // never shown on the sender's own cell. Example: content_read "0" with
                    // has_read "0" shows content unread, while content_read "1" with has_read "0"
                    // shows reply unread.
                    if (!"1".equals(member.getContent_read()) && senderId != Integer.parseInt(member.getMember_id())) {
                        h.noReadLabel.setText(R.string.app_memail_content_noreaded);
                        h.noReadLabel.setTextColor(getResources().getColor(R.color.app_memail_bg));
                    } else if ("0".equals(member.getHas_read())) {
                        h.noReadLabel.setText(R.string.app_memail_reply_noreaded);
                        h.noReadLabel.setTextColor(getResources().getColor(R.color.color_f8a));
                    } else {
                        h.noReadLabel.setText(R.string.app_memail_all_readed);
                        h.noReadLabel.setTextColor(getResources().getColor(R.color.color_999));
                    }
                    LoadImageUtils.getInstance().loadAvatar(member.getName(), member.getAvatar(), h.avatar);
                    // Refused members get grey text and a half-transparent avatar, alpha 128 of
                    // 255; all others are restored to full opacity.
                    if ("1".equals(member.getRefused())) {
                        h.title.setTextColor(getResources().getColor(R.color.unclick_text_color));
                        h.avatar.setAlpha(128);
                    } else {
                        h.title.setTextColor(getResources().getColor(R.color.color_black));
                        h.avatar.setAlpha(255);
                    }
                    if (deleteMode) {
                        h.redIcon.setVisibility(View.VISIBLE);
                    } else {
                        h.redIcon.setVisibility(View.GONE);
                    }
                    break;
                case 1:// 显示添加
                    // Cancelling any pending avatar load stops a recycled view's earlier member
                    // image from replacing the static icon.
                    ImageLoader.getInstance().cancelDisplayTask(h.avatar);
                    h.noReadLabel.setVisibility(View.INVISIBLE);
                    h.redIcon.setVisibility(View.GONE);
                    h.title.setVisibility(View.VISIBLE);
                    h.title.setText(getResources().getString(R.string.add));
                    h.avatar.setVisibility(View.VISIBLE);
                    h.avatar.setImageResource(R.drawable.setting_add);
                    h.avatar.setAlpha(204);
                    break;
                case 2:// 显示删除
                    ImageLoader.getInstance().cancelDisplayTask(h.avatar);
                    h.noReadLabel.setVisibility(View.INVISIBLE);
                    h.redIcon.setVisibility(View.GONE);
                    h.title.setVisibility(View.VISIBLE);
                    h.title.setText(getResources().getString(R.string.delete));
                    h.avatar.setVisibility(View.VISIBLE);
                    h.avatar.setImageResource(R.drawable.setting_remove);
                    h.avatar.setAlpha(204);
                    break;
                case 3:// 显示空位
                    ImageLoader.getInstance().cancelDisplayTask(h.avatar);
                    h.noReadLabel.setVisibility(View.INVISIBLE);
                    h.redIcon.setVisibility(View.GONE);
                    // Padding cells and the empty delete slot hide title and avatar with
                    // INVISIBLE, so the cell still keeps its space in the grid.
                    h.title.setVisibility(View.INVISIBLE);
                    h.avatar.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            return v;
        }

        class ItemViewHolder {
            TextView title;
            ImageView avatar;
            TextView noReadLabel;
            ImageView redIcon;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created as a field initializer, so it exists before init attaches it to the nav bar; only
     * the left nav button is handled.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            if (view.getId() == R.id.nav_left_bt) {
                onBackPressed();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once; any result that addMembers or removeMember stored with setResult
        // is still delivered.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // selectHelper exists only if the contact picker was opened at least once.
        if (selectHelper != null) {
            selectHelper.clear();
        }
        super.onDestroy();
    }


}
