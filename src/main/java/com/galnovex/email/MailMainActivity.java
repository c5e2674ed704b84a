package com.galnovex.email;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;

/**
 * Opens the mailbox home (MailMainFragment) as a page of its own, e.g. from the app list. The
 * intent's extras become the fragment's arguments.
 */
public class MailMainActivity extends MFragmentActivity2 {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mail_main_host);
        if (savedInstanceState == null) {
            MailMainFragment fragment = new MailMainFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.mail_main_host_container, fragment);
            transaction.commit();
        }
    }
}
