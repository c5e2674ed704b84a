/*
 * Shows a bottom sheet list of reminder choices, reports the tapped row index to an ICallback,
 * then closes. The constructor's flag picks between two label arrays, and a remembered all-day
 * choice is read from shared preferences under a per-user key. Each row shows a check mark on a
 * selected index and a default tag on a reference index, and which fields supply those two indexes
 * depends on the flag. getContentView fills those fields, so it must run before the adapter binds
 * any row.
 */
package com.selrivo.youpu.app.schedule.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * @描述 日程 底部弹出的提醒选择对话框
 */

public class ScheduleRemindDialog extends DialogAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView remindListView;
    private RemindItemAdapter optionAdapter;
    private ICallback<Integer> resultCallback;
    private int selectedPosition;
    private List<String> remindLabels;
    //默认选中提醒的位置
    private int initialRemind;
    //保存的选中全天事件提醒的位置
    private int savedRemind;
    private int savedSelection;
    private int remindArg;
    private boolean isDaily;
    int selectMode;//0：默认；1:全天
    public static final Integer[] REMIND_MINUTES = {0, 1, 5, 15, 30, 60, 120, 1440, 2880, 10080};
    /**
     * Built once when the class is first loaded, so the user id in the key is the one current at
     * that moment, not at each dialog open; this class only reads the key.
     */
    public static final String ALL_DAY_REMIND_KEY = "remind_position_all_day_" + UserInfoManager.getInstance().getMuserId();

    public ScheduleRemindDialog(Context context, ICallback<Integer> resultCallback, boolean isDaily, int remindArg) {
        super(context);
        this.isDaily = isDaily;
        this.resultCallback = resultCallback;
        this.remindArg = remindArg;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_schedule_remind, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        remindListView = (ListView) view.findViewById(R.id.remind_listView);
        initialRemind = remindArg;
        // If nothing is stored under the key, row index 6 is used.
        savedRemind = SharedPreferencesUtil.getInt(getContext(), ALL_DAY_REMIND_KEY, 6);
        // Example: flag true, remindArg 3 and stored 6 put the check on row 3 and the default tag
        // on row 6; flag false with remindArg 2 puts both on row 2, since the binder then reads
        // initialRemind and selectedPosition.
        if (isDaily) {
            selectedPosition = initialRemind;
            savedSelection = remindArg;
        } else {
            selectedPosition = remindArg;
            savedSelection = savedRemind;
        }
        if (isDaily) {
            remindLabels = Arrays.asList(getContext().getResources().getStringArray(R.array.schedule_remind_daily));
        } else {
            remindLabels = Arrays.asList(getContext().getResources().getStringArray(R.array.schedule_remind_default));
        }
        optionAdapter = new RemindItemAdapter(getContext(), remindLabels, R.layout.item_schedule_type);
        remindListView.setAdapter(optionAdapter);
        remindListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.dialog_action_sheet_animation;
    }



    @Override
    public void onClick(View v) {
        dismissDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is stored in whichever field the binder reads for the current mode, then
        // the list is redrawn, the caller gets the row index rather than a minute value (a null
        // callback is skipped), and the sheet closes.
        if (selectMode == 0 && !isDaily) {
            selectedPosition = position;
        } else {
            savedSelection = position;
        }
        optionAdapter.notifyDataSetChanged();
        if (resultCallback != null) {
            resultCallback.onResult(position);
        }
        dismissDialog();
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    private class RemindItemAdapter extends CommonAdapter<String> {
        private RemindItemAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder helper, String item, int position) {
            bindRemindItem(helper, item, position);
        }

        public void bindRemindItem(ViewHolder viewHolder, final String label, final int position) {
            final ImageView selectMark = (ImageView) viewHolder.getView(R.id.iv_select);
            selectMark.setImageResource(R.drawable.schedule_select_show);
            viewHolder.setText(R.id.tv_content, label);
            viewHolder.getView(R.id.iv_type).setVisibility(View.GONE);

            // The default tag row comes from the stored preference in daily mode or when
            // selectMode is 1, otherwise from the argument given at construction.
            int temi = initialRemind;
            if (selectMode == 1 || isDaily) {
                temi = savedRemind;
            }
            if (temi == position) {
                viewHolder.getView(R.id.tv_default).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.tv_default).setVisibility(View.GONE);
            }

            // The same mode rule picks the field for the checked row; both branches set the
            // selected state explicitly so a reused row view never keeps an old mark.
            int tempPosition = selectedPosition;
            if (selectMode == 1 || isDaily) {
                tempPosition = savedSelection;
            }
            if (tempPosition == position) {
                selectMark.setSelected(true);
            } else {
                selectMark.setSelected(false);
            }

        }
    }
}
