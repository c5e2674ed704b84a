/*
 * Shows a titled help page. The title text, an icon URL and a JSON array of entries arrive as
 * intent extras, and each entry is listed with its content and description. The extras are read
 * before views are bound, since bindViews uses the parsed array and the title. Tapping the close
 * icon finishes the screen.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.ai.xiaoyoulibrary.AppResources;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpInfoActivity extends BaseActivity2 implements View.OnClickListener {

	private JSONArray children;
    private ListView helpList;

	private LayoutInflater inflater;
	private TextView titleText;
	private ImageView titleIcon;
	private String title ;
	private String iconUrl ;
	private ImageView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.layout.activity_help_info);
		
		inflater = LayoutInflater.from(this);
		loadIntentData();
		bindViews();
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		String children_string = intent.getStringExtra("children");
		title = intent.getStringExtra("title");
		iconUrl = intent.getStringExtra("icon");
		try {
			// Any failure to parse the children extra leaves children null, so the list is left
			// without an adapter.
			children = new JSONArray(children_string);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		helpList = (ListView) findViewById(AppResources.id.help_info_list);
		if (children != null) {
			populateList(children);
		}
		helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});
		titleIcon = (ImageView) findViewById(AppResources.id.title_icon);
		titleText = (TextView) findViewById(AppResources.id.title_content);
		titleText.setText(title);
		loadIcon(iconUrl, titleIcon);
		closeButton = (ImageView) findViewById(AppResources.id.close_page);
		closeButton.setOnClickListener(this);
	}

	private void populateList(JSONArray children) {
		// An empty array also gets no adapter, so the list shows nothing in that case too.
		if (children != null && children.length() > 0) {
			helpList.setAdapter(new HelpInfoAdapter(children));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Also accepts the back row id, though only the close icon is wired to this listener here.
		if (id == AppResources.id.rl_back || id == AppResources.id.close_page) {
			finish();
		}
	}

	private class HelpInfoAdapter extends BaseAdapter {

		private JSONArray dataArray;

		public HelpInfoAdapter(JSONArray dataArray) {
            this.dataArray = dataArray;
		}

		@Override
		public int getCount() {
			return dataArray.length();
		}

		@Override
		public Object getItem(int i) {
			return dataArray.optJSONObject(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A new row is inflated on each call. Content and description come from optString,
			// which yields an empty string for a missing key.
			view = inflater.inflate(AppResources.layout.xy_help_info_list_item, null);
			TextView contentText = (TextView) view.findViewById(AppResources.id.help_info_item_content);
			TextView descriptionText = (TextView) view.findViewById(AppResources.id.help_info_item_des);
			JSONObject itemObj = dataArray.optJSONObject(i);
			String content = itemObj.optString("content");
			String description = itemObj.optString("description");
			contentText.setText(content);
			descriptionText.setText(description);
			return view;
		}
	}

	private void loadIcon(String iconUrl, ImageView iconView) {
		// Shows the logo while loading and when the URL fails, crops to fill the view, and caches
		// on disk and in memory.
		Glide.with(this).load(iconUrl)
				.error(AppResources.drawable.logo)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(false)
				.placeholder(AppResources.drawable.logo).into(iconView);
	}

}
