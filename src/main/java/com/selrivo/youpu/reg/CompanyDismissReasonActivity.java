/*
 * Lets a user tick reasons for dismissing a company space and confirm the dismissal. The reasons
 * come from a string array, and each entry keeps its array index and a checked flag inside
 * ReasonAdapter. The nav bar's right button starts disabled, and each checkbox change re-enables
 * it only while at least one item is checked. Confirming in the dialog calls verifyReleaseSpace.
 * When the server returns error code "0", the chosen indexes and free text are posted without
 * waiting for a reply, and the activity finishes with RESULT_OK. A text watcher keeps a character
 * counter for the optional extra reason.
 */
package com.selrivo.youpu.reg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.view.InputPasswordDialog;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.CompanyInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyDismissReasonActivity extends MFragmentActivity2 implements View.OnClickListener {
    private NavBar navBar;
    private ListView reasonList;
    private TextView extraReasonInput;
    private TextView countText;
    private ReasonAdapter adapter;
    private InputPasswordDialog dismissDialog;
    private AntiFastClickListenerProxy clickListener;

    /**
     * initViews must run before setupAdapter, because setupAdapter uses reasonList, which
     * initViews assigns.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_company_dismiss_reason);
        initViews();
        setupAdapter();
    }

    public void initViews() {
        navBar = (NavBar) findViewById(R.id.nav_bar);
        reasonList = (ListView) findViewById(R.id.lv_reasons);
        extraReasonInput = (TextView) findViewById(R.id.et_extra_reason);
        countText = (TextView) findViewById(R.id.tv_count);

        navBar.getRightTv().setTextColor(getResources().getColorStateList(R.color.selector_red_color));
        // Disabled until a checked item makes updateSubmitEnabled turn it on.
        navBar.getRightTv().setEnabled(false);
        countText.setText(String.format(getString(R.string.textcount), 0));

        setupListeners();
    }

    private void setupListeners() {
        clickListener = new AntiFastClickListenerProxy(this);
        // Clicks on the nav bar reach this activity's onClick only through this proxy.
        navBar.setOnClickListener(clickListener);

        extraReasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the counter after every edit, using the full current length.
                updateCount(s.length());
            }
        });
    }

    private void setupAdapter() {
        adapter = new ReasonAdapter(this, R.layout.item_company_dismiss_reason);

        // Each item's index is its position in the string array. getSelectedReasons submits these
        // indexes, not the texts, so reordering the array changes what a submitted value refers
        // to.
        List<String> reasons = Arrays.asList(getResources().getStringArray(R.array.company_dismiss_reason));
        List<DismissReasonItem> list = new ArrayList<>(reasons.size());
        for (int i = 0; i < reasons.size(); i++) {
            String text = reasons.get(i);
            DismissReasonItem item = new DismissReasonItem(i, text);
            list.add(item);
        }
        adapter.setData(list);

        reasonList.setAdapter(adapter);
    }

    private void updateSubmitEnabled() {
        navBar.getRightTv().setEnabled(adapter.getCheckedItems().size() > 0);
    }

    private void updateCount(int length) {
        countText.setText(String.format(getString(R.string.textcount), length));
        // At 195 characters or more the counter turns red. For example, 194 stays grey and 195
        // turns red.
        if (length >= 195) {
            countText.setTextColor(getResources().getColor(R.color.color_e14c46));
        } else {
            countText.setTextColor(getResources().getColor(R.color.color_999));
        }
    }

    private void showConfirmDialog() {
        // The dialog is created on the first tap and reused afterwards.
        if (dismissDialog == null) {
            dismissDialog = new InputPasswordDialog(this, getString(R.string.company_dismiss_tip), new InputPasswordDialog.PasswordConfirmListener() {
                @Override
                public void onConfirm() {
                    verifyReleaseSpace();
                }
            });
        }
        dismissDialog.showDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back closes the screen without setting a result.
            case R.id.nav_left_bt: {
                finish();
            }
            break;
            case R.id.nav_right_tv: {
                showConfirmDialog();
            }
            break;
        }
    }


    private void verifyReleaseSpace() {
        Map<String, String> params = new HashMap<>();
        // getExtraQzId is inherited. The same id is sent as releaseId here and as releaseqzId in
        // submitDismissReason.
        params.put("releaseId", String.valueOf(getExtraQzId()));
        HttpManager.doGetAsync(new HttpParam(UrlConsts.URL_RELEASE_SPACE, params, UrlConsts.URL_RELEASE_SPACE), new IHttpCallback() {
            @Override
            public void onSuccess(String responseStr, Object result) {
                try {
                    final Jmodel jmodel = GsonUtils.getJmodel(responseStr, new TypeToken<CompanyInfo>() {
                    }.getType());
                    // Only error code "0" counts as success. The reasons are posted before the
                    // screen finishes.
                    if ("0".equals(jmodel.getError_code())) {
                        submitDismissReason();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Any other code is shown to the user through the tip-level helper, and
                        // the screen stays open.
                        HttpResultUtil.showErrorByTipLevel(CompanyDismissReasonActivity.this, jmodel);
                    }
                } catch (Exception e) {
                    // Parse failures are only printed, so the user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpException error, Object result) {
                // The error toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CompanyDismissReasonActivity.this, R.string.tip_level_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void submitDismissReason() {
        Map<String, String> params = new HashMap<>();
        params.put("releaseqzId", String.valueOf(getExtraQzId()));
        params.put("reason", getSelectedReasons());
        params.put("description", getExtraReason());
        // The null callback means the result of this post is never checked.
        HttpManager.doPostAsync(new HttpParam(UrlConsts.URL_RELEASE_SPACE_REASON, params, null), null);
    }

    @NonNull
    private String getSelectedReasons() {
        // Joins the indexes of the checked items with commas. For example, items 0 and 2 checked
        // give "0,2", and no checked items give an empty string.
        StringBuilder builder = new StringBuilder();
        List<DismissReasonItem> selectedItems = adapter.getCheckedItems();
        for (int i = 0; i < selectedItems.size(); i++) {
            DismissReasonItem item = selectedItems.get(i);
            builder.append(item.getIndex());
            if (i != selectedItems.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    private String getExtraReason() {
        return extraReasonInput.getText().toString();
    }

    /**
     * One reason: its array index, its display text and a checked flag that toggleItem flips.
     */
    private static class DismissReasonItem {
        private int index;
        private String text;
        private boolean checked;

        public DismissReasonItem(int index, String text) {
            this.index = index;
            this.text = text;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked2(boolean checked) {
            this.checked = checked;
        }

        public String getText() {
            return text;
        }

        public int getIndex() {
            return index;
        }
    }

    private class ReasonAdapter extends CommonAdapter<DismissReasonItem> {

        public ReasonAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, DismissReasonItem item, int position) {
            bindItem(holder, item, position);
        }

        public void bindItem(ViewHolder holder, DismissReasonItem item, final int position) {
            // Only the first row gets a tappable service-center link that opens the experience
            // page, and only when the app language is simplified Chinese.
            if (position == 0 && MultiLanguageUtil.getInstance().languageIsZHCN()) {
                ContentParser.MClickableSpan.onTextClickedListener listener = new ContentParser.MClickableSpan.onTextClickedListener() {
                    @Override
                    public void onClick(View widget, String id, String name) {
                        openExperiencePage();
                    }
                };

                holder.setText(R.id.tv_extra, ContentParser.getInstance().getHighLightString(
                        getString(R.string.service_center), getString(R.string.service_center), getString(R.string.service_center), listener));
                ((TextView) holder.getView(R.id.tv_extra)).setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Cleared so that a reused row view does not keep the link.
                holder.setText(R.id.tv_extra, "");
            }
            // The checkbox shows the item's flag. Its listener only refreshes the submit button
            // and never changes the item.
            holder.setText(R.id.tv_reason, item.getText());
            ((CheckBox) holder.getView(R.id.cb_check)).setChecked(item.isChecked());
            ((CheckBox) holder.getView(R.id.cb_check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateSubmitEnabled();
                }
            });

            // Tapping the row container is what changes the item's checked state.
            holder.getView(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItem(position);
                }
            });
        }

        /**
         * Flips the item's flag and calls notifyDataSetChanged so the rows rebind and the
         * checkboxes show the new state.
         */
        public void toggleItem(int position) {
            DismissReasonItem item = getData().get(position);
            item.setChecked2(!item.isChecked());
            notifyDataSetChanged();
        }

        /**
         * Returns a new list of the checked items in display order. It is empty when nothing is
         * checked.
         */
        private List<DismissReasonItem> getCheckedItems() {
            List<DismissReasonItem> alls = getData();
            List<DismissReasonItem> checkedItems = new ArrayList<>(alls.size());
            for (DismissReasonItem item : alls) {
                if (item.isChecked()) {
                    checkedItems.add(item);
                }
            }
            return checkedItems;
        }

        /**
         * Opens the in-app browser on the experience URL and sets extra_nav_hidden_right to true.
         */
        private void openExperiencePage() {
            Intent intent = new Intent(CompanyDismissReasonActivity.this, WebBrowserActivity.class);
            intent.putExtra("extra_nav_hidden_right", true);
            intent.putExtra("url", ESNConstants.EXPERIENCE_URL);
            CompanyDismissReasonActivity.this.startActivity(intent);
        }

    }
}
