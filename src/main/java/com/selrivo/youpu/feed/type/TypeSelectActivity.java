/*
 * Lets the user pick at most one feed type and returns it to the calling screen. init reads an
 * optional preselected TypeModel and a space id from the intent, loads that space's types through
 * TypeApi, and puts a local default entry with id "-1" at the top. Tapping a row or its check mark
 * toggles a single selection held in the adapter. The done text returns that selection as the
 * extra "data" with RESULT_OK, or finishes without a result if nothing is selected. Row titles
 * come from the simplified Chinese, traditional Chinese or English field, chosen by the app's
 * language locale.
 */
package com.selrivo.youpu.feed.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.type.data.TypeModel;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择分类的界面
 */
public class TypeSelectActivity extends MFragmentActivity2 {
    private ListView listView;
    private TypeSelectAdapter adapter;
    /**
     * Space whose types are listed; it falls back to UserInfoManager's id when the intent has no
     * "crossSpaceId".
     */
    private int spaceId;

    /**
     * App language locale read in init; it decides which title field rows show and which one the
     * default entry fills.
     */
    private Locale locale;

    AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int i = v.getId();
            if (i == R.id.nav_left_bt) {
                finish();

            } else if (i == R.id.nav_right_tv) {
                // With no selection the activity finishes without setResult, so the caller
                // receives RESULT_CANCELED and no data.
                TypeModel selectedItem = adapter.getSelectedItem();
                if (selectedItem != null) {
                    Intent data = new Intent();
                    data.putExtra("data", selectedItem);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    finish();
                }
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_type_add);
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);

        locale = MultiLanguageUtil.getInstance().getLanguageLocale();
        final TypeModel selectTypeModel = (TypeModel) getIntent().getSerializableExtra("selectTypeMode");
        listView = (ListView) findViewById(R.id.lv_select_type);
        adapter = new TypeSelectAdapter(this);
        listView.setAdapter(adapter);
        spaceId = getIntent().getIntExtra("crossSpaceId", UserInfoManager.getInstance().getQzId());
        TypeApi.getInstance().getTypeList(spaceId, new MAsyncTask.NewOnTaskListener<Jmodel>() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface, Jmodel jmodel) {
                if ("0".equals(jmodel.getError_code())) {
                    List<TypeModel> typeModels = (List<TypeModel>) jmodel.getData();
                    // A null list is replaced by an empty one, so the default entry still appears
                    // on its own.
                    if (typeModels == null) {
                        typeModels = new ArrayList<>();
                    }
                    TypeModel defaultModel = new TypeModel();
                    defaultModel.setId("-1");
                    String defaultName = getString(R.string.feed_default);
                    // The default name goes into the same locale-dependent field that convert
                    // reads, so the entry shows a title in each of the three cases.
                    if (locale == Locale.SIMPLIFIED_CHINESE) {
                        defaultModel.setTitle(defaultName);
                    } else if (locale == Locale.TRADITIONAL_CHINESE) {
                        defaultModel.setTwTitle(defaultName);
                    } else {
                        defaultModel.setEnTitle(defaultName);
                    }
                    // Index 0 puts the default entry above the server's types.
                    typeModels.add(0, defaultModel);
                    adapter.setData(typeModels);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TypeModel item = (TypeModel) parent.getAdapter().getItem(position);
                // Takes the tapped model from the list's own adapter and toggles it.
                adapter.toggleSelect(item);
            }
        });

        // The preselection is kept in the adapter's selectedItem field, not in the data, so it
        // holds whether or not the list has loaded yet.
        if (selectTypeModel != null) {
            adapter.toggleSelect(selectTypeModel);
        }
    }

    class TypeSelectAdapter extends CommonAdapter<TypeModel> implements View.OnClickListener {
        /**
         * The single selected model, or null for none; toggling compares it by reference.
         */
        private TypeModel selectedItem;

        public TypeSelectAdapter(Context context) {
            super(context, R.layout.list_item_contacts_qunzu_select);
        }

        public TypeModel getSelectedItem() {
            return selectedItem;
        }

        /**
         * Selects item, or clears the selection if item is the object already selected. For
         * example, tapping row A twice gives A, then null; tapping A then B gives B.
         */
        public void toggleSelect(TypeModel item) {
            if (selectedItem != item) {
                selectedItem = item;
            } else {
                selectedItem = null;
            }
            notifyDataSetChanged();
        }

        @Override
        public void convert(ViewHolder holder, TypeModel model, int i) {
            ImageView checkBox = (ImageView) holder.getView(R.id.cb_select);
            checkBox.setTag(model);
            checkBox.setOnClickListener(this);
            // The check mark matches by id while toggling compares references. So a preselected
            // model that is a different object with the same id still shows as checked, and
            // tapping that row selects the list's own object, which stays checked.
            if (selectedItem != null && model.getId().equals(selectedItem.getId())) {
                checkBox.setImageResource(R.drawable.icon_check_mark);
            } else {
                // Resource 0 clears the image, so unselected rows show no mark.
                checkBox.setImageResource(0);
            }
            String title = "";
            if (locale == Locale.SIMPLIFIED_CHINESE) {
                title = model.getTitle();
            } else if (locale == Locale.TRADITIONAL_CHINESE) {
                title = model.getTwTitle();
            } else {
                title = model.getEnTitle();
            }
            holder.setText(R.id.tv_name, title);
            // Hides the divider on the last row only.
            if (i == getCount() - 1) {
                holder.setVisibility(R.id.divider, View.GONE);
            } else {
                holder.setVisibility(R.id.divider, View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Same toggle as toggleSelect, using the model that convert tagged on the check mark.
            if (selectedItem == v.getTag()) {
                selectedItem = null;
            } else {
                selectedItem = (TypeModel) v.getTag();
            }
            notifyDataSetChanged();
        }
    }
}
