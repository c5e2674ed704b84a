/*
 * Lets the user pick any number of read places, kept in selectedReadPlaces, and returns them as a
 * JSON list under the "readplace" result extra. Intent extras supply the full place list, the
 * prior selection, the mode and several flags, which init passes to a first ReadPlaceFragment. The
 * fragment reports each check through onPlaceChecked, which edits the list, and through
 * onPlacesSelected, which only refreshes the counters. In mode 0 (deptMode), tapping a place
 * pushes a child fragment for it onto the back stack and carries the current selection along.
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

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.ReadPlace.Info;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnnounceReadplaceActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, OnReadPlacesSelectedListener, OnReadPlaceCheckListener {

    /**
     * Tag of the first fragment only; init checks it so that a restored fragment is not added
     * again, while drill-down fragments get a null tag.
     */
    private final String TAG = "announce_readplace_fragment";

    private String readplaceTotal;
    private String readplaceSelectedJson;

    private TextView selectedNumView;
    private TextView selectedDeptView;
    private Button confirmButton;
    private Fragment fragment;

    /**
     * Starts as an empty list in loadIntentData and is replaced by the parsed prior selection when
     * one is passed in.
     */
    private List<Info> selectedReadPlaces;

    public List<Info> getSelectedReadPlaces() {
        return selectedReadPlaces;
    }

    /**
     * True only when the "mode" extra is 0; a missing extra defaults to -1 and so means false. It
     * switches the fragments to multi-select, chooses the department count text and decides
     * whether item taps drill down.
     */
    boolean deptMode;
    private boolean needOrg;
    private boolean editable;
    private String deptId;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_announce_readplace);

        // Must run before the fragment is built, since every setter below takes a value read here.
        loadIntentData();
        initViews();

        FragmentManager fManager = getSupportFragmentManager();
        // Skipped on recreation, where the fragment manager restores the existing fragment under
        // TAG.
        if (savedInstanceState == null && findViewById(R.id.announce_readplace_fragment) != null) {
            if (fManager.findFragmentByTag(TAG) == null) {
                FragmentTransaction fTransaction = fManager.beginTransaction();
                fragment = new ReadPlaceFragment();
                ((ReadPlaceFragment)fragment).setPlacesJson(readplaceTotal);
                ((ReadPlaceFragment)fragment).setSelectedJson(readplaceSelectedJson);
                ((ReadPlaceFragment)fragment).setMultiSelect(deptMode);
                ((ReadPlaceFragment)fragment).setParentId(deptId);
                ((ReadPlaceFragment)fragment).setTopLevel(needOrg);
                ((ReadPlaceFragment)fragment).setReadOnly(editable);
                fTransaction.add(R.id.announce_readplace_fragment, fragment, TAG);
                fTransaction.commit();
            }
        }
    }

    private void loadIntentData() {
        selectedReadPlaces = new ArrayList<Info>();

        readplaceTotal = getIntent().getStringExtra("readplaceTotal");
        readplaceSelectedJson = getIntent().getStringExtra("readplaceSelected");
        // Defaults to true when the caller does not pass it; the value is handed to setReadOnly
        // unchanged.
        editable = getIntent().getBooleanExtra("isEditable", true);
        if (!TextUtils.isEmpty(readplaceSelectedJson))
            selectedReadPlaces = GsonUtils.toObject(readplaceSelectedJson, new TypeToken<List<Info>>() {
            }.getType());
        deptMode = getIntent().getIntExtra("mode", -1) == 0;
        deptId = getIntent().getStringExtra("deptId");
        needOrg = getIntent().getBooleanExtra("needOrg", false);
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
                // Both a null list and an empty list are returned as an empty string, so toJson
                // only ever runs on a list with at least one place.
                intent.putExtra("readplace", selectedReadPlaces != null && selectedReadPlaces.size() > 0 ? GsonUtils.toJson(selectedReadPlaces) : "");
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    };

    @Override
    public void onPlaceChecked(Info info, boolean isChecked, int mode) {
        if (isChecked) {
            selectedReadPlaces.add(info);
        } else {
            // remove(info) matches by equals only; the loop below also drops every entry with the
            // same id, which covers entries parsed from the incoming JSON that may be separate
            // objects from the one the fragment passes. The iterator's own remove keeps the list
            // from throwing ConcurrentModificationException during the loop.
            selectedReadPlaces.remove(info);
            Iterator<Info> iterator = selectedReadPlaces.iterator();
            while(iterator.hasNext()) {
                Info old = iterator.next();
                if (old.getId().equals(info.getId()))
                    iterator.remove();
            }
        }
        // Re-serialised after every change so the JSON stays in step with the list.
        readplaceSelectedJson = GsonUtils.toJson(selectedReadPlaces);
        updateSelectionUi(mode);
    }

    @Override
    public void onPlacesSelected(List<Info> places, int mode) {
        // The counters are recomputed from selectedReadPlaces, the list this activity keeps.
        updateSelectionUi(mode);
    }

    public void updateSelectionUi(int mode) {
        // Example: with 3 places chosen, the counter shows the selected label followed by the
        // count string for 3, and the button gets select_ok filled with "3"; no upper limit is
        // applied here.
        int total = selectedReadPlaces.size();
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.selected));
        if (deptMode)
            builder.append(getString(R.string.contacts_dept_count, total));
        else
            builder.append(getString(R.string.contacts_user_count, total));

        selectedDeptView.setText(getString(R.string.contacts_dept_select, selectedReadPlaces.size()));
        selectedNumView.setText(builder.toString());

        String okStr = getString(R.string.select_ok, String.valueOf(total));
        confirmButton.setText(okStr);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only deptMode drills down; in other modes this method does nothing with item taps.
        if (deptMode) {
            Object object = parent.getAdapter().getItem(position);
            if (object instanceof Info) {
                ReadPlaceFragment depart = new ReadPlaceFragment();
                // The tapped place's id becomes the parent whose children the new fragment shows.
                // The selection is serialised afresh so that marks made at this level carry down.
                depart.setParentId(((Info) object).getId());
                depart.setSelectedJson(GsonUtils.toJson(selectedReadPlaces));
                depart.setMultiSelect(deptMode);
                depart.setTopLevel(needOrg);
                depart.setReadOnly(editable);
                // Added to the back stack, so Back climbs one level up.
                showFragment(depart, true, null);
            }
        }
    }

    private void showFragment(Fragment fragment, boolean addToStack, String stackTag) {
        InputMethodUtil.hideInputMethod(this);

        this.fragment = fragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.announce_readplace_fragment, fragment, stackTag);
        if (addToStack)
            fragmentTransaction.addToBackStack(stackTag);
        // The commit is skipped once the activity is finishing.
        if (!isFinishing()) {
            fragmentTransaction.commit();
        }
    }
}
