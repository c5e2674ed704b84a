/*
 * Edits a single group field: the name when the incoming name extra is non-empty, otherwise the
 * description. The nav bar's right button saves the field through GroupHandler.setGroupInfo. On
 * success it finishes with RESULT_OK and the server's group as JSON under "data", the form
 * GroupInfoActivity reads back. An unchanged value finishes with RESULT_CANCELED and sends no
 * request.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;

public class GroupInfoModifyActivity extends MFragmentActivity2 {
    public final static String EXTRA_GROUP_NAME = "group_name";
    public final static String EXTRA_GROUP_DESC = "group_desc";
    public final static String EXTRA_ID = "group_id";

    private TextView mGroupInfoCharCountTV;
    private EditText mGroupInfoET;
    private String mGname;
    private String mGdesc;
    private int mGid;
    /**
     * Default mode only; init always overwrites it from the intent extras.
     */
    private int mModifyType = TYPE_MODIFY_GROUP_NAME;
    private static final int TYPE_MODIFY_GROUP_NAME = 1;
    private static final int TYPE_MODIFY_GROUP_DESC = 2;
    /**
     * Upper bound shown in the character counter.
     */
    private static final int GROUP_INFO_CHAR_MAX_COUNT = 20;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_info_modify);

        mGroupInfoET = findViewById(R.id.et_group_info);
        mGroupInfoCharCountTV = findViewById(R.id.tv_group_info_char_count);
        NavBar navbar = findViewById(R.id.nav_bar);
        navbar.setOnClickListener(mAntiFastClickListener);
        navbar.setRightText(true, getResources().getColor(R.color.red_fa));

        mGroupInfoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int charCount = s.length();
                // The counter only updates while the length is at most 20; at 21 or more
                // characters it keeps its previous text.
                if (charCount <= GROUP_INFO_CHAR_MAX_COUNT) {
                    mGroupInfoCharCountTV.setText(String.format(getString(R.string.group_desc_char_count), charCount, GROUP_INFO_CHAR_MAX_COUNT));
                }
            }
        });
        Intent intent = getIntent();
        // Falls back to -1 when no id extra was sent.
        mGid = intent.getIntExtra(EXTRA_ID, -1);
        mGdesc = intent.getStringExtra(EXTRA_GROUP_DESC);
        mGname = intent.getStringExtra(EXTRA_GROUP_NAME);
        // A missing or empty name selects description mode. GroupInfoActivity's description row
        // sends no name, so it lands here.
        mModifyType = TextUtils.isEmpty(mGname) ? TYPE_MODIFY_GROUP_DESC : TYPE_MODIFY_GROUP_NAME;
        mGroupInfoET.setHint(mModifyType == TYPE_MODIFY_GROUP_NAME ? R.string.group_input_name_hint : R.string.group_desc_edit);
        mGroupInfoET.setText(mModifyType == TYPE_MODIFY_GROUP_NAME ? mGname : mGdesc);
        navbar.setTitle(mModifyType == TYPE_MODIFY_GROUP_NAME ? R.string.group_name : R.string.group_desc_label);
    }

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.nav_right_tv) {
                String newValue = mGroupInfoET.getText().toString();
                if (mModifyType == TYPE_MODIFY_GROUP_NAME) {
                    // An empty name is rejected with a toast. Description mode has no such check,
                    // so a description can be saved empty.
                    if (TextUtils.isEmpty(newValue)) {
                        ToastUtil.showToast(context, R.string.group_name_null);
                    } else if (TextUtils.equals(newValue, mGname)) {
                        setResult(RESULT_CANCELED);
                        finish();
                    } else {
                        // Only the name is sent; logo and description go as empty strings and
                        // joinmode and p as -1.
                        saveGroupInfo(mGid, newValue, "", "", -1, -1);
                    }
                } else {
                    if (TextUtils.equals(newValue, mGdesc)) {
                        setResult(RESULT_CANCELED);
                        finish();
                    } else {
                        // The name is sent empty, so saveGroupInfo sets modify_gname to false and
                        // only the description changes.
                        saveGroupInfo(mGid, "", "", newValue, -1, -1);
                    }
                }
            }
        }
    };

    private void saveGroupInfo(int gid, String group_name, String logo, String description, int joinmode, int p) {
        boolean modify_gname = false;
        if (!TextUtils.isEmpty(group_name)) {
            modify_gname = true;
        }
        GroupHandler.getInstance().setGroupInfo(gid, getExtraQzId(), modify_gname, group_name, joinmode, logo, description, p, new YYResultCallBack<Group>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onCallback(final Jmodel jModel) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure dismisses any progress dialog and shows the error unless the
                        // activity is already finishing; the page stays open for another try.
                        dismissProgressDialog();
                        if (!isFinishing()) {
                            HttpResultUtil.showErrorByTipLevel(GroupInfoModifyActivity.this, jModel);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final Group group) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // The key "data" and the JSON form match what GroupInfoActivity parses in
                        // onActivityResult.
                        intent.putExtra("data", GsonUtils.toJson(group));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
    }
}
