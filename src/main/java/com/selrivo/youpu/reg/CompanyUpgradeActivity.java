/*
 * Collects the details needed to upgrade a company space (name, industry, scale and area) and
 * submits them through RegApi. Industry and area are picked in SelectCompanyInfoActivity and come
 * back through onActivityResult. Scale is picked in a bottom wheel dialog whose buttons report to
 * the same onClick as the screen's rows. Each pick stores both a shown label and a key or name
 * sent to the server. updateSubmitEnabled reruns after every change, so submit is enabled only
 * while all four fields have text. On a successful reply the cached space type is set and the
 * activity finishes with RESULT_OK.
 */
package com.selrivo.youpu.reg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.reg.entity.IndustryEntity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.DiworkCompanyData;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CompanyUpgradeActivity extends MFragmentActivity2 implements View.OnClickListener {

    /**
     * Key sent as the industry until a pick returns one; onActivityResult replaces it with
     * IndustryEntity.getKey().
     */
    private String industryKey = "A";
    /**
     * Letter key of the chosen scale, set only when the dialog's OK is pressed; null until then.
     */
    private String scaleKey;
    /**
     * Area sent to the server; it starts as whatever text the layout puts in tvArea and is
     * replaced by a picked area.
     */
    private String areaName;

    private TextView tvIndustry;
    private TextView tvScale;
    private TextView tvArea;
    private EditText etName;
    private Button btnSubmit;

    /**
     * Created together on the first scale tap and reused for later taps.
     */
    private Dialog dialog;
    private ScaleDialog scaleDialog;

    private AntiFastClickListener clickListener;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_company_upgrade);
        // The proxy wraps this activity, so row, submit and dialog-button clicks that pass its
        // filter all arrive in onClick.
        clickListener = new AntiFastClickListenerProxy(this);
        initViews();
    }

    public void initViews() {
        etName = (EditText) findViewById(R.id.et_name);
        // Any edit to the name rechecks whether submit may be enabled.
        etName.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        tvIndustry = (TextView) findViewById(R.id.tv_industry);
        RelativeLayout rlIndustry = (RelativeLayout) findViewById(R.id.rl_industry);
        rlIndustry.setOnClickListener(clickListener);

        tvScale = (TextView) findViewById(R.id.tv_scale);
        RelativeLayout rlScale = (RelativeLayout) findViewById(R.id.rl_scale);
        rlScale.setOnClickListener(clickListener);

        tvArea = (TextView) findViewById(R.id.tv_area);
        RelativeLayout rlArea = (RelativeLayout) findViewById(R.id.rl_area);
        rlArea.setOnClickListener(clickListener);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(clickListener);

        // Must run after btnSubmit is found: setting the name text fires the watcher, which calls
        // updateSubmitEnabled and touches btnSubmit.
        loadDefaults();
    }

    private void loadDefaults() {
        areaName = tvArea.getText().toString();
        etName.setText(getCompanyName());
        // Puts the cursor after the prefilled name; relies on the intent carrying
        // extra_company_name.
        etName.setSelection(getCompanyName().length());
    }

    private String getCompanyId() {
        return getIntent().getStringExtra("extra_company_id");
    }

    private String getCompanyName() {
        return getIntent().getStringExtra("extra_company_name");
    }

    /**
     * actionType tells the picker what to list, and requestCode is matched in onActivityResult, so
     * both are 0 for industry and 1 for area.
     */
    private void startSelectActivity(int actionType, int requestCode) {
        Intent intent = new Intent(this, SelectCompanyInfoActivity.class);
        intent.putExtra("extra_action", actionType);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_industry) {
            // action 0: pick an industry
            startSelectActivity(0, 0);
        } else if (id == R.id.rl_scale) {
            showScaleDialog();
        } else if (id == R.id.rl_area) {
            // action 1: pick an area
            startSelectActivity(1, 1);
        } else if (id == R.id.tv_select_cancel) {
            dismissScaleDialog();
        } else if (id == R.id.tv_select_ok) {
            // Label and key both come from the wheel's current index, so they always describe the
            // same entry.
            tvScale.setText(scaleDialog.getSelectedScale());
            updateSubmitEnabled();
            scaleKey = scaleDialog.getSelectedScaleKey();
            dismissScaleDialog();
        } else if (id == R.id.btn_submit) {
            upgradeToBusinessGroup();
        }
    }

    private void upgradeToBusinessGroup() {
        if (!isNameValid()) return;

        // Sends the company id, typed name, industry key, scale key and area name; nothing is sent
        // unless the name passes isNameValid.
        RegApi.upgradeGroup(getCompanyId(), etName.getText().toString(), industryKey, scaleKey, areaName,
                new ExecCallback() {
                    @Override
                    public void onPreExecute() {
                        showProgressDialog("");
                    }

                    @Override
                    public void onResult(int code, Object data) {
                        handleUpgradeResult(code, (DiworkCompanyData) data);
                    }

                    protected void handleUpgradeResult(int code, DiworkCompanyData data) {
                        dismissProgressDialog();
                        // A failed check returns early, leaving the screen open with the progress
                        // dialog already dismissed.
                        if (!ResponseHelper.checkCompanyResponse(CompanyUpgradeActivity.this, code, data)) return;

                        // 需要修改本地的数据
                        QzCacheManager.getInstance().setSpaceType(Integer.valueOf(getCompanyId()), 2);
                        // Space type 2 was just cached for this company, which
                        // CompanyUpgradeGuideActivity reads as already upgraded; that guide screen
                        // forwards RESULT_OK to its own caller.
                        setResult(RESULT_OK, null);
                        finish();
                    }

                });
    }

    /**
     * Accepts 1 to 20 characters drawn from CJK ideographs U+4E00 to U+9FA5, ASCII letters,
     * digits, underscore, '(', ')' and double quote; for example "Acme_01" passes but "Acme Co"
     * fails on the space.
     */
    private boolean isNameValid() {
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name) || !Pattern.matches("[\\u4e00-\\u9fa5_a-zA-Z0-9\\(\\\")]{1,20}", name)) {
            ToastUtil.showToast(this, getResources().getString(R.string.company_name_error));
            return false;
        }

        return true;
    }

    private void showScaleDialog() {
        if (dialog == null) {
            scaleDialog = new ScaleDialog(this, clickListener);
            dialog = scaleDialog.createDialog();
        }
        dialog.show();
    }

    private void dismissScaleDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Checks only that the industry, area and scale labels and the name are non-empty; isNameValid
     * still runs on submit.
     */
    private void updateSubmitEnabled() {
        boolean enable = !TextUtils.isEmpty(tvIndustry.getText()) && !TextUtils.isEmpty(tvArea.getText())
                && !TextUtils.isEmpty(tvScale.getText()) && !TextUtils.isEmpty(etName.getText());
        btnSubmit.setEnabled(enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers leave the earlier label and key in place.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 0:
                // The industry picker returns an IndustryEntity: its value is shown and its key is
                // sent.
                IndustryEntity entity = data.getParcelableExtra("result_data");
                tvIndustry.setText(entity.getValue());
                industryKey = entity.getKey();
                updateSubmitEnabled();
                break;
            case 1:
                // The area picker returns a plain string, used both as the label and as the value
                // sent.
                areaName = data.getStringExtra("result_data");
                tvArea.setText(areaName);
                updateSubmitEnabled();
                break;

            default:
                break;
        }
    }

    /**
     * Bottom action sheet holding a wheel of company scales; its OK and Cancel buttons call back
     * into the activity's listener.
     */
    private static class ScaleDialog extends DialogAdapter {
        /**
         * Maps letter keys to scale labels in array order, so wheel position i has key 'A' + i.
         */
        private LinkedHashMap scaleMap;
        private String[] scales;

        private WheelView wheelView;

        private View.OnClickListener clickListener;

        public ScaleDialog(Context context, View.OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        public String getSelectedScale() {
            return scales[wheelView.getCurrentItem()];
        }

        public String getSelectedScaleKey() {
            // LinkedHashMap keeps insertion order, so the key array lines up with scales; index 2
            // gives "C".
            return (String) scaleMap.keySet().toArray(new String[0])[wheelView.getCurrentItem()];
        }

        @Override
        public int getDialogTheme() {
            return com.galnovex.chaoke.base.esn.R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_select_company_scale, null, false);

            view.findViewById(R.id.tv_select_cancel).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_select_ok).setOnClickListener(clickListener);

            wheelView = (WheelView) view.findViewById(R.id.wv_scale);
            wheelView.setDrawShadow(false);
            // Five rows are visible at once.
            wheelView.setVisibleItems(5);

            // Must come before the adapter, which reads scales for its count and text.
            fillScales();

            wheelView.setViewAdapter(new AbstractWheelTextAdapter(mContext, R.layout.item_company_scale, R.id.tv_scale) {
                @Override
                public int getItemsCount() {
                    return scales.length;
                }

                @Override
                protected CharSequence getItemText(int index) {
                    return scales[index];
                }

            });

            // Starts on the first scale, so pressing OK without scrolling picks key "A".
            wheelView.setCurrentItem(0);

            return view;
        }

        private void fillScales() {
            scales = mContext.getResources().getStringArray(R.array.company_scale);

            // A three-entry array, for example, gives keys A, B and C for its first, second and
            // third labels.
            char firstLetter = 'A';
            scaleMap = new LinkedHashMap(scales.length);
            for (int i = 0; i < scales.length; i++) {
                scaleMap.put(String.valueOf(firstLetter), scales[i]);
                firstLetter++;
            }
        }

        @Override
        public int getWindowAnimations() {
            return com.galnovex.chaoke.base.esn.R.style.action_sheet_animation;
        }

        /**
         * Bottom gravity, full width and content height make the dialog sit as a sheet along the
         * screen's lower edge.
         */
        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        public int getHeight() {
            return LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return LayoutParams.MATCH_PARENT;
        }

    }

}
