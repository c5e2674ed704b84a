package com.selrivo.youpu.app.c;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.BookCar;

/**
 * 约车结果：显示约车页提交的内容和选定的车辆，并记入本机的用车记录。
 */
public class BookCarResultActivity extends MFragmentActivity2 {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_book_car_result);
        ((NavBar) findViewById(R.id.nav_bar)).setTitle("约车成功");
        Intent intent = getIntent();
        BookCarRecord record = new BookCarRecord();
        record.setDept(intent.getStringExtra("dept"));
        record.setUser(intent.getStringExtra("user"));
        record.setStartAddress(intent.getStringExtra("start_address"));
        record.setEndAddress(intent.getStringExtra("end_address"));
        record.setTime(intent.getStringExtra("time"));
        record.setPhone(intent.getStringExtra("phone"));
        BookCar car = (BookCar) intent.getSerializableExtra("car");
        if (car != null) {
            record.setCarName(car.getName());
            record.setCarSites(car.getSites());
        }
        // 只在首次创建时记录，旋转屏幕重建不重复记录
        if (savedInstanceState == null) {
            BookCarRecordActivity.addRecord(this, record);
        }

        ((TextView) findViewById(R.id.tv_book_car_dept)).setText(record.getDept());
        ((TextView) findViewById(R.id.tv_book_car_user)).setText(record.getUser());
        ((TextView) findViewById(R.id.tv_book_car_route)).setText(record.getStartAddress() + " → " + record.getEndAddress());
        ((TextView) findViewById(R.id.tv_book_car_time)).setText(record.getTime());
        ((TextView) findViewById(R.id.tv_book_car_phone)).setText(record.getPhone());
        ((TextView) findViewById(R.id.tv_book_car_car)).setText(car == null ? "" : car.getName() + "  " + car.getSites() + "座");
    }
}
