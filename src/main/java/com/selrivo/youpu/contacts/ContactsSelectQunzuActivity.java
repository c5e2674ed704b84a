/*
 * Hosts a group-selection screen: it reads the title, nav color, selection mode, group type and
 * any preselected groups from the launching intent, embeds a ContactsSelectQunzuFragment
 * configured with them, and returns the choice to the caller under the "data2" extra. Selection
 * callbacks arrive through onSelectQunzu. In single mode the first tap returns that one group and
 * closes. In multi mode taps toggle selection on the adapter and update the count and confirm
 * button, and the confirm button returns the list. init must run initData before initView, because
 * initView passes the mode, group type and preselected list to the fragment.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.contacts.adapter.SeleteQunzuAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈组列表
 */
public class ContactsSelectQunzuActivity extends MFragmentActivity2 implements
        View.OnClickListener, ISelectQunzuListener {
    /**
     * Intent extra keys and mode values shared with callers and the fragment. Mode 1 is
     * multi-select and 0 is single; any other value is handled as single, since only MODE_MULIT is
     * tested.
     */
    public static final String EXTRA_NAV_TILTE = "nav_title";
    public static final String EXTRA_NAV_BG = "nav_bg";
    public static final String MODE_SELECT = "model_select";
    public static final String SELECTED_LIST = "select_list";
    public static final String GROUP_TYPE = "group_type";
    public static final int MODE_MULIT = 1;
    public static final int MODE_SINGLE = 0;
    private AntiFastClickListener mAntiFastClickListener;
    private int mode = MODE_SINGLE;
    private String navTitle;
    private int navColor;
    private TextView newSelectNumTv;
    private ContactsSelectQunzuFragment mQunzuFragment;
    private TextView selectOkBtn;
    private LinearLayout bottomLl;
    /**
     * Selection returned on confirm. It starts as the same list object as mJsSelectedDatas and is
     * replaced by the adapter's selected list after the first multi-mode toggle.
     */
    private List<QunzuData> mSelectedItems;
    private List<QunzuData> mJsSelectedDatas;
    private String groupType;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_qunzu);
        initData();
        // the nav bar listener must exist before initView hands it to the nav bar
        initClickListener();
        initView();
        // setSelectedNum needs the views that initView looks up, so it must run last. The count
        // starts from the preselected groups, so a screen opened with two groups shows 2 before
        // any tap.
        setSelectedNum(mJsSelectedDatas.size());
    }


    public void initView() {
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(R.string.group);
        navBar.setDividerVisibility(View.GONE);
        navBar.setOnClickListener(mAntiFastClickListener);
        if (!TextUtils.isEmpty(navTitle)) {
            navBar.setTitle(navTitle);
        }
        // A nav color of 0, the default when the extra is absent, keeps the layout's nav bar
        // color. Text turns dark only when the color equals the nav_bg resource, and white for any
        // other color.
        if (navColor != 0) {
            navBar.setBackgroundColor(navColor);
            if (navColor == getResources().getColor(R.color.nav_bg)) {
                navBar.setAllTextColor(getResources().getColor(R.color.main_text_color));
            } else {
                navBar.setAllTextColor(getResources().getColor(R.color.color_white));
            }
        }
        bottomLl = (LinearLayout) findViewById(R.id.bottom_ll);
        // The bottom bar with the count and confirm button is shown only in multi mode, since
        // single mode returns on the first tap.
        if (mode == MODE_MULIT) {
            bottomLl.setVisibility(View.VISIBLE);
        } else {
            bottomLl.setVisibility(View.GONE);
        }
        newSelectNumTv = (TextView) findViewById(R.id.selected_num);
        selectOkBtn = (Button) findViewById(R.id.select_ok);
        selectOkBtn.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putInt(MODE_SELECT, mode);
        bundle.putString(GROUP_TYPE, groupType);
        mQunzuFragment = new ContactsSelectQunzuFragment();
        mQunzuFragment.setArguments(bundle);
        // A space id that is 0 or absent falls back to the current user's space id from
        // UserInfoManager.
        int spaceId = getIntent().getIntExtra("extra_space_id", 0);
        if (spaceId == 0) {
            spaceId = UserInfoManager.getInstance().getQzId();
        }
        mQunzuFragment.setSpaceId(spaceId);
        mQunzuFragment.setmSelectedFromJsQunzus(mJsSelectedDatas);
        // replace rather than add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mQunzuFragment).commit();
    }

    public void initData() {
        navTitle = getIntent().getStringExtra(EXTRA_NAV_TILTE);
        navColor = getIntent().getIntExtra(EXTRA_NAV_BG, 0);
        mode = getIntent().getIntExtra(MODE_SELECT, MODE_SINGLE);
        groupType  = getIntent().getStringExtra(GROUP_TYPE);
        // Unchecked cast from the serializable extra; a missing extra becomes an empty list, so
        // size() and the fragment always get a non-null list.
        mJsSelectedDatas = (List<QunzuData>) getIntent().getSerializableExtra(SELECTED_LIST);
        if (mJsSelectedDatas == null) {
            mJsSelectedDatas = new ArrayList<>();
        }
        mSelectedItems = mJsSelectedDatas;
    }

    /**
     * Both texts come from resource formats: with num 3, the label shows the selected string
     * followed by contacts_group_count formatted with 3, and the button shows select_ok formatted
     * with "3".
     */
    private void setSelectedNum(int num) {
        String name = getString(R.string.selected);
        String num1 = getString(R.string.contacts_group_count, num);
        newSelectNumTv.setText(name + num1);
        selectOkBtn.setText(getString(R.string.select_ok, "" + num));
    }


    private void initClickListener() {
        mAntiFastClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                int id = v.getId();
                // Only the left nav button is handled; it closes without calling setResult, so the
                // caller receives the platform's cancelled result.
                if (id == R.id.nav_left_bt) {
                    finish();
                }

            }
        };
    }

    @Override
    public void onSelectQunzu(boolean isCheck, QunzuData data, SeleteQunzuAdapter adapter) {
        // Hides the soft keyboard before handling the selection, in both modes.
        Util.hideInputMethod(this);
        if (mode == MODE_MULIT) {
            if (isCheck) {
                adapter.setItemSelected(data);
            } else {
                adapter.cancleItemSelected(data);
            }
            adapter.notifyDataSetChanged();
            // From here on, the adapter's list is what the count shows and what confirm returns.
            mSelectedItems = adapter.getSelectedItems();
            setSelectedNum(mSelectedItems.size());
        } else {
            adapter.setCheckSelected(data);
            adapter.notifyDataSetChanged();
            // Single mode builds a one-element list and returns it at once with RESULT_OK, so the
            // hidden confirm button is never needed.
            mSelectedItems = new ArrayList<>();
            mSelectedItems.add(data);
            Intent intent = new Intent();
            intent.putExtra("data2", (Serializable) mSelectedItems);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.select_ok) {
            Intent intent = new Intent();
            // An empty selection still returns RESULT_OK, but without the "data2" extra, so
            // callers must handle that extra being absent.
            if (mSelectedItems != null && mSelectedItems.size() != 0) {
                intent.putExtra("data2", (Serializable) mSelectedItems);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard every time the screen leaves the foreground.
        Util.hideInputMethod(this);
    }
}
