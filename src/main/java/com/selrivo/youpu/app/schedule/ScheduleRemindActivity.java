/*
 * Lets the user pick how long before a schedule a reminder fires, choosing from either a timed
 * list or an all-day list. Without is_show_all, tapping a row returns its position as
 * remind_position and closes the screen. With is_show_all, a radio group switches between the two
 * lists and taps move the check within the list shown. In that mode the right nav button stores
 * both chosen positions in shared preferences as the user's defaults. RemindAdapter reads
 * remindMode to decide which default and which selection to mark.
 */
package com.selrivo.youpu.app.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.Arrays;
import java.util.List;

/**
 * 日程提醒时间选择
 */
public class ScheduleRemindActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {
    private List<String> items;

    /**
     * Changed only by onCheckedChanged; the adapter reads it on every bind.
     */
    int remindMode;// 0表示非整天，1表示全天
    public static final Integer[] EMPTY_INTEGERS = new Integer[0];
    /**
     * 提前提醒的分钟数, 与 schedule_remind_default 逐项对应 (-1 为不提醒)
     */
    public static final Integer[] REMIND_TIMES = {-1, 0, 5, 15, 30, 60, 1440};

    private boolean showAll;
    private boolean allDay;
    private ListView listView;

    private RemindAdapter adapter;
    /**
     * Chosen and stored-default positions are kept separately for the timed list and the all-day
     * list, so switching lists loses neither choice.
     */
    private int selectedPosition;
    private int defaultPosition;
    private int defaultAllDayPosition;
    private int selectedAllDayPosition;

    /**
     * Each key appends the user id and is built once, when the class is loaded, so it holds the
     * user id current at that moment.
     */
    public static final String remindAllDayTimeKey = "default_remind_all_day_time"+UserInfoManager.getInstance().getMuserId();
    public static final String remindTimeKey = "default_remind_time"+UserInfoManager.getInstance().getMuserId();
    public static final String remindPositionKey = "remind_position_"+UserInfoManager.getInstance().getMuserId();
    public static final String remindAllDayPositionKey = "remind_position_all_day_"+UserInfoManager.getInstance().getMuserId();
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_remind);
        listView = findViewById(R.id.remind_listView);
        NavBar navBar = findViewById(R.id.nav_bar);
        navBar.setOnClickListener(navClickListener);
        RadioGroup group = findViewById(R.id.rg_remind);
        group.setOnCheckedChangeListener(this);
        showAll = getIntent().getBooleanExtra("is_show_all", false);
        allDay = getIntent().getBooleanExtra("is_all_day", false);
        // With nothing stored, the defaults are index 5 of the timed list, which REMIND_TIMES maps
        // to 60 minutes, and index 6 of the all-day list.
        defaultPosition = SharedPreferencesUtil.getInt(this,remindPositionKey,5);
        defaultAllDayPosition = SharedPreferencesUtil.getInt(this,remindAllDayPositionKey,6);

        // The intent extra is looked up under the same key string as the stored position. It seeds
        // only the list that matches is_all_day, and the other list starts at its stored default.
        if(allDay){
            selectedPosition = defaultPosition;
            selectedAllDayPosition = getIntent().getIntExtra(remindPositionKey,defaultAllDayPosition);
        }else{
            selectedPosition = getIntent().getIntExtra(remindPositionKey,defaultPosition);
            selectedAllDayPosition = defaultAllDayPosition;
        }

        if (showAll) {
            navBar.setRightMode(NavBar.RightMode.TEXT);
            group.setVisibility(View.VISIBLE);
        } else {
            navBar.setRightMode(NavBar.RightMode.DISABLED);
            group.setVisibility(View.GONE);
        }
        if (allDay) {
            items = Arrays.asList(getResources().getStringArray(R.array.schedule_remind_daily));
        } else {
            items = Arrays.asList(getResources().getStringArray(R.array.schedule_remind_default));
        }
        adapter = new RemindAdapter(this, items, R.layout.item_schedule_type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Checking the all-day button fires onCheckedChanged, which sets remindMode to 1 and
        // reloads the all-day items. This also happens when the radio group is hidden.
        if (allDay) {
            RadioButton button = findViewById(R.id.rb_all_day);
            button.setChecked(true);
        }
    }


    /**
     * Swaps the adapter's rows to the list for the checked button and switches remindMode, so
     * binds use that list's default and selection.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.rb_remind) {
            remindMode = 0;
            items = Arrays.asList(getResources().getStringArray(R.array.schedule_remind_default));
        } else if (checkedId == R.id.rb_all_day) {
            remindMode = 1;
            items = Arrays.asList(getResources().getStringArray(R.array.schedule_remind_daily));
        }
        adapter.setData(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In show-all mode a tap only moves the check for the list shown and redraws it; the
        // choice is stored when the right button is pressed.
        if (showAll) {
            if (remindMode == 0) {
                selectedPosition = position;
            } else {
                selectedAllDayPosition = position;
            }
            adapter.notifyDataSetChanged();
        } else {
            // Otherwise the tapped position is returned at once and nothing is written to
            // preferences.
            Intent intent = new Intent();
            intent.putExtra("remind_position", position);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Binds each row's text and hides the type icon. It shows the default tag on the stored
     * default row and marks the selected row, taking the timed or all-day values according to
     * remindMode.
     */
    private class RemindAdapter extends CommonAdapter<String> {
        private RemindAdapter(Context context, List<String> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, String item, int position) {
            bindItem(viewHolder, item, position);
        }

        public void bindItem(ViewHolder viewHolder, String content, int position) {
            ImageView ivSelect = (ImageView) viewHolder.getView(R.id.iv_select);
            viewHolder.setText(R.id.tv_content, content);
            viewHolder.getView(R.id.iv_type).setVisibility(View.GONE);

            int defaultExist = defaultPosition;
            if (remindMode == 1) {
                defaultExist = defaultAllDayPosition;
            }

            if (defaultExist == position) {
                viewHolder.getView(R.id.tv_default).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.tv_default).setVisibility(View.GONE);
            }

            int selected = selectedPosition;
            if (remindMode == 1) {
                selected = selectedAllDayPosition;
            }

            if (selected == position) {
                ivSelect.setSelected(true);
            } else {
                ivSelect.setSelected(false);
            }
        }
    }


    AntiFastClickListener navClickListener =
            new AntiFastClickListener() {
                public void onValidClick(View v) {
                    int id = v.getId();
                    if (id == R.id.nav_left_bt) {
                        onBackPressed();
                    } else if (id == R.id.nav_right_tv) {
                        // Both positions are saved even if only one list was touched, and the
                        // screen then finishes without setting a result.
                        SharedPreferencesUtil.saveInt(ScheduleRemindActivity.this,remindPositionKey,selectedPosition);
                        SharedPreferencesUtil.saveInt(ScheduleRemindActivity.this,remindAllDayPositionKey,selectedAllDayPosition);
                        finish();
                    }
                }
            };


}
