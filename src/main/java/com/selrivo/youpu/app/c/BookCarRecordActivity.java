package com.selrivo.youpu.app.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 用车记录：列出本机提交过的约车 (最新在前)，记录以 JSON 存在 SharedPreferences 中。
 */
public class BookCarRecordActivity extends MFragmentActivity2 {
    private static final String PREFS = "book_car";
    private static final String KEY_RECORDS = "records";

    /** 把一条约车记录插到最前面 */
    public static void addRecord(Context context, BookCarRecord record) {
        List<BookCarRecord> records = loadRecords(context);
        records.add(0, record);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_RECORDS, new Gson().toJson(records)).apply();
    }

    public static List<BookCarRecord> loadRecords(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_RECORDS, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<BookCarRecord>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<BookCarRecord>>() {
        }.getType());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_book_car_record);
        ((NavBar) findViewById(R.id.nav_bar)).setTitle("用车记录");
        ListView listView = (ListView) findViewById(R.id.lv_book_car_records);
        listView.setEmptyView(findViewById(R.id.tv_book_car_empty));
        CommonAdapter<BookCarRecord> adapter = new CommonAdapter<BookCarRecord>(this, R.layout.item_app_book_car_record) {
            @Override
            public void convert(ViewHolder holder, BookCarRecord record, int position) {
                holder.setText(R.id.tv_book_car_record_time, record.getTime());
                holder.setText(R.id.tv_book_car_record_route, record.getStartAddress() + " → " + record.getEndAddress());
                holder.setText(R.id.tv_book_car_record_car, TextUtils.isEmpty(record.getCarName()) ? ""
                        : record.getCarName() + "  " + record.getCarSites() + "座");
            }
        };
        listView.setAdapter(adapter);
        adapter.setData(loadRecords(this));
    }
}
