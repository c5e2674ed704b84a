package com.galnovex.chaoke.base.esn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.sns.im.entity.FileItem;
import com.selrivo.youpu.library.activity.LibraryMultiSelectActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The file picker of the chat, micro-mail, announcement, schedule and the web pages' file bridges: its
 * 文件 row picks files from the phone's album and hands them back as LOCAL_FILE_LIST, one FileItem
 * (path, name, size) each, and as JSON in file_list_str, the first one's path also as filePath (the
 * edit pages' 文件 option, request 37122, which asks for one with maxselectnum 1, else up to 9); its 文档库 row picks files of the document
 * library (LibraryMultiSelectActivity's choose mode) and hands them back as select_model. A web page's
 * bridge (from 1) reads only select_model, so it is offered the library only.
 */
public class ChooseFileActivity extends MFragmentActivity2 {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_local_file);
        findViewById(R.id.file).setVisibility(getIntent().getIntExtra("from", 0) == 1 ? View.GONE : View.VISIBLE);
        findViewById(R.id.file).setOnClickListener(v -> startActivityForResult(new Intent(this, CustomGalleryActivity.class)
                .setAction(CustomGalleryActivity.ACTION_MULTIPLE_PICK).putExtra("maxselectnum", getIntent().getIntExtra("maxselectnum", 9)), 0x9100));
        findViewById(R.id.library).setOnClickListener(v -> LibraryMultiSelectActivity.chooseLibraryFile(this, 0x9101));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x9101 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 0x9100 && resultCode == RESULT_OK && data != null) {
            ArrayList<FileItem> items = new ArrayList<>();
            for (String path : data.getStringArrayExtra("all_path")) {
                FileItem item = new FileItem();
                item.setFilePath(path);
                item.setFileName(new File(path).getName());
                item.setSize(new File(path).length());
                items.add(item);
            }
            setResult(RESULT_OK, new Intent().putExtra("LOCAL_FILE_LIST", items).putExtra("file_list_str", GsonUtils.toJson(items))
                    .putExtra("filePath", items.isEmpty() ? null : items.get(0).getFilePath()));
            finish();
        }
    }
}
