/*
 * Searches the user's favorites by typed keyword and by an optional type filter (link, image, file
 * or audio), showing pages of 15 in a pull-to-refresh list. Typing only shows a tappable search
 * prompt; the keyboard's search or Enter key, a tap on that prompt, or a type chip resets the page
 * to 1 and calls loadFavorites, which asks FavoriteManager for a page and merges the result on the
 * UI thread. The page counter, favType and the favorites list are shared by all these paths: a
 * refresh replaces the list and a pull-up load appends to it. After each successful load, missing
 * image, video-thumbnail and audio files are downloaded on a background pool, and the list is
 * redrawn as each download finishes.
 */
package com.selrivo.youpu.fav;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.fav.FavoriteManager.FavType;
import com.selrivo.youpu.fav.adapter.FavoriteAdapter;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.util.AudioPlayerManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSearchActivity extends MFragmentActivity2 implements PullToRefreshBase.OnRefreshListener2<ListView>, TextWatcher {

    private PullToRefreshListView listView;
    private EditText mEdtSearch;
    private View mDelBtn;
    private TextView cancel;

    private LinearLayout searchFeedLayout;
    private TextView searchFeedText;

    private View mEmptyView;
    private TextView mTVEmptyResult;
    private View mLLEmptyResultContainer;

    private FavoriteAdapter adapter;
    /**
     * Results gathered across pages; null until the first successful load, replaced on a refresh
     * and appended to on a load-more.
     */
    private List<YYFavoriteList.Favorite> favorites;

    private View searchLink;
    private View searchImage;
    private View searchAudio;
    private View searchFile;
    /**
     * With the value all and an empty keyword, loadFavorites sends no request at all.
     */
    private FavType favType = FavType.all;

    /**
     * Page number counted from 1. Pull-up increments it before the request, and a failed or
     * skipped load-more steps it back, so it stays at the last page actually loaded.
     */
    private int page = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favorite_search);

        mEdtSearch = (EditText) findViewById(R.id.chat_search_et);

        searchFeedLayout = (LinearLayout) findViewById(R.id.search_feed_ll);
        searchFeedText = (TextView) findViewById(R.id.search_feed_txt);

        listView = (PullToRefreshListView) findViewById(R.id.refresh_list);

        mDelBtn = findViewById(R.id.search_delete);
        cancel = (TextView) findViewById(R.id.cancel);
        mEmptyView = findViewById(R.id.empty);

        mLLEmptyResultContainer = findViewById(R.id.tv_empty_result_container);
        mTVEmptyResult = (TextView) findViewById(R.id.tv_empty_result);

        searchLink = findViewById(R.id.search_link);
        searchImage = findViewById(R.id.search_image);
        searchAudio = findViewById(R.id.search_audio);
        searchFile = findViewById(R.id.search_file);

        // The adapter starts with no data; updateData fills it after a load.
        adapter = new FavoriteAdapter(this, null);

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setEmptyView(mEmptyView);

        bindListeners();
    }

    private void bindListeners() {
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // keyEvent is null for soft-keyboard actions, so it is checked before reading the
                // key code.
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchFeedLayout.setVisibility(View.GONE);
                    // The assignment inside the argument resets the field to 1 and passes 1 as the
                    // page.
                    loadFavorites(page = 1, true);
                    // Returning true consumes the action, so the keyboard does not also handle it.
                    return true;
                }
                return false;
            }
        });
        mEdtSearch.addTextChangedListener(this);
        searchFeedLayout.setOnClickListener(clickListener);
        mDelBtn.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

        Editable etext = mEdtSearch.getText();
        // Puts the cursor at the end of any text already in the box.
        Selection.setSelection(etext, etext.length());

        mEdtSearch.requestFocus();
        searchLink.setOnClickListener(clickListener);
        searchImage.setOnClickListener(clickListener);
        searchFile.setOnClickListener(clickListener);
        searchAudio.setOnClickListener(clickListener);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        page = 1;
        loadFavorites(page, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Pre-increment: from page 2 this requests page 3; if that request fails or is skipped,
        // the field is stepped back to 2.
        loadFavorites(++page, false);
    }

    @Override
    protected void onPause() {
        // Stops playback and any row loading indicator once the screen leaves the foreground.
        AudioPlayerManager.getInstance().stop();
        if (adapter != null) {
            adapter.dismissLoading();
        }

        super.onPause();
    }

    /**
     * The parameter shadows the page field; callers set the field themselves, and the callbacks
     * below reach the field through the outer instance.
     */
    private void loadFavorites(int page, boolean isRefresh) {
        AudioPlayerManager.getInstance().stop();
        searchFeedLayout.setVisibility(View.GONE);
        Util.hideInputMethod(this);
        String key = mEdtSearch.getText().toString();
        // A request is made only when there is a keyword or a type filter. For example, an empty
        // keyword with favType image still sends a request with an empty key, while an empty
        // keyword with all just ends the pull animation.
        if (!TextUtils.isEmpty(key) || !favType.equals(FavoriteManager.FavType.all)) {
            // A load-more shows no dialog; the list's pull footer shows progress instead.
            if(isRefresh){
                showProgressDialog(R.string.loading);
            }
            FavoriteManager.getInstance().getFavoriteList(page, 15, key, favType, new YYIMSimpleCallBack() {
                @Override
                public void onSuccess(Object data) {
                    handleSearchResult((YYFavoriteList) data);
                }

                public void handleSearchResult(final YYFavoriteList list) {
                    super.onSuccess(list);
                    if(list != null && list.getData() != null){
                        // getFavoriteExtra is called on each item before the post to the UI
                        // thread, and its result is discarded here.
                        for (YYFavoriteList.Favorite favorite : list.getData()) {
                            favorite.getFavoriteExtra();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            if(list != null && list.getData() != null){
                                // With no earlier success, even a load-more starts a new list.
                                // Example: page 1 gives 15 items and page 2 gives 7, so the list
                                // holds 22.
                                if (isRefresh || favorites == null) {
                                    // The response's own list is kept and later appended to by
                                    // load-more.
                                    favorites = list.getData();
                                } else {
                                    favorites.addAll(list.getData());
                                }
                                if (adapter != null) {
                                    // The keyword is read again at display time, so it can differ
                                    // from the one sent if the user kept typing.
                                    String key = mEdtSearch.getText().toString();
                                    adapter.updateData(favorites, key);
                                    adapter.notifyDataSetChanged();
                                }
                                // Preloading covers the whole gathered list, not only the newly
                                // loaded page.
                                preloadFiles(favorites);
                            }
                            // Runs even when the response had no data, so the no-result message
                            // follows the adapter's count.
                            updateEmptyView();

                            if (listView != null) {
                                listView.onRefreshComplete();
                            }
                        }
                    });
                }

                @Override
                public void onError(int errCode, String msg) {
                    // A failure closes the dialog and ends the refresh; the shown list is kept.
                    super.onError(errCode, msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // Undoes the increment made in onPullUpToRefresh; a refresh leaves the
                            // page at 1.
                            if (!isRefresh) {
                                FavoriteSearchActivity.this.page--;
                            }
                            if (listView != null) {
                                listView.onRefreshComplete();
                            }
                        }
                    });
                }
            });
        } else {
            // A skipped load-more also undoes the increment, keeping the page at the last loaded
            // one.
            if (!isRefresh) {
                this.page--;
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }
    }

    private void preloadFiles(List<YYFavoriteList.Favorite> favorites) {
        // The snapshot is taken on the UI thread, so the background loop never iterates favorites
        // while a later load appends to it.
        final List<YYFavoriteList.Favorite> favoritesCopy = new ArrayList<>(favorites.size());
        if(favorites.size() > 0){
            for(YYFavoriteList.Favorite favorite : favorites){
                favoritesCopy.add(favorite);
            }
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if(favoritesCopy.size() > 0){
                    for (YYFavoriteList.Favorite favorite : favoritesCopy) {
                        // The type string is parsed to an int and compared with enum ordinals, so
                        // this matching depends on FavType's declaration order.
                        if(JUMPHelper.safeParseInt(favorite.getFavType()) == FavType.image.ordinal()){
                            // Image items without message content are skipped, because
                            // downloadResource reads the attachment id from that content.
                            if(favorite.getFavoriteExtra().getMessageContent() == null){
                                continue;
                            }
                            // Images preload the original file, videos only the thumbnail and
                            // audio the compressed form; each is downloaded only when the local
                            // path has no file.
                            String path = FavoriteManager.getInstance().getLocalFilePath(favorite, MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal());
                            if(!FileUtils.isFileExist(path)){
                                downloadResource(favorite, MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal());
                            }
                        }else if(JUMPHelper.safeParseInt(favorite.getFavType()) == FavType.video.ordinal()){
                            String path = FavoriteManager.getInstance().getLocalFilePath(favorite, MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal());
                            if(!FileUtils.isFileExist(path)){
                                downloadResource(favorite, MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal());
                            }
                        }else if(JUMPHelper.safeParseInt(favorite.getFavType()) == FavType.audio.ordinal()){
                            String path = FavoriteManager.getInstance().getLocalFilePath(favorite, MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal());
                            if(!FileUtils.isFileExist(path)){
                                downloadResource(favorite, MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * loadWhich is a DownloadMark ordinal that picks which variant of the attachment is fetched.
     */
    private void downloadResource(YYFavoriteList.Favorite favorite, int loadWhich){
        YYMessageContent content = favorite.getFavoriteExtra().getMessageContent();
        MessageResDownloadTask.getInstance().doDownLoad("", content.getAttachId(),
                content.getFileExtension(), FavoriteManager.getInstance().getMessageType(favorite), loadWhich,
                new ResHttpCallBack.ResDownloadCallBack() {
                    @Override
                    public void onProgress(int cur, int max) {

                    }

                    @Override
                    public void onSuccess(String data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The whole list is redrawn so rows can show the file that just
                                // arrived. Progress and failure are ignored; a failed file is
                                // tried again on a later load, since its existence is checked
                                // anew.
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Request request, Throwable throwable) {

                    }
                });
    }

    /**
     * The no-result message appears only for a real search (a keyword or a type filter); otherwise
     * the container is hidden and the list's general empty view applies.
     */
    protected void updateEmptyView() {
        String key = mEdtSearch.getText().toString();
        if (adapter.getCount() <= 0 && (!favType.equals(FavType.all) || !TextUtils.isEmpty(key))) {//搜索
            mLLEmptyResultContainer.setVisibility(View.VISIBLE);
            // The format argument is the label and the keyword joined, for example the image
            // label, a space, then "cat"; Html.fromHtml renders any markup in the string resource.
            mTVEmptyResult.setText(Html.fromHtml(
                    String.format(getString(R.string.feed_no_search_result), getSearchLabel() + mEdtSearch.getText().toString())));
        } else {
            mLLEmptyResultContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The delete button follows the same rule as afterTextChanged. Every caller passes link,
     * image, file or audio, so the page-1 reload at the end always sends a request.
     */
    private void setFavType(FavType type) {
        this.favType = type;
        if (TextUtils.isEmpty(mEdtSearch.getText().toString())
                && this.favType.equals(FavType.all)) {
            mDelBtn.setVisibility(View.GONE);
        } else {
            mDelBtn.setVisibility(View.VISIBLE);
        }

        if (type.equals(FavType.audio)) {
            mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.favorite_audio_text), null, null, null);
        } else if (type.equals(FavType.file)) {
            mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.favorite_file_text), null, null, null);
        } else if (type.equals(FavType.image)) {
            mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.favorite_image_text), null, null, null);
        } else if (type.equals(FavType.link)) {
            mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.favorite_link_text), null, null, null);
        } else {
            // Covers all and any other type, which get the plain search icon.
            mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ckp_icon_search), null, null, null);
        }
        page = 1;
        loadFavorites(1, true);
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                // favType is reset before setText, because setText fires afterTextChanged, which
                // hides the delete button only when the keyword is empty and the type is all.
                case R.id.search_delete:
                    favType = FavType.all;
                    mEdtSearch.setText("");
                    mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ckp_icon_search), null, null, null);
                    // With an empty keyword and type all, this hides the no-result message
                    // whatever the adapter still holds.
                    updateEmptyView();
                    AudioPlayerManager.getInstance().stop();
                    // The adapter is emptied directly without a request; the favorites field is
                    // left as is and the next refresh replaces it.
                    adapter.updateData(new ArrayList<YYFavoriteList.Favorite>(),"");
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.cancel:
                    onBackPressed();
                    break;
                case R.id.nav_left_bt:
                case R.id.nav_left_tv:
                    onBackPressed();
                    break;
                case R.id.search_feed_ll:
                    // Searches the current keyword from page 1, the same as pressing the
                    // keyboard's search key.
                    loadFavorites(page = 1, true);
                    searchFeedLayout.setVisibility(View.GONE);
                    break;
                case R.id.search_link:
                    setFavType(FavType.link);
                    break;
                case R.id.search_image:
                    setFavType(FavType.image);
                    break;
                case R.id.search_file:
                    setFavType(FavType.file);
                    break;
                case R.id.search_audio:
                    setFavType(FavType.audio);
                    break;
            }
        }
    };

    /**
     * Returns the label for the active filter, or an empty string for all and video. The space is
     * added only when both the label and the keyword are non-empty, so an empty keyword leaves no
     * trailing space.
     */
    public String getSearchLabel() {
        String label = "";
        if (favType.equals(FavType.audio)) {
            label = getString(R.string.favorite_search_audio);
        } else if (favType.equals(FavType.file)) {
            label = getString(R.string.favorite_search_file);
        } else if (favType.equals(FavType.image)) {
            label = getString(R.string.favorite_search_image);
        } else if (favType.equals(FavType.link)) {
            label = getString(R.string.favorite_search_link);
        }

        if (!TextUtils.isEmpty(mEdtSearch.getText().toString()) && !TextUtils.isEmpty(label)) {
            label += " ";
        }

        return label;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard after the base class has handled the back press.
        Util.hideInputMethod(this);
    }

    /**
     * The delete button shows whenever there is a keyword or filter to clear. A non-empty keyword
     * shows the prompt with the keyword in a second color but does not search; the old no-result
     * message is hidden because it refers to the previous search.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String key = mEdtSearch.getText().toString();
        if (TextUtils.isEmpty(key) && favType.equals(FavType.all)) {
            mDelBtn.setVisibility(View.GONE);
        } else {
            mDelBtn.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(key)) {
            searchFeedLayout.setVisibility(View.VISIBLE);
            mLLEmptyResultContainer.setVisibility(View.GONE);
            searchFeedText.setText(Html.fromHtml("<font color=\"#8899a6\">" + getString(R.string.favorite_search) + "</><font color=\"#0398bd\">" + key + "</>"));
        } else {
            searchFeedLayout.setVisibility(View.GONE);
            mLLEmptyResultContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; only afterTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Left empty as well; the state is updated in afterTextChanged once the edit is applied.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
