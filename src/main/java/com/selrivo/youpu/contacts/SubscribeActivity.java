/*
 * Hosts a SubscribeTabFragment set to subscribe type 1 in its fragment container and passes every
 * activity result straight to that fragment.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;

public class SubscribeActivity extends MFragmentActivity2{
    private SubscribeTabFragment fragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subscribe);
        initView();
    }

    private void initView(){
        // Each call to init creates a new fragment and installs it with replace.
        fragment=new SubscribeTabFragment();
        fragment.setSubscribeType(1);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).commit();
    }


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SubscribeActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity,int requestCode){
        Intent intent = new Intent();
        intent.setClass(activity, SubscribeActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to the fragment held in the field, which only initView sets, so init
        // must have run first.
        fragment.onActivityResult(requestCode,resultCode,data);
    }
}
