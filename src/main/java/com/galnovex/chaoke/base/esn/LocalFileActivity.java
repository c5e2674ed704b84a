/*
 * Lets the user pick attachments through three buttons and uploads the picked files in the
 * background. The file button opens CustomGalleryActivity for multiple picks, and the other two
 * buttons delegate to a MoreOptionClickListener. When the gallery returns paths, each path becomes
 * a parameter list. All lists are then serialized to JSON into one UploadFileJob, and the activity
 * returns RESULT_OK and finishes without waiting for the upload.
 */
package com.galnovex.chaoke.base.esn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.attachment.MoreOptionClickListener;
import com.galnovex.chaoke.base.esn.jobs.UploadFileJob;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalFileActivity extends MFragmentActivity2 {

    private List<List<ExtraNameValuePair>> postParamsList = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {

        setContentView(R.layout.activity_local_file);
        findViewById(R.id.nav_bar).setOnClickListener(antiFastClickListener);
        findViewById(R.id.file).setOnClickListener(antiFastClickListener);
        findViewById(R.id.picture).setOnClickListener(antiFastClickListener);
        findViewById(R.id.video).setOnClickListener(antiFastClickListener);

    }

    AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            if (v.getId() == R.id.nav_left_bt) {
                onBackPressed();
            } else if (v.getId() == R.id.file) {
                // Each button passes a type code from 1 to 3 and a limit of 9 selections to
                // selectAttachment.
                selectAttachment(1, 9);
            } else if (v.getId() == R.id.picture) {
                selectAttachment(2, 9);
            } else if (v.getId() == R.id.video) {
                selectAttachment(3, 9);
            }
        }
    };


    /**
     * 选择附件
     */
    private void selectAttachment(int fileType, int maxSelectNum) {
        // A listener is created on every call but is used only by cases 2 and 3.
        MoreOptionClickListener moreOptionClickListener = new MoreOptionClickListener(this, 0);
        switch (fileType) {
            case 1:// 文件
                Intent intent = new Intent(this, CustomGalleryActivity.class);
                intent.setAction("action_multiple_pick");
                intent.putExtra("maxselectnum", maxSelectNum);

                // 0x9100 must match the request code checked in onActivityResult, or the picked
                // paths are never read.
                startActivityForResult(intent, 0x9100);
                break;
            case 2:// 图片
                moreOptionClickListener.onAddVideo();
                break;
            case 3:// 视频
                moreOptionClickListener.onAddFile();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery's result is handled, and only when it returned an intent.
        if (requestCode == 0x9100) {
            if (data != null) {
                String[] selectedFilePath = data.getStringArrayExtra("all_path");


                // Each path becomes its own two-pair list, file_upload with the path and listType
                // set to 1, so e.g. two paths add two lists.
                for (String s : selectedFilePath) {
                    List<ExtraNameValuePair> pairs = new ArrayList<>();
                    pairs.add(new ExtraNameValuePair("file_upload", s));
                    pairs.add(new ExtraNameValuePair("listType", "1"));
                    postParamsList.add(pairs);
                }

                // The upload starts only if at least one list was collected, so an empty path
                // array leads past this.
                if (postParamsList != null && postParamsList.size() > 0) {

                    uploadFile();
                }
            }
        }
    }


    private void uploadFile() {


        // All lists go into one job as a single JSON string, and the job is queued without this
        // activity waiting for it.
        JobManagerWrapper.getInstance().getJobManager().addJobInBackground(new UploadFileJob(GsonUtils.toJson(postParamsList)));

        // RESULT_OK is set right after the job is queued, so it tells the caller the upload was
        // queued, not that it finished.
        setResult(RESULT_OK);

        finish();

    }
}
