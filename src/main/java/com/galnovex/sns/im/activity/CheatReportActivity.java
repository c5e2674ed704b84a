/*
 * Screen for reporting a member, where the reported member's id arrives as an intent extra. The
 * user enters text, an optional phone number and photos shown in a grid. init builds the views,
 * the adapter and the presenter. onActivityResult refills the adapter from a photo picker. Tapping
 * the nav bar's right button hands every field and the adapter's photos to
 * CheatReportPresenter.snedReport.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.CheatReportAdapter;
import com.galnovex.sns.im.presenter.CheatReportPresenter;

import java.util.ArrayList;

public class CheatReportActivity extends MFragmentActivity2 implements View.OnClickListener{
    private CheatReportPresenter mPresenter;
    private String beReportedMemberId;
    private GridView mPicGridview;
    private EditText mContentEditText;
    private EditText mCellPhone;
    private NavBar mNavBar;
    private CheatReportAdapter mAdapter;

    /**
     * Request code that onActivityResult matches to accept the picker's "ALBUM_PHOTOS" list.
     */
    public static final int REQUEST_CODE_SELECT_PHOTO = 10;
    public static final String REPORTED_MEMBER_ID = "reported_member_id";

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cheat_report);
        mContentEditText = (EditText) findViewById(R.id.report_content);
        mPicGridview = (GridView) findViewById(R.id.pic_content);
        mCellPhone=(EditText) findViewById(R.id.cell_phone);
        mNavBar=(NavBar) findViewById(R.id.nav_bar);

        DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
        float divider = 14;
        float itemwidth = 70;
        // Dividing pixels by density gives the width in dp, so the column count matches the 70dp
        // item width on any screen density.
        float swidth = dm2.widthPixels / dm2.density;
        float kk = swidth - divider;
        // Rounds up so no strip is left unused; for a 360dp screen, (360 - 14) / 70 = 4.94, which
        // gives 5 columns.
        int numColumns = (int) Math.ceil(kk / itemwidth); // 列数
        mPicGridview.setNumColumns(numColumns); // 设置列数量=列数

        mNavBar.setTitle(R.string.im_report);
        beReportedMemberId=getIntent().getStringExtra(REPORTED_MEMBER_ID);
        mNavBar.setLeftDrawable(R.drawable.nav_back);
        mNavBar.setRightMode(NavBar.RightMode.TEXT);
        mNavBar.setRightText(getString(R.string.send));
        // The listener is set on the whole nav bar and on its left button, and onClick tells them
        // apart only by view id.
        mNavBar.setOnClickListener(this);
        mNavBar.getLeftBt().setOnClickListener(this);
        mAdapter = new CheatReportAdapter(this);
        mPicGridview.setAdapter(mAdapter);

        mPresenter = new CheatReportPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_bt||v.getId()==R.id.nav_left_bt_tv) {
            finish();
        } else if (v.getId() == R.id.nav_right_bt||v.getId()==R.id.nav_right_tv) {
            // Sends the raw text of both fields, which may be empty, together with whatever photo
            // list the adapter holds at that moment.
            mPresenter.snedReport(this, beReportedMemberId, mContentEditText.getText().toString(),
                    mCellPhone.getText().toString(), mAdapter.getData());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return no Intent, so the method stops before reading extras.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
            ArrayList<YYMediaItem> photos = (ArrayList<YYMediaItem>) data.getSerializableExtra("ALBUM_PHOTOS");
            if (photos != null && photos.size() > 0) {
                // Only the first photo's path is checked; a list whose first path is empty is
                // ignored and the adapter keeps its old photos.
                if (!TextUtils.isEmpty(photos.get(0).getMediaPath())) {
                    mAdapter.setData(photos);
                }
            }
        }
    }
}
