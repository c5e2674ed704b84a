/*
 * Collects recipients, a permission level and an expiry for the library item whose id arrives in
 * the "fid" intent extra, then sends one share request and closes on success. The selectUsers list
 * is shared state: the contact picker replaces it, the IM member screen prunes it through
 * onActivityResult, and the grid, count label and doShare all read it. Every click, including
 * those from the permission, time and date dialogs, goes through mAntiFastClickListener, which
 * updates power, shareType and expendTime. doShare checks those values and then uses one of two
 * backends, chosen by isLibraryUseJava.
 */
package com.selrivo.youpu.library.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.adapter.LibraryUserAdapter;
import com.selrivo.youpu.library.dialog.CommonLibraryDialog;
import com.selrivo.youpu.library.dialog.LibraryShareTimeDialog;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.MGridView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.entity.avatar.IUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LibraryShareActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {
    private NavBar mNavBar;
    private TextView mPartTv;
    private TextView mPermissionTv;
    private TextView mTimeTv;

    private LibraryUserAdapter mUserAdapter;

    /**
     * Chosen recipients in selection order. The adapter is handed this same list on each change,
     * and doShare joins its ids into add_members.
     */
    private ArrayList<UserData> selectUsers = new ArrayList<>();
    private ContactsSelectHelper mContactsSelectHelper;
    /**
     * Request code for the IM member screen. onActivityResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_CODE_IM_MEMBER = 1;
    /**
     * Passed as maxNum, so the contact picker caps a selection at 100 people.
     */
    private static final int MAX_RECEIVER_COUNT = 100;

    /**
     * Read from the "isDir" extra. It sets the default power and is passed to the permission
     * dialog.
     */
    private boolean isDir;
    /**
     * Read from the "first_type" extra and sent to the server unchanged, defaulting to 0.
     */
    private int firstType;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_library_share);
        isDir = getIntent().getBooleanExtra("isDir", false);
        firstType = getIntent().getIntExtra("first_type", 0);
        // Overrides the field initializer (power = 3), which runs before init: directories default
        // to preview only (1), files to preview plus download (3).
        power = isDir ? 1 : 3;
        MGridView mGridView = (MGridView) findViewById(R.id.gv_users);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        // Shows the red right-hand nav text. A click on it arrives as nav_right_tv and starts
        // doShare.
        mNavBar.setRightText(true, getResources().getColor(R.color.color_red));
        mNavBar.setOnClickListener(mAntiFastClickListener);
        mPartTv = (TextView) findViewById(R.id.tv_part);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        // The count label starts at 0 and is rewritten with selectUsers.size() whenever the
        // selection changes.
        mPartTv.setText(String.format(getString(R.string.library_share_to), 0));

        mPermissionTv = (TextView) findViewById(R.id.tv_permission);
        findViewById(R.id.ll_permission).setOnClickListener(mAntiFastClickListener);
        findViewById(R.id.ll_time).setOnClickListener(mAntiFastClickListener);
        mUserAdapter = new LibraryUserAdapter(this, true);
        mGridView.setAdapter(mUserAdapter);
        findViewById(R.id.ll_all_part).setOnClickListener(mAntiFastClickListener);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on an existing user tile among the first eight positions (0..7) do nothing.
        if (selectUsers.size() > 0 && position < selectUsers.size() && position <= 7) {
            return;
        }
        // && binds tighter than ||, so the picker opens when the tap is on the tile just after the
        // last user (size at most 8), when nothing is selected, or on position 8 once eight or
        // more users exist. For example, with 3 users, position 3 opens the picker and position 4
        // opens the delete screen. With 10 users, position 8 opens the picker and position 9 the
        // delete screen.
        if (selectUsers.size() <= 8 && position == selectUsers.size()
                || selectUsers.size() == 0
                || (selectUsers.size() >= 8 && position == 8)) {
            selectReceivers();
        } else {
            selectImReceivers("library_delete_member");
        }
    }

    /*
     * 权限 （1预览权限，3预览+下载权限）
     * */
    private int power = 3;
    /*
     * 优普库分享失效时间 （1，永不过期，2 设置过期时间）
     * */
    private int shareType = 2;
    /*
     * 优普库分享失效时间
     * */
    private long expendTime;

    {
        // Instance initializer: by default a share expires seven days (604800 seconds) after the
        // activity is built, in Unix seconds, with shareType 2.
        expendTime = System.currentTimeMillis() / 1000 + 7 * 24 * 60 * 60;
    }

    /**
     * One listener serves both the activity's views and the dialogs' buttons, because each dialog
     * is built with this listener. The dialog references are kept as fields so later button clicks
     * can dismiss the right dialog.
     */
    AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        private CommonLibraryDialog mLibraryShareDialog;
        private LibraryShareTimeDialog mShareTimeDialog;

        @Override
        protected void onValidClick(View v) {
            // 库模块中的 R.id 不是常量，不能用于 switch
            int id = v.getId();
            if (id == R.id.nav_right_tv) {
                doShare();
            } else if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.ll_time) {
                // A new time dialog is built on every open, and the field points at the latest
                // one.
                mShareTimeDialog = new LibraryShareTimeDialog(LibraryShareActivity.this, this);
                mShareTimeDialog.showDialog();
            } else if (id == R.id.ll_permission) {
                String[] texts = new String[2];
                texts[0] = getString(R.string.library_can_download);
                texts[1] = getString(R.string.library_only_preview);
                // Option order matters: index 0 is download and index 1 is preview, matching the
                // ckd_1 and ckd_2 branches below.
                mLibraryShareDialog = new CommonLibraryDialog(LibraryShareActivity.this, texts, isDir, this);
                mLibraryShareDialog.showDialog();
            } else if (id == R.id.ckd_1) {
                mPermissionTv.setText(R.string.library_can_download);
                // ckd_1 (download) maps to power 3, and ckd_2 to power 1.
                power = 3;
                if (mLibraryShareDialog != null) {
                    mLibraryShareDialog.dismissDialog();
                }
            } else if (id == R.id.ckd_2) {
                mPermissionTv.setText(R.string.library_only_preview);
                power = 1;
                if (mLibraryShareDialog != null) {
                    mLibraryShareDialog.dismissDialog();
                }
            } else if (id == R.id.library_time_permanent) {
                if (mShareTimeDialog != null) {
                    mShareTimeDialog.dismissDialog();
                }
                // Only shareType changes here. expendTime keeps its last value, which is still
                // sent as end_time and still checked against the current time in doShare.
                shareType = 1;
                mTimeTv.setText(R.string.library_share_time_terminal);
            } else if (id == R.id.library_time_7) {
                if (mShareTimeDialog != null) {
                    mShareTimeDialog.dismissDialog();
                }
                shareType = 2;
                /*
                 * 7*24*60*60
                 * */
                expendTime = System.currentTimeMillis() / 1000 + 7 * 24 * 60 * 60;
                mTimeTv.setText(R.string.library_share_time_7);
            } else if (id == R.id.library_time_15) {
                if (mShareTimeDialog != null) {
                    mShareTimeDialog.dismissDialog();
                }
                shareType = 2;
                /*
                 *
                 * 15*24*60*60
                 * */
                expendTime = System.currentTimeMillis() / 1000 + 15 * 24 * 60 * 60;
                mTimeTv.setText(R.string.library_share_time_15);
            } else if (id == R.id.library_time_30) {
                if (mShareTimeDialog != null) {
                    mShareTimeDialog.dismissDialog();
                }
                shareType = 2;
                /*
                 *
                 * 30*24*60*60
                 * */
                expendTime = System.currentTimeMillis() / 1000 + 30 * 24 * 60 * 60;
                mTimeTv.setText(R.string.library_share_time_30);
            } else if (id == R.id.library_time_other) {
                if (mShareTimeDialog != null) {
                    mShareTimeDialog.dismissDialog();
                }
                // shareType becomes 2 at once, but expendTime changes only if the date dialog is
                // confirmed with tv_time_ok. Cancelling keeps the earlier expiry.
                shareType = 2;
                showDateDialog();
            } else if (id == R.id.ckd_cancel) {
                if (mLibraryShareDialog != null) {
                    mLibraryShareDialog.dismissDialog();
                }
            } else if (id == R.id.library_share_time_cancel) {
                if (mShareTimeDialog != null) {
                    mShareTimeDialog.dismissDialog();
                }
            } else if (id == R.id.tv_time_cancel) {
                if (mBirthDayDialogAdapter != null) {
                    mBirthDayDialogAdapter.dismissDialog();
                }
            } else if (id == R.id.tv_time_ok) {
                if (mBirthDayDialogAdapter != null) {
                    mBirthDayDialogAdapter.dismissDialog();
                    // Only the date fields are replaced in a Calendar for now, so the expiry keeps
                    // the current time of day. Picking today gives roughly the moment of
                    // confirmation, which doShare rejects once that moment has passed.
                    int year = mBirthDayDialogAdapter.getCurrentYear();
                    int month = mBirthDayDialogAdapter.getCurrentMonth();
                    int day = mBirthDayDialogAdapter.getCurrentDay();

                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);

                    long timeInMillis = calendar.getTimeInMillis();
                    // Stored in seconds, with the milliseconds truncated, to match start_time and
                    // the check in doShare.
                    expendTime = timeInMillis / 1000;
                    mTimeTv.setText(DateUtil.getDateFormat2(timeInMillis));
                }
            } else if (id == R.id.ll_all_part) {
                // Opens the IM member screen in "all_library_member" mode. Its result comes back
                // through the same request code as the delete mode.
                selectImReceivers("all_library_member");
            }
        }
    };

    private void doShare() {
        // Both sides are in Unix seconds. A past expiry stops the share with a toast, even when
        // shareType is 1.
        if (expendTime < (System.currentTimeMillis() / 1000)) {
            ToastUtil.showToast(this, getString(R.string.library_share_time_error));
            return;
        }
        // An empty selection stops here. That also guarantees the joined id string below is
        // non-empty before its last character is cut.
        if (selectUsers == null || selectUsers.size() == 0) {
            ToastUtil.showToast(this, getString(R.string.library_share_choose_sharer));
            return;
        }

        String userIds = "";
        for (UserData selectUser : selectUsers) {
            userIds = userIds + selectUser.getId() + ",";
        }
        // Removes the trailing comma. For example, ids 12 and 34 build "12,34," and become
        // "12,34".
        userIds = userIds.substring(0, userIds.length() - 1);

        final String fid = getIntent().getStringExtra("fid");
        HashMap<String, String> maps = new HashMap<>();
        maps.put("fid", fid);
        maps.put("add_members", userIds);
        maps.put("first_type", String.valueOf(firstType));
        maps.put("powers", String.valueOf(power));
        // 1 means never expires, and 2 means it expires at end_time.
        maps.put("share_type", String.valueOf(shareType));// 1 2
        // The share starts now, in Unix seconds, and end_time is expendTime.
        maps.put("start_time", String.valueOf(System.currentTimeMillis() / 1000));
        maps.put("end_time", String.valueOf(expendTime));
        maps.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

        // The Java backend takes a GET with the same parameter map and replies with code and
        // message. The other backend takes a POST to LIBRARY_SHARE and replies with error_code and
        // error_description.
        if (UserInfoManager.getInstance().isLibraryUseJava()) {
            HttpParam param = new HttpParam(UrlConsts.getShareDocUrl(), maps, null);
            param.setCancelled(true);
            HttpManager.doGetAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    // Only code 200 counts as success. The toast and finish are posted to the main
                    // handler so the UI is touched on the main thread.
                    JavaRespBean jmodel = GsonUtils.toObject(result.getResult(), JavaRespBean.class);
                    if (jmodel != null && jmodel.getCode() == 200) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(jmodel.getMessage()))
                                    ToastUtil.showToast(LibraryShareActivity.this, jmodel.getMessage());
                                finish();
                            }
                        });
                    } else if (jmodel != null && !TextUtils.isEmpty(jmodel.getMessage())) {
                        ToastUtil.showToast(LibraryShareActivity.this, jmodel.getMessage());
                    }
                }

                @Override
                public void onError(HttpExceptionResult exceptionResult) {
                }

                @Override
                public void onStartRequest() {
                }
            });
            return;
        }

        HttpManager.doPostAsync(new HttpParam(UrlConsts.LIBRARY_SHARE, maps, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // On this backend the description is always shown, but the screen closes only when
                // error_code is the string "0".
                final Jmodel body = GsonUtils.getJmodel(result.getResult(), null);
                if (null != body) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(LibraryShareActivity.this, body.getError_description());
                            if ("0".equals(body.getError_code())) {
                                finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(HttpExceptionResult exceptionResult) {
            }

            @Override
            public void onStartRequest() {
            }
        });
    }


    /**
     * 选择IM会话接收人
     */
    public void selectImReceivers(String contactType) {
        // Passes the current list so the member screen can show it. Removals come back under
        // "delete_member" in onActivityResult.
        RedirectHelper.startImMember(this, contactType, selectUsers, REQUEST_CODE_IM_MEMBER);
    }

    /**
     * 选择通讯录选择人
     */
    private void selectReceivers() {
        // The helper is created lazily on first use and then reused.
        if (mContactsSelectHelper == null) {
            mContactsSelectHelper = new ContactsSelectHelper();
        }
        ContactSelectInput input = ContactSelectInput.newInput();
        input.navTitle = getResources().getString(R.string.select_part);
        input.navColor = Util.getMColor(getResources(), R.color.app_color_schedule);
        input.model = 1;
        input.fromType = 0;
        input.selectedDel = true;
        // The current recipients are preselected, so the picker returns the complete new set
        // rather than additions to the old one.
        input.maxNum = MAX_RECEIVER_COUNT;
        input.selectSourceType = 5;
        List<ISelectUser> datas = new ArrayList<>();
        for (UserData selectUser : selectUsers) {
            datas.add(selectUser.toISelectUser());
        }
        input.initSelectDatas = datas;
        // The result is handled on the main handler because it changes both selectUsers and views.
        mContactsSelectHelper.startSelectUser(this, 5, UserInfoManager.getInstance().getQzId(), String.valueOf(System.currentTimeMillis()), 3, input, new ICallback<List<ISelectUser>>() {
            @Override
            public void onResult(final List<ISelectUser> data) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the selection as it was. An empty list clears it.
                        if (data == null) return;
                        selectUsers.clear();
                        try {
                            for (int i = 0; i < data.size(); i++) {
                                ISelectUser tmp = data.get(i);
                                // Entries that are null or have an empty id are skipped, so every
                                // kept UserData has an id for add_members.
                                if (tmp == null || TextUtils.isEmpty(tmp.getId())) continue;
                                UserData newInstance = UserData.newInstance(tmp);
                                selectUsers.add(newInstance);
                            }
                            mUserAdapter.setData(selectUsers);
                            mPartTv.setText(String.format(getString(R.string.library_share_to), selectUsers.size()));
                        } catch (Exception e) {
                            // If conversion fails partway, the users added so far stay in the
                            // list, but the grid and label are not refreshed.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Date picker adapter, created once and reused. Both its cancel and its confirm arrive in
     * mAntiFastClickListener.
     */
    private TimeDialogAdapter mBirthDayDialogAdapter;

    /**
     * 时间选择对话框
     */
    @TargetApi(11)
    private void showDateDialog() {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        if (mBirthDayDialogAdapter == null) {
            // Seeded with today's date. The month is passed one-based (Calendar.MONTH + 1), so
            // January is 1.
            mBirthDayDialogAdapter = new TimeDialogAdapter(this, mAntiFastClickListener,
                    today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                    today.get(Calendar.DAY_OF_MONTH), 0);
        }
        mBirthDayDialogAdapter.setTag(1);
        mBirthDayDialogAdapter.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the IM member screen are handled, and only when data exists and init
        // has created the adapter.
        if (requestCode == REQUEST_CODE_IM_MEMBER && data != null && mUserAdapter != null) {
            ArrayList<IUser> delete_mem = null;
            try {
                // If the extra is missing or the cast fails, delete_mem stays null and only the
                // refresh below runs.
                delete_mem = (ArrayList<IUser>) data.getSerializableExtra("delete_member");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (delete_mem != null && delete_mem.size() > 0) {
                    for (IUser tmp :
                            delete_mem) {
                        for (int i = 0; i < selectUsers.size(); i++) {
                            // Ids are compared as strings through String.valueOf. Each returned
                            // member removes at most the first matching entry, and the break stops
                            // the index loop right after the list shrinks.
                            if (String.valueOf(selectUsers.get(i).getId()).equals(tmp.getId())) {
                                selectUsers.remove(i);
                                break;
                            }
                        }
                    }
                }
                // The grid and count are refreshed even when nothing was removed.
                mUserAdapter.setData(selectUsers);
                mPartTv.setText(String.format(getString(R.string.library_share_to), selectUsers.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
