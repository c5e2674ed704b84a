package com.selrivo.youpu.app.c;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.BookCar;

/**
 * 选车：填写车型和座位数，以 "car" (BookCar) 返回给约车页。
 */
public class BookCarSelectActivity extends MFragmentActivity2 {
    private EditText nameEdit;
    private EditText sitesEdit;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_book_car_select);
        ((NavBar) findViewById(R.id.nav_bar)).setTitle("选择车辆");
        nameEdit = (EditText) findViewById(R.id.et_book_car_name);
        sitesEdit = (EditText) findViewById(R.id.et_book_car_sites);
        findViewById(R.id.btn_book_car_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String sites = sitesEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(BookCarSelectActivity.this, "请输入车型!");
                    return;
                }
                if (TextUtils.isEmpty(sites)) {
                    ToastUtil.showToast(BookCarSelectActivity.this, "请输入座位数!");
                    return;
                }
                BookCar car = new BookCar();
                car.setName(name);
                car.setSites(sites);
                Intent data = new Intent();
                data.putExtra("car", car);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
