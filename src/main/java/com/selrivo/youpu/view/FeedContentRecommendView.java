/*
 * Shows one recommended feed item: a header, the parsed text with tappable spans, a grid of up to
 * four preview images, and share, like and reply counters. After the constructor inflates the
 * layout, setFeed binds a FeedData into every child view, and the grid's column count is chosen
 * only once it has been laid out. Share, like and reply taps all go through one click listener to
 * the FeedActionListener set with setOnFeedClickedListener. A like tap sends an async API call
 * guarded by likePendingFeed; on success it flips the like state, adjusts the count, refreshes the
 * views if that feed is still bound, and saves the new values through FeedInfo.
 */
package com.selrivo.youpu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.FeedListAdapter;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.RectImageView;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FeedContentRecommendView extends RelativeLayout {

    private TextView contentView;
    private GridView imageGrid;
    private FeedContentHeadView headView;
    private TextView shareCountView;
    private ImageView likeIcon;
    private TextView likeCountView;
    private TextView replyCountView;
    private LinearLayout likeContainer;
    private Context context;
    private ImageGridAdapter2 imageAdapter;
    private FeedData feed;
    /**
     * Feed whose like request is in flight, compared by reference. A second tap on the same feed
     * is ignored until the response clears this field.
     */
    private FeedData likePendingFeed;
    private FeedListAdapter.FeedActionListener feedClickListener;

    /**
     * The header gets the same listener. With a null listener, share and reply taps do nothing,
     * but a like tap still sends its request.
     */
    public void setOnFeedClickedListener(FeedListAdapter.FeedActionListener feedClickListener) {
        this.headView.setOnFeedClickedListener(feedClickListener);
        this.feedClickListener = feedClickListener;
    }

    public FeedContentRecommendView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Share, like and reply views are null-checked here and in setFeed, so the layout may leave
     * any of them out.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.feed_content_recommend, this, true);
        contentView = (TextView) findViewById(R.id.tv_content);
        imageGrid = (GridView) findViewById(R.id.gv_vote_img);
        headView = (FeedContentHeadView) findViewById(R.id.fh_head);
        shareCountView = (TextView) findViewById(R.id.feed_share_count_tv);
        if (shareCountView != null) {
            shareCountView.setOnClickListener(clickListener);
        }
        likeContainer = (LinearLayout) findViewById(R.id.feed_like_container);
        if (likeContainer != null) {
            likeContainer.setOnClickListener(clickListener);
        }
        likeIcon = (ImageView) findViewById(R.id.feed_like_iv);
        likeCountView = (TextView) findViewById(R.id.feed_like_count_tv);
        replyCountView = (TextView) findViewById(R.id.feed_reply_count_tv);
        if (replyCountView != null) {
            replyCountView.setOnClickListener(clickListener);
        }
    }

    public void setFeed(FeedData feed) {
        this.feed = feed;
        headView.setFeed(feed);

        // A new adapter is made on every bind, so no image list carries over from the previously
        // bound feed.
        imageAdapter = new ImageGridAdapter2();
        final List<MemailFile> images = feed.getFiles().getImage();
        imageAdapter.setImages(images);
        imageGrid.setAdapter(imageAdapter);
        // Posted so that it runs after layout, when getWidth returns the real width. Example:
        // width 600 px at density 2 gives spacing 6 px, so each of the two columns is (600 - 6) /
        // 2 = 297 px.
        imageGrid.post(new Runnable() {
            @Override
            public void run() {
                int gridWidth = imageGrid.getWidth();
                // Matches getCount in the adapter: fewer than four images means one full-width
                // image, otherwise a 2x2 grid.
                if (images.size() < 4) {
                    imageGrid.setColumnWidth(gridWidth);
                    imageGrid.setNumColumns(1);

                } else {
                    int spacing = DensityUtils.dipTopx(getContext(), 3);
                    int itemWidth = (gridWidth - spacing) / 2;
                    imageGrid.setColumnWidth(itemWidth);
                    imageGrid.setNumColumns(2);
                }
            }
        });

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on an image is forwarded to this view's own click handling, so it acts
                // like a tap on the whole item.
                performClick();
            }
        });

        final StringBuffer sb = new StringBuffer();
        String temp = feed.getContent();
        sb.append(temp);
        // The parsed result is set as SPANNABLE so its click spans stay live. The touch listener
        // below dispatches those clicks, and the TextView has no movement method of its own.
        CharSequence ss = ContentParser.getInstance().parsorContent(sb.toString(), getContext(), true, new ContentParser.AtOnTextClcikedListener(), new FeedContentView.TopicClickListener(), new ContentParser.RULClickedListener());
        contentView.setText(ss, TextView.BufferType.SPANNABLE);
        contentView.setOnTouchListener(new ClickableSpanTouchListener());

        if (shareCountView != null) {
            // A count of zero or less shows the label text instead. For example, 0 shows the
            // feed_share string and 12 shows "12". The like and reply counters follow the same
            // rule.
            if (feed.getSNum() <= 0) {
                shareCountView.setText(getResources().getString(R.string.feed_share));
            } else {
                shareCountView.setText(String.valueOf(feed.getSNum()));
            }
        }

        if (likeCountView != null) {
            if (feed.getLikeNum() <= 0) {
                likeCountView.setText(getResources().getString(R.string.like));
            } else {
                likeCountView.setText(String.valueOf(feed.getLikeNum()));
            }
        }

        if (replyCountView != null) {
            if (feed.getReplyNum() <= 0) {
                replyCountView.setText(getResources().getString(R.string.feed_reply));
            } else {
                replyCountView.setText(String.valueOf(feed.getReplyNum()));
            }
        }

        if (likeIcon != null) {
            // Liked feeds get the skin's main color and the highlighted icon. Otherwise the count
            // gets the segment_title color and the plain icon.
            if (feed.isLike()) {
                if (likeCountView != null) {
                    SkinManager.getInstance().applyColorToView(likeCountView, SkinColor.MAIN_COLOR);
                }
                likeIcon.setImageResource(R.drawable.feed_like_highlight);
            } else {
                if (likeCountView != null) {
                    likeCountView.setTextColor(getResources().getColor(R.color.segment_title));
                }
                likeIcon.setImageResource(R.drawable.feed_like);
            }
        }

    }

    /**
     * Handles only DOWN and UP. It returns true when the touch lands on a ClickableSpan, so the
     * event is consumed there, and it fires onClick only on UP. MOVE, CANCEL and touches off any
     * span return false.
     */
    public static class ClickableSpanTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
            ClickableSpan[] spans = null;

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                if (tv.getLayout() == null) {
                    return false;
                }

                // Maps view coordinates into the text layout's space. Example: touch x 50, left
                // padding 10, scrollX 0 gives layout x 40.
                x -= tv.getTotalPaddingLeft();
                y -= tv.getTotalPaddingTop();

                x += tv.getScrollX();
                y += tv.getScrollY();

                Layout layout = tv.getLayout();
                int line = layout.getLineForVertical(y);
                // The line comes from y, then the nearest character offset on that line comes from
                // x. getSpans(off, off) returns the spans covering that offset.
                int off = layout.getOffsetForHorizontal(line, x);

                spans = stext.getSpans(off, off, ClickableSpan.class);

                // When spans overlap, only the first returned span is clicked.
                if (spans.length != 0) {
                    ret = true;

                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(tv);
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Every getView call builds a new RectImageView and ignores convertView. Each cell loads the
     * file's preview through ImageLoader.
     */
    class ImageGridAdapter2 extends BaseAdapter {
        private List<MemailFile> images;
        private final DisplayImageOptions displayOptions;

        public ImageGridAdapter2() {
            // Display options are built once per adapter, using the ad_bg drawable and a 4 dp
            // value converted to pixels.
            displayOptions = ImageLoaderUtil.getSquareRoundedDisplayImageOptions(com.galnovex.chaoke.base.esn.R.drawable.ad_bg, com.galnovex.chaoke.base.esn.util.DensityUtils.dipTopx(context, 4.0F));
        }

        public void setImages(List<MemailFile> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // Only two layouts exist. Fewer than 4 images shows just the first one, and 4 or more
            // shows the first four. Any images beyond four are never shown. No images shows none.
            return images.isEmpty() ? 0 : images.size() < 4 ? 1 : 4;
        }

        @Override
        public Object getItem(int position) {
            // Positions stay below getCount, which never exceeds the list size, so the index is
            // valid.
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemailFile feedImage = (MemailFile) getItem(position);
            RectImageView imageView = new RectImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(feedImage.getPreview(), imageView, displayOptions);
            return imageView;
        }
    }


    /**
     * One listener for the share, like and reply views, told apart by view id.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.feed_share_count_tv) {
                // A feed with a private group is not shared: a toast is shown and the listener is
                // not called.
                if (MiscUtil.hasPrivateGroup(feed)) {
                    ToastUtil.showToast(getContext(), getResources().getString(R.string.feed_private_not_share));
                    return;
                }
                if (feedClickListener != null) {
                    feedClickListener.onFeedShare(feed);
                }
            } else if (id == R.id.feed_like_container) {
                if (feedClickListener != null) {
                    // onFeedEvent fires on every like tap, even when that feed's request is still
                    // pending and the tap is then ignored.
                    feedClickListener.onFeedEvent(feed);
                }
                //动态点赞
                if (likePendingFeed == feed) {
                    return;
                }
                // The feed is captured at tap time because this view may be rebound to another
                // feed before the response arrives. The later checks of feed == likedFeed keep the
                // response from changing views that now show a different feed.
                final FeedData likedFeed = feed;
                likePendingFeed = likedFeed;
                Map<String, String> params = new HashMap<String, String>();
                params.put("fid", String.valueOf(feed.getId()));
                // Status asks for the opposite of the current state: 1 to like, 0 to unlike.
                params.put("status", String.valueOf(feed.isLike() ? 0 : 1));
                MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_LIKE, params, new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestMethod) {
                    }

                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestMethod, String result) {
                        // Cleared only if it still points to this feed. Example: a request for A
                        // is pending, the view is rebound to B and B is tapped. A's response then
                        // leaves B's guard in place.
                        if (likePendingFeed == likedFeed) {
                            likePendingFeed = null;
                        }
                        try {
                            JSONObject jo = new JSONObject(result);
                            // A missing error_code reads as -1, which counts as failure. A result
                            // that is not JSON throws, and the catch below leaves the like state
                            // unchanged. The pending guard is already cleared either way, so
                            // another tap sends a new request.
                            int code = jo.optInt("error_code", -1);
                            if (code == 0) {
                                // The count is adjusted from the old state: liked with 5 becomes
                                // 4, and not liked with 5 becomes 6.
                                boolean isLike = likedFeed.isLike();
                                int likeNum = likedFeed.getLikeNum();
                                if (isLike) {
                                    likedFeed.setLikeNum(likeNum - 1);
                                } else {
                                    likedFeed.setLikeNum(likeNum + 1);
                                }
                                // 赞数量为0时显示“赞”
                                if (feed == likedFeed) {
                                    if (likedFeed.getLikeNum() <= 0) {
                                        likeCountView.setText(getResources().getString(R.string.like));
                                    } else {
                                        likeCountView.setText(String.valueOf(likedFeed.getLikeNum()));
                                    }
                                }
                                // Flipped only after the count update, because that branch reads
                                // the old isLike.
                                likedFeed.setIsLike(!isLike);
                                if (feed == likedFeed) {
                                    if (likedFeed.isLike()) {
                                        likeCountView.setTextColor(getResources().getColor(R.color.main_tab_text_selected));
                                        likeIcon.setImageResource(R.drawable.feed_like_highlight);
                                    } else {
                                        likeCountView.setTextColor(getResources().getColor(R.color.segment_title));
                                        likeIcon.setImageResource(R.drawable.feed_like);
                                    }
                                }
                                // Stores the updated values from likedFeed, keyed by its id.
                                FeedInfo.updateLikeNum(likedFeed.getId(), likedFeed.getLike(), likedFeed.getLikeNum());
                            } else {
                                // On a non-zero code the server's error_description is toasted and
                                // the feed is left untouched.
                                ToastUtil.showToast(getContext(), jo.optString("error_description"));
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            } else if (id == R.id.feed_reply_count_tv) {
                if (feedClickListener != null) {
                    // A reply tap goes to the same callback as opening the feed, with null as the
                    // second argument.
                    feedClickListener.onFeedClicked(feed, null);
                }
            }
        }
    };
}
