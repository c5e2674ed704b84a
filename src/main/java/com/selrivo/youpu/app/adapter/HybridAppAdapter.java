/*
 * Serves one page of a shared AppDate list to a grid. page and pageSize select the slice, and each
 * position the grid asks for is shifted by page * pageSize before the list is read. Each row shows
 * the alias icon and name when present, with an optional text colour and a download progress fan
 * for apps of package type "iuap". Icons are loaded through a Glide bitmap request that is
 * configured once in the constructor and reused for every row.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.SummerAppManager;
import com.selrivo.youpu.vo.AppDate;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.FanProgressBar;

import java.util.List;

public class HybridAppAdapter extends BaseAdapter {
    /**
     * Configured once with no animation, centre crop and full disk caching. Each row calls load on
     * it with its own URL.
     */
    private BitmapRequestBuilder<GlideUrl, Bitmap> glideRequest;
    private Context context;
    private List<AppDate> appList;
    private int iconPixelSize;
    private int page;
    private int pageSize;
    private int rawIconSize;
    private String textColor;
    /**
     * Public and mutable. The constructor also reads it as the icon side in dp when rawIconSize is
     * 0.
     */
    public static int PAGE_SIZE = 30;

    static class HybridAppViewHolder {
        ImageView icon;
        TextView nameText;
        FrameLayout progressLayout;
        FanProgressBar progressBar;
    }


    public HybridAppAdapter(Context context, List<AppDate> appList, int page, int pageSize, int rawIconSize, String textColor) {
        this.context = context;
        this.appList = appList;
        this.page = page;
        this.pageSize = pageSize;
        this.rawIconSize = rawIconSize;
        this.textColor = textColor;
        // rawIconSize is halved with integer division before dp conversion, so both 90 and 91 give
        // 45dp. With 0, the side is PAGE_SIZE dp.
        if (rawIconSize != 0) {
            iconPixelSize = Util.dip2px(context, rawIconSize / 2);
        } else {
            iconPixelSize = Util.dip2px(context, PAGE_SIZE);
        }
        glideRequest = Glide.with(context)
                .from(GlideUrl.class)
                .asBitmap()
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getCount() {
        // Count for this page: the full pageSize, or the remainder on the last page. With 70 apps
        // and pageSize 30, pages 0 and 1 give 30, and page 2 gives 70 - 60 = 10.
        if (appList.size() <= (page + 1) * pageSize) {
            return appList.size() - page * pageSize;
        } else {
            return pageSize;
        }
    }

    @Override
    public Object getItem(int position) {
        return getAppDate(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are absolute list indexes: position 4 on page 2 with pageSize 30 is id 64.
        return position + page * pageSize;
    }

    public AppDate getAppDate(int position) {
        return appList.get(position + page * pageSize);
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        View v;
        HybridAppViewHolder holder = null;
        if (view == null) {
            holder = new HybridAppViewHolder();
            v = View.inflate(context, R.layout.item_hybrid_app_homepage, null);
            holder.icon = (ImageView) v.findViewById(R.id.app_icon);
            holder.nameText = (TextView) v.findViewById(R.id.app_name);
            holder.progressLayout = (FrameLayout) v.findViewById(R.id.progress_layout);
            holder.progressBar = (FanProgressBar) v.findViewById(R.id.roundProgressBar);
            v.setTag(holder);
        } else {
            v = view;
            holder = (HybridAppViewHolder) v.getTag();
        }
        // From here on, position is the absolute index into appList.
        position = position + page * pageSize;
        AppDate a = appList.get(position);
        // Reset first because rows are reused. Only the iuap branch below shows the fan again.
        holder.progressBar.setVisibility(View.INVISIBLE);
        // Non-empty byicon and byname values take precedence over icon and name.
        String icon = TextUtils.isEmpty(a.getByicon()) ? a.getIcon() : a.getByicon();
        String name = TextUtils.isEmpty(a.getByname()) ? a.getName() : a.getByname();
        // Fresh square params on every bind keep reused rows at the computed size, centred in the
        // parent RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconPixelSize, iconPixelSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.icon.setLayoutParams(params);
        if (StringUtil.isEmptyOrNull(icon)) {
            // Clearing cancels any Glide load still pending for a recycled view, so a late image
            // cannot replace the default.
            Glide.clear(holder.icon);
            holder.icon.setImageResource(R.drawable.icon_defult_app_round);
        } else {
            glideRequest.load(new GlideUrl(icon))
                    .placeholder(R.drawable.icon_defult_app_round)
                    .error(R.drawable.icon_defult_app_round)
                    .into(holder.icon);
        }
        holder.nameText.setText(name);
        if (!TextUtils.isEmpty(textColor)) {
            // textColor must be in a form Color.parseColor accepts, such as "#RRGGBB". Other
            // strings make it throw.
            holder.nameText.setTextColor(Color.parseColor(textColor));
        }
        // show download progress for iuap apps
        if (null != a && "iuap".equals(a.getPackagetype())) {
            int progress = SummerAppManager.getInstance().getDownloadProgressForExt(a.getId());

            // A negative value hides the fan. A value from 0 up shows 100 minus it, so 20 fills
            // 80, and only when the extension is reported as opened. Otherwise the fan stays
            // hidden from the reset above.
            if (progress < 0) {
                holder.progressBar.setVisibility(View.INVISIBLE);
            } else if (SummerAppManager.getInstance().isExtOpened(a.getId())) {
                holder.progressBar.setProgress(100 - progress);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

}
