/*
 * Shows a document in the inherited web view and adds a popup action menu, both driven by a
 * WpsFileViewModel. setParams stores parameters in fields. initDataAndView copies those fields
 * into a new view model, observes its status, URL, editable and message data, then calls
 * loadPreview. The URL observer loads the page and refreshes the nav bar's right button, whose
 * click opens the menu. Menu choices call view model actions, and the share action comes back
 * through onActivityResult with request code 1, which passes the chosen user and tip to
 * shareToChat.
 */
package com.selrivo.youpu.wps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.wps.file.WpsFileViewModel;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.sns.im.entity.avatar.IUser;

/**
 * Fragment of wps doc
 */
public class WpsDocFragment extends WebBrowserFragment {

    /**
     * These fields are filled by setParams under different names: appType holds fileId, folderId
     * holds previewMode, fileType holds sourceType, ownerId holds fileDownUrl, useWpsViewer holds
     * editMode, title holds fileName, fileName holds chatMessageId, permissionLevel holds
     * downloadType, fileSource holds secretKey, fileKey holds fileExt, fileMd5 holds openKey,
     * readOnly holds transpondEnabled, cacheKey holds previewRef and downloadPath holds sourceUrl.
     */
    private boolean useWpsViewer;
    private int appType;
    private WpsFileViewModel viewModel;
    private String ownerId;
    private int fileType;
    private int folderId;
    private String fileName;
    private String title;
    private int permissionLevel;


    private String fileSource;
    private String fileKey;
    private String fileMd5;
    private boolean readOnly;
    private String cacheKey;
    private String downloadPath;

    @Override
    protected boolean isNavVisible() {
        return false;
    }

    @Override
    protected boolean shouldFinishOnBack() {
        return true;
    }

    /**
     * Can be called before or after initDataAndView. Before it, the values are only stored and are
     * copied into the view model when it is created. After it, they are also pushed straight into
     * the existing view model, but no new preview is loaded until initWebHolder is called.
     */
    public void setParams(int fileId, int previewMode, String chatMessageId, int sourceType, String fileDownUrl, boolean editMode, String fileName, int downloadType, String secretKey, String fileExt, String openKey, boolean transpondEnabled, String previewRef, String sourceUrl) {
        this.appType = fileId;
        this.folderId = previewMode;
        this.fileType = sourceType;
        this.ownerId = fileDownUrl;
        this.useWpsViewer = editMode;
        this.title = fileName;
        this.fileName = chatMessageId;
        this.permissionLevel = downloadType;
        this.fileKey = fileExt;
        this.fileMd5 = openKey;
        this.readOnly = transpondEnabled;
        this.fileSource = secretKey;
        this.cacheKey = previewRef;
        this.downloadPath = sourceUrl;
        // The view model is null until initDataAndView runs, so this block is skipped on the first
        // call made before the view is set up.
        if (viewModel != null) {
            viewModel.setFileId(this.appType);
            viewModel.setPreviewMode(previewMode);
            viewModel.setChatMessageId(this.fileName);
            viewModel.setSourceType(this.fileType);
            viewModel.setFileDownUrl(this.ownerId);
            viewModel.setEditMode(this.useWpsViewer);

            viewModel.setFileName(this.title);
            viewModel.setDownloadType(this.permissionLevel);
            viewModel.setSecretKey(this.fileSource);
            viewModel.setFileExt(this.fileKey);
            viewModel.setOpenKey(this.fileMd5);
            viewModel.setTranspondEnabled(this.readOnly);
            viewModel.setPreviewRef(this.cacheKey);
            viewModel.setSourceUrl(sourceUrl);

        }
    }

    /**
     * Hides the right text and disables it, so an empty menu cannot be opened by tapping it.
     */
    private void hideRightButton() {
        navBar.getRightTv().setVisibility(View.INVISIBLE);
        navBar.setRightMode(NavBar.RightMode.DISABLED);
    }

    private void showRightButton() {
        navBar.getRightTv().setVisibility(View.VISIBLE);
        navBar.setRightMode(NavBar.RightMode.BUTTON);
    }

    // Shows the menu button only when at least one menu action is available
    private void updateRightButton() {
        // These six checks are the same ones showMenuAction uses to add items, so the button is
        // visible exactly when the popup would have at least one entry.
        if (viewModel.isDownloadable() || viewModel.isDownloadReady() || viewModel.isAllowedPreview() || viewModel.isShareable() || viewModel.canTranspond() || viewModel.isAuthorized()) {
            showRightButton();
        } else {
            hideRightButton();
        }

    }

    /**
     * Builds a new view model from the stored fields on every call, so any values set through
     * setParams earlier are not lost.
     */
    @Override
    protected void initDataAndView() {
        super.initDataAndView();
        viewModel = new WpsFileViewModel();
        viewModel.setFileId(this.appType);
        viewModel.setPreviewMode(folderId);
        viewModel.setSourceType(fileType);
        viewModel.setFileDownUrl(this.ownerId);
        viewModel.setEditMode(this.useWpsViewer);
        viewModel.setChatMessageId(this.fileName);
        viewModel.setFileName(this.title);
        viewModel.setDownloadType(this.permissionLevel);
        viewModel.setSecretKey(this.fileSource);
        viewModel.setFileExt(this.fileKey);
        viewModel.setOpenKey(this.fileMd5);
        viewModel.setTranspondEnabled(this.readOnly);
        viewModel.setPreviewRef(cacheKey);
        viewModel.setSourceUrl(downloadPath);

        // The button starts hidden and is only re-evaluated once a URL arrives through the
        // direct-load path below.
        hideRightButton();
        navBar.setTitle(title);


        // Status codes posted by the view model
        viewModel.getStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer loadStatus) {
                // Codes 9 to 13 drive the progress dialog when the host is an MFragmentActivity.
                // Code 9 shows a cancelable dialog and codes 10 to 13 dismiss it, with 11, 12 and
                // 13 also showing a toast. Codes 1, 3, 4, 5, 6, 7 and 8 only show a toast, and any
                // other code does nothing.
                switch (loadStatus) {
                    case 6:
                        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.collect_success);
                        break;
                    case 7:
                        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.invalid_data);
                        break;
                    case 13:
                        if (getActivity() instanceof MFragmentActivity) {
                            ((MFragmentActivity) getActivity()).dismissProgressDialog();
                        }
                        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.share_succeed);
                        break;
                    case 12:
                        if (getActivity() instanceof MFragmentActivity) {
                            ((MFragmentActivity) getActivity()).dismissProgressDialog();
                        }
                        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.share_fail);
                        break;
                    case 8:
                        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.request_failed);
                        break;
                    case 5:
                        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.file_not_exist);
                        break;
                    case 3:
                        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.doc_download_success);
                        break;
                    case 4:
                        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.doc_no_app_open);
                        break;
                    case 1:
                        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.has_add_to_download_list);
                        break;
                    case 10:
                        if (getActivity() instanceof MFragmentActivity) {
                            ((MFragmentActivity) getActivity()).dismissProgressDialog();
                        }
                        break;
                    case 9:
                        if (getActivity() instanceof MFragmentActivity) {
                            ((MFragmentActivity) getActivity()).setProgressCancelable(true);
                            ((MFragmentActivity) getActivity()).showProgressDialog("");
                        }
                        break;
                    case 11:
                        if (getActivity() instanceof MFragmentActivity) {
                            ((MFragmentActivity) getActivity()).dismissProgressDialog();
                        }
                        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.request_failed);
                        break;
                }
            }
        });

        viewModel.getUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                // Replaces the initial title from setParams with the file name from the loaded
                // file info once it is available.
                if (viewModel.getFileInfo() != null) {
                    navBar.setTitle(viewModel.getFileInfo().getName());
                }
                if (useWpsViewer) {
                    // Percent-encodes the whole URL so its own characters, such as '&' or '?',
                    // stay inside the single url query parameter of the bundled asset page.
                    String encodeURL = Uri.encode(url);
                    getWebView().loadUrl(String.format("file:///android_asset/wps/index.html?url=%s", encodeURL));
                } else {
                    getWebView().loadUrl(url);
                    // Only the direct-load branch refreshes the menu button, because the menu
                    // flags are expected to be known once the URL has been delivered.
                    updateRightButton();
                }
            }
        });

        viewModel.getEditable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isEdit) {
                // The edit toggle is forwarded only when the host is a ViewDocActivity; in any
                // other host the value is ignored.
                if (getActivity() instanceof ViewDocActivity) {
                    ViewDocActivity activity = (ViewDocActivity) getActivity();
                    if (isEdit) {
                        activity.showDocEdit();
                    } else {
                        activity.hideDocEdit();
                    }
                }
            }
        });

        viewModel.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // Null or empty messages are skipped, so clearing the message does not show an
                // empty toast.
                if (StringUtils.isNullOrEmpty(message)) {
                    return;
                }
                ToastUtil.showToast(getActivity(), message);
            }
        });

        // Runs last, so every observer above is registered before loadPreview starts posting
        // values.
        initWebHolder();
    }

    /**
     * Safe to call again to reload the preview; it does nothing until initDataAndView has created
     * the view model.
     */
    public void initWebHolder() {
        if (viewModel != null) {
            viewModel.loadPreview();
        }
    }

    @Override
    protected boolean onInterceptClick(View v) {
        // Every intercepted click opens the menu anchored at the clicked view and reports true.
        showMenuAction(v);
        return true;
    }

    private void showMenuAction(View v) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        QuickAction quickAction = new QuickAction(activity, 1);
        quickAction.setBackgroundResource(R.drawable.pop_bg_white);

        // Each flag adds one item whose id is matched by the click listener below: 1 download, 2
        // open, 3 favorites, 6 share to a chosen user, 4 forward a copy, 5 permission settings.
        if (viewModel.isDownloadable()) {
            quickAction.addActionItem(new ActionItem(1, getString(R.string.download), getResources().getDrawable(R.drawable.wps_download_icon), true, false).setTextColor(getResources().getColor(R.color.black)).setDividerColor(getResources().getColor(R.color.color_f5)));
        }

        if (viewModel.isDownloadReady()) {
            quickAction.addActionItem(new ActionItem(2, getString(R.string.open), getResources().getDrawable(R.drawable.wps_open_icon), true, false).setTextColor(getResources().getColor(R.color.black)).setDividerColor(getResources().getColor(R.color.color_f5)));
        }

        if (viewModel.isAllowedPreview()) {
            quickAction.addActionItem(new ActionItem(3, getString(R.string.favorites), getResources().getDrawable(R.drawable.wps_fav_icon), true, false).setTextColor(getResources().getColor(R.color.black)).setDividerColor(getResources().getColor(R.color.color_f5)));
        }

        if (viewModel.isShareable()) {
            quickAction.addActionItem(new ActionItem(6, getString(R.string.share), getResources().getDrawable(R.drawable.wps_share_icon), true, false).setTextColor(getResources().getColor(R.color.black)).setDividerColor(getResources().getColor(R.color.color_f5)));
        }

        if (viewModel.canTranspond()) {
            quickAction.addActionItem(new ActionItem(4, getString(R.string.forward_copy), getResources().getDrawable(R.drawable.wps_forward_icon), true, false).setTextColor(getResources().getColor(R.color.black)).setDividerColor(getResources().getColor(R.color.color_f5)));
        }


        if (viewModel.isAuthorized()) {
            // Unlike the items above, this item is built with false instead of true as its fourth
            // argument and gets no divider color.
            quickAction.addActionItem(new ActionItem(5, getString(R.string.permission_setting), getResources().getDrawable(R.drawable.wps_file_permission_icon), false, false).setTextColor(getResources().getColor(R.color.black)));
        }

        // When no flag allowed an item, the popup is not shown at all.
        if (quickAction.getActionItemCount() <= 0) {
            return;
        }

        quickAction.setBgAlphaAnimation(activity.getWindow());
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, final int actionId) {
                switch (actionId) {
                    case 6:
                        // Request code 1 is what onActivityResult matches to complete this share
                        // with the picked user.
                        viewModel.shareToEsnForResult(getActivity(), WpsDocFragment.this, 1);
                        break;
                    case 1:

                        viewModel.downloadFile();
                        break;
                    case 2:
                        viewModel.openDownloadedFile(getActivity());
                        break;
                    case 3:
                        viewModel.favoriteMessage();
                        break;
                    case 4:
                        viewModel.shareToEsn(getActivity());
                        break;
                    case 5:
                        // Permission settings need the loaded file info; without it the tap is
                        // ignored.
                        if (viewModel.getFileInfo() == null) {
                            return;
                        }
                        String accountId;
                        if ("singlechat".equals(viewModel.getFileInfo().getFileImType())) {
                            // For a single chat, the call passes folderId and permissionLevel,
                            // which hold previewMode and downloadType from setParams. It returns
                            // instead of opening the doc permission screen.
                            FilePermissionSettingActivity.start(activity, folderId, viewModel.getFileId(), permissionLevel);
                            return;
                        } else if ("talk".equals(viewModel.getFileInfo().getFileImType())) {
                            // For a talk file, the id comes from the current user's getQzId. For
                            // any other type, it is read from the file info.
                            accountId = String.valueOf(UserInfoManager.getInstance().getQzId());
                        } else {
                            accountId = viewModel.getFileInfo().getQzId();
                        }
                        DocPermissionSettingActivity.start(activity, viewModel.getFileId(), accountId);
                        break;
                }
            }
        });
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        quickAction.setAlign(1);
        // The offset is the margin_3 dimension negated and truncated to whole pixels; for example,
        // a 12.5 px dimension gives -12.
        quickAction.setOffset(-(int) getResources().getDimension(R.dimen.margin_3));
        quickAction.setAnimStyle(5);
        quickAction.show(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the whole host activity instead of navigating back inside the web
        // view. Both branches return false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
            return false;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A canceled picker, or any other non-OK result, leaves the share unfinished and sends
        // nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                if (intent == null) {
                    return;
                }
                // The picker must return a serializable IUser under "user". A missing intent or
                // user ends the share silently, while a missing "tip" is passed through as null.
                IUser iUser = (IUser) intent.getSerializableExtra("user");
                if (iUser == null) {
                    return;
                }
                String message = intent.getStringExtra("tip");
                viewModel.shareToChat(iUser, message);
                break;
        }
    }

}
