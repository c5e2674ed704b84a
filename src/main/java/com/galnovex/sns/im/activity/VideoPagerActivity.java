/*
 * Shows a chat's video messages as swipeable full-screen pages, playing the one in view on a loop.
 * start packs the message list and the id of the tapped message into the Intent. init finds that
 * message's index, opens the pager there and registers a page listener. ImagePagerAdapter builds
 * pages through initView and records them in viewCache, a position-to-SoftReference map. The
 * listener and the click handler look players up in viewCache to start the selected page's video
 * and stop the pages beside it.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.widget.photoview.PhotoViewPager;
import com.galnovex.sns.im.ui.widget.shortvideo.scalablevideoview.ScalableVideoView;
import com.galnovex.sns.im.util.common.FileUtils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.List;

public class VideoPagerActivity extends BaseActivity {

    public static final String TAG = "VideoPagerActivity";

    public static final String EXTRA_IMAGE_CHATS = "EXTRA_IMAGE_CHATS";

    public static final String EXTRA_IMAGE_CURID = "EXTRA_IMAGE_CURID";

    private PhotoViewPager viewPager;

    private AvatarManager avatarManager;

    /**
     * Maps a pager position to its page view. An attached view is strongly held by the pager, so a
     * reference that is still live means that page is currently in the container.
     */
    SparseArray<SoftReference<View>> viewCache = new SparseArray<SoftReference<View>>();

    /**
     * Videos to page through, in pager order. Its indexes are the adapter positions and the keys
     * of viewCache.
     */
    private List<YYMessage> imageChats;

    private Integer curId;

    /**
     * The list is cast to Serializable, so the caller must pass a List class that implements it,
     * or the cast throws ClassCastException.
     */
    public static void start(Activity context, List<YYMessage> imageChats, Integer curId, View view) {
        Intent intent = new Intent(context, VideoPagerActivity.class);
        intent.putExtra(EXTRA_IMAGE_CHATS, (Serializable) imageChats);
        intent.putExtra(EXTRA_IMAGE_CURID, curId);
        // A scene transition is used only when there is a source view and the platform supports
        // one (Lollipop or later). The view is matched to the "shareVideo" transition name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view != null) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context, view, "shareVideo").toBundle());
        }else{
            context.startActivity(intent);
        }

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_imagepager);
        viewPager = (PhotoViewPager) findViewById(R.id.image_pager);
        imageChats = (List<YYMessage>) getIntent().getSerializableExtra(EXTRA_IMAGE_CHATS);
        // Defaults to -1 when the extra is missing, and the int is boxed into the Integer field.
        curId = getIntent().getIntExtra(EXTRA_IMAGE_CURID, -1);
        // Stays -1 if no message has curId, and then page 0 is shown.
        curIndex = -1;
        for(int i = 0; i < imageChats.size(); i ++){
            YYMessage message = imageChats.get(i);
            if(curId.equals(message.get_id())){
                curIndex = i;
                break;
            }
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        // The listener is only added after this call, so it never gets an onPageSelected for the
        // starting page. The isInit logic below starts that page's video instead.
        viewPager.setCurrentItem(curIndex < 0 ? 0 : curIndex, false);

        avatarManager = new AvatarBuild(this).build();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            private boolean isInit = false;

            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                // Runs once, on the first scroll report for curIndex, to start the initial page's
                // video. If curId was not found (curIndex -1), this path never starts a video.
                if(!isInit){
                    if(curIndex  == position) {
                        View view = viewCache.get(position) == null ? null : viewCache.get(position).get();
                        if (view != null) {
                            ScalableVideoView player = (ScalableVideoView) view.findViewById(R.id.video_player);
                            startVideo(player, imageChats.get(position).getRes_local());
                        }
                        isInit = true;
                    }
                }
            }

            @Override
            public void onPageSelected(final int position) {
                View view = viewCache.get(position) == null ? null : viewCache.get(position).get();
                if(view != null){
                    ScalableVideoView player = (ScalableVideoView) view.findViewById(R.id.video_player);
                    startVideo(player, imageChats.get(position).getRes_local());
                }
                // Stopping both neighbours covers a swipe in either direction. At the list ends
                // the position is out of range, viewCache.get returns null, and stopVideo does
                // nothing.
                stopVideo(position - 1);
                stopVideo(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    protected void onDestroy() {
        // Drops the message list and page cache before the superclass teardown. After this the
        // adapter's getCount reports 0.
        if (imageChats != null) {
            imageChats.clear();
        }
        if (viewCache != null) {
            viewCache.clear();
        }
        viewCache = null;
        imageChats = null;
        super.onDestroy();
    }

    /**
     * Replaced in init with the index of the message matching curId, or -1 if none matches.
     */
    private int curIndex = 0;

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageChats != null ? imageChats.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A live cached view is already in the container, so it is returned without being
            // added again. Otherwise a new page is inflated, attached and cached.
            View view = viewCache.get(position) == null ? null : viewCache.get(position).get();
            if (view == null) {
                view = initView(position);
                container.addView(view);
                viewCache.put(position, new SoftReference<View>(view));
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = viewCache.get(position) == null ? null : viewCache.get(position).get();
            if (view != null) {
                container.removeView(view);
                // Clears the soft reference so the next instantiateItem for this position inflates
                // a new page instead of returning the detached one.
                viewCache.get(position).clear();
            }
        }
    }

    private View initView(final int position){
        YYMessage message = imageChats.get(position);
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_video, null);
        ScalableVideoView player = (ScalableVideoView) view.findViewById(R.id.video_player);
        ImageView cover = (ImageView) view.findViewById(R.id.video_cover);
        ImageView icon = (ImageView) view.findViewById(R.id.video_play_icon);
        ImageView video_play_failed = (ImageView) view.findViewById(R.id.video_play_failed);
        // Shows the failure marker when the local video file is missing. The cover thumbnail is
        // loaded either way.
        if(!FileUtils.isFileExist(message.getRes_local())){
            video_play_failed.setVisibility(View.VISIBLE);
        }else{
            video_play_failed.setVisibility(View.GONE);
        }
        avatarManager.loadAvatarOnRoute(new ImageLoadEntity(message.getRes_thumb_local()), AvatarType.image, cover);
        try {
            player.setDataSource("");
        } catch (IOException e) {
        }
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the player stops playback before closing the screen.
                stopVideo(position);
                finish();
            }
        });
        return view;
    }

    /**
     * Any failure (missing file, prepare error) is logged and the player is hidden. This leaves
     * the cover image and the failure marker showing.
     */
    private void startVideo(ScalableVideoView player, String vdaStr){
        try {
            player.setVisibility(View.VISIBLE);
            player.setDataSource(vdaStr);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception ioe) {
            YYIMLogger.d(TAG, ioe);
            player.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the player and stops it only if it is playing. Positions with no live cached view,
     * including out-of-range ones, are ignored.
     */
    private void stopVideo(int position){
        View view = viewCache.get(position) == null ? null : viewCache.get(position).get();
        if (view != null) {
            ScalableVideoView player = (ScalableVideoView) view.findViewById(R.id.video_player);
            player.setVisibility(View.GONE);
            if(player.isPlaying()){
                player.stop();
            }
        }

    }

}
