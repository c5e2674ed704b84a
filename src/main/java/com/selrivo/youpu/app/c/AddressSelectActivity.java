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

/**
 * 约车的终止地点：输入目的地后确定，以 "destination" 返回给约车页。
 */
public class AddressSelectActivity extends MFragmentActivity2 {
    private EditText destinationEdit;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_book_car_address);
        ((NavBar) findViewById(R.id.nav_bar)).setTitle("终止地点");
        destinationEdit = (EditText) findViewById(R.id.et_book_car_destination);
        findViewById(R.id.btn_book_car_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String destination = destinationEdit.getText().toString().trim();
                if (TextUtils.isEmpty(destination)) {
                    ToastUtil.showToast(AddressSelectActivity.this, "请输入终止地点!");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("destination", destination);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
