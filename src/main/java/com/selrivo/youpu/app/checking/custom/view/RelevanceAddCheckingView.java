package com.selrivo.youpu.app.checking.custom.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selrivo.youpu.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 外勤签到的“关联调休”：勾选后填写调休日期、开始和结束时间及原因
 */
public class RelevanceAddCheckingView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public interface OnCheckingChangeListener {
        void onDateRangeChecked(boolean hasDateRange);
    }

    private final CheckBox toggle;
    private final View rangeLayout;
    private final TextView dateView;
    private final TextView startView;
    private final TextView endView;
    private final EditText reasonEdit;
    private OnCheckingChangeListener listener;

    public RelevanceAddCheckingView(Context context) {
        this(context, null);
    }

    public RelevanceAddCheckingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.app_checking_relevance_add_checking, this, true);
        toggle = (CheckBox) findViewById(R.id.cb_relevance_add_checking);
        rangeLayout = findViewById(R.id.ll_relevance_range);
        dateView = (TextView) findViewById(R.id.tv_relevance_date);
        startView = (TextView) findViewById(R.id.tv_relevance_start);
        endView = (TextView) findViewById(R.id.tv_relevance_end);
        reasonEdit = (EditText) findViewById(R.id.et_relevance_reason);
        toggle.setOnCheckedChangeListener(this);
        dateView.setOnClickListener(this);
        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
        rangeLayout.setVisibility(GONE);
    }

    public void setOnRelevanceAddCheckingListener(OnCheckingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        rangeLayout.setVisibility(isChecked ? VISIBLE : GONE);
        if (listener != null) {
            listener.onDateRangeChecked(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        Calendar now = Calendar.getInstance();
        if (v == dateView) {
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    dateView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            final TextView target = (TextView) v;
            new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    target.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
        }
    }

    public String getDate() {
        return dateView.getText().toString();
    }

    public String getStartDate() {
        return startView.getText().toString();
    }

    public String getEndDate() {
        return endView.getText().toString();
    }

    public String getReason() {
        return reasonEdit.getText().toString().trim();
    }
}
