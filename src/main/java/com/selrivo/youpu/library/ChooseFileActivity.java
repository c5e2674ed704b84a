/*
 * Lets the user pick a target folder and then uploads the media items passed in the intent extras
 * into it. onCreate reads the items, the breadcrumb names and the type ids, hosts a
 * ChooseFileFragment for folder navigation and draws the breadcrumb row. Back navigation removes
 * one breadcrumb and resets the fragment's folder choice when too shallow. On upload, one
 * background thread sends each file in turn, records it in TransportInfo, then registers it either
 * through LibraryRequestTool.uploadDoc or through an MAsyncTask DOC call answered in
 * onPostExecute. Both paths share uploadCount and uploadedFileInfo and post UpdateLibraryListEvent
 * once the count reaches the number of items.
 */
package com.selrivo.youpu.library;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.galderel.http.upload.Uploader;
import com.galderel.http.upload.listener.DownloadProgressListener;
import com.galderel.http.upload.progress.Collectable;
import com.galderel.http.download.DownLoadData;
import com.selrivo.youpu.library.events.PublishUpLoadProgressEvent;
import com.selrivo.youpu.library.fragment.ChooseFileFragment;
import com.selrivo.youpu.library.model.MediaModel;
import com.selrivo.youpu.library.utilties.MediaChooserConstants;
import com.selrivo.youpu.library.utilties.UtlsTools;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryListEvent;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.WeakHandler;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChooseFileActivity extends MFragmentActivity implements MAsyncTask.OnTaskListener {

    public static final String TYPE = "type";
    private NavBar mNavBar;

    private TextView cancel;
    private TextView upload;

    private final String MODELS = "models";
    private final String LISTTYPE = "list_type";
    /**
     * Read from the extras and added as the listType parameter of every file upload request.
     */
    private int listType;

    /**
     * firstType and secondType start from the extras and are overwritten from the fragment when
     * upload is tapped; firstType also picks the root breadcrumb label, and thirdType only ever
     * comes from the extras.
     */
    private int firstType;
    private int secondType;
    private int thirdType;

    /**
     * Shared by every file in one upload run: first_type and second_type are set once, while
     * fname, fid and org_id are overwritten for each file on the DOC path.
     */
    private HashMap<String, String> params = new HashMap<>();

    private List<MediaModel> models = new ArrayList<>();

    /**
     * Breadcrumb path: entry 0 is the root and the last entry is the current folder, whose name
     * appears on the upload button.
     */
    public List<String> nameList = new ArrayList<String>();
    private int grey;
    private int pad;
    private LinearLayout directory;
    private Context mContext = this;

    private ChooseFileFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        pad = (int) getResources().getDimension(R.dimen.public_middle_padding);
        getWindow().setBackgroundDrawable(null);
        Bundle bundle = getIntent().getExtras();
        grey=getResources().getColor(R.color.default_text);
        if (bundle != null) {
            // Without extras, models and nameList keep their empty defaults and the root
            // breadcrumb is built below.
            models = (List<MediaModel>) bundle.getSerializable(MODELS);
            nameList = (List<String>) bundle.getSerializable("namelist");
            listType = bundle.getInt(LISTTYPE);
            firstType = bundle.getInt("first_type");
            secondType = bundle.getInt("second_type");
            thirdType = bundle.getInt("third_type");
        }
        directory = (LinearLayout) findViewById(R.id.directory);

        upload = (TextView) findViewById(R.id.upload);
        cancel = (TextView) findViewById(R.id.cancel);
        upload.setOnClickListener(mAntiFastClickListener);
        cancel.setOnClickListener(mAntiFastClickListener);
        fragment = new ChooseFileFragment();
        // The fragment receives the same bundle, so it starts from the same types and lists as the
        // activity.
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
        // Cleared so the breadcrumb row matches nameList exactly; onBackPressed relies on one
        // child view per entry.
        directory.removeAllViews();
        mNavBar.setOnClickListener(mAntiFastClickListener);


        // With no path, the root name is added to both nameList and the row, and visibleCancel is
        // not called, so the upload button keeps its layout state.
        if (nameList.size() == 0) {
            nameList.add(getString(R.string.app_documents));
            addDirTextView(true, getString(R.string.app_documents));
        } else {
            // Entry 0 is labelled by firstType (1, 2, 3 or 4; any other value leaves the text
            // null) instead of its stored name, later entries get a ">" separator. Example:
            // nameList [x, b, c] with firstType 2 shows "group > b > c" and the button reads
            // "上传至：c".
            for (int i = 0; i < nameList.size(); i++) {
                if (i == 0) {
                    String name = null;
                    if (firstType == 1) {
                        name = getString(R.string.doc_company);
                    } else if (firstType == 2) {
                        name = getString(R.string.doc_group);
                    } else if (firstType == 3) {
                        name = getString(R.string.doc_mine);
                    } else if (firstType == 4) {
                        name = getString(R.string.doc_project);
                    }
                    addDirTextView(true, name);
                } else {
                    addDirTextView(false, nameList.get(i));
                }
                if (i == nameList.size() - 1) {
                    visibleCancel(nameList.get(nameList.size() - 1));
                }
            }
        }
    }

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            // The nav bar back button and the cancel button both pop one folder level.
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.cancel) {
                onBackPressed();
            } else if (id == R.id.upload) {
                // The fragment is looked up again because its types reflect the folder the user
                // has navigated to, not the ones passed in.
                fragment = (ChooseFileFragment) getSupportFragmentManager().findFragmentById(
                        R.id.fragment);
                firstType = fragment.firstType;
                secondType = fragment.secondType;
                // secondType 0 means no folder below the root is chosen; onBackPressed resets it
                // to 0 when the path gets shorter than two entries.
                if (secondType == 0) {
                    UtlsTools.showShortToast(mContext, "必须选择上传到哪个文件夹");
                    return;
                } else {
                    UtlsTools.showShortToast(mContext, "正在为你加密传输……");

                    params.put("first_type", String.valueOf(firstType));
                    params.put("second_type", String.valueOf(secondType));
                    // Upload the chosen files one after another on a background thread
                    ExecutorService threadpool = Executors.newSingleThreadExecutor();
                    threadpool.execute(new Runnable() {

                        @Override
                        public void run() {

                            for (int i = 0; i < models.size(); i++) {
                                MediaModel media = models.get(i);
                                // A fresh id per file ties together the TransportInfo record, the
                                // upload call and the later updateInfo for that file.
                                final String guid = UUID.randomUUID().toString().replaceAll("-", "");
                                // The record is saved before uploading so that onUploadListener
                                // and updateInfo have an entry to update.
                                downLoadData = new DownLoadData(media.getName(), media.getSize(), 0, media.getUrl(), DateUtil.getTimeStamp(new Date()), 0, 2, 0, guid);
                                TransportInfo.saveInfos(downLoadData);
                                String startRequestUrl = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FILESYS, ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, null);
                                // listType is added to the signed parameters before they pass
                                // through sortTreeMapWithKT, so it is part of the map handed to
                                // the uploader.
                                Map<String, String> temp = EncryptUtil.getParams(startRequestUrl);
                                temp.put("listType", String.valueOf(listType));
                                Map<String, String> map = EncryptUtil.sortTreeMapWithKT(temp);
                                // Runs on the worker thread and returns the response body, which
                                // is parsed below; a null result skips the file with no message.
                                String result = (String) Uploader.getInstance(ChooseFileActivity.this).uploadForBody(progressAware, map, guid, media.getUrl(), media.getMimeType(), startRequestUrl, onUploadListener,
                                        null,
                                        downLoadData);

                                EsnLogger.i("UrlManager", "result" + result);
                                if (result != null) {
                                    Jmodel model = GsonUtils.getJmodel(result, FileInfo.class);
                                    int size = nameList.size();
                                    String error_code = model.getError_code();
                                    // Success needs error code "0" and a positive fid; the
                                    // failures are reported through mHandler, which shows the
                                    // toast in handleMessageWithRef.
                                    if ("0".equals(error_code)) {
                                        uploadedFileInfo = (FileInfo) model.getData();
                                        if (uploadedFileInfo.getFid() > 0) {
                                            // This flag chooses which of the two registration
                                            // requests is made; both end by bumping uploadCount on
                                            // success.
                                            if (UserInfoManager.getInstance().isLibraryUseJava()) {
                                                LibraryRequestTool.uploadDoc(String.valueOf(uploadedFileInfo.getFid())
                                                        , params.get("first_type")
                                                        , params.get("second_type")
                                                        , String.valueOf(thirdType)
                                                        , uploadedFileInfo.getFname()
                                                        , String.valueOf(UserInfoManager.getInstance().getQzId())
                                                        , new RequestCallback<JavaRespBean>() {
                                                            @Override
                                                            public void onResult(int status, JavaRespBean result) {
                                                                // Only code 200 counts: the returned fid, url and
                                                                // ext are stored against this file's id, and the
                                                                // event is posted when uploadCount equals the item
                                                                // count before it is incremented. Example: with 3
                                                                // items the toasts show 1, 2, 3 and the third posts
                                                                // the event; a failed file does not increment, so no
                                                                // event follows.
                                                                if (result != null && result.getCode() == 200) {
                                                                    FileModel fileModel = (FileModel) result.getData();
                                                                    if (fileModel != null) {
                                                                        TransportInfo.updateInfo(String.valueOf(fileModel.getFid()), fileModel.getUrl(), fileModel.getExt(), guid);
                                                                    }
                                                                    UtlsTools.showShortToast(mContext, String.format(getString(R.string.doc_upload_success), uploadCount));
                                                                    if (uploadCount == models.size()) {
                                                                        EventBus.getDefault().post(new UpdateLibraryListEvent(uploadedFileInfo));
                                                                    }
                                                                    uploadCount++;
                                                                } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                                                    UtlsTools.showShortToast(mContext, result.getMessage());
                                                                }
                                                            }

                                                            @Override
                                                            public void onStart() {

                                                            }
                                                        });
                                            } else {

                                                // The DOC request is asynchronous; its answer
                                                // arrives in onPostExecute with INVOKE_DOC_UPLOAD.
                                                params.put("fname", uploadedFileInfo.getFname());
                                                params.put("fid", String.valueOf(uploadedFileInfo.getFid()));
                                                params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
                                                MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface.INVOKE_DOC_UPLOAD, params, ChooseFileActivity.this);

                                            }
                                        } else {
                                            Message msg = new Message();
                                            msg.what = MSG_JUST_RECEIVE;
                                            msg.obj = "上传失败";
                                            mHandler.sendMessage(msg);

                                        }
                                    } else {
                                        Message msg = new Message();
                                        msg.what = MSG_JUST_RECEIVE;
                                        msg.obj = model.getError_description();
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }

                        }
                    });
                    // shutdown lets the queued task run to the end, so the activity finishes with
                    // RESULT_OK right away while files keep uploading on the worker.
                    threadpool.shutdown();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    };
    /**
     * Message code whose obj must be a CharSequence, shown as a toast.
     */
    private static final int MSG_JUST_RECEIVE = 0x0002;

    private WeakHandler<ChooseFileActivity> mHandler = new WeakHandler<ChooseFileActivity>(this) {

        @Override
        protected void handleMessageWithRef(Message msg, @NonNull ChooseFileActivity activity) {
            switch (msg.what) {
                case MSG_JUST_RECEIVE:
                    UtlsTools.showShortToast(activity, (CharSequence) msg.obj);
                    break;
                // Code 1 expects a Jmodel in obj and shows its error description.
                case 1:
                    UtlsTools.showShortToast(activity, ((Jmodel) msg.obj).getError_description());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * One-based count of confirmed registrations, shared by the uploadDoc callback and
     * onPostExecute.
     */
    int uploadCount = 1;

    @Override
    public void onBackPressed() {
        // super runs first to pop the fragment back stack or close the activity; the breadcrumb
        // state is then trimmed to match.
        super.onBackPressed();
        if (nameList.size() > 0) {
            nameList.remove(nameList.size() - 1);
        }
        if (nameList.size() > 0) {
            visibleCancel(nameList.get(nameList.size() - 1));
        }

        // The fragment is fetched for paths shorter than three, but its secondType is reset only
        // when fewer than two names remain, so upload refuses again until a folder is picked.
        // Example: [root, A] becomes [root] and secondType becomes 0.
        if (nameList.size() < 3) {
            fragment = (ChooseFileFragment) getSupportFragmentManager().findFragmentById(
                    R.id.fragment);
            if (nameList.size() < 2) {
                fragment.secondType = 0;
            }
        }

        // Removes the last breadcrumb view, undoing the latest addDirTextView call.
        int count = directory.getChildCount();
        if (count > 0) {
            directory.removeViewAt(count - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Types and the path are cleared on every exit, including the finish right after an upload
        // starts.
        firstType = 0;
        secondType = 0;
        nameList.clear();
        super.finish();
    }

    /**
     * The root name disables the button, greys it and drops the target label; any other name
     * enables it and shows the target folder. The secondType check in the listener still guards
     * uploads.
     */
    public void visibleCancel(String name) {
        String docName = getString(R.string.app_documents);
        if (docName.equals(name)) {
            upload.setClickable(false);

            upload.setBackgroundResource(R.drawable.dark_grey_button_bg);
            upload.setText("上传至：");
        } else {
            upload.setClickable(true);
            upload.setBackgroundResource(R.drawable.user_button_bg);
            upload.setText("上传至：" + name);
        }
    }

    /**
     * Each call appends one entry at the end of the row; non-first entries get a ">" separator
     * padded by pad on both sides.
     */
    public void addDirTextView(boolean first, String text) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setSingleLine(true);
        item.setTextColor(grey);
        item.setTextSize(15);
        if (!first) {
            TextView splash = new TextView(mContext);
            splash.setTextColor(grey);
            splash.setTextSize(15);
            splash.setText(">");
            splash.setPadding(pad, 0, pad, 0);
            linearLayout.addView(splash, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        linearLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        directory.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Wraps getOutputMediaFile as a file URI for the same type.
     */
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds a path in the public Pictures directory under MediaChooserConstants.folderName,
     * creating the directory first; null comes back when creation fails.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                MediaChooserConstants.folderName);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.US).format(new Date());
        File mediaFile;
        // Type 1 gives an IMG_*.jpg name, type 2 a VID_*.mp4 name, and any other type returns
        // null.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Appends every input to outputs in order, keeping what outputs already holds.
     */
    private void addMedia(ArrayList<String> outputs, ArrayList<String> inputs) {
        for (String input : inputs) {
            outputs.add(input);
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface) {

    }


    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, String result) {
        Jmodel model;
        switch (requestInterface) {
            case INVOKE_DOC_UPLOAD:
                String error_code;
                // Parsed with no data class, since only the error code and description are read
                // here.
                model = GsonUtils.getJmodel(result, null);
                error_code = model.getError_code();
                if ("0".equals(error_code)) {
                    UtlsTools.showShortToast(mContext, "上传成功：" + uploadCount);
                    if (uploadCount == models.size()) {
                        EventBus.getDefault().post(new UpdateLibraryListEvent(uploadedFileInfo));
                    }
                    uploadCount++;
                } else {
                    UtlsTools.showShortToast(mContext, model.getError_description());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Overwritten by the worker for each file; each upload call receives the current object as its
     * argument.
     */
    DownLoadData downLoadData;
    /**
     * Copies progress into the file's record; at 100 percent or more the complete size is set to
     * the full size and TransportInfo is updated by file name, and every call posts a progress
     * event.
     */
    private DownloadProgressListener onUploadListener = new DownloadProgressListener() {
        @Override
        public void onProgress(long total, long progress, int percent, DownLoadData data) {
            if (data != null) {
                data.setCompeleteSize(progress);
                data.setProgress(percent);
                if (percent >= 100) {
                    data.setCompeleteSize(data.getSize());
                    TransportInfo.updataInfos(data.getCompeleteSize(), 100, data.getFilename());
                }
                EventBus.getDefault().post(new PublishUpLoadProgressEvent(percent, data));

            }
        }

    };
    /**
     * No-op progress target with id 0 that is never collected and discards progress; upload
     * progress reaches the UI through onUploadListener instead.
     */
    private Collectable progressAware = new Collectable() {
        @Override
        public int getId() {
            return 0;
        }

        public View getWrappedView() {
            return null;
        }

        @Override
        public boolean isCollected() {
            return false;
        }

        @Override
        public boolean setProgress(int progress) {
            return false;
        }

        public void setVisibility(int visibility) {

        }
    };
    /**
     * Set by the worker for each successful file and read by both registration paths when they
     * post the list update event.
     */
    private FileInfo uploadedFileInfo;

}
