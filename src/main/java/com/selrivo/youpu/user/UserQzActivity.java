/*
 * Hosts one fragment container whose screens are chosen at run time. init shows a QzViewFragment,
 * seeded with the launching intent's extras, as the first screen. The listener callbacks then swap
 * in ordering fragments (onOrder) or open a management web page for a picked item
 * (onQuanziSelected). Every swap goes through switchFragment, which keys each fragment by one of
 * three fixed tags inside R.id.fragment_ft. The nav bar is looked up once in init and then handed
 * out through getNavBar.
 */
package com.selrivo.youpu.user;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.user.qzorder.QuanziCallback;
import com.selrivo.youpu.user.qzorder.QzAllOrderFragment;
import com.selrivo.youpu.user.qzorder.QzChildOrderFragment;
import com.selrivo.youpu.user.qzorder.QzListFragment;
import com.selrivo.youpu.user.qzorder.QzOrderFragment;
import com.selrivo.youpu.user.qzorder.QzViewFragment;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.List;

public class UserQzActivity extends MFragmentActivity2 implements QuanziCallback, QzListFragment.OnQzOrderListener, INavBar {
    /**
     * Fixed fragment tags; switchFragment looks fragments up by these, so each screen kind has at
     * most one tagged instance in the container.
     */
    private final String qzTag = "qzs";
    private final String orderParentTag = "order_parent";
    private final String orderChildTag = "order_child";

    private NavBar navBar;
    /**
     * Declared as QzListFragment but always holds the QzViewFragment subclass created in
     * showQzFragment.
     */
    private QzListFragment qzFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qz);

        navBar = findViewById(R.id.nav_bar);

        showQzFragment();
    }

    /**
     * The first screen is added without a back stack entry, so popping the order screens returns
     * to it rather than to an empty container.
     */
    private void showQzFragment() {
        qzFragment = new QzViewFragment();
        qzFragment.setArguments(getIntent().getExtras());
        switchFragment(qzTag, qzFragment, false);
    }

    /**
     * If no fragment carries the tag, or the tagged one is detached, the passed fragment replaces
     * the container and the tag optionally goes on the back stack. Otherwise the existing tagged
     * instance is attached and the passed fragment is never used. Nothing is committed once the
     * activity is finishing.
     */
    private void switchFragment(String tag, final Fragment fragment, boolean addToBackStack) {
        final Fragment tabFragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!isFinishing()) {
            if (tabFragment == null || tabFragment.isDetached()) {
                transaction.replace(R.id.fragment_ft, fragment, tag);
                if (addToBackStack) {
                    transaction.addToBackStack(tag);
                }
            } else {
                transaction.attach(tabFragment);
            }
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
    }


    @Override
    public NavBar getNavBar() {
        return navBar;
    }


    @Override
    public void updateNavTitle(String title) {
    }

    /**
     * A null parentQz means the whole list is being reordered and QzAllOrderFragment is shown.
     * Otherwise QzChildOrderFragment gets the list plus its parent. Both go on the back stack
     * under separate tags, so Back pops them off.
     */
    @Override
    public void onOrder(List<Quanzi> quanziList, Quanzi parentQz) {
        if (parentQz == null) {
            QzOrderFragment fragment = new QzAllOrderFragment();
            fragment.setQuanzis(quanziList);
            switchFragment(orderParentTag, fragment, true);
        } else {
            QzChildOrderFragment fragment = new QzChildOrderFragment();
            fragment.setQuanzis(quanziList);
            fragment.setParentQz(parentQz);
            switchFragment(orderChildTag, fragment, true);
        }
    }

    /**
     * Null selections are ignored. Otherwise the management URL gets the item's id appended as the
     * qz_id query parameter, e.g. id 42 gives "...?qz_id=42", and a WebBrowserActivity is opened
     * with extra_nav_hidden set to false.
     */
    @Override
    public void onQuanziSelected(Quanzi quanzi) {
        if (quanzi != null) {
            String url = UrlConsts.getQzManageUrl() + "?qz_id=" + quanzi.getQzId();
            Intent intent = new Intent(UserQzActivity.this, WebBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("extra_nav_hidden", false);
            startActivity(intent);
        }
    }
}
