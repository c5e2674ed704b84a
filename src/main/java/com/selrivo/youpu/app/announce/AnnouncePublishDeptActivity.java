/*
 * Lets the user pick a single department for an announcement and returns it as JSON under the
 * "selectPublishDept" result extra. The incoming selection and department level arrive as intent
 * extras and are passed to a first AnnounceDeptFragment. Tapping a department item pushes a child
 * fragment for that department onto the back stack. Fragments report back through onDeptSelected,
 * which only refreshes the counters, and onDeptChecked, which also returns the result and closes
 * the screen; the confirm button returns whatever selectedDept holds at that moment.
 */
package com.selrivo.youpu.app.announce;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.util.JUMPHelper;

public class AnnouncePublishDeptActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, OnDeptSelectListener {

    /**
     * Tag of the first fragment only; init looks it up so that a restored fragment is not added a
     * second time, while drill-down fragments are added with a null tag.
     */
    private final String TAG = "AnnouncePublishDeptActivity";

    private TextView selectedNumView;
    private TextView selectedDeptView;
    private Button confirmButton;

    private Fragment deptFragment;
    /**
     * Holds at most one department; null means nothing is selected and is returned to the caller
     * as an empty string.
     */
    private DeptData selectedDept;
    private String deptJson;
    private int deptId;

    public DeptData getSelectedDept() {
        return selectedDept;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_announce_publish_dept);

        // Must run before the fragment is built, because the fragment receives the deptJson and
        // deptId read here.
        loadIntentData();
        initViews();

        FragmentManager fManager = getSupportFragmentManager();
        // On recreation savedInstanceState is non-null and the fragment manager restores the
        // fragment itself, so a new one is created only on a fresh start and only when the layout
        // has the container.
        if (savedInstanceState == null && findViewById(R.id.announce_publish_dept_fragment) != null) {
            if (fManager.findFragmentByTag(TAG) == null) {
                FragmentTransaction fTransaction = fManager.beginTransaction();
                deptFragment = new AnnounceDeptFragment();
                ((AnnounceDeptFragment) deptFragment).setSelectedDeptId(deptJson);
                ((AnnounceDeptFragment) deptFragment).setDeptType(deptId);
                fTransaction.add(R.id.announce_publish_dept_fragment, deptFragment, TAG);
                fTransaction.commit();
            }
        }
    }

    private void loadIntentData() {
        deptJson = getIntent().getStringExtra("publishDeptSelected");
        // An absent or empty extra leaves selectedDept null, so the screen starts with no
        // selection.
        if (!TextUtils.isEmpty(deptJson))
            selectedDept = GsonUtils.toObject(deptJson, DeptData.class);
        deptId = JUMPHelper.safeParseInt(getIntent().getStringExtra("deptId"));
    }

    private void initViews() {
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        confirmButton = (Button) findViewById(R.id.select_ok);
        confirmButton.setOnClickListener(clickListener);
        selectedNumView = (TextView) findViewById(R.id.selected_num);
        selectedDeptView = (TextView) findViewById(R.id.selected_dept);
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            switch(v.getId()) {
            case R.id.nav_left_bt:
                onBackPressed();
                break;
            case R.id.select_ok:
                Intent intent = new Intent();
                // An empty string rather than a missing extra tells the caller that no department
                // was chosen.
                intent.putExtra("selectPublishDept", selectedDept != null ? GsonUtils.toJson(selectedDept) : "");
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    };

    @Override
    public void onDeptChecked(DeptData data, boolean isChecked, int deptType) {
        // Unchecking clears the single selection instead of removing one entry from a list.
        selectedDept = isChecked ? data : null;
        deptJson = selectedDept != null ? GsonUtils.toJson(selectedDept) : "";
        updateSelectionUi(deptType);
        // Unlike onDeptSelected, a check ends the screen at once, with the same result extra that
        // the confirm button would return.
        Intent intent = new Intent();
        intent.putExtra("selectPublishDept", selectedDept != null ? GsonUtils.toJson(selectedDept) : "");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDeptSelected(DeptData data, int deptType) {
        selectedDept = data;
        updateSelectionUi(deptType);
    }

    public void updateSelectionUi(int deptType) {
        // Selection is single, so total is only 0 or 1; with one department chosen the button text
        // is filled with "1/1", with none with "0/1".
        int total = selectedDept != null ? 1 : 0;
        String str1 = getString(R.string.selected);
        String str2 = getString(R.string.contacts_dept_count, total);
        String okStr = getString(R.string.contacts_dept_select, total);

        selectedDeptView.setText(okStr);
        selectedNumView.setText(str1 + str2);

        int rest = 1 - total;
        if (rest < 0) {
            ToastUtil.showShortToast(this, getString(R.string.contacts_dept_beyond_num));
        } else {
            okStr = getString(R.string.select_ok, total + "/1");
            confirmButton.setText(okStr);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof DeptData) {
            AnnounceDeptFragment depart = new AnnounceDeptFragment();
            // The tapped department's id becomes the level the child fragment lists, and the
            // current selection goes with it so that it stays marked there.
            depart.setDeptType(((DeptData) object).getId());
            depart.setSelectedDeptId(GsonUtils.toJson(selectedDept));
            // Added to the back stack, so Back returns to the parent level instead of leaving the
            // activity.
            showFragment(depart, true, null);
        }
    }

    private void showFragment(Fragment fragment, boolean addToStack, String stackTag) {
        InputMethodUtil.hideInputMethod(this);

        deptFragment = fragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.announce_publish_dept_fragment, fragment, stackTag);
        if (addToStack)
            fragmentTransaction.addToBackStack(stackTag);
        // The commit is skipped once the activity is finishing, so no transaction runs on a
        // closing screen.
        if (!isFinishing()) {
            fragmentTransaction.commit();
        }
    }
}
