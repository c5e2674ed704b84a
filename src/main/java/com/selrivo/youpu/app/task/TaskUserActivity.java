package com.selrivo.youpu.app.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.CTask;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务人员：列出 "task_id" 任务的一类人员，"user_type" 为 1 负责人、2 参与人、3 知会人。
 * 人员取自任务详情 (task/getDetail)。
 */
public class TaskUserActivity extends MFragmentActivity2 implements View.OnClickListener,
        MAsyncTask.OnTaskListener {
    public static final int TYPE_MANAGER = 1;
    public static final int TYPE_JOINER = 2;
    public static final int TYPE_KNOWER = 3;

    private int userType;
    private ArrayAdapter<String> adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_list);
        userType = getIntent().getIntExtra("user_type", TYPE_MANAGER);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(userType == TYPE_JOINER ? R.string.task_user_joiner
                : userType == TYPE_KNOWER ? R.string.task_user_knower : R.string.task_user_manager);
        navBar.setOnClickListener(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.task_list);
        listView.setEmptyView(findViewById(R.id.task_list_empty));
        listView.setAdapter(adapter);

        Map<String, String> params = new HashMap<String, String>();
        params.put("task_id", getIntent().getStringExtra("task_id"));
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TASK,
                ESNConstants.RequestInterface.INVOKE_TASK_GET_DETAIL, params, this);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
        showProgressDialog(R.string.task_loading);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface,
                              String result) {
        dismissProgressDialog();
        Jmodel jmodel = GsonUtils.getJmodel(result, new TypeToken<CTask>() {
        }.getType());
        if (!"0".equals(jmodel.getError_code())) {
            HttpResultUtil.showErrorByTipLevel(this, jmodel);
            return;
        }
        CTask task = (CTask) jmodel.getData();
        List<User> users = new ArrayList<User>();
        if (userType == TYPE_JOINER) {
            if (task.getJoiner_list() != null) {
                users.addAll(task.getJoiner_list());
            }
        } else if (userType == TYPE_KNOWER) {
            if (task.getKnower_list() != null) {
                users.addAll(task.getKnower_list());
            }
        } else if (task.getManager() != null) {
            users.add(task.getManager());
        }
        adapter.clear();
        for (User user : users) {
            adapter.add(user.getName());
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
