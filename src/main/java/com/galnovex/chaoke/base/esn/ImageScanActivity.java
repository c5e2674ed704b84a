/*
 * Shows a swipeable gallery of attachment images stored under a local u8 folder. It is opened
 * through startImageScanActivity with a JSON array of file names, the file to show first and an
 * EXIF flag. init reads those extras, builds one page per file name and loads the current page;
 * each page's tag records whether it has been filled, so swiping fills a page only once. For a
 * file missing on disk it posts a POST_PARAMS U8AttachmentEvent and shows a progress dialog, and a
 * GET_CONTENT event coming back fills that page. With the EXIF flag set, a page also shows the
 * photo's reverse-geocoded address.
 */
package com.galnovex.chaoke.base.esn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.services.core.LatLonPoint;
import com.app.location.amap.AMapLocator;
import com.galnovex.chaoke.base.esn.events.U8AttachmentEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.JsonParser;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.subscaleview.ImageSource;
import com.galnovex.chaoke.base.esn.view.subscaleview.SubsamplingScaleImageView;
import com.galnovex.sns.im.util.common.ImageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片显示界面
 */
public class ImageScanActivity extends MFragmentActivity2 {

    private NavBar mNavBar;
    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Points to the image view of whichever page setParamsToPager filled last, which need not be
     * the page on screen.
     */
    private SubsamplingScaleImageView mPhotoView;
    private boolean mIsShowExif;

    /**
     * Holds one single-entry map per file, in mFileArray order, from file name to local path, so
     * index i here matches page i and mFileArray[i].
     */
    private ArrayList<Map<String, String>> mImagePathMapList = new ArrayList<Map<String, String>>();

    private static final String FILE_ID = "FILE_ID";
    private static final String FILE_TYPE = "FILE_TYPE";
    private static final String FILE_ARRAY = "FILE_ARRAY";
    private String[] mFileArray;
    /**
     * Built once when the class loads: the reserved storage path followed by a u8 folder;
     * getU8FilePath appends each file name to it.
     */
    private static String ATTACHMENT_PREFIX = StorageUtil.getReservedStoragePath("")
            + File.separator + "u8" + File.separator;
    /**
     * Index of the page being shown; it is -1 when the requested file is not in the array.
     */
    private int mCurrentFileIndex;

    private static final String FILE_IS_SHOW_EXIF = "FILE_IS_SHOW_EXIF";

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_scan);
        mViewPager = (ViewPager) findViewById(R.id.imageScanViewPager);

        // mNavBar must be found before getIntentParams runs, because that method sets its title.
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        EventBus.getDefault().register(ImageScanActivity.this);
        mNavBar.setOnClickListener(antiFastClickListener);
        getIntentParams();
        // The adapter is created after getIntentParams because it inflates one page per entry of
        // mImagePathMapList, and before setParamsToPager, which looks pages up in it.
        mViewPagerAdapter = new ViewPagerAdapter(this, mImagePathMapList);
        mViewPager.setAdapter(mViewPagerAdapter);
        setParamsToPager(mCurrentFileIndex);
        mViewPager.setCurrentItem(mCurrentFileIndex);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentFileIndex = position;
                // The title is one-based, e.g. position 2 of 5 files shows 3/5.
                mNavBar.setTitle((position + 1) + "/" + mFileArray.length);

                // Page tags start as false and setParamsToPager sets them to true, so a page that
                // was already filled is not filled again when the user swipes back to it.
                if ((boolean) mViewPagerAdapter.pagers.get(position).getTag() != true) {
                    setParamsToPager(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 点击的回调
     */
    AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {

            if (v.getId() == R.id.nav_left_bt) {
                onBackPressed();
            }
        }
    };

    public void onEventMainThread(U8AttachmentEvent event) {


        // Events of other types, including the POST_PARAMS events posted by setParamsToPager, are
        // ignored here.
        if (U8AttachmentEvent.CLASSTYPE.GET_CONTENT == event.getCalssType()) {
            String files = event.getFileArray();
            String fileId = event.getFileId();
            String fileType = event.getFileType();

            String[] fileArray = JsonParser.json2Bean(files, String[].class);
            // The page is found by id plus extension, e.g. id 42 and type jpg look for "42.jpg";
            // an unknown name gives -1, and setParamsToPager then returns at once.
            int targetPosition = getIndexInArray(mFileArray, fileId + "." + fileType);
            setParamsToPager(targetPosition);
            dismissProgressDialog();

        }
    }

    /**
     * If the page's file exists locally it is shown; otherwise the file name is posted as an
     * event, and the progress dialog shown here is dismissed by onEventMainThread.
     */
    private void setParamsToPager(int currentFileIndex) {
        if (currentFileIndex == -1) {
            return;
        }
        Map<String, String> currentPathMap = mImagePathMapList.get(currentFileIndex);
        View currentView = mViewPagerAdapter.pagers.get(currentFileIndex);
        mPhotoView = (SubsamplingScaleImageView) currentView.findViewById(R.id.image_photoview);
        mPhotoView.setTileBackgroundColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        final TextView tvCameraTimeGps = (TextView) currentView.findViewById(R.id.camera_time_gps_tv);
        // The page is marked as filled before the file check, so a page whose file was missing is
        // not posted again on later swipes; only the returning event fills it.
        currentView.setTag(true);
        // Each map holds a single key, the file name, so this reads the path stored for this page.
        String path = currentPathMap
                .get(mFileArray[currentFileIndex]);
        File pictureFile = new File(path);
        if (pictureFile.exists()) {
            setImageToView(mPhotoView, path);

            if (mIsShowExif) {
                Uri uri = Uri.fromFile(pictureFile);
                final String[] CameraTimeAndGps = ImageUtils.getPicture_GPS_TIME(this, uri);
                // Geocoding runs only when the first two values are non-empty; they are parsed as
                // latitude and then longitude.
                if (CameraTimeAndGps != null
                        && !TextUtils.isEmpty(CameraTimeAndGps[0]) && !TextUtils.isEmpty(CameraTimeAndGps[1])) {
                    LatLonPoint point=new LatLonPoint(Double.parseDouble(CameraTimeAndGps[0]),Double.parseDouble(CameraTimeAndGps[1]));
                    AMapLocator.reverseGeocode(context, point, new AMapLocator.AddressCallback() {
                        @Override
                        public void getAddressName(String address) {
                            // The text is set when either the address or the third returned value
                            // is non-empty.
                            if (!TextUtils.isEmpty(address) || !TextUtils.isEmpty(CameraTimeAndGps[2])) {
                                tvCameraTimeGps.setText(address.trim()
                                        + "\n" + CameraTimeAndGps[2]);
                            }
                        }
                    });
                }
            }
        } else {
            U8AttachmentEvent event = new U8AttachmentEvent(mFileArray[currentFileIndex]);
            event.setCalssType(U8AttachmentEvent.CLASSTYPE.POST_PARAMS);
            EventBus.getDefault().post(event);
            showProgressDialog(R.string.load_data);
        }
    }

    private void setImageToView(SubsamplingScaleImageView photoView, String filePath) {
        photoView.setImage(ImageSource.uri(filePath));
    }

    private void getIntentParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            String fileId = mIntent.getStringExtra(FILE_ID);
            String fileType = mIntent.getStringExtra(FILE_TYPE);
            String fileArrayJsonStr = mIntent.getStringExtra(FILE_ARRAY);
            mIsShowExif = mIntent
                    .getBooleanExtra(
                            FILE_IS_SHOW_EXIF, false);
            // The length of mFileArray sets both the page count and the title's denominator, e.g.
            // 4 names give pages 0 to 3 and titles 1/4 to 4/4.
            mFileArray = JsonParser.json2Bean(fileArrayJsonStr, String[].class);
            mCurrentFileIndex = getIndexInArray(mFileArray, fileId + "." + fileType);
            // If the first file is not found, the index is -1 and the title reads 0/n.
            mNavBar.setTitle((mCurrentFileIndex + 1) + "/" + mFileArray.length);

            // Each name gets a single-entry map to its path under ATTACHMENT_PREFIX, which keeps
            // the list order equal to mFileArray order.
            for (String fileName : mFileArray) {
                Map<String, String> tiempMap = new HashMap<String, String>();
                tiempMap.put(fileName,
                        getU8FilePath(fileName));
                mImagePathMapList.add(tiempMap);
            }
        }
    }

    /**
     * Linear search by exact string match; a null or empty array, or a name that is not present,
     * gives -1.
     */
    private int getIndexInArray(String[] fileArray, String targetFileName) {
        if (fileArray != null && fileArray.length > 0) {
            for (int i = 0; i < fileArray.length; i++) {
                if (fileArray[i].equals(targetFileName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Holds the page views for the whole gallery, all inflated up front; instantiateItem and
     * destroyItem only attach and detach these same views, so a page keeps its tag when it scrolls
     * off screen.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private View mCurrentView;

        public ViewPagerAdapter(Context context, @NonNull ArrayList<Map<String, String>> filePathMap) {
            View currentView = null;
            for (Map<String, String> map : filePathMap) {
                currentView = View.inflate(context,
                        R.layout.layout_viewpager_show_image_item, null);
                // A false tag means the page has not been filled yet; see setParamsToPager.
                currentView.setTag(false);
                pagers.add(currentView);
            }

        }

        /**
         * Field initializers run before the constructor body, so this list already exists when the
         * constructor adds pages to it.
         */
        ArrayList<View> pagers = new ArrayList<View>();

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Remembers the page that ViewPager reports as primary, for getPrimaryItem.
            mCurrentView = (View) object;
        }

        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pagers.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so an identity comparison is
            // enough.
            return view == object;
        }

    }

    /**
     * For fileId and fileType to pick the first page, the JSON array must contain the exact name
     * fileId.fileType.
     */
    public static void startImageScanActivity(Context context, String fileId, String fileType,
                                              String fileArrayJsonStr, boolean isShowExif) {
        Intent intent = new Intent(context, ImageScanActivity.class);
        intent.putExtra(FILE_ID, fileId);
        intent.putExtra(FILE_TYPE, fileType);
        intent.putExtra(FILE_ARRAY, fileArrayJsonStr);
        intent.putExtra(FILE_IS_SHOW_EXIF, isShowExif);
        context.startActivity(intent);
    }

    public static String getU8FilePath(String fileName) {

        return ATTACHMENT_PREFIX + fileName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in init, so the event bus stops delivering to the
        // destroyed activity.
        EventBus.getDefault().unregister(ImageScanActivity.this);
    }
}
