package com.selrivo.youpu.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.library.GalleryActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity;

import java.util.ArrayList;

/**
 * 上传到文档库：选择来源（图片、视频、音频、文件、文件夹），进入 GalleryActivity 选择并上传到
 * 目标目录（first_type / second_type / third_type、qz_id，namelist 为目录路径的各级名称）
 */
public class LibraryFileMainActivity extends MFragmentActivity implements View.OnClickListener {

    private static final int REQUEST_UPLOAD = 1;

    private Bundle targetExtras;

    /**
     * 从文档库列表进入
     */
    public static void getLibraryFileMainInstance(Activity activity, int firstType, int secondType, int thirdType,
                                                  ArrayList<String> nameList, int qzId, int from) {
        Intent intent = new Intent(activity, LibraryFileMainActivity.class);
        intent.putExtra("first_type", firstType);
        intent.putExtra("second_type", secondType);
        intent.putExtra("third_type", thirdType);
        intent.putExtra("namelist", nameList);
        intent.putExtra("qz_id", qzId);
        intent.putExtra("upload_from", from);
        activity.startActivity(intent);
    }

    /**
     * 上传到某个圈子文档库的指定目录
     *
     * @param firstType 文档库类型（ESNConstants.LIBRARY_TYPE）
     * @param qzId      圈子 id
     * @param folderId  目录 id
     * @param folderName 目录名
     */
    public static void uploadFile(Activity activity, int firstType, int qzId, int folderId, String folderName) {
        uploadFile(activity, firstType, qzId, folderId, folderName, 0);
    }

    public static void uploadFile(Activity activity, int firstType, int qzId, int folderId, String folderName, int from) {
        ArrayList<String> nameList = new ArrayList<>();
        if (folderName != null) {
            nameList.add(folderName);
        }
        getLibraryFileMainInstance(activity, firstType, 0, folderId, nameList, qzId, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_file_main);
        targetExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        findViewById(R.id.tv_upload_image).setOnClickListener(this);
        findViewById(R.id.tv_upload_video).setOnClickListener(this);
        findViewById(R.id.tv_upload_audio).setOnClickListener(this);
        findViewById(R.id.tv_upload_file).setOnClickListener(this);
        findViewById(R.id.tv_upload_folder).setOnClickListener(this);
        findViewById(R.id.tv_upload_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_upload_image) {
            openGallery(0, true);
        } else if (id == R.id.tv_upload_video) {
            openGallery(1, false);
        } else if (id == R.id.tv_upload_audio) {
            openGallery(2, false);
        } else if (id == R.id.tv_upload_file) {
            openGallery(3, false);
        } else if (id == R.id.tv_upload_folder) {
            openGallery(4, false);
        } else if (id == R.id.tv_upload_cancel) {
            finish();
        }
    }

    /** type：0 图片，1 视频，2 音频，3 文件，4 文件夹 */
    private void openGallery(int type, boolean bucket) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtras(targetExtras);
        intent.putExtra(GalleryActivity.TYPE, type);
        intent.putExtra(GalleryActivity.ISBUCKET, bucket);
        startActivityForResult(intent, REQUEST_UPLOAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
