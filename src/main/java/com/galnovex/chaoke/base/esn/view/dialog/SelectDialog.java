package com.galnovex.chaoke.base.esn.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

/**
 * Single-choice list sheet. values and keys are parallel comma-separated lists (e.g. "A,B" and
 * "12,34"); the entry whose key is checkedKey (or, failing that, whose value is checkedValue)
 * starts selected. OK (R.id.tv_select_ok) and cancel (R.id.tv_select_cancel) go to the click
 * listener, which reads the choice through getmCheckey and getCheckValues.
 */
public class SelectDialog extends DialogAdapter {

    private final View.OnClickListener clickListener;
    private final String[] values;
    private final String[] keys;
    private int checkedIndex = -1;
    private String title;
    private int okTextColor;
    private TextView titleTv;
    private TextView okTv;

    public SelectDialog(Context context, View.OnClickListener clickListener, String values, String checkedValue,
                        String keys, String checkedKey) {
        super(context);
        this.clickListener = clickListener;
        this.values = TextUtils.isEmpty(values) ? new String[0] : values.split(",");
        this.keys = TextUtils.isEmpty(keys) ? new String[0] : keys.split(",");
        for (int i = 0; i < this.values.length; i++) {
            String key = i < this.keys.length ? this.keys[i] : null;
            if ((!TextUtils.isEmpty(checkedKey) && TextUtils.equals(checkedKey, key))
                    || (checkedIndex < 0 && !TextUtils.isEmpty(checkedValue) && TextUtils.equals(checkedValue, this.values[i]))) {
                checkedIndex = i;
            }
        }
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_baseview, null);
        titleTv = (TextView) view.findViewById(R.id.tv_select_title);
        titleTv.setText(title);
        okTv = (TextView) view.findViewById(R.id.tv_select_ok);
        if (okTextColor != 0) {
            okTv.setTextColor(okTextColor);
        }
        okTv.setOnClickListener(clickListener);
        view.findViewById(R.id.tv_select_cancel).setOnClickListener(clickListener);
        ListView listView = (ListView) view.findViewById(R.id.lv_select);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, values));
        if (checkedIndex >= 0) {
            listView.setItemChecked(checkedIndex, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                checkedIndex = position;
            }
        });
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setOkTextColor(int color) {
        this.okTextColor = color;
        if (okTv != null) {
            okTv.setTextColor(color);
        }
    }

    /**
     * Key of the chosen entry, "" when none is chosen.
     */
    public String getmCheckey() {
        return checkedIndex >= 0 && checkedIndex < keys.length ? keys[checkedIndex] : "";
    }

    /**
     * Value (shown text) of the chosen entry, "" when none is chosen.
     */
    public String getCheckValues() {
        return checkedIndex >= 0 && checkedIndex < values.length ? values[checkedIndex] : "";
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }
}
