/*
 * Lets the user pick several missed records and sends their dates and gaps together to
 * BatchAddCheckinActivity. The records come from AbsenceCheckingListActivity.absenceUsers, which
 * setupAdapter takes and then clears, so that screen must have loaded data just before this one
 * starts. Selection state lives in the adapter's selected map. The adapter reports counts through
 * updateButtonText, and a RESULT_OK from the batch screen finishes this screen too.
 */
package com.selrivo.youpu.app.checking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.adapter.CheckingListAdapter;
import com.selrivo.youpu.app.checking.bean.SignUser;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;

import java.util.HashMap;
import java.util.List;

/**
 * 提交补考勤界面
 */

public class AddCheckinListActivity extends CheckingBaseActivity implements
        AdapterView.OnItemClickListener, CheckingListAdapter.SelectionListener {

    /**
     * 数据列表
     */
    public List<SignUser> absenceUsers;

    /**
     * 控件列表
     */
    private ListView listView;

    /**
     * 全选
     */
    private CheckBox selectAllBox;

    /**
     * 补考勤按钮
     */
    private Button addButton;

    /**
     * 适配器
     */
    private CheckingListAdapter adapter;

    /**
     * This is never assigned, so it keeps the default 0, and onActivityResult compares against the
     * same value.
     */
    private static int requestCode;

    /**
     * 全选标识
     */
    private boolean allSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcheckin_list);
        findViews();//首先找到控件
        setupViews();//标题
        setupAdapter();
    }

    /**
     * 找到控件
     */
    protected void findViews() {
        listView = (ListView) findViewById(R.id.ll_list);
        selectAllBox = (CheckBox) findViewById(R.id.cb_all_select);
        addButton = (Button) findViewById(R.id.btn_add_checking);

        AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                AddCheckinListActivity.this.onClick(v);
            }
        };
        selectAllBox.setOnClickListener(antiFastClickListener);
        addButton.setOnClickListener(antiFastClickListener);
    }

    /**
     * 获取数据
     */
    private void setupAdapter() {
        // Taking the list and then nulling the static field hands it over once. A second tap on
        // the earlier screen returns early until that screen reloads.
        absenceUsers = AbsenceCheckingListActivity.absenceUsers;
        AbsenceCheckingListActivity.absenceUsers = null;
        adapter = new CheckingListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);//列表的点击
        adapter.setData(absenceUsers, 2);
        adapter.setSelectionListener(this);//设置选中监听
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setTitleText("补考勤列表");
    }

    /**
     * 监听
     *
     * @param view 控件
     */
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cb_all_select) {
            if (!allSelected) {
                // Each tap on the box alternates between select-all and unselect-all, whatever
                // rows were picked by hand.
                adapter.selectAll();//全选
                allSelected = true;
            } else {
                adapter.unselectAll();//全不选
                allSelected = false;
            }
        } else if (id == R.id.btn_add_checking) {
            List<SignUser> individualList = adapter.getSelectedUsers();
            StringBuffer dateSB = new StringBuffer();
            // gaps runs parallel to the comma-separated dates, so index i of each refers to the
            // same record.
            String[] gaps = new String[individualList.size()];
            for (int i = 0; i < individualList.size(); i++) {
                String absence = individualList.get(i).getDate();
                // Keeps everything after the first '-'. A yyyy-MM-dd date, the format
                // AddCheckingActivity parses, therefore becomes MM-dd. Entries are joined with
                // commas, with no comma after the last one.
                dateSB.append(absence.substring(absence.indexOf("-") + 1));
                gaps[i] = individualList.get(i).getGap();
                if (i < individualList.size() - 1) {
                    dateSB.append(",");
                }
            }
            // With nothing selected, an empty DATE string and a zero-length GAP array are still
            // sent.
            onAddButtonClick(dateSB, gaps);
        }
    }

    /**
     * 补考勤按钮监听
     *
     * @param dateSB 日期
     * @param gaps   各日期的缺勤时段
     */
    private void onAddButtonClick(StringBuffer dateSB, String[] gaps) {
        Intent intent = new Intent(this, BatchAddCheckinActivity.class);
        String date = dateSB.toString();
        intent.putExtra("DATE", date);
        intent.putExtra("GAP", gaps);
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void updateButtonText(int count1) {
        if (count1 > 0) {
            addButton.setText("补考勤(" + count1 + ")");
        } else {
            addButton.setText("补考勤");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Flips this row's entry in the adapter's map directly and redraws the list; allSelected
        // is left unchanged.
        HashMap<Integer, Boolean> selectedItems = adapter.getSelectedMap();
        if (selectedItems.get(position)) {
            selectedItems.put(position, false);
        } else {
            selectedItems.put(position, true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddCheckinListActivity.requestCode) {
            if (resultCode == RESULT_OK) {
                // A successful batch submission closes this list as well. Other result codes leave
                // it open.
                finish();
            }

        }
    }
}
