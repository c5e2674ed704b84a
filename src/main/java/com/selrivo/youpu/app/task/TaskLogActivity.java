package com.selrivo.youpu.app.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务日志：按时间列出 "task_id" 任务的操作记录 (task/getLog)，每行 "时间 姓名 内容"。
 */
public class TaskLogActivity extends MFragmentActivity2 implements View.OnClickListener,
        MAsyncTask.OnTaskListener {
    private ArrayAdapter<String> adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_list);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(R.string.task_log);
        navBar.setOnClickListener(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.task_list);
        listView.setEmptyView(findViewById(R.id.task_list_empty));
        listView.setAdapter(adapter);

        Map<String, String> params = new HashMap<String, String>();
        params.put("task_id", getIntent().getStringExtra("task_id"));
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TASK,
                ESNConstants.RequestInterface.INVOKE_TASK_GET_LOG, params, this);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
        showProgressDialog(R.string.task_loading);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface,
                              String result) {
        dismissProgressDialog();
        Jmodel jmodel = GsonUtils.getJmodel(result, new TypeToken<List<TaskLog>>() {
        }.getType());
        if (!"0".equals(jmodel.getError_code())) {
            HttpResultUtil.showErrorByTipLevel(this, jmodel);
            return;
        }
        List<TaskLog> logs = (List<TaskLog>) jmodel.getData();
        adapter.clear();
        if (logs != null) {
            for (TaskLog log : logs) {
                // 时间以秒下发
                String time = TextUtils.isEmpty(log.getTime()) ? ""
                        : DateUtil.getTimeFormat(Long.parseLong(log.getTime()) * 1000);
                adapter.add(getString(R.string.task_log_item, time, log.getName(), log.getContent()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_bt) {
            finish();
        }
    }
}
