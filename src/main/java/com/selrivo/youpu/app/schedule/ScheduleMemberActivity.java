/*
 * Shows a schedule's participants in three tabs, holding the waiting, accepted and refused lists
 * from the `ScheduleMember` intent extra. Each tab label shows its list's size, and the nav title
 * shows the sum of all three; a null list counts as zero. The tab view is built from three
 * `ItabData` entries, with this activity passed as the `TabCallBack` whose `initFragment` makes a
 * `ScheduleMemberFragment` for each page.
 */
package com.selrivo.youpu.app.schedule;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selrivo.youpu.R;
import com.selrivo.youpu.binding.TabHorizontalListBinding;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.vo.ScheduleMember;

import java.util.ArrayList;
import java.util.List;

public class ScheduleMemberActivity extends MFragmentActivity2 implements ViewPager.OnPageChangeListener, TabCallBack {
    private TabHorizontalListBinding binding;
    private ScheduleMember member;

    @Override
    protected void init(Bundle savedInstanceState) {
        member = (ScheduleMember) getIntent().getSerializableExtra("extra_schedule_member");
        // The binding must exist before `updateTitle`, which writes into `binding.navBar`.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_schedule_members);
        binding.tabScrollView.setOnPageChangeListener(this);
        updateTitle();
        List<ItabData> mTablist = new ArrayList<>();
        mTablist.add(new ItabData() {

            @Override
            @SuppressLint("DefaultLocale")
            public String getName() {
                // The count is taken each time the name is asked for, so the label shows the
                // list's current size.
                int count = member.getWait() != null ? member.getWait().size() : 0;
                return String.format("%s（%d）", getString(R.string.schedule_detail_wait), count);
            }

            @Override
            public String getId() {
                // `initFragment` picks each tab's list by position, not by these ids; the ids
                // happen to match the order the tabs are added.
                return "0";
            }
        });
        mTablist.add(new ItabData() {

            @Override
            public String getName() {
                int count = member.getAccept() != null ? member.getAccept().size() : 0;
                return String.format("%s（%d）", getString(R.string.agreed), count);
            }

            @Override
            public String getId() {
                return "1";
            }
        });
        mTablist.add(new ItabData() {

            @Override
            public String getName() {
                int count = member.getRefused() != null ? member.getRefused().size() : 0;
                return String.format("%s（%d）", getString(R.string.schedule_detail_deny), count);
            }

            @Override
            public String getId() {
                return "2";
            }
        });
        binding.tabScrollView.initTab(mTablist, getSupportFragmentManager(), this);
    }

    private void updateTitle() {
        // Sums the three lists, skipping null ones: 2 waiting, 3 accepted and a null refused list
        // gives 5.
        int count = 0;
        if (member.getWait() != null) {
            count += member.getWait().size();
        }
        if (member.getAccept() != null) {
            count += member.getAccept().size();
        }
        if (member.getRefused() != null) {
            count += member.getRefused().size();
        }
        String title = String.format(getString(R.string.schedule_part) + "（%d）", count);
        binding.navBar.setTitle(title);
    }

    /**
     * Position 0 gets the waiting list, 1 the accepted list and 2 the refused list. Any other
     * position, or a null `member`, returns a fragment with no members set.
     */
    @Override
    public Fragment initFragment(int pos, String tabId) {
        ScheduleMemberFragment fragment=new ScheduleMemberFragment();
        if(member!=null){
            switch (pos){
                case 0:
                    fragment.setMembers(member.getWait());
                    break;
                case 1:
                    fragment.setMembers(member.getAccept());
                    break;
                case 2:
                    fragment.setMembers(member.getRefused());
                    break;
            }
        }
        return fragment;
    }

    /**
     * Page-change callbacks are registered but do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
