package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.sns.im.R;

/**
 * 选择讨论组类型：内部讨论组或普通讨论组，结果以 "isInGroup" 返回给建群页
 */
public class GroupTypeActivity extends SimpleTopbarActivity {

    public static final String EXTRA_USER_IDS = "userIds";
    public static final String EXTRA_IS_IN_GROUP = "isInGroup";

    /**
     * userIds are the ids of the members picked for the new group, joined as the caller keeps them.
     */
    public static void startGroupTypeActivityForResult(Activity activity, String userIds, int requestCode) {
        Intent intent = new Intent(activity, GroupTypeActivity.class);
        intent.putExtra(EXTRA_USER_IDS, userIds);
        activity.startActivityForResult(intent, requestCode);
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            Intent data = new Intent();
            data.putExtra(EXTRA_IS_IN_GROUP, v.getId() == R.id.group_type_inner);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    @Override
    protected Object getTopbarTitle() {
        return getString(R.string.imui_group_type_title);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_type);
        findViewById(R.id.group_type_inner).setOnClickListener(clickListener);
        findViewById(R.id.group_type_normal).setOnClickListener(clickListener);
    }
}
