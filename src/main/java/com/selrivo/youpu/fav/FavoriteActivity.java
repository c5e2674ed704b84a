/*
 * Shows the user's favorites as a paged pull-to-refresh list with a search header, fetching ten
 * items per page from FavoriteManager. init loads page one behind a progress dialog. Pulling down
 * reloads page one and replaces the list, while pulling up requests the next page and appends it.
 * After each load, a pool task downloads missing image, video-thumbnail or audio files, and each
 * finished download redraws the list. An EventBus subscription either removes a deleted favorite
 * locally or reloads page one.
 */
package com.selrivo.youpu.fav;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.adapter.FavoriteAdapter;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.events.FavoriteUpdateEvent;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.util.AudioPlayerManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends SimpleTopbarActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	private View headerView;
	private PullToRefreshListView listView;
	private FavoriteAdapter adapter;
	/**
	 * Holds the last page requested. Pull-up increments it before loading, and pull-down and
	 * update events reset it to 1; nothing else lowers it.
	 */
	private int pageIndex=1;
	/**
	 * A refresh replaces this with the page's own list, and later appends and deletions modify
	 * that same list.
	 */
	private List<YYFavoriteList.Favorite> favorites;
	// 首次进入调用接口时使用对话框而不是下拉刷新
	private boolean firstLoad = true;
	/**
	 * onDestroy sets this under the activity lock, and registerEventBus checks it under the same
	 * lock. A registration queued on the pool thread therefore never runs after unregister.
	 */
	private boolean destroyed = false;
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_favorite);
		//初始化头部
		headerView = getLayoutInflater().inflate(R.layout.favorite_search_view, null);
		headerView.setVisibility(View.VISIBLE);
		headerView.setOnClickListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.favorite_list);
		// The header goes on the inner ListView before setAdapter, which is the order older
		// Android versions require for list headers.
		listView.getRefreshableView().addHeaderView(headerView);
		// 添加下拉刷新
		listView.setOnRefreshListener(this);
		adapter = new FavoriteAdapter(this, null);
		listView.setAdapter(adapter);
		loadFavorites(1, true);
		registerEventBus();
	}

	@Override
	protected void onDestroy() {
		synchronized (this) {
			destroyed = true;
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	// 处理播放语音(关闭声音)
	@Override
	protected void onPause() {
		AudioPlayerManager.getInstance().stop();
		if (adapter != null) {
			adapter.dismissLoading();
		}
		super.onPause();
	}

	@Override
	protected Object getTopbarTitle() {
		return getString(R.string.collect);
	}

	private void loadFavorites(int pageIndex,final boolean refresh){
		// Only the first load shows a dialog. firstLoad is cleared when the first response is
		// handled, and after that the pull-to-refresh indicator is the only progress cue.
		if(firstLoad) showProgressDialog("");
		// Each call asks for a page size of 10 with an empty third argument. Results are applied
		// through runOnUiThread, so the list is touched only on the UI thread whichever thread
		// calls back.
		FavoriteManager.getInstance().getFavoriteList(pageIndex, 10, "", FavoriteManager.FavType.all,
				new YYIMSimpleCallBack() {
					@Override
					public void onSuccess(Object obj) {
						YYFavoriteList favoriteList = (YYFavoriteList)obj;
						super.onSuccess(favoriteList);
						if(favoriteList != null && favoriteList.getData() != null){
							for(YYFavoriteList.Favorite favorite:favoriteList.getData()){
								favorite.getFavoriteExtra();
							}
						}
						FavoriteActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The empty view is attached only after the first response, so the
								// placeholder does not appear while page one is still loading.
								if(firstLoad){
									firstLoad = false;
									EmptyView emptyView = (EmptyView)findViewById(R.id.empty);
									listView.setEmptyView(emptyView);
									dismissProgressDialog();
								}
								if (favoriteList != null && favoriteList.getData() != null){
									// true replaces the list and false appends to it; for example,
									// after pages 1 and 2, favorites holds up to 20 items.
									if(refresh){
										favorites = favoriteList.getData();
									}else{
										if(favorites == null){
											favorites = new ArrayList<YYFavoriteList.Favorite>();
										}
										favorites.addAll(favoriteList.getData());
									}
									if(adapter != null){
										adapter.setFavorites(favorites);
										adapter.notifyDataSetChanged();
									}
									// The whole accumulated list is rechecked each time, but only
									// files missing on disk are downloaded.
									preloadResources(favorites);
								}
								// The indicator is stopped even when the response has no data, so
								// the pull gesture never stays spinning.
								if (listView != null) listView.onRefreshComplete();
							}
						});
					}
				});
	}

	/**
	 * 遍历消息，预加载需要的资源文件
	 * @param favs
	 */
	private void preloadResources(final List<YYFavoriteList.Favorite> favs) {
		// The worker thread iterates this snapshot while the UI thread may still append to or
		// remove from favorites.
		final List<YYFavoriteList.Favorite> files = new ArrayList<YYFavoriteList.Favorite>(favs.size());
		if (favs.size() > 0) {
			for (YYFavoriteList.Favorite f : favs) {
				files.add(f);
			}
		}
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				if (files.size() > 0) {
					for (YYFavoriteList.Favorite f : files) {
						// favType is a numeric string compared with FavType ordinals. The
						// declaration order of FavType must therefore match the codes stored in
						// favType.
						if (JUMPHelper.safeParseInt(f.getFavType()) == FavoriteManager.FavType.image.ordinal()) { // 显示图片缩略图
							YYMessageContent msg = f.getFavoriteExtra().getMessageContent();
							if (msg == null) {
								continue;
							}
							int sign = MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal();
							// GIFs smaller than 512000 (500 * 1024) fetch the original file; all
							// other images use the compressed variant.
							if (msg != null && JUMPHelper.isGif(msg.getFileExtension()) && msg.getFileSize() < 500 * 1024) {
								sign = MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal();
							}
							// The path depends on sign, so the existence check looks for the same
							// variant that would be downloaded.
							String path = FavoriteManager.getInstance().getLocalFilePath(f, sign);
							if (!FileUtils.isFileExist(path)) {
								downloadResource(f,sign);
							}
						} else if (JUMPHelper.safeParseInt(f.getFavType()) == FavoriteManager.FavType.video.ordinal()) {
							String path = FavoriteManager.getInstance().getLocalFilePath(f,
									MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal());
							if (!FileUtils.isFileExist(path)) {
								downloadResource(f, MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL
										.ordinal());
							}
						} else if (JUMPHelper.safeParseInt(f.getFavType()) == FavoriteManager.FavType.audio.ordinal()) {

							String path = FavoriteManager.getInstance().getLocalFilePath(f,
									MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal());
							if (!FileUtils.isFileExist(path)) {
								downloadResource(f, MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Called from the preload pool thread. Only success is handled, by redrawing the list on the
	 * UI thread. Progress and failure are ignored, so a file that failed is still missing and is
	 * requested again on the next preload.
	 */
	private void downloadResource(final YYFavoriteList.Favorite f,int sign) {

		YYMessageContent msg = f.getFavoriteExtra().getMessageContent();
		MessageResDownloadTask.getInstance().doDownLoad("", msg.getAttachId(), msg.getFileExtension(),
				FavoriteManager.getInstance().getMessageType(f), sign, new ResHttpCallBack.ResDownloadCallBack() {

			@Override
			public void onSuccess(String filePath) {
				FavoriteActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onProgress(int curLen, int totalLen) {

			}

			@Override
			public void onFailure(Request request, Throwable error) {

			}
		});
	}

	/**
	 * EventBus delivers this on the main thread because of the onEventMainThread name, so it can
	 * change favorites and the adapter directly.
	 */
	public void onEventMainThread(FavoriteUpdateEvent event){
		// 类型 1: 删除收藏,其余类型重新加载第一页
		if(event.getType() == 1){
			String id = event.getFavId();
			// The loop removes only the first item with a matching ID. The null test in the loop
			// condition covers an event that arrives before any page has loaded.
			for(int i = 0; favorites != null && i < favorites.size(); i ++){
				if(favorites.get(i).getFavoriteId().equals(id)){
					favorites.remove(i);
					break;
				}
			}
			if(adapter != null) {
				adapter.setFavorites(favorites);
				adapter.notifyDataSetChanged();
			}
		} else {
			pageIndex = 1;
			loadFavorites(pageIndex,true);
		}
	}

	private void registerEventBus(){
		// Registration runs on a pool thread, so events sent before this task runs are not
		// received.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				synchronized (FavoriteActivity.this) {
					if (!destroyed) {
						EventBus.getDefault().register(FavoriteActivity.this);
					}
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		loadFavorites(pageIndex,true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A page 2 request after page 1 appends items 11 to 20.
		pageIndex += 1;
		loadFavorites(pageIndex,false);
	}

	@Override
	public void onClick(View view){
		// Only a view with id search_layout opens search. The header's root must carry that id for
		// the click listener set in init to do anything.
		if(view.getId() == R.id.search_layout){
			Intent intent = new Intent(this,FavoriteSearchActivity.class);
			startActivity(intent);
		}
	}
}
