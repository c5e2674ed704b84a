package com.galnovex.chaoke.base.esn;

import android.content.Intent;
import android.os.Bundle;

import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.sns.im.entity.FileItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The file picker that the chat's 文件 opens: its 文件 row picks files from the phone's album and
 * hands them back as LOCAL_FILE_LIST, one FileItem (path, name, size) each.
 */
public class ChooseFileActivity extends MFragmentActivity2 {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_local_file);
        findViewById(R.id.file).setOnClickListener(v -> startActivityForResult(new Intent(this, CustomGalleryActivity.class)
                .setAction(CustomGalleryActivity.ACTION_MULTIPLE_PICK).putExtra("maxselectnum", 9), 0x9100));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x9100 && resultCode == RESULT_OK && data != null) {
            ArrayList<FileItem> items = new ArrayList<>();
            for (String path : data.getStringArrayExtra("all_path")) {
                FileItem item = new FileItem();
                item.setFilePath(path);
                item.setFileName(new File(path).getName());
                item.setSize(new File(path).length());
                items.add(item);
            }
            setResult(RESULT_OK, new Intent().putExtra("LOCAL_FILE_LIST", items));
            finish();
        }
    }
}
