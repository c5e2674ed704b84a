/*
 * Lets the user pick up to nine images, videos, audio files or documents and uploads them to a
 * document library. onCreate reads the launch extras and adds one picker fragment chosen by the
 * type extra, and the click listener reads that fragment's selection into models when upload is
 * tapped. uploadFile runs the uploads one after another on a single worker thread, then
 * immediately sets RESULT_OK and finishes the activity. Each uploaded file is then registered
 * either through LibraryRequestTool or through MAsyncTask, whose reply comes back in
 * onPostExecute. Progress, results and errors reach the user through TransportInfo records,
 * EventBus events and toasts sent via mHandler.
 */
package com.selrivo.youpu.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galderel.http.upload.Uploader;
import com.galderel.http.upload.listener.DownloadProgressListener;
import com.galderel.http.upload.progress.Collectable;
import com.galderel.http.download.DownLoadData;
import com.selrivo.youpu.library.events.PublishUpLoadProgressEvent;
import com.selrivo.youpu.library.fragment.AudioFragment;
import com.selrivo.youpu.library.fragment.BucketImageFragment;
import com.selrivo.youpu.library.fragment.FileFragment;
import com.selrivo.youpu.library.fragment.FolderListFragment;
import com.selrivo.youpu.library.fragment.ImageFragment;
import com.selrivo.youpu.library.fragment.VideoFragment;
import com.selrivo.youpu.library.model.MediaModel;
import com.selrivo.youpu.library.utilties.MediaChooserConstants;
import com.selrivo.youpu.library.utilties.UtlsTools;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.data.FileSizeLimitModel;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryListEvent;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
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
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GalleryActivity extends MFragmentActivity implements
    MAsyncTask.OnTaskListener {
  /**
   * Message code whose obj is a CharSequence that mHandler shows as a short toast; the worker
   * thread uses it to report size-limit and upload failures.
   */
  private static final int MSG_JUST_RECEIVE = 0x2;
  public static final String ISBUCKET = "is_bucket";
  public static final String TYPE = "type";
  public boolean isBucket;
  public LinearLayout bottom;
  /**
   * Upload parameters shared by every file in a batch; uploadFile fills the type and qz_id keys,
   * and the legacy path later overwrites fname, fid and org_id for each file.
   */
  private HashMap<String, String> params = new HashMap<String, String>();
  private NavBar mNavBar;
  private int qzId;
  /**
   * Set from the current fragment when upload is tapped (1 image, 2 file or folder, 3 video, 4
   * audio) and sent as the listType upload parameter.
   */
  private int listType;
  private TextView cancel;
  private FrameLayout frameLayout;
  private TextView upload;
  private TextView mTitle;
  private FileInfo uploadedFile;
  /**
   * Value of the upload_from extra; only 1 or 2 make the upload first ask the server for a size
   * limit.
   */
  private int from = 0;
  
  /**
   * Fragment added in onCreate; onBackPressed checks its class to decide how to restore the bars.
   */
  private Fragment fragment = null;
  /**
   * Picker kind from the type extra: 0 images (bucket or flat), 1 video, 2 audio, 3 files, 4
   * folder list.
   */
  private int type;
  public List<String>  nameList = new ArrayList<String>();
  public int firstType = 0;
  public int secondType = 0;
  public int thirdType = 0;
  
  /**
   * Snapshot of the selection taken on the upload click; the worker thread iterates it, and the
   * result callbacks compare uploadedCount with its size.
   */
  private List<MediaModel> models = null;
  
  private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener(){

    @Override
    public void onValidClick(View v) {
      // Looked up by container id rather than read from the field, so it is whichever fragment is
      // showing now.
      Fragment fragment = getSupportFragmentManager().findFragmentById(
          R.id.fragment);
      int i = v.getId();
      if( i == R.id.nav_left_bt ){
        GalleryActivity.this.onBackPressed();
      }else if( i == R.id.nav_right_tv ){
        boolean selectAll = true;
        int result = 0;
        // The right button toggles: if it reads "select all", it switches to "deselect all" and
        // selects everything; otherwise it restores the label and clears the selection.
        if(getResources().getString(R.string.doc_all_select).equals(mNavBar.getRightText()))
          mNavBar.setRightText(getResources().getString(R.string.doc_all_not_select));
        else{
          mNavBar.setRightText(getString(R.string.doc_all_select));
          selectAll = false;
        }
        if (fragment instanceof ImageFragment) {
          ImageFragment ig = (ImageFragment) fragment;
          result = ig.selectAllOrNo(selectAll);
        } else if (fragment instanceof VideoFragment) {
          VideoFragment vg = (VideoFragment) fragment;
          result = vg.selectAllOrNo(selectAll);
        } else if (fragment instanceof AudioFragment) {
          AudioFragment ag = (AudioFragment) fragment;
          result = ag.selectAllOrNo(selectAll);
        } else if( fragment instanceof FileFragment){
          result = ((FileFragment)fragment).selectAllOrNo(selectAll);
        } else if( fragment instanceof FolderListFragment){
          result = ((FolderListFragment)fragment).selectAllOrNo(selectAll);
        }
        // result is the selected count the fragment returns, so selecting all of 4 items enables
        // upload labelled with 4.
        setUploadText(result);
      }else if( i == R.id.upload ){
        // Only the five picker fragments set models and listType; with any other fragment showing,
        // the values from the previous tap remain.
        if (fragment instanceof ImageFragment) {
          ImageFragment ig = (ImageFragment) fragment;
          listType = 1;
          models = ig.getSelectList();
        } else if (fragment instanceof VideoFragment) {
          VideoFragment vg = (VideoFragment) fragment;
          listType = 3;
          models = vg.getSelectList();
        } else if (fragment instanceof AudioFragment) {
          AudioFragment ag = (AudioFragment) fragment;
          listType = 4;
          models = ag.getSelectList();
        } else if(fragment instanceof FileFragment){
          FileFragment f = (FileFragment)fragment;
          models = f.getSelectList();
          listType = 2;
        }else if( fragment instanceof FolderListFragment ){
          FolderListFragment f = (FolderListFragment)fragment;
          models = f.getSelectList();
          listType = 2;
        }
        
        // Between one and nine items proceed, ten or more show the limit toast, and an empty or
        // null selection does nothing.
        if( models != null && models.size() > 0 && models.size() <= 9 ){
          if( from == 1 
              || from == 2 ){
            // The size query finishes asynchronously and calls uploadFile itself; the other path
            // passes -1, which turns the size check off.
            requestMaxSize();
          }else{
            uploadFile(-1);
          }
        }else if( models != null && models.size() > 0 ){
          ToastUtil.showShortToast(GalleryActivity.this , getString(R.string.choose_limit_9));
        }
      }else if( i == R.id.cancel ){
        onBackPressed();
      }
    }};
  
  @SuppressWarnings("unchecked")
  @Override
      protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_gallery);
      
      bottom = (LinearLayout)findViewById(R.id.bottom);
      mNavBar = (NavBar) findViewById(R.id.nav_bar);
      
      Bundle b = getIntent().getExtras();
      if( b != null ){
        isBucket = b.getBoolean(ISBUCKET);
        type = b.getInt(TYPE);
        firstType = b.getInt("first_type");
        secondType = b.getInt("second_type");
        thirdType = b.getInt("third_type");
        // Falls back to the signed-in user's qzId when the extra is absent.
        qzId = b.getInt("qz_id", UserInfoManager.getInstance().getQzId());
        nameList = (List<String>)b.getSerializable("namelist");
        from = b.getInt("upload_from", 0);
      }
      
      upload = (TextView)findViewById(R.id.upload);
      cancel = (TextView)findViewById(R.id.cancel);
      
      cancel.setOnClickListener(mAntiFastClickListener);
      mNavBar.setOnClickListener(mAntiFastClickListener);
      upload.setOnClickListener(mAntiFastClickListener);
      
      frameLayout = (FrameLayout)findViewById(R.id.fragment);
      
      // The same extras bundle becomes the fragment's arguments, except for the bucket and
      // folder-list fragments, which get none.
      Bundle args = getIntent().getExtras();
      FragmentTransaction fragmentTransaction = getSupportFragmentManager()
          .beginTransaction();
      
      switch (type) {
      case 0:
        // Bucket mode hides the bottom bar and clears the right text, since it offers no per-item
        // selection.
        if (isBucket) {
          fragment = new BucketImageFragment();
          mNavBar.setRightText("");
          bottom.setVisibility(View.GONE);
        } else {
          fragment = new ImageFragment();
          fragment.setArguments(args);
          // Recorded on the back stack so that a back press can reverse this add.
          fragmentTransaction.addToBackStack("");
          mNavBar.setRightText(getResources().getString(
              R.string.doc_all_select));
          bottom.setVisibility(View.VISIBLE);
        }
        mNavBar.setTitle(R.string.choose_gallery);
        break;
      case 1:
        fragment = new VideoFragment();
        fragment.setArguments(args);
        mNavBar.setTitle(R.string.choose_video);
        mNavBar.setRightText(getResources().getString(R.string.doc_all_select));
        bottom.setVisibility(View.VISIBLE);
        break;
      case 2:
        fragment = new AudioFragment();
        fragment.setArguments(args);
        mNavBar.setTitle(R.string.choose_music);
        mNavBar.setRightText(getResources().getString(R.string.doc_all_select));
        bottom.setVisibility(View.VISIBLE);
        break;
      case 3:
        fragment = new FileFragment();
        fragment.setArguments(args);
        mNavBar.setTitle(R.string.ckdoclib_choose_file);
        mNavBar.setRightText(getResources().getString(R.string.doc_all_select));
        bottom.setVisibility(View.VISIBLE);
        break;
      case 4:
        mNavBar.setTitle(R.string.choose_all);
        mNavBar.setRightText(getResources().getString(R.string.doc_all_select));
        bottom.setVisibility(View.VISIBLE);
        fragment = new FolderListFragment();
        break;
      default:
        break;
      }
      fragmentTransaction.add(R.id.fragment, fragment);
      fragmentTransaction.commit();
  }

  /**
   * After the default handling, resets the nav bar and bottom bar from the class of the fragment
   * field, keeping them hidden only for the bucket fragment.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    if (fragment instanceof BucketImageFragment) {
      mNavBar.setRightText("");
      bottom.setVisibility(View.GONE);
    } else {
      mNavBar.setRightText(getResources().getString(R.string.doc_all_select));
      bottom.setVisibility(View.VISIBLE);
    }
  }
  
  public void setRightText(String str) {
    mNavBar.setRightText(str);
  }

  /**
   * A positive count enables the button and formats the count into its label, so 5 gives the
   * "upload (5)" style text; zero or less disables it and shows the plain label.
   */
  public void setUploadText(int i) {
    if (i > 0) {
      upload.setClickable(true);
      upload.setBackgroundResource(R.drawable.user_button_bg);
      upload.setText(String.format(getString(R.string.doc_upload_with_size), i));
    } else {
      upload.setClickable(false);
      upload.setBackgroundResource(R.drawable.dark_grey_button_bg);
      upload.setText(getResources().getString(R.string.doc_upload));
    }
  }

  /**
   * Chooses the backend with isLibraryUseJava; both paths end in uploadFile, with the server's
   * maxSize or -1 when the reply is missing or unusable.
   */
  private void requestMaxSize(){
    if( UserInfoManager.getInstance().isLibraryUseJava() ){
      LibraryRequestTool.getFileSizeLimit("", new RequestCallback<FileSizeLimitModel>(){

        @Override
        public void onResult(int code, FileSizeLimitModel result) {
          // Any non-200 code, a null result or missing data uploads with no size limit.
          if( result == null || result.getCode() != 200 ){
            uploadFile(-1);
          }else{
            if (result.getData() != null )
              uploadFile(result.getData().getMaxSize());
            else
              uploadFile(-1);
          }
  
        }

        @Override
        public void onStart() {
        }});
    }else{
      // A local map, so the size query does not pick up the upload keys held in the params field.
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
      MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface.INVOKE_DOC_UPLOAD_SIZE_LIMIT, params, this);
    }
  }
  
  /** Create a file Uri for saving an image or video */
  private Uri getOutputMediaFileUri(int type) {
    return Uri.fromFile(getOutputMediaFile(type));
  }

  /** Create a File for saving an image or video */
  private File getOutputMediaFile(int type) {
    // Builds Pictures/<folderName>/IMG_<timestamp>.jpg for type 1 or VID_<timestamp>.mp4 for type
    // 2; other types, or a directory that cannot be created, give null.
    File mediaStorageDir = new File(Environment
        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        MediaChooserConstants.folderName);

    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists()) {
      if (!mediaStorageDir.mkdirs()) {
        return null;
      }
    }

    // Create a media file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
        .format(new Date());
    File mediaFile;
    if (type == 1) {
      mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"
          + timeStamp + ".jpg");
    } else if (type == 2) {
      mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"
          + timeStamp + ".mp4");
    } else {
      return null;
    }
    return mediaFile;
  }

  private static Uri fileUri;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any successful result from a launched activity is passed on as RESULT_OK, and this activity
    // closes.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }
  
  /**
   * Appends every entry of temp to medias in iteration order.
   */
  private void addMedia(ArrayList<String> medias, ArrayList<String> temp) {
    for (String s : temp) {
      medias.add(s);
    }
  }

  private Context mContext = this;

  @Override
  public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface inf) {
  
  }
  
  /**
   * 1-based number of the next successful registration; it appears in the success toast and both
   * backends' callbacks increment it.
   */
  int uploadedCount = 1;
  @SuppressWarnings("unchecked")
  @Override
  public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface inf,
      String result) {
    FileModel model;
    switch( inf ){
    case INVOKE_DOC_UPLOAD:   
      try {
        // The randomId placed in the TaskMessage by uploadFile, used to match this reply to its
        // TransportInfo record.
        String randomId = (String)msg.obj;
        Jmodel<FileModel> jFileModel = GsonUtils.getJmodel(result, FileModel.class);
        // The legacy API signals success with error_code "0".
        if(jFileModel!= null && "0".equals(jFileModel.getError_code())){
          model = jFileModel.getData();
          if( model != null ){
            TransportInfo.updateInfo(String.valueOf(model.getFid()), model.getUrl(), model.getExt(), randomId);
          }
          UtlsTools.showShortToast(mContext, String.format(getString(R.string.doc_upload_success), uploadedCount));
          // With three files the toasts count 1, 2, 3, and the library-refresh event is posted
          // after the third success.
          if( uploadedCount == models.size() ){
            EventBus.getDefault().post(new UpdateLibraryListEvent(uploadedFile));
          }
          uploadedCount++;
        }else{
          UtlsTools.showShortToast(mContext, jFileModel != null ? jFileModel.getError_description() : getString(R.string.doc_upload_failed));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    case INVOKE_DOC_UPLOAD_SIZE_LIMIT:
      try {
        // The data is parsed generically and then read again as JSON for maxSize; a parse failure
        // leaves -1, and a missing key gives 0, and uploadFile ignores both.
        Jmodel<Object> model2 = GsonUtils.getJmodel(result, Object.class);
        if (model2 != null && "0".equals(model2.getError_code())) {
          Object o = model2.getData();
          int size = -1;
          try {
            size = new JSONObject(String.valueOf(o)).optInt("maxSize");
          } catch (Exception e) {
            e.printStackTrace();
          }
          uploadFile(size);
        } else{
          uploadFile(-1);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
      default:break;
    }
    
  }

  /**
   * Runs on the UI thread only to queue the work: the runnable uploads models in order on a
   * one-thread executor, while the activity finishes at once without waiting.
   */
  private void uploadFile( final int maxSizeValue ){
    
    params.put("first_type", String.valueOf(firstType));
    params.put("second_type", String.valueOf(secondType));
    params.put("third_type", String.valueOf(thirdType));
    params.put("qz_id", String.valueOf(qzId));
    
    Runnable runnable = new Runnable(){

      @Override
      public void run() {
        // Files are handled one at a time, and each blocking upload completes before the next
        // begins.
        for( int i = 0 ; i < models.size() ; i++ ){
          MediaModel model = models.get(i);
          // A limit of zero or less disables the check; with a limit of 1024 bytes, a file of
          // exactly 1024 bytes is already rejected because the test is >=.
          if( maxSizeValue > 0 && model.getSize() >= maxSizeValue ){
            Message sizeMsg = new Message();
            sizeMsg.what = MSG_JUST_RECEIVE;
            sizeMsg.obj = String.format(getResources().getString(R.string.doc_upload_max_size), FileUtil.formatFileSize(maxSizeValue));
            mHandler.sendMessage(sizeMsg);
          }else{ 
            //上传的信息保存起来，用于更新UI
            String randomId = UUID.randomUUID().toString().replaceAll("-", "");
            DownLoadData infos = new DownLoadData(model.getName(),model.getSize(), 0L,model.getUrl(),DateUtil.getTimeStamp(new Date()), 0, 2, 0,randomId);
            // 组装请求url
            String urlWithoutParams = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.FILESYS,
                ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, qzId, null);
            // Request parameters are derived from the upload URL, and listType is added before the
            // map is sorted.
            Map<String, String> param = (Map<String, String>)(EncryptUtil.getParams(urlWithoutParams));
            param.put("listType", String.valueOf(listType));
            
            //保存信息
            TransportInfo.saveInfos(infos);
            Map<String, String> treeMapWidthKT = EncryptUtil.sortTreeMapWithKT(param);
            // Blocking call on this worker thread; a null return is handled below as a failed
            // upload.
            String resultMsg=(String)Uploader.getInstance(GalleryActivity.this).uploadForBody(progressAware, 
                treeMapWidthKT, randomId, model.getUrl(),  model.getMimeType(), urlWithoutParams, onUploadListener, null,infos);
            EsnLogger.i("UrlManager", "result" + resultMsg);
            if( resultMsg != null ){
              Jmodel<FileInfo> jModel = GsonUtils.getJmodel(resultMsg, FileInfo.class);
              nameList.size();
              // Success needs error_code "0" and a positive fid; only then is the file registered
              // with the library.
              if( jModel != null && "0".equals(jModel.getError_code()) ){
                uploadedFile = jModel.getData();
                if( uploadedFile != null && uploadedFile.getFid() > 0 ){
                  if( UserInfoManager.getInstance().isLibraryUseJava() ){
                    LibraryRequestTool.uploadDoc(String.valueOf(uploadedFile.getFid()), String.valueOf(firstType), String.valueOf(secondType), String.valueOf(thirdType), uploadedFile.getFname(), String.valueOf(qzId), new RequestCallback<JavaRespBean>(){

                      @Override
                      public void onResult(int code, JavaRespBean result) {
                        if( result == null || result.getCode() != 200 ){
                          if( result != null && !TextUtils.isEmpty(result.getMessage())){
                            UtlsTools.showShortToast(mContext, result.getMessage());
                          }
                        }else{
                          // The response data is converted to JSON and back to get a typed
                          // FileModel.
                          FileModel model = (FileModel)GsonUtils.toObject(GsonUtils.toJson(result.getData()), FileModel.class);
                          if( model != null ){
                            TransportInfo.updateInfo(String.valueOf(model.getFid()), model.getUrl(), model.getExt(), infos.getRandomId());
                          }
                          UtlsTools.showShortToast(mContext, String.format(getString(R.string.doc_upload_success), uploadedCount));
                          if( uploadedCount == models.size() ){
                            EventBus.getDefault().post(new UpdateLibraryListEvent(uploadedFile));
                          }
                          uploadedCount++;
                        }                        
                      }

                      @Override
                      public void onStart() {
                      }});
                  }else{
                    // Written into the shared params field, so each file's registration overwrites
                    // the previous file's name and id.
                    params.put("fname", uploadedFile.getFname());
                    params.put("fid", String.valueOf(uploadedFile.getFid()));
                    params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
                    // The TaskMessage carries the randomId that onPostExecute reads back from
                    // msg.obj.
                    MAsyncTask.invokeApi( new MAsyncTask.TaskMessage(0,infos.getRandomId()), ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface.INVOKE_DOC_UPLOAD, params, GalleryActivity.this);
                  }
                }else{
                  // The server accepted the upload but returned no usable file or fid.
                  Message msg = new Message();
                  msg.what = MSG_JUST_RECEIVE;
                  msg.obj = getResources().getString(R.string.doc_upload_failed);
                  mHandler.sendMessage(msg);
                }
              }else{
                // Shows the server's error description when one was parsed, otherwise the generic
                // failure text.
                Message msg = new Message();
                msg.what = MSG_JUST_RECEIVE;
                msg.obj = jModel != null ? jModel.getError_description() : getResources().getString(R.string.doc_upload_failed);
                mHandler.sendMessage(msg);
              }
                
            } else{
              // A null body from the uploader counts as failure.
              Message msg = new Message();
              msg.what = MSG_JUST_RECEIVE;
              msg.obj = getResources().getString(R.string.doc_upload_failed);
              mHandler.sendMessage(msg);
            }
          }
        }
        
      }};
    
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    executorService.execute(runnable);
    executorService.shutdown();
    setResult(RESULT_OK);
    finish();
  }
  
  /**
   * Holds the activity weakly; what 2 shows obj as text, and what 1 shows the error description of
   * a Jmodel passed in obj.
   */
  private WeakHandler<GalleryActivity> mHandler = new WeakHandler<GalleryActivity>(this){

    @Override
    protected void handleMessageWithRef(Message msg,
        @NonNull GalleryActivity activity) {
      CharSequence message;
      switch(msg.what){
        case MSG_JUST_RECEIVE:
          message = (CharSequence)msg.obj;
          UtlsTools.showShortToast(activity, message);
          break;
        case 1:
          message = ((Jmodel<?>)msg.obj).getError_description();
          UtlsTools.showShortToast(activity, message);
          break;
      }
    }};
    
    /**
     * Called by the uploader for the DownLoadData passed with each upload; it posts a
     * PublishUpLoadProgressEvent on every call that has data.
     */
    private DownloadProgressListener onUploadListener = new DownloadProgressListener() {
      
      
      @Override
      public void onProgress(long completedSize,long totalSize, int progress,DownLoadData data) {
        if(data!= null){
          // The complete size is set from totalSize here and replaced by the full file size once
          // progress reaches 100.
          data.setCompeleteSize(totalSize);
          data.setProgress(progress);
          // At 100 percent the finished size and progress are stored in TransportInfo, looked up
          // by file name.
          if(progress>=100){
            data.setCompeleteSize(data.getSize());
            TransportInfo.updataInfos(data.getCompeleteSize(),100, data.getFilename());
          }
          EventBus.getDefault().post(new PublishUpLoadProgressEvent(progress,data));
        }
        
      }
    };
    /**
     * Progress target passed to uploadForBody that ignores all updates: setProgress and
     * isCollected return false, the id is 0 and there is no wrapped view.
     */
    private Collectable progressAware = new Collectable() {
      
      @Override
      public boolean setProgress(int progress) {
        return false;
      }
      
      public void setVisibility(int gone) {
        
      }
      
      @Override
      public boolean isCollected() {
        return false;
      }
      
      @Override
      public int getId() {
        return 0;
      }
      
      public View getWrappedView() {
        return null;
      }
    };


}
