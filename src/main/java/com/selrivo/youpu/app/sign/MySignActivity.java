/*
 * Shows the user's sign-in statistics on three swipeable pages: sign age with a start date, the
 * monthly sign count, and the provinces reached. init inflates the three pages up front, keeps
 * references to their text views, and hands the pages to an adapter that adds and removes those
 * same view instances. One statistics request is sent at the end of init, and onPostExecute writes
 * the response into the stored text views. Tab clicks move the pager. Each page change, from a
 * swipe or from a tab click, then goes through updateTabs, which restyles the tab strip around the
 * selected page.
 */
package com.selrivo.youpu.app.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.MySignInfo;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySignActivity extends MFragmentActivity2 {

    private ViewPager viewPager;
    private LinearLayout tabsContainer;
    private TextView indexText;

    /**
     * These six views live inside the inflated pages, not in the activity layout. They are looked
     * up on each page view in init and are only set once init has run, which onPostExecute depends
     * on.
     */
    private TextView ageText;
    private TextView monthSignText;
    private TextView dateText;
    private TextView monthSignCountText;
    private TextView provinceCountText;
    private TextView provinceText;

    /**
     * Routes clicks from the nav bar and the three tabs by view id. The tab branches only move the
     * pager; the tab strip is restyled afterwards when the page-change listener calls updateTabs.
     * Ids not listed here are ignored.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int i = v.getId();
            if (i == R.id.nav_left_bt || i == R.id.nav_left_tv) {
                onBackPressed();

            } else if (i == R.id.nav_right_tv) {
                startActivity(new Intent(MySignActivity.this, MySignRecordActivity.class));

            } else if (i == R.id.tv_sign_age) {
                viewPager.setCurrentItem(0);
            } else if (i == R.id.tv_sign_count) {
                viewPager.setCurrentItem(1);
            }else if (i == R.id.tv_sign_area) {
                viewPager.setCurrentItem(2);
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_sign_mine);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabsContainer = (LinearLayout) findViewById(R.id.tabs_container);
        indexText = (TextView) findViewById(R.id.tv_index);

        // Pages are inflated with no parent, so the ViewPager supplies layout params when the
        // adapter adds them. Their order in this list fixes the page indexes 0, 1 and 2 that the
        // click handler and updateTabs use.
        List<View> pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        View signAgePage = inflater.inflate(R.layout.layout_sign_age, null);
        View signCountPage = inflater.inflate(R.layout.layout_sign_count, null);
        View signAreaPage = inflater.inflate(R.layout.layout_sign_area, null);

        ageText = (TextView) signAgePage.findViewById(R.id.tv_sign_age);
        dateText = (TextView) signAgePage.findViewById(R.id.tv_date);
        monthSignCountText = (TextView) signCountPage.findViewById(R.id.tv_month_sign_count);
        monthSignText = (TextView) signCountPage.findViewById(R.id.tv_month_sign);
        provinceCountText = (TextView) signAreaPage.findViewById(R.id.tv_province_count);
        provinceText = (TextView) signAreaPage.findViewById(R.id.tv_province);

        pageViews.add(signAgePage);
        pageViews.add(signCountPage);
        pageViews.add(signAreaPage);

        SignPagerAdapter pagerAdapter = new SignPagerAdapter(pageViews);

        viewPager.setAdapter(pagerAdapter);
        // The page-change listener is attached only below, and selecting item 0 on a fresh pager
        // reports no change, so the initial tab styling has to be applied directly here.
        viewPager.setCurrentItem(0);
        updateTabs(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the tab strip and the index text in step with swipes as well as with tab
                // clicks.
                updateTabs(arg0);
            }
        });


        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);

        // Each child of the tab container gets the shared listener. updateTabs casts every child
        // to TextView, so the container must hold only text views.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {

            tabsContainer.getChildAt(i).setOnClickListener(clickListener);

        }

        //加载签到统计数据
        loadSignDetail();
    }

    /**
     * Sends an empty parameter map; the answer arrives later in onPostExecute under
     * INVOK_SIGN_GET_MY_SIGN_DETAIL.
     */
    private void loadSignDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.SIGN, ESNConstants.RequestInterface.INVOK_SIGN_GET_MY_SIGN_DETAIL,
                params, this);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {

        // Any exception while parsing or binding, such as a response without a data object, ends
        // in a generic interface-error toast instead of propagating.
        try {
            switch (requestInterface) {
                case INVOK_SIGN_GET_MY_SIGN_DETAIL:
                    Jmodel jm = GsonUtils.getJmodel(result, MySignInfo.class);

                    // An error_code of "0" marks success. Any other code goes to the shared error
                    // display and leaves the texts unchanged.
                    if ("0".equals(jm.getError_code())) {
                        MySignInfo signInfo = (MySignInfo) jm.getData();
                        ageText.setText(String.valueOf(signInfo.getSign_age()));
                        provinceCountText.setText(String.valueOf(signInfo.getArea_count()));
                        monthSignCountText.setText(String.valueOf(signInfo.getMonth_sign_count()));
                        dateText.setText(signInfo.getStart_day());

                        String tip = getString(R.string.sign_count_tip);

                        // The month count, province count and province percent are wrapped in
                        // orange font tags and rendered through Html.fromHtml, so the numbers
                        // stand out from the surrounding text.
                        monthSignText.setText(Html.fromHtml(tip + "<font color=\"#fea638\">" + signInfo.getMonth_sign_count() + "</>次"));
                        provinceText.setText(Html.fromHtml("足迹已遍布<font color=\"#fea638\">" + signInfo.getProvince_count() + "</>个省，" +
                        		"覆盖<font color=\"#fea638\">" + signInfo.getProvince_percent() + "</>的中国"));
                    } else {
                        HttpResultUtil.showErrorByTipLevel(this, jm);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

            ToastUtil.showToast(this, getString(R.string.interface_error));
        }

    }

    /**
     * 更新大小tab
     */
    public void updateTabs(int position) {
        // The selected tab becomes 92x30 dp at 18sp. Each other tab becomes 62x18 dp at 12sp, with
        // a 21 dp margin on the side facing the selected tab, and a tab two steps away is hidden.
        // For position 0: tab 0 is large with an 83 dp left margin, tab 1 is small with a 21 dp
        // left margin, and tab 2 is gone. Position 2 mirrors this, with an 83 dp right margin on
        // tab 2.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView view = (TextView) tabsContainer.getChildAt(i);
            if (position == i) {
                // When this runs from onPageSelected, the page is already current, so this call
                // leaves the pager where it is.
                viewPager.setCurrentItem(i);
                view.setVisibility(LinearLayout.VISIBLE);
                LayoutParams lp = new LayoutParams(Util.dip2px(this, 92), Util.dip2px(this, 30));
                lp.gravity = Gravity.CENTER;
                lp.leftMargin = calculateLeftMargin(i, lp);
                lp.rightMargin = calculateRightMargin(i, lp);
                view.setLayoutParams(lp);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // Shows the 1-based page number over the tab count, for example "2/3" when
                // position is 1.
                String index = (i + 1) + "/" + tabsContainer.getChildCount();
                indexText.setText(index);
            } else {
                // This switch styles only child indexes 0 to 2; any child above index 2 that is
                // not selected keeps its previous layout.
                switch (position) {
                    case 0:

                        if (i == 2) {
                            view.setVisibility(View.GONE);
                        }else if(i == 1){
                        	 view.setVisibility(LinearLayout.VISIBLE);
                         	 LayoutParams lp1 = new LayoutParams(Util.dip2px(this, 62), Util.dip2px(this, 18));
                             lp1.leftMargin = Util.dip2px(this, 21);
                             lp1.gravity = Gravity.CENTER;
                             view.setLayoutParams(lp1);
                             view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        }
                        break;
                    case 1:

                            view.setVisibility(LinearLayout.VISIBLE);
                            LayoutParams lp = new LayoutParams(Util.dip2px(this, 62), Util.dip2px(this, 18));
                            if(i == 0){
                            	lp.rightMargin = Util.dip2px(this, 21);
                            }else if(i == 2){
                            	lp.leftMargin = Util.dip2px(this, 21);
                            }
                            lp.gravity = Gravity.CENTER;
                            view.setLayoutParams(lp);
                            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 2:

                        if (i == 0) {
                            view.setVisibility(View.GONE);
                        }else if(i == 1){
                        	view.setVisibility(LinearLayout.VISIBLE);
                        	LayoutParams lp2 = new LayoutParams(Util.dip2px(this, 62), Util.dip2px(this, 18));
                        	lp2.rightMargin = Util.dip2px(this, 21);
                        	lp2.gravity = Gravity.CENTER;
                            view.setLayoutParams(lp2);
                            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        }
                        break;
                    default:
                        break;
                }

            }
        }

    }

    /**
     * Adds 83 dp to the incoming left margin for the first tab, which gives exactly 83 dp on the
     * fresh params built in updateTabs. Every other tab gets 0.
     */
    private int calculateLeftMargin(int i, LayoutParams lp) {
        if (i == 0) {
            return lp.leftMargin + Util.dip2px(this, 83);
        } else {
            return 0;
        }
    }

    /**
     * Gives the last tab 83 dp on top of lp.leftMargin. By the time updateTabs calls this,
     * calculateLeftMargin has already set that margin to 0 for tab 2, so the result is exactly 83
     * dp.
     */
    private int calculateRightMargin(int i, LayoutParams lp) {
        if (i == 2) {
            return lp.leftMargin + Util.dip2px(this, 83);
        } else {
            return 0;
        }
    }

    /**
     * Serves the three pre-built page views without recreating them. instantiateItem adds the
     * stored view to the pager and returns that same view as the page key, isViewFromObject
     * matches by identity, and destroyItem removes it again. A page therefore keeps its text after
     * being swiped away and back.
     */
    private class SignPagerAdapter extends PagerAdapter {
        public List<View> views;

        public SignPagerAdapter(List<View> views2) {
            views = views2;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Defers to the base class, which reports each item as unchanged, so
            // notifyDataSetChanged would not rebuild existing pages.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}
