/*
 * Shows a list of local media items as a swipeable full-screen pager where each page can be
 * selected, marked as original, or sent to an image editor. Each page view is inflated on demand
 * and kept in a soft-reference cache keyed by pager position, so checkbox state can be resynced on
 * the current page and its neighbours. Selection state lives in the host activity, reached through
 * IPhotoSeclectListener, and the top bar title through SimpleTopbarActivity. After an edit, the
 * newest MediaStore image replaces the edited item in place and an AlbumRefreshEvent is posted on
 * EventBus.
 */
package com.galnovex.sns.im.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.events.AlbumRefreshEvent;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.subscaleview.ImageSource;
import com.galnovex.chaoke.base.esn.view.subscaleview.ImageViewState;
import com.galnovex.chaoke.base.esn.view.subscaleview.SubsamplingScaleImageView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.entity.IPhotoSeclectListener;
import com.galnovex.sns.im.ui.widget.photoview.PhotoViewPager;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;
import me.kareluo.imaging.gallery.model.IMGImageInfo;
import me.kareluo.imaging.gallery.model.IMGImageViewModel;

public class AlbumScrollFragment extends PhotoFragment {

    /**
     * Request code passed to startActivityForResult for the editor and matched again in
     * onActivityResult.
     */
    private static final int REQ_IMAGE_EDIT = 0x01;
    private PhotoViewPager viewPager;
    private List<YYMediaItem> photoItems;
    private ScrollPageAdapter scrollPageAdapter;
    /**
     * Photo id, not a list index, of the item to open first; it is matched against getPhotoId() in
     * init.
     */
    private int preShowId = 0;
    private int position;
    /**
     * When false, the original-image checkbox is hidden on each page, though it is still given the
     * activity's original state.
     */
    private boolean couldChooseOriginalImage = true;

    public void setCouldChooseOriginalImage(boolean couldChooseOriginalImage) {
        this.couldChooseOriginalImage = couldChooseOriginalImage;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_scroll;
    }

    /**
     * Copies into a fresh ArrayList, so replacing an edited item here leaves the caller's list
     * untouched. It must be called before the view is built, because init iterates the list.
     */
    public void setPhotoItems(List<YYMediaItem> photoItems) {
        this.photoItems = new ArrayList<>();
        this.photoItems.addAll(photoItems);
    }

    public void setCurId(int id) {
        this.preShowId = id;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * Read only when a page is built, so a change affects only pages inflated afterwards; GIF
     * pages never show the edit button.
     */
    private boolean isEditable;

    @Override
    protected void initView(LayoutInflater inflater, View contentView) {
        viewPager = (PhotoViewPager) contentView.findViewById(R.id.viewpage);
        init();
    }

    /**
     * Stays -1 when no item matches preShowId, and is only updated by onPageSelected;
     * onActivityResult falls back to the pager's current item in that case.
     */
    int curIndex = -1;

    /**
     * Finds the index of the item whose id equals preShowId and opens the pager there without
     * animation, or at page 0 when none matches.
     */
    private void init() {
        for (int i = 0; i < photoItems.size(); i++){
            YYMediaItem item = photoItems.get(i);
            if (preShowId == item.getPhotoId()) {
                curIndex = i;
                break;
            }
        }

        if (scrollPageAdapter == null) {
            scrollPageAdapter = new ScrollPageAdapter();
        }
        viewPager.setAdapter(scrollPageAdapter);

        viewPager.setCurrentItem(curIndex < 0 ? 0 : curIndex,false);
        // 切换页面时
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int index) {
                curIndex = index;
                refreshTitle();
            }
        });
    }

    /** ViewPager 的PagerAdapter */
    private class ScrollPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A cached view that is still reachable is returned as it is; only a missing or
            // collected view is inflated, added to the container and cached.
            View v = viewCache.get(position) == null? null : viewCache.get(position).get();
            if (v == null) {
                v = initView(position);
                container.addView(v);
                viewCache.put(position, new SoftReference<View>(v));
            }

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = viewCache.get(position) == null? null : viewCache.get(position).get();
            if (v != null) {
                container.removeView(v);
                // Clearing the soft reference makes the next instantiateItem for this position
                // inflate a fresh page, so a replaced item is not shown with its old view.
                viewCache.get(position).clear();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be destroyed and rebuilt on notifyDataSetChanged, which is how
            // an edited item's new image appears after replacement.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Builds one page: the two checkboxes bound to the activity's selection state, a zoomable view
     * or a plain ImageView for GIFs, and the edit button. The listeners use the position
     * parameter, so each page acts on its own item.
     */
    private View initView(int position) {
        this.position = position;

        View itemView = LayoutInflater.from(getFragmentActivity()).inflate(
                R.layout.fragment_album_scroll_item, null);
        final SubsamplingScaleImageView pv = (SubsamplingScaleImageView) itemView.findViewById(R.id.zoom_image_view);
        final ImageView pv2 = (ImageView) itemView.findViewById(R.id.zoom_image_view2);
        TextView editPhoto = (TextView) itemView.findViewById(R.id.edit_photo);
        CheckBox origin = (CheckBox) itemView.findViewById(R.id.original_photo);
        final CheckBox select = (CheckBox) itemView.findViewById(R.id.select_photo);
        final CheckBox finalSelect = select;

        if(!couldChooseOriginalImage) origin.setVisibility(View.GONE);
        File file = new File(photoItems.get(position).getMediaPath());
        long fileSize = 0;
        // A missing file reports a size of 0 in the original-image label.
        if(file.exists()) fileSize = file.length();
        String text = FileUtils.bytes2kb(fileSize);
        origin.setText(String.format(getString(R.string.im_original_image),text));

        final CheckBox finalOrigin = origin;
        origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IPhotoSeclectListener)getFragmentActivity()).originalChanged();

                // Checking "original" on an unselected item also selects it and refreshes the
                // activity's function view; otherwise only the checkboxes are resynced from the
                // activity.
                if(finalOrigin.isChecked() && !finalSelect.isChecked()){
                    finalSelect.setChecked(finalOrigin.isChecked());
                    ((IPhotoSeclectListener)getFragmentActivity()).selectedChanged(photoItems.get(position));
                    resetCheckBox(position);
                    ((SimpleTopbarActivity)getFragmentActivity()).refreshFuncView();
                }else{
                    resetCheckBox(position);
                }
            }
        });
        // Selection is toggled in the activity, then this page and its neighbours are resynced,
        // because neighbouring pages may already be inflated with stale checkbox state.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IPhotoSeclectListener) getFragmentActivity())
                        .selectedChanged(photoItems.get(position));
                resetCheckBox(position);
                ((SimpleTopbarActivity)getFragmentActivity()).refreshFuncView();
            }
        });
        // The initial checkbox state comes from the activity, not from this fragment, so it
        // matches pages built earlier.
        origin.setChecked(((IPhotoSeclectListener)getFragmentActivity()).isOriginal());
        select.setChecked(((IPhotoSeclectListener)getFragmentActivity()).isSelected(photoItems.get(position)));

        // 设置最大缩放等级
        pv.setMaxScale(15f);
        // 设置双击缩放开关
        pv.setZoomEnabled(true);
        pv.setMinimumScaleType(1);

        String path = photoItems.get(position).getMediaPath();
        // GIFs go to the plain ImageView via a file Uri, while other images use the subsampling
        // view sized by showOriginImage.
        if (JUMPHelper.isGif(path)){
            pv.setVisibility(View.GONE);
            pv2.setVisibility(View.VISIBLE);
            Uri uri = Uri.fromFile(new File(path));
            pv2.setImageURI(uri);
            editPhoto.setVisibility(View.GONE);//gif不允许编辑
        }else{
            if(isEditable) editPhoto.setVisibility(View.VISIBLE);
            else editPhoto.setVisibility(View.GONE);
            pv.setVisibility(View.VISIBLE);
            pv2.setVisibility(View.GONE);
            showOriginImage(path,pv);
        }

        // 选择编辑
        editPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an IMGImageViewModel from the file Uri, its measured width and height,
                // and its byte length, then passes its Uri to IMGEditActivity.
                IMGImageViewModel model = null;
                final File file;
                file = new File(path);
                Uri uri = Uri.fromFile(file);
                model = new IMGImageViewModel(uri);
                Size size = LocalBigImageUtil.getImageSize(path);
                int width = size.getWidth();
                int height = size.getHeight();
                model.setWidth(width);
                model.setHeight(height);
                long length = file.length();
                model.setSize(length);
                IMGImageInfo imgImageInfo = new IMGImageInfo(model);

                Intent intent = new Intent(getContext(), IMGEditActivity.class);
                Uri mediaUri = imgImageInfo.getUri();
                intent.putExtra("IMAGE_URI", mediaUri);

                File saveFile = null;
                try {
                    // The editor's output goes to a new temp .jpg in the external image directory
                    // with a 16-character generated name; if creating it fails, the editor is not
                    // started.
                    String name = Util.createFileName(16);
                    File dir = new File(YMStorageUtil.getExternalImagePath());
                    saveFile = File.createTempFile(name, ".jpg", dir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(saveFile == null){
                    return;
                }
                String savePath = saveFile.getAbsolutePath();
                if(TextUtils.isEmpty(savePath)){
                    return;
                }
                intent.putExtra("IMAGE_SAVE_PATH", savePath);
                startActivityForResult(intent, REQ_IMAGE_EDIT);
            }
        });

        return itemView;
    }

    @Override
    public void onResume() {
        // The title is refreshed on each resume so it reflects the current page even after
        // returning from the editor.
        refreshTitle();
        super.onResume();
    }

    @Override
    public void onPause() {
        ((SimpleTopbarActivity)getFragmentActivity()).resetTopbarTitle(R.string.album_title);
        super.onPause();
    }

    /**
     * Shows a one-based counter, for example "3/5" when the pager is on index 2 of five items.
     */
    private void refreshTitle(){
        String title = getFragmentActivity().getString(R.string.album_title2, (viewPager.getCurrentItem() + 1) + "/"
                + photoItems.size());
        ((SimpleTopbarActivity)getFragmentActivity()).resetTopbarTitle(title);
    }

    @Override
    public void dataChange(YYMediaItem item) {
    }

    /**
     * Loads a still image into the subsampling view, applying the EXIF-derived rotation before
     * setting the image. Images that IMHelper considers tall start at a scale that fits the screen
     * width; others use the view's default initial state.
     */
    private void showOriginImage(String localPath,SubsamplingScaleImageView pv) {
        if (pv == null || TextUtils.isEmpty(localPath)) {
            return;
        }

        Uri picUri = Uri.fromFile(new File(localPath));

        // 先获取图片大小
        Size imageSize = LocalBigImageUtil.getImageSize(localPath);

        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        int screenWidth = DensityUtils.getScreenWidth(getActivity());
        // For example, a 1080-pixel-wide screen and a 2160-pixel-wide image give a scale of 0.5. A
        // width of 0 gives Infinity from float division.
        float scale = (float) screenWidth / (float) width;
        int readPictureDegree = LocalBigImageUtil.readPictureDegree(localPath);
        pv.setOrientation(readPictureDegree);
        if (IMHelper.isShowLargeHeightImage(getActivity(), height, width)) {
            pv.setImage(ImageSource.uri(picUri),
                    new ImageViewState(scale, new PointF(0, 0), 0));
            pv.setMinimumScaleType(2);

        } else {
            pv.setImage(ImageSource.uri(picUri));
            pv.setMinimumScaleType(1);
        }
    }

    /**
     * Keyed by pager position; soft references let the views be reclaimed, so every read has to
     * handle a null reference or a cleared one.
     */
    SparseArray<SoftReference<View>> viewCache = new SparseArray<>();

    /**
     * Resyncs both checkboxes on the page at i and at its neighbours i-1 and i+1 from the
     * activity's state, skipping any that are not cached. For example, i = 4 updates pages 3, 4
     * and 5.
     */
    private void resetCheckBox(int i){
        View v = viewCache.get(i) == null ? null : viewCache.get(i).get();
        if(v != null){
            CheckBox origin = (CheckBox) v.findViewById(R.id.original_photo);
            CheckBox select = (CheckBox) v.findViewById(R.id.select_photo);
            origin.setChecked(((IPhotoSeclectListener)getFragmentActivity()).isOriginal());
            select.setChecked(((IPhotoSeclectListener)getFragmentActivity()).isSelected(photoItems.get(i)));
        }
        v = viewCache.get(i-1) == null ? null : viewCache.get(i-1).get();
        if(v != null){
            CheckBox origin = (CheckBox) v.findViewById(R.id.original_photo);
            CheckBox select = (CheckBox) v.findViewById(R.id.select_photo);
            origin.setChecked(((IPhotoSeclectListener)getFragmentActivity()).isOriginal());
            select.setChecked(((IPhotoSeclectListener)getFragmentActivity()).isSelected(photoItems.get(i-1)));
        }
        v = viewCache.get(i+1) == null? null : viewCache.get(i+1).get();
        if(v != null){
            CheckBox origin = (CheckBox) v.findViewById(R.id.original_photo);
            CheckBox select = (CheckBox) v.findViewById(R.id.select_photo);
            origin.setChecked(((IPhotoSeclectListener)getFragmentActivity()).isOriginal());
            select.setChecked(((IPhotoSeclectListener)getFragmentActivity()).isSelected(photoItems.get(i+1)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_IMAGE_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                // The edited file path comes back in RESULT_IMAGE_PATH; it is inserted into
                // MediaStore and a scan broadcast is sent so the later query can find it.
                final String imageResultPath = data
                        .getStringExtra("RESULT_IMAGE_PATH");
                // 通知系统扫描文件
                BitmapUtils.insertImageFileToMedia(getActivity(), imageResultPath, "image/jpeg");
                getActivity().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .parse("file://" + imageResultPath)));

                // Runs 300 ms later on the main handler and takes the newest MediaStore image as
                // the edited result. It deselects the old item, swaps the new one into the same
                // index, and marks the new one through selectedChanged.
                ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final YYMediaItem item = getLatestAlbum();
                        int mediaId;
                        if (curIndex < 0 && viewPager != null) curIndex = viewPager.getCurrentItem();
                        if(item != null && curIndex >= 0 && curIndex < photoItems.size()) {
                            ((IPhotoSeclectListener) getFragmentActivity()).getselectItems().remove(photoItems.get(curIndex));
                            mediaId = photoItems.remove(curIndex).getPhotoId();
                            ((IPhotoSeclectListener)getFragmentActivity()).selectedChanged(item);
                            photoItems.add(curIndex, item);// 替换
                        }else{
                            // -1 in the event signals that no item was replaced, either because no
                            // image was found or because the index was out of range.
                            mediaId = -1;
                        }
                        if (scrollPageAdapter != null) {
                            scrollPageAdapter.notifyDataSetChanged();// 编辑完成后，刷新列表中的数据
                        }
                        // Posted even when item is null, carrying the result path and the replaced
                        // item's id to other listeners.
                        AlbumRefreshEvent refresh = new AlbumRefreshEvent(imageResultPath,mediaId,item);
                        EventBus.getDefault().post(refresh);
                    }
                }, 300);


            }
        }
    }

    /**
     * Returns the most recently modified image with a size above zero, using columns 0, 2 and 8 of
     * AlbumPhotoFragment.IMAGE_PROJECTION as id, path and take time. It returns null when there is
     * no row or the file is missing.
     */
    private YYMediaItem getLatestAlbum() {
        Cursor cursor = MediaStore.Images.Media.query(getFragmentActivity()
                        .getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                AlbumPhotoFragment.IMAGE_PROJECTION, MediaStore.Images.Media.SIZE + ">?",
                new String[]{String.valueOf(0)},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                String id = cursor.getString(0);
                String path = cursor.getString(2);
                long taketime = cursor.getLong(8);
                boolean exists = false;
                try {
                    exists = new File(path).exists();
                } catch (Exception e) {
                    // if the check itself fails, the file is used anyway
                    exists = true;
                }
                // A file confirmed missing yields null, while a failed existence check is treated
                // as existing.
                if (!exists) {
                    return null;
                }
                // The id column is parsed as an int; a non-numeric value throws
                // NumberFormatException.
                YYMediaItem item = new YYMediaItem(Integer
                        .valueOf(id).intValue(), path);
                item.setTaketime(taketime);
                return item;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
