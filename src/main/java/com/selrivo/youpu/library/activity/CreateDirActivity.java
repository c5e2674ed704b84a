/*
 * Lets the user name a new library folder or rename an existing entry, chosen by the "type" extra,
 * and reports the outcome through setResult. init fills and guards the text field and enables the
 * nav bar's right button only while the trimmed text is non-empty. Tapping that button stores the
 * trimmed name and calls saveDir. saveDir picks one of two backends from UserInfoManager:
 * LibraryRequestTool callbacks that treat code 200 as success, or MAsyncTask.invokeApi, whose
 * reply reaches onPostExecute and counts as success when error_code is "0". A successful rename
 * ends in processSuccess, which returns the new name.
 */
package com.selrivo.youpu.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selrivo.youpu.library.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateDirActivity extends MFragmentActivity2 {
    private NavBar mNavBar;

    /**
     * Values of the "type" extra; a missing extra means TYPE_CREATE.
     */
    public static final int TYPE_CREATE = 0;

    public static final int TYPE_RENAME = 1;

    private EditText nameEt;

    private String name;

    private String oldName;

    private int type;

    /**
     * Rejects any edit whose inserted text contains a character from the listed ranges: two
     * supplementary-plane ranges written as surrogate pairs, and U+2600 to U+27FF. Returning ""
     * drops the whole inserted chunk, so pasting "ab" followed by one such character inserts
     * nothing; returning null keeps the input as typed.
     */
    private static InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };


    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_file_rename);
        nameEt = (EditText) findViewById(R.id.et_dir_name);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        // Requires extras, which startCreateDirInstance copies from the caller's Bundle; "oldName"
        // prefills the field and, in rename mode, is compared with the new name on save.
        Bundle extras = getIntent().getExtras();
        oldName = extras.getString("oldName");
        type = extras.getInt("type", TYPE_CREATE);
        InputFilter[] filter = { emojiFilter };
        nameEt.setFilters(filter);
        // Create mode starts with the confirm button dimmed and unclickable because the field may
        // be empty; rename mode leaves it enabled for the prefilled name.
        if (type == TYPE_RENAME) {
            mNavBar.setTitle(getString(R.string.library_rename));
        } else {
            mNavBar.getRightTv().setAlpha(0.5f);
            mNavBar.getRightTv().setClickable(false);
        }
        Util.openInputMethod(nameEt);
        mNavBar.setOnClickListener(mAntiFastClickListener);
        if (!TextUtils.isEmpty(oldName)) {
            nameEt.setText(oldName);
            nameEt.setSelectAllOnFocus(true);
        }
        // The watcher is attached after the prefill, so the setText above does not run
        // afterTextChanged and the button keeps the state chosen earlier.
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, matching the trim applied when the name is
                // saved.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    mNavBar.getRightTv().setAlpha(1f);
                    mNavBar.getRightTv().setClickable(true);
                } else {
                    mNavBar.getRightTv().setAlpha(0.5f);
                    mNavBar.getRightTv().setClickable(false);
                }
            }
        });
    }

    AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.nav_right_tv) {
                name = nameEt.getText().toString().trim();
                Util.hideInputMethod(CreateDirActivity.this);
                if (type == TYPE_CREATE) {
                    saveDir();
                } else {
                    // In rename mode an unchanged name skips the request and reports success at
                    // once; oldName must be non-null here because equals is called on it.
                    if (oldName.equals(name)) {
                        processSuccess();
                    } else {
                        saveDir();
                    }
                }
            }
        }
    };

    public static void startCreateDirInstance(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, CreateDirActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Both backends receive the parent folder's type triple for a create and the entry's "fid" for
     * a rename, each read from the launching intent.
     */
    private void saveDir() {
        if (UserInfoManager.getInstance().isLibraryUseJava()) {
            if (type == TYPE_CREATE) {
                String firstType = getIntent().getStringExtra("first_type");
                String secondType = getIntent().getStringExtra("second_type");
                String thirdType = getIntent().getStringExtra("third_type");
                LibraryRequestTool.createDir(firstType, secondType, thirdType, name,
                        new RequestCallback<JavaRespBean>() {

                            @Override
                            public void onStart() {
                            }

                            // Create result: code 200 sets RESULT_OK and shows a toast; anything
                            // else shows the server message if there is one and sets
                            // RESULT_CANCELED. The activity finishes either way.
                            @Override
                            public void onResult(int code, JavaRespBean data) {
                                if (data != null && 200 == data.getCode()) {
                                    setResult(Activity.RESULT_OK);
                                    ToastUtil.showLowToast(CreateDirActivity.this,
                                            getString(R.string.create_dir_success));
                                } else {
                                    if (null != data && !TextUtils.isEmpty(data.getMessage())) {
                                        ToastUtil.showToast(CreateDirActivity.this, data.getMessage());
                                    }
                                    setResult(Activity.RESULT_CANCELED);
                                }
                                finish();

                            }
                        });
            } else {
                String fid = getIntent().getStringExtra("fid");
                LibraryRequestTool.renameFile(fid, name, new RequestCallback<JavaRespBean>() {

                    @Override
                    public void onStart() {
                    }

                    // Rename result: code 200 goes through processSuccess, which sets RESULT_OK
                    // with the new name; any other reply sets RESULT_CANCELED and finishes.
                    @Override
                    public void onResult(int code, JavaRespBean data) {
                        if (data != null && 200 == data.getCode()) {
                            processSuccess();
                        } else {
                            if (null != data && !TextUtils.isEmpty(data.getMessage())) {
                                ToastUtil.showToast(CreateDirActivity.this, data.getMessage());
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                            setResult(Activity.RESULT_CANCELED);
                        }
                        finish();

                    }
                });
            }
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            RequestInterface requestInterface;
            if (type == TYPE_CREATE) {
                map.put("first_type", getIntent().getStringExtra("first_type"));// 父级目录的type
                map.put("second_type", getIntent().getStringExtra("second_type"));// 父级目录的type
                map.put("third_type", getIntent().getStringExtra("third_type"));// 父级目录的type
                map.put("name", name);
                requestInterface = RequestInterface.INVOKE_DOC_CREATE_DIR;
            } else {
                map.put("fid", getIntent().getStringExtra("fid"));
                map.put("name", name);
                requestInterface = RequestInterface.INVOKE_DOC_RENAME_FILE;
            }
            // The org id is added to both request kinds; the reply arrives in onPostExecute,
            // identified by requestInterface.
            map.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC, requestInterface, map, this);
        }
    }

    @Override
    public void onPreExecute(TaskMessage msg, RequestInterface request_interface) {
        super.onPreExecute(msg, request_interface);
    }

    /**
     * Parses the reply once into a Jmodel and branches on which request produced it; other request
     * types are ignored.
     */
    @Override
    public void onPostExecute(TaskMessage msg, RequestInterface request_interface, String response_json) {
        final Jmodel jmodel = GsonUtils.getJmodel(response_json, Object.class);
        switch (request_interface) {
            case INVOKE_DOC_CREATE_DIR:
                if ("0".equals(jmodel.getError_code())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(Activity.RESULT_OK);
                            ToastUtil.showLowToast(CreateDirActivity.this, getString(R.string.create_dir_success));
                        }
                    });
                } else {
                    ToastUtil.showToast(this, jmodel.getError_description());
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;
            case INVOKE_DOC_RENAME_FILE:
                // The rename outcome, success or failure, is applied inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(jmodel.getError_code())) {
                            processSuccess();
                        } else {
                            ToastUtil.showToast(CreateDirActivity.this, jmodel.getError_description());
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shared success path for renames: returns the trimmed name under "name" with RESULT_OK and
     * closes the screen.
     */
    private void processSuccess() {
        Intent data = new Intent();
        data.putExtra("name", name);
        ToastUtil.showLowToast(CreateDirActivity.this, getString(R.string.rename_success));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Hides the soft keyboard opened in init before leaving.
     */
    @Override
    public void onBackPressed() {
        Util.hideInputMethod(this);
        super.onBackPressed();
    }
}
