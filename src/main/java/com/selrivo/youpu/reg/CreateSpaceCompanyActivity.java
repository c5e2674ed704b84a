/*
 * Collects a new company's name, industry, scale, area and language, then submits them through
 * RegApi.createCompany. Industry and area come back from SelectCompanyInfoActivity and language
 * from SelectLanguageActivity through onActivityResult. Scale is picked in a bottom wheel dialog
 * whose OK and cancel buttons share the activity's click listener. Each name edit or picked value
 * re-runs updateSubmitState. After a successful create, the "typeFrom" extra picks the path:
 * callers not marked "fromHasLogin" store the new company id and name and load user and company
 * info through LoginFlow, while logged-in callers refresh the cached company list and leave for
 * the success destination.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrivo.youpu.R;
import com.selrivo.youpu.LoginFlow;
import com.selrivo.youpu.reg.entity.IndustryEntity;
import com.selrivo.youpu.user.SelectLanguageActivity;
import com.selrivo.youpu.user.UserQzActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.CreateCompanyResultData;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.ResultData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;

public class CreateSpaceCompanyActivity extends MFragmentActivity2 implements View.OnClickListener {


    private EditText companyNameInput;

    private TextView industryText;
    private TextView scaleText;
    private TextView areaText;
    private TextView languageText;

    private Button submitButton;

    private RelativeLayout industryLayout;
    private RelativeLayout areaLayout;
    private RelativeLayout scaleLayout;
    private String areaName;
    private String languageCode;
    /**
     * Both stay null until the first showScaleDialog call, which builds them once for reuse; the
     * tv_select_ok branch of onClick reads scaleDialog.
     */
    private CompanyScaleDialog scaleDialog;
    private Dialog dialog;
    /**
     * Starts as an empty string, unlike scaleCode, which stays null until the scale dialog's OK is
     * pressed; submitCreate sends both as they stand.
     */
    private String industryKey = "";
    private String scaleCode;
    /**
     * Wraps this activity and is registered on every row, the submit button and the scale dialog
     * buttons, so all their clicks reach onClick through it.
     */
    private AntiFastClickListener clickListener;
    private LoginFlow creator;
    private String createFrom;
    private String fromType;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_company_create);
        // Must exist before initViews, which registers it on each clickable view.
        clickListener = new AntiFastClickListenerProxy(this);
        initViews();
    }

    public void initViews() {
        companyNameInput = findViewById(R.id.et_name);
        // Every keystroke re-checks whether submit may be enabled; the other two callbacks do
        // nothing.
        companyNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
        industryText = findViewById(R.id.tv_industry);
        industryLayout = findViewById(R.id.rl_industry);
        industryLayout.setOnClickListener(clickListener);
        scaleText = findViewById(R.id.tv_scale);
        scaleLayout = findViewById(R.id.rl_scale);
        scaleLayout.setOnClickListener(clickListener);
        areaText = findViewById(R.id.tv_area);
        areaLayout = findViewById(R.id.rl_area);
        areaLayout.setOnClickListener(clickListener);
        languageText = findViewById(R.id.tv_language);
        findViewById(R.id.rl_language).setOnClickListener(clickListener);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(clickListener);
        // Runs after all views are found, because applyLanguage writes languageText and areaName
        // is read from areaText.
        initData();
    }

    private void initData() {
        applyLanguage(LanguageUtil.getLanguageString());
        // Seeds areaName with whatever text the layout shows, so submit sends that text unless an
        // area pick replaces it.
        areaName = areaText.getText().toString();
        // createFrom picks the target in jumpToNewCreateSpaceSuccessPage; fromType picks the
        // branch in handleCreateResult.
        createFrom = getIntent().getStringExtra(ESNConstants.CREATE_FROM);
        fromType = getIntent().getStringExtra("typeFrom");
        // Login success finishes this screen; loading and errors are routed to this activity's
        // progress dialog and tip-level error display.
        creator = new LoginFlow(new LoginFlow.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                finish();
            }

            @Override
            public void showLoading(int resId) {
                showProgressDialog(resId);
            }

            @Override
            public void hideLoading() {
                dismissProgressDialog();
            }

            @Override
            public void showError(Jmodel errInfo) {
                HttpResultUtil.showErrorByTipLevel(CreateSpaceCompanyActivity.this, errInfo);
            }

            @Override
            public boolean isActive() {
                return false;
            }
        });
    }

    /**
     * The stored code is what the language row passes to SelectLanguageActivity as the current
     * choice; the label stays lan_zh when no branch matches.
     */
    private void applyLanguage(String languageCode) {
        this.languageCode = languageCode;

        String lanStr = getString(R.string.lan_zh);
        if (languageCode.equals("")) {
            lanStr = getString(R.string.lan_zh);
        } else if (languageCode.equals("")) {
            lanStr = getString(R.string.lan_zh_rtw);
        } else if (languageCode.equals("")) {
            lanStr = getString(R.string.lan_en);
        }

        languageText.setText(lanStr);
    }

    /**
     * The action extra selects which list the picker shows; callers use the same number as request
     * code (0 industry, 1 area), which the switch in onActivityResult relies on.
     */
    private void startSelectInfo(int action, int requestCode) {
        Intent intent = new Intent(this, SelectCompanyInfoActivity.class);
        intent.putExtra("extra_action", action);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // The scale dialog's cancel and OK views also land here, since the dialog was given this
        // same listener.
        int id = v.getId();
        if (id == R.id.rl_industry) {
            startSelectInfo(0, 0);

        } else if (id == R.id.rl_scale) {
            showScaleDialog();

        } else if (id == R.id.rl_area) {
            startSelectInfo(1, 1);

        } else if (id == R.id.tv_select_cancel) {
            dismissScaleDialog();

        } else if (id == R.id.tv_select_ok) {
            // Label and letter code are read from the same wheel index, so they always describe
            // one entry; submit state is re-checked because scale text is now set.
            scaleText.setText(scaleDialog.selectedScale());
            updateSubmitState();
            scaleCode = scaleDialog.selectedScaleCode();
            dismissScaleDialog();

        } else if (id == R.id.btn_submit) {
            submitCreate();

        } else if (id == R.id.rl_language) {
            Intent intent = new Intent(this, SelectLanguageActivity.class);
            intent.putExtra("select_lang_type", languageCode);
            // Request code 2 routes the chosen language to case 2 of onActivityResult.
            startActivityForResult(intent, 2);

        }
    }

    private void submitCreate() {
        // Nothing is sent unless the name passes isNameValid, which shows its own error toast.
        if (!isNameValid()) return;
        RegApi.createCompany(companyNameInput.getText().toString(),
                industryKey,
                scaleCode,
                areaName,
                languageCode,
                new ExecCallback<CreateCompanyResultData>() {

                    @Override
                    public void onPreExecute() {
                        // The dialog is dismissed first thing in onResult, so it is hidden on
                        // failure paths too.
                        showProgressDialog("");
                    }

                    @Override
                    public void onResult(int resultCode, CreateCompanyResultData result) {
                        dismissProgressDialog();
                        // When the status check fails, the success toast and result handling are
                        // skipped.
                        if (!ResponseHelper.checkStatusAndResponse(CreateSpaceCompanyActivity.this, resultCode, result)) {
                            return;
                        }
                        ToastUtil.showToast(CreateSpaceCompanyActivity.this, getString(R.string.create_space_success));
                        // Passing false means a logged-in caller always takes the delayed path
                        // below.
                        handleCreateResult(result,false);
                    }
                });
    }


    /**
     * isHasProcess true navigates at once without the one-second wait; the only shown caller
     * passes false.
     */
    private void handleCreateResult(CreateCompanyResultData result,boolean isHasProcess) {
        if (!"fromHasLogin".equals(fromType)) {
            // A missing result or data, or a company id of zero or below, stores nothing and goes
            // to the toast branch.
            if (result != null && result.getData() != null && result.getData().getCompanyId() > 0) {
                UserInfoManager.getInstance().setQzId(result.getData().getCompanyId());
                // The name is taken from the input field, not from the response.
                UserInfoManager.getInstance().setQzName(companyNameInput.getText().toString());
                checkPhoneStatePermission();
            } else {
                ToastUtil.showShortToast(ESNBaseApplication.getContext(), "");
            }
        } else {
            // The refresh is asynchronous and navigation does not wait for its result.
            refreshQzList();
            if (isHasProcess) {
                jumpToNewCreateSpaceSuccessPage();
                return;
            }
            // Waits one second on a new thread before navigating; an interrupt during the sleep
            // skips navigation and only prints the trace.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1000);
                        jumpToNewCreateSpaceSuccessPage();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private void jumpToNewCreateSpaceSuccessPage() {
        // When started from UserQzActivity, it is brought back with mode 2;
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance in the task. Any
        // other caller gets RESULT_OK and this screen finishes.
        if(TextUtils.equals(createFrom, "UserQzActivity")){
            Intent intent = new Intent(this, UserQzActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("mode",2);
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
            finish();
        }

    }

    private void refreshQzList() {
        // Fetches from the network and saves the cache; only a result passing checkResultDataBean
        // replaces the company list held by UserInfoManager.
        QzAPIManager.getInstance().getQzListOld(HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new IRequestCallback<BaseListResBean<QuanziData>>() {
            @Override
            public void onResult(ResultData<BaseListResBean<QuanziData>> resultData) {
                if (!ResponseHelper.checkResultDataBean(ESNBaseApplication.getContext(), resultData, true)) {
                    return;
                }
                UserInfoManager.getInstance().setQzList(resultData.getData().getData());
            }

            @Override
            public void onStart() {

            }
        });
    }

    private void checkPhoneStatePermission() {
        // The callback loads user info then company info whatever the outcome, ignoring the
        // accepted, blocked and denied lists; 1001 is the request code.
        PermissionManager.getInstance().requestPhoneStatePerm(this, 1001, new PermissionManager.PermissionCallback() {
            @Override
            public void permissionResult(int requestCode, @NonNull List<String> acceptedPermission, @NonNull List<String> blockedPermission, List<String> deniedPermission) {
                creator.loadUserInfo();
                creator.loadQzInfo();
            }
        });
    }

    /**
     * Returns true only for non-empty text that matches the pattern; any other input shows
     * company_name_error and returns false.
     */
    private boolean isNameValid() {
        String table = companyNameInput.getText().toString();
        if (!TextUtils.isEmpty(table) && Pattern.matches("", table)) {
            return true;
        }
        ToastUtil.showToast(this, getResources().getString(R.string.company_name_error));
        return false;
    }

    private void showScaleDialog() {
        // Built once; later openings reuse the same dialog, so the wheel keeps its last position.
        if (dialog == null) {
            scaleDialog = new CompanyScaleDialog(this, clickListener);
            dialog = scaleDialog.createDialog();
        }
        dialog.show();
    }

    private void dismissScaleDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void updateSubmitState() {
        // Only displayed text is checked, not industryKey or scaleCode; language is not required.
        boolean enabled = !TextUtils.isEmpty(industryText.getText())
                && !TextUtils.isEmpty(areaText.getText())
                && !TextUtils.isEmpty(scaleText.getText())
                && !TextUtils.isEmpty(companyNameInput.getText());
        submitButton.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing; an OK result is expected to carry data.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 0:
                // The parcelable carries both the shown value and the key that submitCreate sends.
                IndustryEntity industry = data.getParcelableExtra("result_data");
                industryText.setText(industry.getValue());
                industryKey = industry.getKey();
                updateSubmitState();
                break;

            case 1:
                areaName = data.getStringExtra("result_data");
                areaText.setText(areaName);
                updateSubmitState();
                break;

            case 2:
                String language = data.getStringExtra("select_lang_type");
                // Only the language row is updated; submit state does not depend on it.
                applyLanguage(language);
                break;
        }
    }

    /**
     * Bottom action sheet with a wheel of scale labels; the label and code lookups both index by
     * the wheel's current item.
     */
    private static class CompanyScaleDialog extends DialogAdapter {
        private View.OnClickListener buttonListener;

        private String[] scaleItems;
        private LinkedHashMap scaleMap;

        public CompanyScaleDialog(Context context, View.OnClickListener buttonListener) {
            super(context);
            this.buttonListener = buttonListener;
        }

        private WheelView scaleWheel;

        /**
         * Valid only after getContentView has run, since scaleWheel and scaleItems are set there.
         */
        public String selectedScale() {
            return scaleItems[scaleWheel.getCurrentItem()];
        }

        public String selectedScaleCode() {
            // LinkedHashMap keeps insertion order, so the key at wheel index i is the code made
            // for label i; index 2 gives "C".
            Object[] keys = scaleMap.keySet().toArray(new String[0]);
            return (String) keys[scaleWheel.getCurrentItem()];
        }

        @Override
        public int getDialogTheme() {
            return com.galnovex.chaoke.base.esn.R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_select_company_scale, null, false);
            view.findViewById(R.id.tv_select_cancel).setOnClickListener(buttonListener);
            view.findViewById(R.id.tv_select_ok).setOnClickListener(buttonListener);

            scaleWheel = view.findViewById(R.id.wv_scale);
            scaleWheel.setDrawShadow(false);
            // Shows five rows at a time.
            scaleWheel.setVisibleItems(5);

            loadScales();

            kankan.wheel.widget.adapters.AbstractWheelTextAdapter scaleAdapter = new kankan.wheel.widget.adapters.AbstractWheelTextAdapter(mContext,
                    R.layout.item_company_scale,
                    R.id.tv_scale) {
                @Override
                public int getItemsCount() {
                    return scaleItems.length;
                }

                @Override
                protected CharSequence getItemText(int index) {
                    return scaleItems[index];
                }

                @Override
                protected void resetTextView(TextView view) {
                    super.resetTextView(view);
                    // Re-applies day and night text colors each time an item view is reset.
                    DarkModeUtil.setTextViewColor(
                            view,
                            com.galnovex.chaoke.base.esn.R.color.color_33,
                            com.galnovex.chaoke.base.esn.R.color.gray_light);
                }
            };
            scaleWheel.setViewAdapter(scaleAdapter);
            // Opens on the first entry.
            scaleWheel.setCurrentItem(0);
            return view;
        }

        private void loadScales() {
            scaleItems = mContext.getResources().getStringArray(R.array.company_scale);
            // With four entries the labels get "A", "B", "C" and "D" in array order; past 26
            // entries key++ runs into characters after 'Z'.
            scaleMap = new LinkedHashMap(scaleItems.length);
            // Scale codes are consecutive letters starting at 'A'
            char key = 'A';
            for (int i = 0; i < scaleItems.length; i++) {
                scaleMap.put(String.valueOf(key++), scaleItems[i]);
            }
        }

        @Override
        public int getWindowAnimations() {
            return com.galnovex.chaoke.base.esn.R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            // With MATCH_PARENT width and WRAP_CONTENT height, the sheet sits full-width at the
            // bottom, sized to its content.
            return Gravity.BOTTOM;
        }

        @Override
        public int getHeight() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
    }
}
