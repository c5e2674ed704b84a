/*
 * Shows a post's attachments in four stacked sections inflated from one layout: an image grid, a
 * video grid, a voice list and a collapsible file list. setAllFile is the entry point: it rebuilds
 * the video, file and voice adapters whose counts no longer match the new Files, stores the Files,
 * then fills each section and hides any section whose list is null or empty. Grid column counts
 * and widths depend on the item count and on a width, so the non-sync path waits until this view
 * has been laid out. Item clicks open the image browser, a video player or the file, and the voice
 * adapter's callbacks chain voices one after another through index and action id state guarded by
 * one lock.
 */
package com.galnovex.chaoke.base.esn.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.attachment.adapter.ExpandableFileAdapter;
import com.galnovex.chaoke.base.esn.attachment.adapter.ImageGridAdapter;
import com.galnovex.chaoke.base.esn.attachment.adapter.VideoGridAdapter;
import com.galnovex.chaoke.base.esn.attachment.adapter.VoiceAdapter;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.manager.VoiceManager;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.ListUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself on its own grids, lists and file expand bar, so onItemClick and onClick branch
 * on the clicked view's id.
 */
public class ContentWithMutliAttachmentView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{

	private GridView gridView;
	private GridView videoGridView;
	private ListView mLvVoice;
	private ListView fileLv;
	private ExpandableFileAdapter fileAdapter;
	private VideoGridAdapter videoGridAdapter;
	private ImageGridAdapter gridAdapter;
	private VoiceAdapter mVoiceAdapter;
	private View fileExpandRl;
	private ImageView fileExpandIv;
    private TextView fileExpandTv;
    /**
     * Last Files passed to setAllFile; setFiles and onClick read and write its expanded flag, so
     * both expect setAllFile to have stored it first.
     */
    private Files mAttaches;
	private RotateAnimation rotateAnimation;
	private RotateAnimation resetAnimation;
	
	/**
	 * Zero-length array used only as the monitor for mPlayingVoiceIndex, mPlayingActionId and
	 * mUserSelectActionId, shared by the voice callbacks and playNextVoice.
	 */
	private final byte[] mPlayingVoiceIndexLock = new byte[0];
	private String mPlayingActionId;
	private String mUserSelectActionId;
	private final String TAG = ContentWithMutliAttachmentView.class.getSimpleName();
	/**
	 * -1 means no voice has been picked; playNextVoice returns at once while it is negative.
	 */
	private int mPlayingVoiceIndex = -1;
	/**
	 * Read from the isChild XML attribute and handed to the voice and file adapters when they are
	 * built.
	 */
	private boolean isChild = false;
	/**
	 * Starts as the current user's qz id; setQz_id replaces it, and it is passed on when a remote
	 * file opens in WPS or the document view.
	 */
	private int qz_id = UserInfoManager.getInstance().getQzId();
	private Context context;
    /**
     * When true, remote files other than type 8 open through the WPS provider call instead of the
     * document view.
     */
    private boolean isOpenUseWps = false;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ContentWithMutliAttachmentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The attribute is read before init runs, so isChild already holds its value when init
		// builds the voice and file adapters.
		TypedArray t = context.obtainStyledAttributes(attrs,R.styleable.ContentWithMutliAttachmentView);
		isChild = t.getBoolean(R.styleable.ContentWithMutliAttachmentView_isChild, false);
		t.recycle();
		this.context = context;
		init(context);
	}

	public void setQz_id(int qz_id) {
		this.qz_id = qz_id;
	}

	public ContentWithMutliAttachmentView(Context context) {
		this(context, null);
	}

	public ContentWithMutliAttachmentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**
	 * Finds the four containers, makes them non-focusable, attaches empty adapters and item
	 * listeners, and builds the two arrow animations used by onClick; setAllFile relies on these
	 * adapters existing to compare their counts.
	 */
	private void init(Context context)
	{
		// init image list view
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.ckp_attchment_mutli, this,
				true);
		gridView = (GridView) findViewById(R.id.feed_image_container);
		gridView.setOnItemClickListener(this);
		gridView.setFocusableInTouchMode(false);
		gridView.setFocusable(false);
		resetImageAdapter(context);
		gridView.setOnItemClickListener(this);

		// video listView
		videoGridView = (GridView) findViewById(R.id.feed_video_container);
		videoGridView.setOnItemClickListener(this);
		videoGridView.setFocusableInTouchMode(false);
		videoGridView.setFocusable(false);
		resetVideoAdapter(context);
		videoGridView.setOnItemClickListener(this);
		
		//voice listView
		mLvVoice = (ListView) findViewById(R.id.lv_voice);
		mLvVoice.setFocusableInTouchMode(false);
		mLvVoice.setFocusable(false);
		resetVoiceAdapter(context);
		mLvVoice.setOnItemClickListener(this);

		fileLv = (ListView) findViewById(R.id.feed_file_container);
		fileLv.setFocusableInTouchMode(false);
		fileLv.setFocusable(false);
		resetFileAdapter(context);
		fileLv.setOnItemClickListener(this);


		fileExpandRl = findViewById(R.id.rl_file_expand);
		fileExpandRl.setOnClickListener(this);
		fileExpandTv = (TextView) findViewById(R.id.tv_file_expand);
		fileExpandIv = (ImageView) findViewById(R.id.iv_file_expand);
		// The arrow turns 0 to 180 degrees about its centre in 100 ms and stays turned through
		// setFillAfter; resetAnimation turns it back from 180 to 0.
		rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(100);
		rotateAnimation.setFillAfter(true);
		resetAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		resetAnimation.setDuration(100);
		resetAnimation.setFillAfter(true);
	}

	public void setImages(final List<MemailFile> files) {
		// A fresh adapter is installed on every call, then sizing is posted: if the view already
		// has a width setImageData runs at once, otherwise it waits for the next global layout and
		// removes its listener so it sizes only once.
		if (files != null && files.size() > 0) {
			gridAdapter = new ImageGridAdapter(getContext());
			gridAdapter.setImageFiles(files);
			gridView.setAdapter(gridAdapter);

			gridView.setVisibility(View.VISIBLE);
			post(new Runnable() {
				public void run() {
					if (getWidth() > 0) {
						setImageData(files);
					} else {
						getViewTreeObserver().addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										setImageData(files);
										getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
									}
								});
					}
				}
			});

		} else {
			gridView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置正常图片显示样式（按窗口宽度计算）
	 */
	public void setSyncImages(List<MemailFile> list) {
		// Sizes at once from the window width instead of waiting for layout, using the same column
		// rules as setImageData.
		if (list != null && list.size() > 0) {
			gridAdapter = new ImageGridAdapter(getContext());
			// 设置显示的列数
			int numColumns;
			// Example: a 1080 px window with no padding and 5 dp = 15 px: one image is 1080 * 2 /
			// 3 = 720 px wide, two or more are (1080 - 30) / 3 = 350 px.
			int padding = Util.getWindowWidth(context) - getPaddingRight() - getPaddingLeft(); // component: width minus the padding
			int itemSpacing = DensityUtils.dipTopx(getContext(), 5);
			int imageW;
			if (list.size() == 1) {
				// 单张图片
				numColumns = 1;
				imageW = (padding * 2 / 3);
			} else if (list.size() == 4 || list.size() == 2) {
				// 2张或4张图片
				numColumns = 2;
				// Two and four images use two columns but the three-column width, so they match
				// the size of images in a three-column grid.
				imageW = (padding - itemSpacing * 2) / 3;
			} else {
				// 多张图片
				numColumns = 3;
				imageW = (padding - itemSpacing * 2) / 3;
			}
			gridView.setNumColumns(numColumns); // 设置列数
			gridView.setColumnWidth(imageW); // 设置每列宽度
			gridAdapter.setImageSize(imageW);

			gridAdapter.setImageFiles(list);
			gridView.setAdapter(gridAdapter);
			gridView.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.GONE);
		}
	}

	public void setVideos(final List<MemailFile> videos) {
		// A single video only gets its data, with no column sizing; two or more are sized by
		// setVideosData once the view has a width, in the same post-then-layout-listener way as
		// setImages.
		if (videos != null && videos.size() > 0) {
			videoGridView.setVisibility(View.VISIBLE);

			if (videos.size() == 1) {
				videoGridAdapter.setData(videos);
			} else {
				post(new Runnable() {
					public void run() {
						if (getWidth() != 0) {
							setVideosData(videos);
						} else {
							getViewTreeObserver().addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {

										@Override
										public void onGlobalLayout() {
											setVideosData(videos);
											getViewTreeObserver()
													.removeGlobalOnLayoutListener(
															this);
										}
									});
						}
						
					}
				});
			}
		} else {
			videoGridView.setVisibility(View.GONE);
		}
	}

	private void setImageData(List<MemailFile> list) {
		// Resizes only; setImages has already given the files to gridAdapter. Returns while the
		// view is not laid out.
		if (getWidth() == 0) return;
		// 设置显示的列数
		int numColumns;
		int padding = getWidth() - getPaddingRight() - getPaddingLeft(); // component: width minus the padding
		int itemSpacing = DensityUtils.dipTopx(getContext(), 5);
		int imageW;
		if (list.size() == 1) {
			// 单张图片
			numColumns = 1;
			imageW = (padding * 2 / 3);
		} else if (list.size() == 4 || list.size() == 2) {
			// 2张或4张图片
			numColumns = 2;
			imageW = (padding - itemSpacing * 2) / 3;
		} else {
			// 多张图片
			numColumns = 3;
			imageW = (padding - itemSpacing * 2) / 3;
		}
		gridView.setNumColumns(numColumns); // 设置列数
		gridView.setColumnWidth(imageW); // 设置每列宽度
		gridAdapter.setImageSize(imageW);
	}

	private void setVideosData(List<MemailFile> videos) {

		if (getWidth() == 0) return;
		// 设置显示的列数
		int numColumns;
		int padding = getWidth() - getPaddingRight() - getPaddingLeft(); // component: width minus the padding
		int itemSpacing = DensityUtils.dipTopx(getContext(), 5);
		// Unlike images, one video takes the whole padded width, two or four take halves less one
		// spacing, others thirds less two spacings. Example: 1000 px usable and 15 px spacing give
		// 1000, 492 and 323 px.
		int imageW;
		if (videos.size() == 1) {
			numColumns = 1;
			imageW = padding;
		} else if (videos.size() == 4 || videos.size() == 2) {
			numColumns = 2;
			imageW = (padding - itemSpacing) / 2;
		} else {
			numColumns = 3;
			imageW = (padding - itemSpacing * 2) / 3;
		}
		videoGridView.setColumnWidth(imageW);
		videoGridView.setNumColumns(numColumns); // 设置列数
		videoGridAdapter.setData(videos);
	}

	public void setVoices(List<MemailFile> list) {
		if (list != null && list.size() > 0) {
			// Keeps the adapter that setAllFile reused or rebuilt and only swaps its data.
			mVoiceAdapter.setData(list);
			mLvVoice.setVisibility(View.VISIBLE);
		} else {
			mLvVoice.setVisibility(View.GONE);
		}
	}
	
	public void setFiles(List<MemailFile> list) {
		// Drops any arrow animation left from earlier data, so the icon chosen below shows
		// unturned.
		fileExpandIv.clearAnimation();
		if (list != null && list.size() > 0) {
			fileLv.setVisibility(View.VISIBLE);
			fileAdapter.setData(list);
			// More than three files show the expand bar and follow the Files' stored expanded
			// flag; three or fewer show every row with the bar hidden.
			if (list.size() > 3) {
				fileExpandRl.setVisibility(View.VISIBLE);

				if (!mAttaches.isFileListExpanded()) {
					collapseFileList();
					fileExpandIv.setImageResource(R.drawable.icon_dropdown_12);
				} else {
					expandFileList();
					fileExpandIv.setImageResource(R.drawable.icon_dropup_12);
				}

			} else {
				fileExpandRl.setVisibility(View.GONE);
			}
		} else {
			fileExpandRl.setVisibility(View.GONE);
			fileLv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置附件
	 */
	public void setAllFile(Files attaches){
	    setAllFile(attaches, false);
	}
	
	/**
	 * 设置附件，isSync 为 true 时按窗口宽度设置图片
	 */
	public void setAllFile(Files attaches, boolean isSync) {
		// Null hides every section and leaves mAttaches as it was.
		if (attaches == null) {
			fileLv.setVisibility(View.GONE);
			fileExpandRl.setVisibility(View.GONE);
			mLvVoice.setVisibility(View.GONE);
			videoGridView.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);

			return;
		}
		// check is view should recreate
		if (videoGridAdapter.getCount() != ListUtil.getSize(attaches.getVideo())) {
			resetVideoAdapter(context);
		}
		if (fileAdapter.getCount() != ListUtil.getSize(attaches.getFile())) {
			resetFileAdapter(context);
		}
		if (mVoiceAdapter.getCount() != ListUtil.getSize(attaches.getAudio())) {
			resetVoiceAdapter(context);
		}

		// Stored before setFiles runs, because setFiles reads its expanded flag.
		mAttaches = attaches;
		if (isSync)
			setSyncImages(attaches.getImage());
		else
		setImages(attaches.getImage());
		setVideos(attaches.getVideo());
		setVoices(attaches.getAudio());
		setFiles(attaches.getFile());
	}

	private void resetVoiceAdapter(Context context) {
		// onUserSelect records the picked row and action id; onEnd chains to the next voice only
		// when the finished action id equals both the user-selected and the playing one, so ends
		// of any other playback are ignored.
		mVoiceAdapter = new VoiceAdapter(context,isChild);
		mVoiceAdapter.setPlayStatusCallback(new VoiceAdapter.PlayStatusCallback() {
			
			@Override
			public void onUserSelect(int pos, String actionId) {
				synchronized (mPlayingVoiceIndexLock) {
					mPlayingVoiceIndex = pos;
					mUserSelectActionId = actionId;
					// Cleared so the onEnd match fails until onStart reports this new playback.
					mPlayingActionId = null;
				}
			}
			
			@Override
			public void onStart(String actionId) {
				synchronized (mPlayingVoiceIndexLock) {
					mPlayingActionId = actionId;
				}
			}
			
			@Override
			public void onEnd(String actionId) {
				if (TextUtils.isEmpty(actionId)) {
					return;
				}
				synchronized (mPlayingVoiceIndexLock) {
					if (!TextUtils.equals(actionId, mUserSelectActionId) || !TextUtils.equals(actionId, mPlayingActionId)) {
						return;
					}
				}
				// Called after leaving the synchronized block; playNextVoice takes the same lock
				// itself.
				playNextVoice();
			}
		});
		mLvVoice.setAdapter(mVoiceAdapter);
	}
	
	/**
	 * 折叠式文件适配器 是否需要请求
	 */
	public void setFileListNeedRequest(boolean needRequest) {
		// Binding fileLv hands the list to the file adapter; false passes null to unbind it.
		if (fileAdapter != null) {
			if (needRequest)
				fileAdapter.setBindListView(fileLv);
			else
				fileAdapter.setBindListView(null);
		}
	}
	
	private void resetFileAdapter(Context context) {
		fileAdapter = new ExpandableFileAdapter(context);
		fileAdapter.setIsChild(isChild);
		fileLv.setAdapter(fileAdapter);
	}
	
	private void resetVideoAdapter(Context context) {
		videoGridAdapter = new VideoGridAdapter(context);
		videoGridView.setAdapter(videoGridAdapter);
		// The adapter is given its grid after being installed on it.
		videoGridAdapter.setBindGridView(videoGridView);
	}

	private void resetImageAdapter(Context context) {
		gridAdapter = new ImageGridAdapter(context);
		gridView.setAdapter(gridAdapter);
	}
	
	/**
	 * Moves from mPlayingVoiceIndex to the next item VoiceManager does not mark read, recursing
	 * past read ones, then plays it through that row's attached view. Example: index 0 with item 1
	 * read and item 2 unread: index becomes 1, the recursive call plays child 2 plus header count
	 * and leaves index 2. It stops on an out-of-range index, a null next item or a missing row
	 * view.
	 */
	public void playNextVoice() {
		synchronized (mPlayingVoiceIndexLock) {
			if (mPlayingVoiceIndex < 0 || mPlayingVoiceIndex >= mVoiceAdapter.getCount()) {
				return;
			}

			MemailFile nextMFile = mVoiceAdapter.getItem(mPlayingVoiceIndex + 1);
			if (nextMFile == null) {
				return;
			}

			
			// 去除已经播放过的
			if (VoiceManager.isRead(nextMFile.getFilepath())) {
				mPlayingVoiceIndex++;
				playNextVoice();
				return;
			}
	
			// The child index is the adapter position plus any header rows.
			int firstPosition = mPlayingVoiceIndex + mLvVoice.getHeaderViewsCount();
			View convertView = mLvVoice.getChildAt(firstPosition + 1);
			if (convertView == null) {
				return;
			}
			// The index advances only once a row view exists, so a missing view leaves it on the
			// current voice.
			mPlayingVoiceIndex += 1;
			mVoiceAdapter.playVoice(convertView, mUserSelectActionId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		MemailFile mFile;
		int parentId = parent.getId();
		// Images open ImageBrowserActivity with every image path, the clicked index and the
		// thumbnail's window position, measured size and scale type.
		if (parentId == R.id.feed_image_container) {
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			List<MemailFile> mFiles = gridAdapter.getFiles();
            List<String> fileList = new ArrayList<>();
            for (int i = 0; i < mFiles.size(); i++) {
                fileList.add(mFiles.get(i).getFilepath());
            }

            int[] location = new int[2];
            imageView.getLocationInWindow(location);

            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
            int imageViewWidth = imageView.getMeasuredWidth();
            int imageViewHeight = imageView.getMeasuredHeight();
            Intent builder = new Intent(getContext(), ImageBrowserActivity.class);
            builder.putStringArrayListExtra("key_all_model_files_info", (ArrayList<String>) fileList);
            builder.putExtra("image_browser_model", 273);
            builder.putExtra("key_current_display_index", pos);
            builder.putExtra("extra_click_image_height", imageViewHeight);
            builder.putExtra("extra_click_image_width", imageViewWidth);
            builder.putExtra("extra_click_image_left", location[0]);
            builder.putExtra("extra_click_image_top", location[1]);
            builder.putExtra("extra_click_image_finish", true);
            builder.putExtra("extra_click_image_pull_dismiss", true);
            builder.putExtra("extra_click_image_scale_type", scaleType.ordinal());
            getContext().startActivity(builder);

		} else if (parentId == R.id.feed_video_container) {
			mFile = (MemailFile) parent.getAdapter().getItem(pos);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("oneshot", 0);
			intent.putExtra("configchange", 0);

			try {
				String mFilePath = mFile.getFilepath();
				// The MIME type comes from the path's extension; without a matching installed
				// activity a toast asks for a video player, and any exception is printed and
				// dropped.
				String extension = MimeTypeMap.getFileExtensionFromUrl(mFilePath);
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				intent.setDataAndType(Uri.parse(mFilePath), mimeType);
				if (getContext().getPackageManager() != null) {
					if (getContext().getPackageManager()
							.queryIntentActivities(intent, 0).size() > 0) {
						getContext().startActivity(intent);
					} else {
						ToastUtil.showLowToast(getContext(), "请安装视频播放器");
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

		} else if (parentId == R.id.feed_file_container) {
			// Rows whose item id is negative are ignored.
			if ((int) parent.getAdapter().getItemId(pos) < 0) {
				return;
			}

			mFile = (MemailFile) parent.getAdapter().getItem(pos);
			try {
				Intent openintent = new Intent();
				openintent.setAction(Intent.ACTION_VIEW);
				// Remote type 8 files open their URL through ACTION_VIEW; other remote files go to
				// WPS or the document view and return early; local paths use the intent FileUtil
				// builds. Any failure shows a toast.
				if (mFile.getFilepath().startsWith("http")) {
					if (mFile.getExt() == 8) {
						openintent.setData(Uri.parse(mFile.getFilepath()));
					} else {
                        if (isOpenUseWps) {
                            YYIMProviderHandler.getInstance().getEsnApiProvider().enclosureStartWpsActivity(context, StringUtil.parseInt(mFile.getId(), 0), mFile.getFilepath() ,mFile.getFileext(), mFile.getName(), qz_id);
                        } else {
                            RedirectHelper.startDocView(getContext(), 0, qz_id, String.valueOf(mFile.getId()));
                        }
					    return;
					}
				} else {
					openintent = FileUtil.openFile(mFile.getFilepath());
				}
				getContext().startActivity(openintent);
			} catch (Exception e) {
				ToastUtil.showToast(getContext(),"文件打开失败");
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_file_expand) {
			// Toggles the list, then flips the stored flag so a later setFiles restores the same
			// state.
			if (!mAttaches.isFileListExpanded()) {
				expandFileList();
			} else {
				collapseFileList();
			}
			mAttaches.setFileListExpand(!mAttaches.isFileListExpanded());
			// Picks the animation from the one last started: none or reset turns the arrow to 180,
			// rotate turns it back. setFiles clears it, so the first click after rebinding always
			// starts rotateAnimation.
			if (fileExpandIv.getAnimation() == resetAnimation) {
            	fileExpandIv.startAnimation(rotateAnimation);
            } else if (fileExpandIv.getAnimation() == rotateAnimation) {
            	fileExpandIv.startAnimation(resetAnimation);
            } else if (fileExpandIv.getAnimation() == null) {
            	fileExpandIv.startAnimation(rotateAnimation);
            }
		}
	}
	
	private void collapseFileList() {
        // Collapsing shows three rows and a label holding the adapter's count of hidden files.
        fileExpandTv.setText(String.format(getResources().getString(R.string.tv_expand_more_file), fileAdapter.getMoreFileCount()));
        fileAdapter.setNeedExpandFileNum(3);
    }

	private void expandFileList() {
	    fileExpandTv.setText(R.string.tv_collapse_more_file);
	    // Expanding sets the shown count to the full data size.
	    fileAdapter.setNeedExpandFileNum(fileAdapter.getData().size());
    }

    public void setOpenUseWps(boolean isOpenUseWps){
        this.isOpenUseWps = isOpenUseWps;
    }
}
