package com.galnovex.chaoke.base.esn.attachment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：key_all_model_files_info 为图片地址（网络地址或本地路径）列表，
 * 从 key_current_display_index 开始左右翻页，点击图片关闭。
 * 关闭时以 key_all_model_files_info 返回列表，供以结果方式打开的页面使用。
 */
public class ImageBrowserActivity extends Activity {

	public static final String KEY_ALL_FILES = "key_all_model_files_info";
	public static final String KEY_CURRENT_INDEX = "key_current_display_index";

	private final List<String> images = new ArrayList<>();
	private TextView indexView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable all = getIntent().getSerializableExtra(KEY_ALL_FILES);
		if (all instanceof List) {
			for (Object item : (List<?>) all) {
				if (item != null) {
					images.add(item.toString());
				}
			}
		}
		int index = getIntent().getIntExtra(KEY_CURRENT_INDEX, 0);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indexView = new TextView(this);
		indexView.setTextColor(Color.WHITE);
		indexView.setPadding(0, 48, 0, 0);
		root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		if (index >= 0 && index < images.size()) {
			pager.setCurrentItem(index, false);
		}
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		indexView.setText(images.size() > 1 ? (position + 1) + "/" + images.size() : "");
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra(KEY_ALL_FILES, new ArrayList<>(images));
		setResult(RESULT_OK, data);
		super.finish();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImageBrowserActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String source = images.get(position);
			if (source.startsWith("http")) {
				Glide.with(ImageBrowserActivity.this).load(source).into(image);
			} else {
				Glide.with(ImageBrowserActivity.this).load(new File(source)).into(image);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
