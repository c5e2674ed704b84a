/*
 * Hosts the draft list in a DraftFragment and drives its edit mode from the nav bar's right text
 * button. Pressing that button swaps its label between edit and complete and flips the fragment's
 * mode. updateRightMode disables the button while there are no drafts, and a back press returns
 * RESULT_OK to the caller.
 */
package com.selrivo.youpu.user;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Draft;

import java.util.List;

/**
 * 草稿箱管理Activity
 */
public class DraftActivity extends MFragmentActivity2 {
    private NavBar navBar;
    private DraftFragment draftFragment;
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.nav_right_tv) {
                // The label is chosen from the mode before it flips. Leaving view mode shows
                // complete, and leaving edit mode shows edit.
                if (!draftFragment.isEditMode()) {
                    navBar.setRightText(getResources().getString(R.string.complete));
                } else {
                    navBar.setRightText(getResources().getString(R.string.edit));
                }
                draftFragment.setEditMode(!draftFragment.isEditMode());
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_draft);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        navBar.setOnClickListener(clickListener);
        navBar.setRightText(true, getResources().getColor(R.color.color_fa4f52));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        draftFragment = new DraftFragment();
        // One DraftFragment goes into the container. draftFragment must be set here before any nav
        // click reads it.
        ft.replace(R.id.fragment_container, draftFragment);
        ft.commit();
    }


    public void updateRightMode(List<Draft> dradfList) {
        // A null or empty list disables the right button, so edit can't be entered with no drafts.
        // Any draft switches it back to text mode.
        if (dradfList == null || dradfList.size() == 0) {
            navBar.setRightMode(NavBar.RightMode.DISABLED);
        } else {
            navBar.setRightMode(NavBar.RightMode.TEXT);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}
