package com.galnovex.chaoke.base.esn.attachment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择：列出手机里的图片（req_media_type 为 1 时为视频），按时间倒序。
 * action_pick 点选一项即返回；action_multiple_pick 可多选，最多 maxselectnum 项（已选 selectnum 项计入），点“完成”返回。
 * 返回 all_path（路径数组）、ids（媒体 id 数组）、is_original（是否原图，来自 is_original）。
 */
public class CustomGalleryActivity extends Activity {

	public static final String ACTION_PICK = "action_pick";
	public static final String ACTION_MULTIPLE_PICK = "action_multiple_pick";

	private static class Media {
		int id;
		String path;
		boolean checked;
	}

	private final List<Media> medias = new ArrayList<>();
	private boolean multiple;
	private int maxCount;
	private TextView doneView;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		multiple = isMultiple();
		maxCount = getMaxCount();
		boolean video = intent.getIntExtra("req_media_type", 0) == 1;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		doneView = new TextView(this);
		doneView.setId(com.galnovex.chaoke.base.esn.R.id.confirm_btn);
		doneView.setGravity(Gravity.CENTER);
		doneView.setPadding(24, 24, 24, 24);
		doneView.setVisibility(multiple ? View.VISIBLE : View.GONE);
		doneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithSelection();
			}
		});
		GridView grid = new GridView(this);
		grid.setId(com.galnovex.chaoke.base.esn.R.id.gridview);
		grid.setNumColumns(4);
		grid.setVerticalSpacing(4);
		grid.setHorizontalSpacing(4);
		root.addView(doneView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		loadMedias(video);
		adapter = new GalleryAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMediaClick(medias.get(position));
			}
		});
		updateDone();
	}

	/** 是否多选 */
	protected boolean isMultiple() {
		return ACTION_MULTIPLE_PICK.equals(getIntent().getAction());
	}

	/** 还能选择的数量 */
	protected int getMaxCount() {
		return getIntent().getIntExtra("maxselectnum", 9) - getIntent().getIntExtra("selectnum", 0);
	}

	/** 媒体查询条件，为空时列出全部 */
	protected String getSelection() {
		return null;
	}

	/** 查询条件的参数 */
	protected String[] getSelectionArgs() {
		return null;
	}

	private void loadMedias(boolean video) {
		Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
		Cursor cursor = getContentResolver().query(uri, projection, getSelection(), getSelectionArgs(),
				MediaStore.MediaColumns.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				Media media = new Media();
				media.id = cursor.getInt(0);
				media.path = cursor.getString(1);
				if (media.path != null && new File(media.path).exists()) {
					medias.add(media);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void onMediaClick(Media media) {
		if (!multiple) {
			media.checked = true;
			finishWithSelection();
			return;
		}
		if (!media.checked && selected().size() >= maxCount) {
			Toast.makeText(this, getString(com.galnovex.chaoke.base.esn.R.string.max_select_n, String.valueOf(maxCount)), Toast.LENGTH_SHORT).show();
			return;
		}
		media.checked = !media.checked;
		adapter.notifyDataSetChanged();
		updateDone();
	}

	private List<Media> selected() {
		List<Media> list = new ArrayList<>();
		for (Media media : medias) {
			if (media.checked) {
				list.add(media);
			}
		}
		return list;
	}

	private void updateDone() {
		doneView.setText(getString(android.R.string.ok) + " (" + selected().size() + "/" + maxCount + ")");
	}

	private void finishWithSelection() {
		List<Media> list = selected();
		String[] paths = new String[list.size()];
		int[] ids = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			paths[i] = list.get(i).path;
			ids[i] = list.get(i).id;
		}
		Intent data = new Intent();
		data.putExtra("all_path", paths);
		data.putExtra("ids", ids);
		data.putExtra("is_original", getIntent().getBooleanExtra("is_original", false));
		setResult(list.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
		finish();
	}

	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return medias.size();
		}

		@Override
		public Object getItem(int position) {
			return medias.get(position);
		}

		@Override
		public long getItemId(int position) {
			return medias.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(CustomGalleryActivity.this);
				// a quarter of the screen: the grid has no width yet while it measures its first cell
				int size = getResources().getDisplayMetrics().widthPixels / 4;
				cell.setLayoutParams(new GridView.LayoutParams(size, size));
				ImageView image = new ImageView(CustomGalleryActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setBackgroundColor(Color.LTGRAY);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				CheckBox check = new CheckBox(CustomGalleryActivity.this);
				check.setClickable(false);
				check.setFocusable(false);
				cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
			}
			Media media = medias.get(position);
			Glide.with(CustomGalleryActivity.this).load(new File(media.path)).into((ImageView) cell.getChildAt(0));
			CheckBox check = (CheckBox) cell.getChildAt(1);
			check.setVisibility(multiple ? View.VISIBLE : View.GONE);
			check.setChecked(media.checked);
			return cell;
		}
	}
}
