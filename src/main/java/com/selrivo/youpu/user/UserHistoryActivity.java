/*
 * Shows a member's career or education history as a vertical timeline list. The intent's
 * history_type selects the mode: 0 uses Resume items and the career request, and 1 uses Education
 * items and the education request. Rows come from the intent's data_list JSON when it is present,
 * and otherwise from a server request for member_id. Both paths end in adapter.setData, and
 * HistoryAdapter draws each row with timeline markers and a date range.
 */
package com.selrivo.youpu.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Education;
import com.galnovex.chaoke.base.esn.vo.Resume;
import com.galnovex.chaoke.base.esn.vo.UserCareerList;
import com.galnovex.chaoke.base.esn.vo.UserEducationList;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class UserHistoryActivity extends MFragmentActivity2 {

    private NavBar navBar;
    private ListView listView;
    private HistoryAdapter adapter;

    /**
     * Read from the intent extra member_id and defaults to 0 when absent; it is used only for the
     * remote request.
     */
    private int memberId;
    /**
     * 0 selects career and 1 selects education; any other value leaves the title unset and loads
     * nothing from either source.
     */
    private int historyType;

    /**
     * The adapter must be attached and both extras read before initTitle and loadLocalData run,
     * because both switch on historyType.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_history);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        listView = (ListView)findViewById(R.id.lv_user_history);
        adapter = new HistoryAdapter(this);
        listView.setAdapter(adapter);

        memberId = getIntent().getIntExtra("member_id", 0);
        historyType = getIntent().getIntExtra("history_type", 0);

        initTitle();
        loadLocalData();
    }

    private void initTitle() {
        switch (historyType) {
            case 0:
                navBar.setTitle(R.string.contacts_career_bg);
                break;
            case 1:
                navBar.setTitle(R.string.contacts_edu_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Data passed in through the intent takes priority, so a non-empty data_list never triggers a
     * network request.
     */
    private void loadLocalData() {
        String dataList = getIntent().getStringExtra("data_list");
        if (!TextUtils.isEmpty(dataList)) {
            switch (historyType) {
                case 1:
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds Education objects instead of untyped maps.
                    List<Education> educationList = (List<Education>) GsonUtils.toObject(dataList,
                            new TypeToken<List<Education>>() {}.getType());
                    adapter.setData(educationList);
                    break;
                case 0:
                    List<Resume> resumes = (List<Resume>) GsonUtils.toObject(dataList,
                            new TypeToken<List<Resume>>() {}.getType());
                    adapter.setData(resumes);
                    break;
                default:
                    break;
            }
        } else {
            // 无数据则从服务器拉取
            loadRemoteData();
        }
    }

    /**
     * The progress dialog opens in onStart and closes at the top of each result handler, before
     * any early return, so it is dismissed on failure as well as on success.
     */
    private void loadRemoteData() {
        switch (historyType) {
            case 1:
                UserInfoApiManager.getHisEducationList(memberId, new RequestCallback() {

                    // Called only from onResult below. The list is replaced only when the status
                    // check passes, the response is non-null, the error code is 0 and the data
                    // list is non-null; otherwise the current rows stay as they are.
                    public void onEducationListLoaded(int result, UserEducationList userEducationList){
                        dismissProgressDialog();
                        if (!ResponseHelper.checkStatusAndResponse(UserHistoryActivity.this, result, userEducationList)
                                || userEducationList == null)
                            return;
                        if (userEducationList.getErrorCode() == 0) {
                            List<Education> list = userEducationList.getData();
                            if (list == null) return;
                            adapter.setData(list);
                        }
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog(context
                                .getResources().getString(R.string.load_data));
                    }

                    @Override
                    public void onResult(int result, Object response) {
                        // The response is cast to UserEducationList here, so this callback expects
                        // getHisEducationList to deliver that type.
                        onEducationListLoaded(result, (UserEducationList) response);
                    }
                });
                break;
            case 0:
                UserInfoApiManager.getHisCareerList(memberId, new RequestCallback() {

                    // Same guards as the education handler, applied to the career list and its
                    // Resume items.
                    public void onCareerListLoaded(int result, UserCareerList userCareerList){
                        dismissProgressDialog();
                        if (!ResponseHelper.checkStatusAndResponse(UserHistoryActivity.this, result, userCareerList) || userCareerList == null)
                            return;
                        if (userCareerList.getErrorCode() == 0) {
                            List<Resume> list = userCareerList.getData();
                            if (list == null) return;
                            adapter.setData(list);
                        }
                    }
                    @Override
                    public void onStart() {
                        showProgressDialog(context
                                .getResources().getString(R.string.load_data));
                    }

                    @Override
                    public void onResult(int result, Object response) {
                        onCareerListLoaded(result, (UserCareerList) response);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * A single adapter serves both modes, choosing the row layout by each item's runtime type, so
     * one list holds either Education or Resume items.
     */
    private class HistoryAdapter extends CommonAdapter {
        private SimpleDateFormat dateFormat;

        public HistoryAdapter(Context context) {
            super(context, R.layout.item_user_history);
            // One formatter is reused for every row; it produces year.month strings such as
            // 2019.06.
            dateFormat = new SimpleDateFormat("yyyy.MM", Locale.CHINA);
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {

            // The first row hides its top connector and uses the blue dot, and the last row hides
            // its bottom connector and divider. A one-item list hides both connectors.
            helper.setVisibility(R.id.line_top, position == 0 ? View.INVISIBLE : View.VISIBLE);
            helper.setImageResource(R.id.iv_dot, position == 0 ? R.drawable.circle_blue : R.drawable.circle_gray_12);
            helper.setVisibility(R.id.line_bottom, position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            helper.setVisibility(R.id.divider, position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            if (item instanceof Education) {
                Education education = (Education) item;
                StringBuilder sb = new StringBuilder();
                // The start value is multiplied by 1000 because format(Object) takes milliseconds;
                // for example, st = 2 becomes 2000 ms.
                String st = dateFormat.format(education.getSt() * 1000L);
                sb.append(st).append("-");
                // When the end value equals -1000000000, the range ends with the literal 今 instead
                // of a formatted date, giving text such as 2019.06-今.
                if (education.getEt() == -1000000000L){
                    sb.append("今");
                }else{
                    String st2 = dateFormat.format(education.getEt() * 1000L);
                    sb.append(st2);
                }
                helper.setText(R.id.tv_time, sb.toString());
                helper.setText(R.id.tv_title, education.getSchool());
                helper.setText(R.id.tv_sub_text, education.getSpecialty());
            } else if (item instanceof Resume) {
                Resume resume = (Resume) item;
                helper.setText(R.id.tv_title, resume.getCompanyName());
                helper.setText(R.id.tv_sub_text, resume.getDuty());
                StringBuilder sb = new StringBuilder();
                String st = dateFormat.format(resume.getSt() * 1000L);
                sb.append(st).append("-");
                if (resume.getEt() == -1000000000L){
                    sb.append("今");
                }else{
                    String st2 = dateFormat.format(resume.getEt() * 1000L);
                    sb.append(st2);
                }
                helper.setText(R.id.tv_time, sb.toString());
            }
        }
    }
}
