package com.galnovex.chaoke.base.esn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.adapter.BucketImageAdapter;
import com.galnovex.chaoke.base.esn.attachment.GalleryToolsActivity;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.model.BucketEntry;
import com.galnovex.chaoke.base.esn.model.MediaModel;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.MediaImage;
import com.galnovex.chaoke.base.esn.util.WeakHandler;

import java.util.ArrayList;

/**
 * 显示所有的图片列表
 */
public class BucketImageActivity extends MFragmentActivity2 {

    private static final String TAG = "BucketImageActivity";

    /**
     * 选择的图片列表
     */
    public static final String SELECTLIST = "select_list";
    /**
     * 选择的图片数量
     */
    public static final String SELECTNUM = "selectnum";

    public static final String ISTURN = "isturn";

    private final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private final int INDEX_BUCKET_ID = 0;
    private final int INDEX_BUCKET_NAME = 1;
    private final int INDEX_BUCKET_URL = 2;
    private final int INDEX_BUCKET_COUNT = 3;

    private final boolean USE_TEMP_COUNT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private final String[] PROJECTION_BUCKET = {ImageColumns.BUCKET_ID,
            ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA,
            USE_TEMP_COUNT ? ImageColumns.BUCKET_ID : "count(" + ImageColumns.BUCKET_ID + ")"};

    private ListView list;
    private BucketImageAdapter mBucketAdapter;

    private ArrayList<MediaModel> selectedList;
    private String text;
    private ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();
    private  int selectedSize;
    private Cursor mCursor;

    private String url;
    private int size;

    private void showData() {
        BucketEntry entry = null;
        // 最近图片
        entry = new BucketEntry(0, "最近浏览", url, size);
        buffer.add(entry);

        try {
            while (mCursor.moveToNext()) {
                String bucketName = mCursor.getString(INDEX_BUCKET_NAME);
                entry = new BucketEntry(mCursor.getInt(INDEX_BUCKET_ID),
                        bucketName,
                        mCursor.getString(INDEX_BUCKET_URL),
                        mCursor.getInt(INDEX_BUCKET_COUNT));

                int index = buffer.indexOf(entry);
                if (index < 0) {
                    if (USE_TEMP_COUNT) {
                        entry.setSize(1);
                    }
                    buffer.add(entry);
                } else if (USE_TEMP_COUNT && entry.getBucketId() != 0) {
                    BucketEntry item = buffer.get(index);
                    item.setSize(item.getSize() + 1);
                }
            }
            if (buffer.size() > 0) {
                mBucketAdapter = new BucketImageAdapter(this, buffer);
                list.setAdapter(mBucketAdapter);
            }
        } catch (Exception e) {
            EsnLogger.e(TAG, "showData error", e);
        } finally {
            try {
                if (mCursor != null) {
                    mCursor.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private WeakHandler<BucketImageActivity> mWeakHandler = new WeakHandler<BucketImageActivity>(this) {
        @Override
        protected void handleMessageWithRef(Message msg, BucketImageActivity ref) {
            switch (msg.what) {
                case 1:
                    ref.showData();
                    break;
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {

        setContentView(R.layout.activity_bucket_image);

        findViewById(R.id.nav_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BucketImageActivity.this.onBackPressed();
            }
        });
        list = (ListView) findViewById(R.id.list);
        this.text = getIntent().getStringExtra("text");
        if (this.text == null || TextUtils.isEmpty(text)) {
            this.text = "确定";
        }
        if (getIntent().getSerializableExtra(SELECTLIST) != null) {
            this.selectedList = (ArrayList<MediaModel>) getIntent().getSerializableExtra(SELECTLIST);
        }
        this.selectedSize = getIntent().getIntExtra("selected_size", 0);
        url = getIntent().getStringExtra("url");
        size = getIntent().getIntExtra("size", 100);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MediaModel mediaModel = null;
                MediaImage mediaImage = new MediaImage(context);
                mediaModel = mediaImage.getFirstMediaImageByTime();
                //兼容android10
                String order = "0=0) group by bucket_id --(";
                if (USE_TEMP_COUNT) {
                    order = null;
                }
                try {
                    mCursor = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI,
                            PROJECTION_BUCKET, order, null, "datetaken DESC");
                } catch (Exception e) {
                    EsnLogger.e(TAG, "init query error", e);
                }
                url = mediaModel.getUrl();
                mWeakHandler.sendEmptyMessage(1);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BucketImageActivity.this, GalleryToolsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", buffer.get(position).getBucketName());
                bundle.putInt("selected_size", selectedSize);
                bundle.putString("text", text);
                bundle.putSerializable("select_list", selectedList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
        if (getIntent().getBooleanExtra(ISTURN, false)) {
            Intent intent = new Intent(this, GalleryToolsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", "最近浏览");
            bundle.putString("text", text);
            bundle.putSerializable("select_list", selectedList);
            bundle.putInt("selected_size", selectedSize);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
