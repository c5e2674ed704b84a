/*
 * Shows a member's education entries in a list and lets the user add, edit or delete them. The
 * list starts from a JSON array in the "edus" extra and is held by the inner adapter, which
 * re-sorts entries newest start first whenever one is added or edited. Tapping a row or the add
 * button opens UserInfoModifyEduAddActivity for a result, and onActivityResult then appends,
 * replaces or removes entries by id. A long press stores the row in selectedPosition and offers a
 * delete sheet; onPostExecute removes that same row once the server confirms. Every accepted
 * change sets RESULT_OK so the caller can refresh.
 */
package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.ActionSheet;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.DelMemberEdu;
import com.galnovex.chaoke.base.esn.vo.Education;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own list click, long-click and action-sheet listener. The two request codes below
 * tell onActivityResult which screen returned.
 */
public class UserInfoModifyEduActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ActionSheet.ActionSheetListener {
    private EducationAdapter adapter;
    private final int requestAdd = 1;
    private final int requestEdit = 2;
    /**
     * Row index chosen by the last long press. Both deleteEdu and the delete reply read it, so it
     * must still point at the same row when the server answers.
     */
    private int selectedPosition;

    @SuppressWarnings("unchecked")
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.user_info_modify_edu);
        ListView listView = (ListView) findViewById(R.id.lv_edu);
        adapter = new EducationAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        ((NavBar) findViewById(R.id.nav_bar)).setOnClickListener(clickListener);
        ((NavBar) findViewById(R.id.nav_bar)).setRightText(true, getResources().getColor(R.color.color_fa4f52));
        findViewById(R.id.bt_add_edu).setOnClickListener(clickListener);

        // The JSON in "edus" is parsed into a typed list through a Gson TypeToken before being
        // handed to the adapter.
        List<Education> data = (List<Education>) GsonUtils.toObject(getIntent().getStringExtra("edus"),
                new TypeToken<List<Education>>() {
                }.getType());
        adapter.setData(data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passing the row's Education as "edu" makes the form open in edit mode, prefilled, and
        // later answer with type 1 or 2.
        Intent intent = new Intent(this, UserInfoModifyEduAddActivity.class);
        intent.putExtra("edu", (Serializable) adapter.getItem(position));
        startActivityForResult(intent, requestEdit);
    }

    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing here and leaves the result as it was.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
        case requestAdd:
            // The form reports new entries under "data" as well; the type extra is not read on
            // this path, and addEducation inserts and re-sorts.
            Education edu = (Education) data.getSerializableExtra("data");
            adapter.addEducation(edu);
            break;
        case requestEdit:
            int type = data.getIntExtra("type", 0);
            switch (type) {
            case 1:
                Education newInfo = (Education) data.getSerializableExtra("data");
                List<Education> list = adapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    Education old = list.get(i);
                    // Entries are matched by id, not by position, and every entry with that id is
                    // replaced.
                    if (newInfo.getId() == old.getId()) {
                        list.set(i, newInfo);
                    }
                }

                // A changed start time can move the entry, so the list is re-sorted before the
                // view refreshes.
                adapter.sortByStartTime(list);
                adapter.notifyDataSetChanged();
                
                setResult(Activity.RESULT_OK);
                // Returning here skips the shared setResult at the end, since it was already
                // called.
                return;
                
            case 2:
                int intExtra = data.getIntExtra("data", 0);
                // Removal goes through the iterator so the list can shrink while it is scanned;
                // removing inside a for-each loop would throw ConcurrentModificationException.
                Iterator<Education> iterator = adapter.getData().iterator();
                while (iterator.hasNext()) {
                    Education edu1 = iterator.next();
                    if (edu1.getId() == intExtra) {
                        iterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
                setResult(Activity.RESULT_OK);
                return;
            }

            // Any other type still reaches the final setResult.
            break;

        default:
            break;
        }

        setResult(Activity.RESULT_OK);
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();

            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();

            } else if (id == R.id.nav_right_tv) {
            } else if (id == R.id.bt_add_edu) {
                Intent intent = new Intent(UserInfoModifyEduActivity.this, UserInfoModifyEduAddActivity.class);
                // No extra is sent, so the form opens in add mode.
                startActivityForResult(intent, requestAdd);
            }
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        showActionSheet();
        // Returning true consumes the long press, so onItemClick does not also open the edit form.
        return true;
    }

    private void showActionSheet() {
        List<String> sheets = new ArrayList<String>();
        sheets.add(getString(R.string.delete));

        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                .setOtherButtonTitles(sheets.toArray(new String[0]))
                .setOtherButtonTitlesColor(getResources().getColor(R.color.app_color))
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The sheet has a single non-cancel button, Delete, so index is not checked.
        deleteEdu();
    }

    private void deleteEdu() {
        Map<String, String> fields = new HashMap<String, String>();

        Education edu = (Education) adapter.getData().get(selectedPosition);
        // The API takes ids as a string; one id is sent, e.g. id 42 becomes "42".
        fields.put("ids", "" + edu.getId());

        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_DEL_MEMBER_EDU, fields, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface request, String content) {
        try {
            switch (request) {
            case INVOKE_USER_DEL_MEMBER_EDU:
                // The reply is parsed as a Jmodel whose data is a list of DelMemberEdu, and only
                // error_code "0" counts as success.
                Jmodel jmodel = GsonUtils.getJmodel(content, new TypeToken<List<DelMemberEdu>>() {
                }.getType());
                if ("0".equals(jmodel.getError_code())) {
                    // Removes by the stored row index rather than by id, relying on
                    // selectedPosition still naming the deleted row.
                    adapter.deleteItem(selectedPosition);
                    setResult(Activity.RESULT_OK);
                    ToastUtil.showToast(UserInfoModifyEduActivity.this, getString(R.string.delete_success));
                    return;
                } else {
                    batchError(jmodel);
                    return;
                }
            default:
                break;
            }
        } catch (Resources.NotFoundException e) {
            ToastUtil.showToast(UserInfoModifyEduActivity.this, getString(R.string.interface_error));
        }
    }

    /**
     * Adapter over the CommonAdapter list (mDatas) that binds each Education to
     * list_item_user_career_modify and re-sorts after inserts.
     */
    class EducationAdapter extends CommonAdapter {
        /**
         * Shows year and month only. Times are stored in seconds and scaled to milliseconds before
         * formatting.
         */
        private SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM", Locale.CHINA);

        public EducationAdapter(Context mContext) {
            super(mContext, R.layout.list_item_user_career_modify);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            Education edu = (Education) item;
            bindItemView(holder, edu, position);
        }

        @Override
        public void addItem(Object item) {
            // Routes base-class inserts through addEducation so that every add gets sorted.
            addEducation((Education) item);
        }

        @SuppressWarnings("unchecked")
        public void addEducation(Education data) {
            // Calls the superclass version directly, because calling addItem here would re-enter
            // the override above and recurse.
            super.addItem(data);

            sortByStartTime(mDatas);
            notifyDataSetChanged();
        }

        /**
         * 按开始时间降序排序
         */
        public void sortByStartTime(List<Education> list) {
            // Sorts in place, so passing adapter.getData() reorders what the view shows. For
            // example, start times 1500000000 and 1400000000 compare to -1, which keeps the later
            // start first. Equal starts return 0 and keep their order, since Collections.sort is
            // stable.
            Collections.sort(list, new Comparator<Education>() {
                @Override
                public int compare(Education o1, Education o2) {
                    return compareByStartTime(o1, o2);
                }

                public int compareByStartTime(Education o1, Education o2) {
                    if (o1.getSt() > o2.getSt())
                        return -1;
                    else if (o1.getSt() == o2.getSt())
                        return 0;
                    else
                        return 1;
                }
            });
        }

        public void bindItemView(ViewHolder holder, Education edu, int position) {
            holder.setText(R.id.name, edu.getSchool());
            StringBuilder sb = new StringBuilder();
            // For example, st 1000000000 becomes 1000000000000 ms before formatting. The L suffix
            // keeps the product in long arithmetic.
            sb.append(sf.format(edu.getSt() * 1000L)).append("-");
            // An end of -1000000000 is not formatted as a date; it is shown as the schedule_today
            // string, which matches how the form saves an ongoing end.
            sb.append(edu.getEt() == -1000000000L
                    ? UserInfoModifyEduActivity.this.getResources().getString(R.string.schedule_today)
                    : sf.format(edu.getEt() * 1000L));
            holder.setText(R.id.time, sb.toString());
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }
}
