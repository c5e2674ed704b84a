/*
 * Shows one emoticon album, named by the album id passed in the intent: its banner, texts,
 * download state and a four-column grid of its emoticons. init reads the extras and calls
 * initData, which fetches the album detail, checks the local database to decide whether the album
 * counts as downloaded, and hands the result to fillView on the main thread. fillView stores the
 * album in mData, sets which of the add, added and dropped labels is visible, and, for an album
 * that can still be added, builds the download callbacks. Tapping Add passes those callbacks to
 * EmoticonManager, and they move the screen from progress bar to result. Long-pressing an emoticon
 * shows it in a shared popup window that closes when the press is released.
 */
package com.galnovex.sns.im.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.FileDownloadTask;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.WindowScreenUtils;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.data.EmojiBean;
import com.galnovex.sns.im.ui.emoji.data.EmoticonDataHandler;
import com.galnovex.sns.im.ui.emoji.data.EmoticonPageEntity;
import com.galnovex.sns.im.ui.emoji.emoticonsAdapter.EmoticonsAdapter;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonClickListener;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonDisplayListener;
import com.galnovex.sns.im.ui.emoji.interfaces.PageViewInstantiateListener;
import com.galnovex.sns.im.ui.emoji.view.EmojiPopUpWindow;
import com.galnovex.sns.im.ui.emoji.view.LongClickGridView;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.io.File;

public class EmoticonDetailActivity extends MFragmentActivity2 implements View.OnClickListener {


    private static final String TAG = "EmoticonDetailActivity";

    /**
     * Intent extra keys that the album list screen fills when it opens this screen.
     */
    public static final String EMOTICON_ALBUM_ID = "emoticon_album_id";
    public static final String EMOTICON_ALBUM_NAME = "emoticon_album_name";

    private String mAlbumId;
    private String mAlbumName;

    private TextView mEmoticonTitle;
    private TextView mEmoticonUseDate;
    private TextView mEmoticionDesc;
    private LongClickGridView mEmoticonGridView;
    private NavBar mNavBar;
    private ImageView mEmotionBanner;
    private TextView mAdd;
    private TextView mHasAdd;
    private TextView mDropd;
    private ProgressBar mProgress;
    private TextView mPressToShowBigImage;
    private TextView mCopyRight;
    private TextView mServiceNotification;
    private ScrollView mScrollContainer;
    private EmoticonsAdapter mAdapter;

    /**
     * Album shown on screen; it stays null until fillView runs, and the Add and service-notice
     * clicks do nothing while it is null.
     */
    private EmoticonSetEntity mData;


    /**
     * Number of grid columns, also the divisor used to work out how many grid lines the album
     * needs.
     */
    private final int COLUMN_COUNT = 4;

    @Override protected void init(Bundle saveInstanceState) {
        mAlbumId = getIntent().getExtras().getString(EMOTICON_ALBUM_ID);
        mAlbumName = getIntent().getExtras().getString(EMOTICON_ALBUM_NAME);
        setContentView(R.layout.activity_emoticon_set_detail);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);

        mEmoticonTitle = (TextView) findViewById(R.id.emotion_title);
        mEmoticonUseDate = (TextView) findViewById(R.id.emotion_use_date);
        mEmoticionDesc = (TextView) findViewById(R.id.emotion_desc);
        mEmoticonGridView = (LongClickGridView) findViewById(R.id.emoticon_gridview);
        mEmotionBanner = (ImageView) findViewById(R.id.emotion_banner);
        mAdd = (TextView) findViewById(R.id.add);
        mHasAdd = (TextView) findViewById(R.id.hasAdded);
        mDropd = (TextView) findViewById(R.id.hasDrop);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mPressToShowBigImage = (TextView) findViewById(R.id.presee_to_show_big);
        mCopyRight = (TextView) findViewById(R.id.copyright);
        mServiceNotification = (TextView) findViewById(R.id.service_notification);
        mScrollContainer = (ScrollView) findViewById(R.id.scroll_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEmotionBanner.getLayoutParams();
        // Banner height keeps a 375:188 width-to-height ratio, e.g. a 1080 px wide screen gives
        // 1080 * 188 / 375 = 541 px after integer division.
        layoutParams.height = WindowScreenUtils.getScreenSize(this).widthPixels * 188 / 375;
        mEmotionBanner.setLayoutParams(layoutParams);

        mServiceNotification.setOnClickListener(this);

        // Built before the grid's click and long-click handlers below, since both of them call
        // into it.
        emoticonClickListener = getCommonEmoticonClickListener();
        mEmoticonGridView.setClickListener(emoticonClickListener);
        mNavBar.setLeftDrawable(R.drawable.ckp_ic_return);
        mNavBar.getLeftBt().setOnClickListener(this);
        mEmoticonGridView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override public boolean onItemLongClick(AdapterView<?> adapterView,
                            View view, int i, long l) {
                        // Marks the grid as being in a long press, then hands the adapter item at
                        // index i to the shared listener, which shows the popup.
                        mEmoticonGridView.setLongClick(true);
                        emoticonClickListener.onEmoticonLongClick(mAdapter.getItem(i),
                                2, false, view);
                        return false;
                    }
                });
        // The name from the intent is shown straight away; fillView replaces it with the name from
        // the fetched album.
        if (!TextUtils.isEmpty(mAlbumName)) {
            mNavBar.setTitle(mAlbumName);
            mEmoticonTitle.setText(mAlbumName);
        }

        // Without an album id there is nothing to fetch, so the screen closes before any request
        // is made.
        if (TextUtils.isEmpty(mAlbumId)) {
            finish();
            return;
        }

        initData();
        // The dialog is dismissed in the posted runnable in initData; when no album comes back the
        // screen closes instead.
        showProgressDialog(R.string.waiting);
    }

    private void initData() {
        // The callback checks the local database before posting anything to the main thread, and
        // the views are only filled from the posted runnable.
        EmoticonDataHandler.getEmoticonSetDetail(new ICallback<EmoticonSetEntity>() {
            @Override
            public void onResult(EmoticonSetEntity data) {
                // No album came back: the user is told the network is unavailable and the screen
                // closes.
                if (data == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {

                        @Override public void run() {
                            ToastUtil.showShort(context, R.string.network_unavailable);
                            finish();
                        }
                    });
                    return;
                }
                // The album counts as downloaded only when the local database holds it and reports
                // it usable; a local record that isCouldUse rejects leaves it addable again.
                EmoticonSetEntity emoticonSetEntity = YYIMChatDBUtil.queryEmoticonSet(mAlbumId);
                if (emoticonSetEntity != null && emoticonSetEntity.isCouldUse()) {
                    data.setDownload(true);
                } else {
                    data.setDownload(false);
                }

                ESNBaseApplication.getMainHandler().post(new Runnable() {

                    @Override public void run() {
                        // The reply can arrive after the user has left the screen, so nothing is
                        // drawn on a finishing or destroyed activity.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (data != null) {
                            fillView(data);
                        }
                    }
                });
            }
        }, mAlbumId);
    }

    /**
     * Download callbacks are assigned only in fillView's enabled, permitted, not-downloaded
     * branch, and onClick hands them to EmoticonManager when Add is tapped.
     */
    private DownloadCallback onDownloadingListener;
    private com.galderel.http.download.listener.ProgressListener onDownloadProgressListener;

    /**
     * Fills every view from the fetched album, picks the action label, builds the download
     * callbacks when they are needed, and sets up the emoticon grid and its adapter.
     */
    private void fillView(final EmoticonSetEntity entity) {
        mData = entity;

        mNavBar.setTitle(entity.getName());

        mEmoticonTitle.setText(entity.getName());
        mEmoticonUseDate.setText(entity.getExtensionFiled());
        if (!TextUtils.isEmpty(entity.getCopyRight())) {
            mCopyRight.setText(entity.getCopyRight());
            mCopyRight.setVisibility(View.VISIBLE);
        }
        mServiceNotification.setVisibility(View.VISIBLE);
        mEmoticionDesc.setText(entity.getDescription());
        // The progress bar stays hidden until Add is tapped, and the download callbacks hide it
        // again.
        mProgress.setVisibility(View.GONE);
        mPressToShowBigImage.setVisibility(View.VISIBLE);
        Glide.with(context).load(entity.getBannerImage()).diskCacheStrategy(
                DiskCacheStrategy.SOURCE).into(mEmotionBanner);

        // Label choice: with no download permission all three are hidden; permitted but not
        // enabled shows the dropped label; enabled and permitted shows added when already
        // downloaded, otherwise the Add button.
        if (!entity.isEnable() || !entity.isDownloadPermission()) {
            if (!entity.isDownloadPermission()) {
                mAdd.setVisibility(View.GONE);
                mHasAdd.setVisibility(View.GONE);
                mDropd.setVisibility(View.GONE);
            } else {
                mAdd.setVisibility(View.GONE);
                mHasAdd.setVisibility(View.GONE);
                mDropd.setVisibility(View.VISIBLE);
            }
        } else {
            if (entity.isDownload()) {
                mAdd.setVisibility(View.GONE);
                mHasAdd.setVisibility(View.VISIBLE);
                mDropd.setVisibility(View.GONE);
            } else {
                mAdd.setVisibility(View.VISIBLE);
                mHasAdd.setVisibility(View.GONE);
                mDropd.setVisibility(View.GONE);

                onDownloadingListener = new DownloadCallback() {
                    @Override
                    public void onDownloadFailed(FileDownloadTask announceService,
                            int response, String errorMsg) {
                        // Download callbacks may fire off the main thread, so each one posts its
                        // view changes and skips them once the activity is finishing or destroyed.
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override public void run() {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                // On failure the Add button comes back so the user can start the
                                // download again, and a toast reports the error.
                                mAdd.setVisibility(View.VISIBLE);
                                mProgress.setVisibility(View.GONE);
                                ToastUtil.show(mHasAdd.getContext(), R.string.load_err_pls_reload,
                                        Toast.LENGTH_SHORT);
                            }
                        });
                    }

                    @Override
                    public void onDownloadSucc(FileDownloadTask announceService, File file) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override public void run() {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                // Add was already hidden by onClick, so success only has to swap
                                // the progress bar for the added label.
                                mHasAdd.setVisibility(View.VISIBLE);
                                mProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                };
                onDownloadProgressListener = new com.galderel.http.download.listener.ProgressListener() {
                    @Override
                    public void onProgressUpdate(DownLoadData startPos, FileDownloadTask announceService,
                            final long loadedSize, final long totalSize) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override public void run() {
                                // Float division keeps the fraction, e.g. 512 of 2048 bytes gives
                                // 0.25 * 100 = 25 percent, where integer division would give 0
                                // until the download is complete.
                                int progress = (int) ((loadedSize / (float) totalSize) * 100);
                                mProgress.setProgress(progress);
                            }
                        });
                    }
                };
            }
        }

        // Attached in every state; onClick returns early only while mData is null, and a hidden
        // button cannot be tapped.
        mAdd.setOnClickListener(this);
        // Grid layout: columns stretch to share the width, the cache hint and selector are
        // transparent so taps leave no highlight, and the scroll bar is off.
        mEmoticonGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mEmoticonGridView.setCacheColorHint(0x00000000);
        mEmoticonGridView.setSelector(new ColorDrawable(0));
        mEmoticonGridView.setVerticalScrollBarEnabled(false);
        mEmoticonGridView.setNumColumns(COLUMN_COUNT);

        // Page-view binder for EmojiBean items drawn from local drawable resources; its click
        // handler is empty and its long-click handler returns false, leaving the long press
        // unconsumed.
        PageViewInstantiateListener<EmoticonPageEntity> pageViewInstantiateListener =
                EmoticonDataHandler.getDefaultEmoticonPageViewInstantiateItem(new EmoticonDisplayListener<Object>() {

                    @Override public void onBindView(final int i, ViewGroup viewGroup,
                            EmoticonsAdapter.ViewHolder viewHolder, Object o,
                            boolean isDel) {
                        final EmojiBean emojiBean = (EmojiBean) o;
                        // A null bean is only bound when it stands in the delete slot, which shows
                        // the emoji_back image.
                        if (emojiBean == null && !isDel) {
                            return;
                        }
                        viewHolder.lyRootView.setBackgroundResource(R.drawable.im_bg_transparent);
                        if (isDel) {
                            viewHolder.ivEmoticon.setImageResource(R.drawable.emoji_back);
                        } else {
                            viewHolder.ivEmoticon.setImageResource(emojiBean.icon);

                        }
                        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {

                            }
                        });

                        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override public boolean onLongClick(View v) {
                                return false;
                            }
                        });
                    }

                });

        // Binder set on the adapter below: it loads each emoticon icon from its URI through Glide;
        // its click and long-click handlers only log, and the long click returns false, leaving
        // the press unconsumed.
        EmoticonDisplayListener<Object> emoticonDisplayListener = new EmoticonDisplayListener<Object>() {
            @Override public void onBindView(int i, ViewGroup viewGroup, EmoticonsAdapter.ViewHolder viewHolder, final Object o,
                    boolean isDel) {
                final EmoticonEntity emoticonBean = (EmoticonEntity) o;
                // Same rule as the binder above: a null item is bound only in the delete slot.
                if (emoticonBean == null && !isDel) {
                    return;
                }
                viewHolder.lyRootView.setBackgroundResource(R.drawable.im_bg_transparent);
                if (isDel) {
                    viewHolder.ivEmoticon.setImageResource(R.drawable.emoji_back);
                } else {
                    Glide.with(viewGroup.getContext()).load(emoticonBean.getIconUri()).diskCacheStrategy(
                            DiskCacheStrategy.SOURCE).into(viewHolder.ivEmoticon);
                }
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        YYIMLogger.d(TAG, "item view clicked");
                    }
                });

                viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        YYIMLogger.d(TAG, "item view long clicked");
                        return false;
                    }
                });
            }
        };

        EmoticonPageEntity mEmoticonPageEntity = packData(entity);
        mEmoticonPageEntity.setIPageViewInstantiateItem(pageViewInstantiateListener);
        mEmoticonPageEntity.setRow(COLUMN_COUNT);
        // Rows and lines as in packData, e.g. 10 emoticons in 4 columns need ceil(10 / 4.0) = 3
        // lines.
        mEmoticonPageEntity.setLine((int) Math.ceil(entity.getEmoticonList().size() / (float) COLUMN_COUNT));

        // The adapter shares the click listener used by the grid's long press, so the popup
        // behaves the same whichever path reaches it.
        mAdapter = new EmoticonsAdapter<>(this, mEmoticonPageEntity, emoticonClickListener);
        mAdapter.setItemHeight(getResources().getDimensionPixelOffset(R.dimen.dimen_64));
        mAdapter.setOnDisPlayListener(emoticonDisplayListener);
        mEmoticonGridView.setAdapter(mAdapter);
        // Posted so it runs after the current message, which applies the scroll to the top after
        // the content set above instead of before it.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override public void run() {
                mScrollContainer.scrollTo(0, 0);
            }
        });
    }

    private EmoticonClickListener emoticonClickListener;

    /**
     * Shared click listener: a single tap does nothing; a long press on a non-null item creates
     * the popup on first use and shows the item in it, anchored at the pressed view; releasing the
     * press dismisses the popup. Both long-click methods return true.
     */
    public EmoticonClickListener getCommonEmoticonClickListener() {

        return new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDel) {

            }

            @Override public boolean onEmoticonLongClick(Object o, int actionType,
                    boolean isDel, View view) {
                if (o != null && view != null) {

                    if (mPopUpWindow == null) {
                        mPopUpWindow = new EmojiPopUpWindow(view.getContext());
                    }

                    mPopUpWindow.show(view, o, true);
                }

                return true;
            }

            @Override public void onEmoticonClickUp() {
                if (mPopUpWindow != null) {
                    mPopUpWindow.dismiss();
                }
            }

            @Override public boolean onPopUpEmoticonLongClick(Object o, int i, boolean b, View view) {
                return true;
            }
        };
    }


    /**
     * Popup used to preview an emoticon; created on the first long press and reused for every
     * later one.
     */
    private EmojiPopUpWindow mPopUpWindow;


    /**
     * Wraps the album's emoticon list in a single page with the delete button hidden, e.g. 9
     * emoticons in 4 columns need ceil(9 / 4.0) = 3 lines.
     */
    private EmoticonPageEntity packData(EmoticonSetEntity entity) {
        EmoticonPageEntity emoticonPageEntity = new EmoticonPageEntity();
        // set delbtn
        emoticonPageEntity.setDelBtnStatus(EmoticonPageEntity.DelBtnStatus.GONE);
        emoticonPageEntity.setRow(COLUMN_COUNT);
        emoticonPageEntity
                .setLine((int) Math.ceil(entity.getEmoticonList().size() / (float) COLUMN_COUNT));
        emoticonPageEntity.setEmoticonList(entity.getEmoticonList());

        return emoticonPageEntity;
    }


    @Override public void onClick(final View v) {
        if (v.getId() == R.id.nav_left_bt || v.getId() == R.id.nav_left_bt_tv) {
            finish();
        } else if (v.getId() == R.id.add) {
            // The album detail has not arrived yet, so there is no album id to download.
            if (mData == null) {
                return;
            }
            // Add is swapped for the progress bar before the download starts; the failure callback
            // brings Add back and the success callback shows the added label.
            mAdd.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            EmoticonManager.getInstance()
                    .beginDownLoadEmoticonSet(mData.getAlbumId(), onDownloadingListener,
                        onDownloadProgressListener);
        } else if (v.getId() == R.id.service_notification) {
            // The album's declaration is opened as a web page titled "service notification", only
            // once the album has loaded and only when the declaration is non-empty.
            if (mData != null && !TextUtils.isEmpty(mData.getDeclaration())) {
                YYIMUIProviderHandler.getInstance()
                        .getEsnPageProvider()
                        .viewEsnWebPage(context, mData.getDeclaration(), getString(R.string.service_notification));
            }
        }
    }

}
