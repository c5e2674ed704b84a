/*
 * Shows one tab's page under a configurable top bar. initView places the page container and a
 * placeholder image in the body, then applies the Navigation given at construction through
 * setTopBarUi. setTopBarUi merges a new Navigation over the stored one field by field, styles the
 * bar and rebuilds its left and right buttons. setTopUi posts the same update through mHandler,
 * and notifyTopBarChange reapplies the stored settings. Button taps go to doPerformAction, which
 * either runs JavaScript in the page or opens OpenSummerActivity with a JSON params string.
 */
package com.draveto.summer.core2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.StringUtils;
import com.galnovex.emm.util.image.YYBitmapUtil;
import com.draveto.summer.OpenSummerActivity;
import com.draveto.summer.control.molibar.MoliTopBar;
import com.draveto.summer.control.molibar.model.NavItem;
import com.draveto.summer.control.molibar.model.Navigation;
import com.draveto.summer.core.R;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.DensityUtil;
import com.draveto.summer.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SummerTopBarFragment extends SuperSummerFragment {
   private static final int MSG_CHANGE_TOPBAR = 101;
   private LayoutInflater mLayoutInflater;
   private MoliTopBar topbarView;
   private LinearLayout mainLayout;
   private ImageView bgImage;
   /**
    * Base settings: setTopBarUi falls back to them for every empty field of a new Navigation, and
    * it does nothing while this is null.
    */
   private Navigation mNavigation;   //该tab的顶部导航配置
   public static final String EVENTTYPE_EVENT = "event";
   public static final String EVENTTYPE_INNERLINK= "innerLink";
   public static final String EVENTTYPE_OUTLINK= "outLink";

   /**
    * Uses the looper of the thread that creates the fragment. A message with MSG_CHANGE_TOPBAR
    * carries a Navigation in obj and is applied with setTopBarUi; other codes are ignored.
    */
   private Handler mHandler = new Handler(){
      @Override
      public void dispatchMessage(Message msg) {
         super.dispatchMessage(msg);
         switch (msg.what){
            case MSG_CHANGE_TOPBAR:
               Navigation topUi = (Navigation) msg.obj;
               setTopBarUi(topUi);
               break;
         }
      }
   };

   /**
    * With this constructor mNavigation stays null, so setTopBarUi returns without changing
    * anything.
    */
   public SummerTopBarFragment() {
   }

   public SummerTopBarFragment(Navigation navigation) {
      mNavigation = navigation;
   }

   private AlphaAnimation mHideAnimation = null;

   /**
    * 创建该fragment
    *
    * @return fragment
    */
   public static SummerTopBarFragment newInstance(Navigation navigation) {
      Bundle bundle = new Bundle();
      // The navigation travels through the constructor, not through the empty argument bundle.
      SummerTopBarFragment fragment = new SummerTopBarFragment(navigation);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      // The superclass call supplies mRootView, which initView places in the body below the top
      // bar.
      return initView(getActivity(),mRootView);
   }

   // ----------------------------------------------------------------------------- private -----------------------------------------------------------------------------

   /**
    * 初始化view
    *
    * @param activity ac
    * @return view
    */
   private View initView(final Activity activity, FrameLayout frameLayout) {

      mLayoutInflater = LayoutInflater.from(activity);
      mainLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.summer_topbar, null);
      topbarView = (MoliTopBar) mainLayout.findViewById(R.id.action_bar);
      RelativeLayout body = (RelativeLayout) mainLayout.findViewById(R.id.action_body);//中间内容
      // A view can have only one parent, so the root is detached before body.addView; otherwise
      // addView would throw.
      if (frameLayout.getParent() != null) {
         ((ViewGroup) frameLayout.getParent()).removeAllViews();
      }
      body.addView(frameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

      // The placeholder over the page is grey, and its background comes from
      // sheetTheme.backgroundImage under the personal "file" path, or from moli_view_bg when none
      // is configured. It is added after the page, so it covers the page until loadFinish fades it
      // out.
      bgImage = new ImageView(activity);
      bgImage.setBackgroundColor(Color.parseColor("#E1E0DE"));
      //bgImage设置背景图
      String bgImageUrl = "";
      if (SummerRes.appConfig != null) {
         JSONObject appConfig = SummerRes.appConfig.optJSONObject("sheetTheme");
         if (appConfig != null) {
            bgImageUrl = appConfig.optString("backgroundImage");
         }
      }
      if (!TextUtils.isEmpty(bgImageUrl)) {
         bgImage.setBackground(new BitmapDrawable(YYBitmapUtil.getBitmap(activity, FileUtils.getPersonalPath(activity, "file") + bgImageUrl)));
      } else {
         bgImage.setBackgroundResource(R.drawable.moli_view_bg);
      }
      body.addView(bgImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      // Applies the settings given at construction, with the same object serving as both the new
      // and the fallback values.
      setTopBarUi(mNavigation);
      return mainLayout;
   }

   /**
    * Colour, image, title, title colour and line colour each come from newNav unless empty there.
    * For example, a newNav text of "" with a stored text of "Home" gives the title "Home".
    */
   public void setTopBarUi(Navigation newNav) {
      if (newNav == null || mNavigation == null) {
         return;
      }
      Activity activity = getActivity();
      String fullScreen = FileUtils.getMetaDataValue(activity, "fullScreen");
      //topbar背景颜色
      String backgroundColor = TextUtils.isEmpty(newNav.getBackgroundColor()) ? mNavigation.getBackgroundColor() : newNav.getBackgroundColor();
      int statusHeight = 0;
      //topbar背景图
      String backgroundImage = TextUtils.isEmpty(newNav.getBackgroundImage()) ? mNavigation.getBackgroundImage() : newNav.getBackgroundImage();
      // When the fullScreen meta-data is "true", the status bar takes the bar's background colour
      // and the bar's top margin is set to the status bar height.
      if (fullScreen.equals("true")) {
         statusHeight = DensityUtil.getStatusHeight(activity);
         setWindowStatusBarColor(activity, ResourceUtil.getColor(backgroundColor));
      }
      //topbar标题
      String text = TextUtils.isEmpty(newNav.getText()) ? mNavigation.getText() : newNav.getText();
      //topbar标题颜色
      String textColor = TextUtils.isEmpty(newNav.getTextColor()) ? mNavigation.getTextColor() : newNav.getTextColor();
      //topbar底线颜色
      String lineColor = TextUtils.isEmpty(newNav.getLineColor()) ? mNavigation.getLineColor() : newNav.getLineColor();
      mainLayout.setBackgroundColor(ResourceUtil.getColor(backgroundColor));
      if (statusHeight > 0) {
         MarginLayoutParams params = (MarginLayoutParams) topbarView.getLayoutParams();
         params.topMargin = statusHeight;
      }
      // A background colour is set on the bar only when no background image is configured.
      if (TextUtils.isEmpty(backgroundImage)) {
         topbarView.setBackgroundColor(ResourceUtil.getColor(backgroundColor));
      }
      if (!StringUtils.isEmpty(lineColor)) {
         topbarView.setBottomLineColor(lineColor);
      }
      topbarView.setTitle(text);
      topbarView.setTitleColor(ResourceUtil.getColor(textColor));
      // Items are split by pull into left and right lists, and other pull values are dropped. When
      // the new navigation has no items, addNavAction is skipped and the buttons already on the
      // bar stay.
      List<NavItem> navItems = newNav.getNavItems();
      //添加左右两边的按钮
      if (navItems != null && navItems.size() > 0) {
         List<NavItem> leftItems = new ArrayList<>();
         List<NavItem> rightItems = new ArrayList<>();
         for (int i = 0; i < navItems.size(); i++) {
            NavItem navItem = navItems.get(i);
            String pull = navItem.getPull();
            if (pull.equals("left")) {
               leftItems.add(navItem);
            } else if (pull.equals("right")) {
               rightItems.add(navItem);
            }
         }
         addNavAction(leftItems, rightItems);
      }

   }

   private void addNavAction(List<NavItem> leftItems, List<NavItem> rightItems) {
      // Existing buttons are removed first so that repeated updates don't stack duplicates. Right
      // items are added before left ones: type text gets a text button, icon gets an image button,
      // and icontext or any other type adds nothing.
      topbarView.removeAllActions();
      if (rightItems.size() > 0) {
         for (int i = 0; i < rightItems.size(); i++) {
            NavItem rightItem = rightItems.get(i);
            String type = rightItem.getType();
            if (type.equals("text")) {
               topBarAddTextAction(rightItem, topbarView);
            } else if (type.equals("icon")) {
               topBarAddImgAction(rightItem, topbarView);
            } else if (type.equals("icontext")) {

            }
         }
      }
      if (leftItems.size() > 0) {
         for (int i = 0; i < leftItems.size(); i++) {
            NavItem leftItem = leftItems.get(i);
            String type = leftItem.getType();
            if (type.equals("text")) {
               topBarAddLeftTextAction(leftItem, topbarView);
            } else if (type.equals("icon")) {
               topBarAddLeftImgAction(leftItem, topbarView);
            } else if (type.equals("icontext")) {

            }
         }
      }
   }

   /**
    * Right-side text button whose text and colour are read from the item each time the bar asks; a
    * tap goes to doPerformAction.
    */
   private void topBarAddTextAction(final NavItem navItem, final MoliTopBar topBar) {
      if (navItem == null){
         return;
      }
      MoliTopBar.ActionText mActionText = new MoliTopBar.ActionText() {
         @Override
         public String getText() {
            return navItem.getText();
         }

         @Override
         public int getTextColor() {
            return ResourceUtil.getColor(navItem.getColor());
         }

         @Override
         public void performAction(View view) {
            doPerformAction(navItem);
         }
      };
      topBar.addTextAction(mActionText);
   }

   /**
    * Right-side image button whose bitmap is loaded from the item's icon path under the personal
    * "file" path; getDrawable returns 0.
    */
   private void topBarAddImgAction(final NavItem navItem, final MoliTopBar topBar) {
      if (navItem == null){
         return;
      }
      MoliTopBar.Action action =  new MoliTopBar.Action() {
         @Override
         public void performAction(View view) {
            doPerformAction(navItem);
         }

         @Override
         public Bitmap getBitmap() {
            return YYBitmapUtil.getBitmap(_ctx, FileUtils.getPersonalPath(_ctx, "file") + navItem.getIcon());
         }

         @Override
         public int getDrawable() {
            return 0;
         }
      };
      topBar.addAction(action);
   }

   /**
    * Left-side counterpart of topBarAddTextAction, added with addLeftTextAction.
    */
   private void topBarAddLeftTextAction(final NavItem navItem, final MoliTopBar topBar) {
      if (navItem == null){
         return;
      }
      MoliTopBar.ActionText mActionText = new MoliTopBar.ActionText() {
         @Override
         public String getText() {
            return navItem.getText();
         }

         @Override
         public int getTextColor() {
            return ResourceUtil.getColor(navItem.getColor());
         }

         @Override
         public void performAction(View view) {
            doPerformAction(navItem);
         }
      };
      topBar.addLeftTextAction(mActionText);
   }

   /**
    * Left-side counterpart of topBarAddImgAction, added with addLeftAction.
    */
   private void topBarAddLeftImgAction(final NavItem navItem, final MoliTopBar topBar) {
      if (navItem == null){
         return;
      }
      MoliTopBar.Action action =  new MoliTopBar.Action() {
         @Override
         public void performAction(View view) {
            doPerformAction(navItem);
         }

         @Override
         public Bitmap getBitmap() {
            return YYBitmapUtil.getBitmap(_ctx, FileUtils.getPersonalPath(_ctx, "file") + navItem.getIcon());
         }

         @Override
         public int getDrawable() {
            return 0;
         }
      };
      topBar.addLeftAction(action);
   }

   /**
    * Acts only while frameView exists. Event type event runs onclick as JavaScript, so "save()"
    * loads "javascript:save()". innerLink opens OpenSummerActivity with url set to the personal
    * url path plus onclick and id set to otherPage. outLink passes onclick as the url with id
    * otherLink and type actionBar, with the title, colours and back button taken from the item.
    */
   private void doPerformAction(NavItem navItem){
      String sheetType = navItem.getEventType();
      if (frameView != null){
         if (sheetType.equals(EVENTTYPE_EVENT)){
            frameView.getWebContainer().loadUrl("javascript:" + navItem.getOnclick());
         } else if (sheetType.equals(EVENTTYPE_INNERLINK)){
            Intent intent = new Intent(getActivity(), OpenSummerActivity.class);
            String url = "";
            JSONObject root = new JSONObject();
            try {
               url = FileUtils.getPersonalPath(getActivity(), "url") + navItem.getOnclick();
               root.put("url", url);
               root.put("id", "otherPage");
            } catch (JSONException e) {
               e.printStackTrace();
            }
            intent.putExtra("params", root.toString());
            startActivity(intent);
         } else if (sheetType.equals(EVENTTYPE_OUTLINK)){
            Intent intent = new Intent(getActivity(), OpenSummerActivity.class);
            String url = "";
            JSONObject root = new JSONObject();
            JSONObject actionBar = new JSONObject();
            try {
               url = navItem.getOnclick();
               root.put("url", url);
               root.put("id", "otherLink");
               actionBar.put("title", navItem.getText());
               JSONObject leftItem = new JSONObject();
               leftItem.put("image","img/nav_back.png");
               leftItem.put("text","返回");
               leftItem.put("textColor", navItem.getColor());
               leftItem.put("method", "");
               actionBar.put("titleColor", navItem.getColor());
               actionBar.put("backgroundColor", navItem.getBackgroundColor());
               actionBar.put("leftItem", leftItem);
               root.put("type", "actionBar");
               root.put("actionBar", actionBar);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            intent.putExtra("params", root.toString());
            startActivity(intent);
         }
      }
   }


   /**
    * Sets the status bar colour on API 21 and later, where the flag lets the window draw the
    * system bar background. Older versions are left unchanged, and any exception is printed.
    */
   public void setWindowStatusBarColor(Activity activity, int color) {
      try {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void loadFinish() {
      // Fades the placeholder over 600 ms, revealing the page beneath it.
      setHideAnimation(bgImage, 600);
   }

   /**
    * Fades the view from opaque to transparent and keeps it transparent. Any running fade is
    * cancelled first, and a null view or a negative duration is ignored.
    */
   private void setHideAnimation(View view, int duration) {
      if (null == view || duration < 0) {
         return;
      }

      if (null != mHideAnimation) {
         mHideAnimation.cancel();
      }
      mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
      mHideAnimation.setDuration(duration);
      mHideAnimation.setFillAfter(true);
      view.startAnimation(mHideAnimation);
   }

   /**
    * Changes only the title text; topbarView exists only after onCreateView has run.
    */
   public void setTitle(String title) {
      topbarView.setTitle(title);
   }

   /**
    * Posts the change instead of applying it directly, so setTopBarUi runs on mHandler's thread,
    * the one that created this fragment.
    */
   public void setTopUi(Navigation navigation) {
      Message msg = new Message();
      msg.obj = navigation;
      msg.what = MSG_CHANGE_TOPBAR;
      mHandler.sendMessage(msg);
   }

   /**
    * Reapplies the stored settings, restoring title, colours and buttons after changes made
    * through setTopUi.
    */
   public void notifyTopBarChange(){
      setTopBarUi(mNavigation);
   }
}
