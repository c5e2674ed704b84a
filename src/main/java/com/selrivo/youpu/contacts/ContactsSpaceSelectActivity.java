/*
 * Lets the user choose related spaces from a tree of root spaces and their sub-spaces and returns
 * the choice as JSON. An earlier choice arrives as JSON under the same "qzs" key and is parsed in
 * init. After the space list loads, root or sub-spaces with matching ids are marked as selected in
 * the adapter. Group and child taps go to the adapter's setSelectedQz, and the confirm text in the
 * nav bar follows whether anything is selected. Confirming writes the adapter's selection back as
 * JSON under "qzs" with RESULT_OK.
 */
package com.selrivo.youpu.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.contacts.adapter.QzSelectExpandableAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.List;

/**
 * 功能：选择关联的空间
 */
public class ContactsSpaceSelectActivity extends MFragmentActivity2 implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, MAsyncTask.OnTaskListener {

    /**
     * Used both for the incoming preselection and for the returned result.
     */
    public static final String EXTRA_QZS = "qzs";

    private NavBar navBar;
    private AntiFastClickListenerProxy mAntiFastClickListenerProxy;

    private ExpandableListView mLvSpace;
    private QzSelectExpandableAdapter mQzAdapter;

    /**
     * Stays null when the extra is missing or empty, so nothing is preselected.
     */
    private List<Quanzi> selectedQzs;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_space_select);
        if(!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_QZS))) {
            selectedQzs = (List<Quanzi>) GsonUtils.toObject(getIntent().getStringExtra(EXTRA_QZS), new TypeToken<List<Quanzi>>() {
            }.getType());
        }
        mAntiFastClickListenerProxy = new AntiFastClickListenerProxy(this);

        navBar = (NavBar) findViewById(R.id.nav_bar);
        // Nav bar clicks go through the proxy built around this activity rather than straight to
        // onClick.
        navBar.setOnClickListener(mAntiFastClickListenerProxy);
        // The right text starts in its false state, the same state updateNavBarRightBt uses for an
        // empty selection.
        navBar.setRightText(false, ContextCompat.getColor(this, R.color.contacts_group_select));

        mLvSpace = (ExpandableListView) findViewById(R.id.lv_space);
        mQzAdapter = new QzSelectExpandableAdapter(this);
        mLvSpace.setAdapter(mQzAdapter);
        mLvSpace.setOnGroupClickListener(this);
        mLvSpace.setOnChildClickListener(this);

        requestQzs();
    }

    @Override
    public void onClick(View v) {
        // The left button backs out with no result; the right one returns the adapter's current
        // selection.
        if(v.getId() == R.id.nav_left_bt) {
            onBackPressed();
        }else if(v.getId() == R.id.nav_right_tv) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_QZS, GsonUtils.toJson(mQzAdapter.getSelectedQz()));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void updateNavBarRightBt(){
        if(mQzAdapter.getSelectedQz().size() > 0){
            navBar.setRightText(true, ContextCompat.getColor(this, R.color.contacts_group_select));
        }else {
            navBar.setRightText(false, ContextCompat.getColor(this, R.color.contacts_group_select));
        }
    }

    protected void requestQzs() {
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.QUANZI, ESNConstants.RequestInterface.INVOKE_GET_QZ_LIST30, null, this, 4);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface) {
        switch (requestInterface) {
            case INVOKE_GET_QZ_LIST30:
                // The dialog is shown only for this request, but onPostExecute dismisses it for
                // every request.
                showProgressDialog(getResources().getString(R.string.load_data));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, String result) {
        dismissProgressDialog();
        switch (requestInterface) {
            case INVOKE_GET_QZ_LIST30: {
                Jmodel<List<Quanzi>> jmodel = GsonUtils.getJmodel(result, new TypeToken<List<Quanzi>>() {
                }.getType());
                if (jmodel.getError_code().equals("0")) {
                    List<Quanzi> quanzis = jmodel.getData();
                    // Only lists with more than one space are put in the adapter; with zero or one
                    // space the adapter stays empty.
                    if (quanzis.size() > 1) {
                        mQzAdapter.setQzs(quanzis);
                        boolean needShowListview = false;
                        //处理选中项
                        if (selectedQzs != null) {
                            // For each preselected id, every root is compared; when a root does
                            // not match, its direct sub-spaces are checked. Deeper levels are not
                            // searched. For example, a selected id equal to a sub-space of root A
                            // marks that sub-space.
                            for (Quanzi selected : selectedQzs) {
                                for (Quanzi quanzi : quanzis) {
                                    if (selected.getQzId() == quanzi.getQzId()) {
                                        //根空间
                                        mQzAdapter.addSelectedQz(quanzi);//选中
                                        needShowListview = true;
                                    } else {
                                        //子空间
                                        if (quanzi.getSubChildren() != null) {
                                            for (Quanzi subquanzi : quanzi.getSubChildren()) {
                                                if (selected.getQzId() == subquanzi.getQzId()) {
                                                    mQzAdapter.addSelectedQz(subquanzi);//选中
                                                    needShowListview = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The list is made visible and its height recomputed from its rows only
                        // when some preselected id matched; otherwise its visibility stays as the
                        // layout set it.
                        if (needShowListview) {
                            mLvSpace.setVisibility(View.VISIBLE);
                            Util.setListViewHeightBasedOnChildren(mLvSpace);
                        }
                    }
                } else {
                    HttpResultUtil.showErrorByTipLevel(this, GsonUtils.getJmodel(result, null));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter decides what setSelectedQz does to the selection, and the confirm text is
        // refreshed afterwards; returning true consumes the tap.
        Quanzi quanzi = (Quanzi) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        mQzAdapter.setSelectedQz(quanzi);
        updateNavBarRightBt();
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true stops the default expand and collapse, so a group tap only changes the
        // selection.
        Quanzi quanzi = (Quanzi) parent.getExpandableListAdapter().getGroup(groupPosition);
        mQzAdapter.setSelectedQz(quanzi);
        updateNavBarRightBt();
        return true;
    }
}
