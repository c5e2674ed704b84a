package com.selrivo.youpu.app.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务评论：为 "task_id" 的任务写一条回复并提交 (task/reply)。提交成功后以 RESULT_OK 返回，
 * 打开它的页面 (H5 的 openTaskComment、消息中心) 据此刷新。
 */
public class TaskCommentActivity extends MFragmentActivity2 implements View.OnClickListener,
        MAsyncTask.OnTaskListener {
    private NavBar navBar;
    private EditText contentEdit;
    private String taskId;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_comment);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(R.string.task_reply);
        navBar.setRightMode(NavBar.RightMode.TEXT);
        navBar.setRightText(R.string.send);
        navBar.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.comment_edit);

        taskId = getIntent().getStringExtra("task_id");
    }

    private void sendReply() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, getString(R.string.task_comment_empty));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("task_id", taskId);
        params.put("content", content);
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TASK,
                ESNConstants.RequestInterface.INVOKE_TASK_REPLY, params, this);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
        showProgressDialog(R.string.task_replying);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface,
                              String result) {
        dismissProgressDialog();
        Jmodel jmodel = GsonUtils.getJmodel(result, Object.class);
        if ("0".equals(jmodel.getError_code())) {
            ToastUtil.showToast(this, getString(R.string.task_reply_success));
            setResult(RESULT_OK);
            finish();
        } else {
            HttpResultUtil.showErrorByTipLevel(this, jmodel);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_bt) {
            finish();
        } else if (v.getId() == R.id.nav_right_tv) {
            sendReply();
        }
    }
}
