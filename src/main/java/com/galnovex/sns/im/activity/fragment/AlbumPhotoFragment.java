/*
 * Shows a grid of the device's images, and optionally videos, read from the media store and
 * grouped into albums that the user picks from a sliding list, then returns or previews the chosen
 * items. Loading runs as one RxJava chain: an io step builds the albums and checks the first batch
 * of files on disk, the main thread then builds the adapters, and further batches are checked
 * there, redrawing only if a missing file was dropped. The current album in aibum and the shared
 * aibumList feed both the grid adapter and the album list adapter, so any removal from those lists
 * must be followed by a redraw. Selection state lives in the host activity through
 * getPhotoSelectListener; tapping a photo opens an AlbumScrollFragment, while a video opens a
 * preview screen whose result, like the camera and editor results, is copied onto the host's
 * intent before the host finishes.
 */
package com.galnovex.sns.im.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.events.AlbumRefreshEvent;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.sns.im.activity.AlbumVideoPreViewActivity;
import com.galnovex.sns.im.activity.CameraEditActivity;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.adapter.PhotoAibumAdapter;
import com.galnovex.sns.im.entity.album.YYPhotoAlbum;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class AlbumPhotoFragment extends PhotoFragment
	implements View.OnClickListener {
	/**
	 * Passed as the argument of IMAGE_SELECTION, so the image query keeps only rows whose size is
	 * greater than zero.
	 */
	public static final int IMAGE_SIZE_LIMIT = 0;

	/** image resource selection */
	public static final String IMAGE_SELECTION = MediaStore.Images.Media.SIZE + ">?";

	/** needed columns from database of image */
	public static final String[] IMAGE_PROJECTION = new String[] {
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media.DATA, 
		MediaStore.Images.Media.ORIENTATION,
		MediaStore.Images.Media.BUCKET_ID,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		MediaStore.Images.Media.MINI_THUMB_MAGIC,
		MediaStore.Images.Media.SIZE,
		MediaStore.Images.Media.DATE_TAKEN
	};
	
	/**
	 * Batch size for the file check in mediaFilter: the io step checks the first batch, and later
	 * passes walk the rest in chunks of this size.
	 */
	public static final int CHECK_FILE_MAX_COUNT = 100;

	/**
	 * Request codes for startActivityForResult; onActivityResult also uses 99 for the camera
	 * editor, which must differ from both.
	 */
	private static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_VIDEO = 1;
	/**
	 * Read from the fragment arguments in initView; when true, videos are queried as well, the
	 * combined album gets the all-photo name and the top bar shows the album title.
	 */
	private boolean isShowVideo;
	/**
	 * Passed to every AlbumScrollFragment opened from this grid.
	 */
	private boolean isEditable;
	private YYPhotoAlbum aibum;//当前相册
    //存本地已经删除的文件
    private Set<String> removedPath = new HashSet<>();
    /**
     * Assigned on an io thread in loadPhoto and read on the main thread afterwards; index 0 is the
     * combined album, then the video album if any, then one album per folder. Each image appears
     * both in the combined album and in its own folder album.
     */
    private List<YYPhotoAlbum> aibumList;
	/**
	 * Replaced with a new adapter whenever the shown album changes; the select click handler and
	 * dataChange redraw it.
	 */
	private PhotoAdappter photoAapter;
	private PhotoAibumAdapter albumAdapter;
	/**
	 * Kept so onDestroy can dispose the load chain.
	 */
	private Disposable loadDisposable;
	
	/**
	 * Sent to the camera editor and then back to the caller in onActivityResult.
	 */
	private String cameraFilePath = "";

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_album_photo;
	}
	
	private GridView gridPhoto;
	private View viewBackground;
	private ListView listAlbum;
	private List<String> editedPaths;
    private TranslateAnimation enterAnimation;
    private TranslateAnimation exitAnimation;
    private View viewBottom;
    private TextView albumBtn;
    private TextView preViewBtn;
	/**
	 * Forwarded to each AlbumScrollFragment opened from the grid or the preview button;
	 * setCouldChooseOriginalImage changes it.
	 */
	private boolean couldChooseOriginalImage = true;

	@Override
	protected void initView(final LayoutInflater inflater, final View moduleFrag) {
		// Both flags come from the fragment arguments, so the fragment must be created with a
		// Bundle; a missing key reads as false.
		isShowVideo = getArguments().getBoolean(
				"IS_SHOWVIDEO");
		isEditable = getArguments().getBoolean(
				"IS_SHOWEDIT");
		gridPhoto = (GridView) moduleFrag.findViewById(R.id.album_photo_gridview);
		viewBackground = moduleFrag.findViewById(R.id.album_list_background);
		listAlbum = (ListView) moduleFrag.findViewById(R.id.album_list_view);
		viewBottom = moduleFrag.findViewById(R.id.album_photo_bottom_view);
		albumBtn = (TextView) moduleFrag.findViewById(R.id.album_btn);
		preViewBtn = (TextView) moduleFrag.findViewById(R.id.album_preview_btn);
		viewBackground.setOnClickListener(this);
		albumBtn.setOnClickListener(this);
		preViewBtn.setOnClickListener(this);
		// isShowPreviewBtn defaults to true, so the button is hidden only when the host intent
		// sets EXTRA_SHOW_PREVIEW_BTN to false.
		if(!isShowPreviewBtn()){
            preViewBtn.setVisibility(View.GONE);
        }
		// 加载图片
		loadPhoto();
	}

	private void loadPhoto() {
		// Without read access to storage the media query cannot run, so the host activity is
		// closed instead of showing an empty grid.
		if (!checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
			getActivity().finish();
			return;
		}
		final long time = System.currentTimeMillis();
		EsnLogger.i("liuyw", "Load Photo Start");
		// Three steps run in order: the io thread builds aibumList and checks the first batch, the
		// main thread shows the grid, and the main thread then checks the remaining batches and
		// redraws if anything was removed.
		loadDisposable = Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(@NotNull ObservableEmitter<String> e) throws Exception {
				// aibumList is set here before showPhoto reads it; the next step only starts after
				// this emits.
				aibumList = getYYPhotoAlbumList();
				mediaFilter(0, CHECK_FILE_MAX_COUNT);
				e.onNext("");
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.flatMap(new Function<String, ObservableSource<String>>() {
					@Override
					public ObservableSource<String> apply(@NotNull String value) throws Exception {
						return Observable.create(new ObservableOnSubscribe<String>() {
							@Override
							public void subscribe(@NotNull ObservableEmitter<String> e) throws Exception {
								// Runs on the main thread because it builds adapters and touches
								// views.
								showPhoto();
								EsnLogger.i("liuyw", "Load Photo1 end use " + (System.currentTimeMillis() - time));
								e.onNext("");
							}
						});
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.flatMap(new Function<String, ObservableSource<Boolean>>() {
					@Override
					public ObservableSource<Boolean> apply(@NotNull String value) throws Exception {
						return Observable.create(new ObservableOnSubscribe<Boolean>() {
							@Override
							public void subscribe(@NotNull ObservableEmitter<Boolean> e) throws Exception {
								boolean result = false;
								// The first batch was filtered before the first display, so this
								// pass starts at CHECK_FILE_MAX_COUNT. It runs on the main thread,
								// after the grid is shown, since it removes items from the lists
								// the adapters read. getTotal() is re-evaluated
								// on every pass because removals shrink the lists. With 250 items
								// in total, batches start at 100 and 200.
								for (int i = CHECK_FILE_MAX_COUNT; i < getTotal(); i += CHECK_FILE_MAX_COUNT) {
									result |= mediaFilter(i, CHECK_FILE_MAX_COUNT);
								}
								e.onNext(result);
							}
						});
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean refresh) throws Exception {
						// Skips the redraw once the fragment is detached or when no file was
						// removed.
						if (getActivity() != null && refresh) {
							showPhoto();
						}
						EsnLogger.i("liuyw", "Load Photo2 end use " + (System.currentTimeMillis() - time));
					}
				});
	}

	/**
	 * Counts every entry of every album, so an image listed in both the combined album and its
	 * folder album counts twice: 40 photos in one folder give a total of 80.
	 */
	private int getTotal() {
	    int totalCount = 0;
	    for (YYPhotoAlbum album : aibumList) {
	        totalCount += album.getPhotoList().size();
        }
	    return totalCount;
    }

	/**
	 * 过滤非图片媒体库中的文件：未通过媒体库查询获取的文件、通过其它应用保存但未及时更新的媒体库文件
	 * @param start 开始位置
	 * @param count 过滤数量
	 * @return 是否有文件被移除
     */
	private boolean mediaFilter(int start, int count) {
		FragmentActivity activity = getActivity();
		if (activity == null || aibumList == null) {
			return false;
		}
		boolean refresh = false;
		long s1 = System.currentTimeMillis();
		// Running position over the entries of all albums in list order; a null album or null
		// entry takes one position.
		int offset = 0;
		for (Iterator<YYPhotoAlbum> iterator1 = aibumList.iterator();iterator1.hasNext();) {
			YYPhotoAlbum album = iterator1.next();
			if(album == null || album.getPhotoList() == null) {
				offset++;
				continue;
			}
			// Skips a whole album whose entries all lie before start: with start 100 and a
			// combined album of 80 entries, offset jumps to 80 and the walk moves on to the next
			// album.
			if(offset + album.getPhotoList().size() <= start) {
				offset += album.getPhotoList().size();
				continue;
			}
			for(Iterator<YYMediaItem> iterator2 = album.getPhotoList().iterator(); iterator2.hasNext();){
				YYMediaItem mediaItem = iterator2.next();
				if (mediaItem == null || mediaItem.getMediaPath() == null) {
					offset++;
					continue;
				}
				if (offset < start) {
					offset++;
					continue;
				}
				boolean delete;
				// The combined album holds every item and sits first, so its entries have the
				// lowest offsets and are checked before any folder album entry. Only those are
				// tested on disk; folder albums then drop any path already recorded in
				// removedPath, so each file is tested on disk once.
				if(album.isTotal()) {
					delete = false;
					if(!new File(mediaItem.getMediaPath()).exists()){
						removedPath.add(mediaItem.getMediaPath());
						delete = true;
					}
				} else {
					delete = removedPath.contains(mediaItem.getMediaPath());
				}
				if (delete) {
					// Removing through the iterators keeps both walks valid; an album left empty
					// is dropped from aibumList too.
					iterator2.remove();
					if (album.getPhotoList().isEmpty()) {
						iterator1.remove();
					}
					refresh = true;
					YYIMLogger.i("liuyw",  "removed file " + mediaItem.getMediaPath());
				}
				// Returns as soon as offset reaches start + count, after the entry at that offset
				// has been checked.
				if (start + count <= offset ) {
					YYIMLogger.i("liuyw", "check exist use " + (System.currentTimeMillis() - s1));
					return refresh;
				}
				// A removed item frees its slot, so offsets follow the current positions.
				if (!delete) {
					offset++;
				}
			}
		}
	    YYIMLogger.i("liuyw", "check exist use " + (System.currentTimeMillis() - s1));
		return refresh;
    }

	/**
	 * 显示所有的图片
	 */
	@SuppressWarnings("unchecked")
	private void showPhoto() {
		// Index 0 is the combined album, which getYYPhotoAlbumList always adds first. An album
		// picked earlier is kept while it is still listed.
		if (this.aibum == null || !aibumList.contains(this.aibum)) {
			this.aibum = aibumList.get(0);
		}
		// Marks the album so the album list adapter can show it as chosen.
		this.aibum.setCurrentChoice(true);
		// The cast requires the host to be a SimpleTopbarActivity; refreshFuncView redraws its top
		// bar for the current selection.
		SimpleTopbarActivity activity = (SimpleTopbarActivity) getFragmentActivity();
		activity.refreshFuncView();
		freshPreViewStyle();
		this.albumBtn.setText(aibum.getName());
		List<YYMediaItem> photoList = aibum.getPhotoList();
		// A null list becomes an empty one so the adapter's getCount never sees null.
		if (photoList == null) {
			photoList = new ArrayList<YYMediaItem>();
		}
		// New adapters are made on each call, so calling this again after mediaFilter removes
		// items redraws the grid and the album list.
		photoAapter = new PhotoAdappter(getFragmentActivity(), photoList);
		gridPhoto.setAdapter(photoAapter);
		albumAdapter = new PhotoAibumAdapter(aibumList, getFragmentActivity());
		listAlbum.setAdapter(albumAdapter);
		listAlbum.setOnItemClickListener(new AlbumOnItemClickListener());
		// The bottom bar holds the album and preview buttons; it is hidden only in single-select
		// mode when the host does not ask for folders.
		if (isSingleSelection() && !isShowFolder()) {
			viewBottom.setVisibility(View.GONE);
		} else {
			viewBottom.setVisibility(View.VISIBLE);
		}
		// showPhoto can run twice in one load, so registration below is guarded.
		registerEventBus();
	}

	public void setCouldChooseOriginalImage(boolean couldChooseOriginalImage) {
		this.couldChooseOriginalImage = couldChooseOriginalImage;
	}

	
	/**
	 * Registers on a pool thread; the isRegistered check keeps repeated calls from registering the
	 * fragment twice.
	 */
	private void registerEventBus() {
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				if (!EventBus.getDefault().isRegistered(AlbumPhotoFragment.this)) {
					EventBus.getDefault().register(AlbumPhotoFragment.this);
				}
			}
		});
	}

	/**
	 * Called by EventBus on the main thread after a photo is edited: the entry with the old photo
	 * id in the current album is replaced in place by the new item, marked as edited, so its grid
	 * slot stays the same. Only the current album is searched; the top bar, preview button and
	 * album list are refreshed afterwards.
	 */
	public void onEventMainThread (AlbumRefreshEvent event) {
		if (event == null || aibum == null || aibum.getPhotoList() == null || aibum.getPhotoList().size() == 0) {
			return;
		}
		List<YYMediaItem> list = aibum.getPhotoList();
		if (list != null && !list.isEmpty()) {
			int index = -1;
			int oldPhotoId = event.getOldPhotoId();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getPhotoId() == oldPhotoId) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				list.remove(index);
				event.getNewPhotoItem().setEdit(true);
				list.add(index, event.getNewPhotoItem());
				if (photoAapter != null) {
					photoAapter.notifyDataSetChanged();
				}
			}
		}
		SimpleTopbarActivity activity = (SimpleTopbarActivity) getFragmentActivity();
		activity.refreshFuncView();
		freshPreViewStyle();
		if (albumAdapter != null) {
			albumAdapter.setAibumList(aibumList);
			albumAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		// The top bar title depends on whether videos are shown; it is set before super.onResume.
		if (isShowVideo) {
			((SimpleTopbarActivity) getFragmentActivity()).resetTopbarTitle(R.string.album_title);
		} else {
			((SimpleTopbarActivity) getFragmentActivity())
					.resetTopbarTitle(R.string.choose_image);
		}

		super.onResume();
	}
	
	
	@Override
	public void onDestroy() {
		// Clears Glide's memory cache, unsubscribes from EventBus and disposes any load still
		// running.
		Glide.get(getFragmentActivity()).clearMemory();
		EventBus.getDefault().unregister(AlbumPhotoFragment.this);
		if (loadDisposable != null) {
			loadDisposable.dispose();
		}
		super.onDestroy();
	}
	
	/**
	 * 是单选
	 * @return
	 */
	private boolean isSingleSelection() {
		// Reads the host activity's intent; only the exact value TYPE_SINGLE selects single mode,
		// and a missing extra means multi-select.
		String type = getFragmentActivity().getIntent().getStringExtra("EXTRA_TYPE");
		return "TYPE_SINGLE".equals(type);
	}
	
	/**
	 * 底部栏是否显示相册与预览按钮
	 * @return
	 */
	private boolean isShowFolder() {
		// Reads false when the extra is missing.
		return getFragmentActivity().getIntent().getBooleanExtra("EXTRA_SHOW_FOLDER", false);
	}
	
	/**
	 * 底部栏是否显示预览按钮
	 * @return
	 */
	private boolean isShowPreviewBtn() {
		return getFragmentActivity().getIntent().getBooleanExtra("EXTRA_SHOW_PREVIEW_BTN", true);
	}

	private List<YYPhotoAlbum> getPhotoAlbumList(){

		YYPhotoAlbum totalAibum = new YYPhotoAlbum();
		if(isShowVideo){
			totalAibum.setName(getString(R.string.album_all_photo));
		} else {
			totalAibum.setName(getString(R.string.local_file_img));
		}
		totalAibum.setTotal(true);
		Map<String, YYPhotoAlbum> tempGroup = new LinkedHashMap<String, YYPhotoAlbum>();
        YYPhotoAlbum videoAlbum = null;

		Uri extrnalContentUri = MediaStore.Files.getContentUri("external");
		String[] projection = {
				MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DISPLAY_NAME,
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.ORIENTATION,
				MediaStore.Files.FileColumns.BUCKET_ID,
				MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Files.FileColumns.SIZE,
				MediaStore.Files.FileColumns.DATE_MODIFIED,
				MediaStore.Files.FileColumns.DURATION,
				MediaStore.Files.FileColumns.MEDIA_TYPE
		};
		String selection = String.format("(%s = %d or %s = %d) and %s > 0",
				MediaStore.Files.FileColumns.MEDIA_TYPE,
				MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
				MediaStore.Files.FileColumns.MEDIA_TYPE,
				MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
				MediaStore.Files.FileColumns.SIZE);

		long start = System.currentTimeMillis();
		EsnLogger.i("liuyw", "begin query " + start);
		try ( Cursor cursor = getFragmentActivity().getContentResolver().query(extrnalContentUri,
				projection,
				selection,
				null,
				MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC ");) {

			while (cursor.moveToNext()) {
				// 选择type
				int indexType = cursor.getInt(9);
				if (MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == indexType) {
					String id = cursor.getString(0);
					String imagePath = cursor.getString(2);
					String folderId = cursor.getString(4);
					String folderName = cursor.getString(5);
					long taketime = cursor.getLong(7);

					YYMediaItem photoItem = new YYMediaItem(Integer.valueOf(id), imagePath);
					photoItem.setTaketime(taketime);
					totalAibum.addPhotoItem(photoItem);
					if (TextUtils.isEmpty(totalAibum.getBitmap())) {
						totalAibum.setBitmap(photoItem.getMediaPath());
					}
					YYPhotoAlbum photoAlbum = tempGroup.get(folderId);
					if (photoAlbum == null) {
						photoAlbum = new YYPhotoAlbum(folderName, imagePath);
						tempGroup.put(folderId, photoAlbum);
					}
					photoAlbum.addPhotoItem(photoItem);
				} else if (MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO == indexType) {
					String name = ESNBaseApplication.getContext().getString(R.string.im_album_video_name);
					String id = cursor.getString(0);
					String imagePath = cursor.getString(2);
					long duration = cursor.getLong(8);
					long taketime = cursor.getLong(7);
					if (videoAlbum == null) {
						videoAlbum = new YYPhotoAlbum(name, imagePath, true);
					}
					YYMediaItem item = new YYMediaItem(JUMPHelper.safeParseInt(id), imagePath, duration, "", true);
					item.setTaketime(taketime);
					videoAlbum.addPhotoItem(item);
					totalAibum.addPhotoItem(item);
					if (TextUtils.isEmpty(totalAibum.getBitmap())) {
						totalAibum.setBitmap(item.getMediaPath());
					}
				}
			}
		}
        List<YYPhotoAlbum> albumList = new ArrayList<>();
		albumList.add(totalAibum);
		if (videoAlbum != null) {
            albumList.add(videoAlbum);
        }
		albumList.addAll(tempGroup.values());
		YYIMLogger.i("liuyw", "end query photo use " + (System.currentTimeMillis() - start));
		return albumList;
	}

	/**
     * 从手机中检索图片信息
     *
     * @return 返回按创建时间倒序排列的图片列表
     */
    private List<YYPhotoAlbum> getYYPhotoAlbumList() {
        // Builds the album list from two queries: images first, grouped by bucket id into folder
        // albums and all added to a combined album, then, when isShowVideo is set, videos into one
        // video album that also feeds the combined album. Only the combined album is sorted
        // afterwards, newest taken first; folder albums keep the query's date-modified order.
        final List<YYPhotoAlbum> resultPhotoList = new ArrayList<YYPhotoAlbum>();

        long start = System.currentTimeMillis();
        EsnLogger.i("liuyw", "begin query " + start);
        // IMAGE_SELECTION with IMAGE_SIZE_LIMIT keeps only images whose size is above zero, newest
        // modified first.
        Cursor cursor = MediaStore.Images.Media.query(getFragmentActivity().getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, IMAGE_SELECTION, new String[]{String.valueOf(IMAGE_SIZE_LIMIT)}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		YYPhotoAlbum totalAibum = new YYPhotoAlbum();
		if(isShowVideo){
			totalAibum.setName(getString(R.string.album_all_photo));
		} else {
			totalAibum.setName(getString(R.string.local_file_img));
		}
		totalAibum.setTotal(true);
		// Keyed by bucket id; a LinkedHashMap keeps folders in the order their first image
		// appears, which with the descending query is newest first.
		Map<String, YYPhotoAlbum> tempGroup = new LinkedHashMap<String, YYPhotoAlbum>();
		try {
        while (cursor != null && cursor.moveToNext()) {
            // Columns are read by position in IMAGE_PROJECTION: 0 is the id, 2 the file path, 4
            // and 5 the bucket id and name, 8 the date taken, so reordering the projection changes
            // what each index reads.
            String id = cursor.getString(0);
            String imagePath = cursor.getString(2);
            String folderId = cursor.getString(4);
            String folderName = cursor.getString(5);
			long taketime = cursor.getLong(8);
            // The same item object goes into the combined album and its folder album, so a change
            // to it shows in both.
            YYMediaItem photoItem = new YYMediaItem(Integer.valueOf(id), imagePath);
			photoItem.setTaketime(taketime);
			totalAibum.addPhotoItem(photoItem);//添加到总的所有相册里面
			// The first image read, the newest by date modified, becomes the combined album's
			// cover.
			if (TextUtils.isEmpty(totalAibum.getBitmap())) {
				totalAibum.setBitmap(photoItem.getMediaPath());
			}
            YYPhotoAlbum photoAlbum = tempGroup.get(folderId);
            if (photoAlbum == null) {
                // A folder album takes its name from the bucket and its cover from its first
                // image.
                photoAlbum = new YYPhotoAlbum(folderName, imagePath);
                tempGroup.put(folderId, photoAlbum);
            }

            photoAlbum.addPhotoItem(photoItem);
        }
		} finally {
		if (cursor != null) {
			cursor.close();
		}
        }
		long s1 = System.currentTimeMillis();
		YYIMLogger.i("liuyw", "end query photo use " + (s1 - start));

		YYPhotoAlbum videoAlbum = null;

		if (isShowVideo) {
			// Videos are read only when requested and while the fragment is attached.
			if (getActivity() != null) {
				try {
					String[] projection = { MediaStore.Video.VideoColumns.DATA,
							MediaStore.Video.VideoColumns._ID,
							MediaStore.Video.VideoColumns.DURATION,
							MediaStore.Video.VideoColumns.RESOLUTION, MediaStore.Video.VideoColumns.DATE_TAKEN };
					ContentResolver cr = getActivity().getContentResolver();
					if (cr != null) {
						// Selects videos of nonzero size, newest taken first; columns are read by
						// their position in projection.
						cursor = cr.query(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								projection, "_size" + ">0", null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
					}
					
					while (cursor != null && cursor.moveToNext()) {
						String name = ESNBaseApplication.getContext().getString(R.string.im_album_video_name);
						String id = cursor.getString(1);
						String imagePath = cursor.getString(0);
						long duration = cursor.getLong(2);
						String resolution = cursor.getString(3);
						long taketime = cursor.getLong(4);
						if (videoAlbum == null) {
							// The video album is created on the first row and takes that video as
							// its cover.
							videoAlbum = new YYPhotoAlbum(name, imagePath, true);
						}
						YYMediaItem item = new YYMediaItem(JUMPHelper.safeParseInt(id), imagePath, duration, resolution, true);
						item.setTaketime(taketime);
						videoAlbum.addPhotoItem(item);
						totalAibum.addPhotoItem(item);
						if (TextUtils.isEmpty(totalAibum.getBitmap())) {
							totalAibum.setBitmap(item.getMediaPath());
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		long s2 = System.currentTimeMillis();
		YYIMLogger.i("liuyw", "end query videos use " + (s2 - s1));
		// Orders newest taken first and puts nulls last; equal times keep their relative order
		// because Collections.sort is stable. Times 5, 9 and 7 come out as 9, 7, 5.
		Comparator<YYMediaItem> instance = new Comparator<YYMediaItem>() {
			@Override
			public int compare(YYMediaItem lhs, YYMediaItem rhs) {
				if (lhs == null && rhs == null) {
					return 0;
				} else if (lhs == null && rhs != null) {
					return 1;
				} else if (lhs != null && rhs == null) {
					return -1;
				}

				if (rhs.getTaketime() != lhs.getTaketime()) {
					return rhs.getTaketime() > lhs.getTaketime() ? 1 : -1;
				} else {
					return 0;
				}
			}
		};
		YYIMLogger.i("liuyw", "end comparator use " + (System.currentTimeMillis() - s2));
		List<YYMediaItem> photoList = totalAibum.getPhotoList();
		// Only the combined album is sorted, since its images and videos come from two queries,
		// each in its own order.
		Collections.sort(photoList, instance);
		totalAibum.setPhotoList(photoList);

		// The combined album must stay at index 0: showPhoto falls back to it, and mediaFilter
		// records missing paths from it before reaching any folder album.
		resultPhotoList.add(totalAibum);//添加所有的图片相册到集合
        if (videoAlbum != null) {
            resultPhotoList.add(videoAlbum);
        }
        resultPhotoList.addAll(tempGroup.values());
        return resultPhotoList;
    }
	
	/**
	 * Opens the video preview for a result under REQUEST_VIDEO, passing how many items are already
	 * selected.
	 */
	private void openVideoViewPage(YYMediaItem item) {
		Intent intent = new Intent(getContext(), AlbumVideoPreViewActivity.class);
		intent.putExtra("EXTRA_VIDEO_ITEM", item);
		intent.putExtra("EXTRA_SELECTED_IMAGE_NUM",
				getPhotoSelectListener().getselectItems().size());
		startActivityForResult(intent, REQUEST_VIDEO);
	}
	
	/**
	 * Grid adapter over one album's list; it holds that list itself, so removals from the album
	 * show after notifyDataSetChanged or a new adapter.
	 */
	class PhotoAdappter extends BaseAdapter {
		private Context context;
		private List<YYMediaItem> photoList;

		public PhotoAdappter(Context context,List<YYMediaItem> photoList) {
			super();
			this.context = context;
			this.photoList = photoList;
		}

		public void setPhotoList(List<YYMediaItem> photoList) {
			this.photoList = photoList;
		}

		@Override
		public int getCount() {

			return photoList.size();
		}

		@Override
		public YYMediaItem getItem(int position) {

			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PhotoViewHolder holder = null;
			boolean isNewView = false;
			// A new cell is built only when there is none to recycle; the holder is kept under a
			// tag key so later binds reuse its views.
			if (convertView == null) {
				convertView = new RelativeLayout(context);
				// Four columns with five gaps: on a 1080 px wide screen with 8 px spacing each
				// cell is (1080 - 40) / 4 = 260 px square.
				final int photoWidth = (DensityUtils.getScreenWidth(getFragmentActivity()) - getResources().getDimensionPixelSize(
								R.dimen.album_photo_spacing) * 5) / 4;
				convertView.setLayoutParams(new AbsListView.LayoutParams(photoWidth, photoWidth));
				LayoutInflater.from(context).inflate(R.layout.view_album_grid_item, (ViewGroup) convertView);
				holder = new PhotoViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.album_griditem_photo);
				holder.bgView = convertView.findViewById(R.id.album_griditem_background);
				holder.mask = convertView.findViewById(R.id.mask);
				holder.select = convertView.findViewById(R.id.album_griditem_select);
				holder.check = (CheckBox) convertView.findViewById(R.id.album_griditem_checkbox);
				holder.videoRl = (RelativeLayout) convertView.findViewById(R.id.rl_video_info);
				holder.duration = (TextView) convertView.findViewById(R.id.duration);
				holder.gifIcon = convertView.findViewById(R.id.album_gif_icon);
				holder.editIcon = (ImageView) convertView.findViewById(R.id.album_griditem_edit);
				convertView.setTag(R.string.viewholder, holder);
				isNewView = true;
			} else {
				holder = (PhotoViewHolder) convertView.getTag(R.string.viewholder);
			}

			// Stored on every bind so click handlers on a recycled cell read the item it now
			// shows.
			holder.position = position;
			if (isSingleSelection()) {
				initSingleSelectedView(holder, position);
			} else {
				initMultiSelectedView(holder, position, isNewView);
			}

			return convertView;
		}

		private void initSingleSelectedView(final PhotoViewHolder holder, final int position) {
			// In single-select mode a tap returns the item at once; no selection state is kept.
			Glide.with(getActivity())
					.load(photoList.get(position).getMediaPath())
					.asBitmap()
					.centerCrop()
					.placeholder(R.drawable.icon_default_image)
					.into(holder.imageView);
			//单选模式下不显示选择框
			holder.select.setVisibility(View.GONE);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen item is put into the host's own intent, which becomes its result
					// before it finishes.
					Intent intent = getFragmentActivity().getIntent();
					YYMediaItem item = photoList.get(holder.position);
					intent.putExtra("ALBUM_PHOTO", item);
					getFragmentActivity().setResult(Activity.RESULT_OK, intent);
					getFragmentActivity().finish();
				}

			});
			if (photoList.get(position).isVideo()) {
				holder.videoRl.setVisibility(View.VISIBLE);
			} else {
				holder.videoRl.setVisibility(View.GONE);
			}
		}

		/**
		 * Gives the list the preview pages through: for the combined album its videos are left
		 * out, and other albums return their own list as is.
		 */
		private List<YYMediaItem> getImageList(YYPhotoAlbum album) {
			if (album != null && album.getPhotoList() != null) {
				if (album.isTotal()) {
					ArrayList<YYMediaItem> fileterItems = new ArrayList<>(album.getPhotoList().size());
					for (YYMediaItem item : album.getPhotoList()) {
						if (!item.isVideo()) {
							fileterItems.add(item);
						}
					}
					return fileterItems;
				}
				return album.getPhotoList();
			}
			return null;
		}

		/**
		 * 显示图片
		 * @param holder
		 * @param position
		 */
		@SuppressWarnings("unchecked")
		private void initMultiSelectedView(final PhotoViewHolder holder,final int position, boolean isNewView) {
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imageView.setBackgroundColor(getResources().getColor(R.color.transparent));
			Glide.with(getActivity())
					.load(photoList.get(position).getMediaPath())
					.asBitmap()
					.centerCrop()
					.placeholder(R.drawable.icon_default_image)
					.into(holder.imageView);
			// Three tile kinds: a video hides the select box and is masked while any item is
			// selected, a GIF keeps the select box and shows its icon, and other images show only
			// the select box.
			if (photoList.get(position).isVideo()) {
				holder.select.setVisibility(View.GONE);
				holder.videoRl.setVisibility(View.VISIBLE);
				holder.gifIcon.setVisibility(View.GONE);
				if (((AlbumPhotoActivity) getActivity()).getselectItems().size() > 0) {
					holder.mask.setVisibility(View.VISIBLE);
				} else {
					holder.mask.setVisibility(View.GONE);
				}
				holder.duration.setText(UtlsTools.transDuration(photoList.get(position).getDurition()));
			} else if(JUMPHelper.isGif(photoList.get(position).getMediaPath())){
				holder.select.setVisibility(View.VISIBLE);
				holder.videoRl.setVisibility(View.GONE);
				holder.gifIcon.setVisibility(View.VISIBLE);
				holder.mask.setVisibility(View.GONE);
			} else {
				holder.select.setVisibility(View.VISIBLE);
				holder.videoRl.setVisibility(View.GONE);
				holder.gifIcon.setVisibility(View.GONE);
				holder.mask.setVisibility(View.GONE);
			}
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Once anything is selected, video tiles ignore taps, matching the mask drawn
					// above.
					if (((AlbumPhotoActivity) getActivity()).getselectItems().size() > 0 && photoList.get(position).isVideo()) {
						return;
					}
					if (photoList != null && !photoList.get(position).isVideo()) {
						AlbumScrollFragment fragment = new AlbumScrollFragment();
						fragment.setCouldChooseOriginalImage(couldChooseOriginalImage);
						List<YYMediaItem> items = new ArrayList<>();
						// The page to open is passed by photo id, because getImageList may drop
						// videos and shift positions in the combined album.
						int photoId = aibum.getPhotoList().get(holder.position).getPhotoId();
						items.addAll(getImageList(aibum));
						fragment.setPhotoItems(items);
						fragment.setCurId(photoId);
						fragment.setEditable(isEditable);
						// Without a listener the preview is built but not shown.
						if (AlbumPhotoFragment.this.getPhotoSelectListener() != null) {
							AlbumPhotoFragment.this.getPhotoSelectListener().changeFragment(fragment, fragment
									.getClass().getSimpleName());
						}
					} else {
						if (photoList != null) {
							openVideoViewPage(photoList.get(position));
						}
					}
				}

			});
			// Toggles selection through the listener, then redraws the top bar, preview button and
			// the whole grid so masks on video tiles update too.
			holder.select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = holder.position;
					YYMediaItem mediaItem = photoList.get(position);
					AlbumPhotoFragment.this.getPhotoSelectListener().selectedChanged(mediaItem);
					SimpleTopbarActivity activity = (SimpleTopbarActivity) getFragmentActivity();
					activity.refreshFuncView();
					freshPreViewStyle();
					photoAapter.notifyDataSetChanged();
				}

			});

			// The highlight and the checkbox both follow the listener's selection; with no
			// listener every tile shows unselected.
			if (AlbumPhotoFragment.this.getPhotoSelectListener() != null && AlbumPhotoFragment.this.getPhotoSelectListener().isSelected(photoList.get(position))) {
				holder.bgView.setVisibility(View.VISIBLE);
			} else {
				holder.bgView.setVisibility(View.INVISIBLE);
			}

			holder.check.setChecked(AlbumPhotoFragment.this.getPhotoSelectListener() != null
					&& AlbumPhotoFragment.this.getPhotoSelectListener().isSelected(photoList.get(position)));
			// Set by onEventMainThread on items that came back from editing.
			if(photoList.get(position).isEdit()) {
				holder.editIcon.setVisibility(View.VISIBLE);
			}else{
				holder.editIcon.setVisibility(View.GONE);
			}
		}

		/**
		 * Holds one cell's views; position is rewritten on every bind.
		 */
		class PhotoViewHolder {
			ImageView imageView;//图片
			View select;//选择框
			View bgView;//选中时显示的背景
			CheckBox check;
			View mask;
			RelativeLayout videoRl;//视频信息布局
			TextView duration;//时长
			View gifIcon;
			ImageView editIcon;
			int position;
		}

	}
	
	/**
	 * Switches the grid to the tapped album: the old album loses its chosen mark, the host learns
	 * whether a video album is now shown, and a new grid adapter is made for the new list.
	 */
	private class AlbumOnItemClickListener  implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			hideAlbumList();
			aibum.setCurrentChoice(false);
       		aibum = aibumList.get(position);
       		aibum.setCurrentChoice(true);
       		((AlbumPhotoActivity)getActivity()).setSelectVideo(aibum.isVideo());
       		SimpleTopbarActivity activity = (SimpleTopbarActivity) getFragmentActivity();
       		activity.refreshFuncView();
       		freshPreViewStyle();
       		albumBtn.setText(aibum.getName());
       		List<YYMediaItem> photoList = aibum.getPhotoList();
       		photoAapter = new PhotoAdappter(getFragmentActivity(), photoList);
			gridPhoto.setAdapter(photoAapter);
			albumAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * 获取相册的进入动画
	 * @return
	 */
	private AnimationSet getEnterAnimation(){
		// A new set wraps the cached translation on each call; it slides the list up from one own
		// height below its place over 400 ms.
		AnimationSet animationSet = new AnimationSet(true);
		if(this.enterAnimation == null){
            this.enterAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            this.enterAnimation.setDuration(400);
       }
		animationSet.addAnimation(this.enterAnimation);
		return animationSet;
	}
	
	/**
	 * 获取相册的退出动画
	 * @return
	 */
	private AnimationSet getExitAnimation(){
		// The reverse of the enter animation: slides the list down by its own height over 400 ms.
		AnimationSet animationSet = new AnimationSet(true);
		if(this.exitAnimation == null){
            this.exitAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            this.exitAnimation.setDuration(400);
        }
		animationSet.addAnimation(this.exitAnimation);
		return animationSet;
	}

	/**
	 * 显示相册下拉的表单
	 */
	private void showAlbumList(){
		// While the album list is open the grid keeps focus from reaching its cells.
		gridPhoto.setDescendantFocusability(GridView.FOCUS_BLOCK_DESCENDANTS);
		//listview显示的动画
		this.listAlbum.startAnimation(this.getEnterAnimation());
		this.viewBackground.setVisibility(View.VISIBLE);
		this.listAlbum.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏相册下拉的表单
	 */
	private void hideAlbumList(){
		// Lets focus reach the grid cells again.
		gridPhoto.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
		//listview隐藏的动画
		this.listAlbum.startAnimation(this.getExitAnimation());
		this.viewBackground.setVisibility(View.GONE);
		this.listAlbum.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The dim background closes the album list, the album button toggles it, and the preview
		// button opens the selected items.
		if(v.getId() == R.id.album_list_background){
			this.hideAlbumList();
		} else if(v.getId() == R.id.album_btn){
			this.changeAlbum();
		}  else if (v.getId() == R.id.album_preview_btn){ //预览
			AlbumScrollFragment fragment = new AlbumScrollFragment();
			fragment.setCouldChooseOriginalImage(couldChooseOriginalImage);
			fragment.setPhotoItems(this.getPhotoSelectListener().getselectItems());
			// Starts the preview at the first selected item, or at id 0 when nothing is selected;
			// freshPreViewStyle disables the button in that case.
			fragment.setCurId(this.getPhotoSelectListener().getselectItems().size() > 0 ?
					((YYMediaItem) this.getPhotoSelectListener().getselectItems().get(0)).getPhotoId() : 0 );
			fragment.setEditable(isEditable);
			this.getPhotoSelectListener().changeFragment(fragment,
					fragment.getClass().getSimpleName());
		}
	}
	
	/**
	 * 相册变化
	 */
	public void changeAlbum(){
		// Toggles by the list's current visibility.
		if(this.listAlbum.getVisibility() == View.VISIBLE){
			hideAlbumList();
		} else {
			showAlbumList();
		}
	}

	/**
	 * 刷新预览样式
     */
	private void freshPreViewStyle() {
		// The count stays 0 when the host is not an AlbumPhotoActivity or has no selection list.
		int count = 0;
		AlbumPhotoActivity activity = null;
		if (getActivity() != null && getActivity() instanceof AlbumPhotoActivity) {
			activity = (AlbumPhotoActivity) getActivity();
			if (activity.getselectItems() != null) {
				count = activity.getselectItems().size();
			}
		}
		// Preview is offered only with at least one selection and a non-video album; with 3
		// selected the im_preview_size text is filled with 3.
		if (count > 0 && !aibum.isVideo()) {
			preViewBtn.setText(String.format(
					getString(R.string.im_preview_size),
					String.valueOf(count)));
			preViewBtn.setEnabled(true);
		} else {
			preViewBtn.setText(R.string.im_preview);
			preViewBtn.setEnabled(false);
		}
	}

	/**
	 * The album the grid shows; null until showPhoto has run.
	 */
	public YYPhotoAlbum getAlbum() {
		return aibum;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Camera result: a successful shot is passed to CameraEditActivity under request code
			// 99.
			case REQUEST_CAMERA:
				if (resultCode == Activity.RESULT_OK) {
					Intent intent = new Intent(getFragmentActivity(), CameraEditActivity.class);
					intent.putExtra("EXTRA_FILE_PATH", cameraFilePath);
					startActivityForResult(intent, 99);//不要与前面的请求码相同
				}
				break;
			// Editor result: any returned data closes the host with result code 99, carrying the
			// photo path and whether the original was chosen; the editor's own result code is not
			// checked.
			case 99:
				if (data != null) {
					boolean isOriginal = data.getBooleanExtra("OPTION_RESULT", false);
					Intent intent = getFragmentActivity().getIntent();
					intent.putExtra("CAMERA_FILE_PATH", cameraFilePath);
					intent.putExtra("IS_ORIGINAL", isOriginal);
					getFragmentActivity().setResult(99, intent);
					getFragmentActivity().finish();
				}
				break;
			// Video preview result: path, duration and id are copied onto the host's intent, and
			// the host finishes with REQUEST_VIDEO as its result code.
			case REQUEST_VIDEO:
				if (resultCode == Activity.RESULT_OK && data != null) {
					Intent intent = getFragmentActivity().getIntent();
					intent.putExtra("EXTRA_VIDEO_PATH", data.getStringExtra("EXTRA_VIDEO_PATH"));
					intent.putExtra("EXTRA_VIDEO_DURITION", data.getLongExtra("EXTRA_VIDEO_DURITION", 0));
					intent.putExtra("EXTRA_VIDEO_ID", data.getLongExtra("EXTRA_VIDEO_ID", 0));
					getFragmentActivity().setResult(REQUEST_VIDEO, intent);
					getFragmentActivity().finish();
				}
				break;
		}
	}
	
	
	/**
	 * Called when selection data changes elsewhere; redraws the grid once it has been built.
	 */
	@Override
	public void dataChange(YYMediaItem mediaItem) {
		if (null != photoAapter) {
			photoAapter.notifyDataSetChanged();
		}
	}
}
