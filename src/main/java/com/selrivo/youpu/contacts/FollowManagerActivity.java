/*
 * One screen both creates a follow group and renames one, chosen by the mode extra, with the old
 * name prefilled when given. Save checks the name, hides the keyboard and starts the matching API
 * call; onPreExecute shows a progress dialog and onPostExecute closes it. On error code 0 the
 * activity returns RESULT_OK with the saved name under "name" and finishes; otherwise the server's
 * error_description is shown and the screen stays open.
 */
package com.selrivo.youpu.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建分组页面
 */
public class FollowManagerActivity extends MFragmentActivity2 implements MAsyncTask.OnTaskListener {

    public static final int MODE_CREATE_GROUP = 0;
    public static final int MODE_MODIFY_NAME = 1;
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_GROUP_NAME = "group_name";
    private int mMode = MODE_CREATE_GROUP;
    /**
     * Upper bound on the name length as measured by Util.getZH_CN_UnicodeCount.
     */
    private final int FOLLOW_NAME_LIMITE = 12;
    private EditText nameEt;
    private ImageView iv_clearContent;
    /**
     * Group id for renaming; -1 when the intent carries none.
     */
    private int gId;

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.nav_left_bt) {
                onBackPressed();
            } else if (viewId == R.id.nav_right_tv) {
                String text = nameEt.getText().toString();
                // A name of only spaces is rejected, but the untrimmed text is what gets sent.
                if (TextUtils.isEmpty(text.trim())){
                    ToastUtil.showToast(FollowManagerActivity.this, "分组名不能为空");
                    return;
                }
                // The 0 < limit test means a limit of zero or less turns the length check off.
                if(0 < FOLLOW_NAME_LIMITE && FOLLOW_NAME_LIMITE < Util.getZH_CN_UnicodeCount(text)){
                    ToastUtil.showToast(FollowManagerActivity.this, "分组名称不能超出"+FOLLOW_NAME_LIMITE+"个字符");
                    return;
                }
                Util.hideInputMethod(FollowManagerActivity.this);
                // Modes other than the two constants send nothing.
                switch (mMode) {
                    case MODE_CREATE_GROUP:
                        requestCreatFollowGroup(text);
                        break;
                    case MODE_MODIFY_NAME:
                        requestModifyFollowGroupName(text);
                        break;
                }
            } else if (viewId == R.id.iv_clearContent) {
                // Clears the field only when it holds text.
                if(!StringUtil.isEmptyOrNull(nameEt.getText().toString())){
                    nameEt.setText("");
                }
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.contacts_follow_create);

        mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_CREATE_GROUP);
        gId = getIntent().getIntExtra(EXTRA_GROUP_ID,-1);
        String name = getIntent().getStringExtra(EXTRA_GROUP_NAME);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        iv_clearContent = (ImageView) findViewById(R.id.iv_clearContent);
        navBar.getRightTv().setTextColor(getResources().getColor(R.color.color_fa4f52));
        navBar.setRightText("保存");
        navBar.setOnClickListener(mAntiFastClickListener);
        iv_clearContent.setOnClickListener(mAntiFastClickListener);
        if (mMode == MODE_MODIFY_NAME) {
            navBar.setTitle(R.string.contacts_follow_modify_name);
        }
        nameEt = (EditText) findViewById(R.id.name_et);
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every change, including the prefill below.
                nameEt.setSelection(nameEt.getText().length());
            }
        });
        if(!TextUtils.isEmpty(name)){
            nameEt.setText(name);
        }
        nameEt.requestFocus();
    }

    /**
     * 创建关注分组
     * @param groupName 分组名称
     */
    private void requestCreatFollowGroup(String groupName) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("name",groupName);
        // The group name rides in the task message so onPostExecute can return it to the caller.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0,groupName), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_ADD_FOLLOW_GROUP, params, this);
    }

    /**
     * 修改关注分组名
     * @param groupName 分组名称
     */
    private void requestModifyFollowGroupName(String groupName) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("name",groupName);
        // In rename mode gId is sent as gid; it is -1 if no group id was passed in.
        params.put("gid", String.valueOf(gId));
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, groupName), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_EDIT_FOLLOW_GROUP, params, this);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterfaceName) {
        switch (requestInterfaceName) {
            case INVOKE_USER_ADD_FOLLOW_GROUP:
                showProgressDialog("正在创建...");
                break;
            case INVOKE_USER_EDIT_FOLLOW_GROUP:
                showProgressDialog("正在修改...");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterfaceName, String result) {
        // The dialog is closed first so it goes away whether the reply succeeds, fails or cannot
        // be parsed.
        dismissProgressDialog();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // A reply without error_code counts as -1, so it is treated as a failure.
            if(jsonObject.optInt("error_code",-1) == 0){
                if(requestInterfaceName == ESNConstants.RequestInterface.INVOKE_USER_ADD_FOLLOW_GROUP){
                    ToastUtil.showToast(FollowManagerActivity.this, "创建成功");
                }else{
                    ToastUtil.showToast(FollowManagerActivity.this, "修改成功");
                }
                Intent intent = new Intent();
                // message.obj is the group name given to TaskMessage by either request method.
                intent.putExtra("name", message.obj.toString());
                setResult(RESULT_OK,intent);
                finish();
            }else{
                ToastUtil.showToast(FollowManagerActivity.this,jsonObject.optString("error_description"));
            }
        } catch (JSONException e) {
            // A reply that is not JSON is only logged; the screen stays open with no message.
            e.printStackTrace();
        }
    }
}
