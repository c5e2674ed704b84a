/*
 * Opens one document inside a fragment. init copies the file's details from the intent into
 * fields. onCreate then asks WpsManager whether the file type supports the edit or preview
 * ability: if so it adds a WpsDocFragment, and otherwise it adds or reuses a NoWpsWebFragment.
 * Both kinds go under the same tag into rl_viewdoc_container. The edit bar starts a new instance
 * in edit mode and closes this one. After state is saved, a reflective call marks the fragment
 * state as not saved, and activity results are passed to the Tencent SDK.
 */
package com.selrivo.youpu.wps;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewDocActivity extends MFragmentActivity2 {

    private String fileUrl;
    private boolean isEdit;
    private String fileType;
    private String fileName;
    private int qzId;
    private String secretKey;
    private String fileShareCode;
    private String serverType;
    private String appId;
    private int fileSysVersion;
    private boolean showForward;
    private String projectId;
    /**
     * An edit entry that showDocEdit and hideDocEdit toggle; clicking it reopens the file in edit
     * mode.
     */
    private View docEditView;
    /**
     * The two simple class names at which the reflective superclass walk stops.
     */
    private String[] activityClassNames = new String[]{"Activity", "FragmentActivity"};
    /**
     * The host object and its method are looked up once and cached in these fields, then reused on
     * each later save.
     */
    private Object fragmentsHost;
    private Method noteStateNotSavedMethod;
    private NoWpsWebFragment previewFragment;
    /**
     * Both fragment types share this tag, so findFragmentByTag finds whichever one was added.
     */
    private final String fragmentTag = "web_viewdoc_fragment";
    /**
     * Assigned only when addDocFragment actually adds a fragment.
     */
    private WpsDocFragment docFragment;
    FragmentManager fragmentManager;
    private int fileId;
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewdoc);

        docEditView = findViewById(R.id.ll_doc_edit);
        docEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes every current field unchanged except isEdit, which is forced to true.
                ViewDocActivity.startViewDoc(ViewDocActivity.this, fileId, groupId, projectId,
                        fileSysVersion, ViewDocActivity.this.fileUrl, true, ViewDocActivity.this.fileType,
                        ViewDocActivity.this.fileName, qzId, secretKey, appId, showForward, fileShareCode, serverType);
                // Closes this instance so that only the edit-mode copy stays open.
                finish();
            }

        });


        fragmentManager = getSupportFragmentManager();
        // The ability depends on the mode: with isEdit false, WpsManager is asked whether fileType
        // supports Preview. These fields are assigned only in init.
        WpsManager.WpsAbilityType wpsAbilityType = this.isEdit ? WpsManager.WpsAbilityType.Edit : WpsManager.WpsAbilityType.Preview;
        if (WpsManager.getInstance().isSupportFileType(this.fileType, wpsAbilityType)) {
            // forceRefesh is false, so a fragment is added only on a fresh start where no tagged
            // fragment exists yet.
            addDocFragment(savedInstanceState, false);
        } else {
            initPreviewFragment();
        }
    }

    private void initPreviewFragment() {
        // A restored preview fragment keeps no document fields, so it gets them again instead of
        // a second fragment being added beside it.
        Fragment restored = this.fragmentManager.findFragmentByTag(this.fragmentTag);
        this.previewFragment = restored instanceof NoWpsWebFragment ? (NoWpsWebFragment) restored : new NoWpsWebFragment();
        // Passes ten fields. appId, showForward, the share code and the server type are not passed
        // to the preview fragment.
        this.previewFragment.updateDocument(this.fileId, this.groupId, this.projectId, this.fileSysVersion, this.fileUrl, this.isEdit, this.fileName, this.qzId, this.secretKey, this.fileType);
        // The identity check makes sure only a newly created fragment is added, so a restored one
        // is not added a second time.
        if (this.previewFragment != restored) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.add(R.id.rl_viewdoc_container, this.previewFragment, this.fragmentTag);
            transaction.commit();
        }
    }

    private void addDocFragment(Bundle savedInstanceState, boolean forceRefesh) {
        // && binds tighter than ||, so this reads as (not forced, no saved state, container
        // present and no tagged fragment) or (forced and container present). Example: with
        // forceRefesh false and a saved Bundle, nothing is added and docFragment stays as it was.
        if (!forceRefesh && savedInstanceState == null && this.findViewById(R.id.rl_viewdoc_container) != null
                && this.fragmentManager.findFragmentByTag(this.fragmentTag) == null || forceRefesh && this.findViewById(R.id.rl_viewdoc_container) != null) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            this.docFragment = new WpsDocFragment();
            // The fragment receives the fields directly through setParams and also gets the intent
            // extras with added navigation keys through setArguments.
            this.docFragment.setParams(this.fileId, this.groupId, this.projectId, this.fileSysVersion, this.fileUrl, this.isEdit, this.fileName, this.qzId, this.secretKey, this.fileType, this.appId, this.showForward, this.fileShareCode, this.serverType);
            Bundle args = this.buildFragmentArgs();
            this.docFragment.setArguments(args);
            transaction.add(R.id.rl_viewdoc_container, this.docFragment, this.fragmentTag);
            transaction.commit();
        }
    }

    /**
     * When the layout has no rl_viewdoc_container, the activity finishes before super.onStart
     * runs.
     */
    protected void onStart() {
        if (this.findViewById(R.id.rl_viewdoc_container) == null) {
            this.finish();
        } else {
            super.onStart();
        }

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must run after super saves the state. Clearing the saved mark lets fragment transactions
        // committed afterwards go through without being rejected for coming after
        // onSaveInstanceState.
        this.noteFragmentStateNotSaved();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go first to the doc fragment when it is a WebBrowserFragment, and returning true
        // stops further handling once that fragment consumes the key.
        if (this.docFragment != null && this.docFragment instanceof WebBrowserFragment && ((WebBrowserFragment)this.docFragment).onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Finishes straight away instead of using the default back handling.
     */
    public void onBackPressed() {
        this.finish();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    // Reflectively calls noteStateNotSaved() on the activity's mFragments after the state has been saved
    private void noteFragmentStateNotSaved() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (this.noteStateNotSavedMethod == null || this.fragmentsHost == null) {
                    Class<?> clazz;
                    // Walks up from the direct superclass until it reaches a class simply named
                    // Activity or FragmentActivity. If the walk passes Object without a match, the
                    // resulting exception is swallowed by the catch below.
                    for (clazz = this.getClass().getSuperclass(); !this.activityClassNames[0].equals(clazz.getSimpleName()) && !this.activityClassNames[1].equals(clazz.getSimpleName()); clazz = clazz.getSuperclass()) {
                    }

                    // A null field or method ends the attempt silently, and the cache stays empty,
                    // so the lookup is retried on the next save.
                    Field fragmentsField = Util.getDeclaredField(clazz, "mFragments");
                    if (fragmentsField == null) {
                        return;
                    }

                    this.fragmentsHost = fragmentsField.get(this);
                    this.noteStateNotSavedMethod = Util.getDeclaredMethod(this.fragmentsHost, "noteStateNotSaved");
                    if (this.noteStateNotSavedMethod == null) {
                        return;
                    }
                }

                // Invokes the cached method on the mFragments value read from this activity.
                this.noteStateNotSavedMethod.invoke(this.fragmentsHost);
            } catch (Exception ignored) {
            }
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gives every activity result to Tencent.onActivityResultData. The listener does nothing
        // on cancel, complete or error.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            public void onCancel() {
            }

            public void onComplete(Object response) {
            }

            public void onError(UiError error) {
            }
        });
    }

    /**
     * The keys must match startViewDoc, including "is_eidt" as spelled. fileSysVersion defaults to
     * 1, and the other ints default to 0, the booleans to false and the strings to null.
     */
    protected void init(Bundle savedInstanceState) {
        this.fileId = this.getIntent().getIntExtra("fid", 0);
        this.groupId = this.getIntent().getIntExtra("gid", 0);
        this.projectId = this.getIntent().getStringExtra("pid");
        this.fileSysVersion = this.getIntent().getIntExtra("file_sys_version", 1);
        this.fileUrl = this.getIntent().getStringExtra("file_url");
        this.isEdit = this.getIntent().getBooleanExtra("is_eidt", false);
        this.fileType = this.getIntent().getStringExtra("file_type");
        this.appId = this.getIntent().getStringExtra("app_id");
        this.showForward = this.getIntent().getBooleanExtra("show_forward", false);
        this.fileName = this.getIntent().getStringExtra("file_name");
        // When the type FileUtil reports for the name differs from fileType in lower case,
        // fileType is appended in its original case. For example, type "PDF" on a name without
        // that type gives "name.PDF".
        if (!TextUtils.isEmpty(this.fileName) && !TextUtils.isEmpty(this.fileType)) {
            String currentFileType = FileUtil.getFileType(this.fileName);
            if (!currentFileType.equals(this.fileType.toLowerCase())) {
                this.fileName = this.fileName + "." + this.fileType;
            }
        }

        this.qzId = this.getIntent().getIntExtra("qz_id", 0);
        this.secretKey = this.getIntent().getStringExtra("secret_key");
        this.fileShareCode = this.getIntent().getStringExtra("file_share_code");
        this.serverType = this.getIntent().getStringExtra("server_type");
    }

    protected Bundle buildFragmentArgs() {
        // Built from the launching intent's extras. When the intent has no extras, the result is
        // null and no navigation keys are added.
        Bundle args = this.getIntent().getExtras();
        if (args != null) {
            args.putString("supportHorizontal", this.getIntent().getStringExtra("supportHorizontal"));
            args.putBoolean("extra_nav_hidden_menu", this.getIntent().getBooleanExtra("extra_nav_hidden_menu", false));
            args.putBoolean("extra_nav_hidden", this.getIntent().getBooleanExtra("extra_nav_hidden", false));
            // Uses fileName after init may have added the type suffix.
            args.putString("nav_title", this.fileName);
            args.putInt("nav_bg", this.getIntent().getIntExtra("nav_bg", 0));
            // Always "imShareMode", whatever the intent holds.
            args.putString("nav_right_mode", "imShareMode");
            args.putString("nav_right_text", this.getIntent().getStringExtra("nav_right_text"));
            args.putBoolean("nav_right_click_local", this.getIntent().getBooleanExtra("nav_right_click_local", false));
            args.putString("nav_right_click_url", this.getIntent().getStringExtra("nav_right_click_url"));
            // The request style defaults to WebBrowserActivity.REQUEST_STYLE_POST when the extra
            // is missing.
            args.putInt("requestStyle", this.getIntent().getIntExtra("requestStyle", WebBrowserActivity.REQUEST_STYLE_POST));
            args.putString("postData", this.getIntent().getStringExtra("postData"));

            // If reading a serializable extra throws, the stack trace is printed, that key is
            // skipped and the remaining keys are still filled.
            try {
                args.putSerializable("headline_info", this.getIntent().getSerializableExtra("headline_info"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            args.putInt("headline_class_id", this.getIntent().getIntExtra("headline_class_id", 0));
            args.putString("nav_left_mode", this.getIntent().getStringExtra("nav_left_mode"));
            args.putInt("statusBarStyle", this.getIntent().getIntExtra("statusBarStyle", -1));
            args.putString("tintColor", this.getIntent().getStringExtra("tintColor"));
            args.putString("titleColor", this.getIntent().getStringExtra("titleColor"));
            args.putBoolean("extra_nav_right_click_im_share", this.getIntent().getBooleanExtra("extra_nav_right_click_im_share", false));

            try {
                args.putSerializable("SHARE_PUBACCOUNT_ENTITY", this.getIntent().getSerializableExtra("SHARE_PUBACCOUNT_ENTITY"));
                args.putSerializable("SHARE_BUSINESS_ENTITY", this.getIntent().getSerializableExtra("SHARE_BUSINESS_ENTITY"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            args.putString("SHARE_FROM", this.getIntent().getStringExtra("SHARE_FROM"));
            args.putString("SHARE_WHO", this.getIntent().getStringExtra("SHARE_WHO"));
            args.putString("SHARE_CHAT_TYPE", this.getIntent().getStringExtra("SHARE_CHAT_TYPE"));
            args.putString("SHARE_PID", this.getIntent().getStringExtra("SHARE_PID"));
            args.putBoolean("webviewWrapContent", this.getIntent().getBooleanExtra("webviewWrapContent", false));
            // Always false for this screen.
            args.putBoolean("extra_process_string_event", false);
            args.putBoolean("extra_longclick_disabled", this.getIntent().getBooleanExtra("extra_longclick_disabled", false));
        }

        return args;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, so the caller's context does not have to be an activity.
     */
    public static void startViewDoc(Context context, int fileId, int groupId, String projectId, int fileSysVersion, String fileUrl, boolean isEdit, String fileType, String fileName, int qzId, String secretKey, String appId, boolean showForward, String fileShareCode, String serverType) {
        Intent intent = new Intent(context, ViewDocActivity.class);
        intent.putExtra("fid", fileId);
        intent.putExtra("gid", groupId);
        intent.putExtra("pid", projectId);
        intent.putExtra("file_sys_version", fileSysVersion);
        intent.putExtra("file_url", fileUrl);
        intent.putExtra("is_eidt", isEdit);
        intent.putExtra("file_type", fileType);
        intent.putExtra("file_name", fileName);
        intent.putExtra("qz_id", qzId);
        intent.putExtra("secret_key", secretKey);
        intent.putExtra("app_id", appId);
        intent.putExtra("show_forward", showForward);
        intent.putExtra("file_share_code", fileShareCode);
        intent.putExtra("server_type", serverType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Same as startViewDoc with an empty server type
    public static void startViewDocWithDefaults(Context context, int fileId, int groupId, String projectId, int fileSysVersion, String fileUrl, boolean isEdit, String fileType, String fileName, int qzId, String secretKey, String appId, boolean showForward, String fileShareCode) {
        startViewDoc(context, fileId,  groupId,  projectId,  fileSysVersion,  fileUrl,  isEdit,  fileType,  fileName,  qzId,  secretKey,  appId,  showForward,  fileShareCode, "");
    }

    /**
     * Shows the edit bar, and hideDocEdit removes it from layout with GONE.
     */
    public void showDocEdit() {
        this.docEditView.setVisibility(View.VISIBLE);
    }

    public void hideDocEdit() {
        this.docEditView.setVisibility(View.GONE);
    }

    protected void onPause() {
        // Hides the soft keyboard before the base pause runs.
        InputMethodUtil.hideInputMethod(this);
        super.onPause();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras. The fields init
        // filled are not read again here.
        setIntent(intent);
    }
}
