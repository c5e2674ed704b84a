/*
 * Lets the user browse download and upload transfer lists in two tabs and, when launched to pick
 * files, return the chosen entries. onCreate reads the operate mode from the intent, puts it and
 * the selection list into one Bundle, and builds both tabs with that Bundle. The nav bar's right
 * label switches the tabs between browsing and delete mode. The DataSelectListener callback
 * selectChange keeps mSelectModels in step with each checked or unchecked entry, and the confirm
 * button hands mSelectModels back to the caller as the SELECT_MODEL extra.
 */
package com.selrivo.youpu.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galderel.http.download.DownLoadData;
import com.selrivo.youpu.library.fragment.DownLoadFragment;
import com.selrivo.youpu.library.fragment.UploadFragment;
import com.selrivo.youpu.library.listener.DataSelectListener;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.model.TabInfo;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;

import java.util.ArrayList;

public class TransportListActivity extends MFragmentActivity implements DataSelectListener {

    /**
     * Operate modes passed under OPERATE_TYPE and forwarded to the fragments; SHOW_LIST (0) is
     * also the field default, so an intent without extras opens in browse mode.
     */
    public static int CHOOSE_FILE = 1;

    public static int DELETE_FILE = 2;

    public static int SHOW_LIST = 0;

    public static String OPERATE_TYPE = "operate_type";

    private TextView sureBtn;

    private TextView cancelBtn;

    private TabHorizontalScrollView tabListView;

    private int operateType;

    public NavBar mNavBar;

    private Bundle arguments;

    private int red;

    private int white;

    private int from_type;

    /**
     * Sources read from the "from_type" extra; FROM_IM is used when the extra is missing.
     */
    private int FROM_IM = 0;

    private int FROM_MAIL = 1;

    private int FROM_JS = 2;

    /**
     * Entries currently picked across both tabs, in the order they were checked; returned to the
     * caller on confirm.
     */
    ArrayList<DownLoadData> mSelectModels = new ArrayList<>();

    private ArrayList<ItabData> tabList = new ArrayList<ItabData>();

    public static String SELECT_MODEL = "select_model";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_list);

        sureBtn = (TextView) findViewById(R.id.text_sure);
        cancelBtn = (TextView) findViewById(R.id.cencel_btn);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        mNavBar.setOnClickListener(mAntiFastClickListener);
        mNavBar.setDividerVisibility(View.GONE);
        sureBtn.setOnClickListener(mAntiFastClickListener);
        cancelBtn.setOnClickListener(mAntiFastClickListener);
        tabListView = (TabHorizontalScrollView) findViewById(R.id.tab_listView);
        // Extras are optional; without them operateType and from_type keep their field defaults of
        // 0.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            int operateType = bundle.getInt(OPERATE_TYPE, SHOW_LIST);
            this.operateType = operateType;

            int from_type = bundle.getInt("from_type", FROM_IM);
            this.from_type = from_type;
        }
        initButton();

        // Both tabs are created with this one Bundle, so each fragment starts with the operate
        // type chosen above.
        arguments = new Bundle();
        arguments.putInt(OPERATE_TYPE, operateType);
        arguments.putSerializable(SELECT_MODEL, mSelectModels);
        initTablist(arguments);

        red = getResources().getColor(R.color.color_fa4f52);
        white = getResources().getColor(R.color.color_white);
    }

    /**
     * Shared by the nav bar and both bottom buttons, dispatching on the clicked view's id.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.nav_left_bt) {
                finish();
            } else if (id == R.id.nav_right_tv) {
                // The right label doubles as the mode flag. The multi-select label means the list
                // is idle, so a tap enters DELETE_FILE and switches the label to cancel. Any other
                // label returns to SHOW_LIST and hides each tab's delete view.
                if (getString(R.string.multi_select).equals(mNavBar.getRightText())) {
                    operateType = DELETE_FILE;
                    mNavBar.setRightText(getString(R.string.cancel));
                } else {
                    mNavBar.setRightText(getString(R.string.multi_select));
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof DownLoadFragment){
                            ((DownLoadFragment) fragment).delete.setVisibility(View.GONE);
                        }else if (fragment instanceof UploadFragment){
                            ((UploadFragment) fragment).delete.setVisibility(View.GONE);
                        }
                    }
                    operateType = SHOW_LIST;
                }
                // Every tab is told the new mode, so both tabs follow the label.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof DownLoadFragment){
                        ((DownLoadFragment) fragment).selectOrNo(operateType);
                    }else if (fragment instanceof UploadFragment){
                        ((UploadFragment) fragment).selectOrNo(operateType);
                    }
                }
            } else if (id == R.id.text_sure) {
                // Confirm returns the whole selection with RESULT_OK; the cancel button and nav
                // back finish without setting a result, so the caller sees RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra(SELECT_MODEL, mSelectModels);
                setResult(RESULT_OK, intent);
                finish();
            } else if (id == R.id.cencel_btn) {
                finish();
            }
        }
    };


    private void initButton(){
    }

    /**
     * Registers the download tab at index 0 and the upload tab at index 1; when the scroll view
     * asks for an index, the callback builds that tab's fragment from its TabInfo class name and
     * Bundle.
     */
    private void initTablist(Bundle bundle) {
        tabList.add(new TabInfo(getString(R.string.download), 0, DownLoadFragment.class, bundle));
        tabList.add(new TabInfo(getString(R.string.upload), 0, UploadFragment.class, bundle));
        tabListView.initTab(tabList, getSupportFragmentManager(), new TabCallBack() {
            @Override
            public Fragment initFragment(int index, String name) {
                // Indexes outside tabList yield null rather than an exception, e.g. index 2 with
                // two tabs.
                if (tabList != null && index >= 0 && index < tabList.size()) {
                    final TabInfo info = (TabInfo) tabList.get(index);
                    EsnLogger.d("TransportListActivity", "initFragment, info is:" + info.getName());
                    return Fragment.instantiate(TransportListActivity.this, info.getCls().getName(),
                            info.getBundle());
                }
                return null;
            }
        });
    }

    private void updateCount() {
    }

    /**
     * A null model is ignored. An unchecked model is removed by matching getRandomId against
     * stored entries; only the first match is removed, and nothing happens if none matches. A
     * checked model is appended without a duplicate check, so reporting the same checked model
     * twice stores it twice.
     */
    @Override
    public void selectChange(DownLoadData fileModel) {
        if (fileModel == null) {
            return;
        }
        if (!fileModel.isChecked()) {
            for (int i = 0; i < mSelectModels.size(); i++) {
                DownLoadData downloaddata = mSelectModels.get(i);
                if (fileModel.getRandomId().equals(downloaddata.getRandomId())) {
                    mSelectModels.remove(i);
                    break;
                }
            }
        } else {
            mSelectModels.add(fileModel);
        }
        updateCount();
    }

    /**
     * Starts the activity in CHOOSE_FILE mode for a result; on RESULT_OK the caller reads the
     * picked DownLoadData list from SELECT_MODEL.
     */
    public static void chooseTransportFile(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TransportListActivity.class);
        intent.putExtra(TransportListActivity.OPERATE_TYPE, TransportListActivity.CHOOSE_FILE);
        activity.startActivityForResult(intent, requestCode);
    }
}
