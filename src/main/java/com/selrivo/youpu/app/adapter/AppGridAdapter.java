/*
 * Feeds a RecyclerView grid for a home screen: an optional header row (an image banner or an
 * embedded web page, chosen by homeStyle), an optional horizontal plugin row, one cell per app,
 * and a final "more" cell. The showBanner and showPlugins flags decide how many header rows come
 * before the apps. Every position-based method (getItemCount, getItemViewType, onItemMove,
 * bindAppHolder, the notify helpers) uses that same count to turn an adapter position into an
 * index in apps. getItemViewType relies on the count cached by the latest getItemCount call. Moves
 * and deletions change apps in place, a delete also writes to the local app database, and both
 * refresh displayOrders. Clicks are forwarded to the listener interfaces, which are called without
 * null checks.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.helper.DragSortListener;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.manager.SummerAppManager;
import com.selrivo.youpu.view.BannerLayout;
import com.selrivo.youpu.vo.Banner;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.view.FanProgressBar;
import com.galnovex.chaoke.base.esn.view.HorizontalListView;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.AppPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Implements DragSortListener so that drag gestures reorder the app cells through onItemMove,
 * while swipes leave the list unchanged.
 */
public class AppGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragSortListener {
    private final String TAG = AppGridAdapter.class.getSimpleName();

    private Context context;
    private List<App> apps;
    private List<Banner> banners;
    private List<AppPlugin> plugins;
    AppPluginAdapter pluginAdapter;
    private SharedPreferences prefs;
    /**
     * display_order values of the apps in current list order; it is rebuilt on every long press
     * and every removal and is read through getDisplayOrders.
     */
    private List<Integer> displayOrders;
    private String url;
    /**
     * Row count cached by getItemCount; getItemViewType derives the position of the last ("more")
     * row from it.
     */
    private int itemCount;
    /**
     * Set by the banner and plugin view holder constructors, so these fields hold the most
     * recently created header views.
     */
    private BannerLayout bannerLayout;
    private HorizontalListView pluginScrollView;
    private boolean showBanner = true;
    private boolean showPlugins = true;
    /**
     * 0 puts the image banner at position 0, 1 puts the web page there.
     */
    private int homeStyle;
    /**
     * 1 asks the next bind of the web row to set up the web fragment; bindWebHolder resets it to 0
     * after doing so.
     */
    private int webInitState;
    /** -1 无网络，0 移动网络，1 WiFi；无网络时网页头部显示提示 */
    private int networkStatus = 1;
    private DisplayImageOptions imageOptions;
    private BitmapRequestBuilder<GlideUrl, Bitmap> glideRequest;

    private OnPluginClickListener pluginClickListener = null;
    private OnMoreClickListener moreClickListener = null;
    private OnAppClickListener   appClickListener = null;
    private OnAppLongClickListener appLongClickListener = null;

    FragmentManager childFragmentManager;
    FragmentTransaction fragmentTransaction;
    WebBrowserFragment webFragment;
    Bundle webArgs;

    public AppGridAdapter(Context context, Fragment fragment) {
        this.context = context;
        apps = new ArrayList<App>();
        banners = new ArrayList<Banner>();
        plugins = new ArrayList<AppPlugin>();
        prefs = AppManager.getInstance().getPrefs();
        displayOrders = new ArrayList<Integer>();
        // Taken from the fragment passed in, so the web page fragment is hosted as a child of that
        // fragment.
        childFragmentManager = fragment.getChildFragmentManager();
        // One transaction is opened here. initWebFragment issues its add on it once, only while
        // the fragment is not yet added, and then drops it.
        fragmentTransaction = childFragmentManager.beginTransaction();
        webFragment = new WebBrowserFragment();
        webFragment.processStringEvent = false;

        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.app_icon_default)
                .showImageOnFail(R.drawable.app_icon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();

        // One Glide request builder shared by every app cell: bitmaps without animation,
        // center-cropped, with all disk caching. bindAppHolder adds the URL, the placeholders and
        // a 48x48 size on each load.
        glideRequest = Glide.with(context).from(GlideUrl.class)
                .asBitmap()
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void  setWebInitState(int state){
        this.webInitState = state;
    }

    public void setNetworkStatus(int status) {
        this.networkStatus = status;
    }

    /**
     * Rebinds the header at position 0. With a web header and a network back, the web page is set
     * up again on that bind.
     */
    public void notifyNetworkChanged() {
        // Only a web header is reloaded, and only while a network is available; a banner header is
        // just rebound.
        if (networkStatus != -1 && homeStyle == 1) {
            webInitState = 1;
        }
        // Position 0 is a header row only while showBanner is set.
        if (showBanner) {
            notifyItemChanged(0);
        }
    }

    public HorizontalListView getPluginScrollView() {
        return pluginScrollView;
    }

    public void  setPluginClickListener(OnPluginClickListener listener){
        this.pluginClickListener = listener;
    }

    public void  setMoreClickListener(OnMoreClickListener listener){
        this.moreClickListener = listener;
    }

    public void  setAppClickListener(OnAppClickListener listener){
        this.appClickListener = listener;
    }

    public void  setAppLongClickListener(OnAppLongClickListener listener){
        this.appLongClickListener = listener;
    }

    public void setPlugins(List<AppPlugin> plugins) {
        this.plugins = plugins;
    }

    public List<App> getApps() {
        return apps;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Integer> getDisplayOrders() {
        return displayOrders;
    }

    public BannerLayout getBannerLayout() {
        return bannerLayout;
    }

    public int getCachedItemCount(){
        return this.itemCount;
    }

    public void setHomeStyle(int style){
        this.homeStyle = style;
    }

    //布局模式
    public int getLayoutMode() {
        // Returns the number of rows before the first app: 2 with banner and plugins, 0 with
        // neither, 1 with only one of them.
        if (showBanner && showPlugins) {
            return 2;
        } else if (!showBanner && !showPlugins) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
         int realFrom;
         int realTo;
         // Header rows cannot be dragged, and positions are shifted by the header count to get
         // indices in apps. Example with both headers: moving position 3 to 5 moves apps[1] to
         // index 3.
         if (showBanner && showPlugins) {
            if (fromPosition == 0 || fromPosition == 1) {
                return true;
            }
            realFrom = fromPosition - 1 - 1;
            realTo   = toPosition - 1 - 1;
         } else if (!showBanner && !showPlugins) {
            realFrom = fromPosition;
            realTo   = toPosition;
         } else{
            if (fromPosition == 0) {
                return true;
            }
             realFrom = fromPosition - 1;
             realTo   = toPosition - 1;
         }

        // Targets on a header or on the "more" cell (realTo equal to apps.size()) leave the list
        // unchanged, yet true is still returned.
        if (realTo >= apps.size() || realTo < 0 || realFrom >= apps.size()) {
            return true;
        }

        App item = apps.get(realFrom);
        apps.remove(realFrom);
        //交换两个item数据
        apps.add(realTo, item);
        //刷新列表
        notifyItemMoved(fromPosition, toPosition);
        // Rebinding every row between the two positions refreshes the offsets captured by their
        // click listeners; from 3 to 5 that is 3 rows starting at position 3.
        if (fromPosition < toPosition) {
            notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
        } else {
            notifyItemRangeChanged(toPosition, fromPosition - toPosition + 1);
        }

        return true;
     }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A viewType outside the cases below returns null.
        RecyclerView.ViewHolder viewHolder = null;
        // -1000 is the web header, 2000 the banner, 3000 the plugin row, 1000 an app cell and 4000
        // the "more" cell; the last two share the app layout.
        switch (viewType) {
            case -1000:
                view = LayoutInflater.from(context).inflate(R.layout.item_app_webview, parent, false);
                viewHolder = new WebViewHolder(view);
                break;
            case 1000:
            case 4000:
                view = LayoutInflater.from(context).inflate(R.layout.item_app_homepage, parent, false);
                viewHolder = new AppViewHolder(view);
                break;
            case 2000:
                 view = LayoutInflater.from(context).inflate(R.layout.item_app_banner, parent, false);
                 viewHolder = new BannerViewHolder(view);
                 break;
            case 3000:
                view = LayoutInflater.from(context).inflate(R.layout.item_app_appplugin, parent, false);
                viewHolder = new PluginViewHolder(view);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case -1000:
                 bindWebHolder(holder);
            break;
            case 1000:
            case 4000:
                 bindAppHolder(holder, position);

            break;
            case 2000:
                 bindBannerHolder(holder);
            break;
            case 3000:
                 bindPluginHolder(holder);
            break;
        }
    }

    public void bindWebHolder(RecyclerView.ViewHolder holder){
        ((WebViewHolder) holder).networkTip.setVisibility(networkStatus == -1 ? View.VISIBLE : View.GONE);
        // The web page is set up once per request, because webInitState goes back to 0 right after
        // the call.
        if (this.webInitState == 1){
            initWebFragment(holder.itemView);
            this.webInitState = 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Plugin, banner and web rows span the full grid width. App and "more" cells keep the span
        // from the lookup installed before, or 1 if there was none.
        GridSpans.install(this, recyclerView, new GridSpans.SpanSizeResolver() {
            @Override
            public int resolveSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup originalLookup, int position) {
                int viewType = getItemViewType(position);
                if (viewType == 3000) {
                    return layoutManager.getSpanCount();
                }
                if (viewType == 2000) {
                    return layoutManager.getSpanCount();
                }
                if (viewType == -1000){
                    return layoutManager.getSpanCount();
                }
                return originalLookup != null ? originalLookup.getSpanSize(position) : 1;
            }
        });
    }

    private void bindPluginHolder(RecyclerView.ViewHolder holder){
        final PluginViewHolder pluginHolder = ((PluginViewHolder)holder);
        // The listener reads plugins by the clicked position at click time, not at bind time.
        pluginHolder.pluginView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //启动插件
                pluginClickListener.onPluginClick(view, plugins.get(position));
            }
        });

        // The plugin adapter is created once, from the plugins list of the first bind. Later binds
        // pass it the current list only while plugins are shown.
        if (pluginAdapter == null) {
            pluginAdapter = new AppPluginAdapter(plugins, context, pluginHolder.pluginView);
        }

        pluginHolder.pluginView.setAdapter(pluginAdapter);
        if (showPlugins) {
            pluginHolder.pluginView.setVisibility(View.VISIBLE);
            pluginAdapter.setPlugins(plugins);
        } else {
            pluginHolder.pluginView.setVisibility(View.GONE);
        }
    }


    private void bindAppHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder)holder;
        // Hidden first because holders are recycled; only an opened extension with a download in
        // progress shows it again below.
        appHolder.progressBar.setVisibility(View.INVISIBLE);
        int offsets;
        // Same header shift as in onItemMove: with both headers, position 2 is apps[0].
        if (showBanner && showPlugins) {
            offsets = position - 1 - 1;
        } else if (!showBanner && !showPlugins) {
            offsets = position;
        } else {
            offsets = position - 1;
        }

        // offsets equals apps.size() only for the final row, which becomes the "more" cell and
        // returns before any lookup in apps.
        if (offsets == apps.size()) { //最后一个位置 始终显示我是占位条件
            appHolder.nameView.setText(context.getText(R.string.more));
            appHolder.deleteIcon.setVisibility(View.GONE);
            appHolder.checkIcon.setVisibility(View.INVISIBLE);
            appHolder.iconView.setImageResource(R.drawable.icon_app_more);
            appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreClickListener.onMoreClick();
                }
            });
            return;
        }

        // DELETE_STATUS in shared preferences acts as the edit mode and controls the delete badge
        // on every app cell.
        if (this.prefs.getBoolean("DELETE_STATUS", false)) {
            appHolder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            appHolder.deleteIcon.setVisibility(View.INVISIBLE);
        }
        // A null or empty icon URL uses the default icon with no network load.
        if (StringUtil.isEmptyOrNull(apps.get(offsets).getIcon())) {
            appHolder.iconView.setImageResource(R.drawable.icon_defult_app_round);
        } else {
            glideRequest.load(new GlideUrl(apps.get(offsets).getIcon()))
                    .placeholder(R.drawable.icon_defult_app_round)
                    .error(R.drawable.icon_defult_app_round)
                    .override(48, 48)
                    .into(appHolder.iconView);
          }

           // A final copy for the listeners below. It matches the row only until a move or removal
           // shifts it, and the range notifications in those methods rebind the shifted rows.
           final int capturedOffsets = offsets;
           holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                   public void onClick(View view) {
                        // The click is dropped when the captured index no longer exists in apps.
                        if (apps.size() > 0 && apps.size() > capturedOffsets)
                        appClickListener.onAppClick(apps.get(capturedOffsets));
                    }
           });

           holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                     @Override
                     public boolean onLongClick(View view) {
                         appLongClickListener.onAppLongClick(apps.get(capturedOffsets));
                         // Takes a snapshot of the display_order values in current list order.
                         // Returning false leaves the press unconsumed by this listener.
                         displayOrders.clear();
                         for (App cItem : apps) {
                              displayOrders.add(cItem.getDisplay_order());
                         }
                         return false;
                     }
          });

          appHolder.nameView.setText(apps.get(offsets).getName());
          //删除按钮处理
          appHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Delete mode is stored before the removal, so the rebinds that the removal
                   // triggers keep showing delete badges.
                   prefs.edit().putBoolean("DELETE_STATUS", true).commit();
                    removeAppAt(capturedOffsets, position);
                }
         });

        if(apps.get(offsets).getIs_increaseapp().equals("1")){
            appHolder.checkIcon.setVisibility(View.INVISIBLE);
        } else {
            appHolder.checkIcon.setVisibility(View.INVISIBLE);
        }
        // 设置下载进度
        App app = apps.get(offsets);
        // Progress is shown only for "iuap" apps, and a negative value from SummerAppManager hides
        // the bar. The bar is drawn at 100 minus the value, so 30 shows as 70, and only when
        // isExtOpened returns true.
        if(app!=null && "iuap".equals(app.getPackagetype())){
            int progress = SummerAppManager.getInstance().getDownloadProgressForExt(app.getId());
            if(progress<0){
                appHolder.progressBar.setVisibility(View.INVISIBLE);
            }else{
                if(SummerAppManager.getInstance().isExtOpened(app.getId())){
                    appHolder.progressBar.setProgress(100-progress);
                    appHolder.progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
     }


    /**
     * Marks the app as not stored in AppDb and moves its display_order past one end of the stored
     * order: biggest + 1 when is_new_first is "0", smallest - 1 otherwise. Example: with stored
     * orders 1 to 8 and is_new_first "0", the app gets 9. The database is updated before the list
     * changes.
     */
    private void removeAppAt(int offsets, int position) {
        if (this.apps != null && offsets < this.apps.size()) {
            //这里执行真正的删除操作
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("is_store", "0");
            if (this.apps.get(offsets).getIs_new_first().equals("0")) {
                 map.put("display_order", Integer.valueOf(AppDb.getInstance().getBigeestOrder().intValue() + 1));
            } else {
                 map.put("display_order", Integer.valueOf(AppDb.getInstance().getSmallestOrder().intValue() - 1));
            }
            AppDb.getInstance().update(App.class, map, "id", this.apps.get(offsets).getId());
            try {
                this.apps.remove(offsets);
                // 删除应用项
                notifyItemRemoved(position);
                // Rebinds the rows that moved up so their captured offsets match again. Example
                // with both headers and 5 apps: removing apps[1] at position 3 rebinds 3 rows from
                // position 3.
                notifyItemRangeChanged(position, this.apps.size() - offsets);
             } catch (Exception ex) {
                ex.printStackTrace();
            }
            // displayOrders is rebuilt from the remaining apps in list order.
            displayOrders.clear();
            for (App item2 : apps) {
                   displayOrders.add(item2.getDisplay_order());
            }
       }
    }

    @Override
    public int getItemCount() {
        // Rows are the headers, then one per app, then the "more" cell; with both headers and 5
        // apps that makes 8. The result is cached in itemCount.
        if (showBanner && showPlugins) {
            itemCount = apps.size() + 2 + 1;//插件 + Banner 2 + 更多 1
        } else if (!showBanner && !showPlugins) {
            itemCount = apps.size() + 1;//纯应用
        } else {
            itemCount = apps.size() + 1 + 1;//Banner or Plugin
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // endIndex comes from the cached itemCount, so getItemCount has to have run after the last
        // change to apps or to the flags.
        int endIndex = itemCount - 1;
        if (showBanner && showPlugins) { //banner & plugin
            if (position == 0) {
                 // With a homeStyle other than 0 or 1, position 0 falls through to the checks at
                 // the end of the method.
                 if (homeStyle ==0)
                     return 2000;
                 if (homeStyle ==1)
                     return -1000;
            } else if (position == 1) {
                 return 3000;
            } else if (position >= 2 && position < endIndex) {
                 return 1000;
            } else if (position == endIndex) {
                 return 4000;
            }
        } else if(showBanner && !showPlugins) { //banner and no plugin
            if (position == 0) {
                if (homeStyle ==0)
                    return 2000;
                if (homeStyle ==1)
                    return -1000;
            } else if ((position >= 1) && (position < endIndex)) {
                return 1000;
            } else if (position == endIndex) {
                return 4000;
            }
        } else if(!showBanner && showPlugins) { //no banner and plugin
            if (position == 0) {
                return 3000;
            } else if ((position >= 1) && (position < endIndex)) {
                 return 1000;
            } else if (position == endIndex) {
                 return 4000;
            }
        }
        // Reached with neither header, or on fall-through: the last position is the "more" cell
        // and all others are app cells. Example: 3 apps and no headers give app cells at 0 to 2
        // and "more" at 3.
        if (position == endIndex) { //纯应用
            return 4000;
        }
        return 1000;
    }

    /**
     * The flag and the given layout's visibility change only when the state differs, but the whole
     * list is always reloaded because the header count may have changed.
     */
    public void setBannerVisible(boolean visible, BannerLayout bannerLayout) {
        if (visible) {
            if (!showBanner) {
                showBanner = true;
                bannerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (showBanner) {
                showBanner = false;
                bannerLayout.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    public void setPluginVisible(boolean visible) {
        if (visible) {
            if (!showPlugins) {
                showPlugins = true;
            }
        } else {
            if (showPlugins) {
                showPlugins = false;
            }
        }
        // The whole list is refreshed, because the row count and every app position change.
        notifyDataSetChanged();
    }

    /**
     * Does nothing unless the view holds the fragment container. Arguments are set on every call,
     * while the add and commit happen at most once, on the transaction opened in the constructor,
     * which is then set to null. Exceptions are printed and swallowed.
     */
    private void initWebFragment( View view ){
        if (view.findViewById(R.id.fl_app_fragment_container) != null) {
                try {
                    // Pass the arguments to the fragment
                    webArgs = buildWebArguments(url);
                    webFragment.setArguments(webArgs);
                    if (!webFragment.isAdded() && fragmentTransaction != null){
                         // Add the fragment to the 'fl_app_fragment_container' FrameLayout
                         fragmentTransaction.add(R.id.fl_app_fragment_container, webFragment, "app_web_browser_fragment");
                         fragmentTransaction.commit();
                         fragmentTransaction = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }
    }

    /**
     * Arguments for the web fragment: the page URL, and extra_nav_hidden set to true.
     */
    private Bundle buildWebArguments(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("extra_nav_hidden", true);
        return args;
    }


    //banner
    public void bindBannerHolder(RecyclerView.ViewHolder holder) {
        final List<String> urlList = new ArrayList<String>();
        BannerViewHolder bannerHolder = (BannerViewHolder)holder;
        final BannerViewHolder bh = bannerHolder;
        // Positions from the banner view index banners after the sort below, which also orders the
        // picture URLs, so clicks and pictures line up. Only banners with a non-empty URL open the
        // browser activity.
        bannerHolder.bannerView.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final Banner banner = banners.get(position);
                if (context != null) {
                     if (banner != null && !StringUtils.isNullOrEmpty(banner.getUrl())) {
                            Intent intent = new Intent(context, WebBrowserActivity.class);
                            intent.putExtra("url", banner.getUrl());
                            context.startActivity(intent);
                    }
                }
            }
        });

        urlList.clear();
        showBanner = true;
        if (this.banners != null && this.banners.size() > 0) {
            // Sorts the shared banners list in place by place, ascending, comparing the values as
            // integers.
            Collections.sort(this.banners, new Comparator<Banner>() {
                public int compare(Banner b1, Banner b2) {
                    return Integer.valueOf(b1.getPlace()).intValue() - Integer.valueOf(b2.getPlace()).intValue();
                }
            });

           for (Banner item : banners) {
                 urlList.add(item.getPic());
           }
        }

        if (banners != null && banners.size() > 0) {
            bh.bannerView.setVisibility(View.VISIBLE);
            bh.bannerView.setViewUrls(urlList);
            // Removing the banner also hides the header row through setBannerVisible, which
            // reloads the whole list.
            bh.bannerView.setRemoveBannerClick(new BannerLayout.OnRemoveBannerClickListener() {
                @Override
                public void onRemoveClick(View view) {
                    bh.bannerView.removeBanner();
                    setBannerVisible(false, bh.bannerView);
                }
            });

        } else {
            bh.bannerView.setVisibility(View.GONE);
        }
    }


  public void notifyAppsChanged() {
     // Rebinds only the app cells, starting after the header rows; the "more" cell is not in the
     // range.
     if (showBanner && showPlugins) {
        notifyItemRangeChanged(2, apps.size());
     } else if (showBanner && !showPlugins) {
       notifyItemRangeChanged(1, apps.size());
    } else if (!showBanner && showPlugins) {
       notifyItemRangeChanged(1, apps.size());
    } else {
      notifyItemRangeChanged(0,  apps.size());//全刷新
    }

  }

  /**
   * Rebinds the plugin row, at position 1 with both headers or at 0 with plugins only. Without a
   * plugin row it refreshes the app cells instead.
   */
  public void notifyHeaderChanged() {
     if (showBanner && showPlugins) {
         notifyItemChanged(1);
     } else if (!showBanner && showPlugins) {
         notifyItemChanged(0);
     } else {
        notifyAppsChanged();
     }
  }

  public void notifyBannerChanged() {
     // Rebinds position 0 only when it is a banner header with banners to show.
     if (banners !=null && banners.size() > 0 && showBanner) {
         notifyItemChanged(0);
     }
   }


   @Override
   public void onItemSwiped(int position) {
   }

    /**
     * The plugin and banner holders also store their views in the adapter, which
     * getPluginScrollView and getBannerLayout return.
     */
    class PluginViewHolder extends RecyclerView.ViewHolder {
        private HorizontalListView pluginView;
        public PluginViewHolder(View v) {
            super(v);
            pluginView = ((HorizontalListView)v.findViewById(R.id.app_plugin_scroll_view));
            pluginScrollView = pluginView;
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private BannerLayout bannerView;
        public BannerViewHolder(View v) {
            super(v);
            bannerView = (BannerLayout)v.findViewById(R.id.banner);
            bannerLayout = bannerView;
        }

    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteIcon;
        ImageView iconView;
        TextView nameView;
        TextView progressText;
        FrameLayout progressLayout;
        ImageView checkIcon;
        FanProgressBar progressBar;

        public AppViewHolder(View v) {
            super(v);
            deleteIcon = (ImageView)v.findViewById(R.id.icon_app_checked_status);
            iconView   = (ImageView)v.findViewById(R.id.app_icon);
            nameView   = (TextView)v.findViewById(R.id.app_name);
            progressText  = (TextView) v.findViewById(R.id.main_gridview_progress);
            progressLayout = (FrameLayout)v.findViewById(R.id.progress_layout);
            checkIcon      = (ImageView)v.findViewById(R.id.icon_app_check);
            progressBar = (FanProgressBar)v.findViewById(R.id.roundProgressBar);
        }
    }

    class WebViewHolder extends RecyclerView.ViewHolder {
          TextView networkTip;

          public WebViewHolder(View v) {
                super(v);
                networkTip = (TextView) v.findViewById(R.id.tv_network_tip);
                // Creating the web row adds the web fragment right away, whatever the value of
                // webInitState.
                initWebFragment(v);
         }
    }

    public interface OnAppClickListener {
        void onAppClick(App app);
    }

    public interface OnAppLongClickListener {
        void onAppLongClick(App app);
    }

    public interface OnMoreClickListener{
        void onMoreClick();
    }

    public interface OnPluginClickListener{
        void onPluginClick(View v, AppPlugin plugin);
    }
}
