package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.TodoSettingFragment;

public class TodoSettingActivity extends SimpleTopbarActivity {

    public static void start(Context context, int donestatus) {
        Intent intent = new Intent(context, TodoSettingActivity.class);
        // Uses the same "done_status" key that getDoneStatus reads back.
        intent.putExtra("done_status", donestatus);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pub_account_info);

        TodoSettingFragment fragment = new TodoSettingFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("done_status",getDoneStatus());
        fragment.setArguments(bundle);
        transaction.replace(R.id.container, fragment);
        transaction.commit();

    }

    @Override
    protected Object getTopbarTitle() {
        return getString(R.string.im_notification_todo);
    }

    /**
     * Reads the intent on each call and returns 0 when the extra is absent.
     */
    public int getDoneStatus(){
        return  getIntent().getIntExtra("done_status",0);
    }
}
