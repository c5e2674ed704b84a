package com.galnovex.chaoke.micromail.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.micromail.R;
import com.selrivo.youpu.micromail.biz.groupmember.MessageApi;
import com.selrivo.youpu.micromail.biz.groupmember.ResultCallback2;

/**
 * 新建邮件文件夹; "extra_dir_operation" 为 1 时改为重命名 "extra_dir_id" 的文件夹
 * (原名 "extra_dir_name")。成功后以 RESULT_OK 返回。
 */
public class MemailDirCreateActivity extends MFragmentActivity2 implements View.OnClickListener {
    private NavBar navBar;
    private EditText nameEdit;
    private boolean rename;
    private int dirId;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_memail_dir_create);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setRightMode(NavBar.RightMode.TEXT);
        navBar.setRightText(R.string.save);
        navBar.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.dir_name_edit);

        rename = getIntent().getIntExtra("extra_dir_operation", 0) == 1;
        dirId = getIntent().getIntExtra("extra_dir_id", 0);
        if (rename) {
            navBar.setTitle(R.string.app_memail_rename_dir);
            nameEdit.setText(getIntent().getStringExtra("extra_dir_name"));
            nameEdit.setSelection(nameEdit.getText().length());
        } else {
            navBar.setTitle(R.string.app_memail_create_dir);
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, getString(R.string.app_memail_dir_name_empty));
            return;
        }
        ResultCallback2 callback = new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(MemailDirCreateActivity.this, jmodel);
            }
        };
        if (rename) {
            MessageApi.renameDir(qz_id, dirId, name, callback);
        } else {
            MessageApi.createDir(qz_id, name, callback);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_bt) {
            finish();
        } else if (v.getId() == R.id.nav_right_tv) {
            save();
        }
    }
}
