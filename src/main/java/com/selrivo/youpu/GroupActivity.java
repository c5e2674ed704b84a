/*
 * Shows a group list fragment and decides what tapping a group does, based on the
 * "extra_all_group" intent extra. In all-group mode, a tap opens a group card page. Otherwise it
 * opens the group chat. The nav bar's right button opens an action sheet whose index 0 relaunches
 * this activity in all-group mode (request 2) and whose index 1 opens an injected create page
 * (request 0). A non-cancelled result for request 0 or 2 makes the kept fragment reload its list.
 */
package com.selrivo.youpu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.contacts.ContactsGQunzuFragment;
import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.ActionSheet;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;

public class GroupActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener,ActionSheet.ActionSheetListener {
    /**
     * Read once in init; it picks the item-click branch and whether the right nav button is shown.
     */
    private boolean isAllGroup;
    /**
     * Kept so onActivityResult can ask the fragment to reload; null until init runs.
     */
    private ContactsGQunzuFragment groupFragment;
    private AntiFastClickListener navClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt
                    || id == R.id.nav_left_tv) {
                GroupActivity.this.onBackPressed();
            } else if (id == R.id.nav_right_bt) {
                // The order of these titles is the index contract used by onOtherButtonClick: 0 is
                // join, 1 is create.
                ArrayList<String> items = new ArrayList<String>();
                items.add(getString(R.string.group_join));
                items.add(getString(R.string.group_create_title));

                ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(items.toArray(new String[]{}))
                        .setCancelableOnTouchOutside(true)
                        .setListener(GroupActivity.this).show();
            }
        }
    };

    @Override
    protected void init(Bundle paramBundle) {
        setContentView(R.layout.main_group);
        // Defaults to false when the extra is absent, so a plain launch gets the chat-on-click
        // behaviour.
        isAllGroup = getIntent().getBooleanExtra("extra_all_group", false);
        String navTitle = getIntent().getStringExtra("extra_nav_title");
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        // In all-group mode the join/create menu is hidden, so the join page it opens cannot offer
        // the same menu again.
        if(isAllGroup){
            navBar.hideRightBt();
        }
        if(navBar!=null && !TextUtils.isEmpty(navTitle)){
            navBar.setTitle(navTitle);
        }
        // 8 is the value of View.GONE, so the divider takes no space.
        navBar.setDividerVisibility(8);
        navBar.setOnClickListener(navClickListener);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is configured before it is attached through the transaction.
        groupFragment = new ContactsGQunzuFragment();
        groupFragment.setLoadTeamAvatar(true);
        groupFragment.setUIType(2);
        transaction.replace(R.id.fragment_container, groupFragment);
        transaction.commit();
    }

    /**
     * e+ 群列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Assumes the adapter's items are QunzuData; any other type throws ClassCastException
        // here.
        QunzuData data = (QunzuData) adapterView.getAdapter().getItem(position);
        if(isAllGroup) {
            // If no group card class is registered with the injection manager, the tap is ignored.
            Class<?> tmp = IMInjectManager.getInstance().getGroupCardActivityClass();
            if(tmp == null) {
                return;
            }
            Intent groupCardIntent = new Intent(this, tmp);
            groupCardIntent.putExtra("gid", String.valueOf(data.getId()));
            groupCardIntent.putExtra("qz_id", data.getQzID());
            // Request code 1 is not refreshed in onActivityResult, so returning from a group card
            // leaves the list unchanged.
            startActivityForResult(groupCardIntent, 1);
        }else{
            // The chat id combines the group id with its qz id, for example via
            // buildImGroupIdWithQz(id, qzId), opened as a "groupchat" page.
            RedirectHelper.startChatPage(this, JUMPHelper.buildImGroupIdWithQz(data.getId(), data.getQzID())
                    , "groupchat");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results never trigger a reload.
        if(resultCode == RESULT_CANCELED){
            return;
        }
        if(groupFragment == null){
            return;
        }
        // 0 comes back from the create page and 2 from a nested join page. In both cases the whole
        // list is reloaded with requestQunzus(0, "", false).
        if(requestCode == 0 || requestCode == 2){
            groupFragment.requestQunzus(0, "", false);
        }
    }

    @Override
    public void onBackPressed(){
        // Returning RESULT_OK lets a parent GroupActivity that launched this one with request 2
        // refresh its list.
        setResult(RESULT_OK);
        Util.hideInputMethod(this);
        super.onBackPressed();
    }
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Join relaunches this same activity in all-group mode, with the join title, for result 2.
        if(index == 0){
            //加入群
            Intent groupActivity = new Intent(context, GroupActivity.class);
            groupActivity.putExtra("extra_all_group", true);
            groupActivity.putExtra("extra_nav_title", getString(R.string.group_join));
            startActivityForResult(groupActivity, 2);
        }else{
            //创建群
            if(1 == index) {
                // Create needs an injected UI class; if none is registered, nothing happens.
                // Indexes other than 0 and 1 are ignored.
                Class<?> group = IMInjectManager.getInstance().getGroupCreateUIClass();
                if(group == null) {
                    return;
                }
                Intent intentCreate = new Intent(this, group);
                startActivityForResult(intentCreate, 0);
            }
        }
    }

}
