/*
 * Presents a bottom sheet list for picking either a schedule category or a repeat rule, chosen by
 * the type passed to the constructor, and hands the choice back as an Intent through an ICallback
 * before closing. Repeat mode fills the list at once from a string array, while category mode
 * starts with an empty adapter and fills it after a GET request returns the category list. The
 * shared selectedIndex field starts as the constructor's position, is turned from a category id
 * into a row index once categories arrive, and is overwritten on each tap so the binders can mark
 * the chosen row.
 */
package com.selrivo.youpu.app.schedule.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleCateResult;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.ScheduleCate;
import com.galnovex.netlibrary.HttpParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @描述 日程创建-重复事件、日程分类
 */

public class ScheduleTypeDialog extends DialogAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Mode values compared against dialogType; any value other than TYPE_REPEAT is handled as
     * category mode.
     */
    public static int TYPE_CATEGORY = 0;
    public static int TYPE_REPEAT = 1;
    public static String OPERATE_TYPE_KEY = "operate_type";
    /**
     * Extra key for the result value: a category id in category mode, a row index in repeat mode.
     */
    public static String POSITION_KEY = "position";
    private ListView scheduleListView;
    private int dialogType;
    private ICallback<Intent> resultCallback;
    /**
     * In repeat mode this is a row index; in category mode it holds a category id until the list
     * loads, then a row index, or -1 when no category matched.
     */
    private int selectedIndex = 0;
    private List<String> repeatLabels;
    private CategoryItemAdapter categoryAdapter;
    private RepeatItemAdapter repeatAdapter;
    private ArrayList<ScheduleCate> categories;

    /**
     * position is a category id for TYPE_CATEGORY and a row index for TYPE_REPEAT.
     */
    public ScheduleTypeDialog(Context context, int type, int position, ICallback<Intent> resultCallback) {
        super(context);
        this.dialogType = type;
        this.selectedIndex = position;
        this.resultCallback = resultCallback;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_schedule_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        scheduleListView = (ListView) view.findViewById(R.id.schedule_listView);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        scheduleListView.setOnItemClickListener(this);
        if (dialogType == TYPE_REPEAT) {
            repeatLabels = Arrays.asList(ESNBaseApplication.getContext().getResources().getStringArray(R.array.schedule_repeat));
            titleTv.setText(R.string.choose_new_schedule_repeat);
            repeatAdapter = new RepeatItemAdapter(getContext(), repeatLabels, R.layout.item_schedule_type);
            scheduleListView.setAdapter(repeatAdapter);
        } else {
            titleTv.setText(R.string.schedule_category);
            // The adapter is attached empty so the list exists before the request finishes, and
            // loadCategories fills it later.
            categoryAdapter = new CategoryItemAdapter(R.layout.item_schedule_type);
            scheduleListView.setAdapter(categoryAdapter);
            loadCategories();
        }
        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.dialog_action_sheet_animation;
    }

    private void loadCategories() {
        // A GET with no parameters; with caching enabled and the CACHE_OR_NET policy, a stored
        // response may be served instead of a network call.
        HttpParam hp = new HttpParam(UrlConsts.URL_SEARCH_GET_CATE_LIST, null, null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        hp.setHeaders(headers);
        hp.setCacheEnabled(true);
        HttpManager.doGet(hp, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult hr) {
                // A missing or empty body, or a parsed response without data, returns early: the
                // list stays empty and nothing is shown to the user.
                if (null == hr || TextUtils.isEmpty(hr.getResult())) {
                    return;
                }
                String json = hr.getResult();
                JavaRespBean<NewScheduleCateResult> cateJavaBean = GsonUtils.toObject(json, new TypeToken<JavaRespBean<NewScheduleCateResult>>() {
                }.getType());
                if (null == cateJavaBean || cateJavaBean.getData() == null) {
                    return;
                }
                NewScheduleCateResult cateResult = cateJavaBean.getData();
                categories = cateResult.getAgendaCateList();
                if (null != categories && categories.size() > 0) {
                    // selectedIndex still holds the id from the constructor, and here it is
                    // replaced by the matching row index. If no category has that id, no row is
                    // marked.
                    int matchedIndex = -1;
                    // Example: constructor id 12 and categories with ids 5, 12, 30 leave
                    // selectedIndex at 1.
                    for (int index = 0; index < categories.size(); index++) {
                        if (selectedIndex == categories.get(index).getId()) {
                            matchedIndex = index;
                            break;
                        }
                    }
                    selectedIndex = matchedIndex;
                }
                // The adapter is updated through the main handler so the ListView's data changes
                // on the UI thread, whatever thread delivers this callback.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        categoryAdapter.setData(categories);
                    }
                });
            }

            @Override
            public void onError(HttpExceptionResult hr) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before the redraw so the binder marks the tapped row.
        selectedIndex = position;
        Intent intent = new Intent();
        if (dialogType == TYPE_CATEGORY) {
            // Until categories have loaded, a tap in category mode does nothing and the dialog
            // stays open.
            if (categories == null) {
                return;
            }
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            // The color string and title go out together with the category id, not the row index,
            // under POSITION_KEY.
            intent.putExtra("schedule_color", categories.get(position).getColor());
            intent.putExtra("schedule_type", categories.get(position).getTitle());
            intent.putExtra(POSITION_KEY, categories.get(position).getId());
        } else {
            if (repeatAdapter != null) {
                repeatAdapter.notifyDataSetChanged();
            }
            intent.putExtra(POSITION_KEY, position);
            intent.putExtra("schedule_type", repeatLabels.get(position));
        }
        // Called without a null check, so callers must supply a non-null callback.
        resultCallback.onResult(intent);
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    private class CategoryItemAdapter extends CommonAdapter<ScheduleCate> {

        public CategoryItemAdapter(int layoutId) {
            super(ScheduleTypeDialog.this.getContext(), layoutId);
        }

        @Override
        public void convert(ViewHolder helper, ScheduleCate item, int position) {
            bindCategoryItem(helper, item, position);
        }

        public void bindCategoryItem(ViewHolder viewHolder, final ScheduleCate category, final int position) {
            final ImageView selectMark = (ImageView) viewHolder.getView(R.id.iv_select);
            selectMark.setImageResource(R.drawable.schedule_select_show);
            // The tint is applied only when a color string is present; Color.parseColor throws
            // IllegalArgumentException for any string it cannot parse.
            if (!TextUtils.isEmpty(category.getColor())) {
                ((ImageView) viewHolder.getView(R.id.iv_type)).setColorFilter(Color.parseColor(category.getColor()));
            }
            viewHolder.setText(R.id.tv_content, category.getTitle());
            // Rows are matched by index here, so the mark lines up only after the load has
            // replaced the constructor's id with a row index.
            if (selectedIndex == position) {
                selectMark.setSelected(true);
            } else {
                selectMark.setSelected(false);
            }
        }

    }

    private class RepeatItemAdapter extends CommonAdapter<String> {

        public RepeatItemAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder helper, String item, int position) {
            bindRepeatItem(helper, item, position);
        }

        public void bindRepeatItem(ViewHolder viewHolder, final String repeat, final int position) {
            final ImageView selectMark = (ImageView) viewHolder.getView(R.id.iv_select);
            selectMark.setImageResource(R.drawable.schedule_select_show);
            // Repeat rows have no color icon, so the type image is hidden.
            viewHolder.getView(R.id.iv_type).setVisibility(View.GONE);
            viewHolder.setText(R.id.tv_content, repeat);
            if (selectedIndex == position) {
                selectMark.setSelected(true);
            } else {
                selectMark.setSelected(false);
            }
        }

    }
}
