/*
 * Form that creates or edits one education entry and saves or deletes it on the server. With no
 * "edu" extra it runs in add mode (mode 1); with one it prefills the fields, shows the delete
 * button and runs in edit mode (mode 2). One date dialog serves both date fields, told apart by
 * its tag. Start and end are kept in milliseconds, with Long.MIN_VALUE meaning unset and
 * -1000000000 meaning an ongoing end shown as 至今. Saving validates the input, converts times to
 * seconds and calls the edit API; onPostExecute then returns the entry to the caller as type 1,
 * and a delete returns its id as type 2.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Education;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserInfoModifyEduAddActivity extends MFragmentActivity2 {
    private EditText schoolInput;
    private EditText degreeInput;
    private EditText majorInput;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Milliseconds. Long.MIN_VALUE means no date has been chosen yet, which the save check
     * rejects.
     */
    private long startTime = Long.MIN_VALUE;
    /**
     * Same as startTime, but it may also hold the unscaled value -1000000000 carried over from an
     * ongoing entry.
     */
    private long endTime = Long.MIN_VALUE;
    /**
     * The entry being edited, or in add mode the new entry created on save. The delete reply also
     * reads it for its id.
     */
    private Education education;
    private int mode;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.user_info_modify_edu_add);
        schoolInput = (EditText) findViewById(R.id.school);
        majorInput = (EditText) findViewById(R.id.major);
        degreeInput = (EditText) findViewById(R.id.degree);
        startTimeView = (TextView) findViewById(R.id.time_start);
        startTimeView.setOnClickListener(clickListener);
        endTimeView = (TextView) findViewById(R.id.time_end);
        endTimeView.setOnClickListener(clickListener);

        Button delete = (Button) findViewById(R.id.bt_delete_edu);
        delete.setOnClickListener(clickListener);
        
        ((NavBar) findViewById(R.id.nav_bar)).setOnClickListener(clickListener);
        ((NavBar) findViewById(R.id.nav_bar)).setRightText(true, getResources().getColor(R.color.color_fa4f52));

        education = (Education) getIntent().getSerializableExtra("edu");
        if (education == null) {
            mode = 1;
        } else {
            // Server times are seconds and the form keeps milliseconds. The ongoing end value is
            // kept unscaled so that later checks can still recognise it.
            startTime = education.getSt() * 1000L;
            endTime = education.getEt() == -1000000000L ? -1000000000L : (education.getEt() * 1000L);
            mode = 2;
            
            // Delete is only offered for an existing entry.
            delete.setVisibility(View.VISIBLE);
            fillForm();
        }
    }

    private void fillForm() {
        schoolInput.setText(education.getSchool());
        majorInput.setText(education.getSpecialty());
        degreeInput.setText(education.getEdubg());
        startTimeView.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(education.getSt() * 1000L));
        endTimeView.setText(education.getEt() == -1000000000L ? "至今"
                : new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(education.getEt() * 1000L));
    }

    /**
     * Created on first use and shared by both date fields; its tag records which field opened it.
     */
    private TimeDialogAdapter timeDialog;
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();

            } else if (id == R.id.time_start) {
                if (timeDialog == null) {
                    timeDialog = new TimeDialogAdapter(UserInfoModifyEduAddActivity.this, clickListener);
                }
                timeDialog.showDialog();
                // Tag 1 marks the start field, and the OK handler reads the tag to decide where
                // the date goes.
                timeDialog.setTag(1);

            } else if (id == R.id.time_end) {
                if (timeDialog == null) {
                    timeDialog = new TimeDialogAdapter(UserInfoModifyEduAddActivity.this, clickListener);
                }
                timeDialog.showDialog();
                timeDialog.setTag(2);

            } else if (id == R.id.tv_time_cancel) {
                // Cancel and OK come from the dialog's own views, which call back into this
                // listener because it was passed to the dialog's constructor.
                timeDialog.dismissDialog();

            } else if (id == R.id.tv_time_ok) {
                timeDialog.dismissDialog();
                int year = timeDialog.getCurrentYear();
                int month = timeDialog.getCurrentMonth();
                int day = timeDialog.getCurrentDay();
                // Builds the chosen day. Minutes, seconds and milliseconds are cleared while the
                // hour stays at the current hour, so picking today matches the "today" value the
                // save step computes.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Any tag other than 1 updates the end date, and choosing an end date replaces the
                // ongoing marker.
                if (timeDialog.getTag() == 1) {
                    startTime = calendar.getTimeInMillis();
                    startTimeView.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(startTime));
                } else {
                    endTime = calendar.getTimeInMillis();
                    endTimeView.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(endTime));
                }

            } else if (id == R.id.nav_right_tv) {
                String schoolInputText = schoolInput.getText().toString();
                String majorInputText = majorInput.getText().toString();
                String degreeInputText = degreeInput.getText().toString();

                // Checks run in the order school, major, degree, then dates. The first failure
                // shows a toast and stops the save.
                if (TextUtils.isEmpty(schoolInputText)) {
                    ToastUtil.showToast(UserInfoModifyEduAddActivity.this, "学校不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(majorInputText)) {
                    ToastUtil.showToast(UserInfoModifyEduAddActivity.this, "专业不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(degreeInputText)) {
                    ToastUtil.showToast(UserInfoModifyEduAddActivity.this, "学历不能为空!");
                    return;
                }
                // An ongoing end counts as the current time for checking, so, for example, a start
                // later than now is refused.
                long realEt = (endTime == -1000000000L) ? System.currentTimeMillis() : endTime;
                if (startTime == Long.MIN_VALUE || realEt == Long.MIN_VALUE) {
                    ToastUtil.showToast(UserInfoModifyEduAddActivity.this, "起始时间和截止时间不能为空!");
                    return;
                }
                if (startTime > realEt) {
                    ToastUtil.showToast(UserInfoModifyEduAddActivity.this, "起始时间不能大于截止时间!");
                    return;
                }

                // Works out the end value to send, in seconds. The ongoing marker stays as it is;
                // an end at or after the top of the current hour today also becomes the marker;
                // only an earlier end is divided by 1000.
                long et = -1000000000L;
                if (endTime != -1000000000L) {
                    Calendar today = Calendar.getInstance(Locale.CHINA);
                    today.setTimeInMillis(System.currentTimeMillis());
                    today.set(Calendar.MINUTE, 0);
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);
                    // Example: picking today's date within the same hour gives an endTime equal to
                    // today's value, so it is saved as ongoing. An end picked last year is sent as
                    // endTime / 1000.
                    if (today.getTimeInMillis() <= endTime) {
                        et = -1000000000L;
                    } else {
                        et = (endTime / 1000L);
                    }
                }

                // Add mode builds a fresh entry. Edit mode updates the passed-in entry, which
                // keeps its id.
                if (mode == 1) {
                    education = new Education();
                }
                education.setSchool(schoolInputText);
                education.setSpecialty(majorInputText);
                education.setEdubg(degreeInputText);
                education.setSt(startTime / 1000L);
                education.setEt(et);

                Map<String, String> fields = new HashMap<String, String>();
                // Only edit mode sends id; add mode omits it and takes the id from the reply.
                if (mode != 1)
                    fields.put("id", String.valueOf(education.getId()));
                fields.put("school", schoolInputText);
                fields.put("specialty", majorInputText);
                fields.put("edubg", degreeInputText);
                fields.put("st", String.valueOf(startTime / 1000L));
                fields.put("end_time", String.valueOf(et));

                // The entry travels in the task message so that onPostExecute can return it after
                // the server confirms.
                MAsyncTask.TaskMessage msg = new MAsyncTask.TaskMessage(0, education);
                MAsyncTask.invokeApi(msg, ESNConstants.InvokeRequestCategory.USER,
                        ESNConstants.RequestInterface.INVOKE_USER_EDIT_MEMBER_EDUCATION, fields,
                        UserInfoModifyEduAddActivity.this);
                
            } else if (id == R.id.bt_delete_edu) {
                // Guards add mode, where there is no stored entry to delete.
                if (education == null)
                    return;

                Map<String, String> fields = new HashMap<String, String>();
                fields.put("ids", String.valueOf(education.getId()));

                MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                        ESNConstants.RequestInterface.INVOKE_USER_DEL_MEMBER_EDU, fields,
                        UserInfoModifyEduAddActivity.this);
            }
        }
    };

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface request, String content) {
        super.onPostExecute(msg, request, content);
        switch (request) {
        case INVOKE_USER_EDIT_MEMBER_EDUCATION:
            Jmodel jmodel = GsonUtils.getJmodel(content, Education.class);
            if (jmodel.getError_code().equals("0")) {
                // msg.obj is the Education attached when the save request was sent.
                Education education = (Education) msg.obj;
                Education add = (Education) jmodel.getData();
                if (mode == 1) {
                    // A new entry gets its id only from the reply; the list screen needs that id
                    // later to match edits and deletes.
                    education.setId(add.getId());
                }
                Intent intent = new Intent();
                // The list screen's edit path reads type 1 and replaces the entry by id; its add
                // path ignores type and appends data.
                intent.putExtra("type", 1);
                intent.putExtra("data", education);
                setResult(Activity.RESULT_OK, intent);
                finish();
                
                ToastUtil.showToast(UserInfoModifyEduAddActivity.this, getString(R.string.save_success));
            } else {
                ToastUtil.showToast(UserInfoModifyEduAddActivity.this, jmodel.getError_description());
            }
            break;
            
        case INVOKE_USER_DEL_MEMBER_EDU:
            // No data type is given because the delete reply's payload is not used.
            Jmodel delMemberEducation = GsonUtils.getJmodel(content, null);
            if ("0".equals(delMemberEducation.getError_code())) {
                Intent intent = new Intent();
                // Type 2 with the id in data makes the list screen drop every entry with that id.
                intent.putExtra("type", 2);
                intent.putExtra("data", education.getId());
                setResult(Activity.RESULT_OK, intent);
                finish();

                ToastUtil.showToast(UserInfoModifyEduAddActivity.this, getString(R.string.delete_success));
                return;
            } else {
                batchError(delMemberEducation);
                return;
            }
        default:
            break;
        }
    }
}
