/*
 * Shows a public account chosen by the id passed in the intent, picking one of two fragments by
 * the form of that id. Both start helpers store the id under PUB_ACCOUNT_ID. init reads it back
 * and hands it to the chosen fragment as an argument through changeFragment.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.PubAccountDetailInfoFragment;
import com.galnovex.sns.im.activity.fragment.PubAccountInfoFragment;
import com.galnovex.sns.im.base.BaseFragment;

public class PubAccountInfoActivity extends SimpleTopbarActivity {

    public static final String PUB_ACCOUNT_ID = "PUB_ACCOUNT_ID";

    public static void start(Context context, String pubAccountId) {
        Intent intent = new Intent(context, PubAccountInfoActivity.class);
        intent.putExtra(PUB_ACCOUNT_ID, pubAccountId);
        context.startActivity(intent);
    }

    public static void startForResult(Activity at, String pubAccountId ,int requestCode) {
        Intent intent = new Intent(at, PubAccountInfoActivity.class);
        intent.putExtra(PUB_ACCOUNT_ID, pubAccountId);
        at.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pub_account_info);
        // Ids beginning with msgaccount or appaccount, or equal to spaceassistant, get the detail
        // fragment, and any other id gets the plain info fragment. The extra must be present,
        // because the id is dereferenced here.
        if(getPubAccountId().startsWith("msgaccount") || getPubAccountId().startsWith("appaccount") || getPubAccountId().equals("spaceassistant")) {
            changeFragment(new PubAccountDetailInfoFragment(), PubAccountDetailInfoFragment.class.getSimpleName());
        } else {
            changeFragment(new PubAccountInfoFragment(), PubAccountInfoFragment.class.getSimpleName());
        }
    }

    public String getPubAccountId() {
        return getIntent().getStringExtra(PUB_ACCOUNT_ID);
    }

    /**
     * If a fragment with this tag already exists and is detached, it is re-attached as it is, and
     * the new instance with its fresh arguments goes unused. Otherwise the new instance replaces
     * whatever sits in the container.
     */
    private void changeFragment(BaseFragment baseFragment, String fragmentTag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        Bundle bundle=new Bundle();
        bundle.putString(PUB_ACCOUNT_ID,getPubAccountId());
        baseFragment.setArguments(bundle);
        if (fragment != null && fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            transaction.replace(R.id.container, baseFragment, fragmentTag);
        }
        transaction.commit();
    }
}
