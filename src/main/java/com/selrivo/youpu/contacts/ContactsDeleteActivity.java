/*
 * Shows the contacts picked for deletion and lets the user confirm or cancel. The list is read
 * from the SelectedContactsHolder singleton in init and handed to a ContactsSelectDeteleFragment,
 * and the title shows the total count. On confirm, the fragment's current list is written back to
 * the same holder before finishing with RESULT_OK, so the caller reads the outcome from the holder
 * rather than from the result intent.
 */
package com.selrivo.youpu.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.manager.SelectedContactsHolder;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.ContactDeleteBean;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.ArrayList;

/**
 * Both the fragment and this activity work on the list taken from SelectedContactsHolder, so the
 * holder is the channel for input and output.
 */
public class ContactsDeleteActivity extends MFragmentActivity2 implements View.OnClickListener {
    public static final String EXTRA_CONTACT_DELETE_RESULT = "EXTRA_CONTACT_DELETE_RESULT";
    public static final String EXTRA_CONTACT_DELETE = "EXTRA_SELELCT_DATAS";
    private NavBar navBar;
    private ArrayList<ContactDeleteBean> contactDeleteBeanList1;
    private ContactsSelectDeteleFragment deleteFragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.contacts_delete_activity);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(this);
        contactDeleteBeanList1 = SelectedContactsHolder.getInstance().getDeleteBeans();
        // Must run after the list is loaded, because the count in the title is computed from it.
        setTitle();
        deleteFragment = ContactsSelectDeteleFragment.newInstance();
        deleteFragment.setContactDeleteBeanList(contactDeleteBeanList1);
        replaceFragment(deleteFragment, false, null);
    }

    /**
     * 替换fragment
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack, String tag) {
        // Hides the soft keyboard so it does not stay open over the new fragment.
        InputMethodUtil.hideInputMethod(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contacts_select_fragment, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Skips the commit while the activity is closing, so no fragment is placed into a screen
        // that is going away.
        if (isFinishing()) {
            return;
        }
        transaction.commit();
    }

    public void setTitle() {
        navBar.setTitle(String.format(getString(R.string.delete_contact_title), getSelectNum()));
    }

    /**
     * 获取所选好友数目
     */
    private int getSelectNum() {
        if (contactDeleteBeanList1 == null) {
            return 0;
        }

        int sum = 0;
        for (ContactDeleteBean bean : contactDeleteBeanList1) {
            if (bean.getType() == 0) {
                sum = sum + 1;
            } else {
                sum = sum + bean.getCount();
            }
        }
        return sum;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_right_tv) {
            Util.hideInputMethod(this);
            Intent intent = new Intent();
            // The caller reads the result from the holder, so it is stored before setResult; the
            // intent itself carries no extras.
            SelectedContactsHolder.getInstance().setDeleteBeans(deleteFragment.getToDeleteBeanList());
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.nav_left_bt) {
            // 取消
            Util.hideInputMethod(this);
            // Finishing without setResult leaves Android's default RESULT_CANCELED, and the holder
            // keeps its earlier list.
            finish();
        }

    }

}
