package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.SegmentTabLayout;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.todocenter.TodoCenterHomeFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.IMUserInfoManger;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.todo.NewTodoCenterHandler;
import com.galnovex.sns.im.ui.component.topbar.ESNTodoCenterRightBtn;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办首页
 */
public class TodoCenterActivity extends SimpleTopbarActivity {
    private static final String TAG = "TodoCenterActivity";

    public static final String DONE_STATUS = "done_status";

    private static final String CURRENT_INDEX = "current_index";

    /**
     * init overwrites this from the intent, defaulting to 0, and then sets it to 0 or 1 through
     * selectUnread or selectReaded. So -1 only holds before init runs.
     */
    private int doneStatus = -1;//-1表示没有值，以跳转的类型为准
    /**
     * Starts at 0, so the first tab title shows 0 until updateUndealCount receives a different
     * count.
     */
    private int unDealCount = 0;

    private int mCurrentPos = 0;

    private SegmentTabLayout mSegmentTabLayout;

    private Class<?>[] rightFuncs = {
            ESNTodoCenterRightBtn.class,
    };

    /**
     * This overload sends no index, so the screen opens with mCurrentPos 0.
     */
    public static void start(Context c, int type) {
        Intent intent = new Intent(c, TodoCenterActivity.class);
        intent.putExtra(DONE_STATUS, type);
        c.startActivity(intent);
    }

    public static void start(Context c, int type, int index) {
        Intent intent = new Intent(c, TodoCenterActivity.class);
        intent.putExtra(DONE_STATUS, type);
        intent.putExtra(CURRENT_INDEX, index);
        c.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Suppresses message notification for the signed-in user while this screen is in front;
        // onPause restores it.
        YYIMChatManager.getInstance().setUserMessageNotify(YYIMSessionManager.getInstance().getUserId(), false);
        getTodoIncrementalData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YYIMChatManager.getInstance().setUserMessageNotify(YYIMSessionManager.getInstance().getUserId(), true);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setProgressCancelable(true);
        setContentView(R.layout.activity_todo_center);
        doneStatus = getIntent().getIntExtra(DONE_STATUS, 0);
        mCurrentPos = getIntent().getIntExtra(CURRENT_INDEX, mCurrentPos);
        mSegmentTabLayout = findViewById(R.id.segment_tab_layout);
        // The first title is formatted from R.string.dispose_todo with the pending count, which is
        // still 0 here.
        String[] titles = {String.format(getString(R.string.dispose_todo), String.valueOf(unDealCount)), getResources().getString(R.string.approve_todo)};
        mSegmentTabLayout.setTabData(titles);
        // Any status other than 0 selects the second tab, matching the else branch below that
        // calls selectReaded.
        mSegmentTabLayout.setCurrentTab(doneStatus == 0 ? 0 : 1);
        mSegmentTabLayout.setOnTabSelectListener(new SegmentTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each branch compares against the current doneStatus, so tapping the tab that is
                // already active does not rebuild the fragment.
                if (position == 0) {
                    if (TodoCenterActivity.this.doneStatus != 0) {
                        selectUnread();
                    }
                } else {
                    if (TodoCenterActivity.this.doneStatus != 1) {
                        selectReaded();
                    }
                }
            }
        });
        switchToTabStyle();
        // Shows the first fragment directly. The listener above only reacts to user taps and does
        // not fire for this initial tab.
        if (doneStatus == 0) {
            selectUnread();
        } else {
            selectReaded();
        }
    }

    /**
     * 拉取增量数据
     */
    private void getTodoIncrementalData() {
        // The request only starts when the setting allows incremental pulls. Its callbacks ignore
        // success, error and progress, so this screen does not react to the result.
        if (YYIMSettings.getInstance().isTodoIncrementalPull()) { // isTodoIncrementalPull为true表示可以拉增量接口，此时可以拉取增量数据
            ToDoCenterHandler.getInstance().getTodoIncrementalDataNew(IMUserInfoManger.getInstance().getMemberId(), IMUserInfoManger.getInstance().getAccessToken(), new YYIMCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean arg) {
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } else {
            YYIMLogger.i(TAG, "getTodoIncrementalData Incremental Pull is false");
        }
    }

    public void updateUndealCount(int count) {
        // Skips the UI work when the count is unchanged. Because unDealCount is only assigned
        // inside the posted runnable, repeated calls made before it runs each post again.
        if (unDealCount != count) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unDealCount = count;
                    String title = String.format(getString(R.string.dispose_todo), String.valueOf(count));
                    // Counts above 99 are capped in the title. For example, 150 shows "99+" and 42
                    // shows "42".
                    String[] titles = {count > 99 ? String.format(getString(R.string.dispose_todo), "99+") : title, getResources().getString(R.string.approve_todo)};
                    mSegmentTabLayout.setTabData(titles);
                    // Reselects the tab matching doneStatus after the tab data is replaced, so a
                    // count update does not move the user to another tab.
                    mSegmentTabLayout.setCurrentTab(doneStatus == 0 ? 0 : 1);
                }
            });
        }
    }

    /**
     * doneStatus is set before the fragment is built, so the fragment and getDoneStatus both see
     * the new value.
     */
    private void selectUnread() {
        doneStatus = 0;
        showFragment(TodoCenterHomeFragment.newInstance(doneStatus, mCurrentPos));
    }

    private void selectReaded() {
        doneStatus = 1;
        showFragment(TodoCenterHomeFragment.newInstance(doneStatus, mCurrentPos));
    }

    private void switchToTabStyle() {
        viewTitle.setVisibility(View.GONE);
        subViewTitle.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops the previous fragment, and no back-stack entry is added. onBackPressed
        // finishes the activity either way.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        return rightFuncs;
    }

    @Override
    protected Object getTopbarTitle() {
        // The top bar title follows the status: status 0 uses the to-do center title, and any
        // other value uses the deal center title.
        if (doneStatus == 0) {
            return getString(R.string.im_todo_center_title);
        }
        return getString(R.string.im_todo_center_deal_center);
    }

    public int getDoneStatus() {
        return doneStatus;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void ignoreAllTodos() {
        CustomDialog.Builder builder = new CustomDialog.Builder(TodoCenterActivity.this);
        // Cancel only dismisses; nothing is cancelled unless the positive button is pressed.
        builder.setMessage(R.string.im_todo_confirm_ignore_all).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Queries the handler for the items of the current status. A null result gives an
                // empty id list, and null entries are skipped, so ids holds only string ids of
                // real items.
                List<YYTodoItem> items = NewTodoCenterHandler.getInstance().getTodoItems(null, null, getDoneStatus(), -1, 0);
                List<String> ids = new ArrayList<>();
                if (items != null) {
                    for (YYTodoItem item : items) {
                        if (item != null) {
                            ids.add(String.valueOf(item.getId()));
                        }
                    }
                }
                // cancelTodoItem is called even when ids is empty, with null as the second
                // argument.
                NewTodoCenterHandler.getInstance().cancelTodoItem(ids, null);
                dialog.dismiss();
            }
        }).create().show();
    }

    public void setCurrentPos(int mCurrentPos) {
        this.mCurrentPos = mCurrentPos;
    }
}
