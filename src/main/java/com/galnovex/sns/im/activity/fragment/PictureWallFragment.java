/*
 * Shows one chat group's images as a pull-to-refresh list whose rows each hold up to four images
 * from a single day, and lets the user pick up to nine of them to save, favorite or share. getdata
 * asks YYIMChatManager for a page of image media, and its callback regroups them into
 * PictureWallEntity rows that are handed to PictureWallAdapter on the UI thread. Pull-down and
 * message-change broadcasts reload from offset 0; pull-up appends from the adapter's image count.
 * The adapter reads and changes the selection through this fragment's ISelectListener methods, and
 * the bottom panel's actions work on the selected list. initView starts the first load and
 * registers the receiver and EventBus subscriber that onDestroy removes.
 */
package com.galnovex.sns.im.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.sns.im.activity.PictureWallActivity;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.adapter.PictureWallAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.entity.ImEvent;
import com.galnovex.sns.im.entity.PictureWallEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.listener.ISelectListener;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's select listener and the list's refresh listener; the save and collect
 * paths cast the host activity to PictureWallActivity.
 */
public class PictureWallFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ISelectListener {

    /**
     * Request code used when starting AlbumPhotoActivity; onActivityResult only handles results
     * carrying this code.
     */
    public final static int REQUEST_IMAGE = 3;

    /**
     * Page length for every request; first load, pull-down and broadcast reloads all fetch offset
     * 0 with this size.
     */
    public final static int PAGE_SIZE = 20;

    /**
     * Upper bound on selectedImages enforced in onSelect.
     */
    public final static int MAX_SELECT_IMAGE = 9;

    private PictureWallAdapter mAdapter;

    /**
     * Registered with the activity in initView and unregistered in onDestroy, so both calls must
     * reach the same activity.
     */
    private ChatReceiver receiver = new ChatReceiver();

    private View optContainer;// 底部操作按钮

    private View optSaveBtn;// 保存到本地按钮

    private TextView saveText;// 保存到本地文字

    private View optCollectBtn;// 收藏到ESN按钮

    private TextView collectText;// 收藏到ESN文字

    private View optShareBtn;// 分享按钮

    private TextView shareText;// 分享文字

    private boolean isSelectMode;// 是否选择模式

    /**
     * Owned by this fragment and replaced, not cleared, when select mode ends; save and share copy
     * it before handing work to a pool thread.
     */
    private List<YYChatGroupMedias.Media> selectedImages = new ArrayList<YYChatGroupMedias.Media>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_wall;
    }

    /**
     * Needs initView to have run, since optContainer and mAdapter are set there; leaving select
     * mode drops the selection, then button states and the adapter are refreshed so rows redraw
     * without selection marks.
     */
    public void setSelectMode(boolean mode) {
        this.isSelectMode = mode;
        optContainer.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        if (!isSelectMode) {
            selectedImages = new ArrayList<YYChatGroupMedias.Media>();
        }
        switchMoreBtnState();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(LayoutInflater inflater, View root) {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.picture_listView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setEmptyView(root.findViewById(R.id.empty));
        // The upload view is hidden but still gets this fragment as listener, so onClick's upload
        // branch runs only if the view is shown again.
        root.findViewById(R.id.upload_pic).setVisibility(View.GONE);
        root.findViewById(R.id.upload_pic).setOnClickListener(this);

        optContainer = root.findViewById(R.id.more_op_panel);
        optSaveBtn = root.findViewById(R.id.save_btn);
        saveText = (TextView) root.findViewById(R.id.save_btn_text);
        optSaveBtn.setOnClickListener(this);
        optCollectBtn = root.findViewById(R.id.collect_btn);
        collectText = (TextView) root.findViewById(R.id.collect_btn_text);
        optCollectBtn.setOnClickListener(this);
        optShareBtn = root.findViewById(R.id.share_btn);
        shareText = (TextView) root.findViewById(R.id.share_btn_text);
        optShareBtn.setOnClickListener(this);
        // Hidden here, so processMultiImageShare runs only if this button is made visible and
        // clicked.
        optShareBtn.setVisibility(View.GONE);

        mAdapter = new PictureWallAdapter(getActivity());
        mAdapter.setSelectListener(this);
        listView.setAdapter(mAdapter);
        pullToRefreshListView.setOnRefreshListener(this);
        // Initial load: offset 0 with isfresh true replaces the adapter list, and no refresh view
        // is passed because no pull gesture started it.
        getdata(0, PAGE_SIZE, true, null);
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_CHANGE));
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        getFragmentActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Requires the fragment to have been created with arguments; getArguments() returns null
     * otherwise.
     */
    private String getChatgroupId() {
        return getArguments().getString("EXTRA_CHAT_GROUP_ID");
    }

    private String getChatgroupType() {
        return getArguments().getString("EXTRA_CHAT_GROUP_TYPE");
    }

    /**
     * s is the media offset, size the page length, isfresh chooses replace versus append, and
     * refreshView (nullable) is the pull view whose spinner is stopped when the request ends.
     */
    private void getdata(final int s, final int size, final boolean isfresh, final PullToRefreshBase<ListView> refreshView) {
        final YYIMCallBack callBack = new YYIMCallBack<YYChatGroupMedias>() {
            @Override
            public void onProgress(int progress, String msg) {
            }

            @Override
            public void onSuccess(YYChatGroupMedias result) {
                List<YYChatGroupMedias.Media> medias = result.getList();
                // 如果是上拉刷新操作，则将适配器中的最后一个条目中的图片列表插入
                List<YYChatGroupMedias.Media> medias1 = new ArrayList<YYChatGroupMedias.Media>();
                // Only when appending, the adapter's last row is taken so its images are regrouped
                // with the new page; a partly filled row of two images can then grow to four with
                // same-day images from the new page.
                final PictureWallEntity lastEntity = (mAdapter.getCount() > 0 && !isfresh) ? mAdapter.getList().get(mAdapter.getCount() - 1) : null;
                if (lastEntity != null) {
                    medias1.addAll(lastEntity.getMedia());
                }
                medias1.addAll(medias);
                List<PictureWallEntity> entityList = new ArrayList<PictureWallEntity>();
                // Number of images already in the current row; 0 means the next image opens a new
                // row.
                int temp = 0;
                List<YYChatGroupMedias.Media> firstTimeConfim = null;
                PictureWallEntity pe = null;
                // Example with day-1 images a,b,c,d,e and day-2 image f: a opens row 1, b-d join
                // it, e opens row 2 because temp reached 4, and f opens row 3 because its day
                // differs from e, giving [a,b,c,d],[e],[f].
                for (YYChatGroupMedias.Media m : medias1) {
                    if (temp == 0) {
                        firstTimeConfim = new ArrayList<YYChatGroupMedias.Media>();
                        pe = new PictureWallEntity(firstTimeConfim);
                        pe.setFirstTime(m.getTs());
                        entityList.add(pe);
                    } else {
                        //每个条目放4个元素，跨天时另起一个条目
                        int count = 4;
                        // firstTimeConfim.get(temp - 1) is the last image added to the current
                        // row, so a new row starts after four images or whenever the day changes.
                        if (temp == count || !IMHelper.isSameDayOfMillis(m.getTs(), firstTimeConfim.get(temp - 1).getTs())) {
                            temp = 0;
                            firstTimeConfim = new ArrayList<YYChatGroupMedias.Media>();
                            pe = new PictureWallEntity(firstTimeConfim);
                            pe.setFirstTime(m.getTs());
                            entityList.add(pe);
                        }
                    }
                    // firstTime is set only when a row opens, while lastTime is overwritten for
                    // each image, leaving the row's last timestamp.
                    pe.setLastTime(m.getTs());
                    firstTimeConfim.add(m);
                    temp++;
                }
                final List<PictureWallEntity> finEntityList = entityList;
                // Adapter changes are posted to the UI thread because the callback's thread is not
                // controlled here.
                getFragmentActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (isfresh) {
                            mAdapter.setList(finEntityList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // This removes the row whose images were merged into finEntityList
                            // above. Without it, those images would appear twice. If the list
                            // changed meanwhile, this page is dropped.
                            PictureWallEntity currentLast = mAdapter.getCount() > 0 ? mAdapter.getList().get(mAdapter.getCount() - 1) : null;
                            // Identity comparison against the row captured before the request;
                            // when the adapter was empty both sides are null, so the page is still
                            // added.
                            if (currentLast == lastEntity) {
                                // Guards the empty-adapter case, where lastEntity was null and
                                // there is no row to remove.
                                if (mAdapter.getCount() > 0) {
                                    mAdapter.getList().remove(mAdapter.getCount() - 1);
                                }
                                mAdapter.getList().addAll(finEntityList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // refreshView is null for the initial load and broadcast reloads, so there
                        // is no spinner to stop.
                        if (refreshView != null) {
                            refreshView.onRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                // On error the adapter keeps its current rows; only the pull spinner is stopped.
                getFragmentActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (refreshView != null) {
                            refreshView.onRefreshComplete();
                        }
                    }
                });
            }
        };
        // Requests image media only, starting at offset s; callBack handles both the success and
        // the error outcome.
        YYIMChatManager.getInstance().getChatMediasById(getChatgroupId(), getChatgroupType(), MediaType.image, s, size, callBack);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upload_pic) {
            Intent intent = new Intent(getActivity(), AlbumPhotoActivity.class);
            startActivityForResult(intent, REQUEST_IMAGE);
        } else if (v.getId() == R.id.save_btn) {
            processMultiImageSave();
        } else if (v.getId() == R.id.collect_btn) {
            processMultiImageCollect();
        } else if (v.getId() == R.id.share_btn) {
            processMultiImageShare();
        }
    }

    /**
     * EventBus invokes methods named onEventMainThread on the main thread; an event whose action
     * is 1 ends select mode.
     */
    public void onEventMainThread(ImEvent event) {
        if (event != null && event.getAction() == 1) {
            setSelectMode(false);
        }
    }

    private void registerEventBus() {
        // Registration is posted to the pool, so it completes some time after initView returns
        // rather than before.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            public void run() {
                EventBus.getDefault().register(PictureWallFragment.this);
            }
        });
    }

    /**
     * Downloads each selected original through Glide with a blocking get on a pool thread, wraps
     * each file in an outgoing message from the current user, then opens ShareActivity with the
     * list; an image whose download or build throws is left out of the list.
     */
    private void processMultiImageShare() {
        if (selectedImages.isEmpty()) {
            return;
        }
        // Snapshot so later selection changes on the UI thread do not affect the loop running on
        // the pool thread.
        final List<YYChatGroupMedias.Media> images = new ArrayList<YYChatGroupMedias.Media>(selectedImages);
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            public void run() {
                final List<YYMessage> messages = new ArrayList<YYMessage>();
                for (YYChatGroupMedias.Media media : images) {
                    try {
                        // 加载当前图片并且下载完成
                        File localFile = Glide.with(getActivity()).load(media.getAttachId()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        YYMessageContent content = new YYMessageContent(8);
                        content.setAttachId(media.getAttachId());
                        content.setFileName(media.getFileName());
                        content.setFileSize(media.getFileSize());
                        content.setFileExtension(media.getSuffix());
                        content.setLocalFilePath(localFile.getPath());
                        content.setLocalThumbPath(localFile.getPath());
                        // The local file path serves as both file and thumbnail path, so
                        // ShareActivity gets a ready local copy of each image.
                        messages.add(YYMessage.buildSendMessage(YYIMSessionManager.getInstance().getUserId(), content, "chat"));
                    } catch (Exception e) {
                    }
                }
                // The downloads can take long; a null activity here means the fragment has been
                // detached, and nothing is started.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(getActivity(), ShareActivity.class);
                            Bundle mBundle = new Bundle();
                            // The cast works because the list is an ArrayList, which implements
                            // Serializable.
                            mBundle.putSerializable("ONE_BY_ONE_MESSAGE_ENTITY_MARK", (Serializable) messages);
                            mBundle.putInt("SHARE_MARK", 1);
                            intent.putExtras(mBundle);
                            getActivity().startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理多图收藏
     * multi-image collection
     */
    private void processMultiImageCollect() {
        if (selectedImages.isEmpty()) {
            return;
        }
        // Only attach ids are sent to the favorites provider; the selection itself is not copied.
        List<String> attachIds = new ArrayList<String>();
        for (YYChatGroupMedias.Media media : selectedImages) {
            attachIds.add(media.getAttachId());
        }
        YYIMUIProviderHandler.getInstance().getEsnApieProvider().addFavorite(attachIds, new YYIMSimpleCallBack<BaseRespBean>() {
            @Override
            public void onSuccess(BaseRespBean retBean) {
                super.onSuccess(retBean);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Centered toast pushed down by the nav bar height; afterwards the
                            // host activity is told to leave select mode.
                            ToastUtil.showToast(getActivity(), getString(R.string.collect_success), Gravity.CENTER, 0, (int) getResources().getDimension(com.galnovex.sns.im.R.dimen.nav_height));
                            ((PictureWallActivity) getActivity()).onSelect(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理多图保存
     * multi-image saving
     */
    private void processMultiImageSave() {
        if (selectedImages.isEmpty()) {
            return;
        }
        final List<YYChatGroupMedias.Media> images = new ArrayList<YYChatGroupMedias.Media>(selectedImages);
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            public void run() {
                // Set by any single failure, so one bad image makes the whole batch report failure
                // even if others were saved.
                boolean failed = false;
                for (YYChatGroupMedias.Media media : images) {
                    try {
                        // 加载当前图片并且下载完成
                        File localFile = Glide.with(getActivity()).load(media.getAttachId()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        // Each file is downloaded first, so saveImage receives a local file rather
                        // than an attach id.
                        IMHelper.saveImage(getActivity(), localFile, false, false);
                    } catch (Exception e) {
                        failed = true;
                    }
                }
                final boolean saveFailed = failed;
                // This runs whether or not any image failed above; it reports the external
                // image path only when all were saved. onSelect(false) on the host activity then leaves select mode.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (saveFailed) {
                                com.galnovex.sns.im.util.common.ToastUtil.showShort(getActivity(), getString(R.string.save_fail));
                            } else {
                                com.galnovex.sns.im.util.common.ToastUtil.showShort(getActivity(), getString(R.string.im_image_save_path) + YMStorageUtil.getExternalImagePath());
                            }
                            ((PictureWallActivity) getActivity()).onSelect(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from offset 0 and replaces all rows, dropping any pages appended
        // earlier.
        getdata(0, PAGE_SIZE, true, refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The offset comes from the adapter's getImageCount; if it reports 20, the request asks
        // for up to 20 images starting at offset 20.
        getdata(mAdapter.getImageCount(), PAGE_SIZE, false, refreshView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            // Returns early when there is no result intent, so the extras reads below run only on
            // real data.
            if (data == null || "".equals(data))
                return;
            // 99: 拍照返回
            if (99 == resultCode) {
                // Camera result: a single file path is sent as a one-element array with its
                // original-size flag.
                boolean isOriginal = data.getBooleanExtra("IS_ORIGINAL", false);
                String cameraFilePath = data.getStringExtra("CAMERA_FILE_PATH");
                YYIMChatManager.getInstance().sendImageMessage(getChatgroupId(), new String[]{cameraFilePath}, getChatgroupType(), isOriginal);
            } else {
                // Album result: each selected item's media path is collected and all are sent in
                // one sendImageMessage call.
                ArrayList<YYMediaItem> photos = (ArrayList<YYMediaItem>) data.getSerializableExtra("ALBUM_PHOTOS");
                boolean isOrignal = data.getBooleanExtra("IS_ORIGANL", false);
                List<String> medias = new ArrayList<String>();
                for (YYMediaItem mediaItem : photos) {
                    medias.add(mediaItem.getMediaPath());
                }
                YYIMChatManager.getInstance().sendImageMessage(getChatgroupId(), medias.toArray(new String[medias.size()]), getChatgroupType(), isOrignal);
            }
        }
    }

    /**
     * 消息变化广播监听
     */
    private class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any message change reloads the first page with isfresh true, replacing the current
            // rows.
            if (YYIMDBNotifier.MESSAGE_CHANGE.equals(intent.getAction())) {
                getdata(0, PAGE_SIZE, true, null);
            }
        }
    }

    @Override
    public boolean isSelectMode() {
        return this.isSelectMode;
    }

    @Override
    public boolean onSelect(YYChatGroupMedias.Media media, boolean select) {
        if (!select) {
            for (int i = 0; i < selectedImages.size(); i++) {
                if (selectedImages.get(i).getAttachId().equals(media.getAttachId())) {
                    selectedImages.remove(i);
                    break;
                }
            }
        } else {
            // With nine already selected, a tenth shows the limit toast and leaves the list
            // unchanged.
            if (selectedImages.size() >= MAX_SELECT_IMAGE) {
                com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), "你最多只能选择" + MAX_SELECT_IMAGE + "张图片");
                return false;
            } else {
                selectedImages.add(media);
            }
        }
        switchMoreBtnState();
        return true;
    }

    private void switchMoreBtnState() {
        // Only the labels are toggled between gray and dark; the button listeners stay active,
        // which is why every action method first returns on an empty selection.
        if (selectedImages == null || selectedImages.size() <= 0) {
            collectText.setEnabled(false);
            collectText.setTextColor(getResources().getColor(R.color.color_ccc));
            saveText.setEnabled(false);
            saveText.setTextColor(getResources().getColor(R.color.color_ccc));
            shareText.setEnabled(false);
            shareText.setTextColor(getResources().getColor(R.color.color_ccc));
        } else {
            collectText.setEnabled(true);
            collectText.setTextColor(getResources().getColor(R.color.black_26));
            saveText.setEnabled(true);
            saveText.setTextColor(getResources().getColor(R.color.black_26));
            shareText.setEnabled(true);
            shareText.setTextColor(getResources().getColor(R.color.black_26));
        }
    }

    @Override
    public boolean isSelected(YYChatGroupMedias.Media media) {
        for (YYChatGroupMedias.Media m : selectedImages) {
            if (m.getAttachId().equals(media.getAttachId())) {
                return true;
            }
        }
        return false;
    }
}
