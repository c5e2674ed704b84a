package com.galnovex.uap.um.control.imageselects.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galnovex.uap.um.control.imageselects.util.Bimp;
import com.galnovex.uap.um.control.imageselects.util.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选相册：列出手机里的图片（新的在前），最多选 extra "max" 张（默认 9）。点“完成”时选中的图片放进
 * Bimp.tempSelectBitmap，以结果码 RESULT_SELECTED 返回；返回键取消时列表为空
 */
public class AlbumActivity extends Activity {
    public static final int RESULT_SELECTED = 9090321;
    private static final int DEFAULT_MAX = 9;

    private final List<ImageItem> images = new ArrayList<>();
    private final List<ImageItem> selected = new ArrayList<>();
    private int max = DEFAULT_MAX;
    private TextView doneView;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bimp.tempSelectBitmap.clear();
        String maxExtra = getIntent().getStringExtra("max");
        if (!TextUtils.isEmpty(maxExtra)) {
            try {
                max = Math.max(1, Integer.parseInt(maxExtra.trim()));
            } catch (NumberFormatException e) {
                max = DEFAULT_MAX;
            }
        }
        float density = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.parseColor("#333333"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        TextView cancel = newBarText("取消", pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = newBarText("相册", pad);
        title.setGravity(Gravity.CENTER);
        doneView = newBarText("", pad);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bimp.tempSelectBitmap.clear();
                Bimp.tempSelectBitmap.addAll(selected);
                setResult(RESULT_SELECTED);
                finish();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(doneView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setHorizontalSpacing((int) (2 * density));
        grid.setVerticalSpacing((int) (2 * density));
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = images.get(position);
                if (item.isSelected) {
                    item.isSelected = false;
                    selected.remove(item);
                } else if (selected.size() >= max) {
                    Toast.makeText(AlbumActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    item.isSelected = true;
                    selected.add(item);
                }
                updateDone();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadImages();
        updateDone();
    }

    private TextView newBarText(String text, int pad) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    private void updateDone() {
        doneView.setText("完成(" + selected.size() + "/" + max + ")");
        doneView.setEnabled(!selected.isEmpty());
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null && new File(path).exists()) {
                    images.add(new ImageItem(cursor.getString(0), path));
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (cell == null) {
                cell = new FrameLayout(AlbumActivity.this);
                ImageView image = new ImageView(AlbumActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(AlbumActivity.this);
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(Color.WHITE);
                mark.setText("✓");
                mark.setBackgroundColor(Color.parseColor("#6600A0E9"));
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageItem item = images.get(position);
            Glide.with(AlbumActivity.this).load(new File(item.imagePath)).centerCrop().into((ImageView) cell.getChildAt(0));
            cell.getChildAt(1).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
