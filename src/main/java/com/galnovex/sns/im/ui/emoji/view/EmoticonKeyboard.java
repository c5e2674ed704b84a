/*
 * A panel that hosts the emoticon picker: a pager, a page indicator and a toolbar, all inflated
 * from one layout and linked together in init. initData must run before update does anything.
 * initData adds the fixed "add" toolbar button, builds every page set through updateEmoticonList
 * and restores the last album shown. One click listener from getCommonEmoticonClickListener serves
 * all page sets. It forwards selections and backspace to the EventListener, opens activities for
 * the favourites add tile, and shows an EmojiPopUpWindow preview on long press. The static album
 * id and page position are shared by all instances, so a newly built keyboard reopens on the page
 * the last one showed.
 */
package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.EmoticonCouldDownloadListActivity;
import com.galnovex.sns.im.activity.FavouriteEmoticonActivity;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.data.EmojiBean;
import com.galnovex.sns.im.ui.emoji.data.EmoticonDataHandler;
import com.galnovex.sns.im.ui.emoji.data.EmoticonPageEntity;
import com.galnovex.sns.im.ui.emoji.data.EmoticonPageSetEntity;
import com.galnovex.sns.im.ui.emoji.data.PageSetEntity;
import com.galnovex.sns.im.ui.emoji.emoticonsAdapter.BigEmoticonsAdapter;
import com.galnovex.sns.im.ui.emoji.emoticonsAdapter.BigEmoticonsAndTitleAdapter;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonClickListener;
import com.galnovex.sns.im.ui.emoji.interfaces.PageViewInstantiateListener;
import com.galnovex.sns.im.ui.emoji.util.EmoticonConstant;

import java.util.ArrayList;

/**
 * 表情键盘
 */
public class EmoticonKeyboard extends FrameLayout implements
        EmoticonsToolBarView.OnToolBarItemClickListener,
        EmoticonsViewPager.OnEmoticonsPageViewListener {
    private static final String TAG = "EmoticonKeyboard";
    private EmoticonsToolBarView emoticonsToolBarView;
    private EmoticonsIndicatorView emoticonsIndicatorView;
    private EmoticonsViewPager emoticonsViewPager;
    private EventListener mListener;//事件监听器
    /**
     * Static, so it is shared by every keyboard instance; saveemoticonLocation writes it after
     * each page move and initData reads it.
     */
    private static int mPagePosition;//色板位置索引
    /**
     * Empty means no position has been saved yet, and initData then skips moveTo.
     */
    private static String mAlbumID = "";//色板ID

    /**
     * Created on the first long press and then reused for every later preview.
     */
    private EmojiPopUpWindow mPopUpWindow;
    private boolean mShowPopUpWindow = false;
    /**
     * Set by initData; until then update() returns at once.
     */
    private boolean mInit = false;

    public EmoticonKeyboard(Context context) {
        super(context);
        init();
    }

    public EmoticonKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * 初始化布局
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.view_func_emoticon, null);
        addView(layout);

        emoticonsViewPager = (EmoticonsViewPager) findViewById(R.id.view_epv);
        emoticonsIndicatorView = (EmoticonsIndicatorView) findViewById(R.id.view_eiv);
        emoticonsToolBarView = (EmoticonsToolBarView) findViewById(R.id.view_etv);
        // The pager reports set changes and page moves back through emoticonSetChanged, playTo and
        // playBy.
        emoticonsViewPager.setOnIndicatorListener(this);

        emoticonsToolBarView.setOnToolBarItemClickListener(this);
    }

    public boolean isInitalized() {
        return mInit;
    }

    /**
     * 获取色板数据
     */
    public void initData() {
        // Set before the rebuild so that isInitalized() reports true from this point on.
        mInit = true;
        emoticonsToolBarView.addFixedToolItemView(
                false, R.drawable.emotion_add, null, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), EmoticonCouldDownloadListActivity.class);
                        getContext().startActivity(intent);
                    }
                });
        //更新视图
        String albumID = mAlbumID;
        // The saved location is copied first, because playTo and playBy overwrite the static
        // fields whenever the pager reports a move.
        int position = mPagePosition;
        updateEmoticonList();
        // The pager is moved only when a location has been saved.
        if (!TextUtils.isEmpty(albumID)) {
            emoticonsViewPager.moveTo(albumID, position);
        }
    }

    private void updateEmoticonList() {
        final EmoticonClickListener allEmoticonCommonClickListener =
                getCommonEmoticonClickListener();

        PageSetAdapter pageSetAdapter = new PageSetAdapter();

        //动态设置每行多少个表情
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int leftRightPadding = getResources().getDimensionPixelOffset(R.dimen.dimen_12);
        int emojiW =  getResources().getDimensionPixelOffset(R.dimen.dimen_42);
        int emoticonW =  getResources().getDimensionPixelOffset(R.dimen.dimen_74);
        // Columns are ceil((screenWidth - 2 * padding) / cellWidth); for example (1080 - 72) / 126
        // = 8.0 gives 8, and 7.9 would also give 8. Both counts are written to static fields
        // before any page set below is built.
        EmoticonConstant.EMOJI_COLUMN_COUNT = (int)(Math.ceil(((screenWidth-2f*leftRightPadding)/(float)emojiW)));
        EmoticonConstant.EMOTICON_COLUMN_COUNT = (int)(Math.ceil(((screenWidth-2f*leftRightPadding)/(float)emoticonW)));

        PageSetEntity emojiDefaultemoticonPageSetEntity
                = EmoticonDataHandler.getEmojiPageSetEntity(allEmoticonCommonClickListener);
        // Page sets are added in a fixed order: the built-in emoji set first, then favourites,
        // then each set in use from EmoticonManager.
        pageSetAdapter.add(emojiDefaultemoticonPageSetEntity);

        //PageViewInstantiateListener<EmoticonPageEntity>   获取一个PageViewEntity
        PageViewInstantiateListener<EmoticonPageEntity>pageViewInstantiateItem1 = EmoticonDataHandler.getEmoticonPageViewInstantiateItem(
                BigEmoticonsAndTitleAdapter.class, allEmoticonCommonClickListener);

        // Favourites use the plain image page, while the sets in use get the page with titles;
        // both pages report to the same listener.
        PageViewInstantiateListener pageViewInstantiateItem3 = EmoticonDataHandler.getEmoticonPageViewInstantiateItem(
                BigEmoticonsAdapter.class, allEmoticonCommonClickListener);

        // emoticonFavourite
        PageSetEntity emoticonFavouritePageSetEntity
                = EmoticonDataHandler.getFavouritePageSetEntity(pageViewInstantiateItem3);
        pageSetAdapter.add(emoticonFavouritePageSetEntity);

        for (EmoticonPageSetEntity usingEmotionSet : EmoticonManager.getInstance()
                .getUsingEmotionSet(pageViewInstantiateItem1)) {
            pageSetAdapter.add(usingEmotionSet);
        }

        // The pager also gets the shared listener, so it reaches the same handlers as the page
        // cells.
        emoticonsViewPager.setClickListener(allEmoticonCommonClickListener);

        // setAdapter builds one toolbar button per page set and passes the adapter on to the
        // pager.
        setAdapter(pageSetAdapter);
    }

    /**
     * Rebuilds all page sets while keeping the album and page currently on screen, for example
     * after sets are added or removed.
     */
    public void update() {
        if (!isInitalized())return;

        // The position is read before the rebuild, because setAdapter replaces the pager's
        // content.
        String currentAlbumid = emoticonsViewPager.getCurrentAlbumId();//记录当前显示的表情信息
        int currentPosition = emoticonsViewPager.getCurrentAlbumPosition();
        updateEmoticonList();
        emoticonsViewPager.moveTo(currentAlbumid, currentPosition);
    }

    /**
     * 表情通用点击监听
     */
    public EmoticonClickListener getCommonEmoticonClickListener() {

        // Each call returns a new listener with its own lastPressedImage. updateEmoticonList makes
        // one per rebuild and shares it across all page sets, so only one cell is ever highlighted
        // at a time.
        return new EmoticonClickListener() {
            private ImageView lastPressedImage;

            @Override
            public void onEmoticonClick(Object emoticon, int actionType, boolean isDelBtn) {
                // The delete button calls onBackspace on mListener without a null check, so
                // setEventListener must be called before the keyboard is used.
                if (isDelBtn) {
                    YYIMLogger.e(TAG,"del btn click");
                    mListener.onBackspace();
                } else {
                    if (emoticon == null) {
                        return;
                    }
                    // Action type 1 handles both emoji, which are passed on as their text, and
                    // entities; type 2 handles only entities.
                    if (actionType == 1) {
                        if (emoticon instanceof EmojiBean) {
                            String content = ((EmojiBean) emoticon).emoji;
                            if(mListener!=null){
                                mListener.onEmojiSelected(content);
                            }
                        } else if (emoticon instanceof EmoticonEntity) {
                            mListener.onEmoticonSelected((EmoticonEntity)emoticon);
                        }
                    } else if (actionType == 2) {
                        if (emoticon instanceof EmoticonEntity) {
                            EmoticonEntity emoticonEntity = (EmoticonEntity) emoticon;
                            // The entity with this id is the favourites add tile; it opens
                            // FavouriteEmoticonActivity and is never passed to the listener as a
                            // selection.
                            if (TextUtils.equals(emoticonEntity.getId(), "emoticon_favourite_add_id")) {
                                Intent intent = new Intent(getContext(), FavouriteEmoticonActivity.class);
                                getContext().startActivity(intent);
                                return;
                            }
                            mListener.onEmoticonSelected((EmoticonEntity)emoticon);
                        }
                    }
                }
            }

            @Override
            public boolean onPopUpEmoticonLongClick(Object emoticon, int actionType, boolean isDelBtn, View clickView) {
                // Stops the pager from swiping while the finger stays down for the preview.
                emoticonsViewPager.setScrollable(false);
                if(emoticon instanceof EmoticonEntity) {
                    if (TextUtils.equals(((EmoticonEntity) emoticon).getId(), "emoticon_favourite_add_id")) {
                        Intent intent = new Intent(getContext(), FavouriteEmoticonActivity.class);
                        getContext().startActivity(intent);
                        // Returns false for the add tile after opening the activity; every other
                        // case is handed to onEmoticonLongClick and returns true.
                        return false;
                    }
                }

                onEmoticonLongClick(emoticon, actionType, isDelBtn, clickView);
                return true;
            }

            @Override
            public boolean onEmoticonLongClick(Object emoticon, int actionType, boolean isDelBtn, View clickView) {

                // Returns true even when there is nothing to preview, so the press is still
                // consumed.
                if (emoticon == null || clickView == null) {
                    // 在空白按钮上长按或者非点击到按钮， 不处理直接返回
                    return true;
                }
                if(emoticon instanceof EmoticonEntity) {
                    if (TextUtils.equals(((EmoticonEntity) emoticon).getId(), "emoticon_favourite_add_id")) {
                        return true;
                    }
                }
                // Moves the pressed highlight from the previously pressed cell to the current one.
                if(lastPressedImage != null) {
                    lastPressedImage.setPressed(false);
                }
                lastPressedImage = (ImageView) clickView.findViewById(R.id.iv_emoticon);
                if(lastPressedImage != null) {
                    lastPressedImage.setPressed(true);
                }

                if(mPopUpWindow == null) {
                    mPopUpWindow = new EmojiPopUpWindow(clickView.getContext());
                }
                // Emoji get the small bubble (isMix false) and any other object gets the big one.
                if (emoticon instanceof EmojiBean) {
                    mPopUpWindow.show(clickView, emoticon, false);
                } else {
                    mPopUpWindow.show(clickView, emoticon, true);
                }
                return true;
            }

            @Override
            public void onEmoticonClickUp() {
                // On release the preview closes and the highlight is cleared, so the next long
                // press starts fresh.
                if(mPopUpWindow != null) {
                    mPopUpWindow.dismiss();
                }
                if(lastPressedImage != null) {
                    lastPressedImage.setPressed(false);
                    lastPressedImage = null;
                }
            }
        };
    }

    /**
     * 表情集改变
     */
    @Override
    public void emoticonSetChanged(PageSetEntity pageSetEntity) {
        // Highlights the toolbar button whose uuid matches the set now shown.
        emoticonsToolBarView.setToolBtnSelect(pageSetEntity.getUuid());
    }

    /**
     * 页面正移动显示
     */
    @Override
    public void playTo(int position, PageSetEntity pageSetEntity) {
        emoticonsIndicatorView.playTo(position, pageSetEntity);
        // Both move callbacks save the location, so the static fields always hold the last page
        // reported.
        saveemoticonLocation();
    }


    /**
     * 页面移动已经完毕
     */
    @Override
    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        emoticonsIndicatorView.playBy(oldPosition, newPosition, pageSetEntity);
        saveemoticonLocation();
    }

    /**
     * Reads the current album and page back from the pager into the shared static fields.
     */
    private void saveemoticonLocation() {//记住当前使用位置
        mAlbumID = emoticonsViewPager.getCurrentAlbumId();
        mPagePosition = emoticonsViewPager.getCurrentAlbumPosition();
    }

    /**
     * 表情栏操作事件
     */
    @Override
    public void onToolBarItemClick(PageSetEntity pageSetEntity, boolean isTemComm) {
        emoticonsViewPager.setCurrentPageSet(pageSetEntity, isTemComm);
    }

    /**
     * Removes the existing toolbar items and adds one per page set in list order. A null adapter
     * leaves the toolbar empty and is still passed to the pager.
     */
    public void setAdapter(PageSetAdapter adapter) {
        //设置表情操作按钮
        emoticonsToolBarView.clearAllItemView();
        if (adapter != null) {
            ArrayList<PageSetEntity> pageSetEntities = adapter.getPageSetEntityList();
            if (pageSetEntities != null) {
                for (PageSetEntity pageSetEntity : pageSetEntities) {
                    emoticonsToolBarView.addToolItemView(pageSetEntity);
                }
            }
        }
        //设置表情
        emoticonsViewPager.setAdapter(adapter);
    }
}
