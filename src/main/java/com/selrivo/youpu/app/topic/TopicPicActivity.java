/*
 * Shows a topic's images in a pull-to-refresh grid. It hands BaseTopicFileActivity its views, its
 * adapter, file type 1, a page size of 30 and the picture-list request. Tapping an image opens the
 * image browser at that index, with the paths of every loaded image.
 */
package com.selrivo.youpu.app.topic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.MemailFile;

import java.util.ArrayList;

/**
 * 话题图片
 */
public class TopicPicActivity extends BaseTopicFileActivity {

	private PullToRefreshGridView gridView;
	private TopicPicAdapter adapter;
	private View emptyView;

	@Override
	public void initViews() {

		setContentView(R.layout.activity_topic_pic);
		gridView = (PullToRefreshGridView) findViewById(R.id.gv_topic_pic);
		// The activity itself serves as the grid's refresh listener and item-click listener.
		gridView.setOnRefreshListener(this);
		adapter = new TopicPicAdapter(this, R.layout.ckp_gallery_item);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		emptyView = findViewById(R.id.empty);
	}

	@Override
	public int getFileType() {

		return 1;
	}

	@Override
	public CommonAdapter getListAdapter() {

		return adapter;
	}

	@Override
	public PullToRefreshBase getRefreshView() {

		return gridView;
	}

	@Override
	public View getEmptyView() {

		return emptyView;
	}

	@Override
	public ESNConstants.RequestInterface getRequestInterface() {

		return ESNConstants.RequestInterface.INVOKE_TOPIC_GET_PIC_LIST;
	}

	private class TopicPicAdapter extends CommonAdapter {

		public TopicPicAdapter(Context context, int itemLayout) {

			super(context, itemLayout);
		}

		/**
		 * Each cell shows only the image loaded from the file's path.
		 */
		public void bindItem(ViewHolder viewHolder, final MemailFile item, int position) {

			viewHolder.setImageByUrl(R.id.imgQueue, item.getFilepath(),
				ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
		}

		@Override
		public void convert(ViewHolder viewHolder, Object item, int position) {

			// The cast requires every item in the adapter data to be a MemailFile.
			bindItem(viewHolder, (MemailFile) item, position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Paths are collected in adapter order, so the tapped position is also the index in the
		// list passed on. For example, tapping the third cell opens the browser at index 2.
		Intent intent = new Intent(this, ImageBrowserActivity.class);
		ArrayList<String> imgArr = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			imgArr.add(((MemailFile) adapter.getData().get(i)).getFilepath());
		}
		intent.putStringArrayListExtra("key_all_model_files_info", imgArr);
		intent.putExtra("image_browser_model", 273);
		intent.putExtra("key_current_display_index", position);
		startActivity(intent);
	}

	@Override
	public int getPageSize() {

		return 30;
	}

}
