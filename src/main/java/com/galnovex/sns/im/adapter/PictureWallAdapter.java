/*
 * Feeds rows of grouped pictures to an Android list, with each PictureWallEntity filling one row
 * of up to four square tiles under an optional date header. getView binds each row: it loads tile
 * images with Glide from URLs built by getImageUrl, hides the date when the row falls on the same
 * day as the row above, and shows checkboxes only while the select listener reports select mode. A
 * tile tap goes through strategyProcessClick, which either asks the listener to toggle selection
 * or opens the full-screen viewer with the media of every row flattened in list order. The caller
 * replaces data with setList and must refresh the list itself.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.UrlImageScrollActivty;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.PictureWallEntity;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias.Media;
import com.galnovex.sns.im.listener.ISelectListener;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PictureWallAdapter extends BaseAdapter {

    /**
     * Rows in display order; getMedias and getImageCount walk them in this order, so a media's
     * index in the viewer is its position after flattening all rows.
     */
    private List<PictureWallEntity> list = new ArrayList<PictureWallEntity>();
    private Context context;
    private AvatarManager avatarManager;

    /**
     * When null, or when not in select mode, taps open the viewer and all checkboxes stay hidden.
     */
    private ISelectListener selectListener;
    public void setSelectListener(ISelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public PictureWallAdapter(Context context){
        this.context = context;
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarManager = avatarBuild.build();
    }

    /**
     * Stores the caller's list object and does not call notifyDataSetChanged, so the caller must
     * do that after replacing the data.
     */
    public void setList(List<PictureWallEntity> list) {
        this.list = list;
    }

    public List<PictureWallEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Total media across all rows, e.g. rows holding 4, 4 and 2 media give 10; getCount instead
     * counts rows, which would be 3.
     */
    public int getImageCount(){
        int count = 0;
        for(PictureWallEntity entity : list){
            count += entity.getMedia().size();
        }
        return count;
    }

    /**
     * Starts from the full file path for the attachment; only when it begins with the configured
     * file server prefix are a downloader parameter (the full user id) and a token parameter
     * appended, so other URLs and a null path are returned unchanged.
     */
    private String getImageUrl(final String attachId){
        String url = IMHelper.getFullFilePath(attachId);
        if(url!=null && url.startsWith(YYIMChatManager.getInstance().getYmSettings().getFileServer())){
            Map<String, String> params = new HashMap<String, String>();
            params.put("downloader", YYIMSessionManager.getInstance().getFullUserId());
            params.put("token",  YYIMPreferenceConfig.getInstance().getString("TOKEN", ""));
            url = UrlUtils.plusExtendUrlParam(url,params);
        }
        return url;
    }

    /**
     * Flattens the media of every row into one list in row order, the same order in which the
     * viewer receives its attach ids.
     */
    private List<Media> getMedias(){
        List<Media> mediaList = new ArrayList<Media>();
        for(PictureWallEntity entity : list){
            for(Media media : entity.getMedia()){
                mediaList.add(media);
            }
        }
        return mediaList;
    }

    /**
     * Returns true only when the listener is in select mode and accepts the change to curChecked;
     * the caller toggles the checkbox only on true, so a rejected selection or an opened viewer
     * leaves the checkbox as it was.
     */
    private boolean strategyProcessClick(View view, Media media, boolean curChecked) {
        if(selectListener!=null && selectListener.isSelectMode()){
            return selectListener.onSelect(media, curChecked);
        }else{
            openImageViewPage(view,media);
        }
        return false;
    }

    /**
     * Finds the tapped media's index among all flattened media by comparing attach ids; when ids
     * repeat the last match wins, and -1 is sent if none matches.
     */
    private void openImageViewPage(View view, Media imgMedia){
        List<String> attachIds = new ArrayList<String>();
        int curItemid = -1;
        for(int i=0; i<getMedias().size(); i++){
            Media media = getMedias().get(i);
            if(media.getAttachId().equals(imgMedia.getAttachId())){
                curItemid = i;
            }
            attachIds.add(media.getAttachId());
        }

        // The tapped tile's window position and measured size go into extras together with the
        // CENTER_CROP ordinal, so the viewer receives where and how the tile was drawn.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Intent intent = new Intent(context, UrlImageScrollActivty.class);
        // The full id list is handed over through TempDataManager rather than the intent; only the
        // current index travels as an extra.
        TempDataManager.getInstance().putData(TempDataManager.DataType.PreviewImageUrls, attachIds);
        intent.putExtra("EXTRA_IMAGE_CURID", curItemid);

        intent.putExtra("extra_click_image_height", height);
        intent.putExtra("extra_click_image_width", width);
        intent.putExtra("extra_click_image_left", location[0]);
        intent.putExtra("extra_click_image_top", location[1]);
        intent.putExtra("extra_click_image_finish", false);
        intent.putExtra("extra_click_image_pull_dismiss", true);
        intent.putExtra("extra_click_image_scale_type", ImageView.ScaleType.CENTER_CROP.ordinal());
        context.startActivity(intent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a freshly inflated row builds a ViewHold; recycled rows reuse the holder in their
        // tag, so every view state below must be reset on each bind.
        if(convertView==null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.picture_wall_item, parent, false);
            convertView.setTag(new ViewHold(convertView));
        }

        PictureWallEntity entity = list.get(position);
        final List<Media> images = entity.getMedia();
        final ViewHold viewHold = (ViewHold) convertView.getTag();
        // INVISIBLE rather than GONE keeps an empty tile's space, so a row with fewer than four
        // media still lines its tiles up in the same columns as full rows.
        if(images.size()>=1){
            String url = getImageUrl(images.get(0).getAttachId());
            Glide.with(context).load(url).dontTransform().placeholder(R.drawable.icon_default_image).into(viewHold.imageView1);
            viewHold.imageView1.setVisibility(View.VISIBLE);
        }else{
            viewHold.imageView1.setVisibility(View.INVISIBLE);
        }
        viewHold.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the state the checkbox would move to, the inverse of its
                // current state; e.g. tapping an unchecked tile passes true.
                boolean curChecked = viewHold.checkBox1.isChecked();
                if(strategyProcessClick(viewHold.imageView1,images.get(0), !curChecked)){
                    viewHold.checkBox1.setChecked(!curChecked);
                }
            }
        });
        if(images.size()>=2){
            String url = getImageUrl(images.get(1).getAttachId());
            Glide.with(context).load(url).dontTransform().placeholder(R.drawable.icon_default_image).into(viewHold.imageView2);
            viewHold.imageView2.setVisibility(View.VISIBLE);
        }else{
            viewHold.imageView2.setVisibility(View.INVISIBLE);
        }
        viewHold.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean curChecked = viewHold.checkBox2.isChecked();
                if(strategyProcessClick(viewHold.imageView2, images.get(1), !curChecked)){
                    viewHold.checkBox2.setChecked(!curChecked);
                }
            }
        });
        if(images.size()>=3){
            String url = getImageUrl(images.get(2).getAttachId());
            Glide.with(context).load(url).dontTransform().placeholder(R.drawable.icon_default_image).into(viewHold.imageView3);
            viewHold.imageView3.setVisibility(View.VISIBLE);
        }else{
            viewHold.imageView3.setVisibility(View.INVISIBLE);
        }
        viewHold.imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean curChecked = viewHold.checkBox3.isChecked();
                if(strategyProcessClick(viewHold.imageView3, images.get(2), !curChecked)){
                    viewHold.checkBox3.setChecked(!curChecked);
                }
            }
        });
        if(images.size()>=4){
            String url = getImageUrl(images.get(3).getAttachId());
            Glide.with(context).load(url).dontTransform().placeholder(R.drawable.icon_default_image).into(viewHold.imageView4);
            viewHold.imageView4.setVisibility(View.VISIBLE);
        }else{
            viewHold.imageView4.setVisibility(View.INVISIBLE);
        }
        viewHold.imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean curChecked = viewHold.checkBox4.isChecked();
                if(strategyProcessClick(viewHold.imageView4,images.get(3), !curChecked)){
                    viewHold.checkBox4.setChecked(!curChecked);
                }
            }
        });
        // The header shows the day of the row's first media; it is hidden when that day matches
        // the previous row's last time, so a day spread over several rows gets a single header.
        viewHold.date.setText(parseTimeSketchy(entity.getFirstTime()));
        if(position==0){
            viewHold.date.setVisibility(View.VISIBLE);
        }else{
            if(IMHelper.isSameDayOfMillis(entity.getFirstTime(), list.get(position-1).getLastTime())){
                viewHold.date.setVisibility(View.GONE);
            }else{
                viewHold.date.setVisibility(View.VISIBLE);
            }
        }

        // checkBox
        if(selectListener!=null && selectListener.isSelectMode()){
            viewHold.checkBox1.setChecked((images.size()>=1 && selectListener.isSelected(images.get(0))));
            viewHold.checkBox2.setChecked((images.size()>=2 && selectListener.isSelected(images.get(1))));
            viewHold.checkBox3.setChecked((images.size()>=3 && selectListener.isSelected(images.get(2))));
            viewHold.checkBox4.setChecked((images.size()>=4 && selectListener.isSelected(images.get(3))));

            viewHold.checkBox4.setVisibility(images.size()>=4 ? View.VISIBLE : View.GONE);
            viewHold.checkBox3.setVisibility(images.size()>=3 ? View.VISIBLE : View.GONE);
            viewHold.checkBox2.setVisibility(images.size()>=2 ? View.VISIBLE : View.GONE);
            viewHold.checkBox1.setVisibility(images.size()>=1 ? View.VISIBLE : View.GONE);
        }else{
            viewHold.checkBox4.setVisibility(View.GONE);
            viewHold.checkBox3.setVisibility(View.GONE);
            viewHold.checkBox2.setVisibility(View.GONE);
            viewHold.checkBox1.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The value is passed to setTimeInMillis, so it is read as epoch milliseconds; the pattern
     * comes from a string resource and is formatted with Locale.CHINA.
     */
    private String parseTimeSketchy(long seconds){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds);
        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.im_time_format), Locale.CHINA);

        return format.format(calendar.getTime());
    }

    /**
     * Holds one row's views; its constructor also sizes the four tiles.
     */
    private class ViewHold{
        public TextView date;
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
        public ImageView imageView4;
        public CheckBox checkBox1;
        public CheckBox checkBox2;
        public CheckBox checkBox3;
        public CheckBox checkBox4;
        public ViewHold(View view){
            date = (TextView) view.findViewById(R.id.date);

            // Four square tiles and five spacing gaps fill the screen width: e.g. a 1080 px screen
            // with 8 px spacing gives (1080 - 40) / 4 = 260 px per tile; four tiles plus their 8
            // px left margins take 1072 px, leaving the fifth gap at the right edge.
            int itemWidth = (DensityUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.album_photo_spacing) * 5) / 4;
            // One LayoutParams instance is shared by all four tiles, so changing it changes every
            // tile in the row.
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(itemWidth, itemWidth);
            param.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.album_photo_spacing);
            param.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.album_photo_spacing);

            imageView1 = (ImageView) view.findViewById(R.id.image1);
            imageView1.setLayoutParams(param);
            imageView2 = (ImageView) view.findViewById(R.id.image2);
            imageView2.setLayoutParams(param);
            imageView3 = (ImageView) view.findViewById(R.id.image3);
            imageView3.setLayoutParams(param);
            imageView4 = (ImageView) view.findViewById(R.id.image4);
            imageView4.setLayoutParams(param);
            checkBox1 = (CheckBox) view.findViewById(R.id.checkbox1);
            checkBox2 = (CheckBox) view.findViewById(R.id.checkbox2);
            checkBox3 = (CheckBox) view.findViewById(R.id.checkbox3);
            checkBox4 = (CheckBox) view.findViewById(R.id.checkbox4);
        }
    }
}
