/*
 * Hosts a ScheduleFragment in R.id.container and passes it the launching intent's extras, such as
 * "other_member_id" and "time", as arguments. When the activity is recreated, it reuses the
 * fragment already in the container rather than adding a second one. Back first closes any popup
 * the fragment shows.
 */
package com.selrivo.youpu.app.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;

public class NewScheduleActivity extends MFragmentActivity2 {

    private ScheduleFragment fragment;

    public static void startForMember(Activity context, int memberId) {
        Intent intent = new Intent(context, NewScheduleActivity.class);
        intent.putExtra("other_member_id", memberId);
        context.startActivity(intent);
    }

    public static void startForTime(Activity context, long time, int memberId) {
        Intent intent = new Intent(context, NewScheduleActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("other_member_id", memberId);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setContentView(R.layout.activity_new_schedule);

        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the fragment, so adding a
            // new one would stack a duplicate.
            fragment = (ScheduleFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                return;
            }
        }

        fragment = new ScheduleFragment();
        fragment.setArguments(getIntent().getExtras());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        // Back closes the fragment's popup first and leaves the activity only when none was
        // showing.
        if (fragment != null && fragment.hidePopupIfShowing()) {
            return;
        }
        super.onBackPressed();
    }

}
