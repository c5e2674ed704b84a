/*
 * Supplies ViewPager pages for a list of Door items, inflating one page per position with the
 * door's name and picture. The picture comes from the Door's bitmap first, then a cached PNG file,
 * then its thumbnail URL through Glide. Because getItemPosition answers POSITION_NONE,
 * notifyDataSetChanged rebuilds every page from the current list.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.Door;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter
 */
public class DoorPagerAdapter extends PagerAdapter {

    private List<Door> doors;

    private Context context;

    public DoorPagerAdapter(Context context) {
        this.context = context;
        doors = new ArrayList<>();
    }

    /**
     * Swaps the list reference only, so the pager shows the new list after notifyDataSetChanged. A
     * null list yields a count of zero.
     */
    public void setDoors(List<Door> doors) {
        this.doors = doors;
    }

    @Override
    public int getCount() {
        return doors == null ? 0 : doors.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the inflated view itself, so a page
        // matches by identity.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Returns early rather than casting or removing when the container or page is null.
        if (container == null || object == null) return;
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_door, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        ((TextView) view.findViewById(R.id.name)).setText(doors.get(position).getName());
        Bitmap bmp = doors.get(position).getPicBmp();
        // The cache file name joins the user id, portal id and qz id. Each user and qz combination
        // therefore keeps its own cached image for the same portal.
        File cacheFile = new File(StorageUtil.getReservedStoragePath(Environment.DIRECTORY_PICTURES),
                UserInfoManager.getInstance().getUserId() + doors.get(position).getPortalId()
                        + UserInfoManager.getInstance().getQzId()  + ".png");
        // If there is no bitmap, no cached file and no thumbnail URL, the image view keeps
        // whatever the layout defines.
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        } else if (cacheFile.exists()) {
            imageView.setImageBitmap(BitmapUtils.loadFromFile(cacheFile.getAbsolutePath()));
        } else if (!TextUtils.isEmpty(doors.get(position).getThumbnail())){
            Glide.with(context).load(doors.get(position).getThumbnail()).into(imageView);
        }
        // The page must join the container here; destroyItem removes it again.
        container.addView(view);
        return view;
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as changed, so no page is reused after a data change.
        return POSITION_NONE;
    }


}
