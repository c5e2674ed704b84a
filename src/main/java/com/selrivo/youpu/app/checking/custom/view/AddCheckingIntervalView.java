/*
 * Builds one editable interval card for the make-up attendance form: a title with a Chinese
 * ordinal, a row of type tags, start and end time rows and an explanation box. The tags sit in a
 * FlowLayout, whose selection callback stores the chosen tag id in reason, and getReason returns
 * it. Tapping a time row opens a bottom popup with a 24-hour TimePicker whose minutes are limited
 * to 00 and 30. The picker's listener keeps selectedTime, and the OK button copies it into the row
 * that pickTarget names. The card must live in an Activity, because the popup dims that Activity's
 * window.
 */
package com.selrivo.youpu.app.checking.custom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加补考模块，单个补考区间控件
 *
 */

public class AddCheckingIntervalView extends LinearLayout implements View.OnClickListener, FlowLayout.OnChildSelectListener {
    private FlowLayout typeLayout;
    private View startDateRow, endDateRow;
    private TextView startTimeView, endTimeView;
    public ImageView removeIcon;
    private EditText explainEdit;
    private TextView popupOk, popupCancel;
    private TimePicker timePicker;
    private Context context;
    public TextView titleView;
    private PopupWindow timePopup;
    /**
     * pickTarget=1，修改开始时间，pickTarget=2，修改结束时间
     */
    private int pickTarget = 1;
    /**
     * Null until the picker is first changed, and while null OK leaves both rows as they are. It
     * keeps the last picked value across popups, so pressing OK on the other row without touching
     * the picker copies that same value.
     */
    private String selectedTime;
    private String[] typeNames;//类型名称
    private String[] typeIds;//类型id数组
    /**
     * Indexed by zero-based interval position, so setIntervalName and the renumbering in onClick
     * accept only 0 to 9.
     */
    private String[] chineseNumerals = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十",};//汉字数字，用于区间标识
    private RelativeLayout topBar;

    /**
     * Id of the selected type tag; it is replaced on each tag tap through onChildSelected and
     * returned by getReason.
     */
    private String reason = "02";

    public AddCheckingIntervalView(final Context context) {
        this(context, null);


    }

    public AddCheckingIntervalView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initTypeButtons();
    }

    /**
     * 添加区间类型标签
     */
    private void initTypeButtons() {
        // The two arrays are read in parallel, so typeIds needs at least as many entries as
        // typeNames, and both need at least eight for the first loop.
        typeNames = getResources().getStringArray(R.array.add_checking_type);
        typeIds = getResources().getStringArray(R.array.add_checking_type_id);
        int i = 0;
        int shortLen = 8;
        for (; i < shortLen; i++) {
            addTypeButton(typeNames[i], typeIds[i]);
        }
        // The more button goes through addTypeButton, where FlowLayout attaches its selection
        // listener; setting a new listener right after replaces that one, so tapping this button
        // expands the list instead of selecting a type.
        final Button moreButton = addTypeButton("•••", "•••");
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the button before appending entries from index 8 onward keeps the full
                // list in array order, and the button cannot be tapped a second time.
                typeLayout.removeView(moreButton);
                for (int i = 8; i < typeNames.length; i++) {
                    addTypeButton(typeNames[i], typeIds[i]);
                }

            }
        });
        // Gives child 2 the selected look (disabled, white text) directly, without firing
        // onChildSelected, so reason keeps its initial value until a tag is tapped.
        TextView workView = (TextView) typeLayout.getChildAt(2);//默认选中第三个标签
        if (workView != null) {
            workView.setEnabled(false);
            workView.setTextColor(Color.WHITE);
        }
    }

    /**
     * 添加标签
     */
    public Button addTypeButton(String name, String id) {
        // Height is fixed at 30dp and every side gets a 7dp margin; FlowLayout counts these
        // margins when it wraps rows.
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                Util.dip2px(context, 30));
        int margin = Util.dip2px(getContext(), 7);
        params.setMargins(margin, margin, margin, margin);
        Button button = new Button(context);
        // The tag carries the type id, and FlowLayout compares tags with equals to tell the tapped
        // button from the rest, so ids must be non-null and distinct.
        button.setTag(id);
        button.setLayoutParams(params);
        button.setTextSize(12);
        button.setBackgroundResource(R.drawable.selector_add_checking_tag);
        button.setTextColor(Color.parseColor("#B7C0C7"));
        button.setText(name);
        // typeLayout is a FlowLayout, whose addView override installs the click handler that
        // drives selection.
        typeLayout.addView(button);
        return button;
    }

    /**
     * 设置标题栏序号
     */
    public void setIntervalName(int index) {
        titleView.setText("补考勤区间" + chineseNumerals[index]);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false and then adding the root keeps the layout's own
        // params.
        View rootView = inflater.inflate(R.layout.view_addchecking_interval, this, false);
        addView(rootView);
        explainEdit = (EditText) rootView.findViewById(R.id.et_explain);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        topBar = (RelativeLayout) rootView.findViewById(R.id.rl_topBar);
        removeIcon = (ImageView) rootView.findViewById(R.id.iv_remove);
        typeLayout = (FlowLayout) rootView.findViewById(R.id.fl_checkingType);

        startDateRow = rootView.findViewById(R.id.i_startDate);
        endDateRow = rootView.findViewById(R.id.i_endDate);
        // Both rows reuse the same row layout, so tv_right and tv_left are looked up inside each
        // row rather than from the root.
        startTimeView = (TextView) startDateRow.findViewById(R.id.tv_right);
        endTimeView = (TextView) endDateRow.findViewById(R.id.tv_right);
        TextView tv = (TextView) startDateRow.findViewById(R.id.tv_left);
        TextView tv2 = (TextView) endDateRow.findViewById(R.id.tv_left);

        tv.setText("开始时间");
        tv2.setText("结束时间");
        // These defaults are what getStartTime and getEndTime return if the user never confirms a
        // pick.
        startTimeView.setText("08:30");
        endTimeView.setText("17:00");

        removeIcon.setOnClickListener(this);
        endDateRow.setOnClickListener(this);
        startDateRow.setOnClickListener(this);
        typeLayout.setOnChirldSelectListener(this);

        // The popup is built once per card and reused for both time rows.
        initPopup();

    }

    /**
     * 设置topbar是否可见
     */
    public void setTopBarVisible(boolean visible) {
        int v = visible ? VISIBLE : GONE;
        topBar.setVisibility(v);
    }

    /**
     * 获取开始时间
     */
    public String getStartTime() {
        return startTimeView.getText().toString();
    }

    /**
     * 获取结束时间
     */
    public String getEndTime() {
        return endTimeView.getText().toString();
    }

    /**
     * 获取文本内容
     */
    public String getEditContent() {
        return explainEdit.getText().toString();
    }

    private void togglePopup() {
        // The same method opens and closes the popup; on close, the dismiss listener set in
        // initPopup restores the window alpha.
        if (timePopup.isShowing()) {
            timePopup.dismiss();
        } else {
            View parentView = (View) this.getParent();
            // The parent only supplies a window token; Gravity.BOTTOM places the popup at the
            // bottom of the window, and the Activity window is then dimmed to 40%.
            timePopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            setWindowBackground(0.4f);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_remove) {//移除自身
            // The parent must be captured before removeView, because getParent returns null
            // afterwards.
            ViewGroup parent = (ViewGroup) this.getParent();
            parent.removeView(this);
            int childCount = parent.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    // Every remaining sibling is cast to this class, so the parent must hold only
                    // interval cards; titles are renumbered by position, e.g. removing the second
                    // of three makes the old third read 二.
                    AddCheckingIntervalView vi = (AddCheckingIntervalView) parent.getChildAt(i);
                    vi.titleView.setText("补考勤区间" + chineseNumerals[i]);
                }
            }
        } else if (id == R.id.i_startDate) {//选择开始时间
            togglePopup();
            // pickTarget is set after the popup is shown but read only on OK, so the row tapped
            // last receives the time.
            pickTarget = 1;

        } else if (id == R.id.i_endDate) {//选择结束时间
            togglePopup();
            pickTarget = 2;
        } else if (id == R.id.tv_cancel) {//关闭弹窗
            togglePopup();
        } else if (id == R.id.tv_ok) {//确认选择时间
            // With selectedTime still null or empty, OK just closes the popup.
            if (!StringUtils.isNullOrEmpty(selectedTime)) {
                if (pickTarget == 1) {
                    startTimeView.setText(selectedTime);
                } else if (pickTarget == 2) {
                    endTimeView.setText(selectedTime);
                }
            }
            togglePopup();
        }
    }


    private void initPopup() {
        Drawable drawable = getResources().getDrawable(R.color.windowBackground);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View popupRoot = mLayoutInflater.inflate(R.layout.checking_timepicker_popupwindow, null);
        timePopup = new PopupWindow(popupRoot, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        timePopup.setAnimationStyle(R.style.resetWallpaperWindow);
        timePopup.setBackgroundDrawable(drawable);
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup, and
        // that close still runs onDismiss.
        timePopup.setFocusable(true);
        timePopup.setOutsideTouchable(true);
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowBackground(1.0f);
            }
        });

        popupCancel = (TextView) popupRoot.findViewById(R.id.tv_cancel);
        popupOk = (TextView) popupRoot.findViewById(R.id.tv_ok);
        timePicker = (TimePicker) popupRoot.findViewById(R.id.timePicker);
        String[] displayValues = new String[]{"00", "30"};
        // Limits the minute spinner to two entries, so the picker reports minute 0 or 1 and
        // TimeChangedListener scales it by 30.
        setPickerDisplayValues(timePicker, displayValues);
        // Listeners
        popupCancel.setOnClickListener(this);
        popupOk.setOnClickListener(this);
        TimeChangedListener listener = new TimeChangedListener();
        timePicker.setOnTimeChangedListener(listener);
        timePicker.setIs24HourView(true);

    }

    // 调整窗口透明度，弹窗显示时变暗
    private void setWindowBackground(float alpha) {
        // Requires that the view was created with an Activity context, since the context is cast
        // to Activity here.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams attrs = activity.getWindow()
                .getAttributes();
        attrs.alpha = alpha;
        activity.getWindow().setAttributes(attrs);
    }

    @Override
    public void onChildSelected(String value, String id) {
        // id is the tapped button's tag, that is, an entry from typeIds.
        this.reason = id;
    }

    /**
     * 获取选中类型的id
     */
    public String getReason() {
        return this.reason;
    }

    class TimeChangedListener implements TimePicker.OnTimeChangedListener {

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            MLog.i("tag", "h:" + hourOfDay + " m:" + minute);
            String h = hourOfDay > 9 ? hourOfDay + "" : "0" + hourOfDay;
            // minute is the picker index, 0 or 1; e.g. hour 8 with index 1 gives 08:30, and hour
            // 17 with index 0 gives 17:00.
            int mt = minute * 30;
            String m = mt > 9 ? mt + "" : "0" + mt;
            selectedTime = h + ":" + m;

        }

    }

    private void setPickerDisplayValues(ViewGroup parent, String[] values) {

        List<NumberPicker> pickers = findNumberPickers(parent);
        if (pickers == null) {
            return;
        }

        for (NumberPicker picker : pickers) {
            // Finds the minute spinner by its resource id name as shown in View.toString, and
            // other pickers keep their defaults. Min and max are set before setDisplayedValues so
            // that the value range equals the array length.
            if (picker.toString().contains("id/minute")
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                picker.setMinValue(0);
                picker.setMaxValue(values.length - 1);
                picker.setDisplayedValues(values);
            }
        }

    }

    private List<NumberPicker> findNumberPickers(ViewGroup group) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (group != null) {
            // Descends only into LinearLayout children and returns the first nested group that
            // yields pickers, so pickers in later branches are not collected; if none are found,
            // an empty list is returned, never null.
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View child = group.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

}
